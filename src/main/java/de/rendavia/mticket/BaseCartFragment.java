/*
 * Drives a ticket purchase from a built buy request to a finished order, with the cart badge in
 * the options menu alongside. executeBuyRequest runs the request through gates in a fixed order:
 * purchase confirmation, payment initialisation, removal of forgotten products, then the ticket
 * security check. fireOrRefireBuyRequest then sends it through BaseCartViewModel.
 * handleProductBuyInfo routes the response to an app payment, a browser payment, payment parameter
 * entry, error display or the success steps. Follow-up screens return through onActivityResult
 * with the buy body in a bundle, and retryBuyRequest feeds it back into executeBuyRequest.
 * mBuyRequestBody holds the in-flight request between onPreRequest and onPostRequest and survives
 * recreation through the saved instance state.
 */
package de.rendavia.mticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.buyticket.payment.PaymentParameterFragment;
import de.rendavia.mticket.buyticket.payment.PaymentUtil;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.buyticket.summary.SummaryFragment;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.customtabs.CustomtabsAccessor;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.dialog.CustomInfoDialog;
import de.rendavia.mticket.fragment.PurchaseErrorHandlerEventListener;
import de.rendavia.mticket.fragment.context.CartContext;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.fragment.customerdata.CustomerDataFragment;
import de.rendavia.mticket.fragment.login.LoginFinishedListener;
import de.rendavia.mticket.fragment.login.LoginFragment;
import de.rendavia.mticket.fragment.login.LoginType;
import de.rendavia.mticket.fragment.login.PurchaseConfirmationData;
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;
import de.rendavia.mticket.fragment.web.interaction.BrowserInteractionFragment;
import de.rendavia.mticket.googlepay.GooglePayAccessor;
import de.rendavia.mticket.helper.JWTHelper;
import de.rendavia.mticket.helper.WindowFlagManagerUtil;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.magnes.MagnesAccessor;
import de.rendavia.mticket.mobilepay.MobilePayAccessor;
import de.rendavia.mticket.model.BrowserData;
import de.rendavia.mticket.model.buy.BuyRequestBody;
import de.rendavia.mticket.model.buy.BuyResponse;
import de.rendavia.mticket.model.cartprice.CartPriceRequestBody;
import de.rendavia.mticket.model.cartprice.CartPriceResponse;
import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.model.payment.Payment;
import de.rendavia.mticket.model.payment.app.AppMobilePay;
import de.rendavia.mticket.model.payment.app.GooglePayApp;
import de.rendavia.mticket.model.payment.app.InitParametersGooglePay;
import de.rendavia.mticket.model.payment.app.PaymentApp;
import de.rendavia.mticket.model.price.ValidationError;
import de.rendavia.mticket.model.product.BaseLayoutBlock;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider;
import de.rendavia.mticket.model.ticket.security.TicketSecurityReadyToSecureListener;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.RequestResultCallback;
import de.rendavia.mticket.session.LoggingLogoutCallback;
import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;
import de.rendavia.mticket.tracking.Tracking;
import de.rendavia.mticket.tracking.TrackingCart;
import de.rendavia.mticket.viewmodels.MobileShopViewModelSavedStateHandleFactory;
import de.rentero.mobile.android.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for purchase screens. Subclasses inherit the whole buy flow and can override the
 * protected hooks, such as onPreRequest, onPostRequest, checkTicketSecurityProvider,
 * handleBrowserData, handleAppData and putBuyData, to change single steps. It also implements
 * PurchaseErrorHandlerEventListener, so an external error handler can unblock, retry or cancel a
 * purchase through the callbacks near the end of the class.
 */
public abstract class BaseCartFragment extends BaseFragment implements PurchaseErrorHandlerEventListener {

    private static final String TAG = "BaseCartFragment";
    /**
     * Request codes 24 to 30 are distinct, so onActivityResult can tell which follow-up step
     * returned. REQUEST_BUY_BY_DONE_URL is shared by the external browser path and the in-app
     * browser fragment, so both land in one branch.
     */
    private static final int REQUEST_BROWSER_BUY = 24;
    private static final int REQUEST_BUY_CUSTOMER_DATA_MISSING = 25;
    private static final int REQUEST_PAYMENT_PARAMETER = 26;
    protected static final int REQUEST_BUY_BY_DONE_URL = 27;
    protected static final int REQUEST_MOBILEPAY_PAYMENT = 28;
    public static final int REQUEST_GOOGLE_PAY = 29;
    public static final int REQUEST_FIRST_SUB = 30;

    /**
     * Both keys are prefixed with the class name so they cannot collide with other keys in the
     * same bundles. KEY_BUY_REQUEST_BODY is used in the saved instance state. EXTRA_BUY_BODY is
     * used inside the result bundle stored under EXTRA_EXTRAS.
     */
    private static final String KEY_BUY_REQUEST_BODY = BaseCartFragment.class.getName() + ".BUY_REQUEST_BODY";
    private static final String EXTRA_BUY_BODY = BaseCartFragment.class.getName() + ".BUY_BODY";

    /**
     * Set to true by handleBrowserData once a payment-done URI has been registered with the
     * activity for an external browser payment.
     */
    public boolean mSaveTempCartPriceResponse;
    /**
     * Request currently being processed. It is set in executeBuyRequest just before onPreRequest
     * and again in fireOrRefireBuyRequest, and cleared by onPostRequest. While it is non-null it
     * is written to the saved state, so a recreated fragment resubmits it in onViewCreated.
     */
    private BuyRequestBody mBuyRequestBody;
    /**
     * Created in onCreate and scoped to this fragment. It sends the buy request and stores the
     * purchased locations.
     */
    private BaseCartViewModel viewModel;

