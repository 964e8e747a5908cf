/*
 * Shows one level of the product category tree in a pull-to-refresh list, with the state held in
 * ProductListViewModel. onCreate builds the view model and, if the arguments carry a category as
 * JSON, makes it the root. onViewCreated then observes the model's categories, headline, errors,
 * sync flag and animation direction, and pushes each one into the adapter, the navigation bar or
 * the footer. A non-product category passed to updateCategoryLevel extends the model's category
 * path, and a back press shortens it. A clicked product goes to ProductClickedHandler, and pulling
 * the list marks the model as syncing and starts a manifest sync.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.rendavia.mobility.core.utils.Event;
import de.rendavia.mticket.BaseMessageFragment;
import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.product.ProductClickedHandler;
import de.rendavia.mticket.buyticket.brilavo.BrilaVoFragment;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.ServiceUtils;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.helper.EosViewUtils;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.model.product.category_tree.ProductTreeNode;
import de.rendavia.mticket.model.product.category_tree.TreeNode;
import de.rendavia.mticket.model.product.category_tree.app_models.Category;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker;
import de.rendavia.mticket.tracking.Tracking;
import de.rendavia.mticket.view.DividerItemDecoration;
import de.rendavia.mticket.viewmodels.MobileShopViewModelSavedStateHandleFactory;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiButton;
import eos.uptrade.ui_components.EosUiText;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class ProductListFragment extends BaseMessageFragment implements CategoryLevelUpdateCallback, RenteroActivity.OnBackPressedListener, ProductClickCallback, SwipeRefreshLayout.OnRefreshListener {

    public final static String TAG = "ProductListFragment";

    private RecyclerView mProdListView;
    private EosUiText mFooterText;
    private SwipeRefreshLayout mSwipeRefreshProdListViewLayout;
    private ProductListRecyclerViewAdapter mProdListAdapter;
    /**
     * Created in onCreate, so every observer and callback below relies on onCreate having run
     * first.
     */
    private ProductListViewModel viewModel;

    /**
     * Set in onAttach, before super.onAttach, so it is already present when onCreate asks it for
     * the view model factory.
     */
    @Inject
    public MobileShopViewModelSavedStateHandleFactory.Factory vmFactoryFactory;

    public ProductListFragment() {
    }

    /**
     * If arguments already exist, the given entries are merged into them, with duplicate keys
     * taking the new value, and the existing bundle is kept; otherwise the given bundle becomes
     * the arguments.
     */
    public ProductListFragment(Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putAll(bundle);
            bundle = arguments;
        }
        setArguments(bundle);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    private void fromDashboard() {
        final Bundle bundle = getArguments();
        // Nothing changes unless the category key is present, so an argument-less fragment keeps
        // whatever root the view model already has.
        if (bundle != null && bundle.containsKey("de.rendavia.mticket.RenteroLibrary.PRODUCT_CATEGORY")) {
            final String categoryJSON = bundle.getString("de.rendavia.mticket.RenteroLibrary.PRODUCT_CATEGORY", "");
            final Category category = GsonUtils.getGson().fromJson(categoryJSON, Category.class);
            viewModel.setRootCategory(category);
            // Entering from a passed-in category animates forward, not as a back step.
            viewModel.reverseItemAnimation(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment; the factory receives the fragment and savedInstanceState.
        viewModel = new ViewModelProvider(
                this,
                vmFactoryFactory.create(this, savedInstanceState)
        ).get(ProductListViewModel.class);
        // Must follow the view model creation because it writes into the model; it runs on every
        // onCreate, so a re-created fragment sets the root from the arguments again.
        fromDashboard();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.eos_ms_fragment_productlist, container, false);
        mSwipeRefreshProdListViewLayout = view.findViewById(R.id.rentero_swipe_to_refresh_product_list_layout);
        mFooterText = view.findViewById(R.id.rentero_list_view_footer);

        // Retrieve RecyclerView from XML
        mProdListView = view.findViewById(R.id.listView);
        mProdListView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), R.drawable.eos_ms_rentero_listview_divider);
        mProdListView.addItemDecoration(dividerItemDecoration);

        // This fragment's onRefresh handles pull-to-refresh.
        mSwipeRefreshProdListViewLayout.setOnRefreshListener(this);

        mSwipeRefreshProdListViewLayout.setColorSchemeColors(
                EosViewUtils.getThemeColor(getContext(), R.attr.eosUiColorPrimary));

        // Create an empty ProductListRecyclerViewAdapter which is filled later on
        mProdListAdapter = new ProductListRecyclerViewAdapter(this, this);

        // Set the adapter to the RecyclerView.
        mProdListView.setAdapter(mProdListAdapter);
        mProdListView.setItemAnimator(new DefaultItemAnimator());

        setVoucherButton(view);

        // Back presses now reach onBackPressed first; updateCategoryLevel unregisters this once a
        // product category is opened.
        mActivity.setLocalOnBackPressedListener(this);
        return view;
    }

    private void setVoucherButton(View view) {
        // The voucher button is made visible only when the backend has the BrilaVo feature and
        // lacks the dashboard feature; otherwise it keeps its layout visibility.
        if (BackendManager.getActiveBackend().hasFeatureBrilaVo() && !BackendManager.getActiveBackend().hasFeatureDashboard()) {
            final EosUiButton brilaVoButton = view.findViewById(R.id.rentero_product_voucher_button);
            brilaVoButton.setVisibility(View.VISIBLE);
            brilaVoButton.setOnClickListener(v -> {
                BrilaVoFragment brilaVoFragment = new BrilaVoFragment();
                brilaVoFragment.initArguments().putString("origin", "direct");
                mActivity.getEosFragmentManager().performFragmentTransaction(brilaVoFragment, "BrilaVoFragment");
            });
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setMenuItems();
        // All observers are bound to the view lifecycle, so they detach with the view and attach
        // again when the view is rebuilt.
        viewModel.getError().observe(getViewLifecycleOwner(), this::showError);
        viewModel.getCategoryFlow().observe(getViewLifecycleOwner(), this::updateListView);
        viewModel.getHeadline().observe(getViewLifecycleOwner(), this::setHeadline);
        viewModel.getSyncing().observe(getViewLifecycleOwner(), this::updateSyncStatus);
        viewModel.isItemAnimationReversed().observe(getViewLifecycleOwner(), this::reverseAnimations);

        // Seeds the footer and spinner from whether the sync worker is running now, instead of
        // waiting for the syncing LiveData to emit.
        updateSyncStatus(ManifestSyncWorker.Companion.isRunning(requireActivity()));
    }

    private void showError(@NonNull Event<Throwable> error) {
        error.once(throwable -> CustomErrorDialog.build(requireContext(), throwable).show());
    }

    private void setHeadline(@NonNull ProductListViewModel.Headline headline) {
        // A nonzero string resource id takes precedence; 0 means none, so the category title is
        // used instead.
        if (headline.getHeadlineResource() != 0) {
            getNavigationController().setHeadline(getString(headline.getHeadlineResource()));
        } else {
            getNavigationController().setHeadline(headline.getCategoryTitle());
        }
    }


    @Override
    public void onAttach(Context context) {
        // Injection happens before super.onAttach so vmFactoryFactory is set before onCreate.
        MainComponentLocator.getMainComponent(context).inject(this);
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracking.getTracker().trackPageEvent(getActivity(), getString(R.string.eos_ms_rentero_tracking_view_product_list));
    }

    @Override
    protected void setupNavigation() {
        getNavigationController().hide();
        getNavigationController().hideDivider();
    }

    private void updateListView(List<TreeNode> list) {
        mProdListAdapter.setCategoryTreeLevel(list);
        mProdListView.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the animation to forward. A product category removes this back listener so the
     * activity handles back from there; any other category is pushed onto the view model's path.
     */
    @Override
    public void updateCategoryLevel(Category category, boolean isProductCategory) {
        reverseAnimations(false);
        if (isProductCategory) {
            mActivity.unsetLocalOnBackPressedListener(this);
        } else {
            viewModel.addCategoryToPath(category);
        }
    }


    /**
     * Switches back to the previous category level.
     *
     * @return false at the root category, otherwise whether a level was removed
     */
    @Override
    public boolean onBackPressed() {
        // The direction is reversed before the checks, so the level shown after a removal animates
        // backwards. At the root it returns false, leaving the back press to the activity.
        reverseAnimations(true);
        if (viewModel.getRootCategory() == null) {
            return false;
        }
        return viewModel.removeFromCategoryPath();
    }

    /**
     * reverseAnimations
     * Update the adapter for the animation direction
     * (towards forward or towards back)
     *
     * @param should boolean
     */
    private void reverseAnimations(boolean should) {
        mProdListAdapter.setReversed(should);
    }

    private void updateSyncStatus(boolean running) {
        // The footer text is rebuilt on every change of sync status, so it reflects a sync that
        // has just finished.
        mFooterText.setText(getUpdatedAtString());
        mSwipeRefreshProdListViewLayout.setRefreshing(running);
    }

    /**
     * Builds the footer text with the date of the last manifest sync.
     *
     * @return String
     */
    private String getUpdatedAtString() {
        Calendar calendar = Calendar.getInstance();
        if (getActivity() == null) {
            return getResources().getString(R.string.eos_ms_rentero_ticket_list_updated_never);
        }

        // Treats the stored sync time as elapsed-realtime and shifts it to wall-clock time by
        // adding the offset currentTimeMillis minus elapsedRealtime; e.g. stored 4,000, now
        // 1,000,000 and elapsed 10,000 give 994,000, which is 6 s ago.
        long lastManifestSync = ServiceUtils.getLastManifestSyncDate(getActivity().getApplicationContext())
                + System.currentTimeMillis() - SystemClock.elapsedRealtime();

        // A negative result falls through to the "never" text.
        if (lastManifestSync >= 0) {
            calendar.setTimeInMillis(lastManifestSync);
            // The format yields day.month.year hours:minutes with a leading space, and needs the
            // calendar once per conversion.
            return getString(R.string.eos_ms_rentero_ticket_list_updated_at,
                    String.format(Locale.getDefault(), " %td.%tm.%tY %tR", calendar, calendar, calendar, calendar));
        } else {
            return getResources().getString(R.string.eos_ms_rentero_ticket_list_updated_never);
        }
    }

    /**
     * onProductClicked
     * Passes the clicked node on to the ProductClickedHandler
     *
     * @param treeElement ProductTreeNode
     */
    @Override
    public void onProductClicked(ProductTreeNode treeElement) {
        // getActivity is null when detached; the click is then dropped.
        RenteroActivity activity = (RenteroActivity) getActivity();
        if (activity != null) {
            ProductClickedHandler.onProductClicked(treeElement, activity, getString(R.string.eos_ms_rentero_tracking_product_list_listitem_product));
        }
    }

    @Override
    public void onRefresh() {
        // Sets the syncing flag at once so the spinner stays on until the sync reports back.
        viewModel.isSyncing(true);
        RenteroLibraryInternal.syncManifest(requireContext(), true, true);
    }

    @NonNull
    @Override
    protected String getInlineMessageType() {
        // Returns an empty type when the dashboard feature exists and "inline_dashboard"
        // otherwise.
        if (BackendManager.getActiveBackend().hasFeatureDashboard()) {
            return "";
        } else {
            return "inline_dashboard";
        }
    }

    private void setMenuItems() {
        // The provider is bound to the view lifecycle at STARTED, so the cart menu is added while
        // the view is started and removed with it.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.eos_ms_product_cart, menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Returns true for every item, reporting each selection as handled.
                return true;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.STARTED);

    }
}
