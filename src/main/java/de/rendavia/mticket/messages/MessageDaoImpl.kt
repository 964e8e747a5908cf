/*
 * Hand-written Room data access for the messages table that implements MessageDao. The constructor
 * prepares one insert adapter and three reusable statements, and each suspend method runs its SQL
 * through CoroutinesRoom.execute. getAll returns a flow that reads the table again each time it
 * changes. replaceAndUpsert wraps the base-class logic in a single withTransaction block, and that
 * logic calls insert, update and deleteByIds on this class. insert must report -1 on a conflict,
 * because the upsert logic relies on that value to choose update instead.
 */
package de.rendavia.mticket.messages

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.util.appendPlaceholders
import androidx.room.util.newStringBuilder
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * Room implementation of [MessageDao].
 */
class MessageDaoImpl(private val __db: MobileShopRoomDatabase_Impl) : MessageDao() {

    /**
     * Binds a whole MessageEntity to the INSERT OR IGNORE statement and returns the new row id.
     */
    private val __insertionAdapterOfMessageEntity: EntityInsertionAdapter<MessageEntity>

    /**
     * Statements are created lazily by Room. A statement that is acquired must be released so that
     * the next call can reuse it.
     */
    private val __sharedSQLiteStatementOfUpdate: SharedSQLiteStatement

    private val __sharedSQLiteStatementOfUpdateHistory: SharedSQLiteStatement

    private val __sharedSQLiteStatementOfDeleteAll: SharedSQLiteStatement

