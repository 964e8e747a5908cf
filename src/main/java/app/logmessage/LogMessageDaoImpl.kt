/*
 * Implements the log message DAO over a Room database by handing each operation to
 * CoroutinesRoom.execute as a Callable. All three writes pass true so they run inside a
 * transaction, and they use an insertion adapter or shared prepared statements that are built once
 * against the same database. getAll runs a SELECT outside a transaction with a cancellation signal
 * and maps every cursor row into a LogMessage2.
 */
package app.logmessage

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.model.LogMessage2
import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl
import java.util.concurrent.Callable

internal class LogMessageDaoImpl(
    private val __db: MobileShopRoomDatabase_Impl,
) : LogMessageDao {
    private val __insertionAdapterOfLogMessage2: EntityInsertionAdapter<LogMessage2>

    private val __preparedStmtOfUpdateMessage: SharedSQLiteStatement

    private val __preparedStmtOfDeleteAll: SharedSQLiteStatement

    /**
     * The adapter and statements are created once per DAO and reused by every call, and each
     * shared statement's compiled form must be released after each use.
     */
    init {
        this.__insertionAdapterOfLogMessage2 = LogMessageInsertionAdapter(__db)
        this.__preparedStmtOfUpdateMessage = UpdateMessageStatement(__db)
        this.__preparedStmtOfDeleteAll = DeleteAllStatement(__db)
    }

    /**
     * The InsertLogMessage callable receives this DAO and the message, and true asks Room to run
     * it in a transaction.
     */
    override suspend fun insert(logMessage: LogMessage2?): Unit {
        return CoroutinesRoom.Companion.execute(
            __db,
            true,
            InsertLogMessage(this, logMessage)
        )
    }

    override suspend fun deleteAll(): Unit {
        return CoroutinesRoom.Companion.execute(__db, true, object :
            Callable<Unit> {
            @Throws(Exception::class)
            override fun call() {
                // Acquire and release sit in nested finally blocks, so the statement is handed
                // back even when the delete or the transaction throws.
                val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
                try {
                    // The transaction commits only if setTransactionSuccessful runs, so if
                    // executeUpdateDelete throws, endTransaction rolls the delete back.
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
    }

    /**
     * Uses the same write path as insert: the UpdateMessage callable gets this DAO and both
     * arguments, nulls included, and runs in a transaction.
     */
    override suspend fun updateMessage(messageCode: String?, message: String?): Unit {
        return CoroutinesRoom.Companion.execute(
            __db,
            true,
            UpdateMessage(this, messageCode, message)
        )
    }

    override suspend fun getAll(): List<LogMessage2> {
        val _sql = "SELECT * FROM log_message"
        // The query has no placeholders, so it takes zero bind arguments, and the query object is
        // released in the finally block below.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.Companion.acquire(_sql, 0)
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        // false means the read runs without a transaction, and the cancellation signal lets Room
        // abort the query if the calling coroutine is cancelled.
        return CoroutinesRoom.Companion.execute(
            __db,
            false,
            _cancellationSignal,
            object : Callable<List<LogMessage2>> {
                @Throws(Exception::class)
                override fun call(): List<LogMessage2> {
                    val _cursor: Cursor = query(__db, _statement, false)
                    try {
                        // Column positions are looked up by name once before the loop, and
                        // getColumnIndexOrThrow throws if a column is missing from the result.
                        val _cursorIndexOfMessageId: Int = getColumnIndexOrThrow(
                            _cursor,
                            "message_id"
                        )
                        val _cursorIndexOfMessageCode: Int = getColumnIndexOrThrow(
                            _cursor,
                            "message_code"
                        )
                        val _cursorIndexOfMessage: Int = getColumnIndexOrThrow(
                            _cursor,
                            "message"
                        )
                        val _cursorIndexOfDate: Int = getColumnIndexOrThrow(
                            _cursor,
                            "date"
                        )
                        val _cursorIndexOfParams: Int = getColumnIndexOrThrow(
                            _cursor,
                            "params"
                        )
                        // The list is sized to the row count, so adding rows needs no regrowth,
                        // and an empty table yields an empty list.
                        val _result = ArrayList<LogMessage2>(_cursor.getCount())
                        while (_cursor.moveToNext()) {
                            val _item: LogMessage2
                            val _tmpMessageId: Int
                            _tmpMessageId = _cursor.getInt(_cursorIndexOfMessageId)
                            val _tmpMessageCode: String
                            _tmpMessageCode = _cursor.getString(_cursorIndexOfMessageCode)
                            val _tmpMessage: String
                            _tmpMessage = _cursor.getString(_cursorIndexOfMessage)
                            val _tmpDate: String
                            _tmpDate = _cursor.getString(_cursorIndexOfDate)
                            val _tmpParams: String
                            _tmpParams = _cursor.getString(_cursorIndexOfParams)
                            _item = LogMessage2(
                                messageId = _tmpMessageId,
                                messageCode = _tmpMessageCode,
                                message = _tmpMessage,
                                date = _tmpDate,
                                params = _tmpParams
                            )
                            _result.add(_item)
                        }
                        return _result
                    } finally {
                        _cursor.close()
                        _statement.release()
                    }
                }
            })
    }
}
