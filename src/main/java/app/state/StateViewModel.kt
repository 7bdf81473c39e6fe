/*
 * Holds screen state as LiveData with no logic of its own; sizeEvent is a MediatorLiveData, so
 * other LiveData sources can be added to feed its four-Int Quad.
 */
package app.state

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.datasource.Quad

// has 4 properties: loadingState, sizeEvent, refreshing, connectionState
class StateViewModel(context: Application)
    : AndroidViewModel(context) {
    val loadingState= MutableLiveData<Boolean>()
    val sizeEvent= MediatorLiveData<Quad<Int,Int,Int,Int>>()
    val refreshing= MutableLiveData<Boolean>()
    val connectionState= MutableLiveData<Boolean>()
}
