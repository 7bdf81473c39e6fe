/*
 * Keeps one shared PubgTool that locates an installed game's UserCustom.ini, reads it, turns
 * graphics choices into the game's command lines, merges them into the file's lines and writes the
 * result back. loadGameConfig must run first: it resets userCustomList, backUpList and
 * defaultCode, records the package name and config path in GamePaths, and starts
 * readUserCustomTask once storage access exists, asking for that access otherwise. restoreBackup
 * then fills defaultCode from backUpList, so that option 0 of each setting can put back the
 * backed-up line. The build and resolve methods map chosen labels to command lines keyed by
 * GamePaths keys; applyUserCustom hands such a map through writeUserCustomText to
 * writeUserCustomJob, which edits userCustomList on the IO dispatcher, writes the file and reports
 * through callbacks on the main thread. Each mapping branches on isIgLite, using plain command
 * lines for that package and encoded forms for the others.
 */
package app.config.writer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.text.TextUtils
import android.widget.Toast
import androidx.documentfile.provider.DocumentFile
import com.miderex.gamebooster.cyvolio.databean.GfxSetting
import com.miderex.gamebooster.cyvolio.databean.GfxSettingItem
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.cyvolio.preference.CyvoLioPreference
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.FileOutputStream

/**
 * One process-wide instance holds all state, so the lists and defaultCode filled by one screen are
 * the ones any other caller of INSTANCE sees and changes.
 */
@SuppressLint("StaticFieldLeak", "SdCardPath")
class PubgTool {

    var onResult: (() -> Unit)? = null
    /**
     * Invoked on the main thread by applyUserCustom one second after it finds userCustomList or
     * backUpList empty; nothing is written in that case.
     */
    var onDelayedDone: (() -> Unit)? = null

    /**
     * Private, so Holder.instance is the only object ever created and every companion accessor
     * reaches that one object.
     */
    private constructor()

    /**
     * Each companion property delegates through a bound property reference to INSTANCE, so reading
     * or assigning PubgTool.gfxText or PubgTool.onResult reads or writes the same field as
     * INSTANCE.gfxText or INSTANCE.onResult.
     */
    companion object {
        @JvmField
        val INSTANCE: PubgTool = Holder.instance
        val instance: PubgTool get() = INSTANCE
        var gfxText: String by INSTANCE::gfxText
        var cvarText: String by INSTANCE::cvarText
        var requestCount: Int by INSTANCE::requestCount
        var onResult: (() -> Unit)? by INSTANCE::onResult
        var onDelayedDone: (() -> Unit)? by INSTANCE::onDelayedDone
        fun isSupportedPackage(context: Context, packagename: String?) = INSTANCE.isSupportedPackage(context, packagename)
    }

    /**
     * Holder.instance is created when Holder is first touched, which happens when the companion
     * initialises INSTANCE, so the instance exists once per class loader.
     */
    object Holder {
        val instance = PubgTool()
    }

    var gfxText: String    = String()
    var cvarText: String   = String()

    /**
     * Exposed as a plain field for Java callers; the companion's requestCount delegates to this
     * same field.
     */
    @JvmField
    var requestCount    = 0
    /**
     * Both start at -1, which lies outside the indices buildSettingItems and buildGfxSettings
     * assign, since those begin at 0.
     */
    var selectedIndex   = -1
    var selectedQuality = -1

    /**
     * The three lateinit fields are first assigned in loadGameConfig; applyUserCustom,
     * restoreBackup and the builders that read defaultCode throw
     * UninitializedPropertyAccessException if called before it.
     */
    lateinit var userCustomList: MutableList<String>
    lateinit var backUpList: List<String>
    /**
     * Maps a GamePaths key to the whole backed-up command line for that setting; option 0 of each
     * setting reads its line from here.
     */
    lateinit var defaultCode: HashMap<String, String>

