/*
 * Collects launch parameters for RenteroActivity in a Bundle and turns them into an Intent. Every
 * setter writes through getData(), and most of them finish by calling action() with a screen
 * constant. The last screen chosen therefore wins, while keys stored by earlier calls stay in the
 * Bundle. create() and startActivity() wrap the Bundle under a single DATA extra. createData()
 * hands out the Bundle itself and flags it as shared, so the next write copies it first and a
 * Bundle already handed out keeps its contents.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.pricing.ProductAction;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.fragment.receipt.ReceiptFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;
import de.rendavia.mticket.model.product.ExternalProductIdentifier;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.category_tree.app_models.Category;
import de.rendavia.mticket.model.ticket.action.TicketAction;

/**
 * Builds the launch Intent for RenteroActivity by collecting extras in one Bundle that is handed
 * over as a single nested extra.
 */
public class RenteroIntentBuilder {

    private static final String TAG = RenteroIntentBuilder.class.getSimpleName();

    /**
     * Stays null until the first write, so a builder with no calls produces an Intent without the
     * DATA extra.
     */
    private Bundle mData = null;
    /**
     * Set by createData() once the Bundle has been handed out, and cleared again when getData()
     * makes a private copy.
     */
    private boolean mSharedData = false;

    public RenteroIntentBuilder() {
    }

    /**
     * A non-null Bundle is adopted as it is, neither copied nor flagged as shared, so later calls
     * write into the caller's Bundle. Null leaves the builder empty.
     */
    public RenteroIntentBuilder(Bundle data) {
        if (data != null) {
            mData = data;
        }
    }

    /**
     * Returns the internal data {@link Bundle}, copying the data if it is considered shared.
     * @return data bundle
     */
    private Bundle getData() {
        // Creates the Bundle lazily, or copies on write: after createData() has returned mData,
        // the first change replaces it with a new Bundle built from the old one. For example,
        // createData(), then showInfo(), then createData() again gives two Bundles, and the first
        // keeps its old action.
        if (mData == null) {
            mData = new Bundle();
        } else if (mSharedData) {
            mData = new Bundle(mData);
            mSharedData = false;
        }
        return mData;
    }

    public RenteroIntentBuilder action(final RenteroLibrary.LibraryAction libraryAction) {
        // Null removes the key rather than storing null, so the receiving side sees no action at
        // all; justEnterTab() relies on this.
        if (libraryAction != null) {
            getData().putSerializable("de.rendavia.mticket.RenteroLibrary.ACTION", libraryAction);
        } else {
            getData().remove("de.rendavia.mticket.RenteroLibrary.ACTION");
        }
        return this;
    }

    public RenteroIntentBuilder justEnterTab() {
        return action(null);
    }

    /**
     * Follows the same put-or-remove pattern as action(), but under a separate tab-enter action
     * key.
     */
    public RenteroIntentBuilder rootAction(final RenteroLibrary.LibraryAction libraryAction) {
        if (libraryAction != null) {
            getData().putSerializable("de.rendavia.mticket.RenteroLibrary.TAB_ENTER_ACTION", libraryAction);
        } else {
            getData().remove("de.rendavia.mticket.RenteroLibrary.TAB_ENTER_ACTION");
        }
        return this;
    }

    public RenteroIntentBuilder showTicketList() {
        return action(RenteroLibrary.LibraryAction.SHOW_TICKET_LIST_SCREEN);
    }

    public RenteroIntentBuilder showProductList() {
        return action(RenteroLibrary.LibraryAction.SHOW_PRODCUT_LIST_SCREEN);
    }

    /**
     * Stores the category as a Gson JSON string before selecting the product list screen.
     */
    public RenteroIntentBuilder showProductCategory(Category category) {
        productCategory(category);
        return action(RenteroLibrary.LibraryAction.SHOW_PRODCUT_LIST_SCREEN);
    }

