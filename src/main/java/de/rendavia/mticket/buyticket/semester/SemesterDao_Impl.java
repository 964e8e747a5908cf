/*
 * Implements SemesterDao over a Room database for the `semester` table. insertAll and deleteAll
 * run write statements inside explicit transactions, while getAll and getSemesterByType read rows
 * and map each one to a SemesterEntity. Every method passes its work as a Callable to
 * CoroutinesRoom.execute together with the caller's continuation, so results and exceptions reach
 * the suspending Kotlin caller. The insert adapter and the delete statement are built once in the
 * constructor and reused by every call on this instance.
 */
package de.rendavia.mticket.buyticket.semester;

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

import de.rendavia.mticket.model.semester.SemesterEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SemesterDao_Impl implements SemesterDao {
  // Database that every statement, query and transaction in this class runs against.
  private final RoomDatabase db;

  // Built once and reused for every insertAll call. The positions bound in bind must follow the
  // column list in createQuery, so getName goes to placeholder 3, the `name` column.
  private final EntityInsertionAdapter<SemesterEntity> __insertionAdapterOfSemesterEntity;

  // Reusable DELETE statement: deleteAll acquires it before use and releases it afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SemesterDao_Impl(final RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfSemesterEntity = new EntityInsertionAdapter<SemesterEntity>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final SemesterEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getSemesterType());
        statement.bindString(3, entity.getName());
        statement.bindLong(4, entity.getBegin());
        statement.bindLong(5, entity.getEnd());
      }

      @Override
      protected String createQuery() {
        // OR REPLACE makes a row whose semester_id already exists replace the stored row instead
        // of failing the statement.
        return "INSERT OR REPLACE INTO `semester` (`semester_id`,`semester_type`,`name`,`begin`,`end`) VALUES (?,?,?,?,?)";
      }
    };
    // The DELETE has no WHERE clause, so it removes every semester row, not just one type.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM semester";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<SemesterEntity> semesters, final Continuation<? super Unit> continuation) {
    // The true argument tells Room this callable is transaction work, matching the explicit
    // begin/end below.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // One transaction covers the whole list, so the insert is all or nothing. If any row
        // throws, setTransactionSuccessful is skipped and endTransaction rolls back the rows
        // already written. An empty list commits an empty transaction.
        db.beginTransaction();
        try {
          __insertionAdapterOfSemesterEntity.insert(semesters);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction opens and released in the outer
        // finally. That way it goes back even when the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          db.beginTransaction();
          try {
            // The count of deleted rows returned here is discarded; callers only get Unit.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<SemesterEntity>> continuation) {
    final String _sql = "SELECT * FROM semester";
    // Zero argument slots, because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is handed to CoroutinesRoom.execute so that cancelling the calling coroutine can
    // cancel the running read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument marks this as a plain read, not transaction work.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<SemesterEntity>>() {
      @Override
      public List<SemesterEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. A column missing from
          // the table schema throws here instead of producing bad entities.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "semester_id");
          final int _cursorIndexOfSemesterType = CursorUtil.getColumnIndexOrThrow(_cursor, "semester_type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "begin");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          // Capacity is set from the row count. An empty table yields an empty list, never null.
          final List<SemesterEntity> _result = new ArrayList<SemesterEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpSemesterType;
            _tmpSemesterType = _cursor.getInt(_cursorIndexOfSemesterType);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpBegin;
            _tmpBegin = _cursor.getLong(_cursorIndexOfBegin);
            final long _tmpEnd;
            _tmpEnd = _cursor.getLong(_cursorIndexOfEnd);
            // Builds one entity per row in the constructor order id, type, name, begin, end.
            final SemesterEntity _item = new SemesterEntity(_tmpId,_tmpSemesterType,_tmpName,_tmpBegin,_tmpEnd);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released in finally, so both are freed on
          // success and on a mapping error. The query was acquired outside the callable, so it is
          // released only here, after it has run.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getSemesterByType(final int semesterType,
      final Continuation<? super List<SemesterEntity>> continuation) {
    final String _sql = "SELECT * FROM semester WHERE semester_type = ?";
    // One argument slot for the single `?` in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the type to placeholder 1. For example, semesterType 2 returns only rows whose
    // semester_type is 2, and an unknown type returns an empty list.
    _statement.bindLong(_argIndex, semesterType);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<SemesterEntity>>() {
      @Override
      public List<SemesterEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "semester_id");
          final int _cursorIndexOfSemesterType = CursorUtil.getColumnIndexOrThrow(_cursor, "semester_type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "begin");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final List<SemesterEntity> _result = new ArrayList<SemesterEntity>(_cursor.getCount());
          // Row mapping is identical to getAll, so any change to the columns must be made in both
          // methods.
          while(_cursor.moveToNext()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpSemesterType;
            _tmpSemesterType = _cursor.getInt(_cursorIndexOfSemesterType);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpBegin;
            _tmpBegin = _cursor.getLong(_cursorIndexOfBegin);
            final long _tmpEnd;
            _tmpEnd = _cursor.getLong(_cursorIndexOfEnd);
            final SemesterEntity _item = new SemesterEntity(_tmpId,_tmpSemesterType,_tmpName,_tmpBegin,_tmpEnd);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // This DAO uses no type converters, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
