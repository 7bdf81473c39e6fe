/*
 * Holds one Retrofit instance behind a one-time setup: init stores the config and context in
 * AppConfig, then warms up the instance on an IO coroutine, and getRetrofit refuses to run before
 * that.
 */
package com.miderex.network

import android.content.Context
import androidx.annotation.Keep
import app.network.AppConfig
import app.network.client.RetrofitHolder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Retrofit

@Keep
object NetworkManager {

    suspend fun getRetrofit() : Retrofit {
        if (!initLock.get()) throw IllegalStateException("You must call NetworkManager.init() first!")
        return  RetrofitHolder.retrofitLazy.value
    }

    private val initLock = AtomicBoolean(false)
    fun init(context: Context, config: OkNetworkConfig) {
        // Only the first init call wins; later calls, even with another config, change nothing.
        if (initLock.compareAndSet(false, true)) {
            AppConfig.config = config
            AppConfig.context = context

            // Build the Retrofit instance in the background right after init
            GlobalScope.launch(Dispatchers.IO) {
                getRetrofit()
            }
        }
    }
}
