package app.home.fragment

import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.ads.CoroutineUtils
import com.miderex.gamebooster.datasource.proto.AppProto

internal class HomeListObserver(private val fragment: HomeFragment) : Observer<List<AppProto>> {
    override fun onChanged(list: List<AppProto>) {
        HomeFragment.requestCode
        // The suspend filter runs in the view model's scope, not inside the observer callback.
        CoroutineUtils.launch(fragment.viewModel.viewModelScope) {
            fragment.filterInPlayList(list)
         }
    }
}
