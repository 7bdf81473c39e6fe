/*
 * Asks the Retrofit ClickIdApi for a click id for the idfa, channel and app package. The
 * suspending call gets the coroutine continuation directly. The result is null when the response
 * or its id is null, the id is empty or "0", or any Exception is thrown.
 */
package app.attribution

import android.content.Context
import com.miderex.attribution.ChannelManager
import com.miderex.attribution.ClickIdInfo
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object PostBackRepository {
    private val tag = this::class.java.simpleName

    suspend fun fetchClickId(context: Context, idfa: String, channel: String): String? {
        return try {
            val retrofit = ChannelManager.getDefaultRetrofit(context)
            val clickIdApi = retrofit.create(ClickIdApi::class.java)
            val response: ClickIdInfo? = suspendCoroutineUninterceptedOrReturn { clickIdApi?.fetchClickId(idfa, channel, context.packageName, it) }
            val clickId = response?.clickId
            if (!clickId.isNullOrEmpty() && clickId != "0") clickId else null
        } catch (e: Exception) {
            null
        }
    }

}