    /**
     * Every statement object is built here once, because each method expects these fields to be
     * set before its first call.
     */
    init {
        this.__insertionAdapterOfMessageEntity = object : EntityInsertionAdapter<MessageEntity>(__db) {
            protected override fun createQuery(): String {
                // OR IGNORE makes a row whose primary key id already exists get skipped without an
                // error. insertAndReturnId then yields -1, the signal that replaceAndUpsert reads.
                return "INSERT OR IGNORE INTO `messages` (`id`,`from`,`to`,`type`,`interval`,`title`,`content`,`actions`,`historyLastShownTimestamp`,`historyLastShownSessionId`,`historyLastCancelTimestamp`,`historyLastCancelSessionId`,`historyNeverShowAgain`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"
            }

            // Binding positions 1 to 13 follow the column list in createQuery exactly. Reordering
            // either the columns or the binds would write values into the wrong columns.
            protected override fun bind(statement: SupportSQLiteStatement, value: MessageEntity) {
                statement.bindString(1, value.id)
                // Each nullable field binds an explicit NULL, so the stored column is NULL and not
                // a default value.
                if (value.from == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, value.from)
                }
                if (value.to == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, value.to)
                }
                statement.bindString(4, value.type)
                statement.bindString(5, value.interval)
                if (value.title == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindString(6, value.title)
                }
                statement.bindString(7, value.content)
                if (value.actions == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindString(8, value.actions)
                }
                if (value.historyLastShownTimestamp == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindLong(9, value.historyLastShownTimestamp)
                }
                if (value.historyLastShownSessionId == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindString(10, value.historyLastShownSessionId)
                }
                if (value.historyLastCancelTimestamp == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindLong(11, value.historyLastCancelTimestamp)
                }
                if (value.historyLastCancelSessionId == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindString(12, value.historyLastCancelSessionId)
                }
                // SQLite has no boolean type, so true is stored as 1 and false as 0. getAll
                // reverses this mapping.
                val _tmp: Int = if (value.historyNeverShowAgain) 1 else 0
                statement.bindLong(13, _tmp.toLong())
            }
        }
        // The placeholder order here is from, to, type, interval, title, content, actions and then
        // id. This differs from the parameter order of update, so update binds by position in this
        // order.
        this.__sharedSQLiteStatementOfUpdate = object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String {
                val _query: String = "UPDATE messages set `from` = ?, `to` = ?, type = ?, `interval` = ?, title = ?, content = ?, actions = ?  where id = ?"
                return _query
            }
        }
        // The history columns are only ever written here, and never by the content update.
        this.__sharedSQLiteStatementOfUpdateHistory = object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String {
                val _query: String = "UPDATE messages set historyLastShownTimestamp = ?, historyLastShownSessionId = ?, historyLastCancelTimestamp = ?, historyLastCancelSessionId = ?, historyNeverShowAgain = ?  where id = ?"
                return _query
            }
        }
        this.__sharedSQLiteStatementOfDeleteAll = object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String {
                val _query: String = "Delete FROM messages"
                return _query
            }
        }
    }

    /**
     * The true flag tells CoroutinesRoom that this runs in a transaction. The shared statement is
     * released in the outer finally, so it goes back to the pool even if the delete throws.
     */
    public override suspend fun deleteAll() {
        return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                val _stmt: SupportSQLiteStatement = __sharedSQLiteStatementOfDeleteAll.acquire()
                try {
                    __db.beginTransaction()
                    try {
                        _stmt.executeUpdateDelete()
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                    }
                } finally {
                    __sharedSQLiteStatementOfDeleteAll.release(_stmt)
                }
            }
        })
    }

    /**
     * The query object is acquired once and reused on every re-run of the flow. createFlow watches
     * the "messages" table and calls the Callable again after any write to it, so each insert,
     * update or delete produces a fresh full list.
     */
    public override fun getAll(): Flow<List<MessageEntity>> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM messages", 0)
        return CoroutinesRoom.createFlow(__db, false, arrayOf<String>("messages"), object : Callable<List<MessageEntity>> {
            public override fun call(): List<MessageEntity> {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    // Column positions are resolved by name for each run, so the order of columns
                    // from SELECT * does not matter. A missing column throws instead of reading
                    // wrong data.
                    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfFrom: Int = getColumnIndexOrThrow(_cursor, "from")
                    val _cursorIndexOfTo: Int = getColumnIndexOrThrow(_cursor, "to")
                    val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
                    val _cursorIndexOfInterval: Int = getColumnIndexOrThrow(_cursor, "interval")
                    val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
                    val _cursorIndexOfContent: Int = getColumnIndexOrThrow(_cursor, "content")
                    val _cursorIndexOfActions: Int = getColumnIndexOrThrow(_cursor, "actions")
                    val _cursorIndexOfHistoryLastShownTimestamp: Int = getColumnIndexOrThrow(_cursor, "historyLastShownTimestamp")
                    val _cursorIndexOfHistoryLastShownSessionId: Int = getColumnIndexOrThrow(_cursor, "historyLastShownSessionId")
                    val _cursorIndexOfHistoryLastCancelTimestamp: Int = getColumnIndexOrThrow(_cursor, "historyLastCancelTimestamp")
                    val _cursorIndexOfHistoryLastCancelSessionId: Int = getColumnIndexOrThrow(_cursor, "historyLastCancelSessionId")
                    val _cursorIndexOfHistoryNeverShowAgain: Int = getColumnIndexOrThrow(_cursor, "historyNeverShowAgain")
                    // The list capacity is taken from the row count, so adding rows never causes
                    // the list to grow.
                    val _result: java.util.ArrayList<MessageEntity> = java.util.ArrayList<MessageEntity>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: MessageEntity
                        val _tmpId: String
                        _tmpId = _cursor.getString(_cursorIndexOfId)
                        val _tmpFrom: Long?
                        if (_cursor.isNull(_cursorIndexOfFrom)) {
                            _tmpFrom = null
                        } else {
                            _tmpFrom = _cursor.getLong(_cursorIndexOfFrom)
                        }
                        val _tmpTo: Long?
                        if (_cursor.isNull(_cursorIndexOfTo)) {
                            _tmpTo = null
                        } else {
                            _tmpTo = _cursor.getLong(_cursorIndexOfTo)
                        }
                        val _tmpType: String
                        _tmpType = _cursor.getString(_cursorIndexOfType)
                        val _tmpInterval: String
                        _tmpInterval = _cursor.getString(_cursorIndexOfInterval)
                        val _tmpTitle: String?
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
                        }
                        val _tmpContent: String
                        _tmpContent = _cursor.getString(_cursorIndexOfContent)
                        val _tmpActions: String?
                        if (_cursor.isNull(_cursorIndexOfActions)) {
                            _tmpActions = null
                        } else {
                            _tmpActions = _cursor.getString(_cursorIndexOfActions)
                        }
                        val _tmpHistoryLastShownTimestamp: Long?
                        if (_cursor.isNull(_cursorIndexOfHistoryLastShownTimestamp)) {
                            _tmpHistoryLastShownTimestamp = null
                        } else {
                            _tmpHistoryLastShownTimestamp = _cursor.getLong(_cursorIndexOfHistoryLastShownTimestamp)
                        }
                        val _tmpHistoryLastShownSessionId: String?
                        if (_cursor.isNull(_cursorIndexOfHistoryLastShownSessionId)) {
                            _tmpHistoryLastShownSessionId = null
                        } else {
                            _tmpHistoryLastShownSessionId = _cursor.getString(_cursorIndexOfHistoryLastShownSessionId)
                        }
                        val _tmpHistoryLastCancelTimestamp: Long?
                        if (_cursor.isNull(_cursorIndexOfHistoryLastCancelTimestamp)) {
                            _tmpHistoryLastCancelTimestamp = null
                        } else {
                            _tmpHistoryLastCancelTimestamp = _cursor.getLong(_cursorIndexOfHistoryLastCancelTimestamp)
                        }
                        val _tmpHistoryLastCancelSessionId: String?
                        if (_cursor.isNull(_cursorIndexOfHistoryLastCancelSessionId)) {
                            _tmpHistoryLastCancelSessionId = null
                        } else {
                            _tmpHistoryLastCancelSessionId = _cursor.getString(_cursorIndexOfHistoryLastCancelSessionId)
                        }
                        val _tmpHistoryNeverShowAgain: Boolean
                        val _tmp: Int
                        // Any value other than 0 counts as true. For example, 1 gives true and 0
                        // gives false, which matches how bind and updateHistory store the flag.
                        _tmp = _cursor.getInt(_cursorIndexOfHistoryNeverShowAgain)
                        _tmpHistoryNeverShowAgain = _tmp != 0
                        // The arguments are passed in the declared field order of MessageEntity.
                        _item = MessageEntity(_tmpId, _tmpFrom, _tmpTo, _tmpType, _tmpInterval, _tmpTitle, _tmpContent, _tmpActions, _tmpHistoryLastShownTimestamp, _tmpHistoryLastShownSessionId, _tmpHistoryLastCancelTimestamp, _tmpHistoryLastCancelSessionId, _tmpHistoryNeverShowAgain)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // The cursor is closed even when a column read throws.
                    _cursor.close()
                }
            }

            // The shared query is released only when this Callable is garbage collected, because
            // the flow may run it again at any time until then.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    /**
     * The row id is returned, or -1 when OR IGNORE skipped the row because its id was already
     * present. The upsert logic uses -1 to decide to issue update instead.
     */
    protected override suspend fun insert(message: MessageEntity): Long {
        return CoroutinesRoom.execute(__db, true, object : Callable<Long> {
            public override fun call(): Long {
                __db.beginTransaction()
                try {
                    // The adapter is reached only through this method, inside its own transaction.
                    val _result: Long = __insertionAdapterOfMessageEntity.insertAndReturnId(message)
                    __db.setTransactionSuccessful()
                    return _result
                } finally {
                    __db.endTransaction()
                }
            }
        })
    }

    /**
     * The base-class loop of insert or update per entity, followed by deleteByIds, runs inside one
     * withTransaction block. The begin and end calls inside insert, update and deleteByIds nest
     * within it, so an exception part way through rolls back the whole batch.
     */
    public override suspend fun replaceAndUpsert(list: ArrayList<MessageEntity>) = __db.withTransaction { super@MessageDaoImpl.replaceAndUpsert(list) }

    /**
     * This overwrites only the content columns of the row with the given id. The history columns
     * keep their values, and an id with no row changes nothing.
     */
    protected override suspend fun update(
        id: String,
        from: Long?,
        to: Long?,
        type: String,
        interval: String,
        title: String?,
        content: String,
        actions: String?,
    ) {
        return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                val _stmt: SupportSQLiteStatement = __sharedSQLiteStatementOfUpdate.acquire()
                // Binding follows the placeholder order of the shared statement, so id goes last
                // at position 8 even though it is the first parameter.
                var _argIndex: Int = 1
                if (from == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, from)
                }
                _argIndex = 2
                if (to == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, to)
                }
                _argIndex = 3
                _stmt.bindString(_argIndex, type)
                _argIndex = 4
                _stmt.bindString(_argIndex, interval)
                _argIndex = 5
                if (title == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindString(_argIndex, title)
                }
                _argIndex = 6
                _stmt.bindString(_argIndex, content)
                _argIndex = 7
                if (actions == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindString(_argIndex, actions)
                }
                _argIndex = 8
                _stmt.bindString(_argIndex, id)
                // The statement is released in the outer finally, so the pooled statement is
                // returned whether or not the update succeeds.
                try {
                    __db.beginTransaction()
                    try {
                        _stmt.executeUpdateDelete()
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                    }
                } finally {
                    __sharedSQLiteStatementOfUpdate.release(_stmt)
                }
            }
        })
    }

    /**
     * All five history columns are overwritten together, and null arguments clear their columns. A
     * caller that wants to keep one value has to pass its current value back in.
     */
    public override suspend fun updateHistory(
        id: String,
        lastShownTimestamp: Long?,
        lastShownSessionId: String?,
        lastCancelTimestamp: Long?,
        lastCancelSessionId: String?,
        neverShowAgain: Boolean,
    ) {
        return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                val _stmt: SupportSQLiteStatement = __sharedSQLiteStatementOfUpdateHistory.acquire()
                var _argIndex: Int = 1
                if (lastShownTimestamp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, lastShownTimestamp)
                }
                _argIndex = 2
                if (lastShownSessionId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindString(_argIndex, lastShownSessionId)
                }
                _argIndex = 3
                if (lastCancelTimestamp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, lastCancelTimestamp)
                }
                _argIndex = 4
                if (lastCancelSessionId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindString(_argIndex, lastCancelSessionId)
                }
                _argIndex = 5
                // The flag is stored as 1 or 0, the same encoding that the insert adapter uses.
                val _tmp: Int = if (neverShowAgain) 1 else 0
                _stmt.bindLong(_argIndex, _tmp.toLong())
                _argIndex = 6
                _stmt.bindString(_argIndex, id)
                try {
                    __db.beginTransaction()
                    try {
                        _stmt.executeUpdateDelete()
                        __db.setTransactionSuccessful()
                    } finally {
                        __db.endTransaction()
                    }
                } finally {
                    __sharedSQLiteStatementOfUpdateHistory.release(_stmt)
                }
            }
        })
    }

    /**
     * Deletes every row whose id is not in ids. replaceAndUpsert uses this to drop messages that
     * are no longer in the incoming list.
     */
    protected override suspend fun deleteByIds(ids: ArrayList<String>) {
        return CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
            public override fun call() {
                // The SQL is built for each call because the number of placeholders depends on the
                // list size. For example, ids ["a","b"] produce "Delete FROM messages WHERE id NOT
                // IN (?,?)".
                val _stringBuilder: StringBuilder = newStringBuilder()
                _stringBuilder.append("Delete FROM messages WHERE id NOT IN (")
                val _inputSize: Int = ids.size
                // With an empty list no placeholders are added and the clause becomes NOT IN (),
                // which matches every row.
                appendPlaceholders(_stringBuilder, _inputSize)
                _stringBuilder.append(")")
                val _sql: String = _stringBuilder.toString()
                // The statement is compiled fresh each time instead of coming from a shared pool,
                // because its SQL text changes with the size of the list.
                val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
                var _argIndex: Int = 1
                // Placeholders are 1-based, so the first id binds at index 1 and the nth id at
                // index n.
                for (_item: String in ids) {
                    _stmt.bindString(_argIndex, _item)
                    _argIndex++
                }
                __db.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            }
        })
    }
}
