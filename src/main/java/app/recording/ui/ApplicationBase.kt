/*
 * An AndroidViewModel with no members beyond the Application it receives.
 */
package app.recording.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class ApplicationBase(context: Application) : AndroidViewModel(context) {

}
