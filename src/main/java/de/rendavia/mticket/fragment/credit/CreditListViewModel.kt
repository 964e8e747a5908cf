/*
 * Builds the state for a credit list screen by joining stored credit infos with their products and
 * with the category list. It also derives a loading flag from two unique work chains and offers an
 * error event stream that the credit pipeline fills when it fails.
 */
package de.rendavia.mticket.fragment.credit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager

import de.rendavia.mobility.core.utils.Event
import de.rendavia.mticket.buyticket.category.CategoryRepository
import de.rendavia.mticket.buyticket.credit.CreditRepository
import de.rendavia.mticket.buyticket.product.ProductRepository
import de.rendavia.mticket.model.credit.CreditInfo
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.category_tree.CategoryTreeHelper
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker

import javax.inject.Inject

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn

class CreditListViewModel @Inject constructor(
    creditRepository: CreditRepository,
    private val productRepository: ProductRepository,
    categoryRepository: CategoryRepository,
    workManager: WorkManager
) : ViewModel() {

    /**
     * Starts as an already-handled event, so collectors see no error until the credit pipeline
     * fails.
     */
    private val _error = MutableStateFlow(Event.handled<Throwable>())

    /**
     * Collected eagerly in viewModelScope from construction and starts as an empty list. After a
     * failure, catch ends the flow, so the list keeps its last value.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val creditList: StateFlow<List<CreditListElement>> =
        creditRepository.getCreditInfos()
            .flatMapLatest { creditInfos ->
                val productIds = creditInfos.map { it.productIdentifier }
                // flatMapLatest cancels the previous product query whenever the credit infos
                // change, so each pair holds products for the current credits.
                productRepository.getProductListByIdentifierListAsFlow(productIds)
                    .mapLatest { CreditProductPair(creditInfos, it) }
            }
            .combine(categoryRepository.getCategoryList()) { (creditInfos, products), categories ->
                creditInfos.map { credit ->
                    val product = products.firstOrNull { it.productIdentifier == credit.productIdentifier }
                    // If no product matches the identifier, the element gets a null product and
                    // false. The flag is true only when the category tree contains that product.
                    CreditListElement(credit, product, product?.let { CategoryTreeHelper.hasProduct(categories, it.productIdentifier) } ?: false)
                }
            }
            .catch { error -> _error.value = Event(error) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * True while any work under either unique name is RUNNING or ENQUEUED. No work, or only
     * finished work, gives false.
     */
    val loading: Flow<Boolean> = combine(
        workManager.getWorkInfosForUniqueWorkLiveData(TicketDownloadWorker::class.java.name).asFlow(),
        workManager.getWorkInfosForUniqueWorkLiveData(TicketSyncWorker::class.java.name).asFlow()
    ) { workInfos, syncWorkInfos ->
        listOf(workInfos, syncWorkInfos).any { workInfoList ->
            workInfoList.any { workInfo ->
                workInfo.state == WorkInfo.State.RUNNING || workInfo.state == WorkInfo.State.ENQUEUED
            }
        }
    }

    /**
     * Exposes the mutable flow under a read-only type.
     */
    val error: Flow<Event<Throwable>> = _error

    /**
     * Carries credits and products together from flatMapLatest into combine, where the pair is
     * destructured.
     */
    private data class CreditProductPair(
        val creditInfos: List<CreditInfo>,
        val products: List<BaseProduct>
    )
}
