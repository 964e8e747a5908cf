/*
 * Room-backed storage for the credit table: a batch insert-or-replace, a delete of every row and
 * an observable read of the whole table. The two writes are suspending calls run through
 * CoroutinesRoom.execute inside a transaction. getAll returns a Flow that reruns its SELECT
 * whenever Room marks the credit table changed, so insertAll and deleteAll both lead observers to
 * receive a fresh list. The insertion adapter and the delete statement are created once in the
 * constructor and reused across calls.
 */
package de.rendavia.mticket.buyticket.credit;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.rendavia.mticket.model.credit.CreditInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CreditInfoDao_Impl implements CreditInfoDao {
  private final RoomDatabase __db;

  // Binds CreditInfoEntity fields to the five placeholders in the order of the column list in
  // createQuery; reordering one without the other would store values in the wrong columns.
  private final EntityInsertionAdapter<CreditInfoEntity> __insertionAdapterOfCreditInfoEntity;

  // The statement is compiled once and handed out by acquire(), so every acquire must be paired
  // with release(), as deleteAll does in its outer finally.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CreditInfoDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCreditInfoEntity = new EntityInsertionAdapter<CreditInfoEntity>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final CreditInfoEntity entity) {
        // Only product_identifier is checked for null; name, description and credit text are bound
        // directly and so must be non-null.
        statement.bindLong(1, entity.getId());
        if (entity.getProductIdentifier() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getProductIdentifier());
        }
        statement.bindString(3, entity.getName());
        statement.bindString(4, entity.getDescription());
        statement.bindString(5, entity.getCreditText());
      }

      @Override
      protected String createQuery() {
        // An id of 0 becomes NULL through nullif, so SQLite assigns a fresh rowid; any other id is
        // inserted as given and a duplicate replaces the existing row.
        return "INSERT OR REPLACE INTO `credit` (`id`,`product_identifier`,`name`,`description`,`credit_text`) VALUES (nullif(?, 0),?,?,?,?)";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM credit";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<CreditInfoEntity> creditInfoEntities,
      final Continuation<? super Unit> $completion) {
    // With the transaction flag set, Room runs the callable on its transaction dispatcher, and the
    // caller suspends until it returns Unit or throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list is inserted in one transaction, so a failure on any row rolls back all
        // rows of the batch.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCreditInfoEntity.insert(creditInfoEntities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          // An empty table is not an error: executeUpdateDelete then reports zero rows and the
          // transaction still commits.
          __db.beginTransaction();
          try {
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
    }, $completion);
  }

  @Override
  public Flow<List<CreditInfoEntity>> getAll() {
    final String _sql = "SELECT * FROM credit";
    // The query has no bind arguments, so it is acquired with zero slots; it is kept for the
    // Flow's whole life and reused on every rerun.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag means reads are not wrapped in a transaction; the table array lists which
    // table changes trigger a new emission.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"credit"}, new Callable<List<CreditInfoEntity>>() {
      @Override
      public List<CreditInfoEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCreditText = CursorUtil.getColumnIndexOrThrow(_cursor, "credit_text");
          // The cursor count sizes the list; an empty table yields an empty list, never null.
          final List<CreditInfoEntity> _result = new ArrayList<CreditInfoEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CreditInfoEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpProductIdentifier;
            if (_cursor.isNull(_cursorIndexOfProductIdentifier)) {
              _tmpProductIdentifier = null;
            } else {
              _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
            }
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpCreditText;
            _tmpCreditText = _cursor.getString(_cursorIndexOfCreditText);
            _item = new CreditInfoEntity(_tmpId,_tmpProductIdentifier,_tmpName,_tmpDescription,_tmpCreditText);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query cannot be released after each run because the Flow reruns it, so it goes
      // back to the pool only when this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The entity uses no type converters, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
