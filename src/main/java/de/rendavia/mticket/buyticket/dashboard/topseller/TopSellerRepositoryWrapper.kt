/*
 * Declares non-suspending insertAll and deleteAll, matching the write operations of
 * TopSellerRepository.
 */
package de.rendavia.mticket.buyticket.dashboard.topseller

import de.rendavia.mticket.model.product.BasePersonalTopSeller

interface TopSellerRepositoryWrapper {

    fun insertAll(list: List<BasePersonalTopSeller>)

    fun deleteAll()
}
