/*
 * Binds the VPN service client for the app context when none is recorded, and reports whether one
 * is available. The first caller takes the class lock, sets repository.ready and starts the bind
 * with three callbacks, each of which pushes a Boolean into a one-slot channel.
 * ClientStateCoroutine then takes that value and broadcasts an action chosen by the service mode.
 */
package app.connection

import app.carrier.Memory
import app.vpn3.VpnRepository
import app.vpn2.VpnServiceInterface
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

internal class VpnBindServiceCoroutine(private val repository: VpnRepository) {

    suspend operator fun invoke(): Boolean {
        // Capacity 1 lets the callbacks use trySend without suspending; a value sent while one is
        // already buffered is dropped.
        val channel = Channel<Boolean>(1)

        val connect = Ref.BooleanRef()

        // ready is true only between starting a bind and handling its result, so this loop polls
        // every 200 ms until that window ends.
        if (repository.clients[Memory.getInstance().context]?.first != null) {
            // Another caller may still be binding; wait until it is done
            while (repository.ready.get()) {
                delay(200L)
            }
            return true
        }

        synchronized(VpnRepository::class.java) {
            // Re-checked under the lock because another caller may have finished binding between
            // the first check and acquiring it.
            if (repository.clients[Memory.getInstance().context]?.first == null) {
                repository.ready.set(true)

                repository.bindVpnService(
                    Memory.getInstance().context,
                    BindCallback(repository,channel),
                    VpnStopAction(channel,repository),
                    BindFailureAction(channel)
                )
                // Blocks the thread until a callback has sent a result, so ready is cleared only
                // after the mode-specific action is sent.
                runBlocking {
                    ClientStateCoroutine(connect,channel,repository).invoke()
                }
                repository.ready.set(false)
            } else {
                connect.element = true
            }
        }

        return connect.element
    }


    /**
     * Registers the repository's service callback on the new client, retrying once; only a second
     * failure reports false.
     */
    class BindCallback(private val repository: VpnRepository,private val channel: Channel<Boolean>):(VpnServiceInterface)->Unit{
        override fun invoke(client: VpnServiceInterface) {
            try {
                client.registerCallback(repository.serviceCallback)
                channel.trySend(true)
            }catch (e:Exception){
                try {
                    client.registerCallback(repository.serviceCallback)
                    channel.trySend(true)
                }catch (e1:Exception){
                    channel.trySend(false)
                }
            }
        }

    }


    /**
     * Reports failure, clears the stopping, bypassChanged and failed flags, then broadcasts the
     * stop action.
     */
    class VpnStopAction(private val channel: Channel<Boolean>, private val repository: VpnRepository):()->Unit{
        override fun invoke() {
            channel.trySend(false)
            repository.stopping.getAndSet(false)
            repository.bypassChanged.getAndSet(false)
            repository.failed.getAndSet(false)
            repository.sendVpnAction(
                "com.miderex.vpnsdk.ACTION_VPN_STOP"
            )
        }

    }

    class BindFailureAction(private val channel: Channel<Boolean>):()->Unit{
        override fun invoke() {
            channel.trySend(false)

        }

    }


    /**
     * connect takes the first channel value. Then modes 0 and 4 send stop, mode 2 sets
     * bypassChanged and sends success, mode 1 sets stopping and sends connecting, and any other
     * mode sends nothing.
     */
    class ClientStateCoroutine(private val connect:Ref.BooleanRef,private val channel: ReceiveChannel<Boolean>,private val repository: VpnRepository) {
        suspend operator fun invoke(){
            connect.element = channel.receive()
            when (repository.getServiceMode()) {
                0, 4 -> {
                    repository.bypassChanged.set(false)
                    repository.stopping.set(false)
                    repository.sendVpnAction(
                        "com.miderex.vpnsdk.ACTION_VPN_STOP"
                    )
                }

                2 -> {
                    repository.bypassChanged.set(true)
                    repository.stopping.set(false)
                    repository.sendVpnAction(
                        "com.miderex.vpnsdk.ACTION_VPN_SUCCESS"
                    )
                }

                1 -> {
                    repository.stopping.set(true)
                    repository.sendVpnAction(
                        "com.miderex.vpnsdk.ACTION_VPN_CONNECTING"
                    )
                }

                else -> {}
            }
        }
    }



}
