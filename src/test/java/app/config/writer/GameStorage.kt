package app.config.writer

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The system's part for the graphics tool's tests: the game's install, its UserCustom.ini on the
 * shared storage, and the external-storage documents provider through which the app reaches
 * Android/data on API 30+ (document ids "primary:<path below the storage root>").
 */
object GameStorage {
    const val TREE = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"

    /** A game's UserCustom.ini: each line a prefix of GraphicsConfig followed by the value's characters. */
    val sampleFile = listOf(
        "[UserCustom DeviceProfile]",
        GraphicsConfig.encodedSettingsH + "444A49",
        "[BackUp DeviceProfile]",
        GraphicsConfig.encodedSettingsD + "4448",
        GraphicsConfig.encodedSettingsE + "4448",
        GraphicsConfig.encodedSettingsF + "444D49",
        GraphicsConfig.encodedSettingsG + "444D49",
        GraphicsConfig.encodedSettingsH + "444D49",
        GraphicsConfig.encodedSettingsI + "444D49",
        GraphicsConfig.encodedSettingsJ + "4448",
        GraphicsConfig.encodedSettingsK + "4448",
        GraphicsConfig.encodedSettingsL + "B4949",
        GraphicsConfig.encodedSettingsM + "A4448",
        GraphicsConfig.encodedSettingsN + "4448",
        GraphicsConfig.encodedSettingsO + "C4448",
    )

    class ExternalStorageDocuments : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                           selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
            val cursor = MatrixCursor(arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID))
            if (fileOf(uri).exists()) cursor.addRow(arrayOf(DocumentsContract.getDocumentId(uri)))
            return cursor
        }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode))
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    fun fileOf(uri: Uri) =
        File(Environment.getExternalStorageDirectory(), DocumentsContract.getDocumentId(uri).removePrefix("primary:"))

    /** Where the game keeps its settings, on this device's shared storage. */
    fun iniFile(pkg: String) = File(Environment.getExternalStorageDirectory(),
        "Android/data/$pkg/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini")

    fun iniUri(pkg: String): Uri = Uri.parse("$TREE/document/primary%3A" +
        "Android%2Fdata%2F$pkg%2Ffiles%2FUE4Game%2FShadowTrackerExtra%2FShadowTrackerExtra%2FSaved%2FConfig%2FAndroid%2FUserCustom.ini")

    /** Installs the game, serves the documents provider and writes the game's file (null: none). */
    fun setUp(context: Context, pkg: String, lines: List<String>?) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
        Robolectric.setupContentProvider(ExternalStorageDocuments::class.java, "com.android.externalstorage.documents")
        val file = iniFile(pkg)
        file.parentFile!!.mkdirs()
        if (lines != null) file.writeText(lines.joinToString("\r\n", postfix = "\r\n"))
        val resolver = shadowOf(context.contentResolver)
        resolver.registerInputStreamSupplier(iniUri(pkg)) { file.inputStream() }
        resolver.registerOutputStreamSupplier(iniUri(pkg)) { file.outputStream() }
    }

    /** The grant the user gives in the folder picker, as the system keeps it. */
    fun grantTree(context: Context) = context.contentResolver.takePersistableUriPermission(
        Uri.parse(TREE), Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

    /** Runs the main looper (and its clock) until the condition holds; the work runs on other threads too. */
    fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }
}
