/*
 * Builds one Retrofit instance on first use, with the shared OkHttp client, MemStore's Gson and
 * the base URL.
 */
package app.datasource.net

import app.datasource.MemStore
import app.net.params.BoosterOkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class RetrofitHolder {
    companion object {
        /**
         * getBaseUrl is read only here, so a later config change does not reach this instance.
         */
        private val retrofitLazy = lazy {
            Retrofit.Builder()
                .client(BoosterOkHttpClient.instance.client)
                .addConverterFactory(
                    GsonConverterFactory.create(MemStore.gson)
                )
                .baseUrl(getBaseUrl())
                .build()
        }

        val RETROFIT: Retrofit get() = retrofitLazy.value
    }
}
