/*
 * Returns the given city unchanged, as a suspend function doing no other work.
 */
package app.connection2

import com.miderex.sdk.connection.model.CityWithOneServerVo

internal suspend fun fastestCityResultCoroutine(city: CityWithOneServerVo) = city
