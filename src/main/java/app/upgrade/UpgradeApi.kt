/*
 * Retrofit interface with one suspending GET call whose response wraps UpgradeInfo.
 */
package app.upgrade

import com.miderex.gamebooster.datasource.upgrade.UpgradeInfo
import retrofit2.Response
import retrofit2.http.GET

interface UpgradeApi {
  @GET("/package/update")
  suspend fun checkUpdate(): Response<UpgradeInfo>
}
