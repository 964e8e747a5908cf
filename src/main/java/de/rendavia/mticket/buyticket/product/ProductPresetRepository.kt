/*
 * The contract for product preset storage: blocking lookups by identifier or of all presets, plus
 * suspending bulk insert and delete that are marked for worker threads.
 */
package de.rendavia.mticket.buyticket.product

import androidx.annotation.WorkerThread
import de.rendavia.mticket.model.product.ProductPreset

interface ProductPresetRepository {
    fun getBlocking(identifier: String): ProductPreset?

    fun getAllBlocking(): List<ProductPreset>

    @WorkerThread
    suspend fun insertAll(cyviLin: List<ProductPreset>)

    @WorkerThread
    suspend fun deleteAll()
}
