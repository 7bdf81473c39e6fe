package app.feedback

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * The clean whitelist screen's view model: its scope runs the once-a-day whitelist report.
 */
class WhitelistViewModel(context: Application) : AndroidViewModel(context) {

}
