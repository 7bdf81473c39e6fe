package app.carrier

import android.content.pm.PackageManager
import android.os.Build
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class AndroidResourceRepository {

    init {

        // Runs in the background, so construction returns before any asset is copied.
        GlobalScope.launch {
            val app = Memory.getInstance()
            // lastUpdateTime changes on each install or update, so it decides when the assets are
            // copied again.
            val lastUpdateTime = app.context.packageManager!!.getPackageInfo(
                app.context.packageName,
                if (Build.VERSION.SDK_INT >= 28) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES
            ).lastUpdateTime
            // Copies when the stored time differs, including the first run, when the stored
            // default is -1.
            val notUpdated = Memory.getInstance().preferences.getLong("AssetUpdateTime", -1L) != lastUpdateTime
            if (notUpdated) {
                val assetManager = Memory.getInstance().context.assets
                try {
                    // Each file under acl is copied flat into noBackupFilesDir, overwriting any
                    // earlier copy with the same name.
                    for (name in assetManager.list("acl")!!) {
                        assetManager.open("acl/$name").use { input ->
                            FileOutputStream(File(Memory.getInstance().context.noBackupFilesDir, name)).use {
                                input.copyTo(it)
                            }
                        }
                    }
                } catch (e: IOException) {
                    // On a copy failure the update time is not stored, so the copy runs again
                    return@launch
                }
                // The time is stored only after every file was copied, so a failed copy is
                // retried on the next start.
                Memory.getInstance().preferences.edit()
                    .putLong("AssetUpdateTime", lastUpdateTime)
                    .apply()
            }
        }

    }

    companion object {
        private val TAG = AndroidResourceRepository::class.java.simpleName

        var instance: AndroidResourceRepository? = null
    }

}
