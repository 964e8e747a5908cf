/*
 * Stores top-seller rows in the top_seller table of a Room database and reads them back as
 * BaseTopSellerEntity objects. An insert adapter and a shared delete statement are built once in
 * init, then reused by insertAll and deleteAll, each of which runs its write inside an explicit
 * transaction through CoroutinesRoom. findById runs a one-shot query for a single row, while
 * getTopSellersFlow returns a Flow that re-runs its query whenever Room reports the table changed.
 * Both readers map columns by name into the entity constructor in one fixed order, so the INSERT
 * column list, the bind indices and the readers must stay in step.
 */
package app.product.cache

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl
import de.rendavia.mticket.model.product.BaseTopSellerEntity
import kotlinx.coroutines.flow.Flow

/**
 * The database is held so that every adapter, statement and query below can open transactions and
 * cursors on it.
 */
public class TopSellerDaoImpl(
    private val __db: MobileShopRoomDatabase_Impl,
) : TopSellerDao {
    /**
     * Created once in init; each insert binds an entity's nine values to the placeholders in the
     * order of the INSERT column list.
     */
    private val __insertionAdapterOfBaseTopSellerEntity: EntityInsertionAdapter<BaseTopSellerEntity>

    /**
     * One compiled DELETE is shared by every deleteAll call; acquire and release must always be
     * paired, which deleteAll does in a finally block.
     */
    private val __preparedStmtOfDeleteAll: SharedSQLiteStatement

    init {
        this.__insertionAdapterOfBaseTopSellerEntity =
            object : EntityInsertionAdapter<BaseTopSellerEntity>(__db) {
                // OR REPLACE makes a row whose id already exists overwrite the stored one instead
                // of failing, so if a batch holds two entities with id 5, the one inserted later
                // is what remains.
                override fun createQuery(): String =
                    "INSERT OR REPLACE INTO `top_seller` (`id`,`name`,`product_identifier`,`description`,`parameter`,`parameter_hash`,`weight`,`next_action_type`,`next_action`) VALUES (?,?,?,?,?,?,?,?,?)"

                // Placeholders are 1-based and follow the column list above: index 1 is id and
                // index 9 is next_action; each absent string is bound as SQL NULL instead of being
                // passed to bindString.
                override fun bind(statement: SupportSQLiteStatement, `value`: BaseTopSellerEntity) {
                    // The Int id widens to a Long without loss because bindLong is the only
                    // integer binder.
                    statement.bindLong(1, value.id.toLong())
                    if (value.name == null) {
                        statement.bindNull(2)
                    } else {
                        statement.bindString(2, value.name)
                    }
                    if (value.productIdentifier == null) {
                        statement.bindNull(3)
                    } else {
                        statement.bindString(3, value.productIdentifier)
                    }
                    if (value.description == null) {
                        statement.bindNull(4)
                    } else {
                        statement.bindString(4, value.description)
                    }
                    if (value.parameter == null) {
                        statement.bindNull(5)
                    } else {
                        statement.bindString(5, value.parameter)
                    }
                    if (value.parameterHash == null) {
                        statement.bindNull(6)
                    } else {
                        statement.bindString(6, value.parameterHash)
                    }
                    if (value.weight == null) {
                        statement.bindNull(7)
                    } else {
                        statement.bindString(7, value.weight)
                    }
                    if (value.nextActionType == null) {
                        statement.bindNull(8)
                    } else {
                        statement.bindString(8, value.nextActionType)
                    }
                    if (value.nextAction == null) {
                        statement.bindNull(9)
                    } else {
                        statement.bindString(9, value.nextAction)
                    }
                }
            }
        this.__preparedStmtOfDeleteAll =
            object : SharedSQLiteStatement(__db) {
                override fun createQuery(): String = "DELETE FROM top_seller"
            }
    }

    /**
     * The explicit transaction makes the whole list commit or roll back together, so if one row
     * fails to insert none of the batch is kept; an empty list commits a transaction that writes
     * nothing.
     */
    public override suspend fun insertAll(topSellers: ArrayList<BaseTopSellerEntity>): Unit =
            CoroutinesRoom.execute(__db, true, object : java.util.concurrent.Callable<Unit> {
        public override fun call() {
            __db.beginTransaction()
            try {
                __insertionAdapterOfBaseTopSellerEntity.insert(topSellers)
                // Marking success before endTransaction is what makes it commit; if insert throws,
                // this line is skipped and endTransaction rolls everything back.
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        }
    })

    /**
     * Runs on Room's read path with a cancellation signal, so the query can be aborted when the
     * calling coroutine is cancelled.
     */
    public override suspend fun findById(id: Int): BaseTopSellerEntity? {
        val _sql: String = "SELECT * FROM top_seller WHERE id = ? LIMIT 1"
        // The 1 is the number of bind arguments; the query object comes from a pool and goes back
        // to it in the finally block below.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, id.toLong())
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, object :
                java.util.concurrent.Callable<BaseTopSellerEntity?> {
            public override fun call(): BaseTopSellerEntity? {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    // Indices are looked up by column name once before reading, so a renamed or
                    // missing column throws IllegalArgumentException here instead of filling the
                    // wrong field.
                    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfProductIdentifier: Int = getColumnIndexOrThrow(_cursor,
                            "product_identifier")
                    val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor,
                            "description")
                    val _cursorIndexOfParameter: Int = getColumnIndexOrThrow(_cursor, "parameter")
                    val _cursorIndexOfParameterHash: Int = getColumnIndexOrThrow(_cursor,
                            "parameter_hash")
                    val _cursorIndexOfWeight: Int = getColumnIndexOrThrow(_cursor, "weight")
                    val _cursorIndexOfNextActionType: Int = getColumnIndexOrThrow(_cursor,
                            "next_action_type")
                    val _cursorIndexOfNextAction: Int = getColumnIndexOrThrow(_cursor,
                            "next_action")
                    val _result: BaseTopSellerEntity?
                    if (_cursor.moveToFirst()) {
                        val _tmpId: Int
                        _tmpId = _cursor.getInt(_cursorIndexOfId)
                        val _tmpName: String
                        _tmpName = _cursor.getString(_cursorIndexOfName)
                        val _tmpProductIdentifier: String
                        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier)
                        val _tmpDescription: String?
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription)
                        }
                        val _tmpParameter: String
                        _tmpParameter = _cursor.getString(_cursorIndexOfParameter)
                        val _tmpParameterHash: String
                        _tmpParameterHash = _cursor.getString(_cursorIndexOfParameterHash)
                        val _tmpWeight: String
                        _tmpWeight = _cursor.getString(_cursorIndexOfWeight)
                        val _tmpNextActionType: String
                        _tmpNextActionType = _cursor.getString(_cursorIndexOfNextActionType)
                        val _tmpNextAction: String
                        _tmpNextAction = _cursor.getString(_cursorIndexOfNextAction)
                        // Arguments are positional: id, name, product identifier, description,
                        // parameter, parameter hash, weight, next action type, next action, the
                        // same order as the column lookups above.
                        _result = BaseTopSellerEntity(_tmpId,_tmpName,_tmpProductIdentifier,_tmpDescription,_tmpParameter,_tmpParameterHash,_tmpWeight,_tmpNextActionType,_tmpNextAction)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    // The cursor is closed and the pooled statement released even when reading
                    // throws; this is safe because every findById call acquires its own statement.
                    _cursor.close()
                    _statement.release()
                }
            }
        })
    }

    /**
     * Follows the same transaction pattern as insertAll, but runs the shared DELETE; on an empty
     * table it simply removes zero rows.
     */
    public override suspend fun deleteAll(): Unit = CoroutinesRoom.execute(__db, true,
            object : java.util.concurrent.Callable<Unit> {
        public override fun call() {
            // acquire hands out the cached compiled statement; the outer finally returns it even
            // when the transaction fails, so later calls can still use it.
            val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
            try {
                __db.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            } finally {
                __preparedStmtOfDeleteAll.release(_stmt)
            }
        }
    })

    /**
     * The limit argument is fixed at 3, so each emission holds at most three rows in descending
     * weight order: a table of five rows gives three, a table of two gives both, and an empty
     * table gives an empty list.
     */
    public override fun getTopSellersFlow(): Flow<List<BaseTopSellerEntity>> {
        val _sql: String = "SELECT * FROM top_seller ORDER BY weight DESC LIMIT ?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, 3.toLong())
        // Room watches the top_seller table and runs call() again each time it is invalidated, for
        // example after insertAll or deleteAll, so every emission is a freshly read list; false
        // means the read isn't wrapped in a transaction.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("top_seller"), object :
                java.util.concurrent.Callable<List<BaseTopSellerEntity>> {
            public override fun call(): List<BaseTopSellerEntity> {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfProductIdentifier: Int = getColumnIndexOrThrow(_cursor,
                            "product_identifier")
                    val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor,
                            "description")
                    val _cursorIndexOfParameter: Int = getColumnIndexOrThrow(_cursor, "parameter")
                    val _cursorIndexOfParameterHash: Int = getColumnIndexOrThrow(_cursor,
                            "parameter_hash")
                    val _cursorIndexOfWeight: Int = getColumnIndexOrThrow(_cursor, "weight")
                    val _cursorIndexOfNextActionType: Int = getColumnIndexOrThrow(_cursor,
                            "next_action_type")
                    val _cursorIndexOfNextAction: Int = getColumnIndexOrThrow(_cursor,
                            "next_action")
                    val _result: MutableList<BaseTopSellerEntity> = mutableListOf<BaseTopSellerEntity>()
                    // The cursor starts before the first row, so moveToNext visits each row
                    // exactly once, and no rows leaves the list empty rather than null.
                    while (_cursor.moveToNext()) {
                        val _item: BaseTopSellerEntity
                        val _tmpId: Int
                        _tmpId = _cursor.getInt(_cursorIndexOfId)
                        val _tmpName: String
                        _tmpName = _cursor.getString(_cursorIndexOfName)
                        val _tmpProductIdentifier: String
                        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier)
                        val _tmpDescription: String?
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription)
                        }
                        val _tmpParameter: String
                        _tmpParameter = _cursor.getString(_cursorIndexOfParameter)
                        val _tmpParameterHash: String
                        _tmpParameterHash = _cursor.getString(_cursorIndexOfParameterHash)
                        val _tmpWeight: String
                        _tmpWeight = _cursor.getString(_cursorIndexOfWeight)
                        val _tmpNextActionType: String
                        _tmpNextActionType = _cursor.getString(_cursorIndexOfNextActionType)
                        val _tmpNextAction: String
                        _tmpNextAction = _cursor.getString(_cursorIndexOfNextAction)
                        _item = BaseTopSellerEntity(_tmpId,_tmpName,_tmpProductIdentifier,_tmpDescription,_tmpParameter,_tmpParameterHash,_tmpWeight,_tmpNextActionType,_tmpNextAction)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // Only the cursor is closed here, unlike in findById, because every re-run of
                    // this flow's query uses the same bound statement.
                    _cursor.close()
                }
            }

            // The pooled statement is released only when this callable is garbage-collected, by
            // which point no further re-run can use it.
            protected fun finalize() {
                _statement.release()
            }
        })
    }
}
