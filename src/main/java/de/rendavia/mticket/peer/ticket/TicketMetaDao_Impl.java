/*
 * Stores and reads ticket metadata in the SQLite table ticket_meta through Room, turning each row
 * into a TicketMetaEntity with twenty-six fields. Every write goes through CoroutinesRoom.execute
 * with the write flag set. It also sits between beginTransaction and endTransaction, so an
 * exception rolls the change back. One-shot reads run as suspend calls and return their pooled
 * query as soon as the cursor closes. Flow reads re-run their query whenever ticket_meta changes,
 * and they give their query back only when the callable is finalized. All readers decode rows the
 * same way: booleans from 0/1 integers, nullable columns guarded by isNull, and values passed to
 * the entity constructor in column order.
 */
package de.rendavia.mticket.peer.ticket;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Suspend methods return Object because each takes a Kotlin Continuation as its last argument. The
 * value handed back by CoroutinesRoom.execute is either the finished result or Kotlin's suspension
 * marker. Java callers therefore cannot cast it straight to the declared result type.
 */
public final class TicketMetaDao_Impl implements TicketMetaDao {
  /**
   * Database shared by both adapters and all four shared statements below. Every transaction,
   * compiled statement and cursor in this class is opened on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes one full row per entity with INSERT OR REPLACE, binding all twenty-six columns from the
   * entity's getters.
   */
  private final EntityInsertionAdapter<TicketMetaEntity> __insertionAdapterOfTicketMetaEntity;

  /**
   * Rewrites every column of an existing row, which it finds by meta_id. The list form of update
   * uses it, and its count of changed rows becomes that method's result.
   */
  private final EntityDeletionOrUpdateAdapter<TicketMetaEntity> __updateAdapterOfTicketMetaEntity;

