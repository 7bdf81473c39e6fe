package com.miderex.gamebooster.datasource.db;

import android.content.Context;

import app.data.log.dao.LogDao;
import app.data.log.dao.LogDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import w.v.f;
import w.v.h;

public final class AppDatabase_Impl extends AppDatabase {
  public volatile LogDao logDao;

  @Override
  public w.x.a.c f(w.v.a configuration) {
    // The schema version passed here is 1.
    final h _openCallback = new h(configuration, new h.a(1) {
      @Override
      public void a(w.x.a.b _db) {
        w.x.a.f.a database = (w.x.a.f.a) _db;
        // This DDL must agree with the column map checked in g, or validation fails on open.
        database.a.execSQL("CREATE TABLE IF NOT EXISTS `Log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `t_qq_3` INTEGER NOT NULL, `t_qq_1` TEXT NOT NULL, `t_qq_2` TEXT NOT NULL)");
        database.a.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash string passed to h below. The row id is fixed at 42,
        // so INSERT OR REPLACE keeps exactly one row.
        database.a.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a17a6c02e5e43d1d025e3f1725361202')");
      }

      @Override
      public void b(w.x.a.b _db) {
        ((w.x.a.f.a) _db).a.execSQL("DROP TABLE IF EXISTS `Log`");
        if (AppDatabase_Impl.this.g_2 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g_2.size(); _i < _size; _i++) {
            Objects.requireNonNull(AppDatabase_Impl.this.g_2.get(_i));
          }
        }
      }

      @Override
      public void c(w.x.a.b _db) {
        if (AppDatabase_Impl.this.g_2 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g_2.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.g_2.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(w.x.a.b _db) {
        // The open database is stored before i and the per-callback b run, so both see it.
        AppDatabase_Impl.this.a_4 = _db;
        AppDatabase_Impl.this.i(_db);
        if (AppDatabase_Impl.this.g_2 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g_2.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.g_2.get(_i).b(_db);
          }
        }
      }

      @Override
      public void e(w.x.a.b _db) {
      }

      @Override
      public void f(w.x.a.b _db) {
        w.v.m.b.a(_db);
      }

      @Override
      public h.b g(w.x.a.b _db) {
        final HashMap<String, w.v.m.c.a> _columnsLog = new HashMap<String, w.v.m.c.a>(4);
        // Arguments: name, type, not-null, primary-key position (1 only for id), no default value,
        // and 1.
        _columnsLog.put("id", new w.v.m.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsLog.put("t_qq_3", new w.v.m.c.a("t_qq_3", "INTEGER", true, 0, null, 1));
        _columnsLog.put("t_qq_1", new w.v.m.c.a("t_qq_1", "TEXT", true, 0, null, 1));
        _columnsLog.put("t_qq_2", new w.v.m.c.a("t_qq_2", "TEXT", true, 0, null, 1));
        final HashSet<w.v.m.c.b> _foreignKeysLog = new HashSet<w.v.m.c.b>(0);
        final HashSet<w.v.m.c.d> _indicesLog = new HashSet<w.v.m.c.d>(0);
        final w.v.m.c _infoLog = new w.v.m.c("Log", _columnsLog, _foreignKeysLog, _indicesLog);
        final w.v.m.c _existingLog = w.v.m.c.a(_db, "Log");
        // Any difference in columns, foreign keys or indices fails validation, with the expected
        // and found schemas in the message.
        if (! _infoLog.equals(_existingLog)) {
          return new h.b(false, "Log(com.miderex.gamebooster.datasource.entity.LogEntity).\n"
                  + " Expected:\n" + _infoLog + "\n"
                  + " Found:\n" + _existingLog);
        }
        return new h.b(true, null);
      }
    }, "a17a6c02e5e43d1d025e3f1725361202", "779df18a92fab47fa256593e78f65539");
    Context _context = configuration.b;
    String _name = configuration.c;
    // A null context is rejected before the helper is built.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final w.x.a.c.b _sqliteConfig = new w.x.a.c.b(_context, _name, _openCallback, false);
    final w.x.a.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public f e() {
    // There are no shadow tables or views, so Log is the only table tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new f(this, _shadowTablesMap, _viewTables, "Log");
  }

  @Override
  public LogDao appDao() {
    // Double-checked locking on the volatile field creates only one LogDaoImpl, even under
    // concurrent first calls.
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
