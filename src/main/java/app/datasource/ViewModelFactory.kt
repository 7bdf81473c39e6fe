/*
 * Builds the app's ViewModels for a ViewModelProvider, handing each one the Application given to
 * the factory. create walks a fixed list of classes and returns a new instance of the first one
 * that fits the requested class. Only DisconnectViewModel takes a second argument, the
 * AdsRepository singleton. A class outside the list raises IllegalArgumentException, so each new
 * ViewModel needs its own branch here.
 */
package app.datasource

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ads.AdsRepository
import app.disconnect.DisconnectViewModel
import app.feedback.FeedbackViewModel
import app.feedback.FeedbackViewModelHolder
import app.feedback.WhitelistViewModel
import app.games.viewmodel.AppListViewModel
import app.games.viewmodel.GameCountViewModel
import app.home.HomeViewModel
import app.recording.ui.ApplicationBase
import app.recording.ui.VideoListViewModel
import app.region.viewmodel.RegionViewModel
import app.state.StateViewModel
import app.viewmodel.DeviceInfoViewModel
import app.welcome.WelcomeViewModel

class ViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {

    /**
     * Each test is modelClass.isAssignableFrom(X), which matches when X is the requested class or
     * a subclass of it. A request for a shared supertype is therefore served by the earliest such
     * branch, so branch order matters. The cast to T is unchecked because of erasure, and it holds
     * only because the matched class is assignable to modelClass.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(HomeViewModel::class.java) -> {
                HomeViewModel(application) as T
            }
            modelClass.isAssignableFrom(WelcomeViewModel::class.java) -> {
                WelcomeViewModel(application) as T
            }
            modelClass.isAssignableFrom(GameCountViewModel::class.java) -> {
                GameCountViewModel(application) as T
            }
            modelClass.isAssignableFrom(RegionViewModel::class.java) -> {
                RegionViewModel(application) as T
            }
            modelClass.isAssignableFrom(FeedbackViewModelHolder::class.java) -> {
                FeedbackViewModelHolder(application) as T
            }
            modelClass.isAssignableFrom(FeedbackViewModel::class.java) -> {
                FeedbackViewModel(application) as T
            }
            modelClass.isAssignableFrom(WhitelistViewModel::class.java) -> {
                WhitelistViewModel(application) as T
            }
            modelClass.isAssignableFrom(AppListViewModel::class.java) -> {
                AppListViewModel(application) as T
            }
            modelClass.isAssignableFrom(DisconnectViewModel::class.java) -> {
                // The AdsRepository singleton is fetched each time this model is created rather
                // than held by the factory.
                DisconnectViewModel(application, AdsRepository.getInstance()) as T
            }
            modelClass.isAssignableFrom(StateViewModel::class.java) -> {
                StateViewModel(application) as T
            }
            modelClass.isAssignableFrom(DeviceInfoViewModel::class.java) -> {
                DeviceInfoViewModel(application) as T
            }
            modelClass.isAssignableFrom(ApplicationBase::class.java) -> {
                ApplicationBase(application) as T
            }
            modelClass.isAssignableFrom(VideoListViewModel::class.java) -> {
                VideoListViewModel(application) as T
            }
            else -> {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }
}
