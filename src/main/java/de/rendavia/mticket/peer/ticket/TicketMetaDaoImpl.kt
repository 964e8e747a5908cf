/*
 * Maps rows of the ticket_meta table to TicketMetaEntity objects and writes them back through
 * Room. The reads come in two kinds: suspend queries that return once, and Flow queries that run
 * again after each change to ticket_meta. Every row-returning read written out here looks up its
 * column indexes by name and reads all 26 columns into positional constructor arguments. Integer
 * flags become Booleans through a non-zero test, and only selected columns become Kotlin null. The
 * time-window queries share one CASE expression that uses display_validity_end as the effective
 * end when it is positive and validity_end otherwise. Writes run with Room's transaction flag set,
 * and the adapters and statements built in the constructor are handed to the package's callables
 * through the companion.
 */
package de.rendavia.mticket.peer.ticket

import android.os.CancellationSignal
import de.rendavia.mticket.database.MobileShopRoomDatabase_Impl
import kotlinx.coroutines.flow.Flow
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.query
import androidx.room.util.appendPlaceholders
import java.util.concurrent.Callable

/**
 * DAO over the ticket_meta table. One-shot reads run through CoroutinesRoom.execute and release their
 * query in a finally block. Observing reads build a Flow that re-runs the same bound query
 * whenever ticket_meta changes, so those queries are released only when their callable is
 * finalized.
 */
class TicketMetaDaoImpl(internal val database: MobileShopRoomDatabase_Impl) : TicketMetaDao2 {
    /**
     * Built once per DAO against the same database. It is internal so that getInsertionAdapter in
     * the companion can return this same instance to callables that only hold the DAO.
     */
    internal val insertionAdapter = TicketMetaInsertionAdapter(database)
    /**
     * Also created once with the DAO and exposed through getUpdateAdapter. Every caller of that
     * accessor gets this one instance rather than building its own.
     */
    internal val updateAdapter = TicketMetaUpdateAdapter(database)
    /**
     * Exposed through getUpdateAllStatement. The SQL it runs is the one defined in
     * UpdateTicketMetaLoadingStatement, so look there rather than at the field name to learn what
     * it changes.
     */
    internal val updateAllStatement = UpdateTicketMetaLoadingStatement(database)

    /**
     * Kotlin runs property initializers and init blocks in declaration order. This construction
     * therefore happens after the three fields above and before deleteAllStatement and
     * clearStatement are built.
     */
    init {
        // Created with the other statements, but no reference is kept
        UpdateTicketMetaStatusAndActions(database)
    }

    /**
     * Shared statement run by deleteAll. Its acquire and release calls there must stay paired so
     * that the next call can reuse the compiled statement.
     */
    internal val deleteAllStatement = DeleteAllTicketMetaStatement(database)
    /**
     * Shared statement run by clearAll. Its SQL lives in TicketMetaDeleteAnonymous, so clearAll
     * removes exactly the rows that statement targets and nothing else.
     */
    internal val clearStatement = TicketMetaDeleteAnonymous(database)

