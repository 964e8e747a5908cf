package de.rendavia.mticket.peer.ticket

import kotlinx.coroutines.flow.Flow

/**
 * Access to the ticket_meta table as TicketMetaDaoImpl implements it: one-shot reads, observed
 * reads by validity and anonymity, and the writes that replace, update or clear rows.
 * (TicketMetaDao2.kt holds an older form of this interface that no implementation follows.)
 */
interface TicketMetaDao2 {
    suspend fun getAll(): List<TicketMetaEntity>

    suspend fun getByPurchaseIds(purchaseIds: List<String>): List<TicketMetaEntity>

    suspend fun getAllOrderedByPurchase(): List<TicketMetaEntity>

    /**
     * The observe functions return a Flow and are not suspend functions. Collecting them keeps
     * re-emitting; the suspend ones answer once.
     */
    fun observeActiveFrom(from: Long): Flow<List<TicketMetaEntity>>

    fun observeUpcoming(from: Long): Flow<List<TicketMetaEntity>>

    fun observeActiveAfter(validBefore: Long): Flow<List<TicketMetaEntity>>

    /**
     * Emits null while no row has this purchase id.
     */
    fun observeByPurchaseId(purchaseId: String): Flow<TicketMetaEntity?>

    /**
     * Nullable, so callers must handle a purchase id with no row.
     */
    suspend fun getByPurchaseId(purchaseId: String): TicketMetaEntity?

    suspend fun getActiveUntilInDevice(validBefore: Long, deviceIdentifier: String): Long?

    suspend fun getActiveWithFromInDevice(validBefore: Long, deviceIdentifier: String): Long?

    fun observeExpired(validBefore: Long): Flow<List<TicketMetaEntity>>

    fun observeAnonymousExpired(validBefore: Long): Flow<List<TicketMetaEntity>>

    fun observeAnonymous(): Flow<List<TicketMetaEntity>>

    fun observeAnonymousActive(validBefore: Long): Flow<List<TicketMetaEntity>>

    suspend fun updateMeta(meta: TicketMetaEntity)

    suspend fun updateTicketSecurity(purchaseId: String, isDownloading: Boolean, hasTemplate: Boolean, hasDownloadError: Boolean)

    /**
     * Unlike deleteAll, this returns an Int to the caller.
     */
    suspend fun deleteByPurchaseIds(purchaseIds: ArrayList<String>): Int

    suspend fun saveAll(ticketMetaEntities: ArrayList<TicketMetaEntity>)

    suspend fun clearAll()

    suspend fun deleteAll()

    suspend fun getValidBetween(validAfter: Long, validBefore: Long): List<TicketMetaEntity>
}