    /**
     * Must be injected before onCreate runs, because onCreate calls create on it without a null
     * check.
     */
    @Inject
    public MobileShopViewModelSavedStateHandleFactory.Factory viewModelFactoryProvider;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileShopViewModelSavedStateHandleFactory handleFactory = viewModelFactoryProvider.create(this, getArguments());
        // ViewModelProvider returns the same BaseCartViewModel for this owner across configuration
        // changes. The factory is built with this fragment's arguments.
        viewModel = new ViewModelProvider(this, handleFactory).get(BaseCartViewModel.class);
        LogCat.v(TAG, "onCreate() this=" + this);
    }

    @Override
    public void onViewCreated(final @NonNull View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resumes a purchase that was in flight when the state was saved. The key is removed
        // before resubmitting so the same bundle cannot start the request a second time.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_BUY_REQUEST_BODY)) {
            BuyRequestBody bundleBodyRequest = savedInstanceState.getParcelable(KEY_BUY_REQUEST_BODY);
            if (bundleBodyRequest != null) {
                savedInstanceState.remove(KEY_BUY_REQUEST_BODY);
                executeBuyRequest(getCartContextProvider(), bundleBodyRequest);
            }
        }
        // Registered in onViewCreated with the view lifecycle owner, so the provider is removed
        // when the view is destroyed and a new one is added for each new view.
        setCreateMenuItems(requireContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only needed once a cart exists. Invalidating the menu makes onPrepareMenu recompute the
        // badge count and the visibility of the cart item.
        if (getGlobalCartContext().getCartPriceRequestBody() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onSaveInstanceState(final @NonNull Bundle outState) {
        // Only a non-null request is stored, so onViewCreated sees the key only when a purchase
        // was actually pending.
        if (mBuyRequestBody != null) {
            outState.putParcelable(KEY_BUY_REQUEST_BODY, mBuyRequestBody);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * mContext is captured by the provider and used on every menu preparation to look up the
     * session.
     */
    private void setCreateMenuItems(Context mContext) {
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {

            }

            @Override
            public void onPrepareMenu(@NonNull Menu menu) {
                // The cart item may not be in the current menu; in that case nothing is changed.
                final MenuItem item = menu.findItem(R.id.action_cart);
                if (item != null) {
                    CartPriceRequestBody cartPriceRequestBody = getGlobalCartContext().getCartPriceRequestBody();

                    // The cart item is shown only when four conditions hold: the backend offers a
                    // shopping cart, the session is authenticated, a cart body exists, and the
                    // cart holds products or vouchers. For example, a logged-in user whose cart
                    // has no products but one voucher sees the item, but the quantity text is left
                    // unchanged because the count branch needs products.
                    if (BackendManager
                            .getActiveBackend()
                            .hasFeatureShoppingCart()
                            && MainComponentLocator.getMainComponent(mContext).getSession().isAuthenticated()
                            && cartPriceRequestBody != null
                            && (!cartPriceRequestBody.getCart().getProducts().isEmpty() || cartPriceRequestBody.getCart().hasVouchers())
                    ) {
                        View actionView = item.getActionView();
                        TextView qtyTextView = (TextView) actionView.findViewById(R.id.rentero_menu_item_cart_quantity);
                        if (qtyTextView != null) {
                            if (!cartPriceRequestBody.getCart().getProducts().isEmpty()) {
                                // The badge shows the number of product entries. The same number
                                // selects the plural form of the accessibility description, so
                                // with 3 products both the badge and the description use 3.
                                qtyTextView.setText(String.valueOf(cartPriceRequestBody.getCart().getProducts().size()));
                                actionView.setContentDescription(
                                        getContext().getResources()
                                                .getQuantityString(
                                                        R.plurals.eos_ms_rentero_talkback_cart_menu,
                                                        cartPriceRequestBody.getCart().getProducts().size(),
                                                        cartPriceRequestBody.getCart().getProducts().size()
                                                )
                                );
                            }
                        }
                        // Clicks on a custom action view do not reach the menu item callback on
                        // their own, so they are forwarded here to onMenuItemSelected.
                        actionView.setOnClickListener(v -> onMenuItemSelected(item));

                        item.setVisible(true);
                    } else {
                        item.setVisible(false);
                    }
                }

            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_cart) {
                    showSummaryFragment();
                }
                // Returns true for every item id, not only action_cart, so each selection routed
                // to this provider is reported as consumed.
                return true;
            }

        }, getViewLifecycleOwner(), Lifecycle.State.STARTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each purchase branch retries only on RESULT_OK. The bundle under EXTRA_EXTRAS must hold
        // the buy body under EXTRA_BUY_BODY, as put there by putBuyData or
        // showPaymentParameterFragment.
        if (requestCode == REQUEST_BROWSER_BUY) {
            if (resultCode == Activity.RESULT_OK) {
                retryBuyRequest(data.getParcelableExtra(EXTRA_EXTRAS));
            }
        } else if (requestCode == REQUEST_BUY_BY_DONE_URL) {
            // The registered done URI is removed before the result code is checked, so it is also
            // removed when the payment was cancelled.
            mActivity.removeDoneUri(data);
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getParcelableExtra(EXTRA_EXTRAS);
                // The bundle under RenteroActivity.EXTRA_DATA takes precedence. The EXTRA_EXTRAS
                // bundle is used only when EXTRA_DATA is absent.
                retryBuyRequest(data.getBundleExtra(RenteroActivity.EXTRA_DATA) != null ? data.getBundleExtra(RenteroActivity.EXTRA_DATA) : bundle);
            }
        } else if (requestCode == REQUEST_BUY_CUSTOMER_DATA_MISSING || requestCode == REQUEST_PAYMENT_PARAMETER) {
            if (resultCode == Activity.RESULT_OK) {
                retryBuyRequest(data.getParcelableExtra(EXTRA_EXTRAS));
            }
        } else if (requestCode == REQUEST_MOBILEPAY_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                retryBuyRequest(data.getParcelableExtra(EXTRA_EXTRAS));
            }
        } else if (requestCode == REQUEST_GOOGLE_PAY) {
            GooglePayAccessor googlePayAccessor = GooglePayAccessor.getInstance();
            // The result code is not compared with RESULT_OK here; the accessor decides through
            // handleAppResult. The retry also needs the availability status to equal 0.
            if (googlePayAccessor.isAvailable(getContext()).getStatus() == 0
                    && googlePayAccessor.handleAppResult(resultCode, data)) {
                retryBuyRequest(data.getParcelableExtra(EXTRA_EXTRAS));
            }
        } else {
            // Unknown request codes fall through to the base class, so subclasses and BaseFragment
            // keep their own codes working.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * To complete the purchase, the purchase request must be completed by something that saved data from the request and
     * that is attached here
     *
     * @param params - Data to finish the purchase
     */
    private void retryBuyRequest(final Bundle params) {
        // The body comes from the result bundle, not from mBuyRequestBody, which onPostRequest has
        // already cleared. Its payment fields are set to a fresh map of the current payment's
        // hidden fields before the body goes back through every gate in executeBuyRequest.
        BuyRequestBody bodyRequest = params.getParcelable(EXTRA_BUY_BODY);
        HashMap<String, String> filledPaymentFields = new HashMap<>(3);
        PaymentUtil.fillHiddenFields(mActivity, getCartContextProvider().getCartContext().getPayment(), filledPaymentFields);
        bodyRequest.setPaymentFields(filledPaymentFields);

        executeBuyRequest(getCartContextProvider(), bodyRequest);
    }

    /**
     * Get the CartPriceRequestBody from the CartContextProvider as an easy shortcut. For inheritating classes in this
     * package (e.g. SummaryFragment) for a more clear code.
     *
     * @return Returns the current CartPriceRequestBody if there is one, null otherwise
     */
    protected CartPriceRequestBody getCartPriceRequestBody() {
        // getCartContextProvider uses requireContext, so these shortcuts must only be called while
        // the fragment is attached.
        if (getCartContextProvider() == null) {
            return null;
        }

        return getCartContextProvider().getCartContext().getCartPriceRequestBody();
    }

    /**
     * Set the CartPriceRequestBody with the CartContextProvider as an easy shortcut.
     */
    private void setCartPriceRequestBody(final CartPriceRequestBody cartRequestBody) {
        getCartContextProvider().getCartContext().setCartPriceRequestBody(cartRequestBody);
    }

    /**
     * Get the CartPriceResponse from the CartContextProvider (Interface) as an easy shortcut. For inheritating classes
     * in this package (e.g. SummaryFragment) for a more clean and readabale code.
     *
     * @return returns the CartPriceResponse or null if there is no CartContext or CartPriceResponse
     */
    private CartPriceResponse getCartPriceResponse() {
        if (getCartContextProvider() == null) {
            return null;
        }

        return getCartContextProvider().getCartContext().getCartPriceResponse();
    }

    /**
     * Get the {@link Payment} from the {@link CartContextProvider}
     *
     * @return payment if present else returns null
     */
    protected Payment getPayment() {
        if (getCartContextProvider() == null) {
            return null;
        }

        return getCartContextProvider().getCartContext().getPayment();
    }

    /**
     * Acts only for the payment id "logpay_wallet_google_pay"; for any other payment it does
     * nothing. The total price is read before the id check, so a cart price response must exist in
     * the context even then.
     */
    public void initPayment(final CartContextProvider cartContextProvider) {
        final Payment payment = cartContextProvider.getCartContext().getPayment();
        final BigDecimal totalPrice = cartContextProvider.getCartContext().getCartPriceResponse().getCart().getTotalPrice();
        if (payment != null && "logpay_wallet_google_pay".equals(payment.getId())) {
            if (payment.getInitParameters() != null) {
                InitParametersGooglePay initParameters = (InitParametersGooglePay) payment.getInitParameters();
                GooglePayAccessor googlePayAccessor = GooglePayAccessor.getInstance();
                // The payment sheet starts only when three conditions hold: the availability
                // status is 0, at least one card network is supported and the accessor is ready to
                // pay. Its result arrives in onActivityResult under REQUEST_GOOGLE_PAY. Missing
                // init parameters or a failed check show the same error dialog.
                if (googlePayAccessor.isAvailable(requireContext()).getStatus() == 0
                        && initParameters.getSupportedCardNetworks().size() > 0
                        && googlePayAccessor.isReadyToPay()) {
                    googlePayAccessor.startPayment(requireActivity(), initParameters, REQUEST_GOOGLE_PAY, totalPrice);
                } else {
                    CustomErrorDialog.build(requireContext(), R.string.eos_ms_rentero_payment_failed_googlepay).show();
                }
            } else {
                CustomErrorDialog.build(requireContext(), R.string.eos_ms_rentero_payment_failed_googlepay).show();
            }
        }
    }

    /**
     * Returns true only for the "logpay_wallet_google_pay" payment, and only when some layout
     * field of some block is missing from the request's payment fields or mapped to null. For
     * example, fields "a" and "b" with the map {a=x, b=null} give true, while {a=x, b=y} gives
     * false.
     */
    protected boolean isPaymentInitRequired(final CartContext cartContext, final BuyRequestBody requestBody) {
        final Payment payment = cartContext.getPayment();
        final Map<String, String> filledPaymentFields = requestBody.getPaymentFields();

        // only the field names are logged, the values may contain payment tokens
        LogCat.v(TAG, "isPaymentInitRequired payment=" + payment + " filledPaymentFields="
                + (filledPaymentFields != null ? filledPaymentFields.keySet() : null));
        // The check stops at the first unfilled field; every other payment id yields false without
        // looking at fields.
        if (payment != null && "logpay_wallet_google_pay".equals(payment.getId())) {
            for (BaseLayoutBlock baseLayoutBlock : payment.getLayoutBlocks()) {
                for (BaseLayoutField layoutField : baseLayoutBlock.getFields()) {
                    if (!filledPaymentFields.containsKey(layoutField.getName())
                            || (filledPaymentFields.get(layoutField.getName()) == null)
                    ) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void executeBuyRequest(final CartContextProvider cartContextProvider,
                                  final BuyRequestBody requestBody) {
        executeBuyRequest(cartContextProvider, requestBody, null);
    }

    /**
     * An empty product list is rejected with an exception. Confirmation comes before payment
     * initialisation, so the user confirms before any payment sheet opens. Only when both gates
     * pass is the request sent or checked for forgotten products.
     */
    public void executeBuyRequest(final CartContextProvider cartContextProvider,
                                  final BuyRequestBody requestBody,
                                  final LoginFinishedListener listener
    ) {
        if (requestBody.getProducts().isEmpty()) {
            throw new IllegalArgumentException("Missing products in buy request");
        }

        // In an AUTHORIZATION session the purchase must be confirmed, and the token must be long
        // lasting. Failing either check opens the confirmation login and returns; listener is
        // handed to the LoginFragment and is not called here.
        if (MainComponentLocator.getMainComponent(requireContext()).getSession().getAuthType() == MobileShopAuthType.AUTHORIZATION && (!MainComponentLocator.getMainComponent(requireContext()).getSession().isConfirmedPurchase() || !JWTHelper.isJWTLongLasting(getContext()))) {
            showPurchaseConfirmation(cartContextProvider, listener);
            return;
        }

        // Returns here without sending. Once the payment sheet finishes, retryBuyRequest fills the
        // hidden fields and calls executeBuyRequest again.
        if (isPaymentInitRequired(cartContextProvider.getCartContext(), requestBody)) {
            initPayment(cartContextProvider);
            return;
        }

        // Clears the confirmation once both gates pass, so a later call in an AUTHORIZATION
        // session asks for confirmation again.
        MainComponentLocator.getMainComponent(requireContext()).getSession().setConfirmedPurchase(false);

        // If the request lost any products, the cart body is cleaned as well and no request is
        // sent. For example, with 2 removed products the summary is refreshed when it exists and
        // is affected, the info dialog is shown, and dismissing it pops the back stack or finishes
        // the activity.
        final int removedCount = requestBody.checkAndRemoveForgottenProducts(getContext());
        if (removedCount > 0) {
            final int removedCartPriceCount = cartContextProvider.getCartContext().getCartPriceRequestBody()
                    .checkAndRemoveForgottenProducts(getContext());

            if (removedCartPriceCount > 0) {
                final SummaryFragment summary = (SummaryFragment) getEosFragmentManager().getFragment(SummaryFragment.class.getSimpleName());
                if (summary != null) {
                    summary.refreshCart();
                }
            }

            CustomInfoDialog.build(requireContext(),
                    R.string.eos_ms_dialog_buy_product_was_removed_title,
                    R.string.eos_ms_dialog_buy_product_was_removed)
                    .setOnDismissListener(dialog -> popBackStackOrFinishActivity())
                    .show();
        } else {
            // Recorded before onPreRequest blocks touches, so the pending request is saved with
            // the instance state while the window is locked.
            mBuyRequestBody = requestBody;
            onPreRequest();
            checkTicketSecurityProvider(cartContextProvider, requestBody);
        }
    }

    /**
     * First check if the backend supports a TicketSecurityProvider and if this provider is ready.
     * If not the makeReadyToSecure function of the provider will be called.
     */
    protected void checkTicketSecurityProvider(final CartContextProvider cartContextProvider, final BuyRequestBody requestBody) {
        // Sends immediately in three cases: the backend has no security provider, the request does
        // not need one, or the provider is already ready. Otherwise it waits for the provider to
        // become ready.
        final Backend backend = BackendManager.getActiveBackend();

        if (!backend.hasTicketSecurityProvider() || !requestBody.isTicketSecureProviderRequired() || backend.getTicketSecurityProvider(getContext()).isReadyToSecureTickets(null)) {
            fireOrRefireBuyRequest(cartContextProvider, requestBody);
        } else {
            final TicketSecurityProvider ticketSecurityProvider = backend.getTicketSecurityProvider(getContext());
            // The listener removes itself in both callbacks, so it reacts only once. It is added
            // before makeReadyToSecure starts, so a fast callback cannot be missed.
            ticketSecurityProvider.addReadyToSecureListener(new TicketSecurityReadyToSecureListener() {
                @Override
                public void onReadyToSecureSuccessful() {
                    ticketSecurityProvider.removeReadyToSecureListener(this);
                    fireOrRefireBuyRequest(cartContextProvider, requestBody);
                }

                @Override
                public void onReadyToSecureFailed(int errorCode, String errorMessage) {
                    ticketSecurityProvider.removeReadyToSecureListener(this);
                    // On failure the window is unlocked and the pending request cleared before the
                    // dialog shows the provider's code and message.
                    onPostRequest();
                    CustomErrorDialog.build(requireContext(), "onReadyToSecureFailed errorCode:" + errorCode + " message:" + errorMessage).show();
                }

            });
            ticketSecurityProvider.makeReadyToSecure(requireContext(), null);
        }
    }

    /**
     * Used for the first send and for retries from the error handler through
     * onExecutePurchaseRetry; a retry skips the gates in executeBuyRequest.
     */
    protected void fireOrRefireBuyRequest(final CartContextProvider cartContextProvider, final BuyRequestBody requestBody) {
        LogCat.i(TAG, "fireOrRefireBuyRequest() ");

        mBuyRequestBody = requestBody;

        // The authentication state is read once before sending. The browser payment path later
        // uses this value, not the state at response time.
        final boolean isAuthenticated = MainComponentLocator.getMainComponent(requireContext()).getSession().isAuthenticated();

        viewModel.executeBuyRequest(requestBody, new RequestResultCallback<BuyResponse>() {
            @Override
            public void onSuccess(BuyResponse response) {
                handleProductBuyInfo(requestBody, response, isAuthenticated);
            }

            @Override
            public void onError(HttpResponseStatus status) {
                // Every error first unlocks the window. An AUTHORIZATION session loses its
                // confirmation and gets a dialog whose button reopens the confirmation login
                // without a listener. Other sessions are logged out before the error dialog is
                // shown.
                onPostRequest();
                final MobileShopSession session = MainComponentLocator.getMainComponent(mActivity).getSession();

                if (session.getAuthType() == MobileShopAuthType.AUTHORIZATION) {
                    session.setConfirmedPurchase(false);

                    CustomErrorDialog.build(requireContext(), status)
                            .setPositiveButton(R.string.eos_ms_dialog_set, (dialog, which) ->
                                    showPurchaseConfirmation(cartContextProvider))
                            .show();
                } else {
                    session.logout(true, new LoggingLogoutCallback());

                    CustomErrorDialog.build(requireContext(), status).show();
                }

            }
        });
    }

    protected void onPreRequest() {
        WindowFlagManagerUtil.setWindowFlagsNotTouchable(getActivity());
    }

    protected void onPostRequest() {
        mBuyRequestBody = null;
        WindowFlagManagerUtil.clearWindowFlagsNotTouchable(getActivity());
    }

    /**
     * The response is checked in a fixed order: app call, browser request, payment, validation
     * errors, product errors, account errors, then success. A response that needs both an app call
     * and a browser request therefore takes only the app path.
     */
    public void handleProductBuyInfo(final BuyRequestBody requestBody, final BuyResponse buyResponse, final boolean isAuthenticated) {
        // Called first so the window is touchable again and mBuyRequestBody is cleared before any
        // follow-up screen or dialog appears.
        onPostRequest();

        if (!buyResponse.requiresBrowserRequest() && !buyResponse.requiresAppCall()) {
            // payment method needed neither browser interaction nor an app call
            MainComponentLocator.getMainComponent(requireContext()).getSession().resetConfirmedPurchase(false);
        }

        if (buyResponse.requiresAppCall()) {
            handleAppData(requestBody, buyResponse);
        } else if (buyResponse.requiresBrowserRequest()) {
            handleBrowserData(buyResponse.getBrowserData(), requestBody, isAuthenticated);
        } else if (buyResponse.getPayment() != null) {
            addPayment(buyResponse.getPayment(), requestBody);
        } else if (buyResponse.hasGeneralErrors() || buyResponse.hasPaymentErrors() || buyResponse.hasCustomerConsentErrors()) {
            // General, payment and consent errors are merged into one list in that order. A global
            // cart context shows them on the summary; any other context treats the purchase as a
            // quick checkout and shows them on the product screen.
            final ArrayList<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(buyResponse.getErrors());
            validationErrors.addAll(buyResponse.getPaymentErrors());
            validationErrors.addAll(buyResponse.getCustomerConsentErrors());

            if (getCartContextProvider().isGlobal()) {
                handleRegularPurchase(validationErrors);
            } else {
                handleQuickCheckout(validationErrors);
            }
        } else if (buyResponse.hasProductErrors()) {
            handleProductErrors(buyResponse);
        } else if (buyResponse.hasAccountErrors()) {
            handleAccountErrors(requestBody, buyResponse);
        } else {
            // Success needs an order with tickets or at least one credit. Otherwise a generic
            // error dialog with status -1 is shown and nothing is stored.
            final boolean iscertificateAvailable = buyResponse.getOrder() != null && buyResponse.getOrder().hasTickets();
            final boolean isCreditAvailable = buyResponse.hasCredits();
            if (!(iscertificateAvailable || isCreditAvailable)) {
                CustomErrorDialog.build(requireContext(), new HttpResponseStatus(-1)).show();
            } else {
                // Tracking, payment storage and saving the locations read the request or the cart
                // context, so they run before clearGlobalCartContext empties the context. The
                // listener is notified last, after the follow-up screen is requested.
                trackPurchaseFinished(requestBody);
                storePaymentLocally();
                saveLocation(requestBody);
                handleAnonymousPurchase(requestBody);
                choseTabToShowFromTicketValidityBegin(buyResponse);
                clearGlobalCartContext();
                mActivity.getEosFragmentManager().showFragmentAfterPurchase(false);
                RenteroLibraryInternal.notifyListenerPurchaseFinished(iscertificateAvailable, isCreditAvailable);
            }
        }
    }

    /**
     * Remembers the id of the payment just used as the local default for quick checkout. Without a
     * payment in the cart context nothing is stored.
     */
    private void storePaymentLocally() {
        final Payment payment = getPayment();
        if (payment != null) {
            MainComponentLocator.getMainComponent(requireContext())
                    .getQuickCheckoutPaymentRepository()
                    .saveLocalDefaultPaymentId(payment.getId());
        }
    }

    /**
     * Whenever the order has tickets, the last active ticket list tab is stored as the VALID tab's
     * integer value.
     */
    private void choseTabToShowFromTicketValidityBegin(BuyResponse buyResponse) {
        if (getActivity() != null && buyResponse.getOrder() != null && buyResponse.getOrder().hasTickets()) {
            TicketListTabId mActiveTabId;
            mActiveTabId = TicketListTabId.VALID;

            SharedPrefs.saveInteger(getActivity(), MobileShopPrefKey.LAST_ACTIVE_TAB, mActiveTabId.toInt());
        }
    }

    /**
     * Runs only when the backend allows both anonymous purchase and prefilling, and the session's
     * auth type is NONE. An empty customer field map leaves the stored prefill untouched.
     */
    private void handleAnonymousPurchase(BuyRequestBody requestBody) {
        //store customer fields for anonymous purchases if backendfunction is active:
        if (BackendManager.getActiveBackend().hasFeatureAnonymousPurchase() &&
                BackendManager.getActiveBackend().hasFeaturePrefillCustomerDataAtUnregisteredPurchase() &&
                MainComponentLocator.getMainComponent(requireContext()).getSession().getAuthType() == MobileShopAuthType.NONE) {

            final Map<String, String> customerFields = requestBody.getCustomerFields();

            if (customerFields.size() >= 1) { //at least one customer field was entered
                final JSONObject jsonMap = new JSONObject(customerFields);

                try {
                    // org.json getBoolean accepts a Boolean or the strings "true" and "false" in
                    // any case. A value of "true" stores the flag and the whole field map as JSON.
                    // A value of "false" falls through. A missing or other value throws
                    // JSONException and also falls through, so the flag is set to false and the
                    // stored fields are removed.
                    if (jsonMap.getBoolean(MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA.toString())) {
                        SharedPrefs.saveBoolean(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, true);
                        SharedPrefs.saveString(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_FIELDS_FOR_PREFILL, jsonMap.toString());
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SharedPrefs.saveBoolean(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, false);
                SharedPrefs.removeValue(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_FIELDS_FOR_PREFILL);
            }
        }
    }

    private void trackPurchaseFinished(BuyRequestBody requestBody) {
        if (getContext() != null) {
            // The event name is resolved before the callback is handed over, so the callback does
            // not need the fragment's resources when it runs.
            final String saleEventName = getString(R.string.eos_ms_rentero_tracking_sale_event_purchase_finished);
            TrackingCart.getTrackingCartFromCart(requestBody, getContext(),
                    trackingCart -> Tracking.getTracker().trackSaleEvent(saleEventName, trackingCart));
        }
    }

    private void saveLocation(BuyRequestBody requestBody) {
        if (getActivity() != null) {
            // The locations are taken from the request and stamped with the network time, not the
            // device clock, before the view model stores them.
            List<BaseLocation> locationToSave = requestBody.getBaseLocations(MainComponentLocator.getMainComponent(requireContext()).getNetworkTimeUtils().getNetworkTime());
            viewModel.addLocations(locationToSave);
        }
    }

    /**
     * Opens customer data entry for the fields the backend rejected. The buy body goes into the
     * fragment's arguments under EXTRA_EXTRAS, which is the bundle onActivityResult reads for
     * REQUEST_BUY_CUSTOMER_DATA_MISSING.
     */
    private void handleAccountErrors(BuyRequestBody requestBody, BuyResponse buyResponse) {
        ArrayList errorFields = new ArrayList<>(buyResponse.getAccountErrors());
        CustomerDataFragment customerDataFragment = new CustomerDataFragment(errorFields);
        customerDataFragment.setTargetFragment(this, REQUEST_BUY_CUSTOMER_DATA_MISSING);
        final Bundle buyDataBundle = new Bundle();
        putBuyData(requestBody, buyDataBundle);
        customerDataFragment.initArguments().putParcelable(EXTRA_EXTRAS, buyDataBundle);
        startFragment(customerDataFragment, null);
    }

    private void handleProductErrors(BuyResponse buyResponse) {
        final Fragment fragment = mActivity.getEosFragmentManager().getFragment(ProductFragment.class.getSimpleName());
        // Errors are shown only when a ProductFragment is still registered. The back stack is
        // popped to it before the errors are set. Without the fragment nothing is shown.
        if (fragment != null) {
            ProductFragment productFragment = (ProductFragment) fragment;
            mActivity.getEosFragmentManager().popBackStack(ProductFragment.class.getSimpleName());
            productFragment.setErrors(buyResponse.getProductErrors());
        }
    }

    private void handleQuickCheckout(ArrayList<ValidationError> validationErrors) {
        final Fragment fragment = getEosFragmentManager().getFragment(ProductFragment.class.getSimpleName());

        if (fragment != null) {
            final ProductFragment productFragment = (ProductFragment) fragment;
            productFragment.setErrors(validationErrors);

            // The errors are always set, but the back stack is popped only when the product screen
            // is not already visible, so a visible screen is left in place.
            if (!productFragment.isVisible()) {
                getEosFragmentManager().popBackStack(ProductFragment.class.getSimpleName());
            }
        }
    }

    private void handleRegularPurchase(ArrayList<ValidationError> validationErrors) {
        final Fragment fragment = mActivity.getEosFragmentManager().getFragment(SummaryFragment.class.getSimpleName());

        // A visible summary shows the errors at once. A hidden summary is reached by popping the
        // back stack. Without any summary a new one is started with the errors already set.
        if (fragment != null) {
            SummaryFragment sumFrg = (SummaryFragment) fragment;
            sumFrg.setErrors(validationErrors);

            if (sumFrg.isVisible()) {
                sumFrg.showErrors();
            } else {
                mActivity.getEosFragmentManager().popBackStack(SummaryFragment.class.getSimpleName());
            }
        } else {
            LogCat.w(TAG, "handleProductBuyInfo: summary fragment not found to display errors");

            SummaryFragment summaryFragment = new SummaryFragment();
            summaryFragment.setErrors(validationErrors);
            startFragment(summaryFragment, SummaryFragment.class.getSimpleName());
        }
    }

    /**
     * Stores the body under EXTRA_BUY_BODY, the key retryBuyRequest reads. It is protected so
     * subclasses can add more data to the same bundle.
     */
    protected void putBuyData(final BuyRequestBody requestBody, final Bundle buyDataBundle) {
        buyDataBundle.putParcelable(EXTRA_BUY_BODY, requestBody);
    }

    protected void showSummaryFragment() {
        // When a summary is the target fragment, one pop returns to it. Otherwise the back stack
        // is popped to an existing summary, or a new one is shown.
        if (getTargetFragment() instanceof SummaryFragment) {
            getEosFragmentManager().popBackStack();
        } else {
            final Fragment fragment = mActivity.getEosFragmentManager().getFragment(SummaryFragment.class.getSimpleName());
            if (fragment != null) {
                mActivity.getEosFragmentManager().popBackStack(SummaryFragment.class.getSimpleName());
            } else {
                mActivity.getEosFragmentManager().performFragmentTransaction(new SummaryFragment(), SummaryFragment.class.getSimpleName());
            }
        }
    }

    /**
     * Type "browser" opens the redirect URL in an external custom tab. Any other type loads the
     * generated URL in an in-app BrowserInteractionFragment. Both paths carry the buy body and use
     * REQUEST_BUY_BY_DONE_URL, so onActivityResult handles them in one branch.
     */
    protected void handleBrowserData(final BrowserData browserData, final BuyRequestBody requestBody, final boolean isAuthenticated) {
        final Bundle buyDataBundle = new Bundle();
        putBuyData(requestBody, buyDataBundle);

        if ("browser".equals(browserData.getType())) {
            // MagnesAccessor is initialised only when the browser data carries a PayPal token.
            if (browserData.getPaypalToken() != null) {
                MagnesAccessor.getInstance().init(getContext(), browserData.getPaypalToken());
            }
            final Uri paymentDoneUri = requestBody.getPaymentDoneUri();
            // The done URI is registered with the activity, together with this fragment, the
            // request code and the buy bundle, before the tab opens. Without a done URI the tab
            // still opens, but no result is routed back here.
            if (paymentDoneUri != null) {
                mActivity.putBrowserData(paymentDoneUri, this, REQUEST_BUY_BY_DONE_URL, buyDataBundle);
                mSaveTempCartPriceResponse = true;
            }

            CustomtabsAccessor.getInstance().startBrowser(mActivity, Uri.parse(browserData.getRedirectUrl()));
        } else {
            final Uri browserUri = mActivity.generateRedirectUrl(browserData, this, REQUEST_BROWSER_BUY, requestBody);
            final String fragmentTitle = getString(R.string.eos_ms_headline_payment_list);
            BrowserInteractionFragment browserFragment = new BrowserInteractionFragment(
                    browserUri.toString(), browserData.getDoneUrl(),
                    browserData.getCancelUrl(), fragmentTitle, isAuthenticated
            );
            browserFragment.initArguments().putParcelable(EXTRA_EXTRAS, buyDataBundle);
            browserFragment.setTargetFragment(this, REQUEST_BUY_BY_DONE_URL);
            mActivity.getEosFragmentManager().performFragmentTransaction(browserFragment, BrowserInteractionFragment.class.getSimpleName());
        }
    }

    /**
     * Only the ids "mobile_pay" and "google_pay" are handled; any other payment app id does
     * nothing.
     */
    protected void handleAppData(BuyRequestBody requestBody, BuyResponse buyResponse) {
        PaymentApp paymentApp = buyResponse.getPaymentApp();

        if ("mobile_pay".equals(paymentApp.getId())) {
            final int mobilePayStatusCode = MobilePayAccessor.getInstance().isAvailable(getContext()).getStatus();
            // With status 0 and the app installed, the redirect URI is registered before the app
            // starts, and the result comes back under REQUEST_MOBILEPAY_PAYMENT. Without a
            // redirectUri payment field the method returns without starting anything. An app that
            // is not installed gets its install intent instead.
            if (mobilePayStatusCode == 0) {
                final boolean mobilePayInstalled = MobilePayAccessor.getInstance().isMobilePayAppInstalled(getContext());
                if (mobilePayInstalled) {
                    Bundle bundle = new Bundle();
                    putBuyData(requestBody, bundle);

                    String redirectUriString = requestBody.getPaymentFields().get("redirectUri");
                    if (redirectUriString != null) {
                        Uri redirectUri = Uri.parse(redirectUriString);
                        mActivity.putBrowserData(redirectUri, this, REQUEST_MOBILEPAY_PAYMENT, bundle);

                        Intent startIntent = MobilePayAccessor.getInstance().getStartIntent(getContext(), (AppMobilePay) paymentApp);
                        startActivityForResult(startIntent, REQUEST_MOBILEPAY_PAYMENT);
                    }
                    return;
                }
                Intent installIntent = MobilePayAccessor.getInstance().getInstallIntent(getContext());
                startActivity(installIntent);
            }
        } else if ("google_pay".equals(paymentApp.getId())) {
            final int googlePayStatusCode = GooglePayAccessor.getInstance().isAvailable(getContext()).getStatus();
            // The amount is the total of the current cart price response, so that response must
            // exist. The payment result returns under REQUEST_GOOGLE_PAY.
            if (googlePayStatusCode == 0 && GooglePayAccessor.getInstance().isReadyToPay()) {
                GooglePayAccessor.getInstance().startPayment(getActivity(),
                        ((GooglePayApp) paymentApp).getInitParametersGooglePay(), REQUEST_GOOGLE_PAY, getCartPriceResponse().getCart().getTotalPrice());
            }
        }
    }

    private void addPayment(final Payment payment, final BuyRequestBody requestBody) {
        // A stored payment needs no further input. A payment with layout blocks opens the
        // parameter screen. Any other payment shows and tracks an unknown error.
        if (payment.isStored()) {
            // remote payment is stored, so no need to do something
        } else if (payment.hasLayoutBlocks()) {
            showPaymentParameterFragment(payment, requestBody);
        } else {
            final String errorMessage = getString(R.string.eos_ms_error_unknown_error_occured);
            CustomErrorDialog.build(getContext(), errorMessage).show();
            Tracking.getTracker().trackErrorEvent("global", errorMessage);
        }
    }

    private void showPaymentParameterFragment(final Payment payment, final BuyRequestBody requestBody) {
        // The body travels under EXTRA_BUY_BODY inside EXTRA_EXTRAS, like the bundle from
        // putBuyData, so onActivityResult can retry it under REQUEST_PAYMENT_PARAMETER.
        PaymentParameterFragment paymentParameterFragment = new PaymentParameterFragment(payment, false, true, requestBody);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_BUY_BODY, requestBody);
        paymentParameterFragment.initArguments().putParcelable(EXTRA_EXTRAS, bundle);
        paymentParameterFragment.setTargetFragment(this, REQUEST_PAYMENT_PARAMETER);
        getEosFragmentManager().performFragmentTransaction(paymentParameterFragment, PaymentParameterFragment.class.getSimpleName());
    }

    @Override
    public void onStartingErrorHandling() {
        // The error handler takes over, so the navigation button is enabled again and the window
        // unlocked before it starts.
        getNavigationController().setButtonEnabled(true);
        onPostRequest();
    }

    @Override
    public void onUnhandledError(HttpResponseStatus status) {
        onError(status);
    }

    @Override
    public void onPrePurchaseRetry() {
        // Locks the window again before the handler's retry; the retry itself arrives through
        // onExecutePurchaseRetry.
        onPreRequest();
    }

    @Override
    public void onExecutePurchaseRetry(CartContextProvider cartContextProvider, BuyRequestBody requestBody) {
        // Sends directly, without the confirmation, payment and forgotten product gates in
        // executeBuyRequest.
        fireOrRefireBuyRequest(cartContextProvider, requestBody);
    }

    @Override
    public void onPurchaseCanceled() {
        // A cancel unlocks the window, notifies the listener, empties the cart and passes true to
        // showFragmentAfterPurchase, where a successful purchase passes false.
        onPostRequest();
        RenteroLibraryInternal.notifyListenerPurchaseInterrupted();
        clearGlobalCartContext();
        mActivity.getEosFragmentManager().showFragmentAfterPurchase(true);
    }

    public CartContextProvider getCartContextProvider() {
        // Each call looks up the shared cart context storage through the main component, so all
        // cart fragments work on the same global context; requireContext throws when the fragment
        // is detached.
        return MainComponentLocator.getMainComponent(requireContext()).getCartContextStorage();
    }

    public CartContext getGlobalCartContext() {
        return MainComponentLocator.getMainComponent(requireContext()).getCartContextStorage().getCartContext();
    }

    public void clearGlobalCartContext() {
        MainComponentLocator.getMainComponent(requireContext()).getCartContextStorage().clearCartContext();
    }

    private void showPurchaseConfirmation(final CartContextProvider cartContextProvider) {
        showPurchaseConfirmation(cartContextProvider, null);
    }

    /**
     * The login type is first posted as a fragment result under "LOGIN_TYPE_REQUEST_KEY", then the
     * LoginFragment receives the confirmation data. The cart price response and payment must both
     * be present; requireNonNull throws before any fragment starts if either is missing.
     */
    protected void showPurchaseConfirmation(final CartContextProvider cartContextProvider, final LoginFinishedListener listener) {
        Bundle sendLoginType = new Bundle();
        sendLoginType.putString("LOGIN_TYPE_BUNDLE_KEY", LoginType.PURCHASE_CONFIRMATION.name());
        getEosFragmentManager().getFragmentManager().setFragmentResult("LOGIN_TYPE_REQUEST_KEY", sendLoginType);

        Bundle sendPurchaseConfirmationBundle = new Bundle();
        final CartContext cartContext = cartContextProvider.getCartContext();

        final PurchaseConfirmationData purchaseConfirmationData = new PurchaseConfirmationData(
                Objects.requireNonNull(cartContext.getCartPriceResponse()),
                Objects.requireNonNull(cartContext.getPayment()),
                cartContext.hasOnlyCredits()
        );
        sendPurchaseConfirmationBundle.putParcelable("LOGIN_PURCHASE_CONFIRMATION_DATA_KEY", purchaseConfirmationData);

        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(sendPurchaseConfirmationBundle);

        if (listener != null) {
            // The listener is optional; without it the LoginFragment is started with no login
            // callback set.
            loginFragment.setLoginCallback(listener);
        }
        startFragment(loginFragment, LoginFragment.class.getSimpleName());
    }

}
