/*
 * Declares the storage operations for base products. A concrete subclass supplies the queries and
 * writes; this class implements only replaceList.
 */
package de.rendavia.mticket.model.product

import kotlinx.coroutines.flow.Flow

abstract class BaseProductDao {

    abstract fun observeAll(): Flow<List<BaseProductEntity>>

    abstract suspend fun findByKey(key: String): BaseProductEntity?

    protected abstract suspend fun insertAll(entities: List<BaseProductEntity>)

    /**
     * Clears first so the stored set ends up equal to list; because insertAll is protected,
     * callers outside subclasses write through this method.
     */
    open suspend fun replaceList(list: ArrayList<BaseProductEntity>) {
        deleteAll()
        insertAll(list)
    }

    abstract suspend fun deleteAll(): Any?

    abstract suspend fun upsertAll(key: ArrayList<String>): Any?

    abstract fun observeList(key: ArrayList<String>): Flow<List<BaseProductEntity>>

    abstract suspend fun findByIdAndType(onDate: Long, ticketMatchingName: String): List<BaseProductEntity>
}
