/*
 * Stores and reads ticket metadata through a DAO. Each TicketMetaEntity row is converted to a
 * BaseTicketMeta or a Ticket2 and back, so one table serves both repository interfaces. Lists and
 * nested objects are stored as JSON strings by the shared Gson instance, and return-trip dates are
 * stored as epoch milliseconds. Clock-dependent queries are rebuilt with flatMapLatest each time
 * minuteTriggerFlow emits a new timestamp, so subscribers get a fresh list at least once a minute
 * and whenever the DAO flow emits. One-shot reads either call suspend DAO methods or take the
 * first emission of a DAO flow.
 */
package de.rendavia.mticket.peer.ticket

import com.google.gson.reflect.TypeToken
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.model.ticket.action.TicketAction
import de.rendavia.mticket.model.ticket.activation.Activation
import java.lang.reflect.Type
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.pricing.ProductAction
import app.trip.ReturnTripWrapper
import de.rendavia.mticket.utils.CoDispatchers
import de.rendavia.mticket.utils.TimeProvider
import kotlin.time.Duration.Companion.minutes

/**
 * Concrete implementation of [TicketMetaRepository].
 *
 * Handles mapping between entity and domain layers, reactive streaming, and maintenance operations.
 *
 * Reactive streams are driven by a per-minute [TimeProvider] heartbeat so that time-dependent
 * results update even if the database content remains static.
 *
 * Also responsible for mapping 1-to-1 between domain ([BaseTicketMeta], and [Ticket2] for the
 * [TicketRepository] callers) and [TicketMetaEntity] objects.
 */
