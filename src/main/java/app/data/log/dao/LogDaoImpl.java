package app.data.log.dao;

import android.database.Cursor;

import com.miderex.gamebooster.datasource.entity.LogEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import w.v.c;
import w.v.g;
import w.v.i;
import w.x.a.f.f;

/**
 * Maps LogEntity to table Log: time goes to t_qq_3, type to t_qq_1 and block to t_qq_2.
 */
public final class LogDaoImpl extends app.data.log.dao.LogDao {
  private final g __db;

  private final c<com.miderex.gamebooster.datasource.entity.LogEntity> __insertionAdapterOfLogEntity;

  private final w.v.b<com.miderex.gamebooster.datasource.entity.LogEntity> __deletionAdapterOfLogEntity;

  public LogDaoImpl(final g __db) {

    this.__db = __db;
    this.__insertionAdapterOfLogEntity = new c<LogEntity>(__db) {
      @Override
      public String b() {
        // nullif(?, 0) stores an id of 0 as NULL, so a new entity receives a fresh rowid. OR
        // REPLACE overwrites the row that has the same id.
        return "INSERT OR REPLACE INTO `Log` (`id`,`t_qq_3`,`t_qq_1`,`t_qq_2`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void d(f stmt, LogEntity value) {
        stmt.a.bindLong(1, value.getId());
        stmt.a.bindLong(2, value.getTime());
        // A null type or block is stored as SQL NULL rather than an empty string.
        if (value.getType() == null) {
          stmt.a.bindNull(3);
        } else {
          stmt.a.bindString(3, value.getType());
        }
        if (value.getBlock() == null) {
          stmt.a.bindNull(4);
        } else {
          stmt.a.bindString(4, value.getBlock());
        }
      }
    };
    this.__deletionAdapterOfLogEntity = new w.v.b<LogEntity>(__db) {
      @Override
      public String b() {
        // Matches by id only; an id with no row deletes nothing.
        return "DELETE FROM `Log` WHERE `id` = ?";
      }

      @Override
      public void d(f stmt, LogEntity value) {
        stmt.a.bindLong(1, value.getId());
      }
    };
    new AtomicBoolean(false);
  }

  @Override
  public void delete(final LogEntity entity) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfLogEntity.e(entity);
      __db.l();
    } finally {
      __db.g();
    }
  }

  @Override
  public void insert(final LogEntity entity) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfLogEntity.e(entity);
      __db.l();
    } finally {
      __db.g();
    }
  }

  @Override
  public int countAllAppsLogsOlderThanWeek(final long time) {
    // 7*24*60*60*1000 = 604,800,000, one week in milliseconds. time must use the same unit as
    // t_qq_3, and only rows whose t_qq_1 is "allApps" count.
    final i _statement = i.f("SELECT count(*) FROM log WHERE t_qq_1 =\"allApps\" AND t_qq_3 <= (? - 7*24*60*60*1000)", 1);
    int _argIndex = 1;
    _statement.h(_argIndex, time);
    __db.b();
    __db.c();
    try {
      final Cursor _cursor = w.v.m.b.c(__db, _statement, false, null);
      try {
        final int _result;
        // An empty cursor returns 0 instead of failing.
        if (_cursor.moveToFirst()) {
          _result = _cursor.getInt(0);
        } else {
          _result = 0;
        }
        __db.l();
        return _result;
      } finally {
        _cursor.close();
        _statement.k();
      }
    } finally {
      __db.g();
    }
  }

  @Override
  public List<LogEntity> getLogs(final int count) {
    // SQLite treats a negative LIMIT as no limit, so passing -1 returns every row.
    final i _statement = i.f("SELECT * FROM log LIMIT ?", 1);
    int _argIndex = 1;
    _statement.h(_argIndex, count);
    __db.b();
    __db.c();
    try {
      final Cursor _cursor = w.v.m.b.c(__db, _statement, false, null);
      try {
        // Columns are looked up by name, so column order in the table does not matter.
        final int _cursorIndexOfId = w.i.b.g.K(_cursor, "id");
        final int _cursorIndexOfTime = w.i.b.g.K(_cursor, "t_qq_3");
        final int _cursorIndexOfType = w.i.b.g.K(_cursor, "t_qq_1");
        final int _cursorIndexOfBlock = w.i.b.g.K(_cursor, "t_qq_2");
        final List<LogEntity> _result = new ArrayList<LogEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final LogEntity _item;
          final String _tmpType;
          _tmpType = _cursor.getString(_cursorIndexOfType);
          final String _tmpBlock;
          _tmpBlock = _cursor.getString(_cursorIndexOfBlock);
          // The constructor takes only type and block; id and time are set afterwards from the
          // row.
          _item = new LogEntity(_tmpType,_tmpBlock);
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _item.setId(_tmpId);
          final long _tmpTime;
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
          _item.setTime(_tmpTime);
          _result.add(_item);
        }
        __db.l();
        return _result;
      } finally {
        _cursor.close();
        _statement.k();
      }
    } finally {
      __db.g();
    }
  }
}
