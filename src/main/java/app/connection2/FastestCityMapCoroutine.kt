/*
 * Passes the city straight to ConnectionUtil.connectCityServer and returns whatever that call
 * yields.
 */
package app.connection2

import com.miderex.sdk.connection.model.CityWithOneServerVo

internal suspend fun fastestCityMapCoroutine(city: CityWithOneServerVo) = ConnectionUtil.connectCityServer(city)