    /**
     * Writes the product parcel and a fixed "timetable" origin. A simple product or external
     * identifier stored by an earlier call stays in the Bundle.
     */
    public RenteroIntentBuilder showProduct(RenteroLibraryProduct product) {
        product(product);
        getData().putString("origin", "timetable");
        return action(RenteroLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    /**
     * Stores exactly what showProduct(RenteroLibraryProduct) stores; nothing here sets up a web
     * view.
     */
    public RenteroIntentBuilder showProductWebView(RenteroLibraryProduct product) {
        product(product);
        getData().putString("origin", "timetable");
        return action(RenteroLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    public RenteroIntentBuilder showProduct(RenteroLibrarySimpleProduct simpleProduct) {
        simpleProduct(simpleProduct);
        getData().putString("origin", "timetable");
        return action(RenteroLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    public RenteroIntentBuilder showProduct(ExternalProductIdentifier externalProductIdentifier) {
        externalProductIdentifier(externalProductIdentifier);
        getData().putString("origin", "timetable");
        return action(RenteroLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    public RenteroIntentBuilder product(RenteroLibraryProduct product) {
        getData().putParcelable("de.rendavia.mticket.RenteroLibrary.PRODUCT", product);
        return this;
    }

    public RenteroIntentBuilder simpleProduct(RenteroLibrarySimpleProduct simpleProduct) {
        getData().putParcelable("de.rendavia.mticket.RenteroLibrary.SIMPLE_PRODUCT", simpleProduct);
        return this;
    }

    public RenteroIntentBuilder externalProductIdentifier(ExternalProductIdentifier externalProductIdentifier) {
        getData().putParcelable("de.rendavia.mticket.RenteroLibrary.RELATION_PRODUCT", externalProductIdentifier);
        return this;
    }

    /**
     * Stores the tab in its integer form via toInt() and then selects the ticket list screen.
     */
    public RenteroIntentBuilder showTicketsTab(TicketListTabId tabId) {
        ticketListTab(tabId);
        return action(RenteroLibrary.LibraryAction.SHOW_TICKET_LIST_SCREEN);
    }

    private RenteroIntentBuilder ticketListTab(TicketListTabId tabId) {
        getData().putInt("de.rendavia.mticket.RenteroLibrary.TICKETLIST_TAB", tabId.toInt());
        return this;
    }

    /**
     * Uses ProductFragment's ticket-action argument key and the caller's origin instead of
     * "timetable".
     */
    public RenteroIntentBuilder privShowProduct(final TicketAction action, final String origin) {
        getData().putParcelable(ProductFragment.ARG_TICKET_ACTION, action);
        getData().putString("origin", origin);
        return action(RenteroLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    /**
     * The ticket screen's action (Ticket2 holds its actions as ProductActions) under the
     * same key and origin handling as a TicketAction.
     */
    public RenteroIntentBuilder privShowProduct(final ProductAction action, final String origin) {
        getData().putParcelable(ProductFragment.ARG_TICKET_ACTION, action);
        getData().putString("origin", origin);
        return action(RenteroLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    /**
     * The identifier is stored as its serialized JSON string, next to the cart product GUID.
     */
    public RenteroIntentBuilder privShowProduct(final ProductIdentifier productIdentifier, final String guid, final String origin) {
        getData().putString("product_identifier", productIdentifier.getSerializedJsonString());
        getData().putString(ProductFragment.ARG_CART_PRODUCT_GUID, guid);
        getData().putString("origin", origin);
        return action(RenteroLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    /**
     * Both widget variants pass the product as a string under the cart product key. They differ
     * only in the id key and its type: int here, long for favourites.
     */
    public RenteroIntentBuilder privShowWidgetPersonalTopSeller(final int personalTopSellerId, final String product) {
        getData().putInt(ProductFragment.ARG_PERSONAL_TOPSELLER_ID, personalTopSellerId);
        getData().putString(ProductFragment.ARG_CART_PRODUCT, product);
        return action(RenteroLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    public RenteroIntentBuilder privShowWidgetFavorite(final long favoriteId, final String product) {
        getData().putLong(ProductFragment.ARG_FAVOURITE_ID, favoriteId);
        getData().putString(ProductFragment.ARG_CART_PRODUCT, product);
        return action(RenteroLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    /**
     * Converts the shop data through the RenteroLibraryProduct constructor, which throws
     * IllegalArgumentException for null data.
     */
    public RenteroIntentBuilder showProduct(RenteRoMobileShopProductData product) {
        return showProduct(new RenteroLibraryProduct(product));
    }

    public RenteroIntentBuilder showInfo() {
        return action(RenteroLibrary.LibraryAction.SHOW_INFO_SCREEN);
    }

    public RenteroIntentBuilder showPersonalData() {
        return action(RenteroLibrary.LibraryAction.SHOW_PERSONAL_DATA_SCREEN);
    }

    public RenteroIntentBuilder showPaymentMethods() {
        return action(RenteroLibrary.LibraryAction.SHOW_PAYMENT_METHODS_SCREEN);
    }

    public RenteroIntentBuilder showChangeLoginCredentials() {
        return action(RenteroLibrary.LibraryAction.SHOW_CHANGE_LOGIN_CREDENTIALS_SCREEN);
    }

    public RenteroIntentBuilder showLogin() {
        return action(RenteroLibrary.LibraryAction.SHOW_LOGIN_SCREEN);
    }

    public RenteroIntentBuilder showWebViewLogin() {
        return action(RenteroLibrary.LibraryAction.SHOW_TCONNECTBROWSER_SCREEN);
    }

    public RenteroIntentBuilder showSeasonTicketManagementFragment() {
        return action(RenteroLibrary.LibraryAction.SHOW_SUBSCRIPTION_MANAGEMENT_SCREEN);
    }

    public RenteroIntentBuilder showDashboard() {
        return action(RenteroLibrary.LibraryAction.SHOW_DASHBOARD);
    }

    /**
     * Stores the purchase id under ReceiptFragment's argument key.
     */
    public RenteroIntentBuilder requestReceipt(final String purchaseId) {
        getData().putString(ReceiptFragment.ARG_PURCHASE_ID, purchaseId);
        return action(RenteroLibrary.LibraryAction.SHOW_REQUEST_RECEIPT);
    }

    private RenteroIntentBuilder productCategory(Category category) {
        getData().putString("de.rendavia.mticket.RenteroLibrary.PRODUCT_CATEGORY", GsonUtils.getGson().toJson(category));
        return this;
    }

    /**
     * The DATA extra is added only when some setter has run; otherwise the Intent names just the
     * activity class.
     */
    public Intent create(Context context) {
        Intent intent = new Intent(context, RenteroActivity.class);
        Bundle data = createData();
        if (data != null) {
            intent.putExtra("de.rendavia.mticket.RenteroLibrary.DATA", data);
        }
        return intent;
    }

    public void startActivity(Context context) {
        context.startActivity(create(context));
    }

    /**
     * Returns the live Bundle, not a copy, and marks it as shared so this builder copies it before
     * any further write. Returns null when nothing was set.
     */
    public Bundle createData() {
        Bundle data = mData;
        mSharedData = (data != null);
        return data;
    }
}
