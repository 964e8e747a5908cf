/*
 * Stores and reads rows of the log_message table through Room, as the implementation of
 * LogMessageDao. Each write is a suspending call that Room runs as a transaction, and inside it
 * the single statement sits between beginTransaction, setTransactionSuccessful and endTransaction,
 * so an exception leaves the table unchanged. The insertion adapter and the two shared delete
 * statements are built once in the constructor against the same database and reused by every call.
 * getAll builds a new query on each call and maps each row back into a LogMessageEntity.
 */
package de.rendavia.mticket.peer;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.rendavia.mticket.model.log.LogMessageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class LogMessageDao_Impl implements LogMessageDao {
  /**
   * Database that every adapter, shared statement and query in this class runs against; it is
   * fixed at construction.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LogMessageEntity> __insertionAdapterOfLogMessageEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLogMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LogMessageDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Binds an entity into the INSERT built below; positions 1 to 5 follow the column list
    // message_id, message_code, message, date, params, so reordering either side would put values
    // into the wrong columns.
    this.__insertionAdapterOfLogMessageEntity = new EntityInsertionAdapter<LogMessageEntity>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final LogMessageEntity entity) {
        statement.bindLong(1, entity.getMessageId());
        statement.bindString(2, entity.getMessageCode());
        statement.bindString(3, entity.getMessage());
        statement.bindString(4, entity.getDate());
        statement.bindString(5, entity.getParams());
      }

      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid; any non-zero
        // id is stored as given and a clash with an existing row replaces that row.
        return "INSERT OR REPLACE INTO `log_message` (`message_id`,`message_code`,`message`,`date`,`params`) VALUES (nullif(?, 0),?,?,?,?)";
      }
    };
    // Shared statements are compiled once and handed out by acquire; each call must release the
    // statement afterwards so the next call can reuse it.
    this.__preparedStmtOfDeleteLogMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM log_message WHERE message = ? AND message_code = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM log_message";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final LogMessageEntity logMessageEntity,
      final Continuation<? super Unit> continuation) {
    // The true flag marks the block as transactional, so Room runs it on its transaction executor;
    // the explicit begin and end still bracket the insert itself.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Goes through the INSERT OR REPLACE query, so an entity whose non-zero id already
          // exists overwrites that row.
          __insertionAdapterOfLogMessageEntity.insert(logMessageEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteLogMessage(final String message, final String messageCode,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Arguments are bound before the transaction starts; release sits in the outer finally so
        // the statement goes back for reuse whether the delete succeeds or throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLogMessage.acquire();
        int _argIndex = 1;
        // A row is removed only when both its message and its message_code equal the given
        // strings, and every row that matches goes, duplicates included.
        _stmt.bindString(_argIndex, message);
        _argIndex = 2;
        _stmt.bindString(_argIndex, messageCode);
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of deleted rows, which is dropped here;
            // callers only learn that the call finished.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteLogMessage.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // With no WHERE clause this clears every row of log_message.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<LogMessageEntity>> continuation) {
    final String _sql = "SELECT * FROM log_message";
    // The 0 is the number of bind arguments, since this SELECT has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Cancelling the calling coroutine signals this object so that a running query can be stopped.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs this read without a transaction wrapper.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LogMessageEntity>>() {
      @Override
      public List<LogMessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop, and a missing column
          // throws, so the mapping does not depend on the column order SELECT * returns.
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
          final int _cursorIndexOfMessageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "message_code");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
          // The list is sized from the row count so it does not grow while filling; an empty table
          // yields an empty, mutable list.
          final List<LogMessageEntity> _result = new ArrayList<LogMessageEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LogMessageEntity _item;
            final int _tmpMessageId;
            // message_id is read as an int, matching the int the entity constructor takes.
            _tmpMessageId = _cursor.getInt(_cursorIndexOfMessageId);
            final String _tmpMessageCode;
            _tmpMessageCode = _cursor.getString(_cursorIndexOfMessageCode);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpParams;
            _tmpParams = _cursor.getString(_cursorIndexOfParams);
            _item = new LogMessageEntity(_tmpMessageId,_tmpMessageCode,_tmpMessage,_tmpDate,_tmpParams);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query in finally frees both even when reading a
          // row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list because none of the mapped columns needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
