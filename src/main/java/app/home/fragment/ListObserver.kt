/*
 * Stores each observed list as GamePackages.installedApps, replacing the previous one; the cast
 * does not check element types, and one shared observer lives in the companion object.
 */
package app.home.fragment

import android.content.pm.ApplicationInfo
import androidx.lifecycle.Observer
import app.common.GamePackages
import com.miderex.gamebooster.datasource.proto.AppProto

class ListObserver : Observer<Any?> {
    override fun onChanged(value: Any?) {
        GamePackages.installedApps = value as List<AppProto>
    }

    companion object {
        val instance = ListObserver()
    }
}
