/*
 * Holds the video list screen's state as three LiveData values with no initial value, so each
 * reads null until set; two are @JvmField so Java code can read them as plain fields.
 */
package app.recording.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class VideoListViewModel(context: Application) : AndroidViewModel(context) {
    @JvmField val emptyState: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>()
    @JvmField val editModeState: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>()
    val deleteEnabledState: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>()
}
