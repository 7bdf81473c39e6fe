/*
 * Reads the game config file through a DocumentFile from settings.buildDocumentFile on the IO
 * dispatcher and collects every line into a list. It then finds the "[BackUp DeviceProfile]" and
 * "[UserCustom DeviceProfile]" headers and splits the lines at whichever header comes later. Both
 * parts, along with the header indices, are written onto the shared settings object. Only after
 * the split is defaultCode cleared and restoreBackup called, so restoreBackup sees the new lists.
 */
package app.config.writer

import android.content.Context
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.documentfile.provider.DocumentFile

internal class ReadUserCustomSdk29Task(
    private val settings: PubgTool,
    private val context: Context
) {

    suspend operator fun invoke(): Unit = withContext(Dispatchers.IO) {
        val configPath = GamePaths.configPath
        val documentFile = settings.buildDocumentFile(context, configPath) as DocumentFile
        if (documentFile.exists()) {
            val inputStream = context.contentResolver.openInputStream(documentFile.uri) as FileInputStream
            val inputStreamReader = InputStreamReader(inputStream);
            val bufferedReader =  BufferedReader(inputStreamReader)
            val list = mutableListOf<String>()
            var inputLine: String? = bufferedReader.readLine()
            while (inputLine != null) {
                list.add(inputLine!!)
                inputLine =  bufferedReader.readLine()
            }
            // indexOf matches whole lines exactly and returns -1 when no line equals the header,
            // so a header with extra spaces counts as missing.
            settings.selectedIndex = list.indexOf("[BackUp DeviceProfile]")
            // to find index of selected quality
            settings.selectedQuality = list.indexOf("[UserCustom DeviceProfile]")

            // A missing header ends the task early, before defaultCode is reset or restoreBackup
            // runs.
            if (settings.selectedIndex < 0 || settings.selectedQuality < 0) {
                bufferedReader.close()
                return@withContext
            }
            if (settings.selectedIndex >= 0) {

                if (settings.selectedQuality >= 0) {

                    if (settings.selectedQuality < settings.selectedIndex) {
                        settings.userCustomList =
                            list.subList(0, settings.selectedIndex).toMutableList()
                        settings.backUpList =
                            list.subList(settings.selectedIndex, list.size)
                    } else {
                        settings.backUpList =
                            list.subList(0, settings.selectedQuality).toList()
                        settings.userCustomList =
                            list.subList(settings.selectedQuality, list.size)
                    }
                }
            }

            inputStreamReader.close()
            bufferedReader.close()
            inputStream.close()

            // The map is replaced before restoreBackup(context) runs, so that call starts from an
            // empty defaultCode.
            settings.defaultCode = hashMapOf()
            settings.restoreBackup(context)

            for (data in settings.userCustomList) {
            }

            for (data in settings.backUpList) {
            }

        }
    }

}
