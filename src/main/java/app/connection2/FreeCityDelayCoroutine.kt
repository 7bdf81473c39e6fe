/*
 * Suspends for six seconds, then returns a CityWithOneServerVo built from fixed constructor
 * values.
 */
package app.connection2

import com.miderex.sdk.connection.model.CityWithOneServerVo
import kotlinx.coroutines.delay

internal suspend fun freeCityDelayCoroutine(): CityWithOneServerVo{
    delay(6000)
    return CityWithOneServerVo(1, null, null, null, null, null, false, -1)
}
