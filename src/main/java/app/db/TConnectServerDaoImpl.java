/*
 * Room implementation of TConnectServerDao, built on one database instance. The constructor
 * prepares two reusable write statements: an insert-or-replace adapter that binds all thirteen
 * columns of an entity, and a shared DELETE. insertAll and deleteAll each run on Room's coroutine
 * executor inside their own transaction. replaceAll wraps the inherited delete-then-insert in an
 * outer withTransaction, so both steps commit or roll back together. observeAll returns a flow
 * that runs its query again whenever tconnect_server is invalidated, and it maps each cursor row
 * back into an entity.
 */
package app.db;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.connectserver.TConnectServerEntity;
import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class TConnectServerDaoImpl extends TConnectServerDao {
	/**
	 * Every operation here uses this database for its transactions and executors, and it is also
	 * the invalidation source that drives observeAll.
	 */
	private final MobileShopRoomDatabase_Impl __db;

	/**
	 * Compiled once and reused for every row of a batch; because the SQL is INSERT OR REPLACE, a
	 * row that conflicts on a key constraint replaces the stored row instead of failing.
	 */
	private final EntityInsertionAdapter<TConnectServerEntity> __insertAdapterOfConnectServerEntity;

	/**
	 * Lets deleteAll reuse one compiled DELETE through acquire and release instead of compiling it
	 * on each call.
	 */
	private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

	public TConnectServerDaoImpl(
			@NonNull MobileShopRoomDatabase_Impl __db) {
		this.__db = __db;
		this.__insertAdapterOfConnectServerEntity = new EntityInsertionAdapter<TConnectServerEntity>(__db) {
			@Override
			@NonNull
			protected String createQuery() {
				// The column order here fixes the bind indices used below: index 1 is id and index
				// 13 is hasPKCE.
				return "INSERT OR REPLACE INTO `tconnect_server` (`id`,`label`,`authUri`,`doneUri`,`registrationDoneUri`,`requestCodeParam`,`requestErrorParam`,`requestErrorDescriptionParam`,`logoIdentifier`,`personalDataUri`,`personalDataDoneUri`,`personalDataCancelUri`,`hasPKCE`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			protected void bind(@NonNull SupportSQLiteStatement statement,
					@NonNull TConnectServerEntity entity) {
				// Indices 1 to 4 are bound with bindString without a null check, so these four
				// getters are treated as non-null; indices 5 to 12 bind NULL when the value is
				// absent.
				statement.bindString(1, entity.getId());
				statement.bindString(2, entity.getLabel());
				statement.bindString(3, entity.getAuthUri());
				statement.bindString(4, entity.getDoneUri());
				if (entity.getRegistrationDoneUri() == null) {
					statement.bindNull(5);
				} else {
					statement.bindString(5, entity.getRegistrationDoneUri());
				}
				if (entity.getRequestCodeParam() == null) {
					statement.bindNull(6);
				} else {
					statement.bindString(6, entity.getRequestCodeParam());
				}
				if (entity.getRequestErrorParam() == null) {
					statement.bindNull(7);
				} else {
					statement.bindString(7, entity.getRequestErrorParam());
				}
				if (entity.getRequestErrorDescriptionParam() == null) {
					statement.bindNull(8);
				} else {
					statement.bindString(8, entity.getRequestErrorDescriptionParam());
				}
				if (entity.getLogoIdentifier() == null) {
					statement.bindNull(9);
				} else {
					statement.bindString(9, entity.getLogoIdentifier());
				}
				if (entity.getPersonalDataUri() == null) {
					statement.bindNull(10);
				} else {
					statement.bindString(10, entity.getPersonalDataUri());
				}
				if (entity.getPersonalDataDoneUri() == null) {
					statement.bindNull(11);
				} else {
					statement.bindString(11, entity.getPersonalDataDoneUri());
				}
				if (entity.getPersonalDataCancelUri() == null) {
					statement.bindNull(12);
				} else {
					statement.bindString(12, entity.getPersonalDataCancelUri());
				}
				// SQLite has no boolean type, so hasPKCE is stored as 1 for true and 0 for false.
				final int _tmp = entity.getHasPKCE() ? 1 : 0;
				statement.bindLong(13, _tmp);
			}
		};
		this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
			@Override
			@NonNull
			public String createQuery() {
				final String _query = "DELETE FROM tconnect_server";
				return _query;
			}
		};
	}

	@Override
	public Object insertAll(final List<TConnectServerEntity> servers,
			final Continuation<? super Unit> $completion) {
		// The true argument marks the callable as transactional, so Room runs it on its
		// transaction executor and the calling coroutine suspends until it finishes.
		return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
			@Override
			@NonNull
			public Unit call() throws Exception {
				// One transaction around the batch means a list of N entities commits all N rows
				// or none; if insert throws, setTransactionSuccessful is skipped and
				// endTransaction rolls the batch back.
				__db.beginTransaction();
				try {
					__insertAdapterOfConnectServerEntity.insert(servers);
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
			@NonNull
			public Unit call() throws Exception {
				// The outer finally releases the statement even when the delete throws, so the
				// shared statement is handed out again on the next call.
				final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
				try {
					// When replaceAll calls this, the transaction nests inside the outer one, so
					// the delete only becomes durable when that outer transaction commits.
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
	 * The lambda calls the parent's replaceAll and not this override, which would re-enter
	 * withTransaction without end; the parent then reaches the deleteAll and insertAll overrides
	 * above.
	 */
	@Override
	public Object replaceAll(final ArrayList<TConnectServerEntity> servers,
			final Continuation<? super Unit> $completion) {
		// runs the inherited delete-then-insert logic inside a single database transaction
		return RoomDatabaseKt.withTransaction(__db, (__cont) -> TConnectServerDaoImpl.super.replaceAll(servers, __cont), $completion);
	}

	@Override
	public Flow<List<TConnectServerEntity>> observeAll() {
		final String _sql = "SELECT * FROM tconnect_server";
		// The query object is acquired once per flow and released only in finalize below, so every
		// re-run of the callable reuses it.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		// The false argument means the read is not wrapped in a transaction. The table array says
		// which writes invalidate the flow, so any change to tconnect_server, including one made
		// by replaceAll, triggers a fresh query and a new emitted list.
		return CoroutinesRoom.createFlow(__db, false, new String[] {"tconnect_server"}, new Callable<List<TConnectServerEntity>>() {
			@Override
			@NonNull
			public List<TConnectServerEntity> call() throws Exception {
				final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
				try {
					// Each column index is looked up by name once per query instead of being
					// assumed from the SELECT * order; a missing column throws instead of yielding
					// -1.
					final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
					final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
					final int _cursorIndexOfAuthUri = CursorUtil.getColumnIndexOrThrow(_cursor, "authUri");
					final int _cursorIndexOfDoneUri = CursorUtil.getColumnIndexOrThrow(_cursor, "doneUri");
					final int _cursorIndexOfRegistrationDoneUri = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationDoneUri");
					final int _cursorIndexOfRequestCodeParam = CursorUtil.getColumnIndexOrThrow(_cursor, "requestCodeParam");
					final int _cursorIndexOfRequestErrorParam = CursorUtil.getColumnIndexOrThrow(_cursor, "requestErrorParam");
					final int _cursorIndexOfRequestErrorDescriptionParam = CursorUtil.getColumnIndexOrThrow(_cursor, "requestErrorDescriptionParam");
					final int _cursorIndexOfLogoIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "logoIdentifier");
					final int _cursorIndexOfPersonalDataUri = CursorUtil.getColumnIndexOrThrow(_cursor, "personalDataUri");
					final int _cursorIndexOfPersonalDataDoneUri = CursorUtil.getColumnIndexOrThrow(_cursor, "personalDataDoneUri");
					final int _cursorIndexOfPersonalDataCancelUri = CursorUtil.getColumnIndexOrThrow(_cursor, "personalDataCancelUri");
					final int _cursorIndexOfHasPKCE = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPKCE");
					// The list is presized to the row count, and an empty table yields an empty
					// list, not null.
					final List<TConnectServerEntity> _result = new ArrayList<TConnectServerEntity>(_cursor.getCount());
					while (_cursor.moveToNext()) {
						final TConnectServerEntity _item;
						final String _tmpId;
						// The first four columns are read without a null check, matching the
						// non-null binds in the insert adapter.
						_tmpId = _cursor.getString(_cursorIndexOfId);
						final String _tmpLabel;
						_tmpLabel = _cursor.getString(_cursorIndexOfLabel);
						final String _tmpAuthUri;
						_tmpAuthUri = _cursor.getString(_cursorIndexOfAuthUri);
						final String _tmpDoneUri;
						_tmpDoneUri = _cursor.getString(_cursorIndexOfDoneUri);
						final String _tmpRegistrationDoneUri;
						// Columns 5 to 12 check isNull first, so a SQL NULL maps explicitly to a
						// null field.
						if (_cursor.isNull(_cursorIndexOfRegistrationDoneUri)) {
							_tmpRegistrationDoneUri = null;
						} else {
							_tmpRegistrationDoneUri = _cursor.getString(_cursorIndexOfRegistrationDoneUri);
						}
						final String _tmpRequestCodeParam;
						if (_cursor.isNull(_cursorIndexOfRequestCodeParam)) {
							_tmpRequestCodeParam = null;
						} else {
							_tmpRequestCodeParam = _cursor.getString(_cursorIndexOfRequestCodeParam);
						}
						final String _tmpRequestErrorParam;
						if (_cursor.isNull(_cursorIndexOfRequestErrorParam)) {
							_tmpRequestErrorParam = null;
						} else {
							_tmpRequestErrorParam = _cursor.getString(_cursorIndexOfRequestErrorParam);
						}
						final String _tmpRequestErrorDescriptionParam;
						if (_cursor.isNull(_cursorIndexOfRequestErrorDescriptionParam)) {
							_tmpRequestErrorDescriptionParam = null;
						} else {
							_tmpRequestErrorDescriptionParam = _cursor.getString(_cursorIndexOfRequestErrorDescriptionParam);
						}
						final String _tmpLogoIdentifier;
						if (_cursor.isNull(_cursorIndexOfLogoIdentifier)) {
							_tmpLogoIdentifier = null;
						} else {
							_tmpLogoIdentifier = _cursor.getString(_cursorIndexOfLogoIdentifier);
						}
						final String _tmpPersonalDataUri;
						if (_cursor.isNull(_cursorIndexOfPersonalDataUri)) {
							_tmpPersonalDataUri = null;
						} else {
							_tmpPersonalDataUri = _cursor.getString(_cursorIndexOfPersonalDataUri);
						}
						final String _tmpPersonalDataDoneUri;
						if (_cursor.isNull(_cursorIndexOfPersonalDataDoneUri)) {
							_tmpPersonalDataDoneUri = null;
						} else {
							_tmpPersonalDataDoneUri = _cursor.getString(_cursorIndexOfPersonalDataDoneUri);
						}
						final String _tmpPersonalDataCancelUri;
						if (_cursor.isNull(_cursorIndexOfPersonalDataCancelUri)) {
							_tmpPersonalDataCancelUri = null;
						} else {
							_tmpPersonalDataCancelUri = _cursor.getString(_cursorIndexOfPersonalDataCancelUri);
						}
						final boolean _tmpHasPKCE;
						final int _tmp;
						_tmp = _cursor.getInt(_cursorIndexOfHasPKCE);
						// For example, a stored 1 gives true and 0 gives false; any other non-zero
						// integer also reads as true.
						_tmpHasPKCE = _tmp != 0;
						// The argument order must match the entity's constructor, because all
						// thirteen values are passed by position.
						_item = new TConnectServerEntity(_tmpId,_tmpLabel,_tmpAuthUri,_tmpDoneUri,_tmpRegistrationDoneUri,_tmpRequestCodeParam,_tmpRequestErrorParam,_tmpRequestErrorDescriptionParam,_tmpLogoIdentifier,_tmpPersonalDataUri,_tmpPersonalDataDoneUri,_tmpPersonalDataCancelUri,_tmpHasPKCE);
						_result.add(_item);
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}

			@Override
			protected void finalize() {
				// Runs only when the garbage collector finalizes the callable, so the pooled query
				// stays acquired for as long as the flow can still re-run it.
				_statement.release();
			}
		});
	}
}
