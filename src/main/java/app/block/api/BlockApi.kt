/*
 * Retrofit GET to a caller-given URL with t and block query parameters, discarding the body.
 */
package app.block.api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface BlockApi {
    @GET
    suspend fun fetchBlock(@Url url: String, @Query("t") time:Long,@Query("block") block: String): Response<Unit>
}