    /**
     * Returns every row in whatever order SQLite produces, because the SQL has no ORDER BY. An
     * empty table gives an empty list, never null.
     */
    override suspend fun getAll(): List<TicketMetaEntity> {
        // acquire takes a query object from Room's shared pool. The second argument is the
        // bind-argument count, which is 0 because the SQL has no placeholders.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ticket_meta", 0)
        // The first false runs the read outside a transaction. If the calling coroutine is
        // cancelled, CoroutinesRoom calls cancel on this CancellationSignal. The callable runs on
        // Room's query executor, and its result or exception resumes the caller.
        return CoroutinesRoom.execute(database, false, CancellationSignal(), Callable<List<TicketMetaEntity>> {
            // The false argument is passed straight to query and is the same in every read
            // of this DAO. Keep it consistent if one query changes.
            val cursor = query(database, query, false)
            // Index lookup and row mapping both sit inside this try. A failing column read
            // therefore still closes the cursor and hands the query back to the pool.
            try {
                // Column indexes are looked up once per cursor, not once per row. A missing column
                // name makes getColumnIndex decide the index, so a renamed column must be renamed in every
                // method here.
                val metaIdIndex = getColumnIndex(cursor, "meta_id")
                val purchaseIdIndex = getColumnIndex(cursor, "purchase_id")
                val titleIndex = getColumnIndex(cursor, "title")
                val descriptionIndex = getColumnIndex(cursor, "description")
                val anonymousIndex = getColumnIndex(cursor, "anonymous")
                val customerCodeIndex = getColumnIndex(cursor, "customer_code")
                val validityBeginIndex = getColumnIndex(cursor, "validity_begin")
                val validityEndIndex = getColumnIndex(cursor, "validity_end")
                val displayValidityEndIndex = getColumnIndex(cursor, "display_validity_end")
                val displayTicketTemplateEndIndex = getColumnIndex(cursor, "display_ticket_template_end")
                val validDateTimeIndex = getColumnIndex(cursor, "valid_date_time")
                val purchaseTimestampIndex = getColumnIndex(cursor, "purchase_timestamp")
                val distributionMethodIndex = getColumnIndex(cursor, "distribution_method")
                val nextActionsIndex = getColumnIndex(cursor, "next_actions")
                val priceIndex = getColumnIndex(cursor, "price")
                val vatIndex = getColumnIndex(cursor, "vat")
                val currencyIndex = getColumnIndex(cursor, "currency")
                val deviceIdentifierIndex = getColumnIndex(cursor, "device_identifier")
                val activationIndex = getColumnIndex(cursor, "activation")
                val returnTripValidityBeginIndex = getColumnIndex(cursor, "return_trip_validity_begin")
                val returnTripValidityEndIndex = getColumnIndex(cursor, "return_trip_validity_end")
                val hasTemplateIndex = getColumnIndex(cursor, "has_template")
                val loadingIndex = getColumnIndex(cursor, "loading")
                val downloadErrorIndex = getColumnIndex(cursor, "download_error")
                val ticketSecurityEnabledIndex = getColumnIndex(cursor, "ticket_security_enabled")
                val ticketSecurityFallbackIndex = getColumnIndex(cursor, "ticket_security_fallback")
                // The capacity is the row count, so the list never grows while it fills. A cursor
                // with zero rows yields an empty list.
                val result = ArrayList<TicketMetaEntity>(cursor.count)
                // A fresh cursor sits before the first row. The first moveToNext lands on row 0,
                // and the loop stops once it returns false past the last row.
                while (cursor.moveToNext()) {
                    // Only the columns wrapped in an isNull check can become Kotlin null. Every
                    // other column is read directly into a constructor parameter. Making a column
                    // nullable therefore means adding that wrapper in each mapper of this DAO.
                    val metaId = cursor.getString(metaIdIndex)
                    val purchaseId = cursor.getString(purchaseIdIndex)
                    val title = cursor.getString(titleIndex)
                    // description is one of six String columns mapped to null on SQL NULL. The
                    // others are valid_date_time, price, vat, currency and device_identifier.
                    val description = if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex)
                    // SQLite has no boolean type, so the flag is stored as an integer. Any
                    // non-zero value maps to true: 1 gives true, 0 gives false.
                    val anonymous = cursor.getInt(anonymousIndex) != 0
                    val customerCode = cursor.getString(customerCodeIndex)
                    // Timestamps stay raw Long values. No unit or time-zone conversion happens
                    // anywhere in this DAO, so callers must compare them in the unit they were
                    // stored in.
                    val validityBegin = cursor.getLong(validityBeginIndex)
                    val validityEnd = cursor.getLong(validityEndIndex)
                    // The window queries use display_validity_end only when it is non-null and
                    // positive, and fall back to validity_end otherwise. Here it is read as a
                    // plain Long, so Kotlin code that repeats their test must apply the same rule
                    // itself.
                    val displayValidityEnd = cursor.getLong(displayValidityEndIndex)
                    val displayTicketTemplateEnd = cursor.getLong(displayTicketTemplateEndIndex)
                    // valid_date_time is kept as a String, unlike the Long timestamp columns
                    // around it.
                    val validDateTime = if (cursor.isNull(validDateTimeIndex)) null else cursor.getString(validDateTimeIndex)
                    val purchaseTimestamp = cursor.getLong(purchaseTimestampIndex)
                    val distributionMethod = cursor.getString(distributionMethodIndex)
                    val nextActions = cursor.getString(nextActionsIndex)
                    // price, vat and currency are read as text. No numeric parsing or rounding
                    // happens at this layer.
                    val price = if (cursor.isNull(priceIndex)) null else cursor.getString(priceIndex)
                    val vat = if (cursor.isNull(vatIndex)) null else cursor.getString(vatIndex)
                    val currency = if (cursor.isNull(currencyIndex)) null else cursor.getString(currencyIndex)
                    // device_identifier may be null. Rows like that never satisfy
                    // device_identifier = ? in getActiveUntilInDevice or
                    // getActiveWithFromInDevice.
                    val deviceIdentifier = if (cursor.isNull(deviceIdentifierIndex)) null else cursor.getString(deviceIdentifierIndex)
                    val activation = cursor.getString(activationIndex)
                    // The return-trip bounds are the only Long columns that map to null. Every
                    // other Long column is read with getLong directly.
                    val returnTripValidityBegin = if (cursor.isNull(returnTripValidityBeginIndex)) null else cursor.getLong(returnTripValidityBeginIndex)
                    val returnTripValidityEnd = if (cursor.isNull(returnTripValidityEndIndex)) null else cursor.getLong(returnTripValidityEndIndex)
                    // has_template, loading and download_error are the columns that
                    // updateTicketSecurity's statement writes. This method only reads them back.
                    val hasTemplate = cursor.getInt(hasTemplateIndex) != 0
                    val loading = cursor.getInt(loadingIndex) != 0
                    val downloadError = cursor.getInt(downloadErrorIndex) != 0
                    // ticket_security_enabled is the same column that the device-filtered
                    // aggregate queries test with = 1.
                    val ticketSecurityEnabled = cursor.getInt(ticketSecurityEnabledIndex) != 0
                    val ticketSecurityFallback = cursor.getInt(ticketSecurityFallbackIndex) != 0
                    // The arguments are positional, so their order must match TicketMetaEntity's
                    // constructor exactly. Many neighbouring arguments share a type (String, Long
                    // or Boolean). A swapped pair would still compile and would silently store
                    // values in the wrong fields.
                    result.add(TicketMetaEntity(
                        metaId,
                        purchaseId,
                        title,
                        description,
                        anonymous,
                        customerCode,
                        validityBegin,
                        validityEnd,
                        displayValidityEnd,
                        displayTicketTemplateEnd,
                        validDateTime,
                        purchaseTimestamp,
                        distributionMethod,
                        nextActions,
                        price,
                        vat,
                        currency,
                        deviceIdentifier,
                        activation,
                        returnTripValidityBegin,
                        returnTripValidityEnd,
                        hasTemplate,
                        loading,
                        downloadError,
                        ticketSecurityEnabled,
                        ticketSecurityFallback
                    ))
                }
                // The list is the lambda's last expression and so its return value. The finally
                // block still closes the cursor and releases the query before the value reaches
                // the caller.
                result
            } finally {
                // The cursor is closed first, then the query goes back to Room's pool. After
                // release this query object must not be touched again, because the pool may hand
                // it to another caller.
                cursor.close()
                query.release()
            }
        })
    }

    /**
     * Builds one placeholder per id. For example, ids [a, b, c] give "purchase_id IN (?,?,?)",
     * bound at indexes 1, 2 and 3. A duplicate id only repeats a value inside IN, so each matching
     * row still comes back once. An empty list yields "IN ()", which SQLite treats as an empty
     * set, so no rows are returned. The result has no guaranteed order.
     */
    override suspend fun getByPurchaseIds(purchaseIds: List<String>): List<TicketMetaEntity> {
        val stringBuilder = StringBuilder("SELECT * FROM ticket_meta WHERE purchase_id IN (")
        val size = purchaseIds.size
        // Appends comma-separated question marks, one for each id, and nothing when size is 0.
        appendPlaceholders(stringBuilder, size)
        stringBuilder.append(")")
        // The bind-argument count passed to acquire must equal the number of placeholders. Both
        // come from the same size value, so they cannot drift apart.
        val query = RoomSQLiteQuery.acquire(stringBuilder.toString(), size)
        val iterator = purchaseIds.iterator()
        // SQLite bind indexes start at 1, not 0.
        var i = 1
        while (iterator.hasNext()) {
            // Binding happens on the calling coroutine before execute. The query is therefore
            // fully bound before it is handed to the executor.
            query.bindString(i, iterator.next())
            i++
        }
        return CoroutinesRoom.execute(database, false, CancellationSignal(), Callable<List<TicketMetaEntity>> {
            // The column-to-field mapping below is a separate copy of the one in getAll. A schema
            // change must be applied here as well.
            val cursor = query(database, query, false)
            try {
                val metaIdIndex = getColumnIndex(cursor, "meta_id")
                val purchaseIdIndex = getColumnIndex(cursor, "purchase_id")
                val titleIndex = getColumnIndex(cursor, "title")
                val descriptionIndex = getColumnIndex(cursor, "description")
                val anonymousIndex = getColumnIndex(cursor, "anonymous")
                val customerCodeIndex = getColumnIndex(cursor, "customer_code")
                val validityBeginIndex = getColumnIndex(cursor, "validity_begin")
                val validityEndIndex = getColumnIndex(cursor, "validity_end")
                val displayValidityEndIndex = getColumnIndex(cursor, "display_validity_end")
                val displayTicketTemplateEndIndex = getColumnIndex(cursor, "display_ticket_template_end")
                val validDateTimeIndex = getColumnIndex(cursor, "valid_date_time")
                val purchaseTimestampIndex = getColumnIndex(cursor, "purchase_timestamp")
                val distributionMethodIndex = getColumnIndex(cursor, "distribution_method")
                val nextActionsIndex = getColumnIndex(cursor, "next_actions")
                val priceIndex = getColumnIndex(cursor, "price")
                val vatIndex = getColumnIndex(cursor, "vat")
                val currencyIndex = getColumnIndex(cursor, "currency")
                val deviceIdentifierIndex = getColumnIndex(cursor, "device_identifier")
                val activationIndex = getColumnIndex(cursor, "activation")
                val returnTripValidityBeginIndex = getColumnIndex(cursor, "return_trip_validity_begin")
                val returnTripValidityEndIndex = getColumnIndex(cursor, "return_trip_validity_end")
                val hasTemplateIndex = getColumnIndex(cursor, "has_template")
                val loadingIndex = getColumnIndex(cursor, "loading")
                val downloadErrorIndex = getColumnIndex(cursor, "download_error")
                val ticketSecurityEnabledIndex = getColumnIndex(cursor, "ticket_security_enabled")
                val ticketSecurityFallbackIndex = getColumnIndex(cursor, "ticket_security_fallback")
                // An id with no stored row adds nothing to the result. The list can be shorter
                // than purchaseIds and gives no direct sign of which ids were absent.
                val result = ArrayList<TicketMetaEntity>(cursor.count)
                while (cursor.moveToNext()) {
                    val metaId = cursor.getString(metaIdIndex)
                    val purchaseId = cursor.getString(purchaseIdIndex)
                    val title = cursor.getString(titleIndex)
                    val description = if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex)
                    val anonymous = cursor.getInt(anonymousIndex) != 0
                    val customerCode = cursor.getString(customerCodeIndex)
                    val validityBegin = cursor.getLong(validityBeginIndex)
                    val validityEnd = cursor.getLong(validityEndIndex)
                    val displayValidityEnd = cursor.getLong(displayValidityEndIndex)
                    val displayTicketTemplateEnd = cursor.getLong(displayTicketTemplateEndIndex)
                    val validDateTime = if (cursor.isNull(validDateTimeIndex)) null else cursor.getString(validDateTimeIndex)
                    val purchaseTimestamp = cursor.getLong(purchaseTimestampIndex)
                    val distributionMethod = cursor.getString(distributionMethodIndex)
                    val nextActions = cursor.getString(nextActionsIndex)
                    val price = if (cursor.isNull(priceIndex)) null else cursor.getString(priceIndex)
                    val vat = if (cursor.isNull(vatIndex)) null else cursor.getString(vatIndex)
                    val currency = if (cursor.isNull(currencyIndex)) null else cursor.getString(currencyIndex)
                    val deviceIdentifier = if (cursor.isNull(deviceIdentifierIndex)) null else cursor.getString(deviceIdentifierIndex)
                    val activation = cursor.getString(activationIndex)
                    val returnTripValidityBegin = if (cursor.isNull(returnTripValidityBeginIndex)) null else cursor.getLong(returnTripValidityBeginIndex)
                    val returnTripValidityEnd = if (cursor.isNull(returnTripValidityEndIndex)) null else cursor.getLong(returnTripValidityEndIndex)
                    val hasTemplate = cursor.getInt(hasTemplateIndex) != 0
                    val loading = cursor.getInt(loadingIndex) != 0
                    val downloadError = cursor.getInt(downloadErrorIndex) != 0
                    val ticketSecurityEnabled = cursor.getInt(ticketSecurityEnabledIndex) != 0
                    val ticketSecurityFallback = cursor.getInt(ticketSecurityFallbackIndex) != 0
                    result.add(TicketMetaEntity(
                        metaId,
                        purchaseId,
                        title,
                        description,
                        anonymous,
                        customerCode,
                        validityBegin,
                        validityEnd,
                        displayValidityEnd,
                        displayTicketTemplateEnd,
                        validDateTime,
                        purchaseTimestamp,
                        distributionMethod,
                        nextActions,
                        price,
                        vat,
                        currency,
                        deviceIdentifier,
                        activation,
                        returnTripValidityBegin,
                        returnTripValidityEnd,
                        hasTemplate,
                        loading,
                        downloadError,
                        ticketSecurityEnabled,
                        ticketSecurityFallback
                    ))
                }
                result
            } finally {
                cursor.close()
                query.release()
            }
        })
    }

    /**
     * Uses the same mapping as getAll, but the rows come back newest purchase first because of
     * ORDER BY purchase_timestamp DESC. Rows with equal timestamps have no defined order among
     * themselves.
     */
    override suspend fun getAllOrderedByPurchase(): List<TicketMetaEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ticket_meta ORDER BY purchase_timestamp DESC", 0)
        return CoroutinesRoom.execute(database, false, CancellationSignal(), Callable<List<TicketMetaEntity>> {
            // This read runs outside any transaction. A write committed between two calls can
            // change what the next call returns.
            val cursor = query(database, query, false)
            try {
                val metaIdIndex = getColumnIndex(cursor, "meta_id")
                val purchaseIdIndex = getColumnIndex(cursor, "purchase_id")
                val titleIndex = getColumnIndex(cursor, "title")
                val descriptionIndex = getColumnIndex(cursor, "description")
                val anonymousIndex = getColumnIndex(cursor, "anonymous")
                val customerCodeIndex = getColumnIndex(cursor, "customer_code")
                val validityBeginIndex = getColumnIndex(cursor, "validity_begin")
                val validityEndIndex = getColumnIndex(cursor, "validity_end")
                val displayValidityEndIndex = getColumnIndex(cursor, "display_validity_end")
                val displayTicketTemplateEndIndex = getColumnIndex(cursor, "display_ticket_template_end")
                val validDateTimeIndex = getColumnIndex(cursor, "valid_date_time")
                val purchaseTimestampIndex = getColumnIndex(cursor, "purchase_timestamp")
                val distributionMethodIndex = getColumnIndex(cursor, "distribution_method")
                val nextActionsIndex = getColumnIndex(cursor, "next_actions")
                val priceIndex = getColumnIndex(cursor, "price")
                val vatIndex = getColumnIndex(cursor, "vat")
                val currencyIndex = getColumnIndex(cursor, "currency")
                val deviceIdentifierIndex = getColumnIndex(cursor, "device_identifier")
                val activationIndex = getColumnIndex(cursor, "activation")
                val returnTripValidityBeginIndex = getColumnIndex(cursor, "return_trip_validity_begin")
                val returnTripValidityEndIndex = getColumnIndex(cursor, "return_trip_validity_end")
                val hasTemplateIndex = getColumnIndex(cursor, "has_template")
                val loadingIndex = getColumnIndex(cursor, "loading")
                val downloadErrorIndex = getColumnIndex(cursor, "download_error")
                val ticketSecurityEnabledIndex = getColumnIndex(cursor, "ticket_security_enabled")
                val ticketSecurityFallbackIndex = getColumnIndex(cursor, "ticket_security_fallback")
                // SQLite has already sorted the cursor, and the list keeps that order. Nothing
                // re-sorts it in Kotlin.
                val result = ArrayList<TicketMetaEntity>(cursor.count)
                while (cursor.moveToNext()) {
                    val metaId = cursor.getString(metaIdIndex)
                    val purchaseId = cursor.getString(purchaseIdIndex)
                    val title = cursor.getString(titleIndex)
                    val description = if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex)
                    val anonymous = cursor.getInt(anonymousIndex) != 0
                    val customerCode = cursor.getString(customerCodeIndex)
                    val validityBegin = cursor.getLong(validityBeginIndex)
                    val validityEnd = cursor.getLong(validityEndIndex)
                    val displayValidityEnd = cursor.getLong(displayValidityEndIndex)
                    val displayTicketTemplateEnd = cursor.getLong(displayTicketTemplateEndIndex)
                    val validDateTime = if (cursor.isNull(validDateTimeIndex)) null else cursor.getString(validDateTimeIndex)
                    val purchaseTimestamp = cursor.getLong(purchaseTimestampIndex)
                    val distributionMethod = cursor.getString(distributionMethodIndex)
                    val nextActions = cursor.getString(nextActionsIndex)
                    val price = if (cursor.isNull(priceIndex)) null else cursor.getString(priceIndex)
                    val vat = if (cursor.isNull(vatIndex)) null else cursor.getString(vatIndex)
                    val currency = if (cursor.isNull(currencyIndex)) null else cursor.getString(currencyIndex)
                    val deviceIdentifier = if (cursor.isNull(deviceIdentifierIndex)) null else cursor.getString(deviceIdentifierIndex)
                    val activation = cursor.getString(activationIndex)
                    val returnTripValidityBegin = if (cursor.isNull(returnTripValidityBeginIndex)) null else cursor.getLong(returnTripValidityBeginIndex)
                    val returnTripValidityEnd = if (cursor.isNull(returnTripValidityEndIndex)) null else cursor.getLong(returnTripValidityEndIndex)
                    val hasTemplate = cursor.getInt(hasTemplateIndex) != 0
                    val loading = cursor.getInt(loadingIndex) != 0
                    val downloadError = cursor.getInt(downloadErrorIndex) != 0
                    val ticketSecurityEnabled = cursor.getInt(ticketSecurityEnabledIndex) != 0
                    val ticketSecurityFallback = cursor.getInt(ticketSecurityFallbackIndex) != 0
                    result.add(TicketMetaEntity(
                        metaId,
                        purchaseId,
                        title,
                        description,
                        anonymous,
                        customerCode,
                        validityBegin,
                        validityEnd,
                        displayValidityEnd,
                        displayTicketTemplateEnd,
                        validDateTime,
                        purchaseTimestamp,
                        distributionMethod,
                        nextActions,
                        price,
                        vat,
                        currency,
                        deviceIdentifier,
                        activation,
                        returnTripValidityBegin,
                        returnTripValidityEnd,
                        hasTemplate,
                        loading,
                        downloadError,
                        ticketSecurityEnabled,
                        ticketSecurityFallback
                    ))
                }
                result
            } finally {
                cursor.close()
                query.release()
            }
        })
    }

    /**
     * Emits at most one ticket valid at the instant from: its effective end must be after from,
     * and validity_begin must be at or before it. Example with from = 500: begin 400,
     * display_validity_end 0 and validity_end 1000 give an effective end of 1000, so the row
     * matches. With display_validity_end 450 instead, the effective end is 450 and the row is
     * dropped. Among matches, the newest purchase wins.
     */
    override fun observeActiveFrom(from: Long): Flow<List<TicketMetaEntity>> {
        // CASE picks display_validity_end only when it is non-null and greater than 0. A NULL or 0
        // falls back to validity_end.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ticket_meta WHERE CASE WHEN display_validity_end IS NOT NULL AND display_validity_end > 0 THEN display_validity_end ELSE validity_end END > ? AND validity_begin <= ? ORDER BY purchase_timestamp DESC LIMIT ?", 3)
        // from fills both the end placeholder and the begin placeholder. Each ? needs its own
        // index, even when the value is the same.
        query.bindLong(1, from)
        query.bindLong(2, from)
        // The LIMIT placeholder is bound to 1, so each emitted list holds zero or one entity.
        query.bindLong(3, 1L)
        // The bound query and this DAO go into TicketMetaQueryCallableA. createFlow calls it on
        // first collection and again after each write to ticket_meta. The query therefore has to
        // stay unreleased for as long as the Flow can run.
        return CoroutinesRoom.createFlow(database, false, arrayOf("ticket_meta"), TicketMetaQueryCallableA(
            this,
            query
        ))
    }

    /**
     * Selects tickets that have not started at from (validity_begin strictly after it) and whose
     * effective end is also after from. There is no DESC, so the oldest purchase among them is
     * emitted. A ticket beginning exactly at from is excluded here but matches observeActiveFrom,
     * so it counts as active, not upcoming.
     */
    override fun observeUpcoming(from: Long): Flow<List<TicketMetaEntity>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ticket_meta WHERE CASE WHEN display_validity_end IS NOT NULL AND display_validity_end > 0 THEN display_validity_end ELSE validity_end END > ? AND validity_begin > ? ORDER BY purchase_timestamp LIMIT ?", 3)
        query.bindLong(1, from)
        query.bindLong(2, from)
        // Bound to 1, as in observeActiveFrom, which gives at most one row per emission.
        query.bindLong(3, 1L)
        return CoroutinesRoom.createFlow(database, false, arrayOf("ticket_meta"), TicketMetaQueryCallableB(
            this,
            query
        ))
    }

    /**
     * Lists every ticket whose effective end lies after validBefore. There is no bound on
     * validity_begin, so tickets that have not yet started are included. For the same bound, a row
     * with a non-null effective end appears in exactly one of this Flow and observeExpired. Order
     * is earliest start first, with ties broken by purchase time and then validity_end.
     */
    override fun observeActiveAfter(validBefore: Long): Flow<List<TicketMetaEntity>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ticket_meta WHERE CASE WHEN display_validity_end IS NOT NULL AND display_validity_end > 0 THEN display_validity_end ELSE validity_end END > ? ORDER BY validity_begin ASC, purchase_timestamp ASC, validity_end ASC", 1)
        query.bindLong(1, validBefore)
        // An anonymous object is used instead of a lambda so that it can declare finalize.
        // finalize holds the only release of this query in this method.
        return CoroutinesRoom.createFlow(database, false, arrayOf("ticket_meta"), object : Callable<List<TicketMetaEntity>> {
            override fun call(): List<TicketMetaEntity> {
                // use closes the cursor even when mapping throws. It leaves the query unreleased,
                // so the next run after a table change can execute it again with the same bound
                // value.
                query(database, query, false).use { cursor ->
                    val metaIdIndex = getColumnIndex(cursor, "meta_id")
                    val purchaseIdIndex = getColumnIndex(cursor, "purchase_id")
                    val titleIndex = getColumnIndex(cursor, "title")
                    val descriptionIndex = getColumnIndex(cursor, "description")
                    val anonymousIndex = getColumnIndex(cursor, "anonymous")
                    val customerCodeIndex = getColumnIndex(cursor, "customer_code")
                    val validityBeginIndex = getColumnIndex(cursor, "validity_begin")
                    val validityEndIndex = getColumnIndex(cursor, "validity_end")
                    val displayValidityEndIndex = getColumnIndex(cursor, "display_validity_end")
                    val displayTicketTemplateEndIndex = getColumnIndex(cursor, "display_ticket_template_end")
                    val validDateTimeIndex = getColumnIndex(cursor, "valid_date_time")
                    val purchaseTimestampIndex = getColumnIndex(cursor, "purchase_timestamp")
                    val distributionMethodIndex = getColumnIndex(cursor, "distribution_method")
                    val nextActionsIndex = getColumnIndex(cursor, "next_actions")
                    val priceIndex = getColumnIndex(cursor, "price")
                    val vatIndex = getColumnIndex(cursor, "vat")
                    val currencyIndex = getColumnIndex(cursor, "currency")
                    val deviceIdentifierIndex = getColumnIndex(cursor, "device_identifier")
                    val activationIndex = getColumnIndex(cursor, "activation")
                    val returnTripValidityBeginIndex = getColumnIndex(cursor, "return_trip_validity_begin")
                    val returnTripValidityEndIndex = getColumnIndex(cursor, "return_trip_validity_end")
                    val hasTemplateIndex = getColumnIndex(cursor, "has_template")
                    val loadingIndex = getColumnIndex(cursor, "loading")
                    val downloadErrorIndex = getColumnIndex(cursor, "download_error")
                    val ticketSecurityEnabledIndex = getColumnIndex(cursor, "ticket_security_enabled")
                    val ticketSecurityFallbackIndex = getColumnIndex(cursor, "ticket_security_fallback")
                    // Each run builds a fresh list. Nothing is cached between emissions.
                    val result = ArrayList<TicketMetaEntity>(cursor.count)
                    while (cursor.moveToNext()) {
                        val metaId = cursor.getString(metaIdIndex)
                        val purchaseId = cursor.getString(purchaseIdIndex)
                        val title = cursor.getString(titleIndex)
                        val description = if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex)
                        val anonymous = cursor.getInt(anonymousIndex) != 0
                        val customerCode = cursor.getString(customerCodeIndex)
                        val validityBegin = cursor.getLong(validityBeginIndex)
                        val validityEnd = cursor.getLong(validityEndIndex)
                        val displayValidityEnd = cursor.getLong(displayValidityEndIndex)
                        val displayTicketTemplateEnd = cursor.getLong(displayTicketTemplateEndIndex)
                        val validDateTime = if (cursor.isNull(validDateTimeIndex)) null else cursor.getString(validDateTimeIndex)
                        val purchaseTimestamp = cursor.getLong(purchaseTimestampIndex)
                        val distributionMethod = cursor.getString(distributionMethodIndex)
                        val nextActions = cursor.getString(nextActionsIndex)
                        val price = if (cursor.isNull(priceIndex)) null else cursor.getString(priceIndex)
                        val vat = if (cursor.isNull(vatIndex)) null else cursor.getString(vatIndex)
                        val currency = if (cursor.isNull(currencyIndex)) null else cursor.getString(currencyIndex)
                        val deviceIdentifier = if (cursor.isNull(deviceIdentifierIndex)) null else cursor.getString(deviceIdentifierIndex)
                        val activation = cursor.getString(activationIndex)
                        val returnTripValidityBegin = if (cursor.isNull(returnTripValidityBeginIndex)) null else cursor.getLong(returnTripValidityBeginIndex)
                        val returnTripValidityEnd = if (cursor.isNull(returnTripValidityEndIndex)) null else cursor.getLong(returnTripValidityEndIndex)
                        val hasTemplate = cursor.getInt(hasTemplateIndex) != 0
                        val loading = cursor.getInt(loadingIndex) != 0
                        val downloadError = cursor.getInt(downloadErrorIndex) != 0
                        val ticketSecurityEnabled = cursor.getInt(ticketSecurityEnabledIndex) != 0
                        val ticketSecurityFallback = cursor.getInt(ticketSecurityFallbackIndex) != 0
                        result.add(TicketMetaEntity(
                            metaId,
                            purchaseId,
                            title,
                            description,
                            anonymous,
                            customerCode,
                            validityBegin,
                            validityEnd,
                            displayValidityEnd,
                            displayTicketTemplateEnd,
                            validDateTime,
                            purchaseTimestamp,
                            distributionMethod,
                            nextActions,
                            price,
                            vat,
                            currency,
                            deviceIdentifier,
                            activation,
                            returnTripValidityBegin,
                            returnTripValidityEnd,
                            hasTemplate,
                            loading,
                            downloadError,
                            ticketSecurityEnabled,
                            ticketSecurityFallback
                        ))
                    }
                    // Returning from inside use still closes the cursor before the value leaves
                    // call.
                    return result
                }
            }

            // finalize runs only when the garbage collector reclaims this callable. The query
            // object therefore stays out of Room's pool for an unspecified time after collection
            // stops.
            protected fun finalize() {
                query.release()
            }
        })
    }

    /**
     * Emits the row for purchaseId, or null while no such row exists. LIMIT 1 keeps only the first
     * if several rows share that purchase_id. Any write to ticket_meta, including edits to other
     * purchases, makes this Flow run again and emit, possibly the same value as before.
     */
    override fun observeByPurchaseId(purchaseId: String): Flow<TicketMetaEntity?> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ticket_meta WHERE purchase_id = ? LIMIT 1", 1)
        query.bindString(1, purchaseId)
        return CoroutinesRoom.createFlow(database, false, arrayOf("ticket_meta"), object : Callable<TicketMetaEntity?> {
            override fun call(): TicketMetaEntity? {
                // Starts as null, so an empty cursor yields null instead of an error.
                var ticketMetaEntity: TicketMetaEntity? = null
                query(database, query, false).use { cursor ->
                    val metaIdIndex = getColumnIndex(cursor, "meta_id")
                    val purchaseIdIndex = getColumnIndex(cursor, "purchase_id")
                    val titleIndex = getColumnIndex(cursor, "title")
                    val descriptionIndex = getColumnIndex(cursor, "description")
                    val anonymousIndex = getColumnIndex(cursor, "anonymous")
                    val customerCodeIndex = getColumnIndex(cursor, "customer_code")
                    val validityBeginIndex = getColumnIndex(cursor, "validity_begin")
                    val validityEndIndex = getColumnIndex(cursor, "validity_end")
                    val displayValidityEndIndex = getColumnIndex(cursor, "display_validity_end")
                    val displayTicketTemplateEndIndex = getColumnIndex(cursor, "display_ticket_template_end")
                    val validDateTimeIndex = getColumnIndex(cursor, "valid_date_time")
                    val purchaseTimestampIndex = getColumnIndex(cursor, "purchase_timestamp")
                    val distributionMethodIndex = getColumnIndex(cursor, "distribution_method")
                    val nextActionsIndex = getColumnIndex(cursor, "next_actions")
                    val priceIndex = getColumnIndex(cursor, "price")
                    val vatIndex = getColumnIndex(cursor, "vat")
                    val currencyIndex = getColumnIndex(cursor, "currency")
                    val deviceIdentifierIndex = getColumnIndex(cursor, "device_identifier")
                    val activationIndex = getColumnIndex(cursor, "activation")
                    val returnTripValidityBeginIndex = getColumnIndex(cursor, "return_trip_validity_begin")
                    val returnTripValidityEndIndex = getColumnIndex(cursor, "return_trip_validity_end")
                    val hasTemplateIndex = getColumnIndex(cursor, "has_template")
                    val loadingIndex = getColumnIndex(cursor, "loading")
                    val downloadErrorIndex = getColumnIndex(cursor, "download_error")
                    val ticketSecurityEnabledIndex = getColumnIndex(cursor, "ticket_security_enabled")
                    val ticketSecurityFallbackIndex = getColumnIndex(cursor, "ticket_security_fallback")
                    // moveToFirst returns false on an empty cursor, which leaves the entity null.
                    if (cursor.moveToFirst()) {
                        // Fields are read straight into the constructor here. The order and null
                        // handling are the same as in the list mappers, so keep all of them in
                        // step.
                        ticketMetaEntity = TicketMetaEntity(
                            cursor.getString(metaIdIndex),
                            cursor.getString(purchaseIdIndex),
                            cursor.getString(titleIndex),
                            if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex),
                            cursor.getInt(anonymousIndex) != 0,
                            cursor.getString(customerCodeIndex),
                            cursor.getLong(validityBeginIndex),
                            cursor.getLong(validityEndIndex),
                            cursor.getLong(displayValidityEndIndex),
                            cursor.getLong(displayTicketTemplateEndIndex),
                            if (cursor.isNull(validDateTimeIndex)) null else cursor.getString(validDateTimeIndex),
                            cursor.getLong(purchaseTimestampIndex),
                            cursor.getString(distributionMethodIndex),
                            cursor.getString(nextActionsIndex),
                            if (cursor.isNull(priceIndex)) null else cursor.getString(priceIndex),
                            if (cursor.isNull(vatIndex)) null else cursor.getString(vatIndex),
                            if (cursor.isNull(currencyIndex)) null else cursor.getString(currencyIndex),
                            if (cursor.isNull(deviceIdentifierIndex)) null else cursor.getString(deviceIdentifierIndex),
                            cursor.getString(activationIndex),
                            if (cursor.isNull(returnTripValidityBeginIndex)) null else cursor.getLong(returnTripValidityBeginIndex),
                            if (cursor.isNull(returnTripValidityEndIndex)) null else cursor.getLong(returnTripValidityEndIndex),
                            cursor.getInt(hasTemplateIndex) != 0,
                            cursor.getInt(loadingIndex) != 0,
                            cursor.getInt(downloadErrorIndex) != 0,
                            cursor.getInt(ticketSecurityEnabledIndex) != 0,
                            cursor.getInt(ticketSecurityFallbackIndex) != 0
                        )
                    }
                    return ticketMetaEntity
                }
            }

            // Same late release as in observeActiveAfter. This callable owns the query bound to
            // purchaseId.
            protected fun finalize() {
                query.release()
            }
        })
    }

    /**
     * One-shot counterpart of observeByPurchaseId, with the same SQL and mapping. It returns null
     * when no row matches.
     */
    override suspend fun getByPurchaseId(purchaseId: String): TicketMetaEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ticket_meta WHERE purchase_id = ? LIMIT 1", 1)
        query.bindString(1, purchaseId)
        return CoroutinesRoom.execute(database, false, CancellationSignal(), Callable<TicketMetaEntity?> {
            val cursor = query(database, query, false)
            try {
                val metaIdIndex = getColumnIndex(cursor, "meta_id")
                val purchaseIdIndex = getColumnIndex(cursor, "purchase_id")
                val titleIndex = getColumnIndex(cursor, "title")
                val descriptionIndex = getColumnIndex(cursor, "description")
                val anonymousIndex = getColumnIndex(cursor, "anonymous")
                val customerCodeIndex = getColumnIndex(cursor, "customer_code")
                val validityBeginIndex = getColumnIndex(cursor, "validity_begin")
                val validityEndIndex = getColumnIndex(cursor, "validity_end")
                val displayValidityEndIndex = getColumnIndex(cursor, "display_validity_end")
                val displayTicketTemplateEndIndex = getColumnIndex(cursor, "display_ticket_template_end")
                val validDateTimeIndex = getColumnIndex(cursor, "valid_date_time")
                val purchaseTimestampIndex = getColumnIndex(cursor, "purchase_timestamp")
                val distributionMethodIndex = getColumnIndex(cursor, "distribution_method")
                val nextActionsIndex = getColumnIndex(cursor, "next_actions")
                val priceIndex = getColumnIndex(cursor, "price")
                val vatIndex = getColumnIndex(cursor, "vat")
                val currencyIndex = getColumnIndex(cursor, "currency")
                val deviceIdentifierIndex = getColumnIndex(cursor, "device_identifier")
                val activationIndex = getColumnIndex(cursor, "activation")
                val returnTripValidityBeginIndex = getColumnIndex(cursor, "return_trip_validity_begin")
                val returnTripValidityEndIndex = getColumnIndex(cursor, "return_trip_validity_end")
                val hasTemplateIndex = getColumnIndex(cursor, "has_template")
                val loadingIndex = getColumnIndex(cursor, "loading")
                val downloadErrorIndex = getColumnIndex(cursor, "download_error")
                val ticketSecurityEnabledIndex = getColumnIndex(cursor, "ticket_security_enabled")
                val ticketSecurityFallbackIndex = getColumnIndex(cursor, "ticket_security_fallback")
                var ticketMetaEntity: TicketMetaEntity? = null
                if (cursor.moveToFirst()) {
                    ticketMetaEntity = TicketMetaEntity(
                        cursor.getString(metaIdIndex),
                        cursor.getString(purchaseIdIndex),
                        cursor.getString(titleIndex),
                        if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex),
                        cursor.getInt(anonymousIndex) != 0,
                        cursor.getString(customerCodeIndex),
                        cursor.getLong(validityBeginIndex),
                        cursor.getLong(validityEndIndex),
                        cursor.getLong(displayValidityEndIndex),
                        cursor.getLong(displayTicketTemplateEndIndex),
                        if (cursor.isNull(validDateTimeIndex)) null else cursor.getString(validDateTimeIndex),
                        cursor.getLong(purchaseTimestampIndex),
                        cursor.getString(distributionMethodIndex),
                        cursor.getString(nextActionsIndex),
                        if (cursor.isNull(priceIndex)) null else cursor.getString(priceIndex),
                        if (cursor.isNull(vatIndex)) null else cursor.getString(vatIndex),
                        if (cursor.isNull(currencyIndex)) null else cursor.getString(currencyIndex),
                        if (cursor.isNull(deviceIdentifierIndex)) null else cursor.getString(deviceIdentifierIndex),
                        cursor.getString(activationIndex),
                        if (cursor.isNull(returnTripValidityBeginIndex)) null else cursor.getLong(returnTripValidityBeginIndex),
                        if (cursor.isNull(returnTripValidityEndIndex)) null else cursor.getLong(returnTripValidityEndIndex),
                        cursor.getInt(hasTemplateIndex) != 0,
                        cursor.getInt(loadingIndex) != 0,
                        cursor.getInt(downloadErrorIndex) != 0,
                        cursor.getInt(ticketSecurityEnabledIndex) != 0,
                        cursor.getInt(ticketSecurityFallbackIndex) != 0
                    )
                }
                // Either null or the mapped entity becomes the callable's result, which execute
                // passes back to the suspended caller.
                ticketMetaEntity
            } finally {
                cursor.close()
                query.release()
            }
        })
    }

    /**
     * Returns the latest end time among this device's security-enabled tickets that are still
     * active after validBefore. It takes the largest of validity_end, display_validity_end and
     * display_ticket_template_end. Example: two matching rows with validity_end 200 and 150,
     * display_validity_end 180 and 0, and template ends 190 and 120 give MAX(200, 180, 190) = 200.
     */
    override suspend fun getActiveUntilInDevice(validBefore: Long, deviceIdentifier: String): Long? {
        // The inner MAX calls are aggregates over the matching rows. The outer three-argument MAX
        // is SQLite's scalar max, which returns NULL if any argument is NULL, for example when no
        // matching row has a display_ticket_template_end. Rows with a NULL device_identifier never
        // match, because NULL = ? is not true. An aggregate without GROUP BY always yields exactly
        // one row.
        val query = RoomSQLiteQuery.acquire("SELECT MAX(MAX(validity_end), MAX(display_validity_end), MAX(display_ticket_template_end))\n        FROM ticket_meta\n        WHERE CASE WHEN display_validity_end IS NOT NULL AND display_validity_end > 0 \n        THEN display_validity_end ELSE validity_end END > ?\n        AND ticket_security_enabled = 1\n        AND device_identifier = ? LIMIT 1", 2)
        query.bindLong(1, validBefore)
        query.bindString(2, deviceIdentifier)
        return CoroutinesRoom.execute(database, false, CancellationSignal(), Callable<Long?> {
            val cursor = query(database, query, false)
            try {
                // A row always exists here, so isNull(0) is what separates "no match" (NULL
                // aggregate) from a real value. Both NULL cases reach the caller as null.
                if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
            } finally {
                cursor.close()
                query.release()
            }
        })
    }

    /**
     * Uses the same filter as getActiveUntilInDevice but returns the earliest validity_begin among
     * the matching rows, or null when none match. Example: matching begins 300 and 250 give 250.
     * Begins in the past are included, since only the end is compared with validBefore.
     */
    override suspend fun getActiveWithFromInDevice(validBefore: Long, deviceIdentifier: String): Long? {
        val query = RoomSQLiteQuery.acquire("SELECT MIN(validity_begin) FROM ticket_meta\n        WHERE CASE WHEN display_validity_end IS NOT NULL AND display_validity_end > 0 \n        THEN display_validity_end ELSE validity_end END > ?\n         AND ticket_security_enabled = 1\n         AND device_identifier = ? LIMIT 1", 2)
        query.bindLong(1, validBefore)
        query.bindString(2, deviceIdentifier)
        return CoroutinesRoom.execute(database, false, CancellationSignal(), Callable<Long?> {
            val cursor = query(database, query, false)
            try {
                // MIN over zero rows is NULL, which becomes null here. Without the check, getLong
                // would be asked for a value that does not exist.
                if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
            } finally {
                cursor.close()
                query.release()
            }
        })
    }

    /**
     * Emits tickets whose effective end is at or before validBefore, newest validity_end first.
     * With validBefore = 1000, an effective end of exactly 1000 counts as expired here, while
     * observeActiveAfter(1000) leaves it out. Sorting always uses validity_end, even for rows
     * whose match was decided by display_validity_end.
     */
    override fun observeExpired(validBefore: Long): Flow<List<TicketMetaEntity>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ticket_meta WHERE CASE WHEN display_validity_end IS NOT NULL AND display_validity_end > 0 THEN display_validity_end ELSE validity_end END <= ? ORDER BY validity_end DESC", 1)
        query.bindLong(1, validBefore)
        return CoroutinesRoom.createFlow(database, false, arrayOf("ticket_meta"), object : Callable<List<TicketMetaEntity>> {
            override fun call(): List<TicketMetaEntity> {
                // Each run reuses the same bound validBefore. The passage of time alone never
                // triggers a new emission; only writes to ticket_meta do.
                query(database, query, false).use { cursor ->
                    val metaIdIndex = getColumnIndex(cursor, "meta_id")
                    val purchaseIdIndex = getColumnIndex(cursor, "purchase_id")
                    val titleIndex = getColumnIndex(cursor, "title")
                    val descriptionIndex = getColumnIndex(cursor, "description")
                    val anonymousIndex = getColumnIndex(cursor, "anonymous")
                    val customerCodeIndex = getColumnIndex(cursor, "customer_code")
                    val validityBeginIndex = getColumnIndex(cursor, "validity_begin")
                    val validityEndIndex = getColumnIndex(cursor, "validity_end")
                    val displayValidityEndIndex = getColumnIndex(cursor, "display_validity_end")
                    val displayTicketTemplateEndIndex = getColumnIndex(cursor, "display_ticket_template_end")
                    val validDateTimeIndex = getColumnIndex(cursor, "valid_date_time")
                    val purchaseTimestampIndex = getColumnIndex(cursor, "purchase_timestamp")
                    val distributionMethodIndex = getColumnIndex(cursor, "distribution_method")
                    val nextActionsIndex = getColumnIndex(cursor, "next_actions")
                    val priceIndex = getColumnIndex(cursor, "price")
                    val vatIndex = getColumnIndex(cursor, "vat")
                    val currencyIndex = getColumnIndex(cursor, "currency")
                    val deviceIdentifierIndex = getColumnIndex(cursor, "device_identifier")
                    val activationIndex = getColumnIndex(cursor, "activation")
                    val returnTripValidityBeginIndex = getColumnIndex(cursor, "return_trip_validity_begin")
                    val returnTripValidityEndIndex = getColumnIndex(cursor, "return_trip_validity_end")
                    val hasTemplateIndex = getColumnIndex(cursor, "has_template")
                    val loadingIndex = getColumnIndex(cursor, "loading")
                    val downloadErrorIndex = getColumnIndex(cursor, "download_error")
                    val ticketSecurityEnabledIndex = getColumnIndex(cursor, "ticket_security_enabled")
                    val ticketSecurityFallbackIndex = getColumnIndex(cursor, "ticket_security_fallback")
                    // The list keeps the SQL order, validity_end descending.
                    val result = ArrayList<TicketMetaEntity>(cursor.count)
                    while (cursor.moveToNext()) {
                        val metaId = cursor.getString(metaIdIndex)
                        val purchaseId = cursor.getString(purchaseIdIndex)
                        val title = cursor.getString(titleIndex)
                        val description = if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex)
                        val anonymous = cursor.getInt(anonymousIndex) != 0
                        val customerCode = cursor.getString(customerCodeIndex)
                        val validityBegin = cursor.getLong(validityBeginIndex)
                        val validityEnd = cursor.getLong(validityEndIndex)
                        val displayValidityEnd = cursor.getLong(displayValidityEndIndex)
                        val displayTicketTemplateEnd = cursor.getLong(displayTicketTemplateEndIndex)
                        val validDateTime = if (cursor.isNull(validDateTimeIndex)) null else cursor.getString(validDateTimeIndex)
                        val purchaseTimestamp = cursor.getLong(purchaseTimestampIndex)
                        val distributionMethod = cursor.getString(distributionMethodIndex)
                        val nextActions = cursor.getString(nextActionsIndex)
                        val price = if (cursor.isNull(priceIndex)) null else cursor.getString(priceIndex)
                        val vat = if (cursor.isNull(vatIndex)) null else cursor.getString(vatIndex)
                        val currency = if (cursor.isNull(currencyIndex)) null else cursor.getString(currencyIndex)
                        val deviceIdentifier = if (cursor.isNull(deviceIdentifierIndex)) null else cursor.getString(deviceIdentifierIndex)
                        val activation = cursor.getString(activationIndex)
                        val returnTripValidityBegin = if (cursor.isNull(returnTripValidityBeginIndex)) null else cursor.getLong(returnTripValidityBeginIndex)
                        val returnTripValidityEnd = if (cursor.isNull(returnTripValidityEndIndex)) null else cursor.getLong(returnTripValidityEndIndex)
                        val hasTemplate = cursor.getInt(hasTemplateIndex) != 0
                        val loading = cursor.getInt(loadingIndex) != 0
                        val downloadError = cursor.getInt(downloadErrorIndex) != 0
                        val ticketSecurityEnabled = cursor.getInt(ticketSecurityEnabledIndex) != 0
                        val ticketSecurityFallback = cursor.getInt(ticketSecurityFallbackIndex) != 0
                        result.add(TicketMetaEntity(
                            metaId,
                            purchaseId,
                            title,
                            description,
                            anonymous,
                            customerCode,
                            validityBegin,
                            validityEnd,
                            displayValidityEnd,
                            displayTicketTemplateEnd,
                            validDateTime,
                            purchaseTimestamp,
                            distributionMethod,
                            nextActions,
                            price,
                            vat,
                            currency,
                            deviceIdentifier,
                            activation,
                            returnTripValidityBegin,
                            returnTripValidityEnd,
                            hasTemplate,
                            loading,
                            downloadError,
                            ticketSecurityEnabled,
                            ticketSecurityFallback
                        ))
                    }
                    return result
                }
            }

            // Releases the query bound to validBefore once this callable is garbage-collected, as
            // in the other observing methods.
            protected fun finalize() {
                query.release()
            }
        })
    }

    /**
     * Expired-ticket Flow limited to rows whose anonymous column equals the bound value. The
     * mapping runs in TicketMetaQueryCallableC, which receives this DAO and the query.
     */
    override fun observeAnonymousExpired(validBefore: Long): Flow<List<TicketMetaEntity>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ticket_meta WHERE CASE WHEN display_validity_end IS NOT NULL AND display_validity_end > 0 THEN display_validity_end ELSE validity_end END <= ? AND anonymous = ? ORDER BY validity_end DESC", 2)
        query.bindLong(1, validBefore)
        // 1L is how true is stored, which matches the non-zero test the mappers use when reading
        // the flag.
        query.bindLong(2, 1L)
        return CoroutinesRoom.createFlow(database, false, arrayOf("ticket_meta"), TicketMetaQueryCallableC(
            this,
            query
        ))
    }

    /**
     * Emits all rows with anonymous = 1, regardless of validity and in no guaranteed order. The 1
     * is written into the SQL, so the query has no bind arguments.
     */
    override fun observeAnonymous(): Flow<List<TicketMetaEntity>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ticket_meta WHERE anonymous = 1", 0)
        return CoroutinesRoom.createFlow(database, false, arrayOf("ticket_meta"), object : Callable<List<TicketMetaEntity>> {
            override fun call(): List<TicketMetaEntity> {
                query(database, query, false).use { cursor ->
                    val metaIdIndex = getColumnIndex(cursor, "meta_id")
                    val purchaseIdIndex = getColumnIndex(cursor, "purchase_id")
                    val titleIndex = getColumnIndex(cursor, "title")
                    val descriptionIndex = getColumnIndex(cursor, "description")
                    val anonymousIndex = getColumnIndex(cursor, "anonymous")
                    val customerCodeIndex = getColumnIndex(cursor, "customer_code")
                    val validityBeginIndex = getColumnIndex(cursor, "validity_begin")
                    val validityEndIndex = getColumnIndex(cursor, "validity_end")
                    val displayValidityEndIndex = getColumnIndex(cursor, "display_validity_end")
                    val displayTicketTemplateEndIndex = getColumnIndex(cursor, "display_ticket_template_end")
                    val validDateTimeIndex = getColumnIndex(cursor, "valid_date_time")
                    val purchaseTimestampIndex = getColumnIndex(cursor, "purchase_timestamp")
                    val distributionMethodIndex = getColumnIndex(cursor, "distribution_method")
                    val nextActionsIndex = getColumnIndex(cursor, "next_actions")
                    val priceIndex = getColumnIndex(cursor, "price")
                    val vatIndex = getColumnIndex(cursor, "vat")
                    val currencyIndex = getColumnIndex(cursor, "currency")
                    val deviceIdentifierIndex = getColumnIndex(cursor, "device_identifier")
                    val activationIndex = getColumnIndex(cursor, "activation")
                    val returnTripValidityBeginIndex = getColumnIndex(cursor, "return_trip_validity_begin")
                    val returnTripValidityEndIndex = getColumnIndex(cursor, "return_trip_validity_end")
                    val hasTemplateIndex = getColumnIndex(cursor, "has_template")
                    val loadingIndex = getColumnIndex(cursor, "loading")
                    val downloadErrorIndex = getColumnIndex(cursor, "download_error")
                    val ticketSecurityEnabledIndex = getColumnIndex(cursor, "ticket_security_enabled")
                    val ticketSecurityFallbackIndex = getColumnIndex(cursor, "ticket_security_fallback")
                    // A new list instance is built on every run, so collectors receive a fresh
                    // object after each change to ticket_meta.
                    val result = ArrayList<TicketMetaEntity>(cursor.count)
                    while (cursor.moveToNext()) {
                        val metaId = cursor.getString(metaIdIndex)
                        val purchaseId = cursor.getString(purchaseIdIndex)
                        val title = cursor.getString(titleIndex)
                        val description = if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex)
                        val anonymous = cursor.getInt(anonymousIndex) != 0
                        val customerCode = cursor.getString(customerCodeIndex)
                        val validityBegin = cursor.getLong(validityBeginIndex)
                        val validityEnd = cursor.getLong(validityEndIndex)
                        val displayValidityEnd = cursor.getLong(displayValidityEndIndex)
                        val displayTicketTemplateEnd = cursor.getLong(displayTicketTemplateEndIndex)
                        val validDateTime = if (cursor.isNull(validDateTimeIndex)) null else cursor.getString(validDateTimeIndex)
                        val purchaseTimestamp = cursor.getLong(purchaseTimestampIndex)
                        val distributionMethod = cursor.getString(distributionMethodIndex)
                        val nextActions = cursor.getString(nextActionsIndex)
                        val price = if (cursor.isNull(priceIndex)) null else cursor.getString(priceIndex)
                        val vat = if (cursor.isNull(vatIndex)) null else cursor.getString(vatIndex)
                        val currency = if (cursor.isNull(currencyIndex)) null else cursor.getString(currencyIndex)
                        val deviceIdentifier = if (cursor.isNull(deviceIdentifierIndex)) null else cursor.getString(deviceIdentifierIndex)
                        val activation = cursor.getString(activationIndex)
                        val returnTripValidityBegin = if (cursor.isNull(returnTripValidityBeginIndex)) null else cursor.getLong(returnTripValidityBeginIndex)
                        val returnTripValidityEnd = if (cursor.isNull(returnTripValidityEndIndex)) null else cursor.getLong(returnTripValidityEndIndex)
                        val hasTemplate = cursor.getInt(hasTemplateIndex) != 0
                        val loading = cursor.getInt(loadingIndex) != 0
                        val downloadError = cursor.getInt(downloadErrorIndex) != 0
                        val ticketSecurityEnabled = cursor.getInt(ticketSecurityEnabledIndex) != 0
                        val ticketSecurityFallback = cursor.getInt(ticketSecurityFallbackIndex) != 0
                        result.add(TicketMetaEntity(
                            metaId,
                            purchaseId,
                            title,
                            description,
                            anonymous,
                            customerCode,
                            validityBegin,
                            validityEnd,
                            displayValidityEnd,
                            displayTicketTemplateEnd,
                            validDateTime,
                            purchaseTimestamp,
                            distributionMethod,
                            nextActions,
                            price,
                            vat,
                            currency,
                            deviceIdentifier,
                            activation,
                            returnTripValidityBegin,
                            returnTripValidityEnd,
                            hasTemplate,
                            loading,
                            downloadError,
                            ticketSecurityEnabled,
                            ticketSecurityFallback
                        ))
                    }
                    return result
                }
            }

            // Releases this query for good once the callable is garbage-collected.
            protected fun finalize() {
                query.release()
            }
        })
    }

    /**
     * Anonymous counterpart of observeActiveAfter: same effective-end test and ordering, plus
     * anonymous bound to 1 at index 2. Rows are mapped in TicketMetaQueryCallableD.
     */
    override fun observeAnonymousActive(validBefore: Long): Flow<List<TicketMetaEntity>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ticket_meta WHERE CASE WHEN display_validity_end IS NOT NULL AND display_validity_end > 0 THEN display_validity_end ELSE validity_end END > ? AND anonymous = ? ORDER BY validity_begin ASC, purchase_timestamp ASC, validity_end ASC", 2)
        query.bindLong(1, validBefore)
        query.bindLong(2, 1L)
        return CoroutinesRoom.createFlow(database, false, arrayOf("ticket_meta"), TicketMetaQueryCallableD(
            this,
            query
        ))
    }

    /**
     * Passes true, so Room runs TicketStorageInsertTask inside a transaction. What gets written is
     * decided by that task, which receives this DAO and meta. This overload of execute takes no
     * CancellationSignal.
     */
    override suspend fun updateMeta(meta: TicketMetaEntity) {
        CoroutinesRoom.execute(database, true, TicketStorageInsertTask(
            this,
            meta
        ))
    }

    /**
     * The flags go in the column order of the update statement (has_template, loading,
     * download_error); purchaseId goes last.
     */
    override suspend fun updateTicketSecurity(purchaseId: String, isDownloading: Boolean, hasTemplate: Boolean, hasDownloadError: Boolean) {
        // The task receives hasTemplate before isDownloading, unlike this method's own parameter
        // order. All three values are Boolean, so a reordering on either side compiles and
        // silently writes the wrong flag.
        CoroutinesRoom.execute(database, true, TicketFlagsUpdateTask(
            this,
            hasTemplate,
            isDownloading,
            hasDownloadError,
            purchaseId
        ))
    }

    /**
     * Deletes the rows of the given purchase ids in DeleteTicketMetasCallable and returns how many
     * were removed.
     */
    override suspend fun deleteByPurchaseIds(purchaseIds: ArrayList<String>): Int {
        // Runs inside a transaction. The callable's result is cast to Int, so it has to produce an
        // Int count.
        return CoroutinesRoom.execute(database, true, DeleteTicketMetasCallable(this, purchaseIds)) as Int
    }

    override suspend fun saveAll(ticketMetaEntities: ArrayList<TicketMetaEntity>) {
        // The whole list goes to SaveTicketMetasCallable in one transactional execute. If the
        // callable throws, Room ends the transaction without committing, so none of its writes
        // from this call persist.
        CoroutinesRoom.execute(database, true, SaveTicketMetasCallable(this, ticketMetaEntities))
    }

    /**
     * The statement is acquired before the transaction starts and released in the outer finally.
     * It therefore returns for reuse whether the delete succeeds, throws, or beginTransaction
     * itself fails.
     */
    override suspend fun clearAll() {
        CoroutinesRoom.execute(database, true, Callable<Unit> {
            val statement = clearStatement.acquire()
            try {
                // This explicit transaction nests inside the one Room opens for the true flag. If
                // executeUpdateDelete throws, setTransactionSuccessful is skipped and
                // endTransaction ends the transaction as failed, so nothing is committed.
                database.beginTransaction()
                try {
                    // executeUpdateDelete returns the affected row count, which this method
                    // discards.
                    statement.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            } finally {
                clearStatement.release(statement)
            }
        })
    }

    /**
     * Same acquire, transaction and release sequence as clearAll, but with deleteAllStatement. The
     * two methods differ only in which statement's SQL runs.
     */
    override suspend fun deleteAll() {
        CoroutinesRoom.execute(database, true, Callable<Unit> {
            val statement = deleteAllStatement.acquire()
            try {
                database.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            } finally {
                deleteAllStatement.release(statement)
            }
        })
    }

    /**
     * Returns tickets whose validity overlaps the window: effective end after validAfter and start
     * at or before validBefore. Example with validAfter = 100 and validBefore = 200: begin 150
     * with end 300 matches, begin 250 does not, and an effective end of exactly 100 does not. With
     * validAfter greater than validBefore, the query still runs and returns tickets that span the
     * whole gap between the two values.
     */
    override suspend fun getValidBetween(validAfter: Long, validBefore: Long): List<TicketMetaEntity> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ticket_meta WHERE CASE WHEN display_validity_end IS NOT NULL AND display_validity_end > 0 THEN display_validity_end ELSE validity_end END > ? AND validity_begin <= ? ORDER BY validity_begin ASC, purchase_timestamp ASC, validity_end ASC", 2)
        // validAfter binds the end comparison and validBefore binds the start comparison. Swapping
        // them changes which window is searched.
        query.bindLong(1, validAfter)
        query.bindLong(2, validBefore)
        return CoroutinesRoom.execute(database, false, CancellationSignal(), Callable<List<TicketMetaEntity>> {
            val cursor = query(database, query, false)
            try {
                val metaIdIndex = getColumnIndex(cursor, "meta_id")
                val purchaseIdIndex = getColumnIndex(cursor, "purchase_id")
                val titleIndex = getColumnIndex(cursor, "title")
                val descriptionIndex = getColumnIndex(cursor, "description")
                val anonymousIndex = getColumnIndex(cursor, "anonymous")
                val customerCodeIndex = getColumnIndex(cursor, "customer_code")
                val validityBeginIndex = getColumnIndex(cursor, "validity_begin")
                val validityEndIndex = getColumnIndex(cursor, "validity_end")
                val displayValidityEndIndex = getColumnIndex(cursor, "display_validity_end")
                val displayTicketTemplateEndIndex = getColumnIndex(cursor, "display_ticket_template_end")
                val validDateTimeIndex = getColumnIndex(cursor, "valid_date_time")
                val purchaseTimestampIndex = getColumnIndex(cursor, "purchase_timestamp")
                val distributionMethodIndex = getColumnIndex(cursor, "distribution_method")
                val nextActionsIndex = getColumnIndex(cursor, "next_actions")
                val priceIndex = getColumnIndex(cursor, "price")
                val vatIndex = getColumnIndex(cursor, "vat")
                val currencyIndex = getColumnIndex(cursor, "currency")
                val deviceIdentifierIndex = getColumnIndex(cursor, "device_identifier")
                val activationIndex = getColumnIndex(cursor, "activation")
                val returnTripValidityBeginIndex = getColumnIndex(cursor, "return_trip_validity_begin")
                val returnTripValidityEndIndex = getColumnIndex(cursor, "return_trip_validity_end")
                val hasTemplateIndex = getColumnIndex(cursor, "has_template")
                val loadingIndex = getColumnIndex(cursor, "loading")
                val downloadErrorIndex = getColumnIndex(cursor, "download_error")
                val ticketSecurityEnabledIndex = getColumnIndex(cursor, "ticket_security_enabled")
                val ticketSecurityFallbackIndex = getColumnIndex(cursor, "ticket_security_fallback")
                // The list keeps SQL order: earliest validity_begin first, then
                // purchase_timestamp, then validity_end.
                val result = ArrayList<TicketMetaEntity>(cursor.count)
                while (cursor.moveToNext()) {
                    val metaId = cursor.getString(metaIdIndex)
                    val purchaseId = cursor.getString(purchaseIdIndex)
                    val title = cursor.getString(titleIndex)
                    val description = if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex)
                    val anonymous = cursor.getInt(anonymousIndex) != 0
                    val customerCode = cursor.getString(customerCodeIndex)
                    val validityBegin = cursor.getLong(validityBeginIndex)
                    val validityEnd = cursor.getLong(validityEndIndex)
                    val displayValidityEnd = cursor.getLong(displayValidityEndIndex)
                    val displayTicketTemplateEnd = cursor.getLong(displayTicketTemplateEndIndex)
                    val validDateTime = if (cursor.isNull(validDateTimeIndex)) null else cursor.getString(validDateTimeIndex)
                    val purchaseTimestamp = cursor.getLong(purchaseTimestampIndex)
                    val distributionMethod = cursor.getString(distributionMethodIndex)
                    val nextActions = cursor.getString(nextActionsIndex)
                    val price = if (cursor.isNull(priceIndex)) null else cursor.getString(priceIndex)
                    val vat = if (cursor.isNull(vatIndex)) null else cursor.getString(vatIndex)
                    val currency = if (cursor.isNull(currencyIndex)) null else cursor.getString(currencyIndex)
                    val deviceIdentifier = if (cursor.isNull(deviceIdentifierIndex)) null else cursor.getString(deviceIdentifierIndex)
                    val activation = cursor.getString(activationIndex)
                    val returnTripValidityBegin = if (cursor.isNull(returnTripValidityBeginIndex)) null else cursor.getLong(returnTripValidityBeginIndex)
                    val returnTripValidityEnd = if (cursor.isNull(returnTripValidityEndIndex)) null else cursor.getLong(returnTripValidityEndIndex)
                    val hasTemplate = cursor.getInt(hasTemplateIndex) != 0
                    val loading = cursor.getInt(loadingIndex) != 0
                    val downloadError = cursor.getInt(downloadErrorIndex) != 0
                    val ticketSecurityEnabled = cursor.getInt(ticketSecurityEnabledIndex) != 0
                    val ticketSecurityFallback = cursor.getInt(ticketSecurityFallbackIndex) != 0
                    result.add(TicketMetaEntity(
                        metaId,
                        purchaseId,
                        title,
                        description,
                        anonymous,
                        customerCode,
                        validityBegin,
                        validityEnd,
                        displayValidityEnd,
                        displayTicketTemplateEnd,
                        validDateTime,
                        purchaseTimestamp,
                        distributionMethod,
                        nextActions,
                        price,
                        vat,
                        currency,
                        deviceIdentifier,
                        activation,
                        returnTripValidityBegin,
                        returnTripValidityEnd,
                        hasTemplate,
                        loading,
                        downloadError,
                        ticketSecurityEnabled,
                        ticketSecurityFallback
                    ))
                }
                result
            } finally {
                cursor.close()
                query.release()
            }
        })
    }

    companion object {
        /** Accessors for the callables of this package, which run the DAO's adapters and statements. */
        @JvmStatic
        fun getDatabase(dao: TicketMetaDaoImpl): MobileShopRoomDatabase_Impl = dao.database

        /**
         * Returns the single adapter created with the DAO, so every caller shares that instance.
         */
        @JvmStatic
        fun getInsertionAdapter(dao: TicketMetaDaoImpl): TicketMetaInsertionAdapter = dao.insertionAdapter

        /**
         * Same sharing as getInsertionAdapter, for the update adapter.
         */
        @JvmStatic
        fun getUpdateAdapter(dao: TicketMetaDaoImpl): TicketMetaUpdateAdapter = dao.updateAdapter

        /**
         * Returns the statement built in the constructor. Callers should pair each acquire on it
         * with a release, as clearAll and deleteAll do for their statements.
         */
        @JvmStatic
        fun getUpdateAllStatement(dao: TicketMetaDaoImpl): UpdateTicketMetaLoadingStatement = dao.updateAllStatement
    }
}
