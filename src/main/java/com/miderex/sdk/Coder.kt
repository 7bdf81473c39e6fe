/*
 * Hands the app's own package info, with signatures requested, to Er for a signature check and for
 * encoding and decoding strings, caching that info after the first successful lookup. The async
 * and suspend entry points run their Er calls on one shared single-thread dispatcher combined with
 * NonCancellable, while checkSignatureOrThrow runs on the caller's thread.
 */
package com.miderex.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import androidx.annotation.Keep

import com.miderex.ss.Er

import java.util.concurrent.Executors

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

@Keep
object Coder {

    /**
     * Stays null, so the lookup is retried on the next call, whenever the context or its
     * packageManager was null; once set it is never refreshed.
     */
    private var myPackageInfo: PackageInfo? = null

    @SuppressLint("PackageManagerGetSignatures")
    private fun getPackageInfo(context: Context?) =
        if (myPackageInfo == null) {
            val packageManager = context?.packageManager
            myPackageInfo = if (context == null || packageManager == null) {
                null
            } else {
                packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            }
            myPackageInfo
        } else {
            myPackageInfo
        }

    fun checkSignatureOrThrow(
        context: Context,
        assetManager: Any,
        fileName: String?,
        signatures: List<Int>
    ) {

        // Only a result of exactly 1 passes; fileName and signatures are not given to Er and serve
        // only to build the exception message.
        val repp = Er.repp(context, getPackageInfo(context), assetManager)
        if (repp != 1) {
            throw IllegalStateException("$fileName-$signatures check signature failed!")
        }
    }

    // All coding work runs serially on one dedicated thread.
    private val single = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    fun decodeAsync(context: Context?, input: String?, psw: String?): Deferred<String> {
        // NonCancellable lets the work run to the end even if the returned Deferred or its parent
        // is cancelled; anything Er throws surfaces when the caller awaits.
        return GlobalScope.async(single + NonCancellable) {
            Er.decode(context, getPackageInfo(context), input, psw)
        }
    }

    fun encodeAsync(context: Context?, input: String?): Deferred<String> {
        // Passes a fixed literal and true in the positions where encodeSync passes the caller's
        // aesKey and withHead.
        return GlobalScope.async(single + NonCancellable) {
            Er.encode(
                context,
                getPackageInfo(context),
                input,
                "hello",
                true
            )
        }
    }

    suspend fun encodeSync(context: Context?, str: String?, aesKey: String?, withHead: Boolean): String {
        // Suspends the caller until the single worker thread, possibly busy with queued async
        // calls, has run this encode.
        return withContext(single + NonCancellable) {
            Er.encode(context, getPackageInfo(context), str, aesKey, withHead)
        }
    }
}
