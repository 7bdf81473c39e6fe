/*
 * Retrofit API returning AllServers2 from a full URL, either as is or with the package name as p
 * and a timestamp as t.
 */
package app.serverlist.api

import com.miderex.sdk.connection.model.AllServers2
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface ServerListService {
    @GET
    suspend fun fetchAllServers(@Url url: String): AllServers2
    @GET
    suspend fun fetchServersWithParams(
        @Url url: String,
        @Query("p") packageName: String,
        @Query("t") timestamp: String
    ): AllServers2
}
