package app.config.writer

import android.content.Context
import android.os.Build
import app.cyvolio.preference.CyvoLioPreference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * Every Ref must hold a non-null element, or the `!!` reads throw and the catch block reports
 * failure. An empty element means "leave unchanged": it neither replaces nor appends a line.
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
    try {
        // Index of commandItem, kept by hand so the loop can replace entries with set-by-index. It
        // never adds or removes while iterating.
        var count = 0

        // Replace matching commands with the user's custom values
        for (commandItem in userCustomList) {
            // Both branches apply the same inputs in the same order. Only the substring each input
            // is matched against differs.
            if (isIgLite()) {
                if (!scaleConfigCommand.element!!.isEmpty() &&
                    commandItem.contains(GraphicsConfig.mobileScaleCommand)
                ) {
                    // commandItem keeps the line as it was when this iteration began, so later
                    // checks still test the original text. If several keys match one line, the
                    // last matching check wins.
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

            // Advanced on every iteration, matched or not, so it stays equal to commandItem's
            // position.
            count++
        }

        // Append the custom commands that are not in the list yet
        if (!scaleConfigCommand.element!!.isEmpty() &&
            !userCustomList.contains(scaleConfigCommand.element!!)
        ) {
            // Appends only when no entry equals the value exactly. A line replaced in the loop
            // above already equals it, so it is not added twice.
            userCustomList.add(scaleConfigCommand.element!!)
        }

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

        // Output is the user entries followed by the backUpList entries. Each line ends in "\r\n",
        // including the last: ["a","b"] plus ["c"] gives "a\r\nb\r\nc\r\n".
        val bufferedCommand = StringBuffer()

        for (k in userCustomList) {
            bufferedCommand.append(k)
            bufferedCommand.append("\r\n")
        }

        for (k in backUpList) {
            bufferedCommand.append(k)
            bufferedCommand.append("\r\n")
        }

        // From API 30 the file is written through the content resolver and a document URI. Older
        // releases write the path directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val documentFile = buildDocumentFile(context, GraphicsConfig.configPath)
            // When this check fails, nothing is written, yet the preference is still saved and the
            // success callback still runs.
            if (documentFile.exists()) {
                val fileDescriptor = context.contentResolver.openOutputStream(
                    documentFile.uri
                ) as FileOutputStream

                // toByteArray() with no argument encodes as UTF-8, the same as writeText below.
                fileDescriptor.write(bufferedCommand.toString().toByteArray())

                fileDescriptor.close()
            }
        } else {
            val commandFile = File(GraphicsConfig.configPath)
            // writeText replaces the whole file, so no earlier content survives.
            commandFile.writeText(bufferedCommand.toString())
        }

        // Stores the list's toString() form, e.g. "[a, b]". backUpList is not part of it.
        CyvoLioPreference.saveChangeSetting(userCustomList.toString())

        // The callbacks switch to Main. The first runs only when everything above finished without
        // an exception.
        withContext(Dispatchers.Main) {
            this@writeUserCustomJob.writeUserCustomFirstCoroutine()
        }

    } catch (e: Exception) {
        // Catches any Exception, including a null element hit by `!!` or a stream that is not a
        // FileOutputStream. After a partial failure, the file may already be written.
        e.printStackTrace()
        withContext(Dispatchers.Main) {
            this@writeUserCustomJob.writeUserCustomSecondCoroutine()
        }
    }

}
