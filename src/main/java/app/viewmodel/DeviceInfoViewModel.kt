/*
 * Application-scoped view model passed into both device info adapters; it declares no fields.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class DeviceInfoViewModel(context: Application):AndroidViewModel(context) {
    init {
        MutableLiveData<Any>()
    }
}
