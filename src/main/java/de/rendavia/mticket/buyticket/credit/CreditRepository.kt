/*
 * Contract for stored credit information: a Flow for reading, plus inserts and deletes in both
 * suspending and thread-blocking forms.
 */
package de.rendavia.mticket.buyticket.credit

import de.rendavia.mticket.model.credit.CreditInfo
import kotlinx.coroutines.flow.Flow

interface CreditRepository
{
    fun getCreditInfos(): Flow<List<CreditInfo>>

    suspend fun insertAll(creditInfos: List<CreditInfo>)

    @Throws(InterruptedException::class)
    fun insertAllBlocking(creditInfos: List<CreditInfo>)

    suspend fun deleteAll()

    @Throws(InterruptedException::class)
    fun deleteAllBlocking()
}
