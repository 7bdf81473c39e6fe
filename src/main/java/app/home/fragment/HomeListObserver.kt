/*
 * Bridges LiveData to the suspend filterInPlayList: each emitted list launches a coroutine in the
 * view model's scope, which is cancelled when that view model is cleared.
 */
package app.home.fragment

import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.miderex.gamebooster.datasource.proto.AppProto
import kotlinx.coroutines.launch

internal class HomeListObserver(private val fragment: HomeFragment) : Observer<List<AppProto>> {
    override fun onChanged(list: List<AppProto>) {
        HomeFragment.requestCode
        fragment.viewModel.viewModelScope.launch {
            fragment.filterInPlayList(list)
         }
    }
}
