/*
 * Joins stored credits with their products and the category manifest into a list of display
 * elements, and reports upstream failures through a separate error flow. Each new credit list
 * starts a product lookup for its identifiers and cancels any lookup still pending for an older
 * list. The paired result is combined with the latest categories and matched per credit by product
 * identifier.
 */
package app.ticket.credit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.promotion.Promotion
import app.sync2.ManifestSource
import category.containsProduct
import credit.storage.CreditRepository2
import de.rendavia.mticket.buyticket.product.ProductData
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import resource.DataResult
import v2.y_2
import v2.x_2

/**
 * Only the product repository is kept as a property; the other dependencies are used just while
 * the flows below are built.
 */
internal class CreditListViewModel(
    creditRepository: CreditRepository2,
    private val productRepository: ProductData,
    categoryRepository: ManifestSource,
    workManager: y_2,
) : ViewModel() {

    /**
     * Starts empty and is written only by the catch in creditList, so it holds the most recent
     * failure.
     */
    private val errorState = MutableStateFlow<DataResult<Throwable>>(DataResult.empty())
    val errors: Flow<DataResult<Throwable>> = errorState

    /**
     * Keeps a credit list together with the products fetched for that same list, so combine never
     * pairs credits with products from an earlier lookup.
     */
    private data class CreditProductPair(
        val creditInfos: List<Promotion>,
        val products: List<BaseProduct>,
    )

    // True while a ticket download or ticket sync job is queued or running.
    val loading: Flow<Boolean> = combine(
        workManager.a(TicketDownloadWorker::class.java.name).asFlow(),
        workManager.a(TicketSyncWorker::class.java.name).asFlow(),
    ) { workInfoList, workInfoList2 ->
        (workInfoList + workInfoList2).any { workInfo ->
            workInfo.c().let { state ->
                state == x_2.b_2.RUNNING ||
                    state == x_2.b_2.ENQUEUED
            }
        }
    }

    /**
     * Collection starts when the view model is created and shows an empty list until both sources
     * have emitted. After an error is caught the flow completes, so the list keeps its last value.
     */
    val creditList: StateFlow<List<CreditListElement>> = combine(
        creditRepository.loadCredits()
            .flatMapLatest { creditInfos ->
                productRepository.getProducts(creditInfos.map { it.productIdentifier })
                    .mapLatest { products ->
                        CreditProductPair(
                            creditInfos = creditInfos,
                            products = products,
                        )
                    }
            },
        categoryRepository.loadProducts(),
    ) { (credits, products), categories ->
        credits.map { credit ->
            products.find { product ->
                product.identifier == credit.productIdentifier
            }.let { product ->
                val inCategory = product?.let { prod ->
                    categories.containsProduct(prod.identifier)
                } ?: false
                // A credit whose product is not found gets a null product and a false category
                // flag.
                CreditListElement(
                    credit = credit,
                    product = product,
                    containsValidonCategory = inCategory,
                )
            }
        }
    }.catch { error ->
        errorState.value = DataResult(error)
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        emptyList(),
    )
}
