/*
 * ViewModel for a season-ticket management screen that lists the user's season tickets, each with
 * a product description. The ticket flow from the repository is combined with the repository's
 * products plus storable products fetched once at creation. Tickets whose product is in neither
 * source are dropped. Loading and failures are published as flows; edit and delete run in
 * viewModelScope, and any exception they throw lands in the error flow.
 */
package de.rendavia.mticket.fragment.seasonticketmanagement

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobileservice.product.dto.ProductResponseDto
import de.rendavia.mobility.core.utils.Event
import de.rendavia.mticket.buyticket.product.ProductRepository
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.ProductDescriptionAssembler
import de.rendavia.mticket.model.seasonticket.SeasonTicket
import de.rendavia.mticket.peer.product.StorableProductRepository
import de.rendavia.mticket.peer.product.toBaseProduct
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine

class SeasonTicketManagementViewModel @Inject constructor(
    private val seasonTicketRepository: SeasonTicketRepository,
    productRepository: ProductRepository,
    private val storableProductRepository: StorableProductRepository,
    private val descriptionAssembler: ProductDescriptionAssembler,
    private val coDispatchers: CoDispatchers,
) : ViewModel() {

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _error = MutableStateFlow<Event<Throwable>>(Event.handled())
    val error: Flow<Event<Throwable>> = _error

    private val seasonTicketList = seasonTicketRepository.seasonTicketFlow()
    val productList: Flow<List<BaseProduct>> = productRepository.getAllProductsAsFlow()
    private val _storableProduct = MutableStateFlow<ProductResponseDto?>(null)

    /**
     * Storable products are appended after the repository's products, e.g. 3 repository products
     * plus 2 storable ones give 5. While _storableProduct is still null, only productList counts.
     */
    private val allProducts: Flow<List<BaseProduct>> =
        _storableProduct.combine(productList) { responseBody, products ->
            products + (responseBody?.products?.map { it.toBaseProduct() }.orEmpty())
        }

    /**
     * A ticket whose config.productIdentifier matches no product is hidden, not shown without a
     * description.
     */
    val seasonTicketsWithDescription = seasonTicketList.combine(allProducts)
    { listSeasonTickets, products ->
            listSeasonTickets
                .filter { it.config.productIdentifier in products.map { it.productIdentifier } }
                .map { ticket ->
                    ticket.apply {
                        // apply sets description on the ticket objects that came from
                        // seasonTicketList and returns those same instances, so the ticket objects
                        // themselves are changed.
                        description = descriptionAssembler.getDescription(ticket.config, products)
                    }
                }
        }

    /**
     * The remote sync runs in its own coroutine, so the storable-product load starts without
     * waiting for it.
     */
    init {
        viewModelScope.launch {
            seasonTicketRepository.syncRemoteSeasonTickets()
        }
        loadStorableProducts()
    }

    private fun loadStorableProducts() {
        viewModelScope.launch {
            try {
                _loading.value = true
                val storableProducts = storableProductRepository.getSeasonTicketFromStorableProducts()
                // A null result keeps the previous value, so the list then stays limited to
                // productList.
                if (storableProducts != null) {
                    _storableProduct.value = storableProducts
                }
            } catch (ex: Throwable) {
                _error.value = Event(ex)
            } finally {
                // Runs on success and on failure, so loading never stays true after the call ends.
                _loading.value = false
            }
        }
    }

    fun loadEditSeasonTicketBundle(seasonTicket: SeasonTicket, callback: EditSeasonTicketCallback) {
        viewModelScope.launch {
            try {
                val storableProducts =
                    storableProductRepository.getProduct(seasonTicket.config.productIdentifier)
                // When no product is found, the callback is not called and no error is posted.
                if (storableProducts != null) {
                    val bundle = Bundle()
                    // The casts throw ClassCastException if the objects are not Parcelable; the
                    // catch below routes that to the error flow.
                    bundle.putParcelable(StorableProductFragment.ARG_PRODUCT, storableProducts as Parcelable)
                    bundle.putParcelable(
                        StorableProductFragment.ARG_SEASON_TICKET_CONFIG,
                        seasonTicket.config as Parcelable,
                    )
                    bundle.putString(StorableProductFragment.ARG_GUID, seasonTicket.guid)
                    // The callback is invoked on the main dispatcher, so the receiver can work
                    // with UI objects.
                    withContext(coDispatchers.main) {
                        callback.onEditSeasonTicketBundle(bundle)
                    }
                }
            } catch (ex: Throwable) {
                _error.value = Event(ex)
            }
        }

    }

    /**
     * Failures from the repository are not rethrown; they appear only as an Event in the error
     * flow.
     */
    fun deleteSeasonTicket(nameSeasonTicket: String, guid: String) {
        viewModelScope.launch {
            try {
                seasonTicketRepository.delete(nameSeasonTicket, guid)
            } catch (ex: Throwable) {
                _error.value = Event(ex)
            }
        }
    }
}
