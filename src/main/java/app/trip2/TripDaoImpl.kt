/*
 * Implements TripDao against MobileShopRoomDatabase_Impl with Room's coroutine helpers. The two
 * writes run through CoroutinesRoom.execute in a transaction, using an insertion adapter and a
 * shared delete statement that init builds once. Each write is delegated to a callable that
 * receives this DAO. The two time-filtered reads return Flows that run their query again whenever
 * the trip table is invalidated, so writes to that table make them emit again. The two one-shot
 * reads run once with a cancellation signal. Every read maps cursor rows to TripEntity by column
 * name.
 */
package app.trip2

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

@Suppress("CAST_NEVER_SUCCEEDS")
public class TripDaoImpl(
  __db: MobileShopRoomDatabase_Impl,
) : TripDao {
  /**
   * The database that every statement and query here runs against.
   */
  internal val __db: MobileShopRoomDatabase_Impl

  /**
   * Built once and kept for the lifetime of the DAO, so insertTrips does not create a new adapter
   * per call.
   */
  internal val __insertionAdapterOfTripEntity: EntityInsertionAdapter<TripEntity>

  /**
   * A single shared statement for deleteAllTrips, built once instead of prepared on each call.
   */
  internal val __preparedStmtOfDeleteAllTrips: SharedSQLiteStatement
  /**
   * The database is assigned first, and the adapter and the delete statement are built on that
   * same instance, so all three work on one database.
   */
  init {
    this.__db = __db
    this.__insertionAdapterOfTripEntity = TripInsertAdapter(__db)
    this.__preparedStmtOfDeleteAllTrips = TripDeleteAllQuery(__db)
  }

  /**
   * Runs in a transaction and suspends the caller instead of blocking it. Because it writes the
   * trip table, open flows from the two time-filtered queries emit again, here as empty lists.
   */
  public override suspend fun deleteAllTrips() {
    CoroutinesRoom.execute(__db, true, TripDeleteAllCallable(this))
  }

  /**
   * The whole list is written in one transaction, so a failure part-way leaves none of it stored.
   * Under REPLACE, a trip whose id already exists overwrites the old row.
   */
  public override suspend fun insertTrips(trips: List<TripEntity>) {
    CoroutinesRoom.execute(__db, true, TripInsertAllCallable(this, trips))
  }

  /**
   * Returns a live list rather than a snapshot; collectors receive a new list after each change to
   * the trip table.
   */
  public override fun getUnexpiredTrips(time: Long): Flow<List<TripEntity>> {
    val _sql: String = "SELECT * FROM trip WHERE valid_to >= ? ORDER BY valid_from DESC, valid_to DESC"
    // Acquired once for the life of the flow, with a single bind slot for time.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    // SQLite bind indices start at 1.
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, time)
    // The false means no transaction is used for the read; "trip" is the only table watched for
    // invalidation, so writes to other tables do not trigger a rerun.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("trip"), object : Callable<List<TripEntity>> {
      public override fun call(): List<TripEntity> {
        // Every rerun executes the same bound statement, so the time filter stays fixed at the
        // value first passed in.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Indices are looked up by name on each run, so the column order in the table does not
          // matter; a missing column throws rather than reading the wrong data.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor,
              "description")
          val _cursorIndexOfValidFrom: Int = getColumnIndexOrThrow(_cursor, "valid_from")
          val _cursorIndexOfValidTo: Int = getColumnIndexOrThrow(_cursor, "valid_to")
          val _cursorIndexOfValidityText: Int = getColumnIndexOrThrow(_cursor,
              "validity_text")
          val _cursorIndexOfTickets: Int = getColumnIndexOrThrow(_cursor, "tickets")
          // Sized from the row count so the list does not grow while rows are added.
          val _result: MutableList<TripEntity> = ArrayList<TripEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: TripEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            // getLong and getString cannot tell NULL from a value, so each nullable column is
            // checked with isNull first and stays null in the entity.
            val _tmpDescription: String?
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription)
            }
            val _tmpValidFrom: Long?
            if (_cursor.isNull(_cursorIndexOfValidFrom)) {
              _tmpValidFrom = null
            } else {
              _tmpValidFrom = _cursor.getLong(_cursorIndexOfValidFrom)
            }
            val _tmpValidTo: Long?
            if (_cursor.isNull(_cursorIndexOfValidTo)) {
              _tmpValidTo = null
            } else {
              _tmpValidTo = _cursor.getLong(_cursorIndexOfValidTo)
            }
            val _tmpValidityText: String?
            if (_cursor.isNull(_cursorIndexOfValidityText)) {
              _tmpValidityText = null
            } else {
              _tmpValidityText = _cursor.getString(_cursorIndexOfValidityText)
            }
            // Read without an isNull check, matching the non-null tickets property of TripEntity.
            val _tmpTickets: String
            _tmpTickets = _cursor.getString(_cursorIndexOfTickets)
            _item = TripEntity(_tmpId,_tmpName,_tmpDescription,_tmpValidFrom,_tmpValidTo,_tmpValidityText,_tmpTickets)
            _result.add(_item)
          }
          return _result
        } finally {
          // The cursor is closed after every run, even if mapping throws, but the statement is
          // kept for the next rerun.
          _cursor.close()
        }
      }

      // The statement has to outlive every rerun of the flow, so it is released only when this
      // callable object is finalized.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Same mapping as getUnexpiredTrips, with the opposite filter. For time 1000, valid_to 999 is
   * included and 1000 is not.
   */
  public override fun getExpiredTrips(time: Long): Flow<List<TripEntity>> {
    val _sql: String = "SELECT * FROM trip WHERE valid_to < ? ORDER BY valid_from DESC, valid_to DESC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, time)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("trip"), object : Callable<List<TripEntity>> {
      public override fun call(): List<TripEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor,
              "description")
          val _cursorIndexOfValidFrom: Int = getColumnIndexOrThrow(_cursor, "valid_from")
          val _cursorIndexOfValidTo: Int = getColumnIndexOrThrow(_cursor, "valid_to")
          val _cursorIndexOfValidityText: Int = getColumnIndexOrThrow(_cursor,
              "validity_text")
          val _cursorIndexOfTickets: Int = getColumnIndexOrThrow(_cursor, "tickets")
          val _result: MutableList<TripEntity> = ArrayList<TripEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: TripEntity
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpDescription: String?
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription)
            }
            val _tmpValidFrom: Long?
            if (_cursor.isNull(_cursorIndexOfValidFrom)) {
              _tmpValidFrom = null
            } else {
              _tmpValidFrom = _cursor.getLong(_cursorIndexOfValidFrom)
            }
            val _tmpValidTo: Long?
            if (_cursor.isNull(_cursorIndexOfValidTo)) {
              _tmpValidTo = null
            } else {
              _tmpValidTo = _cursor.getLong(_cursorIndexOfValidTo)
            }
            val _tmpValidityText: String?
            if (_cursor.isNull(_cursorIndexOfValidityText)) {
              _tmpValidityText = null
            } else {
              _tmpValidityText = _cursor.getString(_cursorIndexOfValidityText)
            }
            val _tmpTickets: String
            _tmpTickets = _cursor.getString(_cursorIndexOfTickets)
            _item = TripEntity(_tmpId,_tmpName,_tmpDescription,_tmpValidFrom,_tmpValidTo,_tmpValidityText,_tmpTickets)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * One-shot read that suspends until the query finishes; it returns null when no row has the id.
   */
  public override suspend fun getTripById(id: Long): TripEntity? {
    val _sql: String = "SELECT * FROM trip WHERE id = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    // Lets the query be cancelled when the calling coroutine is cancelled.
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<TripEntity?>
        {
      public override fun call(): TripEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor,
              "description")
          val _cursorIndexOfValidFrom: Int = getColumnIndexOrThrow(_cursor, "valid_from")
          val _cursorIndexOfValidTo: Int = getColumnIndexOrThrow(_cursor, "valid_to")
          val _cursorIndexOfValidityText: Int = getColumnIndexOrThrow(_cursor,
              "validity_text")
          val _cursorIndexOfTickets: Int = getColumnIndexOrThrow(_cursor, "tickets")
          val _result: TripEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpDescription: String?
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription)
            }
            val _tmpValidFrom: Long?
            if (_cursor.isNull(_cursorIndexOfValidFrom)) {
              _tmpValidFrom = null
            } else {
              _tmpValidFrom = _cursor.getLong(_cursorIndexOfValidFrom)
            }
            val _tmpValidTo: Long?
            if (_cursor.isNull(_cursorIndexOfValidTo)) {
              _tmpValidTo = null
            } else {
              _tmpValidTo = _cursor.getLong(_cursorIndexOfValidTo)
            }
            val _tmpValidityText: String?
            if (_cursor.isNull(_cursorIndexOfValidityText)) {
              _tmpValidityText = null
            } else {
              _tmpValidityText = _cursor.getString(_cursorIndexOfValidityText)
            }
            val _tmpTickets: String
            _tmpTickets = _cursor.getString(_cursorIndexOfTickets)
            _result = TripEntity(_tmpId,_tmpName,_tmpDescription,_tmpValidFrom,_tmpValidTo,_tmpValidityText,_tmpTickets)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          // Released here rather than in finalize because this statement runs only once.
          _statement.release()
        }
      }
    })
  }

  /**
   * Has no filter, so it also returns trips whose valid_to is NULL. SQLite sorts NULL lowest, so
   * under DESC a trip without valid_from comes after all dated ones.
   */
  public override suspend fun getAllTrips(): List<TripEntity> {
    val _sql: String = "SELECT * FROM trip ORDER BY valid_from DESC, valid_to DESC"
    // There are no placeholders in the query, so no bind slots are needed.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<TripEntity>>
        {
      public override fun call(): List<TripEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor,
              "description")
          val _cursorIndexOfValidFrom: Int = getColumnIndexOrThrow(_cursor, "valid_from")
          val _cursorIndexOfValidTo: Int = getColumnIndexOrThrow(_cursor, "valid_to")
          val _cursorIndexOfValidityText: Int = getColumnIndexOrThrow(_cursor,
              "validity_text")
          val _cursorIndexOfTickets: Int = getColumnIndexOrThrow(_cursor, "tickets")
          val _result: MutableList<TripEntity> = ArrayList<TripEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            // Applies the same null handling as the other reads, written inline.
            val _tmpDescription: String? = if (_cursor.isNull(_cursorIndexOfDescription)) null else _cursor.getString(_cursorIndexOfDescription)
            val _tmpValidFrom: Long? = if (_cursor.isNull(_cursorIndexOfValidFrom)) null else _cursor.getLong(_cursorIndexOfValidFrom)
            val _tmpValidTo: Long? = if (_cursor.isNull(_cursorIndexOfValidTo)) null else _cursor.getLong(_cursorIndexOfValidTo)
            val _tmpValidityText: String? = if (_cursor.isNull(_cursorIndexOfValidityText)) null else _cursor.getString(_cursorIndexOfValidityText)
            _result.add(TripEntity(_cursor.getLong(_cursorIndexOfId),_cursor.getString(_cursorIndexOfName),_tmpDescription,_tmpValidFrom,_tmpValidTo,_tmpValidityText,_cursor.getString(_cursorIndexOfTickets)))
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  public companion object {
    /** Accessors for the callables of this package, which run the DAO's statements. */
    @JvmStatic
    public fun databaseOf(dao: TripDaoImpl): MobileShopRoomDatabase_Impl = dao.__db

    @JvmStatic
    public fun insertionAdapterOf(dao: TripDaoImpl): EntityInsertionAdapter<TripEntity> =
        dao.__insertionAdapterOfTripEntity

    @JvmStatic
    public fun deleteStatementOf(dao: TripDaoImpl): SharedSQLiteStatement =
        dao.__preparedStmtOfDeleteAllTrips
  }
}
