/*
 * Retrofit API that fetches the log configuration and reports traffic statistics, each call taking
 * a full URL through @Url.
 */
package app.logconfig.api

import com.miderex.sdk.analysis.model.LogConfig
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface LogConfigService {
    @GET
    suspend fun fetchLogConfig(@Url logConfigUrl: String): LogConfig

    @GET
    suspend fun sendTrafficStat(
        @Url trafficStatsUrl: String?,
        @Query("t") counter: Long,
        @Query("block") data: String
    ): Response<Unit>
}
