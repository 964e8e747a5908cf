/*
 * Checks that clearing the ViewModelStore that holds ProductListViewModel takes the view model's
 * product sync listener off RenteroLibraryInternal. The view model is built through a
 * ViewModelProvider with a hand-made factory. Clearing that store then runs the view model's
 * onCleared.
 */
package de.rendavia.mticket.buyticket.productlist

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.mdv.companion.MainActivity
import de.rendavia.mticket.internal.RenteroLibraryInternal
import de.rendavia.mticket.model.product.category_tree.TreeNode
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductListViewModelTest {

    @Test
    fun aClearedViewModelNoLongerListensToProductSyncs() {
        // the host's start initialises the library
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Use-case stub whose empty flow gives the view model no category tree.
        val tree = object : FillCategoryTreeWithProductsUseCase {
            override fun getFilledCategoryTree() = emptyFlow<List<TreeNode>>()
        }
        val store = ViewModelStore()
        val viewModel = ViewModelProvider(store, object : ViewModelProvider.Factory {
            // The cast is unchecked because the factory returns this one type for whatever class
            // is requested.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) = ProductListViewModel(tree, SavedStateHandle(), null) as T
        })[ProductListViewModel::class.java]

        // the screen is finished
        store.clear()

        // A false result from the remove is taken to mean the listener is no longer registered.
        assertFalse(RenteroLibraryInternal.removeProductSyncEventListener(viewModel.productSyncListener))
    }
}
