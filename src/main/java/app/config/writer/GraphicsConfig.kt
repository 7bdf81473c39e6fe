/*
 * Holds the fixed tables that a graphics-settings writer uses to build lines for the game's
 * UserCustom.ini: option labels, plain "+CVars=r.<name>=" prefixes, key names, and maps from a
 * chosen label to a finished command line. Each value map is keyed by entries of its matching
 * option array, so callers look up the exact label the user picked. Index 0, "Default", is in no
 * map, so looking it up returns null. packageName is the only mutable state. defaultKey and
 * versionName read it on every access, but configPath is computed once when the object initializes
 * and does not follow later changes.
 */
package app.config.writer

import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

/**
 * Constants describing the graphics tweaks written into the game's UserCustom.ini.
 */
typealias GamePaths = GraphicsConfig

object GraphicsConfig {
    /** Package of the targeted game. */
    var packageName: String = "com.tencent.ig"

    /**
     * supportedPackages returns this same array instance, so a write to an element is seen through
     * both names.
     */
    val knownPackageNames: Array<String> = arrayOf("com.tencent.ig", "com.tencent.iglite")

    /** Path of the game's UserCustom.ini, built from the package name at start-up. */
    var configPath: String = "/storage/emulated/0/Android/data/" + packageName + "/files/UE4Game/" +
        "ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/UserCustom.ini"

    /**
     * Six Android string resource IDs. No map in this object is keyed by them.
     */
    val qualityLabelIds = arrayOf(
        R.string.ordinary_defalut,
        R.string.ordinary_and_fluent,
        R.string.equilibrium,
        R.string.high_definition,
        R.string.full_HD,
        R.string.UHD
    )

    /**
     * fpsOptions and colorGradingOptions are labels only. No map here turns them into commands,
     * even though fps and ACESStyle command prefixes exist below.
     */
    val fpsOptions = arrayOf(
        "Default",
        "30FPS",
        "40FPS",
        "60FPS",
        "90FPS(if supported)"
    )

    val antiAliasOptions = arrayOf(
        "Default",
        "Disable",
        "2X",
        "4X"
    )

    val colorGradingOptions = arrayOf(
        "Default",
        "Classic",
        "Colorful",
        "Realistic",
        "Soft",
        "Movie"
    )

    val materialQualityOptions = arrayOf(
        "Default",
        "Low",
        "Medium",
        "High",
    )

    val effectsQualityOptions = arrayOf(
        "Default",
        "Low",
        "Medium",
        "High",
        "Ultra"
    )

    val particleLodOptions = arrayOf(
        "Default",
        "Low",
        "Medium",
        "High",
    )

    /**
     * Eleven labels. Both resolution maps cover only indices 1 to 10. For example, index 4,
     * "1280HD", maps to "+CVars=r.MobileContentScaleFactor=1".
     */
    val resolutionLabels = arrayOf(
        "Default",
        "768x432",
        "960x540",
        "1024x576",
        "1280HD",
        "1366x768",
        "1440(HD+)",
        "1600x900",
        "1920x1080",
        "2160x1080(FHD+)",
        "2560x1440"
    )

    /** Encoded command prefixes. */
    val encodedSettingsD = "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B"
    val encodedSettingsE = "+CVars=0B572C0A1C0B280C1815100D002A1C0D0D10171E"
    val encodedSettingsF = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A35160E"
    val encodedSettingsG = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A34101D"
    val encodedSettingsH = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A31101E11"
    val encodedSettingsI = "+CVars=0B57292C3B3E3D1C0F101A1C3F292A313D2B"
    /**
     * Apart from the "+CVars=" text, encodedSettingsD, J, K, L and M are exact leading text of the
     * values in the resolution, anti-alias, material, effects and particle encoded maps. Each map
     * value appends its own suffix per option.
     */
    val encodedSettingsJ = "+CVars=0B573418013817100A160D0B160900"
    val encodedSettingsK = "+CVars=0B5734180D1C0B101815280C1815100D00351C0F1C15"
    val encodedSettingsL = "+CVars=0B572A0D0B1C181410171E57291616152A10031C444"
    val encodedSettingsM = "+CVars=0B5729180B0D101A151C35363D3B10180"
    val encodedSettingsN = "+CVars=0B572C0A1C0B313D2B2A1C0D0D10171E"
    val encodedSettingsO = "+CVars=0B57383A3C2A2A0D00151"

