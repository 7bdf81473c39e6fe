package com.miderex.gamebooster.cyvolio

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

/**
 * Settings the app process shares with the VPN service's process (the booster mode the
 * notification shows): kept in preferences, read and written through this provider.
 */
class GlobalProvider : ContentProvider() {
    val uri: Uri = Uri.parse("content://$AUTHORITY/values")

    /** Stores [value] under [key] through the provider. */
    fun put(context: Context, key: String, value: String) {
        context.contentResolver.insert(uri, ContentValues().apply { put(key, value) })
    }

    private fun preferences() = context!!.getSharedPreferences("global_provider", Context.MODE_PRIVATE)

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val keys = projection ?: arrayOf()
        val values = preferences()
        return MatrixCursor(keys).apply {
            if (keys.any { values.contains(it) }) addRow(keys.map { values.getString(it, null) })
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val editor = preferences().edit()
        values?.keySet()?.forEach { editor.putString(it, values.getAsString(it)) }
        editor.apply()
        return uri
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        insert(uri, values)
        return values?.size() ?: 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String? = null

    companion object {
        const val AUTHORITY = "com.pubg_speedup.ram_freeup.game_booster.master_vpn.global"
        const val BOOSTER_MODE_KEY = "booster_mode"

        /** For the callers' side: its uri and put() only, not a provider the system runs. */
        val instance by lazy { GlobalProvider() }
    }
}
