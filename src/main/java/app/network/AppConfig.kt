package app.network

import android.content.Context
import android.net.ConnectivityManager
import com.miderex.network.OkNetworkConfig

/**
 * What NetworkManager.init stores: the network config and the context the network parts read.
 */
object AppConfig {
    @JvmStatic
    lateinit var config: OkNetworkConfig

    @JvmStatic
    lateinit var context: Context

    @JvmStatic
    val connectivityManager: ConnectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
}
