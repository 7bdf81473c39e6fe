package com.miderex.sdk.db

import androidx.room.RoomDatabase
import engine.core.base.db.dao.LogDao
import w.r.a0_2

abstract class AppDatabase : RoomDatabase() {
    abstract fun dao(): LogDao

    /**
     * Each database object holds its own loading holder.
     */
    @JvmField
    val loading = a0_2<Boolean>()

    companion object {
        // Starts as null and stays null until assigned, so callers must handle null.
        @JvmField
        var instance: AppDatabase? = null
    }

}
