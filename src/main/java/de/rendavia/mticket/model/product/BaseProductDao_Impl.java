/*
 * Persists and queries product rows in the SQLite table product using Room, converting between
 * database columns and BaseProductEntity objects with 23 fields. The constructor prepares two
 * reusable write helpers on the shared database handle: an insertion adapter used by insertList
 * and a shared DELETE statement used by deleteAll. Every read builds a RoomSQLiteQuery, binds its
 * arguments, then walks the cursor and rebuilds entities field by field, turning 0/1 integers back
 * into booleans and SQL NULL into null. Suspending methods report their result through the Kotlin
 * Continuation passed to CoroutinesRoom.execute, while getAll and
 * getProductsByIdentifierListAsFlow return Flows that re-run their query whenever the product
 * table changes.
 */
package de.rendavia.mticket.model.product;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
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
 * Silences deprecation warnings, which the finalize overrides in the Flow-producing callables
 * below would otherwise raise, since Object.finalize is deprecated in current Java.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BaseProductDao_Impl extends BaseProductDao {
  // Database handle shared by every method; all queries, transactions and the two write helpers
  // below run against it, so writes made here are what the Flow readers observe on the product
  // table.
  private final RoomDatabase __db;

  // Insert helper built once in the constructor; insertList hands it the whole list, and for each
  // entity it fills the INSERT from createQuery() using bind() below and executes it.
  private final EntityInsertionAdapter<BaseProductEntity> __insertionAdapterOfBaseProductEntity;

  // One DELETE statement kept for reuse across deleteAll calls; deleteAll pairs each acquire with
  // a release so the statement can be handed out again on the next call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only wires the two helpers to the given database; no SQL runs here, because both helpers
  // compile their statement from createQuery() when it is first acquired.
  public BaseProductDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBaseProductEntity = new EntityInsertionAdapter<BaseProductEntity>(__db) {
      @Override
      protected String createQuery() {
        // Lists all 23 columns in the same order as the ? placeholders, so placeholder n receives
        // whatever bind() puts at index n; adding or moving a column means changing this list, the
        // placeholder count and bind() together. With OR ABORT, a row that breaks a table
        // constraint makes the statement fail with an exception instead of replacing or skipping
        // the existing row.
        return "INSERT OR ABORT INTO `product` (`product_identifier`,`ticketName`,`ticketMatchingName`,`ticketDescription`,`ticketDescriptionHtml`,`saleDateFrom`,`saleDateTo`,`anonymous`,`unsaleable`,`instantValidityHint`,`divergentPriceHint`,`purchasableViaTimetable`,`externalId`,`storableAsFavorite`,`processChangeRelation`,`needsAuthentication`,`semesterType`,`startingPrice`,`currency`,`blocks`,`nextAction`,`ticketSecurityEnabled`,`ticketSecurityFallback`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one entity into the prepared INSERT, using 1-based indexes that follow the column
      // order of createQuery(). Nullable fields go through an explicit null check because a null
      // has to be written with bindNull rather than bindString or bindLong.
      @Override
      protected void bind(final SupportSQLiteStatement stmt,
          final BaseProductEntity value) {
        // Product identifier, ticket name, matching name and description are bound with no null
        // branch, so the entity is expected to hold non-null values for these four columns.
        stmt.bindString(1, value.getProductIdentifier());
        stmt.bindString(2, value.getTicketName());
        stmt.bindString(3, value.getTicketMatchingName());
        stmt.bindString(4, value.getTicketDescription());
        // The null check chooses between SQL NULL and the text; the readers below reverse this
        // with isNull, so a missing HTML description is stored and read back as null.
        if (value.getTicketDescriptionHtml() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTicketDescriptionHtml());
        }
        // Sale window bounds are nullable Long values stored as integers; a NULL bound is what
        // getProductsByMatchingName treats as open through its IS NULL tests.
        if (value.getSaleDateFrom() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSaleDateFrom());
        }
        if (value.getSaleDateTo() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getSaleDateTo());
        }
        // SQLite has no boolean type, so each flag is stored as integer 1 for true and 0 for
        // false; for example anonymous=true binds 1 at index 8. The readers map any nonzero value
        // back to true.
        final int _tmp = value.getAnonymous() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1 = value.getUnsaleable() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getInstantValidityHint() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getInstantValidityHint());
        }
        if (value.getDivergentPriceHint() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDivergentPriceHint());
        }
        final int _tmp_2 = value.getPurchasableViaTimetable() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        if (value.getExternalId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getExternalId());
        }
        final int _tmp_3 = value.getStorableAsFavorite() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        if (value.getProcessChangeRelation() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getProcessChangeRelation());
        }
        final int _tmp_4 = value.getNeedsAuthentication() ? 1 : 0;
        stmt.bindLong(16, _tmp_4);
        // semesterType is a primitive int, so it needs no null branch and is widened to long for
        // bindLong.
        stmt.bindLong(17, value.getSemesterType());
        if (value.getStartingPrice() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getStartingPrice());
        }
        // currency, blocks and nextAction are bound as plain strings with no null branch, the same
        // rule as the first four columns.
        stmt.bindString(19, value.getCurrency());
        stmt.bindString(20, value.getBlocks());
        stmt.bindString(21, value.getNextAction());
        // The two ticket security flags fill placeholders 22 and 23, the final pair in the column
        // list, with the same 1/0 encoding as the other flags.
        final int _tmp_5 = value.getTicketSecurityEnabled() ? 1 : 0;
        stmt.bindLong(22, _tmp_5);
        final int _tmp_6 = value.getTicketSecurityFallback() ? 1 : 0;
        stmt.bindLong(23, _tmp_6);
      }
    };
    // Shared statement for deleteAll; its SQL has no parameters, so it can be reused across calls
    // without any rebinding.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: executing it removes every row of product, and on an empty table it
        // simply deletes nothing.
        final String _query = "DELETE FROM product";
        return _query;
      }
    };
  }

  // Inserts the whole list as one unit inside a transaction; on a constraint failure the exception
  // reaches the caller through the Continuation and no row from this call remains. An empty list
  // opens and commits a transaction that writes nothing.
  @Override
  protected Object insertList(final List<BaseProductEntity> list,
      final Continuation<? super Unit> $completion) {
    // Passing true marks the block as transactional, so CoroutinesRoom runs it on the database's
    // transaction dispatcher rather than the query dispatcher; the Callable's return value resumes
    // the suspended caller.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction is opened before the first insert so the list is committed at once;
        // without it each row would commit separately and a failure midway would leave only part
        // of the list stored.
        __db.beginTransaction();
        try {
          __insertionAdapterOfBaseProductEntity.insert(list);
          // Reached only when every insert succeeded; endTransaction commits if this flag was set
          // and rolls back otherwise.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // In finally so the transaction is closed on both success and exception; skipping
          // endTransaction would leave the database inside an open transaction.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Delegates to the superclass's replaceList, wrapped in a Room transaction so the database work
  // that method performs is committed or rolled back as one unit.
  @Override
  public Object replaceList(final List<BaseProductEntity> list,
      final Continuation<? super Unit> $completion) {
    // withTransaction opens the transaction and runs the lambda as a suspend block; the lambda
    // passes its own continuation __cont to super.replaceList, and $completion receives the
    // outcome once the transaction has ended.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> BaseProductDao_Impl.super.replaceList(list, __cont), $completion);
  }

  // Empties the product table inside one transaction and resumes the caller with Unit.
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction opens and released in the outer finally after it ends,
        // so the statement is returned even when the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of removed rows, which is not used; callers
            // only learn that the delete completed.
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

  // Returns a cold Flow of all products; each collection runs the query and emits again whenever
  // Room records a write to product, so collectors get the full list after every insert or delete.
  // An empty table emits an empty list, not null.
  @Override
  public Flow<List<BaseProductEntity>> getAll() {
    final String _sql = "SELECT * FROM product";
    // Zero bound arguments; this single query object is reused by every emission of the Flow
    // rather than built anew for each one.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names what to observe, so writes to product trigger a re-query; false means
    // the query callable is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"product"}, new Callable<List<BaseProductEntity>>() {
      @Override
      public List<BaseProductEntity> call() throws Exception {
        // Each emission opens a fresh cursor from the same statement, so the emitted list reflects
        // the table at the moment of that run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once per cursor instead of once per row; the
          // lookup throws if a named column is absent from the result, which surfaces a table that
          // no longer matches these names.
          final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
          final int _cursorIndexOfTicketName = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketName");
          final int _cursorIndexOfTicketMatchingName = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketMatchingName");
          final int _cursorIndexOfTicketDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketDescription");
          final int _cursorIndexOfTicketDescriptionHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketDescriptionHtml");
          final int _cursorIndexOfSaleDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "saleDateFrom");
          final int _cursorIndexOfSaleDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "saleDateTo");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfUnsaleable = CursorUtil.getColumnIndexOrThrow(_cursor, "unsaleable");
          final int _cursorIndexOfInstantValidityHint = CursorUtil.getColumnIndexOrThrow(_cursor, "instantValidityHint");
          final int _cursorIndexOfDivergentPriceHint = CursorUtil.getColumnIndexOrThrow(_cursor, "divergentPriceHint");
          final int _cursorIndexOfPurchasableViaTimetable = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasableViaTimetable");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfStorableAsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "storableAsFavorite");
          final int _cursorIndexOfProcessChangeRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "processChangeRelation");
          final int _cursorIndexOfNeedsAuthentication = CursorUtil.getColumnIndexOrThrow(_cursor, "needsAuthentication");
          final int _cursorIndexOfSemesterType = CursorUtil.getColumnIndexOrThrow(_cursor, "semesterType");
          final int _cursorIndexOfStartingPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "startingPrice");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfBlocks = CursorUtil.getColumnIndexOrThrow(_cursor, "blocks");
          final int _cursorIndexOfNextAction = CursorUtil.getColumnIndexOrThrow(_cursor, "nextAction");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSecurityEnabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSecurityFallback");
          // Pre-sized to the cursor's row count so adding every row never has to grow the list.
          final List<BaseProductEntity> _result = new ArrayList<BaseProductEntity>(_cursor.getCount());
          // moveToNext starts before the first row, so an empty result skips the loop and the
          // empty list is returned.
          while (_cursor.moveToNext()) {
            final BaseProductEntity _item;
            final String _tmpProductIdentifier;
            _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
            final String _tmpTicketName;
            _tmpTicketName = _cursor.getString(_cursorIndexOfTicketName);
            final String _tmpTicketMatchingName;
            _tmpTicketMatchingName = _cursor.getString(_cursorIndexOfTicketMatchingName);
            final String _tmpTicketDescription;
            _tmpTicketDescription = _cursor.getString(_cursorIndexOfTicketDescription);
            final String _tmpTicketDescriptionHtml;
            // Each nullable column is checked with isNull first and left null when the stored
            // value is SQL NULL, mirroring the bindNull branches in bind().
            if (_cursor.isNull(_cursorIndexOfTicketDescriptionHtml)) {
              _tmpTicketDescriptionHtml = null;
            } else {
              _tmpTicketDescriptionHtml = _cursor.getString(_cursorIndexOfTicketDescriptionHtml);
            }
            final Long _tmpSaleDateFrom;
            // getLong on a NULL column yields a number rather than null, so without this isNull
            // test an open sale window would read back as 0 and stop matching the IS NULL logic
            // elsewhere.
            if (_cursor.isNull(_cursorIndexOfSaleDateFrom)) {
              _tmpSaleDateFrom = null;
            } else {
              _tmpSaleDateFrom = _cursor.getLong(_cursorIndexOfSaleDateFrom);
            }
            final Long _tmpSaleDateTo;
            if (_cursor.isNull(_cursorIndexOfSaleDateTo)) {
              _tmpSaleDateTo = null;
            } else {
              _tmpSaleDateTo = _cursor.getLong(_cursorIndexOfSaleDateTo);
            }
            // Flags come back as integers and become true for any nonzero value; a stored 1 gives
            // true and 0 gives false.
            final boolean _tmpAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp != 0;
            final boolean _tmpUnsaleable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUnsaleable);
            _tmpUnsaleable = _tmp_1 != 0;
            final String _tmpInstantValidityHint;
            if (_cursor.isNull(_cursorIndexOfInstantValidityHint)) {
              _tmpInstantValidityHint = null;
            } else {
              _tmpInstantValidityHint = _cursor.getString(_cursorIndexOfInstantValidityHint);
            }
            final String _tmpDivergentPriceHint;
            if (_cursor.isNull(_cursorIndexOfDivergentPriceHint)) {
              _tmpDivergentPriceHint = null;
            } else {
              _tmpDivergentPriceHint = _cursor.getString(_cursorIndexOfDivergentPriceHint);
            }
            final boolean _tmpPurchasableViaTimetable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPurchasableViaTimetable);
            _tmpPurchasableViaTimetable = _tmp_2 != 0;
            final String _tmpExternalId;
            if (_cursor.isNull(_cursorIndexOfExternalId)) {
              _tmpExternalId = null;
            } else {
              _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
            }
            final boolean _tmpStorableAsFavorite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfStorableAsFavorite);
            _tmpStorableAsFavorite = _tmp_3 != 0;
            final String _tmpProcessChangeRelation;
            if (_cursor.isNull(_cursorIndexOfProcessChangeRelation)) {
              _tmpProcessChangeRelation = null;
            } else {
              _tmpProcessChangeRelation = _cursor.getString(_cursorIndexOfProcessChangeRelation);
            }
            final boolean _tmpNeedsAuthentication;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedsAuthentication);
            _tmpNeedsAuthentication = _tmp_4 != 0;
            final int _tmpSemesterType;
            _tmpSemesterType = _cursor.getInt(_cursorIndexOfSemesterType);
            final String _tmpStartingPrice;
            if (_cursor.isNull(_cursorIndexOfStartingPrice)) {
              _tmpStartingPrice = null;
            } else {
              _tmpStartingPrice = _cursor.getString(_cursorIndexOfStartingPrice);
            }
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final String _tmpBlocks;
            _tmpBlocks = _cursor.getString(_cursorIndexOfBlocks);
            final String _tmpNextAction;
            _tmpNextAction = _cursor.getString(_cursorIndexOfNextAction);
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_5 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_6 != 0;
            // Arguments must follow the entity constructor's parameter order, which is the same
            // order as the columns of the INSERT above.
            _item = new BaseProductEntity(_tmpProductIdentifier,_tmpTicketName,_tmpTicketMatchingName,_tmpTicketDescription,_tmpTicketDescriptionHtml,_tmpSaleDateFrom,_tmpSaleDateTo,_tmpAnonymous,_tmpUnsaleable,_tmpInstantValidityHint,_tmpDivergentPriceHint,_tmpPurchasableViaTimetable,_tmpExternalId,_tmpStorableAsFavorite,_tmpProcessChangeRelation,_tmpNeedsAuthentication,_tmpSemesterType,_tmpStartingPrice,_tmpCurrency,_tmpBlocks,_tmpNextAction,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per emission; _statement stays alive because the Flow runs
          // it again on the next change to product.
          _cursor.close();
        }
      }

      // Releases the shared query object when the garbage collector finalizes this callable; it
      // cannot be released inside call() because later emissions reuse it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up one product by its identifier and resumes with it, or with null when no row matches.
  @Override
  public Object getByProductIdentifier(final String productIdentifier,
      final Continuation<? super BaseProductEntity> $completion) {
    // LIMIT 1 caps the result at one row, so even if several rows shared the identifier only the
    // first one returned is mapped.
    final String _sql = "SELECT * FROM product WHERE product_identifier = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The identifier is bound as a parameter rather than concatenated into the SQL, so quotes or
    // other characters in it are compared literally.
    _statement.bindString(_argIndex, productIdentifier);
    // The signal is handed to CoroutinesRoom.execute, which ties the database work to the calling
    // coroutine's cancellation.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the read on the query dispatcher without a transaction; the Callable's return
    // value becomes the suspend result.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<BaseProductEntity>() {
      @Override
      public BaseProductEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
          final int _cursorIndexOfTicketName = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketName");
          final int _cursorIndexOfTicketMatchingName = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketMatchingName");
          final int _cursorIndexOfTicketDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketDescription");
          final int _cursorIndexOfTicketDescriptionHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketDescriptionHtml");
          final int _cursorIndexOfSaleDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "saleDateFrom");
          final int _cursorIndexOfSaleDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "saleDateTo");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfUnsaleable = CursorUtil.getColumnIndexOrThrow(_cursor, "unsaleable");
          final int _cursorIndexOfInstantValidityHint = CursorUtil.getColumnIndexOrThrow(_cursor, "instantValidityHint");
          final int _cursorIndexOfDivergentPriceHint = CursorUtil.getColumnIndexOrThrow(_cursor, "divergentPriceHint");
          final int _cursorIndexOfPurchasableViaTimetable = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasableViaTimetable");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfStorableAsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "storableAsFavorite");
          final int _cursorIndexOfProcessChangeRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "processChangeRelation");
          final int _cursorIndexOfNeedsAuthentication = CursorUtil.getColumnIndexOrThrow(_cursor, "needsAuthentication");
          final int _cursorIndexOfSemesterType = CursorUtil.getColumnIndexOrThrow(_cursor, "semesterType");
          final int _cursorIndexOfStartingPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "startingPrice");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfBlocks = CursorUtil.getColumnIndexOrThrow(_cursor, "blocks");
          final int _cursorIndexOfNextAction = CursorUtil.getColumnIndexOrThrow(_cursor, "nextAction");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSecurityEnabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSecurityFallback");
          // Declared final and assigned on both branches, so every path out of the if sets exactly
          // one result.
          final BaseProductEntity _result;
          // moveToFirst returns false for an empty result, which selects the null branch below.
          if (_cursor.moveToFirst()) {
            final String _tmpProductIdentifier;
            _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
            final String _tmpTicketName;
            _tmpTicketName = _cursor.getString(_cursorIndexOfTicketName);
            final String _tmpTicketMatchingName;
            _tmpTicketMatchingName = _cursor.getString(_cursorIndexOfTicketMatchingName);
            final String _tmpTicketDescription;
            _tmpTicketDescription = _cursor.getString(_cursorIndexOfTicketDescription);
            final String _tmpTicketDescriptionHtml;
            if (_cursor.isNull(_cursorIndexOfTicketDescriptionHtml)) {
              _tmpTicketDescriptionHtml = null;
            } else {
              _tmpTicketDescriptionHtml = _cursor.getString(_cursorIndexOfTicketDescriptionHtml);
            }
            final Long _tmpSaleDateFrom;
            if (_cursor.isNull(_cursorIndexOfSaleDateFrom)) {
              _tmpSaleDateFrom = null;
            } else {
              _tmpSaleDateFrom = _cursor.getLong(_cursorIndexOfSaleDateFrom);
            }
            final Long _tmpSaleDateTo;
            if (_cursor.isNull(_cursorIndexOfSaleDateTo)) {
              _tmpSaleDateTo = null;
            } else {
              _tmpSaleDateTo = _cursor.getLong(_cursorIndexOfSaleDateTo);
            }
            final boolean _tmpAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp != 0;
            final boolean _tmpUnsaleable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUnsaleable);
            _tmpUnsaleable = _tmp_1 != 0;
            final String _tmpInstantValidityHint;
            if (_cursor.isNull(_cursorIndexOfInstantValidityHint)) {
              _tmpInstantValidityHint = null;
            } else {
              _tmpInstantValidityHint = _cursor.getString(_cursorIndexOfInstantValidityHint);
            }
            final String _tmpDivergentPriceHint;
            if (_cursor.isNull(_cursorIndexOfDivergentPriceHint)) {
              _tmpDivergentPriceHint = null;
            } else {
              _tmpDivergentPriceHint = _cursor.getString(_cursorIndexOfDivergentPriceHint);
            }
            final boolean _tmpPurchasableViaTimetable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPurchasableViaTimetable);
            _tmpPurchasableViaTimetable = _tmp_2 != 0;
            final String _tmpExternalId;
            if (_cursor.isNull(_cursorIndexOfExternalId)) {
              _tmpExternalId = null;
            } else {
              _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
            }
            final boolean _tmpStorableAsFavorite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfStorableAsFavorite);
            _tmpStorableAsFavorite = _tmp_3 != 0;
            final String _tmpProcessChangeRelation;
            if (_cursor.isNull(_cursorIndexOfProcessChangeRelation)) {
              _tmpProcessChangeRelation = null;
            } else {
              _tmpProcessChangeRelation = _cursor.getString(_cursorIndexOfProcessChangeRelation);
            }
            final boolean _tmpNeedsAuthentication;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedsAuthentication);
            _tmpNeedsAuthentication = _tmp_4 != 0;
            final int _tmpSemesterType;
            _tmpSemesterType = _cursor.getInt(_cursorIndexOfSemesterType);
            final String _tmpStartingPrice;
            if (_cursor.isNull(_cursorIndexOfStartingPrice)) {
              _tmpStartingPrice = null;
            } else {
              _tmpStartingPrice = _cursor.getString(_cursorIndexOfStartingPrice);
            }
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final String _tmpBlocks;
            _tmpBlocks = _cursor.getString(_cursorIndexOfBlocks);
            final String _tmpNextAction;
            _tmpNextAction = _cursor.getString(_cursorIndexOfNextAction);
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_5 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_6 != 0;
            _result = new BaseProductEntity(_tmpProductIdentifier,_tmpTicketName,_tmpTicketMatchingName,_tmpTicketDescription,_tmpTicketDescriptionHtml,_tmpSaleDateFrom,_tmpSaleDateTo,_tmpAnonymous,_tmpUnsaleable,_tmpInstantValidityHint,_tmpDivergentPriceHint,_tmpPurchasableViaTimetable,_tmpExternalId,_tmpStorableAsFavorite,_tmpProcessChangeRelation,_tmpNeedsAuthentication,_tmpSemesterType,_tmpStartingPrice,_tmpCurrency,_tmpBlocks,_tmpNextAction,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
          } else {
            // No matching row, so the caller resumes with null and must handle a missing product.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the Flow readers, this one-shot query is released right after its single use,
          // in the same finally as the cursor, so it is returned even when mapping throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Observes the products whose identifiers appear in the given list and emits a new list whenever
  // product changes. The identifiers are bound once when the Flow is created, so later changes to
  // the passed list do not alter the query.
  @Override
  public Flow<List<BaseProductEntity>> getProductsByIdentifierListAsFlow(
      final List<String> productIdentifierList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM product WHERE product_identifier IN (");
    final int _inputSize = productIdentifierList.size();
    // appendPlaceholders writes one ? per identifier separated by commas; for the list [A, B, C]
    // the SQL becomes SELECT * FROM product WHERE product_identifier IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Total parameter count: no fixed arguments come before the list, so it equals the list size,
    // 3 in the example above.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds identifiers to placeholders 1..n in list order, so A goes to 1, B to 2 and C to 3. A
    // duplicated identifier is bound twice, but since IN tests membership each matching row still
    // appears once.
    for (String _item : productIdentifierList) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    // Same observation as getAll: writes to product re-run the filtered query and emit a fresh
    // list. The SQL has no ORDER BY, so row order follows SQLite's scan, not the order of the
    // identifiers passed in.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"product"}, new Callable<List<BaseProductEntity>>() {
      @Override
      public List<BaseProductEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
          final int _cursorIndexOfTicketName = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketName");
          final int _cursorIndexOfTicketMatchingName = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketMatchingName");
          final int _cursorIndexOfTicketDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketDescription");
          final int _cursorIndexOfTicketDescriptionHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketDescriptionHtml");
          final int _cursorIndexOfSaleDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "saleDateFrom");
          final int _cursorIndexOfSaleDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "saleDateTo");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfUnsaleable = CursorUtil.getColumnIndexOrThrow(_cursor, "unsaleable");
          final int _cursorIndexOfInstantValidityHint = CursorUtil.getColumnIndexOrThrow(_cursor, "instantValidityHint");
          final int _cursorIndexOfDivergentPriceHint = CursorUtil.getColumnIndexOrThrow(_cursor, "divergentPriceHint");
          final int _cursorIndexOfPurchasableViaTimetable = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasableViaTimetable");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfStorableAsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "storableAsFavorite");
          final int _cursorIndexOfProcessChangeRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "processChangeRelation");
          final int _cursorIndexOfNeedsAuthentication = CursorUtil.getColumnIndexOrThrow(_cursor, "needsAuthentication");
          final int _cursorIndexOfSemesterType = CursorUtil.getColumnIndexOrThrow(_cursor, "semesterType");
          final int _cursorIndexOfStartingPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "startingPrice");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfBlocks = CursorUtil.getColumnIndexOrThrow(_cursor, "blocks");
          final int _cursorIndexOfNextAction = CursorUtil.getColumnIndexOrThrow(_cursor, "nextAction");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSecurityEnabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSecurityFallback");
          final List<BaseProductEntity> _result = new ArrayList<BaseProductEntity>(_cursor.getCount());
          // Rows are mapped exactly as in getAll; _item_1 is named apart from _item, the loop
          // variable used for binding above.
          while (_cursor.moveToNext()) {
            final BaseProductEntity _item_1;
            final String _tmpProductIdentifier;
            _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
            final String _tmpTicketName;
            _tmpTicketName = _cursor.getString(_cursorIndexOfTicketName);
            final String _tmpTicketMatchingName;
            _tmpTicketMatchingName = _cursor.getString(_cursorIndexOfTicketMatchingName);
            final String _tmpTicketDescription;
            _tmpTicketDescription = _cursor.getString(_cursorIndexOfTicketDescription);
            final String _tmpTicketDescriptionHtml;
            if (_cursor.isNull(_cursorIndexOfTicketDescriptionHtml)) {
              _tmpTicketDescriptionHtml = null;
            } else {
              _tmpTicketDescriptionHtml = _cursor.getString(_cursorIndexOfTicketDescriptionHtml);
            }
            final Long _tmpSaleDateFrom;
            if (_cursor.isNull(_cursorIndexOfSaleDateFrom)) {
              _tmpSaleDateFrom = null;
            } else {
              _tmpSaleDateFrom = _cursor.getLong(_cursorIndexOfSaleDateFrom);
            }
            final Long _tmpSaleDateTo;
            if (_cursor.isNull(_cursorIndexOfSaleDateTo)) {
              _tmpSaleDateTo = null;
            } else {
              _tmpSaleDateTo = _cursor.getLong(_cursorIndexOfSaleDateTo);
            }
            final boolean _tmpAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp != 0;
            final boolean _tmpUnsaleable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUnsaleable);
            _tmpUnsaleable = _tmp_1 != 0;
            final String _tmpInstantValidityHint;
            if (_cursor.isNull(_cursorIndexOfInstantValidityHint)) {
              _tmpInstantValidityHint = null;
            } else {
              _tmpInstantValidityHint = _cursor.getString(_cursorIndexOfInstantValidityHint);
            }
            final String _tmpDivergentPriceHint;
            if (_cursor.isNull(_cursorIndexOfDivergentPriceHint)) {
              _tmpDivergentPriceHint = null;
            } else {
              _tmpDivergentPriceHint = _cursor.getString(_cursorIndexOfDivergentPriceHint);
            }
            final boolean _tmpPurchasableViaTimetable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPurchasableViaTimetable);
            _tmpPurchasableViaTimetable = _tmp_2 != 0;
            final String _tmpExternalId;
            if (_cursor.isNull(_cursorIndexOfExternalId)) {
              _tmpExternalId = null;
            } else {
              _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
            }
            final boolean _tmpStorableAsFavorite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfStorableAsFavorite);
            _tmpStorableAsFavorite = _tmp_3 != 0;
            final String _tmpProcessChangeRelation;
            if (_cursor.isNull(_cursorIndexOfProcessChangeRelation)) {
              _tmpProcessChangeRelation = null;
            } else {
              _tmpProcessChangeRelation = _cursor.getString(_cursorIndexOfProcessChangeRelation);
            }
            final boolean _tmpNeedsAuthentication;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedsAuthentication);
            _tmpNeedsAuthentication = _tmp_4 != 0;
            final int _tmpSemesterType;
            _tmpSemesterType = _cursor.getInt(_cursorIndexOfSemesterType);
            final String _tmpStartingPrice;
            if (_cursor.isNull(_cursorIndexOfStartingPrice)) {
              _tmpStartingPrice = null;
            } else {
              _tmpStartingPrice = _cursor.getString(_cursorIndexOfStartingPrice);
            }
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final String _tmpBlocks;
            _tmpBlocks = _cursor.getString(_cursorIndexOfBlocks);
            final String _tmpNextAction;
            _tmpNextAction = _cursor.getString(_cursorIndexOfNextAction);
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_5 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_6 != 0;
            _item_1 = new BaseProductEntity(_tmpProductIdentifier,_tmpTicketName,_tmpTicketMatchingName,_tmpTicketDescription,_tmpTicketDescriptionHtml,_tmpSaleDateFrom,_tmpSaleDateTo,_tmpAnonymous,_tmpUnsaleable,_tmpInstantValidityHint,_tmpDivergentPriceHint,_tmpPurchasableViaTimetable,_tmpExternalId,_tmpStorableAsFavorite,_tmpProcessChangeRelation,_tmpNeedsAuthentication,_tmpSemesterType,_tmpStartingPrice,_tmpCurrency,_tmpBlocks,_tmpNextAction,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // The cursor closes per emission while _statement, which holds the bound identifiers, is
          // kept for the next re-run.
          _cursor.close();
        }
      }

      // Same deferred release as in getAll, since every emission re-runs this statement with its
      // bound identifiers.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot version of the identifier-list query: it runs once on the query dispatcher and
  // resumes with the matching products, or an empty list when none match.
  @Override
  public Object getProductsByIdentifierList(final List<String> productIdentifierList,
      final Continuation<? super List<BaseProductEntity>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM product WHERE product_identifier IN (");
    final int _inputSize = productIdentifierList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The statement is sized to the identifier count so every placeholder bound in the loop below
    // has a slot.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : productIdentifierList) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BaseProductEntity>>() {
      @Override
      public List<BaseProductEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
          final int _cursorIndexOfTicketName = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketName");
          final int _cursorIndexOfTicketMatchingName = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketMatchingName");
          final int _cursorIndexOfTicketDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketDescription");
          final int _cursorIndexOfTicketDescriptionHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketDescriptionHtml");
          final int _cursorIndexOfSaleDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "saleDateFrom");
          final int _cursorIndexOfSaleDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "saleDateTo");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfUnsaleable = CursorUtil.getColumnIndexOrThrow(_cursor, "unsaleable");
          final int _cursorIndexOfInstantValidityHint = CursorUtil.getColumnIndexOrThrow(_cursor, "instantValidityHint");
          final int _cursorIndexOfDivergentPriceHint = CursorUtil.getColumnIndexOrThrow(_cursor, "divergentPriceHint");
          final int _cursorIndexOfPurchasableViaTimetable = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasableViaTimetable");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfStorableAsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "storableAsFavorite");
          final int _cursorIndexOfProcessChangeRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "processChangeRelation");
          final int _cursorIndexOfNeedsAuthentication = CursorUtil.getColumnIndexOrThrow(_cursor, "needsAuthentication");
          final int _cursorIndexOfSemesterType = CursorUtil.getColumnIndexOrThrow(_cursor, "semesterType");
          final int _cursorIndexOfStartingPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "startingPrice");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfBlocks = CursorUtil.getColumnIndexOrThrow(_cursor, "blocks");
          final int _cursorIndexOfNextAction = CursorUtil.getColumnIndexOrThrow(_cursor, "nextAction");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSecurityEnabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSecurityFallback");
          final List<BaseProductEntity> _result = new ArrayList<BaseProductEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BaseProductEntity _item_1;
            final String _tmpProductIdentifier;
            _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
            final String _tmpTicketName;
            _tmpTicketName = _cursor.getString(_cursorIndexOfTicketName);
            final String _tmpTicketMatchingName;
            _tmpTicketMatchingName = _cursor.getString(_cursorIndexOfTicketMatchingName);
            final String _tmpTicketDescription;
            _tmpTicketDescription = _cursor.getString(_cursorIndexOfTicketDescription);
            final String _tmpTicketDescriptionHtml;
            if (_cursor.isNull(_cursorIndexOfTicketDescriptionHtml)) {
              _tmpTicketDescriptionHtml = null;
            } else {
              _tmpTicketDescriptionHtml = _cursor.getString(_cursorIndexOfTicketDescriptionHtml);
            }
            final Long _tmpSaleDateFrom;
            if (_cursor.isNull(_cursorIndexOfSaleDateFrom)) {
              _tmpSaleDateFrom = null;
            } else {
              _tmpSaleDateFrom = _cursor.getLong(_cursorIndexOfSaleDateFrom);
            }
            final Long _tmpSaleDateTo;
            if (_cursor.isNull(_cursorIndexOfSaleDateTo)) {
              _tmpSaleDateTo = null;
            } else {
              _tmpSaleDateTo = _cursor.getLong(_cursorIndexOfSaleDateTo);
            }
            final boolean _tmpAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp != 0;
            final boolean _tmpUnsaleable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUnsaleable);
            _tmpUnsaleable = _tmp_1 != 0;
            final String _tmpInstantValidityHint;
            if (_cursor.isNull(_cursorIndexOfInstantValidityHint)) {
              _tmpInstantValidityHint = null;
            } else {
              _tmpInstantValidityHint = _cursor.getString(_cursorIndexOfInstantValidityHint);
            }
            final String _tmpDivergentPriceHint;
            if (_cursor.isNull(_cursorIndexOfDivergentPriceHint)) {
              _tmpDivergentPriceHint = null;
            } else {
              _tmpDivergentPriceHint = _cursor.getString(_cursorIndexOfDivergentPriceHint);
            }
            final boolean _tmpPurchasableViaTimetable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPurchasableViaTimetable);
            _tmpPurchasableViaTimetable = _tmp_2 != 0;
            final String _tmpExternalId;
            if (_cursor.isNull(_cursorIndexOfExternalId)) {
              _tmpExternalId = null;
            } else {
              _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
            }
            final boolean _tmpStorableAsFavorite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfStorableAsFavorite);
            _tmpStorableAsFavorite = _tmp_3 != 0;
            final String _tmpProcessChangeRelation;
            if (_cursor.isNull(_cursorIndexOfProcessChangeRelation)) {
              _tmpProcessChangeRelation = null;
            } else {
              _tmpProcessChangeRelation = _cursor.getString(_cursorIndexOfProcessChangeRelation);
            }
            final boolean _tmpNeedsAuthentication;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedsAuthentication);
            _tmpNeedsAuthentication = _tmp_4 != 0;
            final int _tmpSemesterType;
            _tmpSemesterType = _cursor.getInt(_cursorIndexOfSemesterType);
            final String _tmpStartingPrice;
            if (_cursor.isNull(_cursorIndexOfStartingPrice)) {
              _tmpStartingPrice = null;
            } else {
              _tmpStartingPrice = _cursor.getString(_cursorIndexOfStartingPrice);
            }
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final String _tmpBlocks;
            _tmpBlocks = _cursor.getString(_cursorIndexOfBlocks);
            final String _tmpNextAction;
            _tmpNextAction = _cursor.getString(_cursorIndexOfNextAction);
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_5 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_6 != 0;
            _item_1 = new BaseProductEntity(_tmpProductIdentifier,_tmpTicketName,_tmpTicketMatchingName,_tmpTicketDescription,_tmpTicketDescriptionHtml,_tmpSaleDateFrom,_tmpSaleDateTo,_tmpAnonymous,_tmpUnsaleable,_tmpInstantValidityHint,_tmpDivergentPriceHint,_tmpPurchasableViaTimetable,_tmpExternalId,_tmpStorableAsFavorite,_tmpProcessChangeRelation,_tmpNeedsAuthentication,_tmpSemesterType,_tmpStartingPrice,_tmpCurrency,_tmpBlocks,_tmpNextAction,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released right after the single run, together with the cursor, because nothing reuses
          // it afterwards.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Finds products sellable at a given moment under one matching name: same matching name, not
  // flagged unsaleable, purchasable via timetable, and inside the sale window where a bound is
  // set. timeStamp must use the same unit and epoch as saleDateFrom and saleDateTo, since the SQL
  // compares them as plain integers.
  @Override
  public Object getProductsByMatchingName(final String ticketMatchingName, final long timeStamp,
      final Continuation<? super List<BaseProductEntity>> $completion) {
    // Worked case with timeStamp = 1000: a row with saleDateFrom 900 and saleDateTo NULL passes;
    // saleDateFrom 1100 fails; saleDateTo 999 fails; saleDateFrom 1000 or saleDateTo 1000 pass,
    // because both bounds are inclusive. The bare purchasableViaTimetable is true for any nonzero
    // value, while unsaleable must be exactly 0.
    final String _sql = "SELECT * FROM product WHERE ticketMatchingName = ? AND unsaleable = 0 AND purchasableViaTimetable AND (saleDateFrom IS NULL OR saleDateFrom <= ?) AND (saleDateTo IS NULL OR saleDateTo >= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, ticketMatchingName);
    // The same timestamp fills both the lower-bound and upper-bound placeholders, 2 and 3, because
    // the SQL uses two separate ? for it; an unbound ? would be NULL, and a comparison with NULL
    // would exclude every row whose date is set.
    _argIndex = 2;
    _statement.bindLong(_argIndex, timeStamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, timeStamp);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs once on the query dispatcher and resumes with the filtered list, which is empty when
    // nothing qualifies.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BaseProductEntity>>() {
      @Override
      public List<BaseProductEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
          final int _cursorIndexOfTicketName = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketName");
          final int _cursorIndexOfTicketMatchingName = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketMatchingName");
          final int _cursorIndexOfTicketDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketDescription");
          final int _cursorIndexOfTicketDescriptionHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketDescriptionHtml");
          final int _cursorIndexOfSaleDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "saleDateFrom");
          final int _cursorIndexOfSaleDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "saleDateTo");
          final int _cursorIndexOfAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "anonymous");
          final int _cursorIndexOfUnsaleable = CursorUtil.getColumnIndexOrThrow(_cursor, "unsaleable");
          final int _cursorIndexOfInstantValidityHint = CursorUtil.getColumnIndexOrThrow(_cursor, "instantValidityHint");
          final int _cursorIndexOfDivergentPriceHint = CursorUtil.getColumnIndexOrThrow(_cursor, "divergentPriceHint");
          final int _cursorIndexOfPurchasableViaTimetable = CursorUtil.getColumnIndexOrThrow(_cursor, "purchasableViaTimetable");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfStorableAsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "storableAsFavorite");
          final int _cursorIndexOfProcessChangeRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "processChangeRelation");
          final int _cursorIndexOfNeedsAuthentication = CursorUtil.getColumnIndexOrThrow(_cursor, "needsAuthentication");
          final int _cursorIndexOfSemesterType = CursorUtil.getColumnIndexOrThrow(_cursor, "semesterType");
          final int _cursorIndexOfStartingPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "startingPrice");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfBlocks = CursorUtil.getColumnIndexOrThrow(_cursor, "blocks");
          final int _cursorIndexOfNextAction = CursorUtil.getColumnIndexOrThrow(_cursor, "nextAction");
          final int _cursorIndexOfTicketSecurityEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSecurityEnabled");
          final int _cursorIndexOfTicketSecurityFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketSecurityFallback");
          final List<BaseProductEntity> _result = new ArrayList<BaseProductEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BaseProductEntity _item;
            final String _tmpProductIdentifier;
            _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
            final String _tmpTicketName;
            _tmpTicketName = _cursor.getString(_cursorIndexOfTicketName);
            final String _tmpTicketMatchingName;
            _tmpTicketMatchingName = _cursor.getString(_cursorIndexOfTicketMatchingName);
            final String _tmpTicketDescription;
            _tmpTicketDescription = _cursor.getString(_cursorIndexOfTicketDescription);
            final String _tmpTicketDescriptionHtml;
            if (_cursor.isNull(_cursorIndexOfTicketDescriptionHtml)) {
              _tmpTicketDescriptionHtml = null;
            } else {
              _tmpTicketDescriptionHtml = _cursor.getString(_cursorIndexOfTicketDescriptionHtml);
            }
            final Long _tmpSaleDateFrom;
            if (_cursor.isNull(_cursorIndexOfSaleDateFrom)) {
              _tmpSaleDateFrom = null;
            } else {
              _tmpSaleDateFrom = _cursor.getLong(_cursorIndexOfSaleDateFrom);
            }
            final Long _tmpSaleDateTo;
            if (_cursor.isNull(_cursorIndexOfSaleDateTo)) {
              _tmpSaleDateTo = null;
            } else {
              _tmpSaleDateTo = _cursor.getLong(_cursorIndexOfSaleDateTo);
            }
            final boolean _tmpAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAnonymous);
            _tmpAnonymous = _tmp != 0;
            final boolean _tmpUnsaleable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUnsaleable);
            _tmpUnsaleable = _tmp_1 != 0;
            final String _tmpInstantValidityHint;
            if (_cursor.isNull(_cursorIndexOfInstantValidityHint)) {
              _tmpInstantValidityHint = null;
            } else {
              _tmpInstantValidityHint = _cursor.getString(_cursorIndexOfInstantValidityHint);
            }
            final String _tmpDivergentPriceHint;
            if (_cursor.isNull(_cursorIndexOfDivergentPriceHint)) {
              _tmpDivergentPriceHint = null;
            } else {
              _tmpDivergentPriceHint = _cursor.getString(_cursorIndexOfDivergentPriceHint);
            }
            final boolean _tmpPurchasableViaTimetable;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPurchasableViaTimetable);
            _tmpPurchasableViaTimetable = _tmp_2 != 0;
            final String _tmpExternalId;
            if (_cursor.isNull(_cursorIndexOfExternalId)) {
              _tmpExternalId = null;
            } else {
              _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
            }
            final boolean _tmpStorableAsFavorite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfStorableAsFavorite);
            _tmpStorableAsFavorite = _tmp_3 != 0;
            final String _tmpProcessChangeRelation;
            if (_cursor.isNull(_cursorIndexOfProcessChangeRelation)) {
              _tmpProcessChangeRelation = null;
            } else {
              _tmpProcessChangeRelation = _cursor.getString(_cursorIndexOfProcessChangeRelation);
            }
            final boolean _tmpNeedsAuthentication;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedsAuthentication);
            _tmpNeedsAuthentication = _tmp_4 != 0;
            final int _tmpSemesterType;
            _tmpSemesterType = _cursor.getInt(_cursorIndexOfSemesterType);
            final String _tmpStartingPrice;
            if (_cursor.isNull(_cursorIndexOfStartingPrice)) {
              _tmpStartingPrice = null;
            } else {
              _tmpStartingPrice = _cursor.getString(_cursorIndexOfStartingPrice);
            }
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final String _tmpBlocks;
            _tmpBlocks = _cursor.getString(_cursorIndexOfBlocks);
            final String _tmpNextAction;
            _tmpNextAction = _cursor.getString(_cursorIndexOfNextAction);
            final boolean _tmpTicketSecurityEnabled;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled);
            _tmpTicketSecurityEnabled = _tmp_5 != 0;
            final boolean _tmpTicketSecurityFallback;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback);
            _tmpTicketSecurityFallback = _tmp_6 != 0;
            _item = new BaseProductEntity(_tmpProductIdentifier,_tmpTicketName,_tmpTicketMatchingName,_tmpTicketDescription,_tmpTicketDescriptionHtml,_tmpSaleDateFrom,_tmpSaleDateTo,_tmpAnonymous,_tmpUnsaleable,_tmpInstantValidityHint,_tmpDivergentPriceHint,_tmpPurchasableViaTimetable,_tmpExternalId,_tmpStorableAsFavorite,_tmpProcessChangeRelation,_tmpNeedsAuthentication,_tmpSemesterType,_tmpStartingPrice,_tmpCurrency,_tmpBlocks,_tmpNextAction,_tmpTicketSecurityEnabled,_tmpTicketSecurityFallback);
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

  // Empty because every column is mapped with the built-in string, long and int bindings shown
  // above, so no type converter classes are involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