    /** Plain CVar command prefixes. */
    val mobileScaleCommand = "+CVars=r.MobileContentScaleFactor="
    /**
     * Each prefix in this group is "+CVars=r." plus a name plus "=". A value is appended by string
     * templates in the maps below.
     */
    val userQualityCommand = "+CVars=r.UserQualitySetting="
    val fpsLowCommand = "+CVars=r.PUBGDeviceFPSLow="
    val fpsMidCommand = "+CVars=r.PUBGDeviceFPSMid="
    val fpsHighCommand = "+CVars=r.PUBGDeviceFPSHigh="
    val fpsHdrCommand = "+CVars=r.PUBGDeviceFPSHDR="
    val maxAnisotropyCommand = "+CVars=r.MaxAnisotropy="
    val materialQualityCommand = "+CVars=r.MaterialQualityLevel="
    /**
     * This prefix is the one whose name differs from its key: streamingKey is only "Streaming",
     * while the command ends in ".PoolSize=".
     */
    val streamingPoolCommand = "+CVars=r.Streaming.PoolSize="
    val particleLodCommand = "+CVars=r.ParticleLODBias="
    val userHdrCommand = "+CVars=r.UserHDRSetting="
    val acesStyleCommand = "+CVars=r.ACESStyle="

    /** Encoded commands keyed by resolution label. */
    val resolutionEncodedSettings = mapOf(
        resolutionLabels[1] to "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4449574F49",
        resolutionLabels[2] to "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4449574E4C",
        resolutionLabels[3] to "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4449574149",
        resolutionLabels[4] to "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4448",
        resolutionLabels[5] to "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4448574B49",
        resolutionLabels[6] to "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4448574A49",
        resolutionLabels[7] to "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4448574A4C",
        resolutionLabels[8] to "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4448574A4C",
        resolutionLabels[9] to "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4448574D49",
        resolutionLabels[10] to "+CVars=0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B4448574D40"
    )

    /** Content scale commands keyed by resolution label. */
    val resolutionScaleCommands = mapOf(
        resolutionLabels[1] to "${mobileScaleCommand}0.60",
        resolutionLabels[2] to "${mobileScaleCommand}0.75",
        resolutionLabels[3] to "${mobileScaleCommand}0.80",
        resolutionLabels[4] to "${mobileScaleCommand}1",
        resolutionLabels[5] to "${mobileScaleCommand}1.20",
        resolutionLabels[6] to "${mobileScaleCommand}1.30",
        resolutionLabels[7] to "${mobileScaleCommand}1.35",
        resolutionLabels[8] to "${mobileScaleCommand}1.40",
        resolutionLabels[9] to "${mobileScaleCommand}1.44",
        resolutionLabels[10] to "${mobileScaleCommand}1.49"
    )

    /** Setting key names. */
    val mobileScaleKey = "MobileContentScaleFactor"
    /**
     * For most keys, the matching prefix above is "+CVars=r." + key + "=": fpsLowKey
     * "PUBGDeviceFPSLow" gives fpsLowCommand. streamingKey and effectsQualityKey have no exact
     * partner of that form.
     */
    val userQualityKey = "UserQualitySetting"
    val fpsLowKey = "PUBGDeviceFPSLow"
    val fpsMidKey = "PUBGDeviceFPSMid"
    val fpsHighKey = "PUBGDeviceFPSHigh"
    val fpsHdrKey = "PUBGDeviceFPSHDR"
    val maxAnisotropyKey = "MaxAnisotropy"
    val materialQualityKey = "MaterialQualityLevel"
    val streamingKey = "Streaming"
    @JvmField val effectsQualityKey = "effectsQuality"
    val acesStyleKey = "ACESStyle"
    val userHdrKey = "UserHDRSetting"

    /** The same keys under the names the screens build their maps with (GfxSaveCallback, GfxPrepositionCallback). */
    @JvmField val resolutionKey = mobileScaleKey
    /**
     * Each alias holds the same String as its source key, assigned during object initialization. A
     * lookup by alias and one by source key therefore hit the same map entry.
     */
    @JvmField val pictureKey1 = userQualityKey
    @JvmField val pictureKey2 = fpsLowKey
    @JvmField val pictureKey3 = fpsMidKey
    @JvmField val pictureKey4 = fpsHighKey
    @JvmField val pictureKey5 = fpsHdrKey
    @JvmField val frameKey1 = acesStyleKey
    @JvmField val frameKey2 = userHdrKey
    @JvmField val antiAliasKey = maxAnisotropyKey
    @JvmField val renderingQualityKey = materialQualityKey
    @JvmField val textureQualityKey = streamingKey

