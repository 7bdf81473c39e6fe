/*
 * Abstract Room database exposing LogDao, a static nullable shared instance, and a loading
 * LiveData flag for observers.
 */
package com.miderex.sdk.db

import androidx.room.RoomDatabase
import app.connection.db.LogDao
import androidx.lifecycle.MutableLiveData

abstract class AppDatabase : RoomDatabase() {
    abstract fun dao(): LogDao

    @JvmField
    val loading = MutableLiveData<Boolean>()

    companion object {
        @JvmField
        var instance: AppDatabase? = null
    }

}
