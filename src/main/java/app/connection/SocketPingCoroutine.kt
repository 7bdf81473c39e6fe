/*
 * Measures how long a non-blocking socket connect takes. It polls finishConnect, suspending on the
 * repository's dispatcher for OP_CONNECT between polls, and returns the milliseconds since
 * startTime; for example, a start at 1000 and a connect at 1150 give 150.
 */
package app.connection

import com.miderex.core.model.Proxy
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel

internal class SocketPingCoroutine(private val channel: SocketChannel,private val service: TestPingRepository,private val startTime: Long,private val proxy: Proxy) {

    suspend operator fun invoke():Long{
        println("Ping-error: socket start waiting for connecting")
        while (true){
            if (channel.finishConnect()){
                break
            }
            service.dispatcher.await(channel, SelectionKey.OP_CONNECT)
        }
        println("Ping-error: socket ping in ${System.currentTimeMillis() - startTime}")
        return System.currentTimeMillis() - startTime
    }

}
