/*
 * Builds the shared Room database once and stores it in AppDatabase.instance; it serves as the
 * repository's lazy database initializer.
 */
package app.analysis2

import androidx.room.Room
import com.miderex.gamebooster.BoosterApp
import com.miderex.gamebooster.datasource.db.AppDatabase
import app.db.AppDatabaseCallback

internal object AppDatabaseProvider : () -> AppDatabase {
    override fun invoke(): AppDatabase {
        // The !! throws if BoosterApp.context is still null when the database is first needed.
        val context = BoosterApp.context!!
        if (AppDatabase.instance == null) {
            // The second check under the class lock means concurrent first calls build only one
            // database.
            synchronized(AppDatabase::class.java) {
                if (AppDatabase.instance == null) {
                    val database = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        "mango-vpn"
                    )
                        .addCallback(AppDatabaseCallback())
                        .build()
                    AppDatabase.instance = database
                    //数据库文件已存在时标记为已创建
                    if (context.applicationContext.getDatabasePath("mango-vpn").exists()) {
                        database.booleanState.postValue(true)
                    }
                }
            }
        }
        return AppDatabase.instance!!
    }
}
