package de.rendavia.mticket.peer.ticket

import com.google.gson.reflect.TypeToken
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.model.ticket.Ticket2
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
import product.ProductAction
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
 * Also responsible for mapping 1-to-1 between domain and [MySqlTicketEntity] objects.
 */
class TicketMetaRepositoryImpl(
    private val dao: TicketMetaDao,
    private val coDispatchers: CoDispatchers,
    private val timeProvider: TimeProvider,
) : TicketMetaRepository {

    /**
     * Built once and reused for every mapping, since the type token is the same each time.
     */
    private val listType: Type = object : TypeToken<ArrayList<ProductAction>>() {}.getType()

    private fun MySqlTicketEntity.mapToTicket(): Ticket2 {
        val ticket = Ticket2()
        ticket.setMetaId(this.metaId)
        ticket.setPurchaseId(this.purchaseId)
        ticket.setTitle(this.title)
        ticket.setDescription(this.description)
        ticket.setAnonymous(this.isAnonymous)
        ticket.setCustomerCode(this.customerCode)
        ticket.setValidityBeginMillis(this.validityBegin)
        ticket.setValidityEndMillis(this.validityEnd)
        ticket.setDisplayValidEndMillis(this.displayValidityEnd)
        ticket.setDisplayTicketTemplateEndMillis(this.displayTicketTemplateEnd)
        ticket.setValidDatetimeString(this.validDateTime)
        ticket.setPurchaseDatetimeMillis(this.purchaseTimestamp)
        ticket.setDistributionMethod(this.distributionMethod)
        // nextActions holds a JSON array of ProductAction written by mapToEntity; listType
        // supplies the generic element type that Gson cannot infer from a class literal.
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
        // activation is stored as JSON of ReturnTripWrapper by mapToEntity and read back with the
        // same type.
        ticket.setActivation(
            GsonFactory.gson.fromJson(
                this.activation,
                ReturnTripWrapper::class.java
            )
        )
        // Return-trip bounds are stored as epoch milliseconds; null stays null in both directions.
        ticket.setReturnTripValidityBegin(this.returnTripValidityBegin?.let { Date(it) })
        ticket.setReturnTripValidityEnd(this.returnTripValidityEnd?.let { Date(it) })
        // Entity flags map to differently named domain flags: hasTemplate to force activation,
        // isLoading to force invalid, hasDownloadError to force pending. mapToEntity reverses the
        // same pairing, so both must change together.
        ticket.setForceActivationState(this.hasTemplate)
        ticket.setForceInvalidState(this.isLoading)
        ticket.setForcePendingState(this.hasDownloadError)
        ticket.setTicketSecurityEnabled(this.isTicketSecurityEnabled)
        ticket.setTicketSecurityFallback(this.isTicketSecurityFallback)
        return ticket
    }

    private fun Ticket2.mapToEntity(): MySqlTicketEntity {
        return MySqlTicketEntity(
            metaId = this.metaId,
            purchaseId = this.purchaseId,
            title = this.title,
            description = this.description,
            isAnonymous = this.isAnonymous,
            customerCode = this.customerCode,
            validityBegin = this.validityBeginMillis,
            validityEnd = this.validityEndMillis,
            displayValidityEnd = this.displayValidEndMillis,
            displayTicketTemplateEnd = this.displayTicketTemplateEndMillis,
            validDateTime = this.validDatetimeString,
            purchaseTimestamp = this.purchaseDatetimeMillis,
            distributionMethod = this.distributionMethod,
            nextActions = GsonFactory.gson.toJson(this.ticketActions),
            price = this.price?.toString(),
            vat = this.vat?.toString(),
            currency = this.currency,
            deviceIdentifier = this.deviceIdentifier,
            activation = GsonFactory.gson.toJson(this.activation),
            returnTripValidityBegin = this.returnTripValidityBegin?.let { it.getTime() },
            returnTripValidityEnd = this.returnTripValidityEnd?.let { it.getTime() },
            hasTemplate = this.isForceActivation,
            isLoading = this.isForceInvalid,
            hasDownloadError = this.isForcePending,
            isTicketSecurityEnabled = this.isTicketSecurityEnabled,
            isTicketSecurityFallback = this.isTicketSecurityFallback
        )
    }

    override suspend fun saveTicket(ticket: Ticket2) {
        dao.insert(ticket.mapToEntity())
    }

    override fun getTicketDao(): Flow<List<Ticket2>> {
        return dao.observeAll().map { list -> list.map { it.mapToTicket() } }
    }

    override suspend fun insertTickets(tickets: List<Ticket2>): Int {
        val entities = tickets.map { it.mapToEntity() }
        return dao.insertAll(entities)
    }

    /**
     * Inserts a single ticket and reports whether exactly one ticket was stored.
     */
    suspend fun insertTicket(ticket: Ticket2): Boolean {
        // True only when insertAll reports exactly one stored row for the single entity.
        return insertTickets(listOf(ticket)) == 1
    }

    override suspend fun deleteTicket(id: String): Ticket2? {
        // Only reads the entity by id and maps it; null is returned when no entity has that id.
        val entity = dao.getById(id)
        return entity?.mapToTicket()
    }

    override suspend fun clearTickets(): Boolean {
        // Reports whether any ticket is stored; it reads the current contents and does not delete
        // them.
        val deleted = getAllEntities()
        return deleted.isNotEmpty()
    }

    override fun deleteAllLoggedIn() {
        // Runs fire-and-forget, so this returns before the rows are deleted and any failure is not
        // reported to the caller.
        GlobalScope.launch {
            dao.deleteAllLoggedIn()
        }
    }

    override suspend fun updateTickets(tickets: List<Ticket2>): List<Ticket2> {
        return dao.updateAll(tickets).map { it.mapToTicket() }
    }

    override fun observeTicketsByState(showExpired: Boolean): Flow<List<Ticket2>> {
        // flatMapLatest cancels the previous DAO observation on each tick, so only the query for
        // the latest timestamp feeds downstream.
        return minuteTriggerFlow().flatMapLatest { now ->
            dao.observeTicketsByExpiration(now, showExpired).map { list ->
                list.map { it.mapToTicket() }
            }
        }
    }

    override suspend fun fetchTicketMeta(
        urlString: String,
        fetchContent: Boolean,
        fetchTemplate: Boolean,
        fetchSecurityData: Boolean
    ) {
        dao.fetchTicketMeta(urlString, fetchContent, fetchTemplate, fetchSecurityData)
    }

    override suspend fun syncTickets(newMetaList: ArrayList<Ticket2?>) {
        dao.syncTickets(newMetaList)
    }

    override suspend fun getAll(): List<Ticket2> {
        return dao.getAll()
            .map { it.mapToTicket() }
    }

    override fun getTicketFlow(isUpcoming: Boolean): Flow<List<Ticket2>> {
        // Mapping to Ticket2 is applied after flatMapLatest here, unlike the sibling streams; the
        // emitted lists are the same either way.
        return minuteTriggerFlow().flatMapLatest { now ->
            dao.observeUnexpiredTickets(now, isUpcoming)
        }.map { list -> list.map { it.mapToTicket() } }
    }

    override fun observeTickets(): Flow<List<Ticket2>> {
        return minuteTriggerFlow().flatMapLatest { now ->
            dao.observeNewestTickets(now).map { list ->
                list.map { it.mapToTicket() }
            }
        }
    }

    //region Maintenance Functions

    /**
     * Clears all stored tickets.
     */
    internal suspend fun clearAll() {
        dao.clearAll()
    }

    /**
     * Retrieves all tickets sorted by purchase time.
     */
    internal suspend fun getLatest(): List<Ticket2> {
        return dao.getAllSortedByPurchaseTime()
            .map { it.mapToTicket() }
    }

    /**
     * Retrieves all stored tickets as a domain list.
     */
    internal suspend fun getAllEntities(): List<Ticket2> {
        // first() takes the current snapshot of the observable query and then stops collecting.
        return dao.observeAll().first()
            .map { it.mapToTicket() }
    }

    /**
     * Removes a single ticket by metaId, relative to the given reference timestamp.
     */
    internal suspend fun deleteByMetaId(referenceTimestamp: Long, metaId: String) {
        dao.deleteByMetaId(referenceTimestamp, metaId)
    }

    /**
     * Updates a specific ticket by metaId using the given timestamp.
     */
    internal suspend fun updateByMetaId(now: Long, metaId: String) {
        dao.updateByMetaId(now, metaId)
    }

    /**
     * Observes a specific ticket by its metaId.
     */
    internal fun observeById(id: String): Flow<Ticket2?> {
        return dao.observeById(id).map { it?.mapToTicket() }
    }

    /**
     * Retrieves all tickets valid at least since the given start time.
     */
    internal suspend fun getValidSince(queryStartTime: Long): List<Ticket2> {
        // The reference time is read at call time, so results depend on when this runs, separately
        // from queryStartTime.
        val referenceTimestamp = timeProvider.time
        return dao.getValidSince(referenceTimestamp, queryStartTime)
            .map { it.mapToTicket() }
    }

    /**
     * Retrieves the current tickets relative to the present time.
     */
    internal suspend fun getCurrent(): List<Ticket2> {
        val referenceTimestamp = timeProvider.time
        // Takes only the first emission of the observed query, giving a one-off list rather than a
        // stream.
        return dao.getCurrent(referenceTimestamp).first()
            .map { it.mapToTicket() }
    }

    //endregion

    //region Utilities

    private fun minuteTriggerFlow(): Flow<Long> = flow {
        // The first value is emitted at once, so collectors get results without waiting a minute.
        emit(timeProvider.time)
        // Never completes on its own; it ends only when a collector is cancelled, which
        // flatMapLatest callers rely on to re-query with a fresh timestamp each minute.
        while (true) {
            delay(1.minutes)
            emit(timeProvider.time)
        }
    }.flowOn(coDispatchers.default)

    //endregion
}
