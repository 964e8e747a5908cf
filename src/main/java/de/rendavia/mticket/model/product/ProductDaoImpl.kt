/*
 * Reads and writes rows of the SQLite table product through Room and turns each row into a
 * BaseProductEntity. Read methods acquire a RoomSQLiteQuery, bind its arguments, and pass a
 * Callable to CoroutinesRoom. observeAll and observeList use createFlow, which re-runs the query
 * whenever the product table is invalidated. findByKey and findByIdAndType use execute, which
 * suspends for a single result. Each callable looks up column indexes by name, converts integer
 * flags to Boolean, keeps nullable columns null, and calls the entity constructor positionally.
 * The database, insertion adapter and delete statement are set once in init and shared by every
 * method.
 */
package de.rendavia.mticket.model.product

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.withTransaction
import kotlinx.coroutines.flow.Flow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.util.appendPlaceholders

import android.database.Cursor
import android.os.CancellationSignal
import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl
import java.util.concurrent.Callable

/**
 * Room DAO for the product table built on BaseProductDao. Its only state is the three private
 * fields set in init, so every method uses one database handle, one insertion adapter and one
 * delete statement. deleteAll, insertAll and replaceList run inside transactions. The other
 * methods read without opening one.
 */
class ProductDaoImpl(database: MobileShopRoomDatabase_Impl) : BaseProductDao() {

    /**
     * Database handle used by every query, transaction and helper in this class. Outside code
     * reaches it only through getDatabase in the companion.
     */
    private val __db: RoomDatabase
    /**
     * Built in init from ProductInsertAdapter. insertAll hands it the whole entity list inside one
     * transaction, so the adapter decides how a row whose product_identifier already exists is
     * treated.
     */
    private val __insertionAdapterOfBaseProductEntity: EntityInsertionAdapter<BaseProductEntity>
    /**
     * Built in init from ProductDeleteAllStatement. This class does not execute it directly: it
     * only hands it out through getStatementPool, and deleteAll passes the DAO itself to
     * DeleteAllProductsCallable.
     */
    private val __preparedStmtOfDeleteAll: SharedSQLiteStatement

