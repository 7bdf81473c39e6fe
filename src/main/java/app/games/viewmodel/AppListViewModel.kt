/*
 * Holds a mutable list of AppProto in an AndroidViewModel; the list starts empty.
 */
package app.games.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.miderex.gamebooster.datasource.proto.AppProto

class AppListViewModel(context: Application) : AndroidViewModel(context) {
    /// Data stored in the ViewModel
    val appList = ArrayList<AppProto>()
}
