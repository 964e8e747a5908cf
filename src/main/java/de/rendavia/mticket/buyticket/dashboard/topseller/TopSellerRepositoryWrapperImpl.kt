package de.rendavia.mticket.buyticket.dashboard.topseller

import android.content.Context
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.model.product.BasePersonalTopSeller
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Fields are injected from the main component in init, so they are ready before any method runs.
 */
class TopSellerRepositoryWrapperImpl(context: Context) : TopSellerRepositoryWrapper {

    @Inject
    lateinit var topSellerRepository: TopSellerRepository

    @Inject
    lateinit var coDispatchers: CoDispatchers

    init {
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    override fun deleteAll() {
        // Fire-and-forget on a new scope: the call returns before the delete finishes and nothing
        // can cancel it.
        CoroutineScope(coDispatchers.io).launch {
            topSellerRepository.deleteAll()
        }
    }

    override fun insertAll(list: List<BasePersonalTopSeller>) {
        // Same as deleteAll, so an insert issued right after deleteAll is not guaranteed to run
        // after it.
        CoroutineScope(coDispatchers.io).launch {
            topSellerRepository.insertAll(list)
        }
    }
}
