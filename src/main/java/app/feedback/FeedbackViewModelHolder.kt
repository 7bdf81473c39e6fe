/*
 * Declares an application-aware view model that holds no state or behavior of its own.
 */
package app.feedback

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class FeedbackViewModelHolder(context: Application) : AndroidViewModel(context) {

}
