/*
 * Starts two named programs through ProcessPool, each running a long sleep, then checks the two
 * ways they end. Preparing a name again stops only the program under that name and drops it from
 * processes. Cancelling the pool's job and then closing it with ProcessPoolCloser stops the rest
 * and empties the map. The error callback must stay unused throughout.
 */
package app.guard.pool

import com.miderex.gamebooster.TryBoosterApp
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The pool that runs the VPN's native programs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class ProcessPoolTest {
    @Test
    fun programRunsUntilItsNameIsPreparedAgainAndPoolCloseEndsTheRest() = runBlocking {
        var fatal: Exception? = null
        val pool = ProcessPool { fatal = it }
        val context = RuntimeEnvironment.getApplication()
        pool.start("libbcde.so", listOf("sleep", "30"), context, null)
        pool.start("libabcd.so", listOf("sleep", "30"), context, null)
        val tun2socks = pool.processes["libbcde.so"]!!.process!!
        val local = pool.processes["libabcd.so"]!!.process!!
        assertTrue(tun2socks.isAlive)

        pool.prepareLibrary("libbcde.so")
        // waitFor returns true only if the process exits within five seconds.
        assertTrue(tun2socks.waitFor(5, TimeUnit.SECONDS))
        assertFalse("libbcde.so" in pool.processes)
        assertTrue(local.isAlive)

        pool.coroutineContext[kotlinx.coroutines.Job]!!.cancel()
        ProcessPoolCloser(pool, this).close()
        assertTrue(local.waitFor(5, TimeUnit.SECONDS))
        assertTrue(pool.processes.isEmpty())
        assertTrue(fatal == null)
    }
}
