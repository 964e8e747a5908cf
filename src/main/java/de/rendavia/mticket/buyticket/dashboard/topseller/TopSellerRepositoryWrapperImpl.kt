package de.rendavia.mticket.buyticket.dashboard.topseller

import android.content.Context
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.model.product.BasePersonalTopSeller
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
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

    /**
     * The last delete started here, which a later insert waits for.
     */
    private var pendingDelete: Job? = null

    override fun deleteAll() {
        // Fire-and-forget on a new scope: the call returns before the delete finishes and nothing
        // can cancel it.
        pendingDelete = CoroutineScope(coDispatchers.io).launch {
            topSellerRepository.deleteAll()
        }
    }

    override fun insertAll(list: List<BasePersonalTopSeller>) {
        // Same as deleteAll, but it first waits for a delete issued before it, so that delete
        // cannot wipe the inserted list.
        val delete = pendingDelete
        CoroutineScope(coDispatchers.io).launch {
            delete?.join()
            topSellerRepository.insertAll(list)
        }
    }
}
