/*
 * Sends analytics events from a shared coroutine scope. Ad clicks pass a sampling check, then run
 * as a deferred log task added to the repository's pending logs. Graphics settings are packed into
 * a Bundle and sent to Firebase Analytics. The scope's context pairs the app dispatcher with
 * NonCancellable, so work launched here is never cancelled through this scope.
 */
package app.analysis2

import android.os.Bundle
import app.config.writer.PubgTool
import app.datasource.AppComponents
import app.datasource.DeviceParams
import app.firebase.FirebaseRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object BuryPoint : CoroutineScope {

    /**
     * Rebuilt on each access; with NonCancellable as the job, launched coroutines have no parent
     * that could cancel them.
     */
    override val coroutineContext: CoroutineContext
        get() = AppComponents.dispatcher + NonCancellable

    fun admobClick(adId: String) {
        launch {
            val repo = AnalysisRepository.getInstance()
            if (repo.shouldSample("admobClick")) {
                // The click task runs in GlobalScope rather than this scope, and only its Deferred
                // is kept in pendingLogs.
                val clickJob = GlobalScope.async {
                    AdmobClickLogTask(repo, adId)()
                }
                repo.pendingLogs.add(clickJob)
            }
        }
    }

    fun logFirebaseEvent(event: String, bundle: Bundle): Unit {
        // Nothing is logged while analytics is null.
        FirebaseRepository.getInstance().analytics?.logEvent(event, bundle)
    }

    fun saveGraphicsSettings(
        resolution: String,
        graphics: String,
        fps: String,
        anti: String,
        render: String,
        effects: String,
        styles: String,
        texture: String
    ) {
        val bundle = Bundle()
        bundle.putString("resolution", resolution)
        bundle.putString("graphics", graphics)
        bundle.putString("fps", fps)
        bundle.putString("anti", anti)
        bundle.putString("render", render)
        bundle.putString("effects", effects)
        bundle.putString("styles", styles)
        bundle.putString("texture", texture)
        // These last three entries come from shared state rather than from the parameters.
        bundle.putString("city", PubgTool.gfxText)
        bundle.putString("packageName", PubgTool.cvarText)
        bundle.putString("mcc", DeviceParams.mcc)
        logFirebaseEvent("gfx_save", bundle)
    }
}
