/*
 * Shows a pull-to-refresh list of storable products for season ticket management, fed by
 * SeasonTicketListViewModel. onAttach injects the view model factory before the view model is
 * first read. onCreate starts collectors that push category levels into the adapter, loading state
 * into the refresh spinner and one-shot errors into a dialog. onCreateView builds the adapter and
 * refresh layout those collectors write to. Pulling down asks the view model to reload, and
 * product clicks go to ProductClickedHandler.
 */
package de.rendavia.mticket.fragment.seasonticketmanagement

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.rendavia.mticket.BaseFragment
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.buyticket.product.ProductClickedHandler
import de.rendavia.mticket.buyticket.productlist.CategoryLevelUpdateCallback
import de.rendavia.mticket.buyticket.productlist.ProductClickCallback
import de.rendavia.mticket.buyticket.productlist.ProductListRecyclerViewAdapter
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.dialog.CustomErrorDialog
import de.rendavia.mticket.helper.EosViewUtils
import de.rendavia.mticket.model.product.category_tree.ProductTreeNode
import de.rendavia.mticket.model.product.category_tree.app_models.Category
import de.rendavia.mticket.view.DividerItemDecoration
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory
import de.rentero.mobile.android.R

import javax.inject.Inject

import kotlinx.coroutines.launch

class SeasonTicketListFragment : BaseFragment(), CategoryLevelUpdateCallback, SwipeRefreshLayout.OnRefreshListener, ProductClickCallback {
    private lateinit var recyclerView: RecyclerView
    lateinit var recyclerAdapter: ProductListRecyclerViewAdapter
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    @Inject
    lateinit var viewModelFactoryProvider: MobileShopViewModelFactory

    /**
     * The delegate creates the view model lazily on first access, reading viewModelFactoryProvider
     * at that moment, so nothing may touch viewModel before onAttach has run the injection.
     */
    val viewModel : SeasonTicketListViewModel by viewModels {viewModelFactoryProvider}

    override fun onAttach(context: Context) {
        // Fills viewModelFactoryProvider; it must run before the first access to viewModel, or the
        // lateinit factory throws.
        MainComponentLocator.getMainComponent(context).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

      lifecycleScope.launch {
            // The three collectors run only while the fragment is at least STARTED. They are
            // cancelled when it drops below that state and relaunched when it returns. Because
            // STARTED comes after onCreateView, the lateinit recyclerAdapter and
            // swipeRefreshLayout are already set when the collectors first write to them.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.categoryFlow.collect {
                        recyclerAdapter.setCategoryTreeLevel(it)
                    }
                }
                launch {
                    viewModel.loading.collect {
                        swipeRefreshLayout.isRefreshing = it
                    }
                }
                launch {
                    viewModel.error.collect {
                        // The error dialog is shown only when it.getOnce() is true, and takeValue()
                        // supplies the message it carries.
                        if(it.getOnce()) {
                            CustomErrorDialog.build(requireContext(), it.takeValue()!!).show()
                        }
                    }
                }

            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.eos_ms_fragment_season_ticket_list, container, false)

        swipeRefreshLayout = view.findViewById(R.id.rentero_swipe_to_refresh_season_list)
        // The pull gesture calls back into onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setColorSchemeColors(EosViewUtils.getThemeColor(
                context,
                R.attr.eosUiColorPrimary))

        recyclerView = view.findViewById(R.id.listView)

        // Add the listing divider
        val decoration = DividerItemDecoration(
                requireContext(),
                R.drawable.eos_ms_rentero_listview_divider
        )
        recyclerView.addItemDecoration(decoration)

        // The fragment itself is passed as both callbacks the adapter takes, so clicks and
        // category level updates come back to the methods below.
        recyclerAdapter = ProductListRecyclerViewAdapter(this, this)
        recyclerView.adapter = recyclerAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        return view
    }

    override fun onRefresh() {
        // The spinner is not stopped here; it follows viewModel.loading through the collector
        // started in onCreate.
        viewModel.loadStorableProducts()
    }

    /**
     * Clicks are forwarded only while the fragment is attached to a RenteroActivity; with no
     * activity the click is dropped.
     */
    override fun onProductClicked(node: ProductTreeNode) {
        (activity as RenteroActivity?)?.let { activity ->
            ProductClickedHandler.onProductClicked(node, activity, getString(
                R.string.eos_ms_rentero_tracking_product_list_listitem_product))
        }
    }

    override fun setupNavigation() {
        // Hides the navigation bar and its divider and sets this screen's headline.
        navigationController.hide()
        navigationController.hideDivider()
        navigationController.setHeadline(R.string.eos_ms_headline_season_ticket_management_add)
    }

    override fun isAuthenticationRequired() = false

    /**
     * Category level updates from the adapter are ignored; the shown level is driven only by
     * viewModel.categoryFlow.
     */
    override fun updateCategoryLevel(category: Category?, isProduct: Boolean) {
      //Not needed
    }

}
