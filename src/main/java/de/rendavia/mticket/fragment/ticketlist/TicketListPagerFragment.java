/*
 * Shows the user's purchased tickets in a tabbed pager or, when there are no anonymous tickets and
 * the session is not authenticated, a login panel in place of the pager. The view model's two
 * LiveData streams decide which panel is visible and which tab opens first; the selected tab is
 * saved to shared preferences on stop and read back on load, and a tab id in the arguments takes
 * precedence. Sync, download and purchase callbacks, registered from attach to detach, start syncs
 * and template downloads, refresh pages and update the footer. Child PageFragments register
 * through onPageAdded/onPageRemoved, and a Timer notifies them again at the earliest upcoming
 * ticket change date.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.RenteroLibrary;
import de.rendavia.mticket.RenteroLibraryPurchaseEventListener;
import de.rendavia.mticket.RenteroLibraryTicketDownloadEventListener;
import de.rendavia.mticket.RenteroLibraryTicketSyncEventListener2;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.buyticket.productlist.ProductListFragment;
import de.rendavia.mticket.buyticket.productlist.ProductListPagerFragment;
import de.rendavia.mticket.buyticket.brilavo.BrilaVoFragment;
import de.rendavia.mticket.buyticket.summary.SummaryFragment;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.NetworkTimeUtils;
import de.rendavia.mticket.common.ServerTimeOffsetChangedListener;
import de.rendavia.mticket.common.ServiceUtils;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.fragment.login.LoginFragment;
import de.rendavia.mticket.fragment.login.LoginType;
import de.rendavia.mticket.fragment.web.purchase.BrowserPurchaseFragment;
import de.rendavia.mticket.helper.BackendChangeEventListener;
import de.rendavia.mticket.helper.BackendChangeHelper;
import de.rendavia.mticket.helper.HapticFeedbackHandler;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.model.cartprice.CartPriceRequestBody;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;
import de.rendavia.mticket.tracking.Tracking;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiButton;
import eos.uptrade.ui_components.EosUiText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * mTicket Fragment that displays the purchased tickets in tabs for valid tickets, credits and
 * expired tickets.
 */
