/*
 * Builds the home dashboard screen: the newest valid ticket or its trip, product categories and
 * products, customer credits, personal top sellers, favourites and feature-gated shortcut buttons.
 * LiveData streams from the view model, observed in onViewCreated, drive most panel updates, while
 * library listener callbacks, registered in onStart and onAttach, react to ticket sync, ticket
 * download, product sync and purchase events. Ticket sync is gated on fields shared across
 * callbacks: whether anonymous tickets exist, whether the session is authenticated, and whether a
 * sync after a purchase was interrupted. Panels start hidden in onCreateView and are shown only
 * once data or a backend feature flag calls for them.
 */
package de.rendavia.mticket.fragment.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.rendavia.mticket.BaseMessageFragment;
import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.RenteroLibrary;
import de.rendavia.mticket.RenteroLibraryProductSyncEventListener;
import de.rendavia.mticket.RenteroLibraryPurchaseEventListener;
import de.rendavia.mticket.RenteroLibraryTicketDownloadEventListener;
import de.rendavia.mticket.RenteroLibraryTicketSyncEventListener2;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.dashboard.AnonymousTicketCallback;
import de.rendavia.mticket.buyticket.dashboard.DashboardViewModel;
import de.rendavia.mticket.buyticket.dashboard.UnexpiredTicketsCallback;
import de.rendavia.mticket.buyticket.favorite.FavoriteListFragment;
import de.rendavia.mticket.buyticket.product.CreditClickedHandler;
import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.ProductClickedHandler;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.buyticket.productlist.ProductListLoadedCallback;
import de.rendavia.mticket.buyticket.brilavo.BrilaVoFragment;
import de.rendavia.mticket.common.FormatUtils;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.ServerTimeOffsetChangedListener;
import de.rendavia.mticket.common.ServiceUtils;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.dialog.CustomInfoDialog;
import de.rendavia.mticket.dialog.CustomProgressDialog;
import de.rendavia.mticket.fragment.receipt.ReceiptFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;
import de.rendavia.mticket.fragment.ticketlist.TicketRowHelper;
import de.rendavia.mticket.fragment.ticketlist.TicketViewHolderCallback;
import de.rendavia.mticket.fragment.ticketlist.TripRowHelper;
import de.rendavia.mticket.fragment.trip.TripFragment;
import de.rendavia.mticket.fragment.web.purchase.BrowserPurchaseFragment;
import de.rendavia.mticket.helper.EosViewUtils;
import de.rendavia.mticket.helper.StringUtils;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.model.credit.CreditInfo;
import de.rendavia.mticket.model.product.BaseFavorite;
import de.rendavia.mticket.model.product.BasePersonalTopSeller;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.product.category_tree.CategoryTreeHelper;
import de.rendavia.mticket.model.product.category_tree.CategoryTreeNode;
import de.rendavia.mticket.model.product.category_tree.ProductTreeNode;
import de.rendavia.mticket.model.product.category_tree.TreeNode;
import de.rendavia.mticket.model.product.category_tree.app_models.Category;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.action.TicketActionExternal;
import de.rendavia.mticket.model.trip.Trip;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.shortcut.ApplicationShortcutHandler;
import de.rendavia.mticket.ticket.ClaimTicketCallback;
import de.rendavia.mticket.ticket.TicketNotifier;
import de.rendavia.mticket.tracking.Tracking;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rendavia.mticket.xixo.XiXoAccessor;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiButton;
import eos.uptrade.ui_components.EosUiEmptyCard;
import eos.uptrade.ui_components.EosUiListItem;
import eos.uptrade.ui_components.EosUiMessageBox;
import eos.uptrade.ui_components.EosUiTicket;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Pair;

/**
 * Acts as its own listener for sync, download, purchase, claim, swipe-refresh and click events, so
 * each callback below runs on this fragment and may touch its views.
 */
