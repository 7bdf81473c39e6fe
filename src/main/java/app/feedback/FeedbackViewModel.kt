package app.feedback

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Adds nothing to AndroidViewModel; holds no feedback state of its own.
 */
class FeedbackViewModel(context: Application) : AndroidViewModel(context) {

}
