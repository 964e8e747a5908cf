/*
 * Room data access object for the ticket_user table, whose rows hold an id, a data string and an
 * icon flag stored as 1 or 0. Writes run as suspend calls inside a transaction: insert ignores
 * conflicting rows, while delete and update each reuse one shared compiled statement. Reads map
 * cursor rows to TicketUserEntity, either once by id or by a substring of data, or as a Flow that
 * re-queries the whole table whenever Room sees ticket_user change.
 */
package de.rendavia.mticket.model.ticketuser;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TicketUserDao_Impl extends TicketUserDao {
  // Database that every statement and transaction here runs against.
  private final RoomDatabase __db;

  // Binds an entity into the insert query; built once per DAO and reused for every insert.
  private final EntityInsertionAdapter<TicketUserEntity> __insertionAdapterOfTicketUserEntity;

  // Shared delete-by-id statement, acquired per call and released afterwards so later calls can
  // reuse it.
  private final SharedSQLiteStatement __deleteStatement;

  // Shared update statement whose placeholders are data, icon flag and id, in that order.
  private final SharedSQLiteStatement __updateStatement;

  public TicketUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTicketUserEntity = new EntityInsertionAdapter<TicketUserEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity whose id is still 0 is inserted
        // with a NULL id instead of 0; OR IGNORE skips a row that breaks a constraint instead of
        // throwing.
        return "INSERT OR IGNORE INTO `ticket_user` (`id`,`data`,`icon`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TicketUserEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getData());
        // The boolean icon flag is stored as 1 or 0; the readers below turn any nonzero value back
        // into true.
        stmt.bindLong(3, value.getHasIcon() ? 1L : 0L);
      }
    };
    this.__deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ticket_user WHERE id = ?";
        return _query;
      }
    };
    this.__updateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ticket_user SET data = ?, icon = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // Runs in a transaction on Room's coroutine executor and returns the new row id; when OR IGNORE
  // drops the row, the returned id is -1.
  @Override
  protected Object insertEntity(final TicketUserEntity user, Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The commit happens only if setTransactionSuccessful runs; an exception from the insert
        // skips it, and endTransaction in finally then rolls back.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfTicketUserEntity.insertAndReturnId(user);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes the row with this id; an id with no row changes nothing and still completes with Unit.
  @Override
  public Object deleteById(final long userId, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Binding happens before the transaction starts, and the outer finally releases the
        // statement even if beginning or executing throws.
        final SupportSQLiteStatement _stmt = __deleteStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __deleteStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  // Overwrites data and icon of the row with userId; if no such row exists, nothing is changed or
  // inserted.
  @Override
  protected Object updateEntity(final long userId, final String data, final boolean hasIcon,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __updateStatement.acquire();
        int _argIndex = 1;
        // Indexes 1 to 3 follow the placeholders in the UPDATE: data and icon in the SET clause,
        // then id in the WHERE clause.
        _stmt.bindString(_argIndex, data);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, hasIcon ? 1L : 0L);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, userId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __updateStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  // Reads one row by id outside a transaction; the cancellation signal lets the query stop if the
  // calling coroutine is cancelled. Returns null when no row matches.
  @Override
  public Object getById(final long ticketUserId, Continuation<? super TicketUserEntity> $completion) {
    final String _sql = "SELECT * FROM ticket_user WHERE id= ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ticketUserId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TicketUserEntity>() {
      @Override
      public TicketUserEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final TicketUserEntity _result;
          // moveToFirst fails on an empty cursor, which gives the null result.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            final boolean _tmpIcon;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIcon);
            _tmpIcon = _tmp != 0;
            _result = new TicketUserEntity(_tmpId,_tmpData,_tmpIcon);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the one-shot query both sit in finally, so they
          // happen even when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns a Flow that runs the query when collected and again each time Room reports ticket_user
  // as changed, emitting the full list, which is empty if the table has no rows.
  @Override
  public Flow<List<TicketUserEntity>> getAll() {
    final String _sql = "SELECT * FROM ticket_user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ticket_user"}, new Callable<List<TicketUserEntity>>() {
      @Override
      public List<TicketUserEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          // The list is presized from the cursor's row count.
          final List<TicketUserEntity> _result = new ArrayList<TicketUserEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TicketUserEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            final boolean _tmpIcon;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIcon);
            _tmpIcon = _tmp != 0;
            _item = new TicketUserEntity(_tmpId,_tmpData,_tmpIcon);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every re-query of the flow reuses this statement, so it is released only when this
      // callable is garbage-collected, not after each run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the first row whose data contains the given text anywhere, because instr yields a
  // position above zero on a match and 0 otherwise; e.g. "abc" matches data "xxabcxx". With LIMIT
  // 1 and no ORDER BY, SQLite picks which row wins among several matches.
  @Override
  public Object getByData(final String data,
      Continuation<? super TicketUserEntity> $completion) {
    final String _sql = "SELECT * FROM ticket_user WHERE instr(data, ?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, data);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TicketUserEntity>() {
      @Override
      public TicketUserEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final TicketUserEntity _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            final boolean _tmpIcon;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIcon);
            _tmpIcon = _tmp != 0;
            _result = new TicketUserEntity(_tmpId,_tmpData,_tmpIcon);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // No type converters are needed, since every column is read as a long, a string or an int.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
