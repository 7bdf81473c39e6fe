package com.miderex.gamebooster.datasource.db

import androidx.room.RoomDatabase
import app.data.log.dao.LogDao
import w.r.a0_2

abstract class AppDatabase:RoomDatabase(){

    val booleanState = a0_2<Boolean>()

    companion object{
        // Null until assigned, so every reader must handle null.
        var instance:AppDatabase?=null
    }

    abstract fun appDao(): LogDao
}
