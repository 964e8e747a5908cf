/*
 * Converts between CreditInfo models and Room rows. Reads map each list the DAO emits into models.
 * Writes map models to entities before calling the DAO. The blocking variants wrap the suspend
 * calls in runBlocking for callers outside coroutines.
 */
package de.rendavia.mticket.buyticket.credit

import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.model.credit.CreditInfo
import de.rendavia.mticket.model.credit.CreditInfoEntity
import de.rendavia.mticket.model.product.ProductIdentifier
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import javax.inject.Inject

class CreditRepositoryImpl @Inject constructor(
    private val creditInfoDao: CreditInfoDao
) : CreditRepository {

    override fun getCreditInfos(): Flow<List<CreditInfo>> {
        // Every list the DAO emits is converted entity by entity.
        return creditInfoDao.getAll().map { entities ->
            entities.map { toModel(it) }
        }
    }

    override suspend fun insertAll(creditInfos: List<CreditInfo>) {
        val entities = creditInfos.map { toEntity(it) }
        creditInfoDao.insertAll(entities)
    }

    @Throws(InterruptedException::class)
    override fun insertAllBlocking(creditInfos: List<CreditInfo>) {
        // Blocks the calling thread until the suspend insert finishes; interrupting that wait
        // surfaces as InterruptedException.
        runBlocking {
            insertAll(creditInfos)
        }
    }

    override suspend fun deleteAll() {
        creditInfoDao.deleteAll()
    }

    @Throws(InterruptedException::class)
    override fun deleteAllBlocking() {
        runBlocking {
            creditInfoDao.deleteAll()
        }
    }

    private fun toEntity(info: CreditInfo): CreditInfoEntity {
        return CreditInfoEntity(
            id = info.databaseId,
            productIdentifier = info.productIdentifier.serializedJsonString,
            name = info.name,
            description = info.description,
            creditText = info.creditText
        )
    }

    private fun toModel(entity: CreditInfoEntity): CreditInfo {
        return CreditInfo(
            entity.id,
            GsonUtils.getGson().fromJson(entity.productIdentifier, ProductIdentifier::class.java),
            entity.name,
            entity.description,
            entity.creditText
        )
    }
}
