/*
 * Drives a product list screen that walks a category tree. The current root category is emitted
 * into a shared flow, and that flow is combined with the tree from the provider. The result is
 * either the root's subcategories or the whole tree, published as LiveData. pushCategory and
 * goBack keep a path of entered categories and both go through setRootCategory, which saves the
 * root, emits it and rebuilds the headline. Init registers a sync listener that ends loading, and
 * onCleared removes that listener.
 */
package app.buyticket.productlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.callbacks.SecurityPolicy
import app.manifest.dialog.PageActions
import catalog.CatalogNode
import catalog.ProductLeaf
import catalog.containsCategory
import catalog.subCategories
import de.rendavia.mticket.model.product.category_tree.app_models.Category
import de.rendavia.mticket.model.ticket.security.SecurityLevel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import resource.DataResult
import rentero.internal.RenteroLibraryInternal

class ProductListViewModel(
    fillCategoryTreeWithProductsUseCase: ResultProvider,
    private val savedStateHandle: SavedStateHandle,
    private val securityConfig: SecurityPolicy?,
) : ViewModel() {
    private val _headline = MutableLiveData<Headline>()
    val headline: LiveData<Headline> = _headline

    private val _errors = MutableLiveData<DataResult<Throwable>>()
    val errors: LiveData<DataResult<Throwable>> = _errors

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _selectedState = MutableStateFlow(false)
    val selectedState: LiveData<Boolean> = _selectedState.asLiveData()

    /**
     * tryEmit never suspends here; while the buffer is full for a slow collector, a newly emitted
     * root is dropped rather than queued. The latest root is replayed to a new collector.
     */
    private val rootCategoryRepository = MutableSharedFlow<Category?>(replay = 1, extraBufferCapacity = 2, onBufferOverflow = BufferOverflow.DROP_LATEST)

    /**
     * Restored from SavedStateHandle, so the current level can outlive process recreation; null
     * means the top level, where the full tree is shown.
     */
    var rootCategory: Category? = savedStateHandle.get<Category>(ROOT_CATEGORY)
        private set

    /**
     * Stack of entered categories. After goBack, its last element becomes the new root.
     */
    private var categoryPath: ArrayList<Category> = savedStateHandle.get<ArrayList<Category>>(CATEGORY_PATH)
        ?: arrayListOf()

    private val _pendingState = MutableLiveData<Boolean>()
    val pendingState: LiveData<Boolean> = _pendingState

    /**
     * combine emits again whenever either the root or the tree changes, but only once both sides
     * have produced a value. Any upstream error is written to errors, and the flow then completes.
     */
    val categoryFlow: LiveData<List<CatalogNode>> = rootCategoryRepository
        .combine(fillCategoryTreeWithProductsUseCase.provide()) { rootCategory, categories ->
            if(rootCategory != null && containsCategory(categories, rootCategory.identifier)) {
                val sub = subCategories(categories, rootCategory.identifier)
                _selectedState.emit(
                    sub.any {
                        // Example: a leaf with requiresSecureDevice true and isSecurityExempt
                        // false, with securityConfig null, gives null != SECURE, so the selected
                        // state becomes true.
                        it is ProductLeaf &&
                                it.product.requiresSecureDevice && !it.product.isSecurityExempt &&
                                securityConfig
                                    ?.securityLevel != SecurityLevel.SECURE
                    }
                )
                sub
            } else {
                _selectedState.emit(false)
                categories
            }
        }
        .catch { e -> _errors.value = DataResult(e) }
        .asLiveData()

    /**
     * With a root, the title is its name, or empty if the name is null. Without a root, the title
     * is empty and the text_ticketGroup resource is set.
     */
    private fun updateHeadline() {
        (rootCategory
            ?.let { Headline(categoryTitle = it.name ?: "") }
            ?: Headline(categoryTitle = "", headlineResource = R.string.text_ticketGroup))
            .let(_headline::setValue)
    }

    data class Headline(val categoryTitle: String, val headlineResource: Int = 0)


    /**
     * The path is saved before the root changes, so both saved entries agree once setRootCategory
     * has run.
     */
    fun pushCategory(category: Category) {
        categoryPath.add(category)
        savedStateHandle[CATEGORY_PATH] = categoryPath
        setRootCategory(category)
    }

    fun showLoading() {
        _loading.value = true
    }

    /**
     * Assigned through also before addSyncListener receives the object; onCleared needs it to
     * unregister the same instance.
     */
    private lateinit var syncListener: PageActions

    init {
        RenteroLibraryInternal.addSyncListener(
            object : PageActions {
                override fun refresh() {
                    // Both callbacks only end the loading indicator.
                    _loading.value = false
                }

                override fun clearSelection() {
                    _loading.value = false
                }
            }.also { syncListener = it }
        )

        // Seeds the shared flow with the restored root, so combine can emit on first collection.
        rootCategoryRepository.tryEmit(rootCategory)

        updateHeadline()
    }

    override fun onCleared() {
        RenteroLibraryInternal.removeSyncListener(syncListener)
    }

    /**
     * Example: a path of [A, B] drops B, sets root A and returns true. A path of [A] sets root
     * null and returns true. An empty path sets root null and returns false, leaving back handling
     * to the caller.
     */
    fun goBack(): Boolean {
        return if(categoryPath.isNotEmpty()) {
            categoryPath.removeAt(categoryPath.lastIndex)
            setRootCategory(categoryPath.lastOrNull())
            true
        } else {
            setRootCategory(null)
            false
        }
    }

    fun clearPending() {
        // postValue allows calls from any thread.
        _pendingState.postValue(false)
    }

    fun setRootCategory(cat: Category?) {
        rootCategory = cat
        savedStateHandle[ROOT_CATEGORY] = rootCategory
        rootCategoryRepository.tryEmit(rootCategory)
        updateHeadline()
    }

    companion object {
        const val ROOT_CATEGORY = "ROOT_CATEGORY"
        const val CATEGORY_PATH = "CATEGORY_PATH"
    }
}
