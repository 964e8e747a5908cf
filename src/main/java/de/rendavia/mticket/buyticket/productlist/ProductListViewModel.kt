/*
 * Tracks the user's walk down a product category tree and exposes the current tree level as
 * LiveData. A stack of categories and the current root are kept in SavedStateHandle. Each root
 * change is emitted into a replaying shared flow, which is combined with the filled category tree
 * to build the visible list. Headline, syncing flag and errors are published as separate LiveData.
 * A product sync listener added in init and removed in onCleared clears the syncing flag.
 */
package de.rendavia.mticket.buyticket.productlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

import de.rendavia.mobility.core.utils.Event
import de.rendavia.mticket.RenteroLibraryProductSyncEventListener
import de.rendavia.mticket.internal.RenteroLibraryInternal
import de.rendavia.mticket.model.product.category_tree.CategoryTreeHelper
import de.rendavia.mticket.model.product.category_tree.ProductTreeNode
import de.rendavia.mticket.model.product.category_tree.TreeNode
import de.rendavia.mticket.model.product.category_tree.app_models.Category
import de.rendavia.mticket.model.ticket.security.SecurityLevel
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider
import de.rendavia.mticket.viewmodels.SavedStateViewModelFactory
import de.rentero.mobile.android.R

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine

/**
 * Provides the product category tree below the currently selected root category.
 */
