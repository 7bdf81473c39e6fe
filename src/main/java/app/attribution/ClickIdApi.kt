package app.attribution

import com.miderex.attribution.ClickIdInfo
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface ClickIdApi {
  /**
   * Suspend call that yields a ClickIdInfo from the given url, gaid and tag.
   */
  @GET
  suspend fun fetchClickId(@Url url: String, @Query("gaid") gaid: String, @Query("tag") tag: String): ClickIdInfo?
}
