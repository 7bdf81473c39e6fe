/*
 * Stores, removes and pages through rows of the `Log` table for LogEntity objects. Each of the
 * three operations runs inside its own database transaction, which commits only if the step before
 * setTransactionSuccessful returns normally and otherwise rolls back in the finally block. Inserts
 * and deletes go through Room adapters built once in the constructor. Reads map each cursor row
 * back into a new LogEntity.
 */
package app.connection.db;

import android.database.Cursor;

import com.miderex.sdk.db.entity.LogEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room-style DAO of the SDK log table (the same table shape as the app log table).
 * Maps LogEntity to table Log: time goes to t_qq_3, type to t_qq_1 and block to t_qq_2.
 */
public final class LogDaoImpl extends LogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<com.miderex.sdk.db.entity.LogEntity> __insertionAdapterOfLogEntity;

  private final EntityDeletionOrUpdateAdapter<com.miderex.sdk.db.entity.LogEntity> __deletionAdapterOfLogEntity;

  public LogDaoImpl(final RoomDatabase __db) {

    this.__db = __db;
    this.__insertionAdapterOfLogEntity = new EntityInsertionAdapter<LogEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL through nullif, so an unsaved entity is not stored under id
        // 0; OR REPLACE overwrites any row that clashes with the new one.
        return "INSERT OR REPLACE INTO `Log` (`id`,`t_qq_3`,`t_qq_1`,`t_qq_2`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTime());
        // Null type or block values are bound as SQL NULL explicitly instead of being handed to
        // bindString.
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getBlock() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBlock());
        }
      }
    };
    this.__deletionAdapterOfLogEntity = new EntityDeletionOrUpdateAdapter<LogEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Log` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new AtomicBoolean(false);
  }

  @Override
  public void delete(final LogEntity entity) {
    // These calls block the calling thread, so they must not run inside a suspending Room
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches on id alone; an entity whose id has no row deletes nothing and still commits.
      __deletionAdapterOfLogEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final LogEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LogEntity> loadLogs(final int count) {
    // The oldest rows (lowest ids) first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM log ORDER BY id LIMIT ?", 1);
    int _argIndex = 1;
    // In SQLite, count 0 returns an empty list and a negative count removes the limit, so -1 loads
    // every row.
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Reading inside the transaction keeps the page consistent with concurrent inserts or
      // deletes.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "t_qq_3");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "t_qq_1");
        final int _cursorIndexOfBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "t_qq_2");
        final List<LogEntity> _result = new ArrayList<LogEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final LogEntity _item;
          final String _tmpType;
          _tmpType = _cursor.getString(_cursorIndexOfType);
          final String _tmpBlock;
          _tmpBlock = _cursor.getString(_cursorIndexOfBlock);
          // The constructor takes only type and block, so id and time are copied from the row
          // afterwards.
          _item = new LogEntity(_tmpType,_tmpBlock);
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _item.setId(_tmpId);
          final long _tmpTime;
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
          _item.setTime(_tmpTime);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The statement goes back to Room's shared query pool, so it must not be used after
        // release.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }
}