class ProductListViewModel @AssistedInject constructor(
        fillCategoryTreeWithProductsUseCase: FillCategoryTreeWithProductsUseCase,
        @Assisted private val savedStateHandle: SavedStateHandle,
        private var ticketSecurityProvider: TicketSecurityProvider?
) : ViewModel() {

    private val _headline = MutableLiveData<Headline>()
    private val _error = MutableLiveData<Event<Throwable>>()
    private val _syncing = MutableLiveData<Boolean>()
    // Replays the current root category to new collectors
    private val trigger = MutableSharedFlow<Category?>(
            replay = 1,
            extraBufferCapacity = 0,
            onBufferOverflow = BufferOverflow.DROP_LATEST // On overflow the newly emitted category is dropped
    )
    /**
     * Falls back to an empty path when nothing was saved; addCategoryToPath then mutates this same
     * list in place.
     */
    private var categoryPath = savedStateHandle.get<ArrayList<Category>>(CATEGORY_PATH_KEY) ?: arrayListOf()
    private val _isItemAnimationReversed = MutableLiveData<Boolean>()
    val isItemAnimationReversed: LiveData<Boolean> = _isItemAnimationReversed
    private var rootCategory: Category? = savedStateHandle.get(ROOT_CATEGORY_KEY)

    /**
     * combine emits only after both the trigger and the tree have produced a value, then again
     * whenever either changes; the emit in init supplies the first trigger value.
     */
    private val _categoryFlow = trigger.combine(fillCategoryTreeWithProductsUseCase.getFilledCategoryTree()) { category: Category?, categoryTree: List<TreeNode> ->
        // Only return the tree level below the category when it is set.
        if (category != null && CategoryTreeHelper.hasCategory(categoryTree, category.identifier)) {
            CategoryTreeHelper.getTreeLevel(categoryTree, category.identifier).filter { node ->

                // Explicitly check for Secured tickets and filter unwanted entries from list
                val isProduct = node is ProductTreeNode
                val isSecuredProduct = isProduct && node.baseProduct.isTicketSecurityEnabled
                val isSecuredFallback = isProduct && node.baseProduct.isTicketSecurityFallback
                // Only products with security enabled and no fallback are checked, and they stay
                // only when the provider reports SECURE; a null provider hides them. Non-products
                // and fallback products are always kept.
                val isSecured = if (isSecuredProduct && !isSecuredFallback) (ticketSecurityProvider?.securityLevel == SecurityLevel.SECURE) else true

                isSecured
            }
        } else {
            categoryTree
        }
    }.catch {
        // After an upstream error the combined flow completes, so the list stops updating and the
        // error is posted once.
        _error.postValue(Event(it))
    }.asLiveData()

    /**
     * Stores the category path in the saved state.
     */
    private fun setCategoryPath(value: ArrayList<Category>) {
        categoryPath = value
        savedStateHandle.set(CATEGORY_PATH_KEY, value)
    }

    fun reverseItemAnimation(reverse: Boolean) {
        _isItemAnimationReversed.value = reverse
    }

    fun setRootCategory(value: Category?) {
        rootCategory = value
        savedStateHandle.set(ROOT_CATEGORY_KEY, value)
        // tryEmit does not suspend; the value becomes the replayed root for current and later
        // collectors.
        trigger.tryEmit(value)
        updateHeadline()
    }

    /**
     * Checks category path to focus on the previous category.
     * @return false if the category path was already empty, true otherwise
     */
    fun removeFromCategoryPath(): Boolean {
        // An empty path means the top level is already shown: the root is reset to null and false
        // lets the caller handle back navigation itself.
        if (categoryPath.isEmpty()) {
            setRootCategory(null)
            return false
        }
        // Example: path [A, B] becomes [A] and the root becomes A; path [A] becomes empty, the
        // root becomes null, and the result is still true.
        categoryPath.removeLast()
        setRootCategory(if (categoryPath.isEmpty()) null else categoryPath.last())
        return true
    }

    fun addCategoryToPath(category: Category) {
        categoryPath.add(category)
        // Stores the same list object that is mutated above, so later in-place changes share this
        // reference.
        savedStateHandle.set(CATEGORY_PATH_KEY, categoryPath)
        setRootCategory(category)
    }

    private fun updateHeadline() {
        rootCategory.run {
            if (this == null) {
                // Without a root, the headline uses a fixed string resource and an empty title;
                // with a root, it uses the category name, or "" when the name is null, and
                // resource 0.
                _headline.postValue(Headline(headlineResource = R.string.eos_ms_headline_tickets))
            } else {
                _headline.postValue(Headline(categoryTitle = name ?: "", headlineResource = 0))
            }
        }

    }

    /**
     * postValue lets the sync listener callbacks set the flag from any thread.
     */
    fun isSyncing(value: Boolean){
        _syncing.postValue(value)
    }
    val productSyncListener = object :
        RenteroLibraryProductSyncEventListener {

        override fun onProductSyncFinished() {
            isSyncing(false)
        }

        override fun onProductSyncFailed(code: Int) {
            isSyncing(false)
        }
    }

    /**
     * The listener is registered for the ViewModel's whole lifetime and removed in onCleared; the
     * replayed root from saved state restores the list after process recreation.
     */
    init {
        RenteroLibraryInternal.addProductSyncEventListener(productSyncListener)

        // Replays the root restored from saved state so the category list is rebuilt after
        // recreation.
        trigger.tryEmit(rootCategory)
        updateHeadline()
    }

    override fun onCleared() {
        // Removing the listener stops the library from calling into a cleared ViewModel.
        RenteroLibraryInternal.removeProductSyncEventListener(productSyncListener)
    }

    fun getSyncing(): LiveData<Boolean> = _syncing
    fun getCategoryFlow(): LiveData<List<TreeNode>> = _categoryFlow
    fun getError(): LiveData<Event<Throwable>> = _error
    fun getHeadline(): LiveData<Headline> = _headline
    fun getRootCategory(): Category? = rootCategory

    internal companion object {
        private const val ROOT_CATEGORY_KEY = "ROOT_CATEGORY"
        private const val CATEGORY_PATH_KEY = "CATEGORY_PATH"
    }

    @AssistedFactory
    interface Factory : SavedStateViewModelFactory<ProductListViewModel>

    data class Headline(val categoryTitle: String = "", val headlineResource: Int)
}
