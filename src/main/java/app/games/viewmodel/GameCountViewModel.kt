/*
 * Exposes a game count as LiveData with no starting value, read through GamesFragment's observer.
 */
package app.games.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class GameCountViewModel(context: Application) : AndroidViewModel(context) {

    val count = MutableLiveData<Int>()
}