    /** The game the settings are for: the package, which also names its saved profile. */
    val defaultKey: String get() = packageName
    /**
     * A getter evaluated on each read, so this tracks packageName after it changes, unlike
     * configPath.
     */
    val versionName: String get() = packageName
    val supportedPackages: Array<String> get() = knownPackageNames

    /**
     * Keys are the antiAliasOptions strings, so a caller's label must match them character for
     * character.
     */
    val antiAliasEncodedSettings = mapOf(
        antiAliasOptions[1] to "+CVars=0B573418013817100A160D0B1609004448",
        antiAliasOptions[2] to "+CVars=0B573418013817100A160D0B160900444B",
        antiAliasOptions[3] to "+CVars=0B573418013817100A160D0B160900444D"
    )

    /**
     * Uses the same labels as antiAliasEncodedSettings: "Disable" yields
     * "+CVars=r.MaxAnisotropy=1", "2X" yields "…=2" and "4X" yields "…=4".
     */
    val anisotropyCommands = mapOf(
        antiAliasOptions[1] to "${maxAnisotropyCommand}1",
        antiAliasOptions[2] to "${maxAnisotropyCommand}2",
        antiAliasOptions[3] to "${maxAnisotropyCommand}4"
    )

    /**
     * Keyed by materialQualityOptions indices 1 to 3; "Default" has no entry.
     */
    val materialEncodedSettings = mapOf(
        materialQualityOptions[1] to "+CVars=0B5734180D1C0B101815280C1815100D00351C0F1C154449",
        materialQualityOptions[2] to "+CVars=0B5734180D1C0B101815280C1815100D00351C0F1C15444B",
        materialQualityOptions[3] to "+CVars=0B5734180D1C0B101815280C1815100D00351C0F1C154448"
    )

    /**
     * "Low" yields "+CVars=r.MaterialQualityLevel=0", "Medium" yields "…=2" and "High" yields
     * "…=1".
     */
    val materialQualityCommands = mapOf(
        materialQualityOptions[1] to "${materialQualityCommand}0",
        materialQualityOptions[2] to "${materialQualityCommand}2",
        materialQualityOptions[3] to "${materialQualityCommand}1"
    )

    /**
     * Four entries, one per effectsQualityOptions label after "Default", up to "Ultra".
     */
    val effectsEncodedSettings = mapOf(
        effectsQualityOptions[1] to "+CVars=0B572A0D0B1C181410171E57291616152A10031C44484C49",
        effectsQualityOptions[2] to "+CVars=0B572A0D0B1C181410171E57291616152A10031C444B4949",
        effectsQualityOptions[3] to "+CVars=0B572A0D0B1C181410171E57291616152A10031C444B4C49",
        effectsQualityOptions[4] to "+CVars=0B572A0D0B1C181410171E57291616152A10031C444A4949"
    )

    /**
     * Keyed by effectsQualityOptions, not a list of its own. "Low" yields
     * "+CVars=r.Streaming.PoolSize=150", and each label further down the list adds 50, reaching
     * 300 for "Ultra".
     */
    val streamingPoolCommands = mapOf(
        effectsQualityOptions[1] to "${streamingPoolCommand}150",
        effectsQualityOptions[2] to "${streamingPoolCommand}200",
        effectsQualityOptions[3] to "${streamingPoolCommand}250",
        effectsQualityOptions[4] to "${streamingPoolCommand}300"
    )

    /**
     * Keyed by particleLodOptions indices 1 to 3; each value ends in a different suffix.
     */
    val particleEncodedSettings = mapOf(
        particleLodOptions[1] to "+CVars=0B5729180B0D101A151C35363D3B10180A444B",
        particleLodOptions[2] to "+CVars=0B5729180B0D101A151C35363D3B10180A4448",
        particleLodOptions[3] to "+CVars=0B5729180B0D101A151C35363D3B10180A4449"
    )

    /**
     * The number falls as the label rises: "Low" yields "+CVars=r.ParticleLODBias=2", "Medium"
     * yields "…=1" and "High" yields "…=0".
     */
    val particleLodCommands = mapOf(
        particleLodOptions[1] to "${particleLodCommand}2",
        particleLodOptions[2] to "${particleLodCommand}1",
        particleLodOptions[3] to "${particleLodCommand}0"
    )
}
