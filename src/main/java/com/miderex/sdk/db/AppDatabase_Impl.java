/*
 * Room database implementation for a single Log table at schema version 1. createOpenHelper places
 * a delegate that creates, drops and validates the table inside a RoomOpenHelper, which checks the
 * stored identity hash on open; the delegate's onOpen then stores the database and starts
 * invalidation tracking for Log. dao hands out one shared LogDaoImpl, and clearAllTables empties
 * Log off the main thread.
 */
package com.miderex.sdk.db;

import android.content.Context;

import app.connection.db.LogDao;
import app.connection.db.LogDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Volatile so that the double-checked creation in dao publishes a fully built object.
     */
    public volatile LogDao logDao;

    @Override
    public void clearAllTables() {
        // RoomDatabase declares this abstract; the shrinker had dropped the generated body.
        super.assertNotMainThread();
        // Must run off the main thread; the delete happens inside a transaction.
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `Log`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint is taken, and VACUUM runs only
            // when no outer transaction is open, because SQLite refuses VACUUM inside a
            // transaction.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Only Log is tracked; there are no shadow tables or views.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "Log");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 here is the schema version compared against the version stored in the database
        // file.
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            // Creates Log and writes the identity hash row. That hash literal must equal the first
            // hash string passed to RoomOpenHelper below, so both change together.
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `Log` (`t_qq_1` TEXT NOT NULL, `t_qq_2` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `t_qq_3` INTEGER NOT NULL)");
                SupportSQLiteDatabase database = db;
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a17a6c02e5e43d1d025e3f1725361202\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `Log`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Forwards first creation to each registered RoomDatabase.Callback in list order.
                List<? extends RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        RoomDatabase.Callback callback = AppDatabase_Impl.this.mCallbacks.get(i);
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is assigned before internalInitInvalidationTracker and the callbacks run,
                // so they see this db.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes full-text-search sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }


            @Override
            public void validateMigration(SupportSQLiteDatabase db) {
                // Expected layout of Log: each Column gives name, type, not-null flag and
                // primary-key position, so only id has position 1.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(4);
                columns.put("t_qq_1", new TableInfo.Column("t_qq_1", "TEXT", true, 0));
                columns.put("t_qq_2", new TableInfo.Column("t_qq_2", "TEXT", true, 0));
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                columns.put("t_qq_3", new TableInfo.Column("t_qq_3", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo expected = new TableInfo("Log", columns, foreignKeys, indices);
                TableInfo found = TableInfo.read(db, "Log");
                // Any difference from the table actually on disk after a migration stops the open,
                // with both layouts in the message.
                if (!expected.equals(found)) {
                    throw new IllegalStateException("Migration didn't properly handle Log(com.miderex.sdk.db.entity.LogEntity).\n Expected:\n" + expected + "\n" + " Found:\n" + found);
                }
            }
        }, "a17a6c02e5e43d1d025e3f1725361202", "022bf4d98e84f8908b9c9d1c0d24a6c4");
        Context context = configuration.context;
        String name = configuration.name;
        // Checked before building, because SupportSQLiteOpenHelper.Configuration needs a context.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(openCallback).build();
        // The configured factory turns the name and callback into the open helper Room uses.
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    public LogDao dao() {
        // Double-checked locking: the unlocked read is the fast path, and the second check inside
        // the lock keeps two threads from each creating a LogDaoImpl.
        if (logDao != null) {
            return logDao;
        } else {
            synchronized(this) {
                if(logDao == null) {
                    logDao = new LogDaoImpl(this);
                }
                return logDao;
            }
        }
    }
}