    /**
     * Each call replaces all three collections with fresh empty ones before anything else, so
     * earlier read results are dropped even when the package turns out not to be installed.
     */
    fun loadGameConfig(context: Context, versonPageckName: String) {

        userCustomList = ArrayList<String>()
        backUpList     = ArrayList<String>()
        defaultCode    = HashMap()

        if (isPackageInstalled(context, versonPageckName)) {
            // Setting the package name here changes what isIgLite returns, and therefore which
            // command forms every later build, resolve, restore and write step uses.
            GamePaths.packageName = versonPageckName
            // The path is fixed below primary storage; for the package "com.tencent.iglite" it
            // becomes /storage/emulated/0/Android/data/com.tencent.iglite/files/UE4Game/... ending
            // in UserCustom.ini.
            GamePaths.configPath  = "/storage/emulated/0/Android/data/" + GamePaths.packageName +
                    "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini"

            // From API 30 the file is read only when the persisted Android/data grant already
            // exists; otherwise this call only opens the folder picker and starts no read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (hasStorageAccess(context)) {
                    GlobalScope.launch { readUserCustomTask(context) }
                } else {
                    // Throws ClassCastException when the context is not an Activity; 7464 is also
                    // the request code applyUserCustom uses, so a result handler receives one code
                    // from both places.
                    requestTreeAccess(context as Activity, 7464)
                }
            } else {
                // Below API 30 the read starts only from the callback handed to
                // PermissionHelper.requestStorage.
                PermissionHelper.requestStorage(context, true) {
                    GlobalScope.launch { readUserCustomTask(context) }
                }
            }
        } else {
            // Reached only when no installed package matches; the collections were already reset
            // above.
            Toast.makeText(context,
                "${context.getString(R.string.not_game)}",
                Toast.LENGTH_SHORT
            ).show()
        }

    }


    /**
     * Walks the whole installed-package list and compares names without regard to case, so "COM.X"
     * matches "com.x"; an empty name returns false without querying the package manager.
     */
    fun isPackageInstalled(context: Context, versonPageckName: String): Boolean {
        if (!TextUtils.isEmpty(versonPageckName)) {
            // GET_UNINSTALLED_PACKAGES also lists packages removed while keeping their data, so
            // such a package counts as installed here.
            for(item in context.packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES)) {
                if (versonPageckName.equals(item.packageName,true)){
                    return true
                }
            }
        }
        return false
    }


    /**
     * Accepts only a persisted grant whose URI string equals the primary Android/data tree exactly
     * and carries read permission; a grant on any other folder, even one inside Android/data, does
     * not count, and write permission is not checked.
     */
    fun hasStorageAccess(context: Context): Boolean {
        val resolver = context.contentResolver
        val accessedPaths = resolver.persistedUriPermissions

        for (item in accessedPaths) {
            if (item.isReadPermission && item.uri.toString().equals("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata")){
                return true
            }
        }
        return false
    }

    /**
     * Opens the system folder picker so the user can grant the Android/data tree; hasStorageAccess
     * finds the grant only after the result handler persists it with takePersistableUriPermission.
     */
    fun requestTreeAccess(context: Activity, code: Int) {
        var storagePath = Environment.getExternalStorageDirectory().path
        if (storagePath.endsWith("/")) {
            storagePath = storagePath.substring(0, storagePath.length - 1)
        }

        // Whatever the storage path adds after the tree part, getTreeDocumentId below reads only
        // the segment after "tree/", so initialUri always comes out as the tree URI with document
        // id "primary:Android/data".
        val androidDataTreeUri = Uri.parse(
            "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata/document/primary%3A"
                .plus(storagePath
                    .replace("/storage/emulated/0/","")
                    .replace("/","%2F")
                )
                .plus("/document/primary%3A")
                .plus(Environment.getExternalStorageDirectory()
                    .path
                    .replace("/storage/emulated/0/","")
                    .replace("/","%2F")
                )
        )
        val initialUri = DocumentsContract.buildDocumentUriUsingTree(
            androidDataTreeUri,
            DocumentsContract.getTreeDocumentId(androidDataTreeUri)
        )

        val i = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
            // The persistable and prefix flags let the granted URI be persisted and cover every
            // document below the chosen folder, which is what the later per-file writes through
            // buildDocumentFile need.
            flags = (
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                    )
            // Folder the picker should open at
            putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)
        }
        // The picker's result comes back to this Activity's onActivityResult under the given
        // request code.
        context.startActivityForResult(i, code)
    }

    /**
     * d maps GamePaths keys to whole command lines, as built by the build and resolve methods; the
     * write goes ahead only when both lists from the read hold lines and storage access is in
     * place.
     */
    fun applyUserCustom(c: Context, d: HashMap<String, String>) {

        if (userCustomList.isEmpty() || backUpList.isEmpty()) {
            // delay suspends the coroutine rather than blocking, so the main thread stays free for
            // the second before onDelayedDone runs.
            GlobalScope.launch {
                withContext(Dispatchers.Main) {
                    delay(1000)
                    onDelayedDone?.invoke()
                }
            }
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (hasStorageAccess(c)) {
                writeUserCustomText(c,d)
            } else {
                // As in loadGameConfig, this path only opens the picker; the map d is not kept, so
                // nothing is written once access is granted.
                requestTreeAccess(c as Activity, 7464)
            }
        } else {
            PermissionHelper.requestStorage(c, true) {
                writeUserCustomText(c,d)
            }
        }

    }

    /**
     * Turns an absolute file path into a document URI inside the granted Android/data tree; for
     * example /storage/emulated/0/Android/data/p/files/a.ini becomes
     * .../tree/primary%3AAndroid%2Fdata/document/primary%3AAndroid%2Fdata%2Fp%2Ffiles%2Fa.ini.
     */
    fun buildDocumentFile(context: Context?, path: String): DocumentFile? {
        var pathConfig = path
        if (pathConfig.endsWith("/")) {
            pathConfig = pathConfig.substring(0,pathConfig.length-1)
        }

        // Only the literal prefix "/storage/emulated/0/" is stripped; a path with any other root
        // keeps it and is percent-encoded as it stands.
        pathConfig = pathConfig.replace("/storage/emulated/0/","")
        pathConfig = pathConfig.replace("/","%2F")

        val uri = Uri.parse(
            "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"
                .plus("/document/primary%3A")
                .plus(pathConfig)
        )

        // fromSingleUri does not check that the document exists, so callers test exists() before
        // writing; a null context throws NullPointerException here.
        return DocumentFile.fromSingleUri(context!!, uri)
    }

    /**
     * On the first call with backup lines present, this fills defaultCode and returns; once
     * defaultCode has entries, or when backUpList is empty, it launches setDefaultCodeCoroutine on
     * the IO dispatcher instead.
     */
    fun restoreBackup(context: Context) {

        if (defaultCode.isEmpty()) {
            if (backUpList.isNotEmpty()) {

                // Every backup line is tested against all twelve prefixes; when two lines share a
                // prefix the later one replaces the earlier in defaultCode, so the last match in
                // file order wins.
                for (item in backUpList) {
                    if (isIgLite()) {
                        if (item.startsWith(GamePaths.mobileScaleCommand)) {
                            // The resolution line is stored under resolutionLabels[0], the same
                            // key resolveResolutionCode reads back for option 0.
                            defaultCode.put(GamePaths.resolutionLabels[0], item)
                        }

                        if (item.startsWith(GamePaths.userQualityCommand)) {
                            defaultCode.put(GamePaths.userQualityKey.toString(), item)
                        }

                        if (item.startsWith(GamePaths.fpsLowCommand)) {
                            defaultCode.put(GamePaths.fpsLowKey, item)
                        }

                        if (item.startsWith(GamePaths.fpsMidCommand)) {
                            defaultCode.put(GamePaths.fpsMidKey, item)
                        }

                        if (item.startsWith(GamePaths.fpsHighCommand)) {
                            defaultCode.put(GamePaths.fpsHighKey, item)
                        }

                        if (item.startsWith(GamePaths.fpsHdrCommand)) {
                            defaultCode.put(GamePaths.fpsHdrKey, item)
                        }

                        if (item.startsWith(GamePaths.maxAnisotropyCommand)) {
                            defaultCode.put(GamePaths.maxAnisotropyKey, item)
                        }

                        if (item.startsWith(GamePaths.materialQualityCommand)) {
                            defaultCode.put(GamePaths.materialQualityKey, item)
                        }

                        if (item.startsWith(GamePaths.streamingPoolCommand)) {
                            defaultCode.put(GamePaths.streamingKey, item)
                        }

                        if (item.startsWith(GamePaths.particleLodCommand)) {
                            defaultCode.put(GamePaths.effectsQualityKey, item)
                        }

                        if (item.startsWith(GamePaths.userHdrCommand)) {
                            defaultCode.put(GamePaths.userHdrKey, item)
                        }

                        if (item.startsWith(GamePaths.acesStyleCommand)) {
                            defaultCode.put(GamePaths.acesStyleKey, item)
                        }

                    } else {

                        // The other packages' lines are matched against encodedSettingsD to O in
                        // the same order and stored under the same keys as the plain branch, so
                        // readers of defaultCode need not know which branch ran.
                        if (item.startsWith(GamePaths.encodedSettingsD)) {
                            defaultCode.put(GamePaths.resolutionLabels[0], item)
                        }

                        if (item.startsWith(GamePaths.encodedSettingsE)) {
                            defaultCode.put(GamePaths.userQualityKey.toString(), item)
                        }

                        if (item.startsWith(GamePaths.encodedSettingsF)) {
                            defaultCode.put(GamePaths.fpsLowKey, item)
                        }

                        if (item.startsWith(GamePaths.encodedSettingsG)) {
                            defaultCode.put(GamePaths.fpsMidKey, item)
                        }

                        if (item.startsWith(GamePaths.encodedSettingsH)) {
                            defaultCode.put(GamePaths.fpsHighKey, item)
                        }

                        if (item.startsWith(GamePaths.encodedSettingsI)) {
                            defaultCode.put(GamePaths.fpsHdrKey, item)
                        }

                        if (item.startsWith(GamePaths.encodedSettingsJ)) {
                            defaultCode.put(GamePaths.maxAnisotropyKey, item)
                        }

                        if (item.startsWith(GamePaths.encodedSettingsK)) {
                            defaultCode.put(GamePaths.materialQualityKey, item)
                        }

                        if (item.startsWith(GamePaths.encodedSettingsL)) {
                            defaultCode.put(GamePaths.streamingKey, item)
                        }

                        if (item.startsWith(GamePaths.encodedSettingsM)) {
                            defaultCode.put(GamePaths.effectsQualityKey, item)
                        }

                        if (item.startsWith(GamePaths.encodedSettingsN)) {
                            defaultCode.put(GamePaths.userHdrKey, item)
                        }

                        if (item.startsWith(GamePaths.encodedSettingsO)) {
                            defaultCode.put(GamePaths.acesStyleKey, item)
                        }

                    }
                }

                // Returning here skips the coroutine launch below, so a successful fill never also
                // runs setDefaultCodeCoroutine.
                return
            }
        }

        GlobalScope.launch(Dispatchers.IO) { setDefaultCodeCoroutine(context) }

    }

    /**
     * Copies the twelve values out of the map; a key that is absent leaves its value empty, and
     * writeUserCustomJob leaves that setting's lines untouched and appends nothing for it.
     */
    fun writeUserCustomText(context: Context, hashMap: HashMap<String, String>) {

        var resolution  = String()
        var dUserQuality  = String()
        var eFpsLow   = String()
        var fFpsMid   = String()
        var gFpsHigh  = String()
        var hHdr   = String()
        var iAnisotropy = String()
        var jMaterialQuality = String()
        var kStreamingPool = String()
        var lParticleLod = String()
        var mUserHDRSetting = String()
        var srgbEncode = String()

        hashMap.let {
            if (it.containsKey(GamePaths.resolutionKey)) {
                // toString on a present key with a null value gives the text "null", which is
                // non-empty and so would be written.
                resolution = it[GamePaths.resolutionKey].toString()
            }

            if (it.containsKey(GamePaths.userQualityKey.toString())) {
                dUserQuality = it[GamePaths.userQualityKey].toString()
            }

            if (it.containsKey(GamePaths.fpsLowKey)) {
                eFpsLow = it[GamePaths.fpsLowKey].toString()
            }

            if (it.containsKey(GamePaths.fpsMidKey)) {
                fFpsMid = it[GamePaths.fpsMidKey].toString()
            }

            if (it.containsKey(GamePaths.fpsHighKey)) {
                gFpsHigh = it[GamePaths.fpsHighKey].toString()
            }

            if (it.containsKey(GamePaths.fpsHdrKey)) {
                hHdr = it[GamePaths.fpsHdrKey].toString()
            }

            if (it.containsKey(GamePaths.maxAnisotropyKey)) {
                iAnisotropy = it[GamePaths.maxAnisotropyKey].toString()
            }

            if (it.containsKey(GamePaths.materialQualityKey)) {
                jMaterialQuality = it[GamePaths.materialQualityKey].toString()
            }

            if (it.containsKey(GamePaths.streamingKey)) {
                kStreamingPool = it[GamePaths.streamingKey].toString()
            }

            if (it.containsKey(GamePaths.effectsQualityKey)) {
                lParticleLod = it[GamePaths.effectsQualityKey].toString()
            }

            if (it.containsKey(GamePaths.userHdrKey)) {
                mUserHDRSetting = it[GamePaths.userHdrKey].toString()
            }

            if (it.containsKey(GamePaths.acesStyleKey)) {
                srgbEncode = it[GamePaths.acesStyleKey].toString()
            }
        }

        // Returns at once; success or failure is reported later on the main thread by
        // writeUserCustomJob. Each value is wrapped by ref, so none of the twelve elements is null
        // when the job starts.
        GlobalScope.launch { writeUserCustomJob(
            context,
            ref(resolution),
            ref(dUserQuality),
            ref(eFpsLow),
            ref(fFpsMid),
            ref(gFpsHigh),
            ref(hHdr),
            ref(iAnisotropy),
            ref(jMaterialQuality),
            ref(kStreamingPool),
            ref(lParticleLod),
            ref(mUserHDRSetting),
            ref(srgbEncode)
        ) }
    }

    /**
     * Builds the settings list a screen shows; each entry's items come from a label array in
     * GamePaths, and those labels are the strings the build and resolve methods later match
     * against.
     */
    fun buildGfxSettings(
        context: Context,
        isBeginnerMode: Boolean
    ): List<GfxSetting> {

        // Only mEasyGuide and mResolution set isShowTtile to false; all other entries keep
        // whatever GfxSetting sets by default. The two guide entries carry null item lists.
        val mEasyGuide = GfxSetting(
            context.getString(R.string.smooth),
            context.getString(R.string.smooth_info),
            GfxSetting.SMOOTH_SETTING,
            null
        ).apply { isShowTtile = false }

        val mEasyGuide1 = GfxSetting(
            context.getString(R.string.high_FPS),
            context.getString(R.string.high_FPS_info),
            GfxSetting.HIGH_SETTING,
            null
        )

        val mResolution = GfxSetting(
            context.getString(R.string.resolution),
            context.getString(R.string.resolution_info),
            GfxSetting.RESOLUTION,
            buildSettingItems(context, GamePaths.resolutionLabels)
        ).apply { isShowTtile = false }

        // Quality labels are resolved from string resources in the current locale, and
        // buildQualityCvars compares against context.getString of the same ids, so labels and
        // matching follow the same locale.
        val levelList = GamePaths.qualityLabelIds.map { context.getString(it) }

        val mQuality = GfxSetting(
            context.getString(R.string.graphics),
            context.getString(R.string.graphics_info),
            GfxSetting.GRAPHICS,
            levelList.mapIndexed { i, v -> GfxSettingItem(v, i, false) }
        )

        val mFPS = GfxSetting(
            context.getString(R.string.FPS),
            context.getString(R.string.FPS_info),
            GfxSetting.FPS,
            buildSettingItems(context, GamePaths.fpsOptions)
        )

        // Label arrays pair with resolve methods as follows: antiAliasOptions with resolveCpuCode,
        // materialQualityOptions with resolveRenderingCode, effectsQualityOptions with
        // resolveTextureCode and particleLodOptions with resolveEffectsCode.
        val mAntiAlising = GfxSetting(
            context.getString(R.string.antiAlising),
            context.getString(R.string.anti_alising_info),
            GfxSetting.ANTIALISING,
            buildSettingItems(context, GamePaths.antiAliasOptions)
        )

        val msrgb = GfxSetting(
            context.getString(R.string.styles),
            context.getString(R.string.styles_info),
            GfxSetting.STYLES,
            buildSettingItems(context, GamePaths.colorGradingOptions)
        )

        val mrendering = GfxSetting(
            context.getString(R.string.renderingQuality),
            context.getString(R.string.rendering_Quality_info),
            GfxSetting.RENDERING_QUALITY,
            buildSettingItems(context, GamePaths.materialQualityOptions)
        )


        val mtexture = GfxSetting(
            context.getString(R.string.textureQuality),
            context.getString(R.string.texture_Quality_info),
            GfxSetting.TEXTURE_QUALITY,
            buildSettingItems(context, GamePaths.effectsQualityOptions)
        )

        val meffects = GfxSetting(
            context.getString(R.string.effectsQuality),
            context.getString(R.string.effects_Quality_info),
            GfxSetting.EFFECTS_QUALITY,
            buildSettingItems(context, GamePaths.particleLodOptions)
        )

        // Order is fixed; a beginner on another package gets ten entries, while a non-beginner on
        // the lite package gets six, because that package drops the styles and texture entries.
        return mutableListOf<GfxSetting>().apply {
            if (isBeginnerMode) {
                add(mEasyGuide)
                add(mEasyGuide1)
            }
            add(mResolution)
            add(mQuality)
            add(mFPS)
            add(mAntiAlising)
            if (!isIgLite()) {
                add(msrgb)
            }
            add(mrendering)
            if (!isIgLite()) {
                add(mtexture)
            }
            add(meffects)
        }
    }

    /**
     * Each item's index is its position in the array, and none starts selected; ["a", "b"] gives
     * items ("a", 0, false) and ("b", 1, false).
     */
    fun buildSettingItems(context: Context, array: Array<String>): List<GfxSettingItem> {
        return array.mapIndexed { i, label -> GfxSettingItem(label, i, false) }
    }

    /**
     * Returns null for an empty selection, and an empty map for a label that is none of
     * fpsOptions[0] to [4]. Otherwise all four FPS keys are set, so the write replaces every FPS
     * line together.
     */
    fun buildFpsCvars(context: Context, selectedFps: String): HashMap<String, String>? {
        if (selectedFps.isEmpty()) return null
        val map = HashMap<String, String>()

        if (isIgLite()) {
            when (selectedFps) {
                GamePaths.fpsOptions[0] -> {
                    // Option 0 copies the backed-up lines; a key restoreBackup never filled
                    // becomes the text "null" through the string concatenation.
                    map[GamePaths.fpsLowKey] = defaultCode[GamePaths.fpsLowKey] + ""
                    map[GamePaths.fpsMidKey] = defaultCode[GamePaths.fpsMidKey] + ""
                    map[GamePaths.fpsHighKey] = defaultCode[GamePaths.fpsHighKey] + ""
                    map[GamePaths.fpsHdrKey] = defaultCode[GamePaths.fpsHdrKey] + ""
                }
                GamePaths.fpsOptions[1] -> {
                    // Options 1 to 4 set the same value on all four keys; option 2, for example,
                    // writes "...=40" to the low, mid, high and HDR lines alike.
                    map[GamePaths.fpsLowKey] = "+CVars=r.PUBGDeviceFPSLow=30"
                    map[GamePaths.fpsMidKey] = "+CVars=r.PUBGDeviceFPSMid=30"
                    map[GamePaths.fpsHighKey] = "+CVars=r.PUBGDeviceFPSHigh=30"
                    map[GamePaths.fpsHdrKey] = "+CVars=r.PUBGDeviceFPSHDR=30"
                }
                GamePaths.fpsOptions[2] -> {
                    map[GamePaths.fpsLowKey] = "+CVars=r.PUBGDeviceFPSLow=40"
                    map[GamePaths.fpsMidKey] = "+CVars=r.PUBGDeviceFPSMid=40"
                    map[GamePaths.fpsHighKey] = "+CVars=r.PUBGDeviceFPSHigh=40"
                    map[GamePaths.fpsHdrKey] = "+CVars=r.PUBGDeviceFPSHDR=40"
                }
                GamePaths.fpsOptions[3] -> {
                    map[GamePaths.fpsLowKey] = "+CVars=r.PUBGDeviceFPSLow=60"
                    map[GamePaths.fpsMidKey] = "+CVars=r.PUBGDeviceFPSMid=60"
                    map[GamePaths.fpsHighKey] = "+CVars=r.PUBGDeviceFPSHigh=60"
                    map[GamePaths.fpsHdrKey] = "+CVars=r.PUBGDeviceFPSHDR=60"
                }
                GamePaths.fpsOptions[4] -> {
                    map[GamePaths.fpsLowKey] = "+CVars=r.PUBGDeviceFPSLow=6"
                    map[GamePaths.fpsMidKey] = "+CVars=r.PUBGDeviceFPSMid=6"
                    map[GamePaths.fpsHighKey] = "+CVars=r.PUBGDeviceFPSHigh=6"
                    map[GamePaths.fpsHdrKey] = "+CVars=r.PUBGDeviceFPSHDR=6"
                }
            }
        } else {
            when (selectedFps) {
                // Same option layout as the lite branch, but the fixed lines are the encoded
                // forms, written to the file exactly as given.
                GamePaths.fpsOptions[0] -> {
                    map[GamePaths.fpsLowKey] = defaultCode[GamePaths.fpsLowKey] + ""
                    map[GamePaths.fpsMidKey] = defaultCode[GamePaths.fpsMidKey] + ""
                    map[GamePaths.fpsHighKey] = defaultCode[GamePaths.fpsHighKey] + ""
                    map[GamePaths.fpsHdrKey] = defaultCode[GamePaths.fpsHdrKey] + ""
                }
                GamePaths.fpsOptions[1] -> {
                    map[GamePaths.fpsLowKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444A49"
                    map[GamePaths.fpsMidKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444A49"
                    map[GamePaths.fpsHighKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444A49"
                    map[GamePaths.fpsHdrKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444A49"
                }

                GamePaths.fpsOptions[2] -> {
                    map[GamePaths.fpsLowKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444D49"
                    map[GamePaths.fpsMidKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444D49"
                    map[GamePaths.fpsHighKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444D49"
                    map[GamePaths.fpsHdrKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444D49"
                }

                GamePaths.fpsOptions[3] -> {
                    map[GamePaths.fpsLowKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444F49"
                    map[GamePaths.fpsMidKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444F49"
                    map[GamePaths.fpsHighKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444F49"
                    map[GamePaths.fpsHdrKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444F49"
                }

                GamePaths.fpsOptions[4] -> {
                    map[GamePaths.fpsLowKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444F"
                    map[GamePaths.fpsMidKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444F"
                    map[GamePaths.fpsHighKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444F"
                    map[GamePaths.fpsHdrKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444F"
                }
            }
        }
        return map
    }

    /**
     * Like buildFpsCvars, but the selection is compared with localized labels and userQualityKey
     * is set too, so each case fills five keys; empty input gives null, an unknown label an empty
     * map.
     */
    fun buildQualityCvars(context: Context, selectedQuality: String): HashMap<String, String>? {
        if (selectedQuality.isEmpty()) return null
        val map = HashMap<String, String>()

        if (isIgLite()) {
            when (selectedQuality) {
                context.getString(GamePaths.qualityLabelIds[0]) -> { // Default
                    map[GamePaths.userQualityKey] = defaultCode[GamePaths.userQualityKey] + ""
                    map[GamePaths.fpsLowKey] = defaultCode[GamePaths.fpsLowKey] + ""
                    map[GamePaths.fpsMidKey] = defaultCode[GamePaths.fpsMidKey] + ""
                    map[GamePaths.fpsHighKey] = defaultCode[GamePaths.fpsHighKey] + ""
                    map[GamePaths.fpsHdrKey] = defaultCode[GamePaths.fpsHdrKey] + ""
                }
                context.getString(GamePaths.qualityLabelIds[1]) -> {
                    // Labels 1 to 5 pair a quality value with FPS lines: label 1 gives quality 0
                    // at 30, label 2 quality 1 at 40, labels 3 and 4 both give quality 2 at 60,
                    // and label 5 gives quality 3 at 60.
                    map[GamePaths.userQualityKey] = "+CVars=r.UserQualitySetting=0"
                    map[GamePaths.fpsLowKey] = "+CVars=r.PUBGDeviceFPSLow=30"
                    map[GamePaths.fpsMidKey] = "+CVars=r.PUBGDeviceFPSMid=30"
                    map[GamePaths.fpsHighKey] = "+CVars=r.PUBGDeviceFPSHigh=30"
                    map[GamePaths.fpsHdrKey] = "+CVars=r.PUBGDeviceFPSHDR=30"
                }
                context.getString(GamePaths.qualityLabelIds[2]) -> {
                    map[GamePaths.userQualityKey] = "+CVars=r.UserQualitySetting=1"
                    map[GamePaths.fpsLowKey] = "+CVars=r.PUBGDeviceFPSLow=40"
                    map[GamePaths.fpsMidKey] = "+CVars=r.PUBGDeviceFPSMid=40"
                    map[GamePaths.fpsHighKey] = "+CVars=r.PUBGDeviceFPSHigh=40"
                    map[GamePaths.fpsHdrKey] = "+CVars=r.PUBGDeviceFPSHDR=40"
                }
                context.getString(GamePaths.qualityLabelIds[3]) -> {
                    map[GamePaths.userQualityKey] = "+CVars=r.UserQualitySetting=2"
                    map[GamePaths.fpsLowKey] = "+CVars=r.PUBGDeviceFPSLow=60"
                    map[GamePaths.fpsMidKey] = "+CVars=r.PUBGDeviceFPSMid=60"
                    map[GamePaths.fpsHighKey] = "+CVars=r.PUBGDeviceFPSHigh=60"
                    map[GamePaths.fpsHdrKey] = "+CVars=r.PUBGDeviceFPSHDR=60"
                }
                context.getString(GamePaths.qualityLabelIds[4]) -> {
                    map[GamePaths.userQualityKey] = "+CVars=r.UserQualitySetting=2"
                    map[GamePaths.fpsLowKey] = "+CVars=r.PUBGDeviceFPSLow=60"
                    map[GamePaths.fpsMidKey] = "+CVars=r.PUBGDeviceFPSMid=60"
                    map[GamePaths.fpsHighKey] = "+CVars=r.PUBGDeviceFPSHigh=60"
                    map[GamePaths.fpsHdrKey] = "+CVars=r.PUBGDeviceFPSHDR=60"
                }
                context.getString(GamePaths.qualityLabelIds[5]) -> {
                    map[GamePaths.userQualityKey] = "+CVars=r.UserQualitySetting=3"
                    map[GamePaths.fpsLowKey] = "+CVars=r.PUBGDeviceFPSLow=60"
                    map[GamePaths.fpsMidKey] = "+CVars=r.PUBGDeviceFPSMid=60"
                    map[GamePaths.fpsHighKey] = "+CVars=r.PUBGDeviceFPSHigh=60"
                    map[GamePaths.fpsHdrKey] = "+CVars=r.PUBGDeviceFPSHDR=60"
                }
            }
        } else {
            when (selectedQuality) {
                context.getString(GamePaths.qualityLabelIds[0]) -> { // Default
                    map[GamePaths.userQualityKey] = defaultCode[GamePaths.userQualityKey] + ""
                    map[GamePaths.fpsLowKey] = defaultCode[GamePaths.fpsLowKey] + ""
                    map[GamePaths.fpsMidKey] = defaultCode[GamePaths.fpsMidKey] + ""
                    map[GamePaths.fpsHighKey] = defaultCode[GamePaths.fpsHighKey] + ""
                    map[GamePaths.fpsHdrKey] = defaultCode[GamePaths.fpsHdrKey] + ""
                }
                context.getString(GamePaths.qualityLabelIds[1]) -> {
                    // The encoded branch keeps the same pattern: labels 3 and 4 hold identical
                    // lines, and the FPS lines for labels 1, 2 and 3 to 5 match buildFpsCvars
                    // options 1, 2 and 3.
                    map[GamePaths.userQualityKey] = "+CVars=0B572C0A1C0B280C1815100D002A1C0D0D10171E4449"
                    map[GamePaths.fpsLowKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444A49"
                    map[GamePaths.fpsMidKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444A49"
                    map[GamePaths.fpsHighKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444A49"
                    map[GamePaths.fpsHdrKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444A49"
                }
                context.getString(GamePaths.qualityLabelIds[2]) -> {
                    map[GamePaths.userQualityKey] = "+CVars=0B572C0A1C0B280C1815100D002A1C0D0D10171E4448"
                    map[GamePaths.fpsLowKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444D49"
                    map[GamePaths.fpsMidKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444D49"
                    map[GamePaths.fpsHighKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444D49"
                    map[GamePaths.fpsHdrKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444D49"
                }
                context.getString(GamePaths.qualityLabelIds[3]) -> {
                    map[GamePaths.userQualityKey] = "+CVars=0B572C0A1C0B280C1815100D002A1C0D0D10171E444B"
                    map[GamePaths.fpsLowKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444F49"
                    map[GamePaths.fpsMidKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444F49"
                    map[GamePaths.fpsHighKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444F49"
                    map[GamePaths.fpsHdrKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444F49"
                }
                context.getString(GamePaths.qualityLabelIds[4]) -> {
                    map[GamePaths.userQualityKey] = "+CVars=0B572C0A1C0B280C1815100D002A1C0D0D10171E444B"
                    map[GamePaths.fpsLowKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444F49"
                    map[GamePaths.fpsMidKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444F49"
                    map[GamePaths.fpsHighKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444F49"
                    map[GamePaths.fpsHdrKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444F49"
                }
                context.getString(GamePaths.qualityLabelIds[5]) -> {
                    map[GamePaths.userQualityKey] = "+CVars=0B572C0A1C0B280C1815100D002A1C0D0D10171E444A"
                    map[GamePaths.fpsLowKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E444F49"
                    map[GamePaths.fpsMidKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D444F49"
                    map[GamePaths.fpsHighKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11444F49"
                    map[GamePaths.fpsHdrKey] = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B444F49"
                }
            }
        }
        return map
    }

    /**
     * Sets the style and HDR keys together for every option; empty input gives null and a label
     * outside colorGradingOptions[0] to [5] an empty map.
     */
    fun buildStyleCvars(context: Context, selectedOption: String): HashMap<String, String>? {
        if (selectedOption.isEmpty()) return null
        val map = HashMap<String, String>()

        if (isIgLite()) {
            when (selectedOption) {
                GamePaths.colorGradingOptions[0] -> {
                    // Option 0 uses the backed-up pair only when both lines are non-empty
                    // (TextUtils.isEmpty counts null as empty); otherwise it falls back to the
                    // same lines as option 1.
                    if (!TextUtils.isEmpty(defaultCode[GamePaths.acesStyleKey]) &&
                        !TextUtils.isEmpty(defaultCode[GamePaths.userHdrKey])
                    ) {
                        map[GamePaths.acesStyleKey] = defaultCode[GamePaths.acesStyleKey].orEmpty()
                        map[GamePaths.userHdrKey] = defaultCode[GamePaths.userHdrKey].orEmpty()
                    } else {
                        map[GamePaths.acesStyleKey] = "+CVars=r.ACESStyle=1"
                        map[GamePaths.userHdrKey] = "+CVars=r.UserHDRSetting=1"
                    }
                }
                GamePaths.colorGradingOptions[1] -> {
                    map[GamePaths.acesStyleKey] = "+CVars=r.ACESStyle=1"
                    map[GamePaths.userHdrKey] = "+CVars=r.UserHDRSetting=1"
                }
                GamePaths.colorGradingOptions[2] -> {
                    map[GamePaths.acesStyleKey] = "+CVars=r.ACESStyle=2"
                    map[GamePaths.userHdrKey] = "+CVars=r.UserHDRSetting=2"
                }
                GamePaths.colorGradingOptions[3] -> {
                    map[GamePaths.acesStyleKey] = "+CVars=r.ACESStyle=3"
                    map[GamePaths.userHdrKey] = "+CVars=r.UserHDRSetting=3"
                }
                GamePaths.colorGradingOptions[4] -> {
                    map[GamePaths.acesStyleKey] = "+CVars=r.ACESStyle=4"
                    map[GamePaths.userHdrKey] = "+CVars=r.UserHDRSetting=4"
                }
                GamePaths.colorGradingOptions[5] -> {
                    // Option 5 writes value 6 to both lines, not 5, so the option index and the
                    // written value differ here.
                    map[GamePaths.acesStyleKey] = "+CVars=r.ACESStyle=6"
                    map[GamePaths.userHdrKey] = "+CVars=r.UserHDRSetting=6"
                }
            }
        } else {
            when (selectedOption) {
                GamePaths.colorGradingOptions[0] -> {
                    if (!TextUtils.isEmpty(defaultCode[GamePaths.acesStyleKey]) &&
                        !TextUtils.isEmpty(defaultCode[GamePaths.userHdrKey])
                    ) {
                        map[GamePaths.acesStyleKey] = defaultCode[GamePaths.acesStyleKey].orEmpty()
                        map[GamePaths.userHdrKey] = defaultCode[GamePaths.userHdrKey].orEmpty()
                    } else {
                        map[GamePaths.acesStyleKey] = "+CVars=0B57383A3C2A2A0D00151C4448"
                        map[GamePaths.userHdrKey] = "+CVars=0B572C0A1C0B313D2B2A1C0D0D10171E4448"
                    }
                }
                GamePaths.colorGradingOptions[1] -> {
                    map[GamePaths.acesStyleKey] = "+CVars=0B57383A3C2A2A0D00151C4448"
                    map[GamePaths.userHdrKey] = "+CVars=0B572C0A1C0B313D2B2A1C0D0D10171E4448"
                }
                GamePaths.colorGradingOptions[2] -> {
                    map[GamePaths.acesStyleKey] = "+CVars=0B57383A3C2A2A0D00151C444B"
                    map[GamePaths.userHdrKey] = "+CVars=0B572C0A1C0B313D2B2A1C0D0D10171E444B"
                }
                GamePaths.colorGradingOptions[3] -> {
                    map[GamePaths.acesStyleKey] = "+CVars=0B57383A3C2A2A0D00151C444A"
                    map[GamePaths.userHdrKey] = "+CVars=0B572C0A1C0B313D2B2A1C0D0D10171E444A"
                }
                GamePaths.colorGradingOptions[4] -> {
                    map[GamePaths.acesStyleKey] = "+CVars=0B57383A3C2A2A0D00151C444D"
                    map[GamePaths.userHdrKey] = "+CVars=0B572C0A1C0B313D2B2A1C0D0D10171E444D"
                }
                GamePaths.colorGradingOptions[5] -> {
                    map[GamePaths.acesStyleKey] = "+CVars=0B57383A3C2A2A0D00151C444F"
                    map[GamePaths.userHdrKey] = "+CVars=0B572C0A1C0B313D2B2A1C0D0D10171E444F"
                }
            }
        }
        return map
    }

    /**
     * Option 0 returns the backed-up resolution line; any other label is looked up in
     * resolutionEncodedSettings, and on the lite package that result is replaced by the lookup in
     * resolutionScaleCommands.
     */
    fun resolveResolutionCode(selectedOption: String): String {
        return when (selectedOption) {
            GamePaths.resolutionLabels[0] -> defaultCode[GamePaths.resolutionLabels[0]] + ""
            else -> {
                // A label missing from the map gives the text "null" rather than an empty string,
                // because a null map value is concatenated with "".
                var code = GamePaths.resolutionEncodedSettings[selectedOption] + ""
                if (isIgLite()) code = GamePaths.resolutionScaleCommands[selectedOption] + ""
                if (code.isEmpty()) "" else code
            }
        }
    }

    /**
     * Follows the same lookup as resolveResolutionCode, with antiAliasEncodedSettings for most
     * packages and anisotropyCommands for the lite package.
     */
    fun resolveCpuCode(selectedOption: String): String {
        return when (selectedOption) {
            // Option 0 returns the line restoreBackup kept under the setting's key, or the text
            // "null" if that key is absent.
            GamePaths.antiAliasOptions[0] -> defaultCode[GamePaths.maxAnisotropyKey] + ""
            else -> {
                var code = GamePaths.antiAliasEncodedSettings[selectedOption] + ""
                if (isIgLite()) code = GamePaths.anisotropyCommands[selectedOption] + ""
                if (code.isEmpty()) "" else code
            }
        }
    }

    /**
     * Option 0 returns the backed-up material-quality line; other labels come from
     * materialEncodedSettings, or from materialQualityCommands on the lite package.
     */
    fun resolveRenderingCode(selectedOption: String): String {
        return when (selectedOption) {
            GamePaths.materialQualityOptions[0] -> defaultCode[GamePaths.materialQualityKey] + ""
            else -> {
                var code = GamePaths.materialEncodedSettings[selectedOption] + ""
                if (isIgLite()) code = GamePaths.materialQualityCommands[selectedOption] + ""
                if (code.isEmpty()) "" else code
            }
        }
    }

    /**
     * Option 0 returns the backed-up line stored under streamingKey, so this texture setting
     * writes the streaming-pool command; other labels use effectsEncodedSettings or
     * streamingPoolCommands.
     */
    fun resolveTextureCode(selectedOption: String): String {
        return when (selectedOption) {
            GamePaths.effectsQualityOptions[0] -> defaultCode[GamePaths.streamingKey] + ""
            else -> {
                var code = GamePaths.effectsEncodedSettings[selectedOption] + ""
                if (isIgLite()) code = GamePaths.streamingPoolCommands[selectedOption] + ""
                if (code.isEmpty()) "" else code
            }
        }
    }

    /**
     * Option 0 returns the line restoreBackup stored under effectsQualityKey, which it took from
     * the particle-LOD prefix; other labels use particleEncodedSettings or particleLodCommands.
     */
    fun resolveEffectsCode(selectedOption: String): String {
        return when (selectedOption) {
            GamePaths.particleLodOptions[0] -> defaultCode[GamePaths.effectsQualityKey] + ""
            else -> {
                var code = GamePaths.particleEncodedSettings[selectedOption] + ""
                if (isIgLite()) code = GamePaths.particleLodCommands[selectedOption] + ""
                if (code.isEmpty()) "" else code
            }
        }
    }

    /**
     * Compares names exactly and with case, unlike isPackageInstalled, so "COM.X" does not match
     * "com.x"; null or empty input returns false.
     */
    fun isSupportedPackage(context: Context, packagename: String?): Boolean {
        if (packagename.isNullOrEmpty()) return false
        val knowngames = GamePaths.supportedPackages
        for (item in knowngames) {
            if (item == packagename) {
                return true
            }
        }
        return false
    }

    /**
     * Reads GamePaths.packageName, which loadGameConfig sets, so the answer can change between
     * restoreBackup and a later write if another package is loaded in between.
     */
    fun isIgLite(): Boolean  {
        return GamePaths.packageName == "com.tencent.iglite"
    }



}

/**
 * Reads the game's UserCustom.ini: through the Android/data tree grant from API 30, by its path
 * below that.
 */
suspend fun PubgTool.readUserCustomTask(context: Context) =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ReadUserCustomSdk29Task(this, context)()
    else ReadUserCustomTask(this, context)()

/**
 * Wraps a string in a mutable holder; writeUserCustomJob dereferences each holder's element with
 * !!, which holds here because writeUserCustomText passes only non-null strings.
 */
private fun ref(value: String) = Ref.ObjectRef<String?>().apply { element = value }

/**
 * Runs on the IO dispatcher in three phases: replace matching lines in userCustomList, append
 * values no line took, then write userCustomList followed by backUpList to the config file.
 */
suspend fun PubgTool.writeUserCustomJob(
    context: Context,
    scaleConfigCommand: Ref.ObjectRef<String?>,
    userQualityCommand: Ref.ObjectRef<String?>,
    fpsLow: Ref.ObjectRef<String?>,
    fpsMid: Ref.ObjectRef<String?>,
    fpsHigh: Ref.ObjectRef<String?>,
    fpsHdr: Ref.ObjectRef<String?>,
    customMaxAnisotropy: Ref.ObjectRef<String?>,
    customMaterialQuality: Ref.ObjectRef<String?>,
    customStreamingPool: Ref.ObjectRef<String?>,
    customParticleLod: Ref.ObjectRef<String?>,
    customHdr: Ref.ObjectRef<String?>,
    customMotherEarth: Ref.ObjectRef<String?>
) = withContext(Dispatchers.IO) {
    // Any exception in the phases, including a failed cast, a null from !! or an I/O error, is
    // printed and reported through writeUserCustomSecondCoroutine on the main thread.
    try {
        // A for-in loop gives no index, so count tracks the position; set replaces an element
        // without changing the list size, so an ArrayList's iterator does not throw
        // ConcurrentModificationException here.
        var count = 0

        // Replace matching commands with the user's custom values
        for (commandItem in userCustomList) {
            // Every one of the twelve checks runs against the original line; when a line contains
            // several markers, the last matching check decides what replaces it. An empty value
            // leaves the line as it was.
            if (isIgLite()) {
                if (!scaleConfigCommand.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.mobileScaleCommand)
                ) {
                    userCustomList[count] = scaleConfigCommand.element!!
                }

                if (!userQualityCommand.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.userQualityCommand)
                ) {
                    userCustomList[count] = userQualityCommand.element!!
                }

                if (!fpsLow.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.fpsLowCommand)
                ) {
                    userCustomList[count] = fpsLow.element!!
                }

                if (!fpsMid.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.fpsMidCommand)
                ) {
                    userCustomList[count] = fpsMid.element!!
                }

                if (!fpsHigh.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.fpsHighCommand)
                ) {
                    userCustomList[count] = fpsHigh.element!!
                }

                if (!fpsHdr.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.fpsHdrCommand)
                ) {
                    userCustomList[count] = fpsHdr.element!!
                }

                if (!customMaxAnisotropy.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.maxAnisotropyCommand)
                ) {
                    userCustomList[count] = customMaxAnisotropy.element!!
                }

                if (!customMaterialQuality.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.materialQualityCommand)
                ) {
                    userCustomList[count] = customMaterialQuality.element!!
                }

                if (!customStreamingPool.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.streamingPoolCommand)
                ) {
                    userCustomList[count] = customStreamingPool.element!!
                }

                if (!customParticleLod.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.particleLodCommand)
                ) {
                    userCustomList[count] = customParticleLod.element!!
                }

                if (!customHdr.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.userHdrCommand)
                ) {
                    userCustomList[count] = customHdr.element!!
                }

                if (!customMotherEarth.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.acesStyleCommand)
                ) {
                    userCustomList[count] = customMotherEarth.element!!
                }

            } else {
                // The other packages use the same twelve checks against the encoded markers
                // encodedSettingsD to O. Matching here uses contains, while restoreBackup used
                // startsWith.
                if (!scaleConfigCommand.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.encodedSettingsD)
                ) {
                    userCustomList[count] = scaleConfigCommand.element!!
                }

                if (!userQualityCommand.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.encodedSettingsE)
                ) {
                    userCustomList[count] = userQualityCommand.element!!
                }

                if (!fpsLow.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.encodedSettingsF)
                ) {
                    userCustomList[count] = fpsLow.element!!
                }

                if (!fpsMid.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.encodedSettingsG)
                ) {
                    userCustomList[count] = fpsMid.element!!
                }

                if (!fpsHigh.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.encodedSettingsH)
                ) {
                    userCustomList[count] = fpsHigh.element!!
                }

                if (!fpsHdr.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.encodedSettingsI)
                ) {
                    userCustomList[count] = fpsHdr.element!!
                }

                if (!customMaxAnisotropy.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.encodedSettingsJ)
                ) {
                    userCustomList[count] = customMaxAnisotropy.element!!
                }

                if (!customMaterialQuality.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.encodedSettingsK)
                ) {
                    userCustomList[count] = customMaterialQuality.element!!
                }

                if (!customStreamingPool.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.encodedSettingsL)
                ) {
                    userCustomList[count] = customStreamingPool.element!!
                }

                if (!customParticleLod.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.encodedSettingsM)
                ) {
                    userCustomList[count] = customParticleLod.element!!
                }

                if (!customHdr.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.encodedSettingsN)
                ) {
                    userCustomList[count] = customHdr.element!!
                }

                if (!customMotherEarth.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.encodedSettingsO)
                ) {
                    userCustomList[count] = customMotherEarth.element!!
                }
            }

            // Advances for every line, matched or not, so count stays equal to the index of
            // commandItem.
            count++
        }

        // Append the custom commands that are not in the list yet
        if (!scaleConfigCommand.element!!.isEmpty() &&
            !userCustomList.contains(scaleConfigCommand.element!!)
        ) {
            userCustomList.add(scaleConfigCommand.element!!)
        }

        // Each non-empty value is appended only when no whole line equals it; for example ["A",
        // "B"] with fpsLow "X" and no line carrying the FPS marker ends as ["A", "B", "X"]. A
        // value that replaced a line above is already present and is not added twice.
        if (!userQualityCommand.element!!.isEmpty() &&
            !userCustomList.contains(userQualityCommand.element!!)
        ) {
            userCustomList.add(userQualityCommand.element!!)
        }

        if (!fpsLow.element!!.isEmpty() &&
            !userCustomList.contains(fpsLow.element!!)
        ) {
            userCustomList.add(fpsLow.element!!)
        }

        if (!fpsMid.element!!.isEmpty() &&
            !userCustomList.contains(fpsMid.element!!)
        ) {
            userCustomList.add(fpsMid.element!!)
        }

        if (!fpsHigh.element!!.isEmpty() &&
            !userCustomList.contains(fpsHigh.element!!)
        ) {
            userCustomList.add(fpsHigh.element!!)
        }

        if (!fpsHdr.element!!.isEmpty() &&
            !userCustomList.contains(fpsHdr.element!!)
        ) {
            userCustomList.add(fpsHdr.element!!)
        }

        if (!customMaxAnisotropy.element!!.isEmpty() &&
            !userCustomList.contains(customMaxAnisotropy.element!!)
        ) {
            userCustomList.add(customMaxAnisotropy.element!!)
        }

        if (!customMaterialQuality.element!!.isEmpty() &&
            !userCustomList.contains(customMaterialQuality.element!!)
        ) {
            userCustomList.add(customMaterialQuality.element!!)
        }

        if (!customStreamingPool.element!!.isEmpty() &&
            !userCustomList.contains(customStreamingPool.element!!)
        ) {
            userCustomList.add(customStreamingPool.element!!)
        }

        if (!customParticleLod.element!!.isEmpty() &&
            !userCustomList.contains(customParticleLod.element!!)
        ) {
            userCustomList.add(customParticleLod.element!!)
        }

        if (!customHdr.element!!.isEmpty() &&
            !userCustomList.contains(customHdr.element!!)
        ) {
            userCustomList.add(customHdr.element!!)
        }

        if (!customMotherEarth.element!!.isEmpty() &&
            !userCustomList.contains(customMotherEarth.element!!)
        ) {
            userCustomList.add(customMotherEarth.element!!)
        }

        // Each line is followed by CRLF, and backUpList comes after userCustomList; ["a"] and
        // ["b"] give "a\r\nb\r\n". backUpList itself is not changed, so every write puts its lines
        // back after the edited ones.
        val bufferedCommand = StringBuffer()

        for (k in userCustomList) {
            bufferedCommand.append(k)
            bufferedCommand.append("\r\n")
        }

        for (k in backUpList) {
            bufferedCommand.append(k)
            bufferedCommand.append("\r\n")
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The cast throws when buildDocumentFile returns null, which lands in the catch block.
            val documentFile = buildDocumentFile(context, GraphicsConfig.configPath) as DocumentFile
            // When the document does not exist nothing is written, yet the preference save and the
            // success callback below still run.
            if (documentFile.exists()) {
                // openOutputStream's result is cast to FileOutputStream; a provider that returns
                // another stream type causes a ClassCastException, handled by the catch.
                val fileDescriptor = context.contentResolver.openOutputStream(
                    documentFile.uri
                ) as FileOutputStream

                fileDescriptor.write(bufferedCommand.toString().toByteArray())

                fileDescriptor.close()
            }
        } else {
            val commandFile = File(GraphicsConfig.configPath)
            // Below API 30 the file is written directly; writeText replaces the whole content as
            // UTF-8 and creates the file when it is absent.
            commandFile.writeText(bufferedCommand.toString())
        }

        // Stores the list's toString form, such as "[a, b]", not the CRLF text written to the
        // file.
        CyvoLioPreference.saveChangeSetting(userCustomList.toString())

        // Success is reported on the main thread, after both the file write and the preference
        // save.
        withContext(Dispatchers.Main) {
            writeUserCustomFirstCoroutine()
        }

    } catch (e: Exception) {
        e.printStackTrace()
        withContext(Dispatchers.Main) {
            writeUserCustomSecondCoroutine()
        }
    }

}
