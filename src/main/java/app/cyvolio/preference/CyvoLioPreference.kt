/*
 * Stores per-version game graphics settings in a proto DataStore file and records a change flag in
 * shared preferences. `context` must be assigned before the first read or save, because the lazily
 * built store resolves its file from it. Reads take one snapshot of the stored list and pick an
 * entry by version name. Saves replace the entry with a matching version name, or append a new
 * one, inside a single DataStore update.
 */
package app.cyvolio.preference

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import app.proto.serializer.PubgProtosSerializer
import com.miderex.gamebooster.BoosterApp
import com.miderex.gamebooster.datasource.proto.PubgProto
import com.miderex.gamebooster.datasource.proto.PubgProtos
import com.miderex.gamebooster.cyvolio.databean.PubgSettingDataBean
import java.io.IOException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object CyvoLioPreference {
    /**
     * Key under which saveChangeSetting writes its string into BoosterApp.pref.
     */
    const val IS_CHANGE_GFX_TOOL = "is_change_setting"

    lateinit var context: Context

    /**
     * Built once, on first access, so the whole process shares one DataStore for the "pubg.pb"
     * file; DataStore does not allow two active instances on the same file.
     */
    private val dataStore: DataStore<PubgProtos> by lazy {
        DataStoreFactory.create(serializer = PubgProtosSerializer, produceFile = { context.dataStoreFile("pubg.pb") })
    }

    suspend fun readProInfo(versionName: String?): PubgProto? {
        val apps = dataStore.data
            // A read failure falls back to an empty store; other errors propagate
            .catch {
                if (it is IOException) {
                    emit(PubgProtos.getDefaultInstance())
                } else {
                    throw it
                }
            }
            .map { it.appsList }
            .first()

        // A null or empty versionName returns the first stored entry. Otherwise only an exact
        // versionName match is returned, or null when nothing matches or the list is empty.
        return if (versionName.isNullOrEmpty()) {
            apps?.firstOrNull()
        } else {
            apps?.firstOrNull { versionName == it.versionName }
        }
    }

    suspend fun saveProInfo(bean: PubgSettingDataBean) {
        dataStore.updateData { it ->
            val index = it.appsList.indexOfFirst { bean.versionName == it.versionName }
            val pubgProto = PubgProto.newBuilder()
                .setNumberOfFrames(bean.numberOfFrames)
                .setNumberOfFramesPostition(bean.numberOfFramesPostition)
                .setPictureQuality(bean.pictureQuality)
                .setPictureQualityPostition(bean.pictureQualityPostition)
                .setResolvingPower(bean.resolvingPower)
                .setResolvingPowerPostition(bean.resolvingPowerPostition)
                .setVersionName(bean.versionName)
                .setVersionNamePostition(bean.versionNamePostition)
                .setQuickSetting(bean.quickSetting)
                .setQuickSettingPosition(bean.quickSettingPosition)
                .setAntiAlising(bean.antiAlising)
                .setAntiAlisingPosition(bean.antiAlisingPosition)
                .setRenderingQuality(bean.renderingQuality)
                .setRenderingQualityPosition(bean.renderingQualityPosition)
                .setStyles(bean.styles)
                .setStylesPosition(bean.stylesPosition)
                .setTextureQuality(bean.textureQuality)
                .setTextureQualityPosition(bean.textureQualityPosition)
                .setEffectsQuality(bean.effectsQuality)
                .setEffectsQualityPosition(bean.effectsQualityPosition)
                .build()

            if (index >= 0) {
                it.toBuilder()
                    .setApps(index, pubgProto)
                    .build()
            } else {
                it.toBuilder()
                    .addApps(pubgProto)
                    .build()
            }
        }
    }

    fun saveChangeSetting(changeSetting: String) {
        // apply() writes in the background and reports no failure to the caller.
        BoosterApp.pref.edit().putString(IS_CHANGE_GFX_TOOL, changeSetting).apply()
    }

}