  /**
   * Reusable statement that sets only the three state flags for the rows of one purchase_id. Each
   * acquire must be matched by a release around every use.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  /**
   * Same as the flag-only update, but it also overwrites next_actions. The suffix only tells the
   * two update statements apart.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate_1;

  /**
   * Reusable statement that empties ticket_meta with no condition.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable statement that removes only rows whose anonymous column is 0, so anonymous tickets
   * stay in place.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllLoggedIn;

  /**
   * Only attaches the adapters and statements to the database together with their SQL text; no
   * query runs here. Every method below reads these final fields, so they must all be assigned
   * before any DAO call is made.
   */
  public TicketMetaDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTicketMetaEntity = new EntityInsertionAdapter<TicketMetaEntity>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final TicketMetaEntity entity) {
        // Parameter positions follow the column list in createQuery one to one: position 1 is
        // meta_id, 2 is purchase_id, and so on up to 26 for ticket_security_fallback. Reordering
        // either side without the other writes values into the wrong columns, and SQLite does not
        // notice because most columns share a type.
        statement.bindString(1, entity.getMetaId());
        statement.bindString(2, entity.getPurchaseId());
        statement.bindString(3, entity.getTitle());
        // description may be null in the entity, so it goes through bindNull and is stored as SQL
        // NULL. Text columns bound without such a branch, like title and customer_code, are
        // expected to be present on every entity.
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        // SQLite has no boolean type, so flags are stored as 1 for true and 0 for false. The
        // readers below turn any non-zero value back into true.
        final int _tmp = entity.getAnonymous() ? 1 : 0;
        statement.bindLong(5, _tmp);
        statement.bindString(6, entity.getCustomerCode());
        // The validity columns are stored as plain longs in whatever unit the entity holds. The
        // unexpired, expired, valid and future queries compare them directly with a caller's time
        // value, so both sides must use the same unit.
        statement.bindLong(7, entity.getValidityBegin());
        statement.bindLong(8, entity.getValidityEnd());
        statement.bindLong(9, entity.getDisplayValidityEnd());
        statement.bindLong(10, entity.getDisplayTicketTemplateEnd());
        // valid_date_time is stored as text exactly as the entity holds it, with no parsing. A
        // null value becomes SQL NULL.
        if (entity.getValidDateTime() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getValidDateTime());
        }
        statement.bindLong(12, entity.getPurchaseTimestamp());
        statement.bindString(13, entity.getDistributionMethod());
        statement.bindString(14, entity.getNextActions());
        // price, vat and currency are kept as strings, so no numeric conversion or rounding
        // happens on the way into the table. Each one may be null independently of the others.
        if (entity.getPrice() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPrice());
        }
        if (entity.getVat() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getVat());
        }
        if (entity.getCurrency() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getCurrency());
        }
        // device_identifier is optional as well; a missing value is stored as NULL and comes back
        // as null when read.
        if (entity.getDeviceIdentifier() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getDeviceIdentifier());
        }
        statement.bindString(19, entity.getActivation());
        // The return-trip bounds are nullable Long values. The null check has to come first,
        // because bindLong takes a primitive long and unboxing a null Long throws a
        // NullPointerException. A row without a return trip stores NULL in both columns.
        if (entity.getReturnTripValidityBegin() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getReturnTripValidityBegin());
        }
        if (entity.getReturnTripValidityEnd() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getReturnTripValidityEnd());
        }
        // The five flags at positions 22 to 26 follow the same 1/0 rule. The entity's
        // hasDownloadError getter maps to the column named download_error, not has_download_error.
        final int _tmp_1 = entity.getHasTemplate() ? 1 : 0;
        statement.bindLong(22, _tmp_1);
        final int _tmp_2 = entity.getLoading() ? 1 : 0;
        statement.bindLong(23, _tmp_2);
        final int _tmp_3 = entity.getHasDownloadError() ? 1 : 0;
        statement.bindLong(24, _tmp_3);
        final int _tmp_4 = entity.getTicketSecurityEnabled() ? 1 : 0;
        statement.bindLong(25, _tmp_4);
        final int _tmp_5 = entity.getTicketSecurityFallback() ? 1 : 0;
        statement.bindLong(26, _tmp_5);
      }

      @Override
      protected String createQuery() {
        // OR REPLACE deletes any existing row that conflicts with this one on a key or unique
        // column, then writes this one in its place. Inserting an entity that already exists
        // therefore overwrites all of its columns instead of failing.
        return "INSERT OR REPLACE INTO `ticket_meta` (`meta_id`,`purchase_id`,`title`,`description`,`anonymous`,`customer_code`,`validity_begin`,`validity_end`,`display_validity_end`,`display_ticket_template_end`,`valid_date_time`,`purchase_timestamp`,`distribution_method`,`next_actions`,`price`,`vat`,`currency`,`device_identifier`,`activation`,`return_trip_validity_begin`,`return_trip_validity_end`,`has_template`,`loading`,`download_error`,`ticket_security_enabled`,`ticket_security_fallback`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Uses the insertion adapter's binding layout for positions 1 to 26 and adds a 27th parameter
    // for the WHERE clause.
    this.__updateAdapterOfTicketMetaEntity = new EntityDeletionOrUpdateAdapter<TicketMetaEntity>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final TicketMetaEntity entity) {
        // Same column-to-position mapping as the insert binding above. When a column is added,
        // both bindings and both SQL strings must change together, or updates will shift values
        // into neighbouring columns.
        statement.bindString(1, entity.getMetaId());
        statement.bindString(2, entity.getPurchaseId());
        statement.bindString(3, entity.getTitle());
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        final int _tmp = entity.getAnonymous() ? 1 : 0;
        statement.bindLong(5, _tmp);
        statement.bindString(6, entity.getCustomerCode());
        statement.bindLong(7, entity.getValidityBegin());
        statement.bindLong(8, entity.getValidityEnd());
        statement.bindLong(9, entity.getDisplayValidityEnd());
        statement.bindLong(10, entity.getDisplayTicketTemplateEnd());
        if (entity.getValidDateTime() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getValidDateTime());
        }
        statement.bindLong(12, entity.getPurchaseTimestamp());
        statement.bindString(13, entity.getDistributionMethod());
        statement.bindString(14, entity.getNextActions());
        if (entity.getPrice() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPrice());
        }
        if (entity.getVat() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getVat());
        }
        if (entity.getCurrency() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getCurrency());
        }
        if (entity.getDeviceIdentifier() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getDeviceIdentifier());
        }
        // activation is bound without a null branch, like the other required text columns, and is
        // read back with a plain getString.
        statement.bindString(19, entity.getActivation());
        if (entity.getReturnTripValidityBegin() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getReturnTripValidityBegin());
        }
        if (entity.getReturnTripValidityEnd() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getReturnTripValidityEnd());
        }
        final int _tmp_1 = entity.getHasTemplate() ? 1 : 0;
        statement.bindLong(22, _tmp_1);
        final int _tmp_2 = entity.getLoading() ? 1 : 0;
        statement.bindLong(23, _tmp_2);
        final int _tmp_3 = entity.getHasDownloadError() ? 1 : 0;
        statement.bindLong(24, _tmp_3);
        final int _tmp_4 = entity.getTicketSecurityEnabled() ? 1 : 0;
        statement.bindLong(25, _tmp_4);
        final int _tmp_5 = entity.getTicketSecurityFallback() ? 1 : 0;
        statement.bindLong(26, _tmp_5);
        // Position 27 feeds WHERE meta_id = ? and takes its value from the same entity. Position 1
        // sets meta_id to that same value, so an update never moves a row to a different meta_id.
        // An entity whose meta_id is not in the table matches no row and changes nothing.
        statement.bindString(27, entity.getMetaId());
      }

      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation stop this statement with an exception. Inside the
        // caller's transaction, that exception skips setTransactionSuccessful, so the whole batch
        // is rolled back and not just this row.
        return "UPDATE OR ABORT `ticket_meta` SET `meta_id` = ?,`purchase_id` = ?,`title` = ?,`description` = ?,`anonymous` = ?,`customer_code` = ?,`validity_begin` = ?,`validity_end` = ?,`display_validity_end` = ?,`display_ticket_template_end` = ?,`valid_date_time` = ?,`purchase_timestamp` = ?,`distribution_method` = ?,`next_actions` = ?,`price` = ?,`vat` = ?,`currency` = ?,`device_identifier` = ?,`activation` = ?,`return_trip_validity_begin` = ?,`return_trip_validity_end` = ?,`has_template` = ?,`loading` = ?,`download_error` = ?,`ticket_security_enabled` = ?,`ticket_security_fallback` = ? WHERE `meta_id` = ?";
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on purchase_id rather than meta_id, so every row sharing the purchase id gets
        // the same three flag values. All other columns keep their stored values.
        final String _query = "UPDATE ticket_meta SET has_template = ?, loading = ?, download_error = ? WHERE purchase_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 4 is next_actions and parameter 5 is purchase_id; the five-argument update
        // binds its values in that order.
        final String _query = "UPDATE ticket_meta SET has_template = ?, loading = ?, download_error = ?, next_actions = ? WHERE purchase_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so anonymous and signed-in rows alike are removed.
        final String _query = "DELETE FROM ticket_meta";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllLoggedIn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The table name is in capitals here. SQLite matches table names without regard to case,
        // so this is the same ticket_meta table the other statements use.
        final String _query = "DELETE FROM TICKET_META WHERE anonymous = 0";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one row and suspends until the write has committed or failed. The Unit
   * result only signals completion.
   */
  @Override
  public Object insert(final TicketMetaEntity metaEntity, final Continuation<? super Unit> $completion) {
    // With the second argument true, CoroutinesRoom.execute treats the callable as a write and
    // runs it on Room's transaction executor rather than the query executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // beginTransaction before the write and endTransaction in the finally block must stay
        // paired. If the insert throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the row back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTicketMetaEntity.insert(metaEntity);
          // Only marks the transaction for commit; the commit itself happens in endTransaction.
          // Any work placed between this call and the return would run inside a transaction
          // already marked successful.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Updates each entity's row, matched by meta_id, in one transaction and returns how many rows
   * changed. Three entities of which two have existing meta_id values return 2, and an empty list
   * returns 0. A failure on any one entity rolls back all of them.
   */
  @Override
  public Object update(final List<TicketMetaEntity> metaEntity,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Starts at zero so an empty list yields 0; the single += below is the only thing added to
        // it.
        int _total = 0;
        __db.beginTransaction();
        try {
          // handleMultiple runs the bound UPDATE once per entity and sums the affected-row counts.
          // That sum is the total returned to the caller.
          _total +=__updateAdapterOfTicketMetaEntity.handleMultiple(metaEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Sets the three state flags on every row with the given purchase id. The method gives no count
   * back, so a purchase id with no rows completes normally without changing anything.
   */
  @Override
  public Object update(final String purchaseId, final boolean hasTemplate, final boolean loading,
      final boolean hasDownloadedError, final Continuation<? super Unit> $completion) {
    // Runs as a write on the transaction executor, like insert. The binding below happens inside
    // the callable, on that executor's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Takes the shared compiled statement. It must go back through release in the outer
        // finally so the next caller can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
        int _argIndex = 1;
        // Parameters bind in SQL order: 1 has_template, 2 loading, 3 download_error, 4
        // purchase_id. For example, hasTemplate true, loading false and hasDownloadedError false
        // bind 1, 0, 0.
        final int _tmp = hasTemplate ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        final int _tmp_1 = loading ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_1);
        _argIndex = 3;
        final int _tmp_2 = hasDownloadedError ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_2);
        _argIndex = 4;
        // Unlike the nullable columns in the adapters, there is no bindNull branch here, so
        // callers must pass a non-null purchase id.
        _stmt.bindString(_argIndex, purchaseId);
        // Binding happens before the transaction opens. The two finally blocks unwind in reverse
        // order: the transaction ends first, then the statement is released, so a failure in
        // either step still frees the statement.
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of rows changed, but this method drops the
            // count and returns Unit.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Release runs even on failure. Without it, later callers would compile fresh statements
          // instead of reusing this one.
          __preparedStmtOfUpdate.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Same flag update as the four-argument form, plus a new next_actions value for every row with
   * the purchase id. The flags and next_actions commit together or not at all.
   */
  @Override
  public Object update(final String purchaseId, final boolean hasTemplate, final boolean loading,
      final boolean hasDownloadedError, final String nextActions,
      final Continuation<? super Unit> $completion) {
    // Runs as a write on the transaction executor. The five values are bound inside the callable
    // before the transaction starts.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate_1.acquire();
        int _argIndex = 1;
        final int _tmp = hasTemplate ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        final int _tmp_1 = loading ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_1);
        _argIndex = 3;
        final int _tmp_2 = hasDownloadedError ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_2);
        _argIndex = 4;
        // nextActions has no null branch, which matches the insert binding where next_actions is
        // also bound as required text.
        _stmt.bindString(_argIndex, nextActions);
        _argIndex = 5;
        _stmt.bindString(_argIndex, purchaseId);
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
          // Hands back the five-parameter statement, which is separate from the four-parameter
          // one, so the two update forms never compete for the same compiled statement.
          __preparedStmtOfUpdate_1.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Deletes every ticket row, anonymous or not, in one transaction. An already empty table
   * completes without error.
   */
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    // The acquire, transaction and release order here is the same as in the flag updates; only the
    // SQL differs and nothing is bound.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Deletes the rows of signed-in purchases, those with anonymous = 0, and keeps anonymous ones.
   * This class writes that column only as 0 or 1. So any row it wrote is either removed here or
   * still returned by getAnonymousTickets afterwards.
   */
  @Override
  public Object deleteAllLoggedIn(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllLoggedIn.acquire();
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
          __preparedStmtOfDeleteAllLoggedIn.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Reads every row once, in whatever order SQLite returns them. An empty table gives an empty
   * list, never null.
   */
  @Override
  public Object getAll(final Continuation<? super List<TicketMetaEntity>> $completion) {
    final String _sql = "SELECT * FROM ticket_meta";
    // Takes a pooled query object sized for zero arguments. The finally block returns it to the
    // pool after the cursor closes, so it must not be used after this call completes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Created before the work starts and handed to CoroutinesRoom.execute, which ties it to the
    // calling coroutine's cancellation.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks a read, so the callable does not run inside a write transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TicketMetaEntity>>() {
      @Override
      public List<TicketMetaEntity> call() throws Exception {
        // The false argument tells DBUtil not to copy the cursor into memory, and null is passed
        // where a cancellation signal could go. The cursor is read directly and closed in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, not once per row.
          // getColumnIndexOrThrow throws if a name is missing from the result, so renaming a
          // column in the schema breaks every read in this class until these strings change too.
          final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
          final int _cursorIndexOfPurchaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
          final int _cursorIndexOfValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_begin");
          final int _cursorIndexOfValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_end");
          final int _cursorIndexOfDisplayValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_validity_end");
          final int _cursorIndexOfDisplayTicketTemplateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_ticket_template_end");
          final int _cursorIndexOfValidDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_date_time");
          final int _cursorIndexOfPurchaseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_timestamp");
          final int _cursorIndexOfDistributionMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "distribution_method");
          final int _cursorIndexOfNextActions = CursorUtil.getColumnIndexOrThrow(_cursor, "next_actions");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfVat = CursorUtil.getColumnIndexOrThrow(_cursor, "vat");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
          final int _cursorIndexOfActivation = CursorUtil.getColumnIndexOrThrow(_cursor, "activation");
          final int _cursorIndexOfReturnTripValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_begin");
          final int _cursorIndexOfReturnTripValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_end");
          final int _cursorIndexOfHasTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "has_template");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "loading");
          final int _cursorIndexOfHasDownloadError = CursorUtil.getColumnIndexOrThrow(_cursor, "download_error");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_enabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_fallback");
          // Sized to the cursor's row count, so the list does not have to grow while it is filled.
          final List<TicketMetaEntity> _result = new ArrayList<TicketMetaEntity>(_cursor.getCount());
          // moveToNext starts from before the first row, so each row is visited exactly once. A
          // cursor with no rows skips the loop entirely.
          while (_cursor.moveToNext()) {
            final TicketMetaEntity _item;
            final String _tmpMetaId;
            _tmpMetaId = _cursor.getString(_cursorIndexOfMetaId);
            final String _tmpPurchaseId;
            _tmpPurchaseId = _cursor.getString(_cursorIndexOfPurchaseId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            // Nullable text columns check isNull before getString, so a stored NULL reaches the
            // entity as Java null.
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnonymous);
            // Any non-zero integer reads as true, so a stored 2 would also become true; only 0
            // gives false.
            _tmpAnonymous = _tmp != 0;
            final String _tmpCustomerCode;
            _tmpCustomerCode = _cursor.getString(_cursorIndexOfCustomerCode);
            final long _tmpValidityBegin;
            // Required long columns such as validity_begin are read with getLong and no isNull
            // guard. This mirrors the adapters, which bind them without a bindNull branch.
            _tmpValidityBegin = _cursor.getLong(_cursorIndexOfValidityBegin);
            final long _tmpValidityEnd;
            _tmpValidityEnd = _cursor.getLong(_cursorIndexOfValidityEnd);
            final long _tmpDisplayValidityEnd;
            _tmpDisplayValidityEnd = _cursor.getLong(_cursorIndexOfDisplayValidityEnd);
            final long _tmpDisplayTicketTemplateEnd;
            _tmpDisplayTicketTemplateEnd = _cursor.getLong(_cursorIndexOfDisplayTicketTemplateEnd);
            final String _tmpValidDateTime;
            if (_cursor.isNull(_cursorIndexOfValidDateTime)) {
              _tmpValidDateTime = null;
            } else {
              _tmpValidDateTime = _cursor.getString(_cursorIndexOfValidDateTime);
            }
            final long _tmpPurchaseTimestamp;
            _tmpPurchaseTimestamp = _cursor.getLong(_cursorIndexOfPurchaseTimestamp);
            final String _tmpDistributionMethod;
            _tmpDistributionMethod = _cursor.getString(_cursorIndexOfDistributionMethod);
            final String _tmpNextActions;
            _tmpNextActions = _cursor.getString(_cursorIndexOfNextActions);
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpVat;
            if (_cursor.isNull(_cursorIndexOfVat)) {
              _tmpVat = null;
            } else {
              _tmpVat = _cursor.getString(_cursorIndexOfVat);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpDeviceIdentifier;
            if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
              _tmpDeviceIdentifier = null;
            } else {
              _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
            }
            final String _tmpActivation;
            _tmpActivation = _cursor.getString(_cursorIndexOfActivation);
            // The return-trip bounds use boxed Long, so a NULL column reaches the entity as null.
            // getLong is called only when a value is present.
            final Long _tmpReturnTripValidityBegin;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityBegin)) {
              _tmpReturnTripValidityBegin = null;
            } else {
              _tmpReturnTripValidityBegin = _cursor.getLong(_cursorIndexOfReturnTripValidityBegin);
            }
            final Long _tmpReturnTripValidityEnd;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityEnd)) {
              _tmpReturnTripValidityEnd = null;
            } else {
              _tmpReturnTripValidityEnd = _cursor.getLong(_cursorIndexOfReturnTripValidityEnd);
            }
            final boolean _tmpHasTemplate;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasTemplate);
            _tmpHasTemplate = _tmp_1 != 0;
            final boolean _tmpLoading;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLoading);
            _tmpLoading = _tmp_2 != 0;
            final boolean _tmpHasDownloadError;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasDownloadError);
            _tmpHasDownloadError = _tmp_3 != 0;
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_4 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_5 != 0;
            // Arguments follow the table's column order, 26 in all, and the constructor takes them
            // by position. A new column needs an extra argument in the same slot in every read
            // method of this class.
            _item = new TicketMetaEntity(_tmpMetaId,_tmpPurchaseId,_tmpTitle,_tmpDescription,_tmpAnonymous,_tmpCustomerCode,_tmpValidityBegin,_tmpValidityEnd,_tmpDisplayValidityEnd,_tmpDisplayTicketTemplateEnd,_tmpValidDateTime,_tmpPurchaseTimestamp,_tmpDistributionMethod,_tmpNextActions,_tmpPrice,_tmpVat,_tmpCurrency,_tmpDeviceIdentifier,_tmpActivation,_tmpReturnTripValidityBegin,_tmpReturnTripValidityEnd,_tmpHasTemplate,_tmpLoading,_tmpHasDownloadError,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor first, then returns the query object to the pool. Both steps run
          // even when a row fails to decode.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Same decoding as getAll, but the list starts with the most recent purchase.
   */
  @Override
  public Object getAllSortedByPurchaseTime(final Continuation<? super List<TicketMetaEntity>> $completion) {
    // DESC on purchase_timestamp puts the largest value first. Rows with equal timestamps come out
    // in no guaranteed order relative to each other.
    final String _sql = "SELECT * FROM ticket_meta ORDER BY purchase_timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs as a read with the cancellation signal created above. The callable body repeats
    // getAll's decoding, so a change to one must be mirrored in the other.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TicketMetaEntity>>() {
      @Override
      public List<TicketMetaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
          final int _cursorIndexOfPurchaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
          final int _cursorIndexOfValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_begin");
          final int _cursorIndexOfValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_end");
          final int _cursorIndexOfDisplayValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_validity_end");
          final int _cursorIndexOfDisplayTicketTemplateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_ticket_template_end");
          final int _cursorIndexOfValidDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_date_time");
          final int _cursorIndexOfPurchaseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_timestamp");
          final int _cursorIndexOfDistributionMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "distribution_method");
          final int _cursorIndexOfNextActions = CursorUtil.getColumnIndexOrThrow(_cursor, "next_actions");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfVat = CursorUtil.getColumnIndexOrThrow(_cursor, "vat");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
          final int _cursorIndexOfActivation = CursorUtil.getColumnIndexOrThrow(_cursor, "activation");
          final int _cursorIndexOfReturnTripValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_begin");
          final int _cursorIndexOfReturnTripValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_end");
          final int _cursorIndexOfHasTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "has_template");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "loading");
          final int _cursorIndexOfHasDownloadError = CursorUtil.getColumnIndexOrThrow(_cursor, "download_error");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_enabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_fallback");
          final List<TicketMetaEntity> _result = new ArrayList<TicketMetaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TicketMetaEntity _item;
            final String _tmpMetaId;
            _tmpMetaId = _cursor.getString(_cursorIndexOfMetaId);
            final String _tmpPurchaseId;
            _tmpPurchaseId = _cursor.getString(_cursorIndexOfPurchaseId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp != 0;
            final String _tmpCustomerCode;
            _tmpCustomerCode = _cursor.getString(_cursorIndexOfCustomerCode);
            final long _tmpValidityBegin;
            _tmpValidityBegin = _cursor.getLong(_cursorIndexOfValidityBegin);
            final long _tmpValidityEnd;
            _tmpValidityEnd = _cursor.getLong(_cursorIndexOfValidityEnd);
            final long _tmpDisplayValidityEnd;
            _tmpDisplayValidityEnd = _cursor.getLong(_cursorIndexOfDisplayValidityEnd);
            final long _tmpDisplayTicketTemplateEnd;
            _tmpDisplayTicketTemplateEnd = _cursor.getLong(_cursorIndexOfDisplayTicketTemplateEnd);
            final String _tmpValidDateTime;
            if (_cursor.isNull(_cursorIndexOfValidDateTime)) {
              _tmpValidDateTime = null;
            } else {
              _tmpValidDateTime = _cursor.getString(_cursorIndexOfValidDateTime);
            }
            final long _tmpPurchaseTimestamp;
            _tmpPurchaseTimestamp = _cursor.getLong(_cursorIndexOfPurchaseTimestamp);
            final String _tmpDistributionMethod;
            _tmpDistributionMethod = _cursor.getString(_cursorIndexOfDistributionMethod);
            final String _tmpNextActions;
            _tmpNextActions = _cursor.getString(_cursorIndexOfNextActions);
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpVat;
            if (_cursor.isNull(_cursorIndexOfVat)) {
              _tmpVat = null;
            } else {
              _tmpVat = _cursor.getString(_cursorIndexOfVat);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpDeviceIdentifier;
            if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
              _tmpDeviceIdentifier = null;
            } else {
              _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
            }
            final String _tmpActivation;
            _tmpActivation = _cursor.getString(_cursorIndexOfActivation);
            final Long _tmpReturnTripValidityBegin;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityBegin)) {
              _tmpReturnTripValidityBegin = null;
            } else {
              _tmpReturnTripValidityBegin = _cursor.getLong(_cursorIndexOfReturnTripValidityBegin);
            }
            final Long _tmpReturnTripValidityEnd;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityEnd)) {
              _tmpReturnTripValidityEnd = null;
            } else {
              _tmpReturnTripValidityEnd = _cursor.getLong(_cursorIndexOfReturnTripValidityEnd);
            }
            final boolean _tmpHasTemplate;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasTemplate);
            _tmpHasTemplate = _tmp_1 != 0;
            final boolean _tmpLoading;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLoading);
            _tmpLoading = _tmp_2 != 0;
            final boolean _tmpHasDownloadError;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasDownloadError);
            _tmpHasDownloadError = _tmp_3 != 0;
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_4 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_5 != 0;
            _item = new TicketMetaEntity(_tmpMetaId,_tmpPurchaseId,_tmpTitle,_tmpDescription,_tmpAnonymous,_tmpCustomerCode,_tmpValidityBegin,_tmpValidityEnd,_tmpDisplayValidityEnd,_tmpDisplayTicketTemplateEnd,_tmpValidDateTime,_tmpPurchaseTimestamp,_tmpDistributionMethod,_tmpNextActions,_tmpPrice,_tmpVat,_tmpCurrency,_tmpDeviceIdentifier,_tmpActivation,_tmpReturnTripValidityBegin,_tmpReturnTripValidityEnd,_tmpHasTemplate,_tmpLoading,_tmpHasDownloadError,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Looks up one ticket by purchase id and resolves to null when none matches. If several rows
   * share the purchase id, LIMIT 1 without ORDER BY returns one of them, with no guarantee which.
   */
  @Override
  public Object getTicketByPurchaseId(final String purchaseId,
      final Continuation<? super TicketMetaEntity> $completion) {
    final String _sql = "SELECT * FROM ticket_meta WHERE purchase_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The purchase id is bound once, before the callable runs. The query object carries it to the
    // executor thread, and there is no bindNull branch for a null id.
    _statement.bindString(_argIndex, purchaseId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TicketMetaEntity>() {
      @Override
      public TicketMetaEntity call() throws Exception {
        // The callable reads the query bound above, so the binding must happen before execute is
        // called, as it does here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
          final int _cursorIndexOfPurchaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
          final int _cursorIndexOfValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_begin");
          final int _cursorIndexOfValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_end");
          final int _cursorIndexOfDisplayValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_validity_end");
          final int _cursorIndexOfDisplayTicketTemplateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_ticket_template_end");
          final int _cursorIndexOfValidDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_date_time");
          final int _cursorIndexOfPurchaseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_timestamp");
          final int _cursorIndexOfDistributionMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "distribution_method");
          final int _cursorIndexOfNextActions = CursorUtil.getColumnIndexOrThrow(_cursor, "next_actions");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfVat = CursorUtil.getColumnIndexOrThrow(_cursor, "vat");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
          final int _cursorIndexOfActivation = CursorUtil.getColumnIndexOrThrow(_cursor, "activation");
          final int _cursorIndexOfReturnTripValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_begin");
          final int _cursorIndexOfReturnTripValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_end");
          final int _cursorIndexOfHasTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "has_template");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "loading");
          final int _cursorIndexOfHasDownloadError = CursorUtil.getColumnIndexOrThrow(_cursor, "download_error");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_enabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_fallback");
          final TicketMetaEntity _result;
          // moveToFirst returns false on an empty result, which takes the null branch below
          // instead of building an entity.
          if(_cursor.moveToFirst()) {
            final String _tmpMetaId;
            _tmpMetaId = _cursor.getString(_cursorIndexOfMetaId);
            final String _tmpPurchaseId;
            _tmpPurchaseId = _cursor.getString(_cursorIndexOfPurchaseId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp != 0;
            final String _tmpCustomerCode;
            _tmpCustomerCode = _cursor.getString(_cursorIndexOfCustomerCode);
            final long _tmpValidityBegin;
            _tmpValidityBegin = _cursor.getLong(_cursorIndexOfValidityBegin);
            final long _tmpValidityEnd;
            _tmpValidityEnd = _cursor.getLong(_cursorIndexOfValidityEnd);
            final long _tmpDisplayValidityEnd;
            _tmpDisplayValidityEnd = _cursor.getLong(_cursorIndexOfDisplayValidityEnd);
            final long _tmpDisplayTicketTemplateEnd;
            _tmpDisplayTicketTemplateEnd = _cursor.getLong(_cursorIndexOfDisplayTicketTemplateEnd);
            final String _tmpValidDateTime;
            if (_cursor.isNull(_cursorIndexOfValidDateTime)) {
              _tmpValidDateTime = null;
            } else {
              _tmpValidDateTime = _cursor.getString(_cursorIndexOfValidDateTime);
            }
            final long _tmpPurchaseTimestamp;
            _tmpPurchaseTimestamp = _cursor.getLong(_cursorIndexOfPurchaseTimestamp);
            final String _tmpDistributionMethod;
            _tmpDistributionMethod = _cursor.getString(_cursorIndexOfDistributionMethod);
            final String _tmpNextActions;
            _tmpNextActions = _cursor.getString(_cursorIndexOfNextActions);
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpVat;
            if (_cursor.isNull(_cursorIndexOfVat)) {
              _tmpVat = null;
            } else {
              _tmpVat = _cursor.getString(_cursorIndexOfVat);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpDeviceIdentifier;
            if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
              _tmpDeviceIdentifier = null;
            } else {
              _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
            }
            final String _tmpActivation;
            _tmpActivation = _cursor.getString(_cursorIndexOfActivation);
            final Long _tmpReturnTripValidityBegin;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityBegin)) {
              _tmpReturnTripValidityBegin = null;
            } else {
              _tmpReturnTripValidityBegin = _cursor.getLong(_cursorIndexOfReturnTripValidityBegin);
            }
            final Long _tmpReturnTripValidityEnd;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityEnd)) {
              _tmpReturnTripValidityEnd = null;
            } else {
              _tmpReturnTripValidityEnd = _cursor.getLong(_cursorIndexOfReturnTripValidityEnd);
            }
            final boolean _tmpHasTemplate;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasTemplate);
            _tmpHasTemplate = _tmp_1 != 0;
            final boolean _tmpLoading;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLoading);
            _tmpLoading = _tmp_2 != 0;
            final boolean _tmpHasDownloadError;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasDownloadError);
            _tmpHasDownloadError = _tmp_3 != 0;
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_4 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_5 != 0;
            // Builds the single entity from the first row. Later rows are never read, since the
            // query has LIMIT 1.
            _result = new TicketMetaEntity(_tmpMetaId,_tmpPurchaseId,_tmpTitle,_tmpDescription,_tmpAnonymous,_tmpCustomerCode,_tmpValidityBegin,_tmpValidityEnd,_tmpDisplayValidityEnd,_tmpDisplayTicketTemplateEnd,_tmpValidDateTime,_tmpPurchaseTimestamp,_tmpDistributionMethod,_tmpNextActions,_tmpPrice,_tmpVat,_tmpCurrency,_tmpDeviceIdentifier,_tmpActivation,_tmpReturnTripValidityBegin,_tmpReturnTripValidityEnd,_tmpHasTemplate,_tmpLoading,_tmpHasDownloadError,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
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

  /**
   * Emits the ticket for a purchase id, or null, and emits again after any change to ticket_meta.
   * Changes to other rows also trigger a new emission, because Room tracks the whole table rather
   * than single rows.
   */
  @Override
  public Flow<TicketMetaEntity> getTicketByPurchaseIdAsFlow(final String purchaseId) {
    final String _sql = "SELECT * FROM ticket_meta WHERE purchase_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, purchaseId);
    // createFlow re-runs the callable each time the listed table is invalidated, and every run
    // uses the same bound query object. The false flag again means no write transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ticket_meta"}, new Callable<TicketMetaEntity>() {
      @Override
      public TicketMetaEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
          final int _cursorIndexOfPurchaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
          final int _cursorIndexOfValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_begin");
          final int _cursorIndexOfValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_end");
          final int _cursorIndexOfDisplayValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_validity_end");
          final int _cursorIndexOfDisplayTicketTemplateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_ticket_template_end");
          final int _cursorIndexOfValidDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_date_time");
          final int _cursorIndexOfPurchaseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_timestamp");
          final int _cursorIndexOfDistributionMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "distribution_method");
          final int _cursorIndexOfNextActions = CursorUtil.getColumnIndexOrThrow(_cursor, "next_actions");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfVat = CursorUtil.getColumnIndexOrThrow(_cursor, "vat");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
          final int _cursorIndexOfActivation = CursorUtil.getColumnIndexOrThrow(_cursor, "activation");
          final int _cursorIndexOfReturnTripValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_begin");
          final int _cursorIndexOfReturnTripValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_end");
          final int _cursorIndexOfHasTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "has_template");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "loading");
          final int _cursorIndexOfHasDownloadError = CursorUtil.getColumnIndexOrThrow(_cursor, "download_error");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_enabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_fallback");
          final TicketMetaEntity _result;
          if(_cursor.moveToFirst()) {
            final String _tmpMetaId;
            _tmpMetaId = _cursor.getString(_cursorIndexOfMetaId);
            final String _tmpPurchaseId;
            _tmpPurchaseId = _cursor.getString(_cursorIndexOfPurchaseId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp != 0;
            final String _tmpCustomerCode;
            _tmpCustomerCode = _cursor.getString(_cursorIndexOfCustomerCode);
            final long _tmpValidityBegin;
            _tmpValidityBegin = _cursor.getLong(_cursorIndexOfValidityBegin);
            final long _tmpValidityEnd;
            _tmpValidityEnd = _cursor.getLong(_cursorIndexOfValidityEnd);
            final long _tmpDisplayValidityEnd;
            _tmpDisplayValidityEnd = _cursor.getLong(_cursorIndexOfDisplayValidityEnd);
            final long _tmpDisplayTicketTemplateEnd;
            _tmpDisplayTicketTemplateEnd = _cursor.getLong(_cursorIndexOfDisplayTicketTemplateEnd);
            final String _tmpValidDateTime;
            if (_cursor.isNull(_cursorIndexOfValidDateTime)) {
              _tmpValidDateTime = null;
            } else {
              _tmpValidDateTime = _cursor.getString(_cursorIndexOfValidDateTime);
            }
            final long _tmpPurchaseTimestamp;
            _tmpPurchaseTimestamp = _cursor.getLong(_cursorIndexOfPurchaseTimestamp);
            final String _tmpDistributionMethod;
            _tmpDistributionMethod = _cursor.getString(_cursorIndexOfDistributionMethod);
            final String _tmpNextActions;
            _tmpNextActions = _cursor.getString(_cursorIndexOfNextActions);
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpVat;
            if (_cursor.isNull(_cursorIndexOfVat)) {
              _tmpVat = null;
            } else {
              _tmpVat = _cursor.getString(_cursorIndexOfVat);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpDeviceIdentifier;
            if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
              _tmpDeviceIdentifier = null;
            } else {
              _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
            }
            final String _tmpActivation;
            _tmpActivation = _cursor.getString(_cursorIndexOfActivation);
            final Long _tmpReturnTripValidityBegin;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityBegin)) {
              _tmpReturnTripValidityBegin = null;
            } else {
              _tmpReturnTripValidityBegin = _cursor.getLong(_cursorIndexOfReturnTripValidityBegin);
            }
            final Long _tmpReturnTripValidityEnd;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityEnd)) {
              _tmpReturnTripValidityEnd = null;
            } else {
              _tmpReturnTripValidityEnd = _cursor.getLong(_cursorIndexOfReturnTripValidityEnd);
            }
            final boolean _tmpHasTemplate;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasTemplate);
            _tmpHasTemplate = _tmp_1 != 0;
            final boolean _tmpLoading;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLoading);
            _tmpLoading = _tmp_2 != 0;
            final boolean _tmpHasDownloadError;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasDownloadError);
            _tmpHasDownloadError = _tmp_3 != 0;
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_4 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_5 != 0;
            _result = new TicketMetaEntity(_tmpMetaId,_tmpPurchaseId,_tmpTitle,_tmpDescription,_tmpAnonymous,_tmpCustomerCode,_tmpValidityBegin,_tmpValidityEnd,_tmpDisplayValidityEnd,_tmpDisplayTicketTemplateEnd,_tmpValidDateTime,_tmpPurchaseTimestamp,_tmpDistributionMethod,_tmpNextActions,_tmpPrice,_tmpVat,_tmpCurrency,_tmpDeviceIdentifier,_tmpActivation,_tmpReturnTripValidityBegin,_tmpReturnTripValidityEnd,_tmpHasTemplate,_tmpLoading,_tmpHasDownloadError,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed on each run. The query object must outlive each emission,
          // because the next run reads it again.
          _cursor.close();
        }
      }

      // The pooled query object goes back to the pool only when the garbage collector finalizes
      // this callable. Releasing it inside call would hand back a query the flow still needs for
      // its next emission.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the tickets whose purchase id appears in the given list, in no particular order. A
   * matching row appears once even if its id is listed twice, and ids without a row are simply
   * missing from the result.
   */
  @Override
  public Object getTicketsByPurchaseIds(final List<String> purchaseIds,
      final Continuation<? super List<TicketMetaEntity>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list cannot be a fixed string because its length depends on the input, so the SQL
    // text is built on every call.
    _stringBuilder.append("SELECT * FROM ticket_meta WHERE purchase_id IN (");
    final int _inputSize = purchaseIds.size();
    // Appends one ? per id, separated by commas; for three ids the query ends in IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The count passed to acquire must equal the number of placeholders: zero fixed arguments plus
    // one per id. SQLite also limits how many parameters one statement may bind, which bounds how
    // long the list can be.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds ids in list order starting at index 1, matching the placeholders from left to right. A
    // null entry has no bindNull branch.
    for (String _item : purchaseIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex ++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TicketMetaEntity>>() {
      @Override
      public List<TicketMetaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
          final int _cursorIndexOfPurchaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
          final int _cursorIndexOfValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_begin");
          final int _cursorIndexOfValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_end");
          final int _cursorIndexOfDisplayValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_validity_end");
          final int _cursorIndexOfDisplayTicketTemplateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_ticket_template_end");
          final int _cursorIndexOfValidDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_date_time");
          final int _cursorIndexOfPurchaseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_timestamp");
          final int _cursorIndexOfDistributionMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "distribution_method");
          final int _cursorIndexOfNextActions = CursorUtil.getColumnIndexOrThrow(_cursor, "next_actions");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfVat = CursorUtil.getColumnIndexOrThrow(_cursor, "vat");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
          final int _cursorIndexOfActivation = CursorUtil.getColumnIndexOrThrow(_cursor, "activation");
          final int _cursorIndexOfReturnTripValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_begin");
          final int _cursorIndexOfReturnTripValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_end");
          final int _cursorIndexOfHasTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "has_template");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "loading");
          final int _cursorIndexOfHasDownloadError = CursorUtil.getColumnIndexOrThrow(_cursor, "download_error");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_enabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_fallback");
          // Decoding from here on is the same as in getAll. Only the query differs, so each row
          // here is one of the requested purchase ids.
          final List<TicketMetaEntity> _result = new ArrayList<TicketMetaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TicketMetaEntity _item_1;
            final String _tmpMetaId;
            _tmpMetaId = _cursor.getString(_cursorIndexOfMetaId);
            final String _tmpPurchaseId;
            _tmpPurchaseId = _cursor.getString(_cursorIndexOfPurchaseId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp != 0;
            final String _tmpCustomerCode;
            _tmpCustomerCode = _cursor.getString(_cursorIndexOfCustomerCode);
            final long _tmpValidityBegin;
            _tmpValidityBegin = _cursor.getLong(_cursorIndexOfValidityBegin);
            final long _tmpValidityEnd;
            _tmpValidityEnd = _cursor.getLong(_cursorIndexOfValidityEnd);
            final long _tmpDisplayValidityEnd;
            _tmpDisplayValidityEnd = _cursor.getLong(_cursorIndexOfDisplayValidityEnd);
            final long _tmpDisplayTicketTemplateEnd;
            _tmpDisplayTicketTemplateEnd = _cursor.getLong(_cursorIndexOfDisplayTicketTemplateEnd);
            final String _tmpValidDateTime;
            if (_cursor.isNull(_cursorIndexOfValidDateTime)) {
              _tmpValidDateTime = null;
            } else {
              _tmpValidDateTime = _cursor.getString(_cursorIndexOfValidDateTime);
            }
            final long _tmpPurchaseTimestamp;
            _tmpPurchaseTimestamp = _cursor.getLong(_cursorIndexOfPurchaseTimestamp);
            final String _tmpDistributionMethod;
            _tmpDistributionMethod = _cursor.getString(_cursorIndexOfDistributionMethod);
            final String _tmpNextActions;
            _tmpNextActions = _cursor.getString(_cursorIndexOfNextActions);
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpVat;
            if (_cursor.isNull(_cursorIndexOfVat)) {
              _tmpVat = null;
            } else {
              _tmpVat = _cursor.getString(_cursorIndexOfVat);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpDeviceIdentifier;
            if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
              _tmpDeviceIdentifier = null;
            } else {
              _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
            }
            final String _tmpActivation;
            _tmpActivation = _cursor.getString(_cursorIndexOfActivation);
            final Long _tmpReturnTripValidityBegin;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityBegin)) {
              _tmpReturnTripValidityBegin = null;
            } else {
              _tmpReturnTripValidityBegin = _cursor.getLong(_cursorIndexOfReturnTripValidityBegin);
            }
            final Long _tmpReturnTripValidityEnd;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityEnd)) {
              _tmpReturnTripValidityEnd = null;
            } else {
              _tmpReturnTripValidityEnd = _cursor.getLong(_cursorIndexOfReturnTripValidityEnd);
            }
            final boolean _tmpHasTemplate;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasTemplate);
            _tmpHasTemplate = _tmp_1 != 0;
            final boolean _tmpLoading;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLoading);
            _tmpLoading = _tmp_2 != 0;
            final boolean _tmpHasDownloadError;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasDownloadError);
            _tmpHasDownloadError = _tmp_3 != 0;
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_4 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_5 != 0;
            _item_1 = new TicketMetaEntity(_tmpMetaId,_tmpPurchaseId,_tmpTitle,_tmpDescription,_tmpAnonymous,_tmpCustomerCode,_tmpValidityBegin,_tmpValidityEnd,_tmpDisplayValidityEnd,_tmpDisplayTicketTemplateEnd,_tmpValidDateTime,_tmpPurchaseTimestamp,_tmpDistributionMethod,_tmpNextActions,_tmpPrice,_tmpVat,_tmpCurrency,_tmpDeviceIdentifier,_tmpActivation,_tmpReturnTripValidityBegin,_tmpReturnTripValidityEnd,_tmpHasTemplate,_tmpLoading,_tmpHasDownloadError,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Emits the anonymous tickets and emits again after each change to ticket_meta. An empty table
   * emits an empty list.
   */
  @Override
  public Flow<List<TicketMetaEntity>> getAnonymousTickets() {
    // Compares with exactly 1. Rows written by this class hold only 0 or 1, so this selects every
    // such row whose entity had anonymous set to true.
    final String _sql = "SELECT * FROM ticket_meta WHERE anonymous = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs on any write to ticket_meta, including the flag updates, so a change to loading or
    // has_template alone also produces a new list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ticket_meta"}, new Callable<List<TicketMetaEntity>>() {
      @Override
      public List<TicketMetaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
          final int _cursorIndexOfPurchaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
          final int _cursorIndexOfValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_begin");
          final int _cursorIndexOfValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_end");
          final int _cursorIndexOfDisplayValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_validity_end");
          final int _cursorIndexOfDisplayTicketTemplateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_ticket_template_end");
          final int _cursorIndexOfValidDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_date_time");
          final int _cursorIndexOfPurchaseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_timestamp");
          final int _cursorIndexOfDistributionMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "distribution_method");
          final int _cursorIndexOfNextActions = CursorUtil.getColumnIndexOrThrow(_cursor, "next_actions");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfVat = CursorUtil.getColumnIndexOrThrow(_cursor, "vat");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
          final int _cursorIndexOfActivation = CursorUtil.getColumnIndexOrThrow(_cursor, "activation");
          final int _cursorIndexOfReturnTripValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_begin");
          final int _cursorIndexOfReturnTripValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_end");
          final int _cursorIndexOfHasTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "has_template");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "loading");
          final int _cursorIndexOfHasDownloadError = CursorUtil.getColumnIndexOrThrow(_cursor, "download_error");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_enabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_fallback");
          final List<TicketMetaEntity> _result = new ArrayList<TicketMetaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TicketMetaEntity _item;
            final String _tmpMetaId;
            _tmpMetaId = _cursor.getString(_cursorIndexOfMetaId);
            final String _tmpPurchaseId;
            _tmpPurchaseId = _cursor.getString(_cursorIndexOfPurchaseId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp != 0;
            final String _tmpCustomerCode;
            _tmpCustomerCode = _cursor.getString(_cursorIndexOfCustomerCode);
            final long _tmpValidityBegin;
            _tmpValidityBegin = _cursor.getLong(_cursorIndexOfValidityBegin);
            final long _tmpValidityEnd;
            _tmpValidityEnd = _cursor.getLong(_cursorIndexOfValidityEnd);
            final long _tmpDisplayValidityEnd;
            _tmpDisplayValidityEnd = _cursor.getLong(_cursorIndexOfDisplayValidityEnd);
            final long _tmpDisplayTicketTemplateEnd;
            _tmpDisplayTicketTemplateEnd = _cursor.getLong(_cursorIndexOfDisplayTicketTemplateEnd);
            final String _tmpValidDateTime;
            if (_cursor.isNull(_cursorIndexOfValidDateTime)) {
              _tmpValidDateTime = null;
            } else {
              _tmpValidDateTime = _cursor.getString(_cursorIndexOfValidDateTime);
            }
            final long _tmpPurchaseTimestamp;
            _tmpPurchaseTimestamp = _cursor.getLong(_cursorIndexOfPurchaseTimestamp);
            final String _tmpDistributionMethod;
            _tmpDistributionMethod = _cursor.getString(_cursorIndexOfDistributionMethod);
            final String _tmpNextActions;
            _tmpNextActions = _cursor.getString(_cursorIndexOfNextActions);
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpVat;
            if (_cursor.isNull(_cursorIndexOfVat)) {
              _tmpVat = null;
            } else {
              _tmpVat = _cursor.getString(_cursorIndexOfVat);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpDeviceIdentifier;
            if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
              _tmpDeviceIdentifier = null;
            } else {
              _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
            }
            final String _tmpActivation;
            _tmpActivation = _cursor.getString(_cursorIndexOfActivation);
            final Long _tmpReturnTripValidityBegin;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityBegin)) {
              _tmpReturnTripValidityBegin = null;
            } else {
              _tmpReturnTripValidityBegin = _cursor.getLong(_cursorIndexOfReturnTripValidityBegin);
            }
            final Long _tmpReturnTripValidityEnd;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityEnd)) {
              _tmpReturnTripValidityEnd = null;
            } else {
              _tmpReturnTripValidityEnd = _cursor.getLong(_cursorIndexOfReturnTripValidityEnd);
            }
            final boolean _tmpHasTemplate;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasTemplate);
            _tmpHasTemplate = _tmp_1 != 0;
            final boolean _tmpLoading;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLoading);
            _tmpLoading = _tmp_2 != 0;
            final boolean _tmpHasDownloadError;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasDownloadError);
            _tmpHasDownloadError = _tmp_3 != 0;
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_4 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_5 != 0;
            _item = new TicketMetaEntity(_tmpMetaId,_tmpPurchaseId,_tmpTitle,_tmpDescription,_tmpAnonymous,_tmpCustomerCode,_tmpValidityBegin,_tmpValidityEnd,_tmpDisplayValidityEnd,_tmpDisplayTicketTemplateEnd,_tmpValidDateTime,_tmpPurchaseTimestamp,_tmpDistributionMethod,_tmpNextActions,_tmpPrice,_tmpVat,_tmpCurrency,_tmpDeviceIdentifier,_tmpActivation,_tmpReturnTripValidityBegin,_tmpReturnTripValidityEnd,_tmpHasTemplate,_tmpLoading,_tmpHasDownloadError,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the tickets whose effective end lies after time, and emits again on any table change.
   * The time value is bound once, so the flow keeps using the same cutoff even as the clock moves
   * on.
   */
  @Override
  public Flow<List<TicketMetaEntity>> getUnexpiredTickets(final long time) {
    // The effective end is display_validity_end when it is set and positive, otherwise
    // validity_end. With time 900: display 0 and validity 1000 uses 1000 and is kept. Display 1200
    // and validity 800 uses 1200 and is kept, although validity_end has passed. Display 850 and
    // validity 1000 uses 850 and is dropped. The test is strict, so an end equal to time counts as
    // expired.
    final String _sql = "SELECT * FROM ticket_meta WHERE CASE WHEN display_validity_end IS NOT NULL AND display_validity_end > 0 THEN display_validity_end ELSE validity_end END > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The only argument is the cutoff. It fills the single ? after the CASE expression.
    _statement.bindLong(_argIndex, time);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ticket_meta"}, new Callable<List<TicketMetaEntity>>() {
      @Override
      public List<TicketMetaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
          final int _cursorIndexOfPurchaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
          final int _cursorIndexOfValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_begin");
          final int _cursorIndexOfValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_end");
          final int _cursorIndexOfDisplayValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_validity_end");
          final int _cursorIndexOfDisplayTicketTemplateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_ticket_template_end");
          final int _cursorIndexOfValidDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_date_time");
          final int _cursorIndexOfPurchaseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_timestamp");
          final int _cursorIndexOfDistributionMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "distribution_method");
          final int _cursorIndexOfNextActions = CursorUtil.getColumnIndexOrThrow(_cursor, "next_actions");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfVat = CursorUtil.getColumnIndexOrThrow(_cursor, "vat");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
          final int _cursorIndexOfActivation = CursorUtil.getColumnIndexOrThrow(_cursor, "activation");
          final int _cursorIndexOfReturnTripValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_begin");
          final int _cursorIndexOfReturnTripValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_end");
          final int _cursorIndexOfHasTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "has_template");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "loading");
          final int _cursorIndexOfHasDownloadError = CursorUtil.getColumnIndexOrThrow(_cursor, "download_error");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_enabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_fallback");
          final List<TicketMetaEntity> _result = new ArrayList<TicketMetaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TicketMetaEntity _item;
            final String _tmpMetaId;
            _tmpMetaId = _cursor.getString(_cursorIndexOfMetaId);
            final String _tmpPurchaseId;
            _tmpPurchaseId = _cursor.getString(_cursorIndexOfPurchaseId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp != 0;
            final String _tmpCustomerCode;
            _tmpCustomerCode = _cursor.getString(_cursorIndexOfCustomerCode);
            final long _tmpValidityBegin;
            _tmpValidityBegin = _cursor.getLong(_cursorIndexOfValidityBegin);
            final long _tmpValidityEnd;
            _tmpValidityEnd = _cursor.getLong(_cursorIndexOfValidityEnd);
            final long _tmpDisplayValidityEnd;
            _tmpDisplayValidityEnd = _cursor.getLong(_cursorIndexOfDisplayValidityEnd);
            final long _tmpDisplayTicketTemplateEnd;
            _tmpDisplayTicketTemplateEnd = _cursor.getLong(_cursorIndexOfDisplayTicketTemplateEnd);
            final String _tmpValidDateTime;
            if (_cursor.isNull(_cursorIndexOfValidDateTime)) {
              _tmpValidDateTime = null;
            } else {
              _tmpValidDateTime = _cursor.getString(_cursorIndexOfValidDateTime);
            }
            final long _tmpPurchaseTimestamp;
            _tmpPurchaseTimestamp = _cursor.getLong(_cursorIndexOfPurchaseTimestamp);
            final String _tmpDistributionMethod;
            _tmpDistributionMethod = _cursor.getString(_cursorIndexOfDistributionMethod);
            final String _tmpNextActions;
            _tmpNextActions = _cursor.getString(_cursorIndexOfNextActions);
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpVat;
            if (_cursor.isNull(_cursorIndexOfVat)) {
              _tmpVat = null;
            } else {
              _tmpVat = _cursor.getString(_cursorIndexOfVat);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpDeviceIdentifier;
            if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
              _tmpDeviceIdentifier = null;
            } else {
              _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
            }
            final String _tmpActivation;
            _tmpActivation = _cursor.getString(_cursorIndexOfActivation);
            final Long _tmpReturnTripValidityBegin;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityBegin)) {
              _tmpReturnTripValidityBegin = null;
            } else {
              _tmpReturnTripValidityBegin = _cursor.getLong(_cursorIndexOfReturnTripValidityBegin);
            }
            final Long _tmpReturnTripValidityEnd;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityEnd)) {
              _tmpReturnTripValidityEnd = null;
            } else {
              _tmpReturnTripValidityEnd = _cursor.getLong(_cursorIndexOfReturnTripValidityEnd);
            }
            final boolean _tmpHasTemplate;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasTemplate);
            _tmpHasTemplate = _tmp_1 != 0;
            final boolean _tmpLoading;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLoading);
            _tmpLoading = _tmp_2 != 0;
            final boolean _tmpHasDownloadError;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasDownloadError);
            _tmpHasDownloadError = _tmp_3 != 0;
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_4 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_5 != 0;
            _item = new TicketMetaEntity(_tmpMetaId,_tmpPurchaseId,_tmpTitle,_tmpDescription,_tmpAnonymous,_tmpCustomerCode,_tmpValidityBegin,_tmpValidityEnd,_tmpDisplayValidityEnd,_tmpDisplayTicketTemplateEnd,_tmpValidDateTime,_tmpPurchaseTimestamp,_tmpDistributionMethod,_tmpNextActions,_tmpPrice,_tmpVat,_tmpCurrency,_tmpDeviceIdentifier,_tmpActivation,_tmpReturnTripValidityBegin,_tmpReturnTripValidityEnd,_tmpHasTemplate,_tmpLoading,_tmpHasDownloadError,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same effective-end test as the one-argument form, limited to rows whose anonymous column
   * matches the flag.
   */
  @Override
  public Flow<List<TicketMetaEntity>> getUnexpiredTickets(final long time, final boolean anonymous) {
    final String _sql = "SELECT * FROM ticket_meta WHERE CASE WHEN display_validity_end IS NOT NULL AND display_validity_end > 0 THEN display_validity_end ELSE validity_end END > ? AND anonymous = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    _argIndex = 2;
    // The flag is bound as 1 or 0 to match the stored integer. Inside call, the decoding
    // temporaries are numbered from _tmp_1, one step higher than in the other readers.
    final int _tmp = anonymous ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ticket_meta"}, new Callable<List<TicketMetaEntity>>() {
      @Override
      public List<TicketMetaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
          final int _cursorIndexOfPurchaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
          final int _cursorIndexOfValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_begin");
          final int _cursorIndexOfValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_end");
          final int _cursorIndexOfDisplayValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_validity_end");
          final int _cursorIndexOfDisplayTicketTemplateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_ticket_template_end");
          final int _cursorIndexOfValidDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_date_time");
          final int _cursorIndexOfPurchaseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_timestamp");
          final int _cursorIndexOfDistributionMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "distribution_method");
          final int _cursorIndexOfNextActions = CursorUtil.getColumnIndexOrThrow(_cursor, "next_actions");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfVat = CursorUtil.getColumnIndexOrThrow(_cursor, "vat");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
          final int _cursorIndexOfActivation = CursorUtil.getColumnIndexOrThrow(_cursor, "activation");
          final int _cursorIndexOfReturnTripValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_begin");
          final int _cursorIndexOfReturnTripValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_end");
          final int _cursorIndexOfHasTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "has_template");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "loading");
          final int _cursorIndexOfHasDownloadError = CursorUtil.getColumnIndexOrThrow(_cursor, "download_error");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_enabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_fallback");
          final List<TicketMetaEntity> _result = new ArrayList<TicketMetaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TicketMetaEntity _item;
            final String _tmpMetaId;
            _tmpMetaId = _cursor.getString(_cursorIndexOfMetaId);
            final String _tmpPurchaseId;
            _tmpPurchaseId = _cursor.getString(_cursorIndexOfPurchaseId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpAnonymous;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp_1 != 0;
            final String _tmpCustomerCode;
            _tmpCustomerCode = _cursor.getString(_cursorIndexOfCustomerCode);
            final long _tmpValidityBegin;
            _tmpValidityBegin = _cursor.getLong(_cursorIndexOfValidityBegin);
            final long _tmpValidityEnd;
            _tmpValidityEnd = _cursor.getLong(_cursorIndexOfValidityEnd);
            final long _tmpDisplayValidityEnd;
            _tmpDisplayValidityEnd = _cursor.getLong(_cursorIndexOfDisplayValidityEnd);
            final long _tmpDisplayTicketTemplateEnd;
            _tmpDisplayTicketTemplateEnd = _cursor.getLong(_cursorIndexOfDisplayTicketTemplateEnd);
            final String _tmpValidDateTime;
            if (_cursor.isNull(_cursorIndexOfValidDateTime)) {
              _tmpValidDateTime = null;
            } else {
              _tmpValidDateTime = _cursor.getString(_cursorIndexOfValidDateTime);
            }
            final long _tmpPurchaseTimestamp;
            _tmpPurchaseTimestamp = _cursor.getLong(_cursorIndexOfPurchaseTimestamp);
            final String _tmpDistributionMethod;
            _tmpDistributionMethod = _cursor.getString(_cursorIndexOfDistributionMethod);
            final String _tmpNextActions;
            _tmpNextActions = _cursor.getString(_cursorIndexOfNextActions);
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpVat;
            if (_cursor.isNull(_cursorIndexOfVat)) {
              _tmpVat = null;
            } else {
              _tmpVat = _cursor.getString(_cursorIndexOfVat);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpDeviceIdentifier;
            if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
              _tmpDeviceIdentifier = null;
            } else {
              _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
            }
            final String _tmpActivation;
            _tmpActivation = _cursor.getString(_cursorIndexOfActivation);
            final Long _tmpReturnTripValidityBegin;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityBegin)) {
              _tmpReturnTripValidityBegin = null;
            } else {
              _tmpReturnTripValidityBegin = _cursor.getLong(_cursorIndexOfReturnTripValidityBegin);
            }
            final Long _tmpReturnTripValidityEnd;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityEnd)) {
              _tmpReturnTripValidityEnd = null;
            } else {
              _tmpReturnTripValidityEnd = _cursor.getLong(_cursorIndexOfReturnTripValidityEnd);
            }
            final boolean _tmpHasTemplate;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasTemplate);
            _tmpHasTemplate = _tmp_2 != 0;
            final boolean _tmpLoading;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfLoading);
            _tmpLoading = _tmp_3 != 0;
            final boolean _tmpHasDownloadError;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasDownloadError);
            _tmpHasDownloadError = _tmp_4 != 0;
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_5 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_6 != 0;
            _item = new TicketMetaEntity(_tmpMetaId,_tmpPurchaseId,_tmpTitle,_tmpDescription,_tmpAnonymous,_tmpCustomerCode,_tmpValidityBegin,_tmpValidityEnd,_tmpDisplayValidityEnd,_tmpDisplayTicketTemplateEnd,_tmpValidDateTime,_tmpPurchaseTimestamp,_tmpDistributionMethod,_tmpNextActions,_tmpPrice,_tmpVat,_tmpCurrency,_tmpDeviceIdentifier,_tmpActivation,_tmpReturnTripValidityBegin,_tmpReturnTripValidityEnd,_tmpHasTemplate,_tmpLoading,_tmpHasDownloadError,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * One-shot variant: returns tickets whose effective end is after time and whose validity_begin
   * is at or before maxValidityBegin. With time 900 and maxValidityBegin 1000, a row starting at
   * 1000 and ending at 1200 is kept, but one starting at 1001 is dropped.
   */
  @Override
  public Object getUnexpiredTickets(final long time, final long maxValidityBegin,
      final Continuation<? super List<TicketMetaEntity>> $completion) {
    final String _sql = "SELECT * FROM ticket_meta WHERE CASE WHEN display_validity_end IS NOT NULL AND display_validity_end > 0 THEN display_validity_end ELSE validity_end END > ? AND validity_begin <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    _argIndex = 2;
    // Arguments bind in placeholder order: time first, then maxValidityBegin. Swapping them would
    // change which rows pass the filter.
    _statement.bindLong(_argIndex, maxValidityBegin);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Unlike the flow variants, this reads once through execute and returns the query to the pool
    // in the finally block.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TicketMetaEntity>>() {
      @Override
      public List<TicketMetaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
          final int _cursorIndexOfPurchaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
          final int _cursorIndexOfValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_begin");
          final int _cursorIndexOfValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_end");
          final int _cursorIndexOfDisplayValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_validity_end");
          final int _cursorIndexOfDisplayTicketTemplateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_ticket_template_end");
          final int _cursorIndexOfValidDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_date_time");
          final int _cursorIndexOfPurchaseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_timestamp");
          final int _cursorIndexOfDistributionMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "distribution_method");
          final int _cursorIndexOfNextActions = CursorUtil.getColumnIndexOrThrow(_cursor, "next_actions");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfVat = CursorUtil.getColumnIndexOrThrow(_cursor, "vat");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
          final int _cursorIndexOfActivation = CursorUtil.getColumnIndexOrThrow(_cursor, "activation");
          final int _cursorIndexOfReturnTripValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_begin");
          final int _cursorIndexOfReturnTripValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_end");
          final int _cursorIndexOfHasTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "has_template");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "loading");
          final int _cursorIndexOfHasDownloadError = CursorUtil.getColumnIndexOrThrow(_cursor, "download_error");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_enabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_fallback");
          final List<TicketMetaEntity> _result = new ArrayList<TicketMetaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TicketMetaEntity _item;
            final String _tmpMetaId;
            _tmpMetaId = _cursor.getString(_cursorIndexOfMetaId);
            final String _tmpPurchaseId;
            _tmpPurchaseId = _cursor.getString(_cursorIndexOfPurchaseId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp != 0;
            final String _tmpCustomerCode;
            _tmpCustomerCode = _cursor.getString(_cursorIndexOfCustomerCode);
            final long _tmpValidityBegin;
            _tmpValidityBegin = _cursor.getLong(_cursorIndexOfValidityBegin);
            final long _tmpValidityEnd;
            _tmpValidityEnd = _cursor.getLong(_cursorIndexOfValidityEnd);
            final long _tmpDisplayValidityEnd;
            _tmpDisplayValidityEnd = _cursor.getLong(_cursorIndexOfDisplayValidityEnd);
            final long _tmpDisplayTicketTemplateEnd;
            _tmpDisplayTicketTemplateEnd = _cursor.getLong(_cursorIndexOfDisplayTicketTemplateEnd);
            final String _tmpValidDateTime;
            if (_cursor.isNull(_cursorIndexOfValidDateTime)) {
              _tmpValidDateTime = null;
            } else {
              _tmpValidDateTime = _cursor.getString(_cursorIndexOfValidDateTime);
            }
            final long _tmpPurchaseTimestamp;
            _tmpPurchaseTimestamp = _cursor.getLong(_cursorIndexOfPurchaseTimestamp);
            final String _tmpDistributionMethod;
            _tmpDistributionMethod = _cursor.getString(_cursorIndexOfDistributionMethod);
            final String _tmpNextActions;
            _tmpNextActions = _cursor.getString(_cursorIndexOfNextActions);
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpVat;
            if (_cursor.isNull(_cursorIndexOfVat)) {
              _tmpVat = null;
            } else {
              _tmpVat = _cursor.getString(_cursorIndexOfVat);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpDeviceIdentifier;
            if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
              _tmpDeviceIdentifier = null;
            } else {
              _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
            }
            final String _tmpActivation;
            _tmpActivation = _cursor.getString(_cursorIndexOfActivation);
            final Long _tmpReturnTripValidityBegin;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityBegin)) {
              _tmpReturnTripValidityBegin = null;
            } else {
              _tmpReturnTripValidityBegin = _cursor.getLong(_cursorIndexOfReturnTripValidityBegin);
            }
            final Long _tmpReturnTripValidityEnd;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityEnd)) {
              _tmpReturnTripValidityEnd = null;
            } else {
              _tmpReturnTripValidityEnd = _cursor.getLong(_cursorIndexOfReturnTripValidityEnd);
            }
            final boolean _tmpHasTemplate;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasTemplate);
            _tmpHasTemplate = _tmp_1 != 0;
            final boolean _tmpLoading;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLoading);
            _tmpLoading = _tmp_2 != 0;
            final boolean _tmpHasDownloadError;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasDownloadError);
            _tmpHasDownloadError = _tmp_3 != 0;
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_4 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_5 != 0;
            _item = new TicketMetaEntity(_tmpMetaId,_tmpPurchaseId,_tmpTitle,_tmpDescription,_tmpAnonymous,_tmpCustomerCode,_tmpValidityBegin,_tmpValidityEnd,_tmpDisplayValidityEnd,_tmpDisplayTicketTemplateEnd,_tmpValidDateTime,_tmpPurchaseTimestamp,_tmpDistributionMethod,_tmpNextActions,_tmpPrice,_tmpVat,_tmpCurrency,_tmpDeviceIdentifier,_tmpActivation,_tmpReturnTripValidityBegin,_tmpReturnTripValidityEnd,_tmpHasTemplate,_tmpLoading,_tmpHasDownloadError,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Emits tickets whose effective end is at or before time. It uses the same display-or-validity
   * choice as the unexpired queries.
   */
  @Override
  public Flow<List<TicketMetaEntity>> getExpiredTickets(final long time) {
    // <= is the exact complement of the strict > used for unexpired tickets. For a fixed time, a
    // row whose chosen end is not NULL appears in exactly one of the two lists. With time 1000, an
    // effective end of 1000 lands here and 1001 lands in the unexpired list.
    final String _sql = "SELECT * FROM ticket_meta WHERE CASE WHEN display_validity_end IS NOT NULL AND display_validity_end > 0 THEN display_validity_end ELSE validity_end END <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ticket_meta"}, new Callable<List<TicketMetaEntity>>() {
      @Override
      public List<TicketMetaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
          final int _cursorIndexOfPurchaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
          final int _cursorIndexOfValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_begin");
          final int _cursorIndexOfValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_end");
          final int _cursorIndexOfDisplayValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_validity_end");
          final int _cursorIndexOfDisplayTicketTemplateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_ticket_template_end");
          final int _cursorIndexOfValidDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_date_time");
          final int _cursorIndexOfPurchaseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_timestamp");
          final int _cursorIndexOfDistributionMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "distribution_method");
          final int _cursorIndexOfNextActions = CursorUtil.getColumnIndexOrThrow(_cursor, "next_actions");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfVat = CursorUtil.getColumnIndexOrThrow(_cursor, "vat");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
          final int _cursorIndexOfActivation = CursorUtil.getColumnIndexOrThrow(_cursor, "activation");
          final int _cursorIndexOfReturnTripValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_begin");
          final int _cursorIndexOfReturnTripValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_end");
          final int _cursorIndexOfHasTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "has_template");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "loading");
          final int _cursorIndexOfHasDownloadError = CursorUtil.getColumnIndexOrThrow(_cursor, "download_error");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_enabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_fallback");
          final List<TicketMetaEntity> _result = new ArrayList<TicketMetaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TicketMetaEntity _item;
            final String _tmpMetaId;
            _tmpMetaId = _cursor.getString(_cursorIndexOfMetaId);
            final String _tmpPurchaseId;
            _tmpPurchaseId = _cursor.getString(_cursorIndexOfPurchaseId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp != 0;
            final String _tmpCustomerCode;
            _tmpCustomerCode = _cursor.getString(_cursorIndexOfCustomerCode);
            final long _tmpValidityBegin;
            _tmpValidityBegin = _cursor.getLong(_cursorIndexOfValidityBegin);
            final long _tmpValidityEnd;
            _tmpValidityEnd = _cursor.getLong(_cursorIndexOfValidityEnd);
            final long _tmpDisplayValidityEnd;
            _tmpDisplayValidityEnd = _cursor.getLong(_cursorIndexOfDisplayValidityEnd);
            final long _tmpDisplayTicketTemplateEnd;
            _tmpDisplayTicketTemplateEnd = _cursor.getLong(_cursorIndexOfDisplayTicketTemplateEnd);
            final String _tmpValidDateTime;
            if (_cursor.isNull(_cursorIndexOfValidDateTime)) {
              _tmpValidDateTime = null;
            } else {
              _tmpValidDateTime = _cursor.getString(_cursorIndexOfValidDateTime);
            }
            final long _tmpPurchaseTimestamp;
            _tmpPurchaseTimestamp = _cursor.getLong(_cursorIndexOfPurchaseTimestamp);
            final String _tmpDistributionMethod;
            _tmpDistributionMethod = _cursor.getString(_cursorIndexOfDistributionMethod);
            final String _tmpNextActions;
            _tmpNextActions = _cursor.getString(_cursorIndexOfNextActions);
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpVat;
            if (_cursor.isNull(_cursorIndexOfVat)) {
              _tmpVat = null;
            } else {
              _tmpVat = _cursor.getString(_cursorIndexOfVat);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpDeviceIdentifier;
            if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
              _tmpDeviceIdentifier = null;
            } else {
              _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
            }
            final String _tmpActivation;
            _tmpActivation = _cursor.getString(_cursorIndexOfActivation);
            final Long _tmpReturnTripValidityBegin;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityBegin)) {
              _tmpReturnTripValidityBegin = null;
            } else {
              _tmpReturnTripValidityBegin = _cursor.getLong(_cursorIndexOfReturnTripValidityBegin);
            }
            final Long _tmpReturnTripValidityEnd;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityEnd)) {
              _tmpReturnTripValidityEnd = null;
            } else {
              _tmpReturnTripValidityEnd = _cursor.getLong(_cursorIndexOfReturnTripValidityEnd);
            }
            final boolean _tmpHasTemplate;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasTemplate);
            _tmpHasTemplate = _tmp_1 != 0;
            final boolean _tmpLoading;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLoading);
            _tmpLoading = _tmp_2 != 0;
            final boolean _tmpHasDownloadError;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasDownloadError);
            _tmpHasDownloadError = _tmp_3 != 0;
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_4 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_5 != 0;
            _item = new TicketMetaEntity(_tmpMetaId,_tmpPurchaseId,_tmpTitle,_tmpDescription,_tmpAnonymous,_tmpCustomerCode,_tmpValidityBegin,_tmpValidityEnd,_tmpDisplayValidityEnd,_tmpDisplayTicketTemplateEnd,_tmpValidDateTime,_tmpPurchaseTimestamp,_tmpDistributionMethod,_tmpNextActions,_tmpPrice,_tmpVat,_tmpCurrency,_tmpDeviceIdentifier,_tmpActivation,_tmpReturnTripValidityBegin,_tmpReturnTripValidityEnd,_tmpHasTemplate,_tmpLoading,_tmpHasDownloadError,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Expired tickets filtered by the anonymous flag. The flag is bound as 1 or 0 after the time
   * argument.
   */
  @Override
  public Flow<List<TicketMetaEntity>> getExpiredTickets(final long time, final boolean anonymous) {
    final String _sql = "SELECT * FROM ticket_meta WHERE CASE WHEN display_validity_end IS NOT NULL AND display_validity_end > 0 THEN display_validity_end ELSE validity_end END <= ? AND anonymous = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    _argIndex = 2;
    final int _tmp = anonymous ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ticket_meta"}, new Callable<List<TicketMetaEntity>>() {
      @Override
      public List<TicketMetaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
          final int _cursorIndexOfPurchaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
          final int _cursorIndexOfValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_begin");
          final int _cursorIndexOfValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_end");
          final int _cursorIndexOfDisplayValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_validity_end");
          final int _cursorIndexOfDisplayTicketTemplateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_ticket_template_end");
          final int _cursorIndexOfValidDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_date_time");
          final int _cursorIndexOfPurchaseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_timestamp");
          final int _cursorIndexOfDistributionMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "distribution_method");
          final int _cursorIndexOfNextActions = CursorUtil.getColumnIndexOrThrow(_cursor, "next_actions");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfVat = CursorUtil.getColumnIndexOrThrow(_cursor, "vat");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
          final int _cursorIndexOfActivation = CursorUtil.getColumnIndexOrThrow(_cursor, "activation");
          final int _cursorIndexOfReturnTripValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_begin");
          final int _cursorIndexOfReturnTripValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_end");
          final int _cursorIndexOfHasTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "has_template");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "loading");
          final int _cursorIndexOfHasDownloadError = CursorUtil.getColumnIndexOrThrow(_cursor, "download_error");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_enabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_fallback");
          final List<TicketMetaEntity> _result = new ArrayList<TicketMetaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TicketMetaEntity _item;
            final String _tmpMetaId;
            _tmpMetaId = _cursor.getString(_cursorIndexOfMetaId);
            final String _tmpPurchaseId;
            _tmpPurchaseId = _cursor.getString(_cursorIndexOfPurchaseId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpAnonymous;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp_1 != 0;
            final String _tmpCustomerCode;
            _tmpCustomerCode = _cursor.getString(_cursorIndexOfCustomerCode);
            final long _tmpValidityBegin;
            _tmpValidityBegin = _cursor.getLong(_cursorIndexOfValidityBegin);
            final long _tmpValidityEnd;
            _tmpValidityEnd = _cursor.getLong(_cursorIndexOfValidityEnd);
            final long _tmpDisplayValidityEnd;
            _tmpDisplayValidityEnd = _cursor.getLong(_cursorIndexOfDisplayValidityEnd);
            final long _tmpDisplayTicketTemplateEnd;
            _tmpDisplayTicketTemplateEnd = _cursor.getLong(_cursorIndexOfDisplayTicketTemplateEnd);
            final String _tmpValidDateTime;
            if (_cursor.isNull(_cursorIndexOfValidDateTime)) {
              _tmpValidDateTime = null;
            } else {
              _tmpValidDateTime = _cursor.getString(_cursorIndexOfValidDateTime);
            }
            final long _tmpPurchaseTimestamp;
            _tmpPurchaseTimestamp = _cursor.getLong(_cursorIndexOfPurchaseTimestamp);
            final String _tmpDistributionMethod;
            _tmpDistributionMethod = _cursor.getString(_cursorIndexOfDistributionMethod);
            final String _tmpNextActions;
            _tmpNextActions = _cursor.getString(_cursorIndexOfNextActions);
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpVat;
            if (_cursor.isNull(_cursorIndexOfVat)) {
              _tmpVat = null;
            } else {
              _tmpVat = _cursor.getString(_cursorIndexOfVat);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpDeviceIdentifier;
            if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
              _tmpDeviceIdentifier = null;
            } else {
              _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
            }
            final String _tmpActivation;
            _tmpActivation = _cursor.getString(_cursorIndexOfActivation);
            final Long _tmpReturnTripValidityBegin;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityBegin)) {
              _tmpReturnTripValidityBegin = null;
            } else {
              _tmpReturnTripValidityBegin = _cursor.getLong(_cursorIndexOfReturnTripValidityBegin);
            }
            final Long _tmpReturnTripValidityEnd;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityEnd)) {
              _tmpReturnTripValidityEnd = null;
            } else {
              _tmpReturnTripValidityEnd = _cursor.getLong(_cursorIndexOfReturnTripValidityEnd);
            }
            final boolean _tmpHasTemplate;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasTemplate);
            _tmpHasTemplate = _tmp_2 != 0;
            final boolean _tmpLoading;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfLoading);
            _tmpLoading = _tmp_3 != 0;
            final boolean _tmpHasDownloadError;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasDownloadError);
            _tmpHasDownloadError = _tmp_4 != 0;
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_5 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_6 != 0;
            _item = new TicketMetaEntity(_tmpMetaId,_tmpPurchaseId,_tmpTitle,_tmpDescription,_tmpAnonymous,_tmpCustomerCode,_tmpValidityBegin,_tmpValidityEnd,_tmpDisplayValidityEnd,_tmpDisplayTicketTemplateEnd,_tmpValidDateTime,_tmpPurchaseTimestamp,_tmpDistributionMethod,_tmpNextActions,_tmpPrice,_tmpVat,_tmpCurrency,_tmpDeviceIdentifier,_tmpActivation,_tmpReturnTripValidityBegin,_tmpReturnTripValidityEnd,_tmpHasTemplate,_tmpLoading,_tmpHasDownloadError,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits at most number tickets that are valid at time, newest purchase first. A ticket is valid
   * here when it began at or before time and its effective end is after it.
   */
  @Override
  public Flow<List<TicketMetaEntity>> getValidTickets(final long time, final int number) {
    // ORDER BY is applied before LIMIT, so the rows kept are the most recently purchased ones, not
    // an arbitrary subset.
    final String _sql = "SELECT * FROM ticket_meta WHERE CASE WHEN display_validity_end IS NOT NULL AND display_validity_end > 0 THEN display_validity_end ELSE validity_end END > ? AND validity_begin <= ?"
        + " ORDER BY purchase_timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    _argIndex = 2;
    // time fills both the end placeholder and the begin placeholder, so the window is a single
    // instant. With time 1000, a row beginning at 1000 and ending at 1001 is included; one
    // beginning at 1001 is not.
    _statement.bindLong(_argIndex, time);
    _argIndex = 3;
    // number feeds LIMIT. A value of 0 yields an empty list, and in SQLite a negative limit means
    // no limit, so -1 returns every valid ticket.
    _statement.bindLong(_argIndex, number);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ticket_meta"}, new Callable<List<TicketMetaEntity>>() {
      @Override
      public List<TicketMetaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
          final int _cursorIndexOfPurchaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
          final int _cursorIndexOfValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_begin");
          final int _cursorIndexOfValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_end");
          final int _cursorIndexOfDisplayValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_validity_end");
          final int _cursorIndexOfDisplayTicketTemplateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_ticket_template_end");
          final int _cursorIndexOfValidDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_date_time");
          final int _cursorIndexOfPurchaseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_timestamp");
          final int _cursorIndexOfDistributionMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "distribution_method");
          final int _cursorIndexOfNextActions = CursorUtil.getColumnIndexOrThrow(_cursor, "next_actions");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfVat = CursorUtil.getColumnIndexOrThrow(_cursor, "vat");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
          final int _cursorIndexOfActivation = CursorUtil.getColumnIndexOrThrow(_cursor, "activation");
          final int _cursorIndexOfReturnTripValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_begin");
          final int _cursorIndexOfReturnTripValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_end");
          final int _cursorIndexOfHasTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "has_template");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "loading");
          final int _cursorIndexOfHasDownloadError = CursorUtil.getColumnIndexOrThrow(_cursor, "download_error");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_enabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_fallback");
          final List<TicketMetaEntity> _result = new ArrayList<TicketMetaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TicketMetaEntity _item;
            final String _tmpMetaId;
            _tmpMetaId = _cursor.getString(_cursorIndexOfMetaId);
            final String _tmpPurchaseId;
            _tmpPurchaseId = _cursor.getString(_cursorIndexOfPurchaseId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp != 0;
            final String _tmpCustomerCode;
            _tmpCustomerCode = _cursor.getString(_cursorIndexOfCustomerCode);
            final long _tmpValidityBegin;
            _tmpValidityBegin = _cursor.getLong(_cursorIndexOfValidityBegin);
            final long _tmpValidityEnd;
            _tmpValidityEnd = _cursor.getLong(_cursorIndexOfValidityEnd);
            final long _tmpDisplayValidityEnd;
            _tmpDisplayValidityEnd = _cursor.getLong(_cursorIndexOfDisplayValidityEnd);
            final long _tmpDisplayTicketTemplateEnd;
            _tmpDisplayTicketTemplateEnd = _cursor.getLong(_cursorIndexOfDisplayTicketTemplateEnd);
            final String _tmpValidDateTime;
            if (_cursor.isNull(_cursorIndexOfValidDateTime)) {
              _tmpValidDateTime = null;
            } else {
              _tmpValidDateTime = _cursor.getString(_cursorIndexOfValidDateTime);
            }
            final long _tmpPurchaseTimestamp;
            _tmpPurchaseTimestamp = _cursor.getLong(_cursorIndexOfPurchaseTimestamp);
            final String _tmpDistributionMethod;
            _tmpDistributionMethod = _cursor.getString(_cursorIndexOfDistributionMethod);
            final String _tmpNextActions;
            _tmpNextActions = _cursor.getString(_cursorIndexOfNextActions);
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpVat;
            if (_cursor.isNull(_cursorIndexOfVat)) {
              _tmpVat = null;
            } else {
              _tmpVat = _cursor.getString(_cursorIndexOfVat);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpDeviceIdentifier;
            if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
              _tmpDeviceIdentifier = null;
            } else {
              _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
            }
            final String _tmpActivation;
            _tmpActivation = _cursor.getString(_cursorIndexOfActivation);
            final Long _tmpReturnTripValidityBegin;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityBegin)) {
              _tmpReturnTripValidityBegin = null;
            } else {
              _tmpReturnTripValidityBegin = _cursor.getLong(_cursorIndexOfReturnTripValidityBegin);
            }
            final Long _tmpReturnTripValidityEnd;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityEnd)) {
              _tmpReturnTripValidityEnd = null;
            } else {
              _tmpReturnTripValidityEnd = _cursor.getLong(_cursorIndexOfReturnTripValidityEnd);
            }
            final boolean _tmpHasTemplate;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasTemplate);
            _tmpHasTemplate = _tmp_1 != 0;
            final boolean _tmpLoading;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLoading);
            _tmpLoading = _tmp_2 != 0;
            final boolean _tmpHasDownloadError;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasDownloadError);
            _tmpHasDownloadError = _tmp_3 != 0;
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_4 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_5 != 0;
            _item = new TicketMetaEntity(_tmpMetaId,_tmpPurchaseId,_tmpTitle,_tmpDescription,_tmpAnonymous,_tmpCustomerCode,_tmpValidityBegin,_tmpValidityEnd,_tmpDisplayValidityEnd,_tmpDisplayTicketTemplateEnd,_tmpValidDateTime,_tmpPurchaseTimestamp,_tmpDistributionMethod,_tmpNextActions,_tmpPrice,_tmpVat,_tmpCurrency,_tmpDeviceIdentifier,_tmpActivation,_tmpReturnTripValidityBegin,_tmpReturnTripValidityEnd,_tmpHasTemplate,_tmpLoading,_tmpHasDownloadError,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits at most number tickets that have not started yet at time, oldest purchase first. They
   * must have validity_begin strictly after time and an effective end after it too.
   */
  @Override
  public Flow<List<TicketMetaEntity>> getFutureTickets(final long time, final int number) {
    // With no direction given, ORDER BY sorts ascending, the reverse of getValidTickets, so LIMIT
    // keeps the earliest purchases.
    final String _sql = "SELECT * FROM ticket_meta WHERE CASE WHEN display_validity_end IS NOT NULL AND display_validity_end > 0 THEN display_validity_end ELSE validity_end END > ? AND validity_begin > ?"
        + " ORDER BY purchase_timestamp LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    _argIndex = 2;
    // As in getValidTickets, time is bound twice, here to compare against the end and then the
    // begin. A row starting exactly at time is excluded here but included there, so the two lists
    // do not overlap.
    _statement.bindLong(_argIndex, time);
    _argIndex = 3;
    _statement.bindLong(_argIndex, number);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ticket_meta"}, new Callable<List<TicketMetaEntity>>() {
      @Override
      public List<TicketMetaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMetaId = CursorUtil.getColumnIndexOrThrow(_cursor, "meta_id");
          final int _cursorIndexOfPurchaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfCustomerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_code");
          final int _cursorIndexOfValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_begin");
          final int _cursorIndexOfValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "validity_end");
          final int _cursorIndexOfDisplayValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_validity_end");
          final int _cursorIndexOfDisplayTicketTemplateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "display_ticket_template_end");
          final int _cursorIndexOfValidDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_date_time");
          final int _cursorIndexOfPurchaseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_timestamp");
          final int _cursorIndexOfDistributionMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "distribution_method");
          final int _cursorIndexOfNextActions = CursorUtil.getColumnIndexOrThrow(_cursor, "next_actions");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfVat = CursorUtil.getColumnIndexOrThrow(_cursor, "vat");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfDeviceIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "device_identifier");
          final int _cursorIndexOfActivation = CursorUtil.getColumnIndexOrThrow(_cursor, "activation");
          final int _cursorIndexOfReturnTripValidityBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_begin");
          final int _cursorIndexOfReturnTripValidityEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "return_trip_validity_end");
          final int _cursorIndexOfHasTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "has_template");
          final int _cursorIndexOfLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "loading");
          final int _cursorIndexOfHasDownloadError = CursorUtil.getColumnIndexOrThrow(_cursor, "download_error");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_enabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_security_fallback");
          final List<TicketMetaEntity> _result = new ArrayList<TicketMetaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TicketMetaEntity _item;
            final String _tmpMetaId;
            _tmpMetaId = _cursor.getString(_cursorIndexOfMetaId);
            final String _tmpPurchaseId;
            _tmpPurchaseId = _cursor.getString(_cursorIndexOfPurchaseId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp != 0;
            final String _tmpCustomerCode;
            _tmpCustomerCode = _cursor.getString(_cursorIndexOfCustomerCode);
            final long _tmpValidityBegin;
            _tmpValidityBegin = _cursor.getLong(_cursorIndexOfValidityBegin);
            final long _tmpValidityEnd;
            _tmpValidityEnd = _cursor.getLong(_cursorIndexOfValidityEnd);
            final long _tmpDisplayValidityEnd;
            _tmpDisplayValidityEnd = _cursor.getLong(_cursorIndexOfDisplayValidityEnd);
            final long _tmpDisplayTicketTemplateEnd;
            _tmpDisplayTicketTemplateEnd = _cursor.getLong(_cursorIndexOfDisplayTicketTemplateEnd);
            final String _tmpValidDateTime;
            if (_cursor.isNull(_cursorIndexOfValidDateTime)) {
              _tmpValidDateTime = null;
            } else {
              _tmpValidDateTime = _cursor.getString(_cursorIndexOfValidDateTime);
            }
            final long _tmpPurchaseTimestamp;
            _tmpPurchaseTimestamp = _cursor.getLong(_cursorIndexOfPurchaseTimestamp);
            final String _tmpDistributionMethod;
            _tmpDistributionMethod = _cursor.getString(_cursorIndexOfDistributionMethod);
            final String _tmpNextActions;
            _tmpNextActions = _cursor.getString(_cursorIndexOfNextActions);
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpVat;
            if (_cursor.isNull(_cursorIndexOfVat)) {
              _tmpVat = null;
            } else {
              _tmpVat = _cursor.getString(_cursorIndexOfVat);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpDeviceIdentifier;
            if (_cursor.isNull(_cursorIndexOfDeviceIdentifier)) {
              _tmpDeviceIdentifier = null;
            } else {
              _tmpDeviceIdentifier = _cursor.getString(_cursorIndexOfDeviceIdentifier);
            }
            final String _tmpActivation;
            _tmpActivation = _cursor.getString(_cursorIndexOfActivation);
            final Long _tmpReturnTripValidityBegin;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityBegin)) {
              _tmpReturnTripValidityBegin = null;
            } else {
              _tmpReturnTripValidityBegin = _cursor.getLong(_cursorIndexOfReturnTripValidityBegin);
            }
            final Long _tmpReturnTripValidityEnd;
            if (_cursor.isNull(_cursorIndexOfReturnTripValidityEnd)) {
              _tmpReturnTripValidityEnd = null;
            } else {
              _tmpReturnTripValidityEnd = _cursor.getLong(_cursorIndexOfReturnTripValidityEnd);
            }
            final boolean _tmpHasTemplate;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasTemplate);
            _tmpHasTemplate = _tmp_1 != 0;
            final boolean _tmpLoading;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfLoading);
            _tmpLoading = _tmp_2 != 0;
            final boolean _tmpHasDownloadError;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasDownloadError);
            _tmpHasDownloadError = _tmp_3 != 0;
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_4 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_5 != 0;
            _item = new TicketMetaEntity(_tmpMetaId,_tmpPurchaseId,_tmpTitle,_tmpDescription,_tmpAnonymous,_tmpCustomerCode,_tmpValidityBegin,_tmpValidityEnd,_tmpDisplayValidityEnd,_tmpDisplayTicketTemplateEnd,_tmpValidDateTime,_tmpPurchaseTimestamp,_tmpDistributionMethod,_tmpNextActions,_tmpPrice,_tmpVat,_tmpCurrency,_tmpDeviceIdentifier,_tmpActivation,_tmpReturnTripValidityBegin,_tmpReturnTripValidityEnd,_tmpHasTemplate,_tmpLoading,_tmpHasDownloadError,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the latest end among rows with ticket_security_enabled = 1, taking the largest of
   * validity_end, display_validity_end and display_ticket_template_end. Returns null when that
   * value is NULL.
   */
  @Override
  public Object getMaximumValidityEnd(final Continuation<? super Long> $completion) {
    // Each inner MAX aggregates one column over the matching rows, and the outer three-argument
    // MAX picks the largest. Column maxima of 500, 700 and 600 give 700. SQLite's multi-argument
    // MAX returns NULL if any argument is NULL, which includes the case of no matching rows, since
    // then all three aggregates are NULL.
    final String _sql = "SELECT MAX(MAX(validity_end), MAX(display_validity_end), MAX(display_ticket_template_end)) FROM ticket_meta WHERE ticket_security_enabled = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // An aggregate query returns one row even when no rows match, so the real decision is
          // the NULL check on column 0 below.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            // Column 0 is the single computed value. A NULL there becomes a null Long instead of
            // the 0 that getLong would give.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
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

  /**
   * Deletes the rows for all given purchase ids in one transaction and returns how many were
   * removed. If only id a exists and it has two rows, ids a and b return 2; an id with no rows
   * adds nothing.
   */
  @Override
  public Object deleteByPurchaseId(final List<String> purchaseIds,
      final Continuation<? super Integer> $completion) {
    // The true flag runs this as a write, and the SQL is built inside the callable rather than
    // before it as the read methods do.
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM ticket_meta WHERE purchase_id IN (");
        final int _inputSize = purchaseIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on every call, because the placeholder count varies with the list. Unlike
        // the shared statements, it is not returned to any pool.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : purchaseIds) {
          _stmt.bindString(_argIndex, _item);
          _argIndex ++;
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete reports the number of deleted rows, which becomes the method's
          // result once the transaction is marked successful.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Empty because every column maps directly to a string, a long or a boolean handled by the code
   * above, so no type converter is involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