public class DashboardFragment extends BaseMessageFragment implements RenteroLibraryTicketSyncEventListener2,
        RenteroLibraryTicketDownloadEventListener, RenteroLibraryProductSyncEventListener,
        RenteroLibraryPurchaseEventListener, ProductListLoadedCallback, SwipeRefreshLayout.OnRefreshListener,
        AnonymousTicketCallback, UnexpiredTicketsCallback, TicketViewHolderCallback, ClaimTicketCallback, View.OnClickListener, ServerTimeOffsetChangedListener {

    public final static String TAG = "DashboardFragment";
    /**
     * Request code handed to the browser purchase fragment through setTargetFragment when the web
     * view product list is opened.
     */
    private static final int REQUEST_BROWSER_PURCHASE = 7777;
    /**
     * Number of tickets the dashboard shows inline; once more unexpired tickets exist than this,
     * the button to the full valid-ticket list appears.
     */
    private static final int TICKET_LIMIT = 1;
    private EosUiEmptyCard mValidTicketsPanelBackground;
    private LinearLayout mPersonalTopSellerPanel, mScreenNavigationPanel, mAllProductsPanel, mCreditsPanel;
    private EosUiListItem mFavouritesPanel, mXiXoPanel, mBestPricePanel, mWebviewProductsListItem;
    private EosUiButton mAllValidTicketsButton, mButtonBrilaVo, mJourneyPlannerButton;
    private TextView mTopSellerHeadline, mCreditsHeadline;
    private EosUiTicket ticketView;
    /**
     * Forces a ticket sync on the next onResume while true; onTicketSyncFinished clears it.
     */
    private boolean mNeedsSyncAfterWebViewPurchase;
    private AlertDialog mProgressDialog;
    /**
     * While true, a failed ticket sync shows a blocking error dialog; a finished sync or
     * confirming that dialog resets it to false.
     */
    private boolean mSyncAfterPurchaseInterrupted;
    /**
     * Last value reported to onHasAnonymousTickets; together with the session state it decides
     * whether startTicketSyncService syncs at all.
     */
    private boolean mHasAnonymousTickets;
    /**
     * Category tree from the view model's category list; stays null until that LiveData first
     * emits and is then used to judge whether a credit's product can be bought.
     */
    private List<TreeNode> mCategoryTree;
    private SwipeRefreshLayout mSwipeToRefreshLayout;
    private EosUiMessageBox mEmptyProductListWarningText;
    private DashboardViewModel viewModel;
    private ScrollView mScrollView;

    /**
     * Injected in onAttach, which runs before onCreate, so the factory is set when the view model
     * is created.
     */
    @Inject
    public MobileShopViewModelFactory viewModelFactoryProvider;

    @Inject
    MobileShopSession mobileShopSession;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Creates the view model scoped to this fragment, then starts a silent, non-forced ticket
        // sync and a manifest sync. At this point mHasAnonymousTickets is still false, so the
        // ticket sync only runs for a registered and authenticated session.
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this, viewModelFactoryProvider).get(DashboardViewModel.class);
        startTicketSyncService(true, false);
        startManifestSync();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout and hides every optional panel; data callbacks and the onResume
        // feature checks show them again, so nothing appears before its data or flag allows it.
        final View view = inflater.inflate(R.layout.eos_ms_fragment_dashboard, container, false);

        ticketView = view.findViewById(R.id.ticket);
        mValidTicketsPanelBackground = view.findViewById(R.id.rentero_no_valid_ticket_placeholder);
        mAllValidTicketsButton = view.findViewById(R.id.rentero_show_ticketlist);
        mAllValidTicketsButton.setVisibility(View.GONE);
        mCreditsPanel = view.findViewById(R.id.credits_panel);
        mCreditsPanel.setVisibility(View.GONE);
        mCreditsHeadline = view.findViewById(R.id.credits_headline);
        mCreditsHeadline.setVisibility(View.GONE);
        mPersonalTopSellerPanel = view.findViewById(R.id.personal_top_seller_panel);
        mPersonalTopSellerPanel.setVisibility(View.GONE);
        mTopSellerHeadline = view.findViewById(R.id.top_seller_headline);
        mTopSellerHeadline.setVisibility(View.GONE);
        mAllProductsPanel = view.findViewById(R.id.all_products_panel);
        mAllProductsPanel.setVisibility(View.GONE);
        EosUiButton mButtonExpiredTickets = view.findViewById(R.id.history_button);
        mButtonExpiredTickets.setText(getString(R.string.eos_ms_rentero_dashboard_show_expired_tickets));
        mButtonExpiredTickets.setOnClickListener(this);
        mEmptyProductListWarningText = view.findViewById(R.id.empty_product_list);
        // Fills the warning text before hiding it, so onProductSyncFailed or an empty category
        // tree only needs to toggle visibility.
        setEmptyWarningText();
        mEmptyProductListWarningText.setVisibility(View.GONE);
        mWebviewProductsListItem = view.findViewById(R.id.webview_products_button);
        mWebviewProductsListItem.setOnClickListener(this);

        mScreenNavigationPanel = view.findViewById(R.id.screenNavigationPanel);
        mScreenNavigationPanel.setVisibility(View.GONE);
        mXiXoPanel = view.findViewById(R.id.xixo_panel);
        mXiXoPanel.setVisibility(View.GONE);
        mBestPricePanel = view.findViewById(R.id.xixo_bestprice_panel);
        mBestPricePanel.setVisibility(View.GONE);
        mFavouritesPanel = view.findViewById(R.id.favourites_panel);
        mFavouritesPanel.setVisibility(View.GONE);
        mButtonBrilaVo = view.findViewById(R.id.rentero_dashboard_voucher_button);
        mButtonBrilaVo.setVisibility(View.GONE);
        mJourneyPlannerButton = view.findViewById(R.id.rentero_dashboard_journey_planner_button);
        mJourneyPlannerButton.setVisibility(View.GONE);

        mSwipeToRefreshLayout = view.findViewById(R.id.dashboard_pull_to_refresh_layout);
        mSwipeToRefreshLayout.setOnRefreshListener(this);
        mSwipeToRefreshLayout.setColorSchemeColors(EosViewUtils.getThemeColor(getContext(), R.attr.eosUiColorPrimary));

        mScrollView = view.findViewById(R.id.dashboard_scrollview);

        final CardView advertisementPanel = view.findViewById(R.id.dashboard_link_panel);
        // Wires the link card once, when the view is created, rather than in onResume.
        setDashboardLinkPanel(advertisementPanel);

        // Resolves the same primary-colour attribute again through the theme and overwrites the
        // colour scheme set a few lines above.
        setLoadingIndicatorColor();

        return view;
    }

    /**
     * Joins headline and text as "headline: text" and makes the headline and its colon bold. For a
     * 7-character headline the span runs from 0 to 8, covering the 7 letters and the colon but not
     * the following space.
     */
    private void setEmptyWarningText() {
        final String headline = getString(R.string.eos_ms_rentero_dashboard_no_products_headline);
        final String text = getString(R.string.eos_ms_rentero_dashboard_no_products_text);
        final Spannable wordToSpan = new SpannableString(headline + ": " + text);
        wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, headline.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        final TextView messageBoxText = mEmptyProductListWarningText.findViewById(R.id.eos_ui_messagebox_text);
        messageBoxText.setText(wordToSpan);
    }

    private void setDashboardLinkPanel(CardView mAdvertisementPanel) {
        // The card is only made visible when the active backend has the dashboard link feature;
        // otherwise it stays as the layout declares it. A tap opens the link string resource with
        // an ACTION_VIEW intent.
        if (BackendManager.getActiveBackend().hasFeatureDashboardLink()) {
            mAdvertisementPanel.setVisibility(View.VISIBLE);
            mAdvertisementPanel.setOnClickListener(v -> {
                final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse(this.getString(R.string.eos_ms_rentero_dashboard_link)));
                startActivity(intent);
            });
        }
    }

    private void setLoadingIndicatorColor() {
        // Returns early when detached, because the theme is read from the context.
        if (getContext() == null) return;
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        // With resolveRefs set to true the attribute is followed to its final colour value, which
        // lands in typedValue.data.
        theme.resolveAttribute(R.attr.eosUiColorPrimary, typedValue, true);
        mSwipeToRefreshLayout.setColorSchemeColors(typedValue.data);
    }

    private void showBrilaVoButton() {
        // Called on every onResume; when the feature is off the button keeps the GONE state set in
        // onCreateView.
        if (BackendManager.getActiveBackend().hasFeatureBrilaVo()) {
            mButtonBrilaVo.setVisibility(View.VISIBLE);
            mButtonBrilaVo.setOnClickListener(view -> {
                final BrilaVoFragment brilaVoFragment = new BrilaVoFragment();
                // Marks the voucher screen as opened directly from the dashboard through the
                // "origin" argument.
                brilaVoFragment.initArguments().putString("origin", "direct");
                mActivity.getEosFragmentManager().performFragmentTransaction(brilaVoFragment, "BrilaVoFragment");
            });
        }
    }

    private void showJourneyPlannerButton() {
        final Intent mJourneyPlannerIntent = RenteroLibraryInternal.getJourneyPlannerIntent();
        // Requires both the backend feature and a non-null journey planner intent; the click
        // handler fetches the intent again rather than reusing this local.
        if (BackendManager.getActiveBackend().hasFeatureJourneyPlannerButtonOnDashboard() && mJourneyPlannerIntent != null) {
            mJourneyPlannerButton.setVisibility(View.VISIBLE);
            mJourneyPlannerButton.setOnClickListener(view -> {
                RenteroActivity activity = (RenteroActivity) getActivity();
                RenteroLibraryInternal.startJourneyPlannerActivity(activity, RenteroLibraryInternal.getJourneyPlannerIntent());
            });
        }
    }

    private void showXiXoLayoutBlock() {
        // Any enabled block makes the shared navigation panel visible; the panel is only hidden
        // again in hideFavoritesLayoutBlock.
        if (XiXoAccessor.INSTANCE.isXiXoEnabled()) {
            mScreenNavigationPanel.setVisibility(View.VISIBLE);
            mXiXoPanel.setVisibility(View.VISIBLE);
            mXiXoPanel.setOnClickListener(view -> {
                // The tap is tracked before the target screen is started.
                Tracking.getTracker().trackButtonEvent(this.getString(R.string.eos_ms_rentero_tracking_dashboard_button_xixo));
                XiXoAccessor.INSTANCE.startXiXoDashboard(requireContext());
            });
        }
    }

    private void showBestPriceLayoutBlock() {
        if (XiXoAccessor.INSTANCE.isBestPriceEnabled()) {
            mScreenNavigationPanel.setVisibility(View.VISIBLE);
            mBestPricePanel.setVisibility(View.VISIBLE);
            mBestPricePanel.setOnClickListener(view -> {
                Tracking.getTracker().trackButtonEvent(this.getString(R.string.eos_ms_rentero_tracking_dashboard_button_best_price));
                XiXoAccessor.INSTANCE.startBestPriceDashboard(requireContext(), null);
            });
        }
    }

    private void showFavoritesLayoutBlock() {
        // Not feature-checked here; onFavoritesLoaded calls this only when the favourites feature
        // is on and the list is not empty.
        mScreenNavigationPanel.setVisibility(View.VISIBLE);
        mFavouritesPanel.setVisibility(View.VISIBLE);
        mFavouritesPanel.setOnClickListener(view -> {
            Tracking.getTracker().trackButtonEvent(getString(R.string.eos_ms_rentero_tracking_dashboard_button_favourites));
            mActivity.getEosFragmentManager().performFragmentTransaction(new FavoriteListFragment(), "FavoriteListFragment");
        });
    }

    private void hideFavoritesLayoutBlock() {
        // The navigation panel is also home to the two accessor-driven entries, so it is hidden
        // only when neither showXiXoLayoutBlock's nor showBestPriceLayoutBlock's flag is enabled;
        // the favourites entry itself is always hidden.
        if (!(XiXoAccessor.INSTANCE.isXiXoEnabled() || XiXoAccessor.INSTANCE.isBestPriceEnabled())) {
            mScreenNavigationPanel.setVisibility(View.GONE);
        }
        mFavouritesPanel.setVisibility(View.GONE);
    }

    private void showWebviewProductListLayoutBlock() {
        // Only ever shows the entry; its click is handled in onClick by the
        // webview_products_button branch.
        if (BackendManager.getActiveBackend().usesWebViewProductList()) {
            mWebviewProductsListItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Update the ticket fragments view.
     *
     * @param ticketsAndTrips pair first: List of {@link BaseTicketMeta}, second: List of {@link Trip}
     */
    private void updateTicketViews(Pair<List<BaseTicketMeta>, List<Trip>> ticketsAndTrips) {
        // Fed by the newest-tickets-and-trips LiveData; an empty ticket list swaps the ticket view
        // for the placeholder card.
        List<BaseTicketMeta> tickets = ticketsAndTrips.component1();
        List<Trip> trips = ticketsAndTrips.component2();

        // update tickets
        if (tickets.isEmpty()) {
            ticketView.setVisibility(View.GONE);
            mValidTicketsPanelBackground.setVisibility(View.VISIBLE);
        } else {
            mValidTicketsPanelBackground.setVisibility(View.GONE);
            ticketView.setVisibility(View.VISIBLE);

            // Searches every trip against every ticket and keeps the last trip whose ticket ids
            // contain a ticket's purchase id. For example, with trips A and B where both hold a
            // shown ticket, B is displayed.
            Trip foundTrip = null;
            if (!trips.isEmpty()) {
                for (Trip trip : trips) {
                    for (BaseTicketMeta ticket : tickets) {
                        if (trip.getTickets().contains(ticket.getPurchaseId())) {
                            foundTrip = trip;
                        }
                    }
                }
            }

            // A matching trip is shown as a trip row whose tap opens goToTripFragment; otherwise
            // the first ticket of the list is shown as a ticket row with this fragment as both
            // callbacks.
            if(foundTrip != null) {
                TripRowHelper.updateViewHolder(getContext(), ticketView, foundTrip, getString(R.string.eos_ms_rentero_tracking_dashboard_listitem_ticket), this::goToTripFragment);
            } else {
                TicketRowHelper.updateViewHolder(getContext(), ticketView, tickets.get(0), getString(R.string.eos_ms_rentero_tracking_dashboard_listitem_ticket), this, this);
            }
        }
    }

    private void updateProductViews(final List<TreeNode> categoriesTree) {
        // Returns early when detached, since the rows need a context and click handlers that cast
        // the activity.
        if (getActivity() == null) return;

        // With the web view product list, native product rows are never built and the empty-list
        // warning stays hidden.
        if (BackendManager.getActiveBackend().usesWebViewProductList()) {
            if (mEmptyProductListWarningText != null) {
                mEmptyProductListWarningText.setVisibility(View.GONE);
            }
            return;
        }

        final Context context = getContext();
        if (context != null) {
            updateProductsPanel(context, categoriesTree);
        }
    }

    private void updateProductsPanel(final Context context, final List<TreeNode> categoriesTree) {
        // An empty tree only shows the warning; rows built earlier stay in the panel unless a
        // later non-empty tree replaces them.
        if (categoriesTree.isEmpty()) {
            mEmptyProductListWarningText.setVisibility(View.VISIBLE);
        } else {
            mAllProductsPanel.setVisibility(View.VISIBLE);
            mEmptyProductListWarningText.setVisibility(View.GONE);

            // Clears earlier rows so repeated emissions do not stack duplicates.
            mAllProductsPanel.removeAllViews();

            buildRowButtons(context, mAllProductsPanel, categoriesTree);
        }
    }

    /**
     * Builds one row per root node; nodes that are neither category nor product nodes are skipped.
     */
    private void buildRowButtons(final Context context, final ViewGroup inflationAreaAllProducts, final List<TreeNode> rootCategories) {
        for (TreeNode treeNode : rootCategories) {
            if (treeNode instanceof CategoryTreeNode) {
                createCategoryRow(context, inflationAreaAllProducts, (CategoryTreeNode) treeNode);
            } else if (treeNode instanceof ProductTreeNode) {
                createProductRow(context, inflationAreaAllProducts, (ProductTreeNode) treeNode);
            }
        }
    }

    private void createCategoryRow(final Context context, final ViewGroup inflationAreaAllProducts, CategoryTreeNode categoryTreeNode) {
        final Category category = categoryTreeNode.getCategory();
        final EosUiListItem listItemAllProducts = new EosUiListItem(context, null, R.attr.eosUiListItemIconImageStyle);
        // A generated id gives each dynamically created row a unique view id.
        listItemAllProducts.setId(View.generateViewId());

        if (listItemAllProducts.getLeftIconView() != null) {
            listItemAllProducts.getLeftIconView().setIconDrawableRes(R.drawable.eos_ui_ic_ticket);
        }

        // The subtitle is set only for a non-null, non-empty description.
        if (category.getDescription() != null && !category.getDescription().isEmpty()) {
            listItemAllProducts.setSubtitleText(category.getDescription());
        }

        listItemAllProducts.setHeadlineText(category.getName());

        listItemAllProducts.setOnClickListener(view -> {
            final String label = getString(R.string.eos_ms_rentero_tracking_dashboard_listitem_category);
            Tracking.getTracker().trackListItemEvent(label, null);
            final Bundle mBundle = new Bundle();
            // The click forwards to the product list screen with the category serialised to JSON
            // by Gson under the library's action and category keys.
            mBundle.putSerializable("de.rendavia.mticket.RenteroLibrary.ACTION", RenteroLibrary.LibraryAction.SHOW_PRODCUT_LIST_SCREEN);
            mBundle.putString("de.rendavia.mticket.RenteroLibrary.PRODUCT_CATEGORY", GsonUtils.getGson().toJson(category));
            RenteroLibraryInternal.forwardToFragment((RenteroActivity) getActivity(), mBundle, false);
        });

        inflationAreaAllProducts.addView(listItemAllProducts);
    }

    private void createProductRow(final Context context, final ViewGroup inflationAreaAllProducts, final ProductTreeNode productTreeNode) {
        final BaseProduct baseProduct = productTreeNode.getBaseProduct();
        final EosUiListItem listItemAllProducts = new EosUiListItem(context, null, R.attr.eosUiListItemIconLabelStyle);
        listItemAllProducts.setId(View.generateViewId());

        if (listItemAllProducts.getLeftIconView() != null) {
            listItemAllProducts.getLeftIconView().setIconDrawableRes(R.drawable.eos_ui_ic_ticket);
        }

        listItemAllProducts.setHeadlineText(baseProduct.getTicketName());

        // Picks the subtitle in order: HTML description rendered by HtmlCompat, then the plain
        // description, otherwise an empty string.
        CharSequence info = "";
        if (baseProduct.getTicketDescriptionHtml() != null && !baseProduct.getTicketDescriptionHtml().isEmpty()) {
            info = HtmlCompat.fromHtml(baseProduct.getTicketDescriptionHtml(), 0);
        } else if (baseProduct.getTicketDescription() != null && !baseProduct.getTicketDescription().isEmpty()) {
            info = baseProduct.getTicketDescription();
        }
        listItemAllProducts.setSubtitleText(info);

        // Shows "starting at" plus the formatted price only when the backend has the feature and
        // both starting price and currency are present.
        if (BackendManager.getActiveBackend().hasFeatureProductListStartingPrice()) {
            if (baseProduct.getStartingPrice() != null && baseProduct.getCurrency() != null) {
                final String price = FormatUtils.formatPrice(baseProduct.getStartingPrice(), baseProduct.getCurrency());
                listItemAllProducts.setLabel(getString(R.string.eos_ms_rentero_product_price_starting) + price);
            }
        }

        listItemAllProducts.setOnClickListener(view -> {
            final RenteroActivity renteroActivity = (RenteroActivity) getActivity();
            // The click is ignored when the fragment has no activity at that moment.
            if (renteroActivity != null) {
                ProductClickedHandler.onProductClicked(productTreeNode, renteroActivity, getString(R.string.eos_ms_rentero_tracking_dashboard_listitem_product));
            }
        });

        inflationAreaAllProducts.addView(listItemAllProducts);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Listeners are registered while started and removed in onStop, so sync and download
        // events only reach a started fragment; the anonymous-ticket query reports back through
        // onHasAnonymousTickets.
        RenteroLibraryInternal.addTicketSyncEventListener(this);
        RenteroLibraryInternal.addTicketDownloadEventListener(this);
        RenteroLibraryInternal.addProductSyncEventListener(this);
        viewModel.hasAnonymousTickets(this);
    }

    @Override
    public void onStop() {

        // Dismisses a running claim progress dialog before stopping so it does not outlive the
        // visible fragment.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        RenteroLibraryInternal.removeTicketSyncEventListener(this);
        RenteroLibraryInternal.removeTicketDownloadEventListener(this);
        RenteroLibraryInternal.removeProductSyncEventListener(this);

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs a silent but forced sync while a sync after a web view purchase is still pending.
        if (mNeedsSyncAfterWebViewPurchase) {
            startTicketSyncService(true, true);
        }

        // Feature-gated blocks are rechecked on each resume, so a changed backend or setting is
        // picked up without rebuilding the view.
        showBrilaVoButton();
        showJourneyPlannerButton();
        showXiXoLayoutBlock();
        showBestPriceLayoutBlock();
        showWebviewProductListLayoutBlock();

        // Casts the context to Activity for page tracking; the fragment is resumed and therefore
        // attached here.
        Tracking.getTracker().trackPageEvent((Activity) getContext(), getString(R.string.eos_ms_rentero_tracking_view_dashboard));
        
        if (mScrollView != null) {
            // scroll to top
            mScrollView.smoothScrollTo(0, 0);
            mScrollView.fullScroll(View.FOCUS_UP);
        }
    }

    private void setMenuItems() {
        // The provider is tied to the view lifecycle at STARTED, so the cart menu is added while
        // the view is started and removed with it; every item selection is reported as handled.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.eos_ms_product_cart, menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                return true;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.STARTED);
    }

    /**
     * Does nothing when detached. Syncs only when anonymous tickets exist or the session is
     * registered and authenticated; tryOnlySilent and forceSync are passed through, with the third
     * argument fixed to false.
     */
    private void startTicketSyncService(boolean tryOnlySilent, boolean forceSync) {
        if (getContext() == null) {
            return;
        }
        if (mHasAnonymousTickets || mobileShopSession.isRegisteredAndAuthenticated()) {
            RenteroLibraryInternal.syncTickets(getActivity(), tryOnlySilent, false, forceSync);
        }
    }

    private void startTicketDownloadService() {
        // Skips the template download while the ticket sync worker runs; onTicketSyncFinished
        // starts it after the sync instead.
        if (getActivity() != null) {
            if (!TicketSyncWorker.Companion.isRunning(getActivity())) {
                RenteroLibraryInternal.downloadTicketTemplates(getActivity());
            }
        }
    }

    private void startManifestSync() {
        // Uses the attached activity, so it is only called from onCreate and onRefresh, after
        // attachment.
        RenteroLibraryInternal.syncManifest(getActivity(), false, true);
    }

    @Override
    protected void setupNavigation() {
        getNavigationController().setHeadline(R.string.eos_ms_headline_dashboard);
        getNavigationController().resetActionBarElevation();
        // The dashboard keeps its headline but hides the navigation controller's bar.
        getNavigationController().hide();
    }

    @Override
    public void onPurchaseFinished(final boolean hasTicket, final boolean hasCredit) {
        // Only purchases that produced a ticket trigger a forced, non-silent sync, and only with
        // the ticket sync 2 feature; credit-only purchases do nothing here.
        if (hasTicket) {
            if (BackendManager.getActiveBackend().hasFeatureTicketSync2()) {
                startTicketSyncService(false, true);
            }
        }
    }

    @Override
    public void onTicketSyncFinished(boolean hasChanged) {
        // A finished sync clears both pending-sync flags and then downloads ticket templates for
        // the synced tickets.
        mSyncAfterPurchaseInterrupted = false;
        mNeedsSyncAfterWebViewPurchase = false;
        startTicketDownloadService();
    }

    @Override
    public void onTicketSyncFailed(HttpResponseStatus status) {
        // A null status is only logged; the dialog decision below does not depend on it.
        if (status == null) {
            LogCat.w(TAG, "onTicketSyncFailed status is null");
        }
        // The non-cancelable error dialog appears only for an interrupted post-purchase sync and
        // clears the flag when confirmed.
        if (mSyncAfterPurchaseInterrupted) {
            CustomErrorDialog.build(requireContext(),
                            R.string.eos_ms_error_network_sync_after_buy_tiemout_failed)
                    .setTitle(R.string.eos_ms_error_network_unreachable_title)
                    .setPositiveButton(R.string.eos_ms_dialog_set, (dialogInterface, i) -> {
                        mSyncAfterPurchaseInterrupted = false;
                        dialogInterface.dismiss();
                    }).setCancelable(false).show();
        }
    }

    @Override
    public void onPurchaseInterrupted() {
        //NO OP
    }

    @Override
    public void onTicketDownloadStarted(String ticketId) {
        // Download state is forwarded per ticket id to the view model, which owns the ticket list
        // state.
        viewModel.setTicketMetaDownloadStarted(ticketId);
    }

    @Override
    public void onTicketDownloadFinished(final String ticketId) {
        // A null id skips the view model update, but the ticket shortcuts are refreshed either
        // way.
        if (ticketId != null) {
            viewModel.setTicketMetaDownloadFinished(ticketId, TicketNotifier.getInstance(requireContext()));
        }
        ApplicationShortcutHandler.updateTicketShortcuts(getContext());
    }

    @Override
    public void onTicketDownloadFailed(String ticketId, int responseCode) {
        viewModel.setTicketMetaDownloadFailed(ticketId);
    }

    @Override
    public void onAllTicketDownloadsFinished() {
        // NOP
    }

    // Products

    @Override
    public void onProductSyncFailed(int responseCode) {
        // Shows the warning, then runs the normal empty-tree path. With a native product list the
        // warning stays visible; with the web view list updateProductViews hides it again.
        if (mEmptyProductListWarningText != null) {
            mEmptyProductListWarningText.setVisibility(View.VISIBLE);
        }
        updateProductViews(new ArrayList<>());
    }

    @Override
    public void onProductSyncFinished() {
        //NO OP
    }

    @Override
    public void onProductListLoaded(final List<TreeNode> categoriesTree) {
        // Also used as the observer of the filled category tree, so both the LiveData and the
        // callback interface paths rebuild the product rows and the product list shortcut.
        updateProductViews(categoriesTree);
        ApplicationShortcutHandler.updateProductListShortcut(getContext());
    }

    @Override
    public void onRefresh() {
        // A pull to refresh runs a forced, non-silent ticket sync and a manifest sync; the spinner
        // is stopped by the loading observer, not here.
        startTicketSyncService(false, true);
        startManifestSync();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observers use the view lifecycle owner, so they stop when the view is destroyed and are
        // registered anew for each new view.
        setMenuItems();

        // Stores the category tree used for credit purchasability; it is not rendered directly.
        viewModel.getCategoryList().observe(getViewLifecycleOwner(), this::onCategoryLoadedFromSharedPrefs);
        viewModel.getError().observe(getViewLifecycleOwner(), error -> LogCat.e(TAG, error.toString()));
        viewModel.getFilledCategoryTreeWithProducts().observe(getViewLifecycleOwner(), this::onProductListLoaded);
        viewModel.getCreditInfoList().observe(getViewLifecycleOwner(), this::onCreditsLoaded);

        // Top sellers are only observed with the personal top seller feature, so the panel
        // otherwise stays hidden from onCreateView.
        if (BackendManager.getActiveBackend().hasFeaturePersonalTopseller()) {
            viewModel.getTopThreePersonalTopSeller().observe(getViewLifecycleOwner(), this::onTopThreePersonalTopSellersLoaded);
        }

        viewModel.getNewestTicketsAndTrips().observe(getViewLifecycleOwner(), this::updateTicketViews);
        viewModel.getFavorites().observe(getViewLifecycleOwner(), this::onFavoritesLoaded);

        // The swipe-refresh spinner mirrors the view model's loading flag.
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> mSwipeToRefreshLayout.setRefreshing(loading));

        viewModel.getTicketMeta().observe(getViewLifecycleOwner(), this::onTicketMetaLoaded);
        viewModel.getUnexpiredTicket().observe(getViewLifecycleOwner(), this::onUnexpiredTicketsLoaded);
    }

    public void onCreditsLoaded(Pair<List<CreditInfo>, List<BaseProduct>> pair) {
        // Without the customer credit feature, the credit panel and headline keep their hidden
        // state.
        if (!BackendManager.getActiveBackend().hasFeatureCustomerCredit()) return;

        // Both the credit list and the product list must be non-empty; otherwise the panel and
        // headline are hidden.
        if (pair.component1().isEmpty() || pair.component2().isEmpty()) {
            mCreditsPanel.setVisibility(View.GONE);
            mCreditsHeadline.setVisibility(View.GONE);
        } else {
            // Rebuilt from scratch on each emission so rows do not accumulate.
            mCreditsPanel.removeAllViews();
            mCreditsHeadline.setText(getString(R.string.eos_ms_rentero_option_customer_credit_text));

            final Context context = getContext();

            if (context != null) {
                // Each credit becomes one row; its product is matched by product identifier, and
                // if several products match, the last one wins.
                for (int i = 0; i < pair.component1().size(); i++) {
                    final CreditInfo creditInfo = pair.component1().get(i);
                    BaseProduct productForCredit = null;
                    for (BaseProduct baseProduct : pair.component2()) {
                        if (baseProduct.getProductIdentifier().equals(creditInfo.getProductIdentifier())) {
                            productForCredit = baseProduct;
                        }
                    }

                    final EosUiListItem creditListItem = new EosUiListItem(context, null, R.attr.eosUiListItemIconLabelStyle);
                    creditListItem.setId(View.generateViewId());
                    creditListItem.setHeadlineText(creditInfo.getName());
                    creditListItem.setLabel(creditInfo.getCreditText());

                    if (creditListItem.getLeftIconView() != null) {
                        creditListItem.getLeftIconView().setIconDrawableRes(R.drawable.eos_ui_ic_credits);
                    }

                    // Starts from the credit's own description; credits without a product
                    // identifier keep it and get no click handler.
                    CharSequence credit = creditInfo.getDescription();
                    if (creditInfo.getProductIdentifier() != null) {
                        final BaseProduct correspondingProduct = productForCredit;
                        // a missing category tree counts as purchasable
                        final boolean isPurchasable = correspondingProduct != null
                                && (mCategoryTree == null
                                || CategoryTreeHelper.hasProduct(mCategoryTree, correspondingProduct.getProductIdentifier()));
                        if (!isPurchasable) {
                            // A non-purchasable credit replaces its description with a hint, using
                            // the timetable variant when the matched product can be bought via the
                            // timetable.
                            final CharSequence notPurchasable = correspondingProduct != null && correspondingProduct.isPurchasableViaTimetable()
                                    ? getText(R.string.eos_ms_rentero_credit_notpurchasable_timetable_hint)
                                    : getText(R.string.eos_ms_rentero_credit_notpurchasable_hint);
                            // The "(i) " prefix reserves room for the info icon that replaces its
                            // first three characters.
                            credit = new SpannableString("(i) " + notPurchasable);
                            final Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.eos_ms_rentero_ic_badge_info);
                            if (icon != null) {
                                final int iconSize = getContext().getResources().getDimensionPixelSize(R.dimen.eos_ms_rentero_text_badge_size);
                                icon.setBounds(0, 0, iconSize, iconSize);
                                // The icon is sized to the badge dimension and spans characters 0
                                // to 3, the "(i)" text; if the drawable is missing, the plain hint
                                // without the prefix is used instead.
                                final ImageSpan span = new ImageSpan(icon);
                                ((Spannable) credit).setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                credit = notPurchasable;
                            }
                        }
                        // The click passes the matched product, which may be null, to
                        // onCreditClick.
                        creditListItem.setOnClickListener(view -> {
                            onCreditClick(correspondingProduct);
                        });
                    }
                    // The subtitle is only set when StringUtils.isGraphic accepts the text.
                    if (StringUtils.isGraphic(credit)) {
                        creditListItem.setSubtitleText(credit);
                    }
                    mCreditsPanel.addView(creditListItem);
                }
                mCreditsPanel.setVisibility(View.VISIBLE);
                mCreditsHeadline.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onCreditClick(BaseProduct baseProduct) {
        // Here the product counts as purchasable only when it is non-null, the category tree is
        // loaded and the tree contains its identifier; the handler receives that result with the
        // product and activity.
        final boolean isPurchasable = baseProduct != null
                && mCategoryTree != null
                && CategoryTreeHelper.hasProduct(mCategoryTree, baseProduct.getProductIdentifier());
        CreditClickedHandler.onCreditClicked(isPurchasable, baseProduct, (RenteroActivity) getActivity());
    }

    public void onTopThreePersonalTopSellersLoaded(List<BasePersonalTopSeller> personalTopSellerList) {
        // An empty list hides the panel and headline; otherwise rows are rebuilt from scratch, one
        // per top seller.
        if (!personalTopSellerList.isEmpty()) {
            mPersonalTopSellerPanel.setVisibility(View.VISIBLE);
            mTopSellerHeadline.setVisibility(View.VISIBLE);
            mPersonalTopSellerPanel.removeAllViews();

            for (BasePersonalTopSeller personalTopseller : personalTopSellerList) {
                EosUiListItem listItemPersonalTopseller = new EosUiListItem(requireContext(), null, R.attr.eosUiListItemIconImageStyle);
                listItemPersonalTopseller.setId(View.generateViewId());
                listItemPersonalTopseller.setHeadlineText(personalTopseller.getPersonalTopSellerName());

                if (listItemPersonalTopseller.getLeftIconView() != null) {
                    listItemPersonalTopseller.getLeftIconView().setIconDrawableRes(R.drawable.eos_ui_ic_medal);
                }

                // The subtitle is set only for a non-null, non-empty ticket description.
                if (personalTopseller.getPersonalTopSellerTicketDescription() != null && !personalTopseller.getPersonalTopSellerTicketDescription().isEmpty()) {
                    listItemPersonalTopseller.setSubtitleText(personalTopseller.getPersonalTopSellerTicketDescription());
                }

                listItemPersonalTopseller.setOnClickListener(view -> {
                    onPersonalTopSellerClick(personalTopseller);
                });

                mPersonalTopSellerPanel.addView(listItemPersonalTopseller);
            }

        } else {
            mPersonalTopSellerPanel.setVisibility(View.GONE);
            mTopSellerHeadline.setVisibility(View.GONE);
        }
    }

    private void onPersonalTopSellerClick(@NonNull BasePersonalTopSeller personalTopSeller) {
        final String label = getString(R.string.eos_ms_rentero_tracking_dashboard_listitem_personal_topseller);
        Tracking.getTracker().trackListItemEvent(label, null);

        // The tap is tracked first. Two action strings navigate, each tagging the action with the
        // "personal_topseller" origin; any other action only records the tracking event.
        String action = personalTopSeller.getTicketAction().getAction();
        if (action.equals("PRODUCT_RENTERO_PERSONAL_TOPSELLER")) {
            personalTopSeller.getTicketAction().setOrigin("personal_topseller");
            showProductFragment(new ProductFragment(personalTopSeller));
        } else if (action.equals("PRODUCT_EXTERNAL_PERSONAL_TOPSELLER")) {
            personalTopSeller.getTicketAction().setOrigin("personal_topseller");
            ExternalProductFragment externalProductFragment = new ExternalProductFragment();
            // The cast relies on the external action string coming with an external ticket action.
            externalProductFragment.setTicketAction((TicketActionExternal) personalTopSeller.getTicketAction());
            showExternalProductFragment(externalProductFragment);
        }
    }

    @Override
    public void onHasAnonymousTickets(boolean hasAnonymousTickets) {
        // The flag is stored before the attachment check so later syncs see it even if the views
        // are gone.
        mHasAnonymousTickets = hasAnonymousTickets;

        if (getActivity() == null) return;

        // Neither anonymous tickets nor an authenticated session means there is nothing to sync or
        // download.
        if (!hasAnonymousTickets && !mobileShopSession.isAuthenticated()) return;

        boolean ticketSyncIsRunning = TicketSyncWorker.Companion.isRunning(getActivity().getApplicationContext());
        // Downloads templates when no post-purchase sync was interrupted and this is not the first
        // sync, or when a sync is already running; otherwise forces a silent sync. For example, a
        // first sync with no running worker takes the sync path.
        if ((!mSyncAfterPurchaseInterrupted && !ServiceUtils.isFirstTicketSync(getActivity().getApplicationContext())) || (ticketSyncIsRunning)) {
            startTicketDownloadService();
        } else {
            startTicketSyncService(true, true);
        }
        getNavigationController().hideDivider();
    }

    public void onFavoritesLoaded(List<BaseFavorite> favoriteList) {
        // Ignored without the favourites feature or when detached; an empty list hides the entry,
        // otherwise it is shown.
        if (BackendManager.getActiveBackend().hasFeatureFavorites() && getContext() != null) {
            if (favoriteList.isEmpty()) {
                hideFavoritesLayoutBlock();
                return;
            }
            this.showFavoritesLayoutBlock();
        }
    }

    @Override
    public void onUnexpiredTicketsLoaded(List<BaseTicketMeta> ticketsUnexpired) {
        // With TICKET_LIMIT 1, one unexpired ticket hides the button, while two or more show it
        // and open the valid tab of the ticket list.
        if (ticketsUnexpired.size() <= TICKET_LIMIT) {
            mAllValidTicketsButton.setVisibility(View.GONE);
        } else {
            mAllValidTicketsButton.setVisibility(View.VISIBLE);
            mAllValidTicketsButton.setOnClickListener(v -> {
                Tracking.getTracker().trackButtonEvent(getString(R.string.eos_ms_rentero_tracking_dashboard_button_valid));
                RenteroLibraryInternal.showTicketListScreen(getActivity(), TicketListTabId.VALID);
            });
        }
    }

    public void onTicketMetaLoaded(BaseTicketMeta ticketMeta) {
        // Any ticket meta update only refreshes the app shortcuts.
        ApplicationShortcutHandler.updateTicketShortcuts(getContext());
    }

    @Override
    public void showReceiptFragment(ReceiptFragment receiptFragment) {
        startFragment(receiptFragment, "ReceiptFragment");
    }

    @Override
    public void showProductFragment(ProductFragment productFragment) {
        getEosFragmentManager().performFragmentTransaction(productFragment, "ProductFragment");
    }

    @Override
    public void showExternalProductFragment(ExternalProductFragment externalProductFragment) {
        getEosFragmentManager().performFragmentTransaction(externalProductFragment, "ExternalProductFragment");
    }

    @Override
    public void onClaiming() {
        // The progress dialog is shown only while resumed and stored so onClaimed or onStop can
        // dismiss it.
        if (isResumed()) {
            final String message = getString(R.string.eos_ms_rentero_dialog_transfer_ticket_running_message);
            mProgressDialog = CustomProgressDialog.INSTANCE.build(requireContext(), message)
                    .create();
            mProgressDialog.show();
        }
    }

    @Override
    public void onClaimed(final String message, final String errorCode) {
        if (isResumed()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // An error code wins over a message; with neither, only the progress dialog is
            // dismissed.
            if (errorCode != null) {
                CustomErrorDialog.build(requireContext(), errorCode).show();
            } else if (message != null) {
                CustomInfoDialog.build(requireContext(), message)
                        .setTitle(R.string.eos_ms_rentero_dialog_transfer_ticket_result_title)
                        .show();
            }
        }
    }

    // on click listener

    @Override
    public void onClick(View view) {
        // One listener serves two views, told apart by view id.
        if (view.getId() == R.id.history_button) {
            Tracking.getTracker().trackButtonEvent(getString(R.string.eos_ms_rentero_tracking_dashboard_button_expired));
            RenteroLibraryInternal.showTicketListScreen(getActivity(), TicketListTabId.EXPIRED);
        }
        if (view.getId() == R.id.webview_products_button) {
            // Opens the backend's product list URL in the browser purchase fragment, with this
            // fragment as target under REQUEST_BROWSER_PURCHASE.
            final String url = BackendManager.getActiveBackend().getWebViewProductListUrl(getContext());
            final String title = getString(R.string.eos_ms_headline_product);
            final BrowserPurchaseFragment browserPurchaseFragment = new BrowserPurchaseFragment(url, title);
            browserPurchaseFragment.setTargetFragment(this, REQUEST_BROWSER_PURCHASE);
            mActivity.getEosFragmentManager().performFragmentTransaction(browserPurchaseFragment, "BrowserPurchaseFragment");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {

        // Injection happens before super.onAttach and therefore before onCreate reads the view
        // model factory.
        MainComponentLocator.getMainComponent(context).inject(this);

        // The purchase listener lives from attach to detach, unlike the other listeners, and only
        // with the ticket sync 2 feature; onDetach removes it under the same check.
        if (BackendManager.getActiveBackend().hasFeatureTicketSync2()) {
            RenteroLibraryInternal.addPurchaseEventListener(this);
        }

        super.onAttach(context);
    }

    @Override
    public void onDetach() {

        if (BackendManager.getActiveBackend().hasFeatureTicketSync2()) {
            RenteroLibraryInternal.removePurchaseEventListener(this);
        }

        super.onDetach();
    }

    /**
     * Replaces the shared fragment container with a trip fragment for the given database row id
     * and adds the transaction to the back stack, so Back returns to the dashboard.
     */
    private void goToTripFragment(long rowId) {
        Bundle args = new Bundle();
        args.putLong("TRIP_DATABASE_ID_KEY", rowId);

        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.rentero_fragment_container, TripFragment.class, args, "TRIP_FRAGMENT_TAG");
        transaction.addToBackStack("TRIP_FRAGMENT_TAG");
        // Commit the transaction
        transaction.commit();
    }

    @Override
    protected String getInlineMessageType() {
        // Selects which inline messages the base message fragment shows on this screen.
        return "inline_dashboard";
    }

    public void onCategoryLoadedFromSharedPrefs(List<TreeNode> treeNodes) {
        mCategoryTree = treeNodes;
    }

    @Override
    public boolean isAuthenticationRequired() {
        // The dashboard is reachable without login; anonymous users still see anonymous tickets.
        return false;
    }

    @Override
    public void onServerTimeOffsetChanged(final long timeOffset) {
        //NO OP
    }

    public void setLoading() {
        //NO OP
    }

    @Override
    public void onTicketMetaDownloadStarted(int amount) {
        //NO OP
    }

    @Override
    public void onTicketMetaDownloadFinished(List<String> ticketIds) {
        //NO OP
    }

    @Override
    public void onTicketMetaDownloadFailed(HttpResponseStatus errorStatus, List<String> ticketIds) {
        //NO OP
    }

    @Override
    public void onTicketMetaDownloadStopped() {
        //NO OP
    }
}
