/*
 * Loads season-ticket products from StorableProductRepository and exposes them as a category tree
 * filtered by sale date. loadStorableProducts, also run from init, sets loading, stores the
 * response, publishes any thrown Throwable as an Event in error, and always resets loading in
 * finally. categoryFlow turns each stored response into tree nodes merged with its products, then
 * filters them against the current network time.
 */
package de.rendavia.mticket.fragment.seasonticketmanagement

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobileservice.product.dto.ProductResponseDto
import de.rendavia.mobility.core.utils.Event
import de.rendavia.mticket.buyticket.category.toModel
import de.rendavia.mticket.common.NetworkTimeUtils
import de.rendavia.mticket.model.product.category_tree.CategoryTreeHelper
import de.rendavia.mticket.model.product.category_tree.TreeNode
import de.rendavia.mticket.peer.product.StorableProductRepository
import de.rendavia.mticket.peer.product.toBaseProduct
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class SeasonTicketListViewModel @Inject constructor(
    private val storableProductRepository: StorableProductRepository,
    internal val networkTimeUtils: NetworkTimeUtils
) : ViewModel() {

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> get() = _loading

    /**
     * Starts as an already handled Event, so collectors see no error before the first failure.
     */
    private val _error = MutableStateFlow<Event<Throwable>>(Event.handled())
    val error: StateFlow<Event<Throwable>> get() = _error

    /**
     * Null until a load succeeds; the mapping then passes empty node and product lists to
     * CategoryTreeHelper.
     */
    private val _storableProductsResponse = MutableStateFlow<ProductResponseDto?>(null)
    val categoryFlow: Flow<List<TreeNode>> = _storableProductsResponse.map {
        val treeNodes = it?.categoryTree?.map { it.toModel() } ?: emptyList()
        val products = it?.products?.map { it.toBaseProduct() } ?: emptyList()
        CategoryTreeHelper.updateCategoryTree(treeNodes, products)
    }.map {
        // Network time is read for each emission as it passes this map, so the filter uses the
        // time of that emission.
        CategoryTreeHelper.filterProductsBySaleDate(
            it,
            networkTimeUtils.getCurrentCalendar().timeInMillis
        )
    }

    // Runs after the state flows above are initialized, as the launch may execute immediately.
    init {
        loadStorableProducts()
    }

    fun loadStorableProducts() {
        viewModelScope.launch {
            _loading.value = true
            try {
                // A failed load leaves the previous response in place, so categoryFlow keeps
                // showing the last loaded tree.
                _storableProductsResponse.value =
                    storableProductRepository.getSeasonTicketFromStorableProducts()
            } catch (e: Throwable) {
                _error.value = Event(e)
            } finally {
                _loading.value = false
            }
        }
    }
}