class TicketMetaRepositoryImpl(
    private val dao: TicketMetaDao2,
    private val coDispatchers: CoDispatchers,
    private val timeProvider: TimeProvider,
) : TicketMetaRepository, TicketRepository {

    /**
     * Gson needs a reflective Type that keeps the generic element type; a raw ArrayList class
     * would lose ProductAction and give untyped maps. It is built once per repository and reused
     * by every mapToTicket call.
     */
    private val listType: Type = object : TypeToken<ArrayList<ProductAction>>() {}.getType()

    /**
     * Copies each column onto a fresh Ticket2 through its setters. nextActions is parsed as
     * ProductAction items and activation as a ReturnTripWrapper, while mapToMeta parses the same
     * columns as TicketAction and Activation, so a change to the stored JSON affects both views.
     */
    private fun TicketMetaEntity.mapToTicket(): Ticket2 {
        val ticket = Ticket2()
        ticket.setMetaId(this.metaId)
        ticket.setPurchaseId(this.purchaseId)
        ticket.setTitle(this.title)
        ticket.setDescription(this.description)
        ticket.setAnonymous(this.anonymous)
        ticket.setCustomerCode(this.customerCode)
        ticket.setValidityBeginMillis(this.validityBegin)
        ticket.setValidityEndMillis(this.validityEnd)
        ticket.setDisplayValidEndMillis(this.displayValidityEnd)
        ticket.setDisplayTicketTemplateEndMillis(this.displayTicketTemplateEnd)
        ticket.setValidDatetimeString(this.validDateTime)
        ticket.setPurchaseDatetimeMillis(this.purchaseTimestamp)
        ticket.setDistributionMethod(this.distributionMethod)
        // Gson returns null for a null JSON string, so a row without stored actions gives a null
        // action list rather than an empty one.
        ticket.setTicketActions(
            GsonFactory.gson.fromJson<MutableList<ProductAction?>?>(
                this.nextActions,
                listType
            )
        )
        ticket.setPrice(this.price)
        ticket.setVat(this.vat)
        ticket.setCurrency(this.currency)
        ticket.setDeviceIdentifier(this.deviceIdentifier)
        ticket.setActivation(
            GsonFactory.gson.fromJson(
                this.activation,
                ReturnTripWrapper::class.java
            )
        )
        // Null epoch millis stay null; any other value becomes a Date, for example 0 becomes the
        // epoch instant.
        ticket.setReturnTripValidityBegin(this.returnTripValidityBegin?.let { Date(it) })
        ticket.setReturnTripValidityEnd(this.returnTripValidityEnd?.let { Date(it) })
        // The three status columns are renamed on the way: hasTemplate drives the forced
        // activation state, loading the forced invalid state and hasDownloadError the forced
        // pending state. Ticket2.mapToEntity reverses exactly this pairing, so the two must change
        // together.
        ticket.setForceActivationState(this.hasTemplate)
        ticket.setForceInvalidState(this.loading)
        ticket.setForcePendingState(this.hasDownloadError)
        ticket.setTicketSecurityEnabled(this.ticketSecurityEnabled)
        ticket.setTicketSecurityFallback(this.ticketSecurityFallback)
        return ticket
    }

    /**
     * Inverse of mapToTicket. Null title, customerCode and distributionMethod are stored as empty
     * strings, so a round trip does not give back null for them. price and vat are stored through
     * toString, and the action list and activation are serialised to JSON.
     */
    private fun Ticket2.mapToEntity(): TicketMetaEntity {
        return TicketMetaEntity(
            metaId = this.metaId,
            purchaseId = this.purchaseId,
            title = this.title.orEmpty(),
            description = this.description,
            anonymous = this.isAnonymous,
            customerCode = this.customerCode.orEmpty(),
            validityBegin = this.validityBeginMillis,
            validityEnd = this.validityEndMillis,
            displayValidityEnd = this.displayValidEndMillis,
            displayTicketTemplateEnd = this.displayTicketTemplateEndMillis,
            validDateTime = this.validDatetimeString,
            purchaseTimestamp = this.purchaseDatetimeMillis,
            distributionMethod = this.distributionMethod.orEmpty(),
            nextActions = GsonFactory.gson.toJson(this.ticketActions),
            price = this.price?.toString(),
            vat = this.vat?.toString(),
            currency = this.currency,
            deviceIdentifier = this.deviceIdentifier,
            activation = GsonFactory.gson.toJson(this.activation),
            returnTripValidityBegin = this.returnTripValidityBegin?.let { it.getTime() },
            returnTripValidityEnd = this.returnTripValidityEnd?.let { it.getTime() },
            hasTemplate = this.isForceActivation,
            loading = this.isForceInvalid,
            hasDownloadError = this.isForcePending,
            ticketSecurityEnabled = this.isTicketSecurityEnabled,
            ticketSecurityFallback = this.isTicketSecurityFallback
        )
    }

    /**
     * A separate token for the BaseTicketMeta view, which reads nextActions as TicketAction items
     * instead of ProductAction.
     */
    private val ticketActionListType: Type = object : TypeToken<ArrayList<TicketAction>>() {}.getType()

    /**
     * Builds the BaseTicketMeta view of a row. Unlike mapToTicket, the status flags keep their
     * stored meaning (template, loading, download error), and price and vat stay as the raw stored
     * strings.
     */
    private fun TicketMetaEntity.mapToMeta(): BaseTicketMeta {
        val meta = BaseTicketMeta()
        meta.setMetaId(this.metaId)
        meta.setPurchaseId(this.purchaseId)
        meta.setTitle(this.title)
        meta.setDescription(this.description)
        meta.setAnonymous(this.anonymous)
        meta.setCustomerCode(this.customerCode)
        meta.setValidityBegin(this.validityBegin)
        meta.setValidityEnd(this.validityEnd)
        meta.setDisplayValidEnd(this.displayValidityEnd)
        meta.setDisplayTicketTemplateEnd(this.displayTicketTemplateEnd)
        meta.setValidDatetimeString(this.validDateTime)
        meta.setPurchaseDatetime(this.purchaseTimestamp)
        meta.setDistributionMethod(this.distributionMethod)
        meta.setTicketActions(GsonFactory.gson.fromJson<MutableList<TicketAction>?>(this.nextActions, ticketActionListType))
        meta.setPriceString(this.price)
        meta.setVatString(this.vat)
        meta.setCurrency(this.currency)
        meta.setDeviceIdentifier(this.deviceIdentifier)
        meta.setActivation(GsonFactory.gson.fromJson(this.activation, Activation::class.java))
        meta.setReturnTripValidityBegin(this.returnTripValidityBegin?.let { Date(it) })
        meta.setReturnTripValidityEnd(this.returnTripValidityEnd?.let { Date(it) })
        meta.setTemplate(this.hasTemplate)
        meta.setLoading(this.loading)
        meta.setDownloadError(this.hasDownloadError)
        meta.setTicketSecurityEnabled(this.ticketSecurityEnabled)
        meta.setTicketSecurityFallback(this.ticketSecurityFallback)
        return meta
    }

    /**
     * Inverse of mapToMeta. Fields are copied as they are, with none of the orEmpty defaults used
     * in the Ticket2 mapping; actions and activation go through Gson as JSON.
     */
    private fun BaseTicketMeta.mapToEntity(): TicketMetaEntity {
        return TicketMetaEntity(
            metaId = this.metaId,
            purchaseId = this.purchaseId,
            title = this.title,
            description = this.description,
            anonymous = this.isAnonymous,
            customerCode = this.customerCode,
            validityBegin = this.validityBegin,
            validityEnd = this.validityEnd,
            displayValidityEnd = this.displayValidEnd,
            displayTicketTemplateEnd = this.displayTicketTemplateEnd,
            validDateTime = this.validDatetimeString,
            purchaseTimestamp = this.purchaseDatetime,
            distributionMethod = this.distributionMethod,
            nextActions = GsonFactory.gson.toJson(this.ticketActions),
            price = this.priceString,
            vat = this.vatString,
            currency = this.currency,
            deviceIdentifier = this.deviceIdentifier,
            activation = GsonFactory.gson.toJson(this.activation),
            returnTripValidityBegin = this.returnTripValidityBegin?.let { it.getTime() },
            returnTripValidityEnd = this.returnTripValidityEnd?.let { it.getTime() },
            hasTemplate = this.hasTemplate(),
            loading = this.isLoading,
            hasDownloadError = this.hasDownloadError(),
            ticketSecurityEnabled = this.isTicketSecurityEnabled,
            ticketSecurityFallback = this.isTicketSecurityFallback
        )
    }

    //region TicketMetaRepository

    override fun getTicketByIdAsFlow(purchaseId: String): Flow<BaseTicketMeta?> {
        // Emits null while no row has this purchase id and emits again on every change the DAO
        // flow reports. It has no minute trigger because its result does not depend on the clock.
        return dao.observeByPurchaseId(purchaseId).map { it?.mapToMeta() }
    }

    override suspend fun getTicketById(purchaseId: String): BaseTicketMeta? {
        return dao.getByPurchaseId(purchaseId)?.mapToMeta()
    }

    override suspend fun getTicketsByIds(ticketIds: List<String>): List<BaseTicketMeta> {
        // Ids that match no row are simply absent, so the result can be shorter than ticketIds.
        return dao.getByPurchaseIds(ticketIds).map { it.mapToMeta() }
    }

    override suspend fun getUnexpiredTickets(): List<BaseTicketMeta> {
        // Takes only the first emission of the observing query, which gives a snapshot at the
        // current time rather than a live stream.
        return dao.observeActiveAfter(timeProvider.time).first().map { it.mapToMeta() }
    }

    /**
     * Tickets still valid now that begin at or before [before].
     */
    override suspend fun getUnexpiredTickets(before: Long): List<BaseTicketMeta> {
        // The current time is read once and passed as the lower argument, with before as the upper
        // one.
        return dao.getValidBetween(timeProvider.time, before).map { it.mapToMeta() }
    }

    override fun getUnexpiredTicketsAsFlow(anonymous: Boolean): Flow<List<BaseTicketMeta>> {
        // Each minute tick cancels the previous DAO subscription and opens a new one with the new
        // timestamp. A ticket whose validity ends between ticks therefore drops out by the next
        // tick at the latest. The anonymous flag only chooses which DAO query runs.
        return minuteTriggerFlow().flatMapLatest { now ->
            (if (anonymous) dao.observeAnonymousActive(now) else dao.observeActiveAfter(now)).map { list ->
                list.map { it.mapToMeta() }
            }
        }
    }

    override fun getExpiredTicketsAsFlow(anonymous: Boolean): Flow<List<BaseTicketMeta>> {
        // Uses the same tick-and-switch scheme as getUnexpiredTicketsAsFlow, but with the expired
        // queries.
        return minuteTriggerFlow().flatMapLatest { now ->
            (if (anonymous) dao.observeAnonymousExpired(now) else dao.observeExpired(now)).map { list ->
                list.map { it.mapToMeta() }
            }
        }
    }

    override fun getAnonymousTicketsAsFlow(): Flow<List<BaseTicketMeta>> {
        // Not driven by the clock: the anonymous query takes no timestamp, so it updates only when
        // the table changes.
        return dao.observeAnonymous().map { list -> list.map { it.mapToMeta() } }
    }

    override suspend fun getAnonymousTickets(): List<BaseTicketMeta> {
        return dao.observeAnonymous().first().map { it.mapToMeta() }
    }

    /**
     * The most recently bought ticket that is valid now (none when no ticket is); at most [limit].
     */
    override fun getNewestTicketsAsFlow(limit: Int): Flow<List<BaseTicketMeta>> {
        // take(limit) runs after the DAO query, so the order comes from observeActiveFrom. A limit
        // of 0 gives an empty list, and a negative limit makes take throw.
        return minuteTriggerFlow().flatMapLatest { now ->
            dao.observeActiveFrom(now).map { list -> list.take(limit).map { it.mapToMeta() } }
        }
    }

    override suspend fun getMaximumValidityEnd(): Long {
        // For each row, the largest of its three end timestamps counts, and the result is the
        // largest over all rows. Example: rows with ends (100, 150, 120) and (200, 90, 90) give
        // 150 and 200, so the result is 200. No rows give 0.
        return dao.getAll().maxOfOrNull {
            maxOf(it.validityEnd, it.displayValidityEnd, it.displayTicketTemplateEnd)
        } ?: 0L
    }

    override suspend fun getAllSortedByPurchaseTime(): List<BaseTicketMeta> {
        return dao.getAllOrderedByPurchase().map { it.mapToMeta() }
    }

    override suspend fun getAll(): List<BaseTicketMeta> {
        return dao.getAll().map { it.mapToMeta() }
    }

    override suspend fun insert(meta: BaseTicketMeta) {
        // Wraps the single entity in a list so the batch save can be reused.
        dao.saveAll(arrayListOf(meta.mapToEntity()))
    }

    override suspend fun updateTicket(ticketMeta: BaseTicketMeta): Boolean {
        // The result is true whenever updateMeta returns without throwing.
        dao.updateMeta(ticketMeta.mapToEntity())
        return true
    }

    override suspend fun updateTickets(metas: List<BaseTicketMeta>): Int {
        metas.forEach { dao.updateMeta(it.mapToEntity()) }
        // Counts the inputs, not the rows changed; an empty list gives 0 and makes no DAO call.
        return metas.size
    }

    override suspend fun deleteByPurchaseId(ids: List<String>): Int {
        // Copies the ids into an ArrayList for the DAO call; the returned count comes from the
        // DAO.
        return dao.deleteByPurchaseIds(ArrayList(ids))
    }

    override suspend fun deleteAll() {
        dao.deleteAll()
    }

    override suspend fun update(
        purchaseId: String,
        hasTemplate: Boolean,
        isLoading: Boolean,
        hasDownloadError: Boolean
    ) {
        dao.updateTicketSecurity(purchaseId, isLoading, hasTemplate, hasDownloadError)
    }

    override suspend fun hasAnonymousTickets(): Boolean {
        // Loads the full anonymous list to answer, so the cost grows with the number of anonymous
        // rows.
        return getAnonymousTickets().isNotEmpty()
    }

    //endregion

    override suspend fun saveTicket(ticket: Ticket2) {
        // Goes through the Ticket2 mapping, so a null title, customer code or distribution method
        // is saved as an empty string.
        dao.updateMeta(ticket.mapToEntity())
    }

    override fun getTicketDao(): Flow<List<Ticket2>> {
        // Streams only the anonymous rows, mapped to Ticket2. It updates on table changes, not on
        // the minute tick.
        return dao.observeAnonymous().map { list -> list.map { it.mapToTicket() } }
    }

    override suspend fun insertTickets(tickets: List<Ticket2>): Int {
        // Every ticket is mapped before saveAll is called, so a conversion that throws stops the
        // batch before anything is written. The count is the number of entities passed to saveAll.
        val entities = tickets.map { it.mapToEntity() }
        dao.saveAll(ArrayList(entities))
        return entities.size
    }

    /**
     * Inserts a single ticket and reports whether exactly one ticket was stored.
     */
    suspend fun insertTicket(ticket: Ticket2): Boolean {
        return insertTickets(listOf(ticket)) == 1
    }

    override suspend fun deleteTicket(id: String): Ticket2? {
        // Returns the stored row as a Ticket2, or null when no row has this purchase id.
        val entity = dao.getByPurchaseId(id)
        return entity?.mapToTicket()
    }

    override suspend fun clearTickets(): Boolean {
        val deleted = getAllEntities()
        return deleted.isNotEmpty()
    }

    override fun deleteAllLoggedIn() {
        // Starts the clear in GlobalScope and returns at once, so callers cannot wait for it, and
        // a read made right afterwards may still see rows.
        GlobalScope.launch {
            dao.clearAll()
        }
    }

    /**
     * The JVM name keeps this overload apart from updateTickets(List<BaseTicketMeta>), because
     * both erase to updateTickets(List) on the JVM.
     */
    @JvmName("updateTicket2s")
    suspend fun updateTickets(tickets: List<Ticket2>): List<Ticket2> {
        tickets.forEach { dao.updateMeta(it.mapToEntity()) }
        // Returns the same list it was given, without reading the rows back.
        return tickets
    }

    override fun observeTicketsByState(showExpired: Boolean): Flow<List<Ticket2>> {
        // showExpired chooses between the expired query and the still-active one. Like the other
        // clock-driven flows, it queries again each minute.
        return minuteTriggerFlow().flatMapLatest { now ->
            (if (showExpired) dao.observeExpired(now) else dao.observeActiveAfter(now)).map { list ->
                list.map { it.mapToTicket() }
            }
        }
    }

    /**
     * Removes the metas of the given purchase ids (tickets the backend no longer lists).
     */
    override suspend fun syncTickets(purchaseIds: List<String>) {
        // The count of deleted rows returned by the DAO is dropped.
        dao.deleteByPurchaseIds(ArrayList(purchaseIds))
    }

    override suspend fun loadAllTickets(): List<Ticket2> {
        return dao.getAll()
            .map { it.mapToTicket() }
    }

    override fun getTicketFlow(isUpcoming: Boolean): Flow<List<Ticket2>> {
        // The mapping runs after flatMapLatest rather than inside it; each emitted list is
        // converted the same way.
        return minuteTriggerFlow().flatMapLatest { now ->
            if (isUpcoming) dao.observeUpcoming(now) else dao.observeActiveFrom(now)
        }.map { list -> list.map { it.mapToTicket() } }
    }

    override fun observeTickets(): Flow<List<Ticket2>> {
        return minuteTriggerFlow().flatMapLatest { now ->
            dao.observeActiveAfter(now).map { list ->
                list.map { it.mapToTicket() }
            }
        }
    }

    //region Maintenance Functions

    /**
     * Clears all stored tickets.
     */
    internal suspend fun clearAll() {
        dao.deleteAll()
    }

    /**
     * Retrieves all tickets sorted by purchase time.
     */
    internal suspend fun getLatest(): List<Ticket2> {
        return dao.getAllOrderedByPurchase()
            .map { it.mapToTicket() }
    }

    /**
     * Retrieves all stored tickets as a domain list.
     */
    internal suspend fun getAllEntities(): List<Ticket2> {
        return dao.getAll()
            .map { it.mapToTicket() }
    }

    /**
     * Latest validity end of the secured tickets of the given device identifier that are still
     * valid after the reference timestamp, or null when there is none.
     */
    internal suspend fun deleteByMetaId(referenceTimestamp: Long, metaId: String): Long? {
        return dao.getActiveUntilInDevice(referenceTimestamp, metaId)
    }

    /**
     * Earliest validity begin of the secured tickets of the given device identifier that are still
     * valid after the given timestamp, or null when there is none.
     */
    internal suspend fun updateByMetaId(now: Long, metaId: String): Long? {
        return dao.getActiveWithFromInDevice(now, metaId)
    }

    /**
     * Observes a specific ticket by its metaId.
     */
    internal fun observeById(id: String): Flow<Ticket2?> {
        return dao.observeByPurchaseId(id).map { it?.mapToTicket() }
    }

    /**
     * Retrieves all tickets valid at least since the given start time.
     */
    internal suspend fun getValidSince(queryStartTime: Long): List<Ticket2> {
        // The time is read once per call, so the range stays fixed for this query.
        val referenceTimestamp = timeProvider.time
        return dao.getValidBetween(referenceTimestamp, queryStartTime)
            .map { it.mapToTicket() }
    }

    /**
     * Retrieves the current tickets relative to the present time.
     */
    internal suspend fun getCurrent(): List<Ticket2> {
        val referenceTimestamp = timeProvider.time
        // first() turns the observing query into a one-shot read at the current time.
        return dao.observeActiveFrom(referenceTimestamp).first()
            .map { it.mapToTicket() }
    }

    //endregion

    //region Utilities

    private fun minuteTriggerFlow(): Flow<Long> = flow {
        // Emits at once so subscribers get a result without waiting a minute, then emits again
        // after every minute. The loop never ends by itself and stops only when the collector is
        // cancelled, which flatMapLatest does to the old inner flow on each new tick. Because of
        // flowOn, it runs on the default dispatcher.
        emit(timeProvider.time)
        while (true) {
            // delay is a cancellable suspension point, so cancelling the collector also ends this
            // loop here.
            delay(1.minutes)
            emit(timeProvider.time)
        }
    }.flowOn(coDispatchers.default)

    //endregion
}
