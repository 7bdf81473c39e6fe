/*
 * Room database implementation backed by a single Log table at schema version 1. createOpenHelper
 * builds a RoomOpenHelper delegate whose hooks create and drop the table, check the table on disk
 * against the expected columns, and pass create and open events on to the registered callbacks. It
 * then hands that delegate to the configured SQLite open-helper factory. clearAllTables empties
 * Log inside a transaction, and createInvalidationTracker watches Log for changes. appDao creates
 * one LogDaoImpl on first use and returns that same instance on later calls.
 */
package com.miderex.gamebooster.datasource.db;

import android.content.Context;

import app.data.log.dao.LogDao;
import app.data.log.dao.LogDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile makes the double-checked lazy creation in appDao publish a fully constructed
   * LogDaoImpl to other threads.
   */
  public volatile LogDao logDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version. The first hash string passed after the
    // delegate is the identity hash that Room compares with the hash stored in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        SupportSQLiteDatabase database = _db;
        // This DDL must agree with the column map checked in onValidateSchema, or validation fails on open.
        database.execSQL("CREATE TABLE IF NOT EXISTS `Log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `t_qq_3` INTEGER NOT NULL, `t_qq_1` TEXT NOT NULL, `t_qq_2` TEXT NOT NULL)");
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash string passed to RoomOpenHelper below. The row id is fixed at 42,
        // so INSERT OR REPLACE keeps exactly one row.
        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a17a6c02e5e43d1d025e3f1725361202')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Log`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(AppDatabase_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks run in list order after the tables exist.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before internalInitInvalidationTracker and the callbacks'
        // onOpen run, so both see it.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The Column arguments are name, type, not-null flag and primary-key position, followed by
        // the default value. Only id has position 1; 0 means the column is not part of the key.
        // Every column here is not-null, matching the NOT NULL clauses in the DDL.
        final HashMap<String, TableInfo.Column> _columnsLog = new HashMap<String, TableInfo.Column>(4);
        _columnsLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLog.put("t_qq_3", new TableInfo.Column("t_qq_3", "INTEGER", true, 0, null, 1));
        _columnsLog.put("t_qq_1", new TableInfo.Column("t_qq_1", "TEXT", true, 0, null, 1));
        _columnsLog.put("t_qq_2", new TableInfo.Column("t_qq_2", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLog = new TableInfo("Log", _columnsLog, _foreignKeysLog, _indicesLog);
        // Reads the table's actual columns, foreign keys and indices from the open database.
        final TableInfo _existingLog = TableInfo.read(_db, "Log");
        // Any difference fails validation, such as a changed type, nullability or key position, or
        // a column that was added or removed. The failure message contains both the expected and
        // the found description.
        if (! _infoLog.equals(_existingLog)) {
          return new RoomOpenHelper.ValidationResult(false, "Log(com.miderex.gamebooster.datasource.entity.LogEntity).\n"
                  + " Expected:\n" + _infoLog + "\n"
                  + " Found:\n" + _existingLog);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a17a6c02e5e43d1d025e3f1725361202", "779df18a92fab47fa256593e78f65539");
    Context _context = configuration.context;
    String _name = configuration.name;
    // The configuration's context is required to build the SQLite configuration, so a missing one
    // fails before any helper is created.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    // The factory in the configuration decides which SQLite open-helper implementation is
    // returned.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // RoomDatabase declares this abstract; the shrinker had dropped the generated body.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Log`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if the delete throws. Without setTransactionSuccessful having
      // run, the delete is rolled back.
      super.endTransaction();
      // Checkpoints the write-ahead log so the deleted pages can be reclaimed. SQLite refuses to
      // VACUUM inside a transaction, so VACUUM only runs when no outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker observes only the Log table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Log");
  }

  @Override
  public LogDao appDao() {
    // The fast path reads the volatile field without locking. The second null check inside the
    // lock stops two threads from each creating a LogDaoImpl.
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