public class TicketListPagerFragment extends BaseFragment implements
        RenteroLibraryTicketSyncEventListener2,
        RenteroLibraryTicketDownloadEventListener, RenteroLibraryPurchaseEventListener,
        View.OnClickListener, ViewPager.OnPageChangeListener, ServerTimeOffsetChangedListener,
        BackendChangeEventListener {

    private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.GERMANY);

    public static final String TAG = "TicketListPagerFragment";
    /**
     * Request code passed with setTargetFragment when the web view purchase flow is opened from
     * the buy button.
     */
    private static final int REQUEST_BROWSER_PURCHASE = 7777;

    /**
     * Pages in registration order, filled only by onPageAdded and emptied by onPageRemoved;
     * notifyTicketChange, getNextChangeDate and updateFooter all iterate it. ArrayList allows
     * duplicates, so a page added twice is also notified twice until it is removed twice.
     */
    private final ArrayList<PageFragment> mPages = new ArrayList<>();

    private TicketListPagerAdapter mPageAdapter;

    @Inject
    MobileShopSession mobileShopSession;

    @Inject
    public NetworkTimeUtils networkTimeUtils;

    /**
     * The fragment's view pager.
     */
    private ViewPager mViewPager;

    private ViewGroup mLoginView;

    private EosUiButton mButtonChangeBackend;

    /**
     * Set on every resume so that the first onAllTicketDownloadsFinished afterwards only clears
     * it, and any later one vibrates.
     */
    private boolean mInitialTicketDownload;

    /**
     * At most one pending refresh: initTimer cancels the previous Timer before it creates a new
     * one.
     */
    private Timer mTimer;

    private EosUiText mListFooter;

    private View mDivider;

    /**
     * Tab that is currently shown; onPageSelected uses it to skip repeated tracking and
     * updateFooter uses it to choose the page whose timestamp is shown.
     */
    private TicketListTabId mCurrentTabId;

    private TicketListViewModel viewModel;

    /**
     * Indicates whether a ticket sync after a purchase was interrupted.
     */
    private boolean mSyncAfterPurchaseInterrupted;

    @Inject
    public TicketViewModelModule.TicketListViewModelFactory viewModelFactoryProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment and built with VALID as its tab id; the factory field is already
        // injected here because onAttach runs before onCreate.
        viewModel = new ViewModelProvider(
                this,
                TicketViewModelModule.Companion.provideFactory(viewModelFactoryProvider, TicketListTabId.VALID)
        ).get(TicketListViewModel.class);
        // Silent, non-forced sync started as soon as the fragment is created, before any view
        // exists.
        startTicketSyncService(true, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup layout = (ViewGroup) inflater.inflate(
                R.layout.eos_ms_fragment_ticketlist_pager, container, false);

        // Locate the ViewPager
        mViewPager = layout.findViewById(R.id.rentero_ticketlist_pager);

        // Binds the Adapter to the ViewPager
        mPageAdapter = new TicketListPagerAdapter(getActivity(), getChildFragmentManager());
        // Keeps pages up to two positions away from the current one created, so they stay
        // registered in mPages while another tab is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPageAdapter);
        // React to page changes
        mViewPager.addOnPageChangeListener(this);

        mLoginView = layout.findViewById(R.id.rentero_ticketlist_login);
        mDivider = layout.findViewById(R.id.rentero_ticketlist_divider);
        EosUiButton registerLoginButton = mLoginView.findViewById(R.id.rentero_ticketlist_login_register);
        registerLoginButton.setOnClickListener(this);
        mButtonChangeBackend = mLoginView.findViewById(R.id.rentero_ticketlist_login_change_backend);

        final EosUiButton voucherButton = mLoginView.findViewById(R.id.rentero_ticketlist_voucher_button);

        // The voucher button is shown and wired only when the active backend has the BrilaVo
        // feature.
        if (BackendManager.getActiveBackend().hasFeatureBrilaVo()) {
            voucherButton.setVisibility(View.VISIBLE);
            voucherButton.setOnClickListener(this);
        } else {
            voucherButton.setVisibility(View.GONE);
        }

        registerLoginButton.setOnClickListener(this);

        // Locate TabLayout for Validity Type Switcher
        TabLayout tabLayout = layout.findViewById(R.id.rentero_ticketlist_tabstrip);
        // Tabs are created from the adapter's pages and kept in step with swipes in both
        // directions.
        tabLayout.setupWithViewPager(mViewPager);

        mListFooter = layout.findViewById(R.id.rentero_listview_footer);
        // The change-backend button always starts hidden.
        initBackendChangeButton();

        setMenuItems();

        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observers use the view lifecycle, so they stop with the view and subscribe again when
        // the view is recreated.
        viewModel.getTickets().observe(getViewLifecycleOwner(), this::onUnexpiredTicketListLoaded);
        viewModel.getAnonymousTickets().observe(getViewLifecycleOwner(), this::onAnonymousTicketsLoaded);
    }

    @Override
    protected void setupNavigation() {
        // set navigation
        getNavigationController().setHeadline(R.string.eos_ms_headline_purchases);
        Backend activeBackend = BackendManager.getActiveBackend();


        // A buy button appears only without a dashboard and when some product list exists; if the
        // web view list is used, it is chosen over the native list.
        if (!activeBackend.hasFeatureDashboard() && (activeBackend.hasFeatureProductList() || activeBackend.usesWebViewProductList())) {
            if (activeBackend.usesWebViewProductList()) {
                getNavigationController().show();
                getNavigationController().updateButton(getString(R.string.eos_ms_button_buy_start), v -> {
                    final String webUrl = activeBackend.getWebViewProductListUrl(getContext());
                    final String headlineText = getString(R.string.eos_ms_headline_product);
                    BrowserPurchaseFragment browserPurchaseFragmentWebView = new BrowserPurchaseFragment(webUrl, headlineText);
                    browserPurchaseFragmentWebView.setTargetFragment(this, REQUEST_BROWSER_PURCHASE);

                    mActivity.getEosFragmentManager().performFragmentTransaction(browserPurchaseFragmentWebView, "BrowserPurchaseFragment");
                });
            } else {
                getNavigationController().show();
                getNavigationController().updateButton(getString(R.string.eos_ms_button_buy_start),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tracking.getTracker().trackButtonEvent(getString(R.string.eos_ms_rentero_tracking_ticket_list_button_buy_ticket));

                                // Backends with favorites open the tabbed product pager, the
                                // others the plain list; both receive origin "direct".
                                if (BackendManager.getActiveBackend().hasFeatureFavorites()) {
                                    ProductListPagerFragment fragment = new ProductListPagerFragment();
                                    fragment.initArguments().putString("origin", "direct");
                                    getEosFragmentManager().performFragmentTransaction(fragment, "ProductListPagerFragment");
                                } else {
                                    ProductListFragment fragment = new ProductListFragment();
                                    fragment.initArguments().putString("origin", "direct");
                                    getEosFragmentManager().performFragmentTransaction(fragment, "ProductListFragment");
                                }
                            }
                        });
            }
        } else {
            getNavigationController().hideButton();
        }

        //Add button for journey planner
        Intent intent = RenteroLibraryInternal.getJourneyPlannerIntent();
        // The journey planner button needs both the feature and a non-null intent; the click
        // handler checks the feature again and fetches the intent again at click time, so it acts
        // on the backend active at that moment.
        if (BackendManager.getActiveBackend().hasFeatureJumpToJourneyPlanner() && intent != null) {
            getNavigationController().show();

            getNavigationController().setJourneyPlannerButtonsOnClickListener(v -> {
                if (BackendManager.getActiveBackend().hasFeatureJumpToJourneyPlanner()) {
                    startJourneyPlannerActivity(RenteroLibraryInternal.getJourneyPlannerIntent());
                }
            });

            // With the product list feature the secondary journey planner button is used and the
            // primary one hidden; without it, the reverse.
            if (BackendManager.getActiveBackend().hasFeatureProductList()) {
                getNavigationController().setJourneyPlannerButtonVisibility(View.GONE);
                getNavigationController().setSecondaryJourneyPlannerButtonVisibility(View.VISIBLE);
            } else {
                getNavigationController().setJourneyPlannerButtonVisibility(View.VISIBLE);
                getNavigationController().setSecondaryJourneyPlannerButtonVisibility(View.GONE);

            }
        } else {
            getNavigationController().setJourneyPlannerButtonVisibility(View.GONE);
            getNavigationController().setSecondaryJourneyPlannerButtonVisibility(View.GONE);
        }
    }

    @Override
    public void onPurchaseFinished(boolean hasTickets, boolean hasCredits) {
        // Only backends with TicketSync2 react; the forced, non-silent sync fetches the newly
        // bought tickets right away.
        if (hasTickets && BackendManager.getActiveBackend().hasFeatureTicketSync2()) {
            // tickets were purchased, trigger sync to download the newly purchased tickets
            startTicketSyncService(false, true);
        }
    }

    private void onUnexpiredTicketListLoaded(@NonNull List<BaseTicketMeta> ticketList) {
        // Once unexpired tickets exist, the buy button switches to its "additional" label; the
        // null check covers a missing navigation controller.
        if (!ticketList.isEmpty() && getNavigationController() != null) {
            getNavigationController().postButtonUpdate(getString(R.string.eos_ms_button_buy_start_additional), true);
        }
    }

    /**
     * @param intent intent for JourneyPlanner, a copy gets the backend key as extra before it is started.
     * @return false if Intent is not available, otherwise true
     */
    private boolean startJourneyPlannerActivity(Intent intent) {
        if (intent == null) {
            return false;
        }

        // The copy receives the backend key, so the caller's intent is left unchanged.
        intent = new Intent(intent);
        intent.putExtra("de.rendavia.mticket.RenteroLibrary.BACKEND",
                BackendManager.getActiveBackend().getKey());
        // If no activity can handle the intent, the exception is logged and false returned instead
        // of crashing.
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogCat.stackTrace(TAG, e);

            return false;
        }
    }

    private void initBackendChangeButton() {
        mButtonChangeBackend.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-armed on every resume; see onAllTicketDownloadsFinished.
        mInitialTicketDownload = true;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the removal in onStop, so backend change events arrive only while the
        // fragment is started.
        BackendChangeHelper.addBackendChangeEventListener(this);
    }

    private void onAnonymousTicketsLoaded(@NonNull List<BaseTicketMeta> ticketList) {
        // Login panel case: it needs both an empty anonymous list and no authenticated session;
        // otherwise the pager is shown.
        if (ticketList.isEmpty() && !mobileShopSession.isAuthenticated()) {
            mLoginView.setVisibility(View.VISIBLE);
            mListFooter.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            getNavigationController().showDivider();
            getNavigationController().resetActionBarElevation();
        } else {
            mLoginView.setVisibility(View.GONE);
            mListFooter.setVisibility(View.VISIBLE);
            if (mDivider != null) {
                mDivider.setVisibility(View.VISIBLE);
            }
            mViewPager.setVisibility(View.VISIBLE);

            // The saved tab defaults to VALID; fromInt can return null for an unknown stored
            // value, and VALID is used then as well.
            final TicketListTabId defaultTabId = TicketListTabId.fromInt(SharedPrefs.readInteger(getActivity(), MobileShopPrefKey.LAST_ACTIVE_TAB, TicketListTabId.VALID.toInt()));
            TicketListTabId tabId = defaultTabId != null ? defaultTabId : TicketListTabId.VALID;

            // A tab id in the arguments, which onPageSelected writes, overrides the saved
            // preference; -1 means none was given.
            if (getArguments() != null) {
                int renteroLibraryArguments = getArguments().getInt("de.rendavia.mticket.RenteroLibrary.TICKETLIST_TAB", -1);
                if (renteroLibraryArguments != -1) {
                    tabId = TicketListTabId.fromInt(renteroLibraryArguments);
                }
            }

            TicketListPagerAdapter adapter = (TicketListPagerAdapter) mViewPager.getAdapter();
            if (adapter != null) {
                // A tab missing from the adapter gives a negative position, e.g. -1, which is
                // clamped to 0, the first page.
                int pos = adapter.getTabPosition(tabId);
                pos = pos < 0 ? 0 : pos;

                // Set before setCurrentItem, so the onPageSelected it triggers sees the same tab
                // and does not track it as a user selection.
                mCurrentTabId = tabId;

                mViewPager.setCurrentItem(pos);
            }

            boolean hasWorker = getActivity() != null && TicketSyncWorker.Companion.isRunning(getActivity().getApplicationContext());

            // Evaluated as (!interrupted && !firstSync) || hasWorker: templates are downloaded
            // after an earlier sync or while a worker runs, otherwise a forced silent sync is
            // started. While a worker runs, startTicketDownloadService returns false without
            // starting a download.
            if (!mSyncAfterPurchaseInterrupted && !ServiceUtils.isFirstTicketSync(getActivity().getApplicationContext()) || hasWorker) {
                startTicketDownloadService();
            } else {
                startTicketSyncService(true, true);
            }

            getNavigationController().hideDivider();
            getNavigationController().removeActionBarElevation();

            // Each time the pager is shown, the change timer is scheduled again against the
            // current pages.
            initTimer();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Reads the current item before super.onStop so the last tab can be stored for the next
        // load.
        final int position = mViewPager.getCurrentItem();

        final TicketListPagerAdapter adapter = (TicketListPagerAdapter) mViewPager.getAdapter();
        if (adapter != null) {
            final TicketListTabId lastSelectedTab = adapter.getPageTabId(position);
            SharedPrefs.saveInteger(getActivity(), MobileShopPrefKey.LAST_ACTIVE_TAB, lastSelectedTab.toInt());
        }

        BackendChangeHelper.removeBackendChangeEventListener(this);

        super.onStop();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Injection has to run before onCreate uses the view model factory and before the session
        // is read.
        MainComponentLocator.getMainComponent(context).inject(this);

        RenteroLibraryInternal.addTicketSyncEventListener(this);
        RenteroLibraryInternal.addTicketDownloadEventListener(this);
        // The purchase listener is registered only with TicketSync2, and onDetach applies the same
        // check when removing it.
        if (BackendManager.getActiveBackend().hasFeatureTicketSync2()) {
            RenteroLibraryInternal.addPurchaseEventListener(this);
        }
    }

    @Override
    public void onDetach() {
        RenteroLibraryInternal.removeTicketSyncEventListener(this);
        RenteroLibraryInternal.removeTicketDownloadEventListener(this);
        if (BackendManager.getActiveBackend().hasFeatureTicketSync2()) {
            RenteroLibraryInternal.removePurchaseEventListener(this);
        }

        super.onDetach();
    }

    private void setMenuItems() {
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(final Menu menu, final MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.eos_ms_product_cart, menu);
            }

            @Override
            public void onPrepareMenu(final Menu menu) {
                // Cart icon logic: the cart counts as filled when it has products or vouchers, and
                // the icon shows only with the shopping cart feature, an authenticated session and
                // a filled cart. With 3 products the badge reads "3" and the content description
                // uses the plural form for 3; a voucher-only cart shows the icon without setting
                // the badge.
                MenuItem menuItem = menu.findItem(R.id.action_cart);
                if (menuItem != null) {
                    CartPriceRequestBody cartPriceRequestBody = getCartPriceRequestBody();
                    boolean itemsInCart = false;
                    if (cartPriceRequestBody != null) {
                        itemsInCart = cartPriceRequestBody.getCart().getProducts().size() > 0 || cartPriceRequestBody.getCart().hasVouchers();
                    }

                    if (BackendManager.getActiveBackend().hasFeatureShoppingCart() && mobileShopSession.isAuthenticated() && cartPriceRequestBody != null && itemsInCart) {
                        View view = menuItem.getActionView();

                        TextView quantity = view.findViewById(R.id.rentero_menu_item_cart_quantity);
                        if (quantity != null && cartPriceRequestBody.getCart().getProducts().size() > 0) {
                            quantity.setText(String.valueOf(cartPriceRequestBody.getCart().getProducts().size()));
                            view.setContentDescription(getResources().getQuantityString(
                                    R.plurals.eos_ms_rentero_talkback_cart_menu,
                                    cartPriceRequestBody.getCart().getProducts().size(),
                                    cartPriceRequestBody.getCart().getProducts().size()));
                        }

                        // A custom action view does not forward clicks to the menu item, so the
                        // click is routed to onMenuItemSelected by hand.
                        view.setOnClickListener(v -> onMenuItemSelected(menuItem));

                        menuItem.setVisible(true);
                    } else {
                        menuItem.setVisible(false);
                    }
                }
            }

            @Override
            public boolean onMenuItemSelected(final MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_cart) {
                    showSummaryFragment();
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.STARTED);
    }

    /**
     * Triggers the opening of the {@link SummaryFragment} or returns to the {@link SummaryFragment}
     * if the fragment was the calling target of this fragment
     */
    protected void showSummaryFragment() {
        // When SummaryFragment opened this fragment as its target, popping the back stack returns
        // to it instead of stacking a new one.
        if (getTargetFragment() instanceof SummaryFragment) {
            getEosFragmentManager().popBackStack();
        } else {
            startFragment(new SummaryFragment(), "SummaryFragment");
        }
    }

    public CartPriceRequestBody getCartPriceRequestBody() {
        // Reads the cart from the shared cart context in the main component on each call; menu
        // preparation uses it to decide visibility.
        return MainComponentLocator.getMainComponent(requireContext()).getCartContextStorage().getCartContext().getCartPriceRequestBody();
    }


    /**
     * Init the timer to schedule the update of the pages at the next ticket change date,
     * e.g. to refresh the label colors for the ticket validation feature.
     */
    private void initTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        Date nextChange = getNextChangeDate();
        // Time is measured with network time. If the next change is 12:00:00.000 and network time
        // is 11:58:30.000, the delay is 90000 ms; a date that is not in the future schedules
        // nothing.
        if (nextChange.after(networkTimeUtils.getCurrentDate())) {
            long delay = nextChange.getTime() - networkTimeUtils.getNetworkTime();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer thread; without an activity it returns, otherwise
                    // it moves the page refresh onto the UI thread.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(() -> {
                        notifyTicketChange();
                        // Rescheduling after each refresh chains the timer from one change date to
                        // the next.
                        initTimer();
                    });
                }
            }, delay);
        }
    }

    protected void notifyTicketChange() {
        for (PageFragment page : getPages()) {
            page.onTicketChange();
        }
    }

    /**
     * Gets the next change date for all pages details.
     * @return Timestamp when label color will change next time.
     */
    protected Date getNextChangeDate() {
        // The device clock plus one day sets the upper bound, so the timer fires at least daily
        // even when no page reports a date.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.add(Calendar.DAY_OF_MONTH, 1); // At the latest one day from now.
        long nextChange = calendar.getTimeInMillis();
        for (PageFragment page : getPages()) {
            long pageNextChangeDate = page.getNextTicketChangeDate();
            // Example: the bound is now+24h and pages report -1 and now+3h; -1 is skipped and the
            // result is now+3h.
            if (pageNextChangeDate != -1 && pageNextChangeDate < nextChange) {
                // -1 means: Not set.
                nextChange = pageNextChangeDate;
            }
        }
        return new Date(nextChange);
    }

    /**
     * Returns false without a context; otherwise the library call's result, with silentWorker and
     * force passed through and the third flag always false.
     */
    protected boolean startTicketSyncService(boolean silentWorker, boolean force) {
        if (getContext() == null) {
            return false;
        }
        return RenteroLibraryInternal.syncTickets(getActivity(), silentWorker, false, force);
    }

    protected boolean startTicketDownloadService() {
        // No template download is started while the sync worker runs; the false return means
        // nothing was started.
        if (getActivity() != null && !TicketSyncWorker.Companion.isRunning(getActivity())) {
            return RenteroLibraryInternal.downloadTicketTemplates(getActivity());
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rentero_ticketlist_login_register) {
            Tracking.getTracker().trackButtonEvent(getString(R.string.eos_ms_rentero_tracking_ticket_list_button_login));
            final Backend activeBackend = BackendManager.getActiveBackend();
            // Backends without native login but with connect let the view model load the connect
            // server; all other backends show LoginFragment.
            if (!activeBackend.hasFeatureNativeLogin() && activeBackend.hasFeatureRenteroConnect()) {
                viewModel.loadTConnectServer(this);
            } else {
                showLoginFragment();
            }

        } else if (id == R.id.rentero_ticketlist_login_change_backend) {
            changeBackend();

        } else if (id == R.id.rentero_ticketlist_voucher_button) {
            showBrilaVoFragment();
        }
    }

    private void showLoginFragment() {
        // The fragment result is set before the transaction; FragmentManager keeps it until a
        // listener for that key registers, so LoginFragment can receive the LOGIN type.
        final Bundle result = new Bundle();
        result.putString("LOGIN_TYPE_BUNDLE_KEY", LoginType.LOGIN.name());
        getParentFragmentManager().setFragmentResult("LOGIN_TYPE_REQUEST_KEY", result);

        getEosFragmentManager().performFragmentTransaction(new LoginFragment(), "LoginFragment");
    }

    private void changeBackend() {
        RenteroLibraryInternal.getBackendSelectionDialog(getContext(), true).show();
    }

    private void showBrilaVoFragment() {
        final BrilaVoFragment fragment = new BrilaVoFragment();
        fragment.initArguments().putString("origin", "direct");

        // The BrilaVo flow is added under the tag "ProductFragment".
        mActivity.getEosFragmentManager().performFragmentTransaction(fragment, "ProductFragment");
    }

    @Override
    public void onTicketSyncFinished(boolean ticketContentChanged) {
        // A finished sync clears the interrupted flag, refreshes pages, downloads templates and
        // updates the footer, in that order.
        mSyncAfterPurchaseInterrupted = false;

        notifyTicketChange();
        startTicketDownloadService();
        updateFooter();
    }

    @Override
    public void onTicketSyncFailed(HttpResponseStatus status) {
        if (status == null) {
            LogCat.w(TAG, "onTicketSyncFailed status is null");
        }

        // The error dialog appears only while the interrupted flag is set; dismissing it clears
        // the flag, and the footer is updated either way.
        if (mSyncAfterPurchaseInterrupted) {
            // show error dialog if ticket sync failed after purchase
            final Context context = requireContext();
            CustomErrorDialog.build(context, R.string.eos_ms_error_network_sync_after_buy_tiemout_failed)
                    .setTitle(R.string.eos_ms_error_network_unreachable_title)
                    .setOnDismissListener(dialog -> mSyncAfterPurchaseInterrupted = false)
                    .show();
        }
        updateFooter();
    }

    @Override
    public void onTicketMetaDownloadStarted(int ticketCount) {
    }

    @Override
    public void onTicketMetaDownloadFinished(List<String> ticketIds) {
        // New ticket metadata can change validity dates, so pages are refreshed.
        notifyTicketChange();
    }

    @Override
    public void onTicketMetaDownloadFailed(HttpResponseStatus status, List<String> ticketIds) {
    }

    @Override
    public void onTicketMetaDownloadStopped() {
        // Re-arms the timer from the pages' current change dates once metadata downloading stops.
        initTimer();
    }

    public void onPageAdded(PageFragment pageFragment) {
        mPages.add(pageFragment);
    }

    public void onPageRemoved(PageFragment pageFragment) {
        mPages.remove(pageFragment);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        final TicketListTabId tabId = mPageAdapter.getPageTabId(position);
        // A selection of the tab already shown is ignored, so it is tracked only once.
        if (tabId == mCurrentTabId) {
            // tab is already active, skip to prevent double tracking
            return;
        }
        mCurrentTabId = tabId;

        String trackingTabName;
        switch (tabId) {
            case VALID:
                trackingTabName = getString(R.string.eos_ms_rentero_tracking_ticket_list_button_valid);
                break;
            case CREDIT:
                trackingTabName = getString(R.string.eos_ms_rentero_tracking_ticket_list_button_credit);
                break;
            case EXPIRED:
                trackingTabName = getString(R.string.eos_ms_rentero_tracking_ticket_list_button_history);
                break;
            // Any other tab id returns early, so it is neither tracked nor written to the
            // arguments, and the footer is not updated.
            default:
                return;
        }
        Tracking.getTracker().trackButtonEvent(trackingTabName);

        Bundle renteroLibraryArguments = getArguments();
        // Writing the tab into the arguments lets a recreated view reopen it, because
        // onAnonymousTicketsLoaded gives arguments priority.
        if (renteroLibraryArguments != null) {
            renteroLibraryArguments.putInt("de.rendavia.mticket.RenteroLibrary.TICKETLIST_TAB", mCurrentTabId.toInt());
            setArguments(renteroLibraryArguments);
        }
        updateFooter();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // nothing to do here
    }

    @Override
    public void onPurchaseInterrupted() {
    }

    @Override
    public void onTicketDownloadStarted(String sid) {
    }

    @Override
    public void onTicketDownloadFinished(String sid) {
    }

    @Override
    public void onTicketDownloadFailed(String sid, int errorCode) {
        // vibrate to signal the failed download
        HapticFeedbackHandler.performErrorFeedback(getView());
    }

    @Override
    public void onAllTicketDownloadsFinished() {
        // The first call after a resume is the initial download and stays silent; later ones
        // vibrate.
        if (mInitialTicketDownload) {
            mInitialTicketDownload = false;
        } else {
            HapticFeedbackHandler.performErrorFeedback(getView());
        }
    }

    @Override
    public void onServerTimeOffsetChanged(long serverTimeOffset) {
        // Pages are refreshed only while resumed, because the offset changes the computed ticket
        // times.
        if (isResumed()) {
            notifyTicketChange();
        }
    }

    @Override
    public void onBackendChanged(String previousBackendKey, String newBackendKey) {

    }

    @Override
    public void onBackendChangeError(Throwable error) {
        // Backend change failures are shown as an error dialog built from the throwable.
        CustomErrorDialog.build(requireContext(), error).show();
    }

    public void onSwipeToRefresh() {
        // Pull-to-refresh forces a non-silent sync.
        startTicketSyncService(false, true);
    }

    public void updateFooter() {
        // The text comes from the page whose tabId equals the current tab; if several match, the
        // last one wins, and if none match the footer keeps its old text.
        if (!getPages().isEmpty()) {
            for (final PageFragment fragment : getPages()) {
                if (fragment.tabId == mCurrentTabId) {
                    final String updatedAt = fragment.getUpdatedAtString();
                    mListFooter.setText(updatedAt);
                }
            }
        }
    }

    private List<PageFragment> getPages() {
        return mPages;
    }
}
