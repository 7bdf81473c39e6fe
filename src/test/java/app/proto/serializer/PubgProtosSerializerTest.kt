/*
 * Tests PubgProtosSerializer with DataStore. The first test writes one app entry through a store
 * on a temporary file, ends that store's scope, opens a second store on the same file and checks
 * that the entry's fields come back. The second test checks that bytes which do not parse make
 * readFrom throw CorruptionException.
 */
package app.proto.serializer

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStoreFactory
import com.miderex.gamebooster.datasource.proto.PubgProto
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.miderex.gamebooster.TryBoosterApp

/** The graphics choice kept in pubg.pb: written through DataStore 1.0.0 and read back by a new store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TryBoosterApp::class)
class PubgProtosSerializerTest {
    @Test
    fun savedChoiceIsReadBackFromTheFile() = runBlocking {
        // A new temporary folder on each run, so no earlier pubg.pb exists.
        val file = File(Files.createTempDirectory("datastore").toFile(), "pubg.pb")
        // The store gets its own scope, with a SupervisorJob, so this store can be ended alone
        // before the second one opens.
        val first = CoroutineScope(Dispatchers.IO + SupervisorJob())
        val store = DataStoreFactory.create(PubgProtosSerializer, scope = first) { file }
        store.updateData {
            it.toBuilder().addApps(
                PubgProto.newBuilder().setVersionName("1.2").setPictureQuality("HDR").setNumberOfFramesPostition(3)
                    .build()
            ).build()
        }
        // the first store lets go of the file only once its scope has ended
        first.coroutineContext[Job]!!.cancelAndJoin()

        val second = CoroutineScope(Dispatchers.IO + SupervisorJob())
        // data.first() reads the file once through the new store, after which its scope is
        // cancelled.
        val apps = DataStoreFactory.create(PubgProtosSerializer, scope = second) { file }.data.first().appsList
        second.cancel()
        assertEquals(1, apps.size)
        assertEquals("1.2", apps[0].versionName)
        assertEquals("HDR", apps[0].pictureQuality)
        // All three fields written above (version name, picture quality and frame setting) survive
        // the round trip.
        assertEquals(3, apps[0].numberOfFramesPostition)
    }

    @Test(expected = CorruptionException::class)
    fun unreadableBytesAreCorruption() = runBlocking<Unit> {
        // These three bytes do not parse as the proto. The test passes only if readFrom reports
        // that as CorruptionException.
        PubgProtosSerializer.readFrom(ByteArrayInputStream(byteArrayOf(0x0a, 0x7f, 0x01)))
    }
}
