/*
 * Produces the object ServiceLocator casts to Retrofit, running instanceAsync on the IO dispatcher
 * after referencing OkHttpClients so it initializes first.
 */
package app.connection

import app.net.okhttp.OkHttpClients
import app.net.okhttp.instanceAsync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

internal class InjectionSingletonCoroutine {

    suspend operator fun invoke(): Any? {
        OkHttpClients
        return GlobalScope.async(Dispatchers.IO) {
            instanceAsync()
        }.await()
    }
}
