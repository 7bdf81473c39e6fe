package app.vpn.db

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Overrides onCreate with an empty body, so calls to it do nothing.
 */
class DbCallback : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
    }
}