    /**
     * Emits the whole product table as a list, then emits again each time Room reports that the
     * product table changed, for example after insertAll commits. The SQL has no ORDER BY, so list
     * order is whatever SQLite returns.
     */
    override fun observeAll(): Flow<List<BaseProductEntity>> {
        // Takes zero arguments. The statement is acquired once per returned flow and reused by
        // every re-run of call. That is why its release is tied to the callable's finalize and not
        // to the end of each call.
        val _statement =
            RoomSQLiteQuery.acquire("SELECT * FROM product", 0)
        // false means each re-run reads outside a transaction. The table array names what Room's
        // invalidation tracker watches, so writes to any other table do not trigger a new
        // emission.
        return CoroutinesRoom.createFlow(
            __db, false,
            arrayOf("product"),
            object : Callable<List<BaseProductEntity>> {
                // Returns the statement only when the callable is garbage collected. Releasing it
                // after the first call would leave later re-runs of the flow querying a statement
                // that was already given back.
                protected fun finalize() {
                    _statement.release()
                }

                // Called once for the first emission and again after each invalidation. It builds
                // a fresh list every time, so collectors never share one mutable list across
                // emissions.
                override fun call(): List<BaseProductEntity> {
                    // false tells Room not to copy the cursor first, and the null signal means
                    // this read is not cancelled through a CancellationSignal. Rows are read as
                    // the loop below advances.
                    val _cursor: Cursor = query(__db, _statement, false, null)
                    try {
                        // Column positions are looked up by name once per call, before the loop,
                        // so each per-row read below is a plain index access.
                        // getColumnIndexOrThrow throws when a name is missing, so renaming a
                        // column without updating these strings fails on the first query instead
                        // of mapping wrong data.
                        val _cursorIndexOfProductIdentifier: Int =
                            getColumnIndexOrThrow(_cursor, "product_identifier")
                        val _cursorIndexOfTicketName: Int =
                            getColumnIndexOrThrow(_cursor, "ticketName")
                        val _cursorIndexOfTicketMatchingName: Int =
                            getColumnIndexOrThrow(_cursor, "ticketMatchingName")
                        val _cursorIndexOfTicketDescription: Int =
                            getColumnIndexOrThrow(_cursor, "ticketDescription")
                        val _cursorIndexOfTicketDescriptionHtml: Int =
                            getColumnIndexOrThrow(_cursor, "ticketDescriptionHtml")
                        val _cursorIndexOfSaleDateFrom: Int =
                            getColumnIndexOrThrow(_cursor, "saleDateFrom")
                        val _cursorIndexOfSaleDateTo: Int =
                            getColumnIndexOrThrow(_cursor, "saleDateTo")
                        val _cursorIndexOfAnonymous: Int =
                            getColumnIndexOrThrow(_cursor, "anonymous")
                        val _cursorIndexOfUnsaleable: Int =
                            getColumnIndexOrThrow(_cursor, "unsaleable")
                        val _cursorIndexOfInstantValidityHint: Int =
                            getColumnIndexOrThrow(_cursor, "instantValidityHint")
                        val _cursorIndexOfDivergentPriceHint: Int =
                            getColumnIndexOrThrow(_cursor, "divergentPriceHint")
                        val _cursorIndexOfPurchasableViaTimetable: Int =
                            getColumnIndexOrThrow(_cursor, "purchasableViaTimetable")
                        val _cursorIndexOfExternalId: Int =
                            getColumnIndexOrThrow(_cursor, "externalId")
                        val _cursorIndexOfStorableAsFavorite: Int =
                            getColumnIndexOrThrow(_cursor, "storableAsFavorite")
                        val _cursorIndexOfProcessChangeRelation: Int =
                            getColumnIndexOrThrow(_cursor, "processChangeRelation")
                        val _cursorIndexOfNeedsAuthentication: Int =
                            getColumnIndexOrThrow(_cursor, "needsAuthentication")
                        val _cursorIndexOfSemesterType: Int =
                            getColumnIndexOrThrow(_cursor, "semesterType")
                        val _cursorIndexOfStartingPrice: Int =
                            getColumnIndexOrThrow(_cursor, "startingPrice")
                        val _cursorIndexOfCurrency: Int =
                            getColumnIndexOrThrow(_cursor, "currency")
                        val _cursorIndexOfBlocks: Int = getColumnIndexOrThrow(_cursor, "blocks")
                        val _cursorIndexOfNextAction: Int =
                            getColumnIndexOrThrow(_cursor, "nextAction")
                        val _cursorIndexOfTicketSecurityEnabled: Int =
                            getColumnIndexOrThrow(_cursor, "ticketSecurityEnabled")
                        val _cursorIndexOfTicketSecurityFallback: Int =
                            getColumnIndexOrThrow(_cursor, "ticketSecurityFallback")
                        // Presized from getCount so the list does not grow while rows are added.
                        // An empty table yields an empty list, never null.
                        val _result: MutableList<BaseProductEntity> =
                            ArrayList<BaseProductEntity>(_cursor.getCount())
                        // The cursor starts before the first row, so moveToNext reaches every row
                        // in turn. A cursor with zero rows skips the loop entirely.
                        while (_cursor.moveToNext()) {
                            val _item: BaseProductEntity
                            val _tmpProductIdentifier: String
                            // The identifier, both names, the description, blocks and nextAction
                            // are read without an isNull check because they feed non-null String
                            // parameters of BaseProductEntity.
                            _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier)
                            val _tmpTicketName: String
                            _tmpTicketName = _cursor.getString(_cursorIndexOfTicketName)
                            val _tmpTicketMatchingName: String
                            _tmpTicketMatchingName = _cursor.getString(_cursorIndexOfTicketMatchingName)
                            val _tmpTicketDescription: String
                            _tmpTicketDescription = _cursor.getString(_cursorIndexOfTicketDescription)
                            // Nullable columns are tested with isNull first so SQL NULL becomes
                            // Kotlin null. The same pattern repeats for the other String? and
                            // Long? fields below.
                            val _tmpTicketDescriptionHtml: String?
                            if (_cursor.isNull(_cursorIndexOfTicketDescriptionHtml)) {
                                _tmpTicketDescriptionHtml = null
                            } else {
                                _tmpTicketDescriptionHtml =
                                    _cursor.getString(_cursorIndexOfTicketDescriptionHtml)
                            }
                            // Sale dates stay nullable because findByIdAndType treats a NULL bound
                            // as open. Without the isNull check, getLong would turn NULL into a
                            // number and the entity could no longer show that the bound is
                            // missing.
                            val _tmpSaleDateFrom: Long?
                            if (_cursor.isNull(_cursorIndexOfSaleDateFrom)) {
                                _tmpSaleDateFrom = null
                            } else {
                                _tmpSaleDateFrom = _cursor.getLong(_cursorIndexOfSaleDateFrom)
                            }
                            val _tmpSaleDateTo: Long?
                            if (_cursor.isNull(_cursorIndexOfSaleDateTo)) {
                                _tmpSaleDateTo = null
                            } else {
                                _tmpSaleDateTo = _cursor.getLong(_cursorIndexOfSaleDateTo)
                            }
                            // SQLite has no Boolean type, so flags are stored as integers and any
                            // nonzero value counts as true. A stored 1 gives true, 0 gives false,
                            // and a stray 2 also gives true.
                            val _tmpAnonymous: Boolean
                            val _tmp: Int
                            _tmp = _cursor.getInt(_cursorIndexOfAnonymous)
                            _tmpAnonymous = _tmp != 0
                            val _tmpUnsaleable: Boolean
                            val _tmp_1: Int
                            _tmp_1 = _cursor.getInt(_cursorIndexOfUnsaleable)
                            _tmpUnsaleable = _tmp_1 != 0
                            val _tmpInstantValidityHint: String?
                            if (_cursor.isNull(_cursorIndexOfInstantValidityHint)) {
                                _tmpInstantValidityHint = null
                            } else {
                                _tmpInstantValidityHint =
                                    _cursor.getString(_cursorIndexOfInstantValidityHint)
                            }
                            val _tmpDivergentPriceHint: String?
                            if (_cursor.isNull(_cursorIndexOfDivergentPriceHint)) {
                                _tmpDivergentPriceHint = null
                            } else {
                                _tmpDivergentPriceHint =
                                    _cursor.getString(_cursorIndexOfDivergentPriceHint)
                            }
                            val _tmpPurchasableViaTimetable: Boolean
                            val _tmp_2: Int
                            _tmp_2 = _cursor.getInt(_cursorIndexOfPurchasableViaTimetable)
                            _tmpPurchasableViaTimetable = _tmp_2 != 0
                            val _tmpExternalId: String?
                            if (_cursor.isNull(_cursorIndexOfExternalId)) {
                                _tmpExternalId = null
                            } else {
                                _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId)
                            }
                            val _tmpStorableAsFavorite: Boolean
                            val _tmp_3: Int
                            _tmp_3 = _cursor.getInt(_cursorIndexOfStorableAsFavorite)
                            _tmpStorableAsFavorite = _tmp_3 != 0
                            val _tmpProcessChangeRelation: String?
                            if (_cursor.isNull(_cursorIndexOfProcessChangeRelation)) {
                                _tmpProcessChangeRelation = null
                            } else {
                                _tmpProcessChangeRelation =
                                    _cursor.getString(_cursorIndexOfProcessChangeRelation)
                            }
                            val _tmpNeedsAuthentication: Boolean
                            val _tmp_4: Int
                            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedsAuthentication)
                            _tmpNeedsAuthentication = _tmp_4 != 0
                            // Kept as the raw stored Int. No mapping to another type happens here,
                            // so its meaning is left to BaseProductEntity and its users.
                            val _tmpSemesterType: Int
                            _tmpSemesterType = _cursor.getInt(_cursorIndexOfSemesterType)
                            val _tmpStartingPrice: String?
                            if (_cursor.isNull(_cursorIndexOfStartingPrice)) {
                                _tmpStartingPrice = null
                            } else {
                                _tmpStartingPrice = _cursor.getString(_cursorIndexOfStartingPrice)
                            }
                            val _tmpCurrency: String?
                            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency)
                            val _tmpBlocks: String
                            _tmpBlocks = _cursor.getString(_cursorIndexOfBlocks)
                            val _tmpNextAction: String
                            _tmpNextAction = _cursor.getString(_cursorIndexOfNextAction)
                            val _tmpTicketSecurityEnabled: Boolean
                            val _tmp_5: Int
                            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled)
                            _tmpTicketSecurityEnabled = _tmp_5 != 0
                            val _tmpTicketSecurityFallback: Boolean
                            val _tmp_6: Int
                            _tmp_6 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback)
                            _tmpTicketSecurityFallback = _tmp_6 != 0
                            // Arguments are positional, so their order must match the
                            // BaseProductEntity constructor exactly. Swapping two neighbours of
                            // the same type, such as the two sale dates or two flags, would still
                            // compile and silently put values in the wrong fields.
                            _item = BaseProductEntity(
                                _tmpProductIdentifier, _tmpTicketName, _tmpTicketMatchingName,
                                _tmpTicketDescription,
                                _tmpTicketDescriptionHtml,
                                _tmpSaleDateFrom,
                                _tmpSaleDateTo,
                                _tmpAnonymous,
                                _tmpUnsaleable,
                                _tmpInstantValidityHint,
                                _tmpDivergentPriceHint,
                                _tmpPurchasableViaTimetable,
                                _tmpExternalId,
                                _tmpStorableAsFavorite,
                                _tmpProcessChangeRelation,
                                _tmpNeedsAuthentication,
                                _tmpSemesterType, _tmpStartingPrice,
                                _tmpCurrency,
                                _tmpBlocks,
                                _tmpNextAction,
                                _tmpTicketSecurityEnabled,
                                _tmpTicketSecurityFallback
                            )
                            _result.add(_item)
                        }
                        return _result
                    } finally {
                        // Closed in finally so the cursor is freed even when a column lookup or
                        // conversion throws. The statement stays open for the flow's next re-run.
                        _cursor.close()
                    }
                }
            })
    }

    /**
     * Suspends until the row whose product_identifier equals key has been read, and returns it, or
     * returns null when no row matches.
     */
    override suspend fun findByKey(key: String): BaseProductEntity? {
        // LIMIT 1 caps the result at one row. If several rows shared the identifier, only the
        // first one SQLite returns would be mapped.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM product WHERE product_identifier = ? LIMIT 1", 1)
        // Bind positions start at 1, and the key fills the single ? in the SQL.
        _statement.bindString(1, key)
        // The signal is handed to CoroutinesRoom.execute, which cancels it if the calling
        // coroutine is cancelled before the query finishes.
        val cancellationSignal = CancellationSignal()
        // execute runs call on a Room executor and suspends the caller until it returns. false
        // means no transaction is opened for this read.
        return CoroutinesRoom.execute(
            __db, false,
            cancellationSignal,
            object : Callable<BaseProductEntity?> {
                override fun call(): BaseProductEntity? {
                    val _cursor: Cursor = query(__db, _statement, false, null)
                    try {
                        val _cursorIndexOfProductIdentifier: Int =
                            getColumnIndexOrThrow(_cursor, "product_identifier")
                        val _cursorIndexOfTicketName: Int =
                            getColumnIndexOrThrow(_cursor, "ticketName")
                        val _cursorIndexOfTicketMatchingName: Int =
                            getColumnIndexOrThrow(_cursor, "ticketMatchingName")
                        val _cursorIndexOfTicketDescription: Int =
                            getColumnIndexOrThrow(_cursor, "ticketDescription")
                        val _cursorIndexOfTicketDescriptionHtml: Int =
                            getColumnIndexOrThrow(_cursor, "ticketDescriptionHtml")
                        val _cursorIndexOfSaleDateFrom: Int =
                            getColumnIndexOrThrow(_cursor, "saleDateFrom")
                        val _cursorIndexOfSaleDateTo: Int =
                            getColumnIndexOrThrow(_cursor, "saleDateTo")
                        val _cursorIndexOfAnonymous: Int =
                            getColumnIndexOrThrow(_cursor, "anonymous")
                        val _cursorIndexOfUnsaleable: Int =
                            getColumnIndexOrThrow(_cursor, "unsaleable")
                        val _cursorIndexOfInstantValidityHint: Int =
                            getColumnIndexOrThrow(_cursor, "instantValidityHint")
                        val _cursorIndexOfDivergentPriceHint: Int =
                            getColumnIndexOrThrow(_cursor, "divergentPriceHint")
                        val _cursorIndexOfPurchasableViaTimetable: Int =
                            getColumnIndexOrThrow(_cursor, "purchasableViaTimetable")
                        val _cursorIndexOfExternalId: Int =
                            getColumnIndexOrThrow(_cursor, "externalId")
                        val _cursorIndexOfStorableAsFavorite: Int =
                            getColumnIndexOrThrow(_cursor, "storableAsFavorite")
                        val _cursorIndexOfProcessChangeRelation: Int =
                            getColumnIndexOrThrow(_cursor, "processChangeRelation")
                        val _cursorIndexOfNeedsAuthentication: Int =
                            getColumnIndexOrThrow(_cursor, "needsAuthentication")
                        val _cursorIndexOfSemesterType: Int =
                            getColumnIndexOrThrow(_cursor, "semesterType")
                        val _cursorIndexOfStartingPrice: Int =
                            getColumnIndexOrThrow(_cursor, "startingPrice")
                        val _cursorIndexOfCurrency: Int =
                            getColumnIndexOrThrow(_cursor, "currency")
                        val _cursorIndexOfBlocks: Int = getColumnIndexOrThrow(_cursor, "blocks")
                        val _cursorIndexOfNextAction: Int =
                            getColumnIndexOrThrow(_cursor, "nextAction")
                        val _cursorIndexOfTicketSecurityEnabled: Int =
                            getColumnIndexOrThrow(_cursor, "ticketSecurityEnabled")
                        val _cursorIndexOfTicketSecurityFallback: Int =
                            getColumnIndexOrThrow(_cursor, "ticketSecurityFallback")
                        val _result: BaseProductEntity?
                        if (_cursor.moveToFirst()) {
                            val _tmpProductIdentifier: String
                            _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier)
                            val _tmpTicketName: String
                            _tmpTicketName = _cursor.getString(_cursorIndexOfTicketName)
                            val _tmpTicketMatchingName: String
                            _tmpTicketMatchingName = _cursor.getString(_cursorIndexOfTicketMatchingName)
                            val _tmpTicketDescription: String
                            _tmpTicketDescription = _cursor.getString(_cursorIndexOfTicketDescription)
                            val _tmpTicketDescriptionHtml: String?
                            if (_cursor.isNull(_cursorIndexOfTicketDescriptionHtml)) {
                                _tmpTicketDescriptionHtml = null
                            } else {
                                _tmpTicketDescriptionHtml =
                                    _cursor.getString(_cursorIndexOfTicketDescriptionHtml)
                            }
                            val _tmpSaleDateFrom: Long?
                            if (_cursor.isNull(_cursorIndexOfSaleDateFrom)) {
                                _tmpSaleDateFrom = null
                            } else {
                                _tmpSaleDateFrom = _cursor.getLong(_cursorIndexOfSaleDateFrom)
                            }
                            val _tmpSaleDateTo: Long?
                            if (_cursor.isNull(_cursorIndexOfSaleDateTo)) {
                                _tmpSaleDateTo = null
                            } else {
                                _tmpSaleDateTo = _cursor.getLong(_cursorIndexOfSaleDateTo)
                            }
                            // Same integer-to-Boolean rule as the flow mappings: only a stored 0
                            // maps to false.
                            val _tmpAnonymous: Boolean
                            val _tmp: Int
                            _tmp = _cursor.getInt(_cursorIndexOfAnonymous)
                            _tmpAnonymous = _tmp != 0
                            val _tmpUnsaleable: Boolean
                            val _tmp_1: Int
                            _tmp_1 = _cursor.getInt(_cursorIndexOfUnsaleable)
                            _tmpUnsaleable = _tmp_1 != 0
                            val _tmpInstantValidityHint: String?
                            if (_cursor.isNull(_cursorIndexOfInstantValidityHint)) {
                                _tmpInstantValidityHint = null
                            } else {
                                _tmpInstantValidityHint =
                                    _cursor.getString(_cursorIndexOfInstantValidityHint)
                            }
                            val _tmpDivergentPriceHint: String?
                            if (_cursor.isNull(_cursorIndexOfDivergentPriceHint)) {
                                _tmpDivergentPriceHint = null
                            } else {
                                _tmpDivergentPriceHint =
                                    _cursor.getString(_cursorIndexOfDivergentPriceHint)
                            }
                            val _tmpPurchasableViaTimetable: Boolean
                            val _tmp_2: Int
                            _tmp_2 = _cursor.getInt(_cursorIndexOfPurchasableViaTimetable)
                            _tmpPurchasableViaTimetable = _tmp_2 != 0
                            val _tmpExternalId: String?
                            if (_cursor.isNull(_cursorIndexOfExternalId)) {
                                _tmpExternalId = null
                            } else {
                                _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId)
                            }
                            val _tmpStorableAsFavorite: Boolean
                            val _tmp_3: Int
                            _tmp_3 = _cursor.getInt(_cursorIndexOfStorableAsFavorite)
                            _tmpStorableAsFavorite = _tmp_3 != 0
                            val _tmpProcessChangeRelation: String?
                            if (_cursor.isNull(_cursorIndexOfProcessChangeRelation)) {
                                _tmpProcessChangeRelation = null
                            } else {
                                _tmpProcessChangeRelation =
                                    _cursor.getString(_cursorIndexOfProcessChangeRelation)
                            }
                            val _tmpNeedsAuthentication: Boolean
                            val _tmp_4: Int
                            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedsAuthentication)
                            _tmpNeedsAuthentication = _tmp_4 != 0
                            val _tmpSemesterType: Int
                            _tmpSemesterType = _cursor.getInt(_cursorIndexOfSemesterType)
                            val _tmpStartingPrice: String?
                            if (_cursor.isNull(_cursorIndexOfStartingPrice)) {
                                _tmpStartingPrice = null
                            } else {
                                _tmpStartingPrice = _cursor.getString(_cursorIndexOfStartingPrice)
                            }
                            val _tmpCurrency: String?
                            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency)
                            val _tmpBlocks: String
                            _tmpBlocks = _cursor.getString(_cursorIndexOfBlocks)
                            val _tmpNextAction: String
                            _tmpNextAction = _cursor.getString(_cursorIndexOfNextAction)
                            val _tmpTicketSecurityEnabled: Boolean
                            val _tmp_5: Int
                            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled)
                            _tmpTicketSecurityEnabled = _tmp_5 != 0
                            val _tmpTicketSecurityFallback: Boolean
                            val _tmp_6: Int
                            _tmp_6 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback)
                            _tmpTicketSecurityFallback = _tmp_6 != 0
                            // This constructor call must stay in the same argument order as the
                            // three list mappings in this class, or single lookups and lists would
                            // disagree on field values.
                            _result = BaseProductEntity(
                                _tmpProductIdentifier,
                                _tmpTicketName,
                                _tmpTicketMatchingName,
                                _tmpTicketDescription,
                                _tmpTicketDescriptionHtml,
                                _tmpSaleDateFrom,
                                _tmpSaleDateTo,
                                _tmpAnonymous,
                                _tmpUnsaleable,
                                _tmpInstantValidityHint,
                                _tmpDivergentPriceHint,
                                _tmpPurchasableViaTimetable,
                                _tmpExternalId,
                                _tmpStorableAsFavorite,
                                _tmpProcessChangeRelation,
                                _tmpNeedsAuthentication,
                                _tmpSemesterType,
                                _tmpStartingPrice,
                                _tmpCurrency,
                                _tmpBlocks,
                                _tmpNextAction,
                                _tmpTicketSecurityEnabled,
                                _tmpTicketSecurityFallback
                            )
                        } else {
                            _result = null
                        }
                        return _result
                    } finally {
                        _cursor.close()
                        // Released right after its one use, unlike in the flow methods, because
                        // this statement serves exactly one call. Doing it in finally covers the
                        // found path, the not-found path, and any exception thrown by the mapping.
                        _statement.release()
                    }
                }
            })
    }

    /**
     * The SQL is a SELECT, so this method reads the products whose identifiers appear in key and
     * writes none. Its result is whatever ProductListAndReleaseCallable returns, typed as Any?.
     */
    override suspend fun upsertAll(key: ArrayList<String>): Any? {
        val _stringBuilder = StringBuilder()
        // The IN list is built at runtime because its length depends on key.size. For three
        // identifiers the finished SQL ends in IN (?,?,?).
        _stringBuilder.append("SELECT * FROM product WHERE product_identifier IN (")
        val _inputSize = key.size
        // one bind placeholder per identifier
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        // The argument count passed to acquire must equal the number of placeholders. With an
        // empty key it is 0 and the SQL becomes IN (), which SQLite accepts and which matches no
        // rows.
        val _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize)
        // Bind positions are 1-based and follow the iteration order of key, so the first
        // identifier fills the first ?. A duplicate identifier is bound twice but still matches
        // its row only once.
        var _argIndex = 1
        for (_item: String in key) {
            _statement.bindString(_argIndex, _item)
            _argIndex++
        }
        val cancellationSignal = CancellationSignal()
        // The helper receives this DAO and the already bound statement. This method does not
        // release the statement itself. false runs the read outside a transaction.
        return CoroutinesRoom.execute(__db, false, cancellationSignal, ProductListAndReleaseCallable(this, _statement))
    }

    /**
     * Runs DeleteAllProductsCallable with the transaction flag set to true, so what it does to the
     * table commits or rolls back as one unit. No cancellation signal is supplied, so a started
     * run is not cut short through one.
     */
    override suspend fun deleteAll(): Any? {
        return CoroutinesRoom.execute(__db, true, DeleteAllProductsCallable(this))
    }

    /**
     * Works like observeAll but is restricted to identifiers in key. The list is fixed when the
     * flow is created, so watching other identifiers needs a new call and a new flow.
     */
    override fun observeList(key: ArrayList<String>): Flow<List<BaseProductEntity>> {
        val _stringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM product WHERE product_identifier IN (")
        val _inputSize = key.size
        // one bind placeholder per identifier
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        // Arguments are bound once here, before the flow starts. They stay bound for every re-run
        // because the same statement object is queried each time call runs.
        val _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize)
        var _argIndex = 1
        for (_item: String in key) {
            _statement.bindString(_argIndex, _item)
            _argIndex++
        }
        // Only the product table is watched, so the flow re-emits after any change to product,
        // even to rows outside key. The new list may then equal the previous one.
        return CoroutinesRoom.createFlow(
            __db, false,
            arrayOf<String>(
                "product",
            ),
            object : Callable<List<BaseProductEntity>> {
                // Same lifetime rule as in observeAll: the statement must outlive every re-run, so
                // it goes back to the pool only when the callable is collected.
                protected fun finalize() {
                    _statement.release()
                }

                override fun call(): List<BaseProductEntity> {
                    val _cursor: Cursor = query(__db, _statement, false, null)
                    try {
                        val _cursorIndexOfProductIdentifier: Int =
                            getColumnIndexOrThrow(_cursor, "product_identifier")
                        val _cursorIndexOfTicketName: Int =
                            getColumnIndexOrThrow(_cursor, "ticketName")
                        val _cursorIndexOfTicketMatchingName: Int =
                            getColumnIndexOrThrow(_cursor, "ticketMatchingName")
                        val _cursorIndexOfTicketDescription: Int =
                            getColumnIndexOrThrow(_cursor, "ticketDescription")
                        val _cursorIndexOfTicketDescriptionHtml: Int =
                            getColumnIndexOrThrow(_cursor, "ticketDescriptionHtml")
                        val _cursorIndexOfSaleDateFrom: Int =
                            getColumnIndexOrThrow(_cursor, "saleDateFrom")
                        val _cursorIndexOfSaleDateTo: Int =
                            getColumnIndexOrThrow(_cursor, "saleDateTo")
                        val _cursorIndexOfAnonymous: Int =
                            getColumnIndexOrThrow(_cursor, "anonymous")
                        val _cursorIndexOfUnsaleable: Int =
                            getColumnIndexOrThrow(_cursor, "unsaleable")
                        val _cursorIndexOfInstantValidityHint: Int =
                            getColumnIndexOrThrow(_cursor, "instantValidityHint")
                        val _cursorIndexOfDivergentPriceHint: Int =
                            getColumnIndexOrThrow(_cursor, "divergentPriceHint")
                        val _cursorIndexOfPurchasableViaTimetable: Int =
                            getColumnIndexOrThrow(_cursor, "purchasableViaTimetable")
                        val _cursorIndexOfExternalId: Int =
                            getColumnIndexOrThrow(_cursor, "externalId")
                        val _cursorIndexOfStorableAsFavorite: Int =
                            getColumnIndexOrThrow(_cursor, "storableAsFavorite")
                        val _cursorIndexOfProcessChangeRelation: Int =
                            getColumnIndexOrThrow(_cursor, "processChangeRelation")
                        val _cursorIndexOfNeedsAuthentication: Int =
                            getColumnIndexOrThrow(_cursor, "needsAuthentication")
                        val _cursorIndexOfSemesterType: Int =
                            getColumnIndexOrThrow(_cursor, "semesterType")
                        val _cursorIndexOfStartingPrice: Int =
                            getColumnIndexOrThrow(_cursor, "startingPrice")
                        val _cursorIndexOfCurrency: Int =
                            getColumnIndexOrThrow(_cursor, "currency")
                        val _cursorIndexOfBlocks: Int = getColumnIndexOrThrow(_cursor, "blocks")
                        val _cursorIndexOfNextAction: Int =
                            getColumnIndexOrThrow(_cursor, "nextAction")
                        val _cursorIndexOfTicketSecurityEnabled: Int =
                            getColumnIndexOrThrow(_cursor, "ticketSecurityEnabled")
                        val _cursorIndexOfTicketSecurityFallback: Int =
                            getColumnIndexOrThrow(_cursor, "ticketSecurityFallback")
                        // Each emission is a new list. With an empty key the IN () filter matches
                        // nothing, so the flow emits empty lists.
                        val _result: MutableList<BaseProductEntity> =
                            ArrayList<BaseProductEntity>(_cursor.getCount())
                        while (_cursor.moveToNext()) {
                            val _item_1: BaseProductEntity
                            val _tmpProductIdentifier: String
                            _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier)
                            val _tmpTicketName: String
                            _tmpTicketName = _cursor.getString(_cursorIndexOfTicketName)
                            val _tmpTicketMatchingName: String
                            _tmpTicketMatchingName = _cursor.getString(_cursorIndexOfTicketMatchingName)
                            val _tmpTicketDescription: String
                            _tmpTicketDescription = _cursor.getString(_cursorIndexOfTicketDescription)
                            val _tmpTicketDescriptionHtml: String?
                            if (_cursor.isNull(_cursorIndexOfTicketDescriptionHtml)) {
                                _tmpTicketDescriptionHtml = null
                            } else {
                                _tmpTicketDescriptionHtml =
                                    _cursor.getString(_cursorIndexOfTicketDescriptionHtml)
                            }
                            val _tmpSaleDateFrom: Long?
                            if (_cursor.isNull(_cursorIndexOfSaleDateFrom)) {
                                _tmpSaleDateFrom = null
                            } else {
                                _tmpSaleDateFrom = _cursor.getLong(_cursorIndexOfSaleDateFrom)
                            }
                            val _tmpSaleDateTo: Long?
                            if (_cursor.isNull(_cursorIndexOfSaleDateTo)) {
                                _tmpSaleDateTo = null
                            } else {
                                _tmpSaleDateTo = _cursor.getLong(_cursorIndexOfSaleDateTo)
                            }
                            val _tmpAnonymous: Boolean
                            val _tmp: Int
                            _tmp = _cursor.getInt(_cursorIndexOfAnonymous)
                            _tmpAnonymous = _tmp != 0
                            val _tmpUnsaleable: Boolean
                            val _tmp_1: Int
                            _tmp_1 = _cursor.getInt(_cursorIndexOfUnsaleable)
                            _tmpUnsaleable = _tmp_1 != 0
                            val _tmpInstantValidityHint: String?
                            if (_cursor.isNull(_cursorIndexOfInstantValidityHint)) {
                                _tmpInstantValidityHint = null
                            } else {
                                _tmpInstantValidityHint =
                                    _cursor.getString(_cursorIndexOfInstantValidityHint)
                            }
                            val _tmpDivergentPriceHint: String?
                            if (_cursor.isNull(_cursorIndexOfDivergentPriceHint)) {
                                _tmpDivergentPriceHint = null
                            } else {
                                _tmpDivergentPriceHint =
                                    _cursor.getString(_cursorIndexOfDivergentPriceHint)
                            }
                            val _tmpPurchasableViaTimetable: Boolean
                            val _tmp_2: Int
                            _tmp_2 = _cursor.getInt(_cursorIndexOfPurchasableViaTimetable)
                            _tmpPurchasableViaTimetable = _tmp_2 != 0
                            val _tmpExternalId: String?
                            if (_cursor.isNull(_cursorIndexOfExternalId)) {
                                _tmpExternalId = null
                            } else {
                                _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId)
                            }
                            val _tmpStorableAsFavorite: Boolean
                            val _tmp_3: Int
                            _tmp_3 = _cursor.getInt(_cursorIndexOfStorableAsFavorite)
                            _tmpStorableAsFavorite = _tmp_3 != 0
                            val _tmpProcessChangeRelation: String?
                            if (_cursor.isNull(_cursorIndexOfProcessChangeRelation)) {
                                _tmpProcessChangeRelation = null
                            } else {
                                _tmpProcessChangeRelation =
                                    _cursor.getString(_cursorIndexOfProcessChangeRelation)
                            }
                            val _tmpNeedsAuthentication: Boolean
                            val _tmp_4: Int
                            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedsAuthentication)
                            _tmpNeedsAuthentication = _tmp_4 != 0
                            val _tmpSemesterType: Int
                            _tmpSemesterType = _cursor.getInt(_cursorIndexOfSemesterType)
                            val _tmpStartingPrice: String?
                            if (_cursor.isNull(_cursorIndexOfStartingPrice)) {
                                _tmpStartingPrice = null
                            } else {
                                _tmpStartingPrice = _cursor.getString(_cursorIndexOfStartingPrice)
                            }
                            val _tmpCurrency: String?
                            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency)
                            val _tmpBlocks: String
                            _tmpBlocks = _cursor.getString(_cursorIndexOfBlocks)
                            val _tmpNextAction: String
                            _tmpNextAction = _cursor.getString(_cursorIndexOfNextAction)
                            val _tmpTicketSecurityEnabled: Boolean
                            val _tmp_5: Int
                            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled)
                            _tmpTicketSecurityEnabled = _tmp_5 != 0
                            val _tmpTicketSecurityFallback: Boolean
                            val _tmp_6: Int
                            _tmp_6 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback)
                            _tmpTicketSecurityFallback = _tmp_6 != 0
                            // Same positional constructor call as in the other mappings. A field
                            // added to BaseProductEntity must be added to all four mapping blocks
                            // in this class, at the same position.
                            _item_1 = BaseProductEntity(
                                _tmpProductIdentifier, _tmpTicketName, _tmpTicketMatchingName,
                                _tmpTicketDescription,
                                _tmpTicketDescriptionHtml,
                                _tmpSaleDateFrom,
                                _tmpSaleDateTo,
                                _tmpAnonymous,
                                _tmpUnsaleable,
                                _tmpInstantValidityHint,
                                _tmpDivergentPriceHint,
                                _tmpPurchasableViaTimetable,
                                _tmpExternalId,
                                _tmpStorableAsFavorite,
                                _tmpProcessChangeRelation,
                                _tmpNeedsAuthentication,
                                _tmpSemesterType, _tmpStartingPrice,
                                _tmpCurrency,
                                _tmpBlocks,
                                _tmpNextAction,
                                _tmpTicketSecurityEnabled,
                                _tmpTicketSecurityFallback
                            )
                            _result.add(_item_1)
                        }
                        return _result
                    } finally {
                        // Only the cursor is closed per call. The bound statement is reused until
                        // finalize releases it.
                        _cursor.close()
                    }
                }
            })
    }

    /**
     * Returns the products with the given ticketMatchingName that are on sale at onDate and can be
     * bought via the timetable. SQLite compares the stored numbers directly, so onDate must use
     * the same unit as saleDateFrom and saleDateTo.
     */
    override suspend fun findByIdAndType(
        onDate: Long,
        ticketMatchingName: String
    ): List<BaseProductEntity> {
        // A row passes when unsaleable is 0, purchasableViaTimetable is nonzero, and onDate lies
        // inside the sale window, where a NULL bound is open. With onDate 1000: from 900 and to
        // NULL passes; from NULL and to 1000 passes, since both bounds are inclusive; from 1100
        // fails; to 999 fails.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM product WHERE ticketMatchingName = ? AND unsaleable = 0 " +
                    "AND purchasableViaTimetable AND (saleDateFrom IS NULL OR saleDateFrom <= ?) " +
                    "AND (saleDateTo IS NULL OR saleDateTo >= ?)", 3)
        // Bind order follows the order of the ? marks in the SQL: the name first, then onDate for
        // the lower bound and the upper bound.
        _statement.bindString(1, ticketMatchingName)
        // onDate fills both window checks, so placeholders 2 and 3 must receive the same value.
        // Binding a different number to one of them would shift that edge of the window.
        _statement.bindLong(2, onDate)
        _statement.bindLong(3, onDate)
        val cancellationSignal = CancellationSignal()
        // Runs once and suspends until the list is ready. The signal lets a cancelled caller stop
        // the query through execute.
        return CoroutinesRoom.execute(
            __db, false,
            cancellationSignal,
            object : Callable<List<BaseProductEntity>> {
                override fun call(): List<BaseProductEntity> {
                    val _cursor: Cursor = query(__db, _statement, false, null)
                    try {
                        val _cursorIndexOfProductIdentifier: Int =
                            getColumnIndexOrThrow(_cursor, "product_identifier")
                        val _cursorIndexOfTicketName: Int =
                            getColumnIndexOrThrow(_cursor, "ticketName")
                        val _cursorIndexOfTicketMatchingName: Int =
                            getColumnIndexOrThrow(_cursor, "ticketMatchingName")
                        val _cursorIndexOfTicketDescription: Int =
                            getColumnIndexOrThrow(_cursor, "ticketDescription")
                        val _cursorIndexOfTicketDescriptionHtml: Int =
                            getColumnIndexOrThrow(_cursor, "ticketDescriptionHtml")
                        val _cursorIndexOfSaleDateFrom: Int =
                            getColumnIndexOrThrow(_cursor, "saleDateFrom")
                        val _cursorIndexOfSaleDateTo: Int =
                            getColumnIndexOrThrow(_cursor, "saleDateTo")
                        val _cursorIndexOfAnonymous: Int =
                            getColumnIndexOrThrow(_cursor, "anonymous")
                        val _cursorIndexOfUnsaleable: Int =
                            getColumnIndexOrThrow(_cursor, "unsaleable")
                        val _cursorIndexOfInstantValidityHint: Int =
                            getColumnIndexOrThrow(_cursor, "instantValidityHint")
                        val _cursorIndexOfDivergentPriceHint: Int =
                            getColumnIndexOrThrow(_cursor, "divergentPriceHint")
                        val _cursorIndexOfPurchasableViaTimetable: Int =
                            getColumnIndexOrThrow(_cursor, "purchasableViaTimetable")
                        val _cursorIndexOfExternalId: Int =
                            getColumnIndexOrThrow(_cursor, "externalId")
                        val _cursorIndexOfStorableAsFavorite: Int =
                            getColumnIndexOrThrow(_cursor, "storableAsFavorite")
                        val _cursorIndexOfProcessChangeRelation: Int =
                            getColumnIndexOrThrow(_cursor, "processChangeRelation")
                        val _cursorIndexOfNeedsAuthentication: Int =
                            getColumnIndexOrThrow(_cursor, "needsAuthentication")
                        val _cursorIndexOfSemesterType: Int =
                            getColumnIndexOrThrow(_cursor, "semesterType")
                        val _cursorIndexOfStartingPrice: Int =
                            getColumnIndexOrThrow(_cursor, "startingPrice")
                        val _cursorIndexOfCurrency: Int =
                            getColumnIndexOrThrow(_cursor, "currency")
                        val _cursorIndexOfBlocks: Int = getColumnIndexOrThrow(_cursor, "blocks")
                        val _cursorIndexOfNextAction: Int =
                            getColumnIndexOrThrow(_cursor, "nextAction")
                        val _cursorIndexOfTicketSecurityEnabled: Int =
                            getColumnIndexOrThrow(_cursor, "ticketSecurityEnabled")
                        val _cursorIndexOfTicketSecurityFallback: Int =
                            getColumnIndexOrThrow(_cursor, "ticketSecurityFallback")
                        val _result: MutableList<BaseProductEntity> =
                            ArrayList<BaseProductEntity>(_cursor.getCount())
                        // Rows come back in SQLite's order, because the SQL has no ORDER BY. No
                        // match gives an empty list.
                        while (_cursor.moveToNext()) {
                            val _item: BaseProductEntity
                            val _tmpProductIdentifier: String
                            _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier)
                            val _tmpTicketName: String
                            _tmpTicketName = _cursor.getString(_cursorIndexOfTicketName)
                            val _tmpTicketMatchingName: String
                            _tmpTicketMatchingName = _cursor.getString(_cursorIndexOfTicketMatchingName)
                            val _tmpTicketDescription: String
                            _tmpTicketDescription = _cursor.getString(_cursorIndexOfTicketDescription)
                            val _tmpTicketDescriptionHtml: String?
                            if (_cursor.isNull(_cursorIndexOfTicketDescriptionHtml)) {
                                _tmpTicketDescriptionHtml = null
                            } else {
                                _tmpTicketDescriptionHtml =
                                    _cursor.getString(_cursorIndexOfTicketDescriptionHtml)
                            }
                            // A null here corresponds to the SQL's IS NULL branch, so callers can
                            // see which bound left the window open.
                            val _tmpSaleDateFrom: Long?
                            if (_cursor.isNull(_cursorIndexOfSaleDateFrom)) {
                                _tmpSaleDateFrom = null
                            } else {
                                _tmpSaleDateFrom = _cursor.getLong(_cursorIndexOfSaleDateFrom)
                            }
                            val _tmpSaleDateTo: Long?
                            if (_cursor.isNull(_cursorIndexOfSaleDateTo)) {
                                _tmpSaleDateTo = null
                            } else {
                                _tmpSaleDateTo = _cursor.getLong(_cursorIndexOfSaleDateTo)
                            }
                            val _tmpAnonymous: Boolean
                            val _tmp: Int
                            _tmp = _cursor.getInt(_cursorIndexOfAnonymous)
                            _tmpAnonymous = _tmp != 0
                            val _tmpUnsaleable: Boolean
                            val _tmp_1: Int
                            _tmp_1 = _cursor.getInt(_cursorIndexOfUnsaleable)
                            _tmpUnsaleable = _tmp_1 != 0
                            val _tmpInstantValidityHint: String?
                            if (_cursor.isNull(_cursorIndexOfInstantValidityHint)) {
                                _tmpInstantValidityHint = null
                            } else {
                                _tmpInstantValidityHint =
                                    _cursor.getString(_cursorIndexOfInstantValidityHint)
                            }
                            val _tmpDivergentPriceHint: String?
                            if (_cursor.isNull(_cursorIndexOfDivergentPriceHint)) {
                                _tmpDivergentPriceHint = null
                            } else {
                                _tmpDivergentPriceHint =
                                    _cursor.getString(_cursorIndexOfDivergentPriceHint)
                            }
                            val _tmpPurchasableViaTimetable: Boolean
                            val _tmp_2: Int
                            _tmp_2 = _cursor.getInt(_cursorIndexOfPurchasableViaTimetable)
                            _tmpPurchasableViaTimetable = _tmp_2 != 0
                            val _tmpExternalId: String?
                            if (_cursor.isNull(_cursorIndexOfExternalId)) {
                                _tmpExternalId = null
                            } else {
                                _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId)
                            }
                            val _tmpStorableAsFavorite: Boolean
                            val _tmp_3: Int
                            _tmp_3 = _cursor.getInt(_cursorIndexOfStorableAsFavorite)
                            _tmpStorableAsFavorite = _tmp_3 != 0
                            val _tmpProcessChangeRelation: String?
                            if (_cursor.isNull(_cursorIndexOfProcessChangeRelation)) {
                                _tmpProcessChangeRelation = null
                            } else {
                                _tmpProcessChangeRelation =
                                    _cursor.getString(_cursorIndexOfProcessChangeRelation)
                            }
                            val _tmpNeedsAuthentication: Boolean
                            val _tmp_4: Int
                            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedsAuthentication)
                            _tmpNeedsAuthentication = _tmp_4 != 0
                            val _tmpSemesterType: Int
                            _tmpSemesterType = _cursor.getInt(_cursorIndexOfSemesterType)
                            val _tmpStartingPrice: String?
                            if (_cursor.isNull(_cursorIndexOfStartingPrice)) {
                                _tmpStartingPrice = null
                            } else {
                                _tmpStartingPrice = _cursor.getString(_cursorIndexOfStartingPrice)
                            }
                            val _tmpCurrency: String?
                            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency)
                            val _tmpBlocks: String
                            _tmpBlocks = _cursor.getString(_cursorIndexOfBlocks)
                            val _tmpNextAction: String
                            _tmpNextAction = _cursor.getString(_cursorIndexOfNextAction)
                            val _tmpTicketSecurityEnabled: Boolean
                            val _tmp_5: Int
                            _tmp_5 = _cursor.getInt(_cursorIndexOfTicketSecurityEnabled)
                            _tmpTicketSecurityEnabled = _tmp_5 != 0
                            val _tmpTicketSecurityFallback: Boolean
                            val _tmp_6: Int
                            _tmp_6 = _cursor.getInt(_cursorIndexOfTicketSecurityFallback)
                            _tmpTicketSecurityFallback = _tmp_6 != 0
                            _item = BaseProductEntity(
                                _tmpProductIdentifier, _tmpTicketName, _tmpTicketMatchingName,
                                _tmpTicketDescription,
                                _tmpTicketDescriptionHtml,
                                _tmpSaleDateFrom,
                                _tmpSaleDateTo,
                                _tmpAnonymous,
                                _tmpUnsaleable,
                                _tmpInstantValidityHint,
                                _tmpDivergentPriceHint,
                                _tmpPurchasableViaTimetable,
                                _tmpExternalId,
                                _tmpStorableAsFavorite,
                                _tmpProcessChangeRelation,
                                _tmpNeedsAuthentication,
                                _tmpSemesterType, _tmpStartingPrice,
                                _tmpCurrency,
                                _tmpBlocks,
                                _tmpNextAction,
                                _tmpTicketSecurityEnabled,
                                _tmpTicketSecurityFallback
                            )
                            _result.add(_item)
                        }
                        return _result
                    } finally {
                        _cursor.close()
                        // This statement belongs to one call, so it is released together with the
                        // cursor in finally, whether mapping succeeded or threw.
                        _statement.release()
                    }
                }
            }
        )
    }

    /**
     * Inserts the given entities in one transaction: either the whole list is stored, or none of
     * it is if the adapter throws. The exception then reaches the caller.
     */
    override suspend fun insertAll(entity: List<BaseProductEntity>) {
        CoroutinesRoom.execute(
            __db, true,
            Callable<Unit> {
                // An explicit transaction is opened even though execute was already given true.
                // Android's SQLiteDatabase nests transactions, so this inner one joins the outer
                // one, and a failure here fails both.
                __db.beginTransaction()
                try {
                    // Hands the whole list to the shared adapter in one call. With an empty list
                    // nothing is inserted, and the transaction still commits.
                    __insertionAdapterOfBaseProductEntity.insert(entity)
                    // Reached only after every insert returned. If insert throws, this line is
                    // skipped and the finally block rolls back.
                    __db.setTransactionSuccessful()
                    // Unit is the callable's result, which matches insertAll returning nothing.
                    Unit
                } finally {
                    // Runs on both paths: it commits when setTransactionSuccessful was reached and
                    // rolls back otherwise.
                    __db.endTransaction()
                }
            }
        )
    }

    /**
     * Runs the base class's delete-then-insert inside one Room transaction.
     */
    override suspend fun replaceList(list: ArrayList<BaseProductEntity>) {
        // If super.replaceList throws, withTransaction rolls back, so the table keeps its old rows
        // instead of being left partly replaced. Observers of the product table see the change as
        // one commit.
        __db.withTransaction { super.replaceList(list) }
    }

    /**
     * Runs during construction, so the three private vals are assigned before any method can use
     * them. The adapter and the statement are both built against the same database that was passed
     * in.
     */
    init {
        this.__db = database
        // One adapter serves every insertAll call for the lifetime of this DAO.
        this.__insertionAdapterOfBaseProductEntity = ProductInsertAdapter(database)
        // Created once and shared. Holders acquire it and release it through SharedSQLiteStatement
        // instead of compiling the delete again.
        this.__preparedStmtOfDeleteAll = ProductDeleteAllStatement(database)
    }

    /**
     * Static accessors that let code outside the class, given a ProductDaoImpl, read its private
     * database and delete statement. The helper callables used by upsertAll and deleteAll receive
     * the DAO as an argument.
     */
    companion object {
        @JvmStatic
        fun getDatabase(dao: ProductDaoImpl): RoomDatabase = dao.__db

        /**
         * Returns the shared statement held in __preparedStmtOfDeleteAll. SharedSQLiteStatement
         * hands out one reusable compiled statement through acquire and expects release after use,
         * so callers should pair the two.
         */
        @JvmStatic
        fun getStatementPool(dao: ProductDaoImpl): SharedSQLiteStatement = dao.__preparedStmtOfDeleteAll
    }
}
