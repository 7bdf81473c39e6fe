/*
 * Abstract Room database exposing a LogDao, plus a Boolean LiveData per instance and a static
 * instance slot that stays null until other code assigns it.
 */
package com.miderex.gamebooster.datasource.db

import androidx.room.RoomDatabase
import app.data.log.dao.LogDao
import androidx.lifecycle.MutableLiveData

abstract class AppDatabase:RoomDatabase(){

    val booleanState = MutableLiveData<Boolean>()

    companion object{
        var instance:AppDatabase?=null
    }

    abstract fun appDao(): LogDao
}
