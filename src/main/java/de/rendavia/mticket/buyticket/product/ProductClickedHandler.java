/*
 * Sends a tapped product to the screen or outside handler that its next action names. A caller
 * passes a tree node, or a product with an optional favorite or cart product. The entry method may
 * track the title, tags an argument bundle with where the tap came from, and then switches on the
 * action string. Three branches put the bundle into a new fragment and open it through the
 * activity's fragment manager. The filter-string branch ignores the bundle and passes the action's
 * path and service to receivers the integrating app registered.
 */
package de.rendavia.mticket.buyticket.product;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.fragment.seasonticketmanagement.StorableProductFragment;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.product.BaseFavorite;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.product.ExternalProductIdentifier;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.category_tree.ProductTreeNode;
import de.rendavia.mticket.model.product.category_tree.app_models.NextAction;
import de.rendavia.mticket.tracking.Tracking;
import de.rentero.mobile.android.R;

import java.util.Set;

/**
 * Holds only static methods, and the private constructor below stops anyone from making an
 * instance.
 */
public class ProductClickedHandler {
    private static final String TAG = "ProductClickedHandler";

    private ProductClickedHandler() {

    }

    /**
     * @param node           contains the product
     * @param activity       the activity that shows the opened product fragment
     * @param gaProductTitle tracked as list item event if it contains visible characters
     */
    public static void onProductClicked(ProductTreeNode node, RenteroActivity activity,
            @Nullable final String gaProductTitle) {
        // Passes no favorite and no cart product, so a tap from the category tree is always tagged
        // with the "direct" origin.
        onProductClicked(node.getBaseProduct(), null, null, activity, gaProductTitle);
    }

    /**
     * The product, its next action and the action string must be non-null, because switching on a
     * null String throws a NullPointerException. The chosen handler then decides which fragment
     * opens or which receiver is called.
     */
    public static void onProductClicked(
            BaseProduct product,
            BaseFavorite favorite,
            CartProduct cartProduct,
            RenteroActivity activity,
            @Nullable final String gaProductTitle
    ) {
        NextAction nextAction = product.getNextAction();
        Bundle args = new Bundle();
        String action = nextAction.getAction();
        ProductIdentifier productIdentifier = product.getProductIdentifier();
        // The null check runs before isGraphic so that method only ever sees a real string; an
        // empty or whitespace-only title such as "  " is not tracked.
        if (gaProductTitle != null && TextUtils.isGraphic(gaProductTitle)) {
            Tracking.getTracker().trackListItemEvent(gaProductTitle, null);
        }
        // A favorite takes priority over a cart product, so passing both still gives the origin
        // "favourite".
        final String argumentOrigin;
        if (favorite != null) {
            argumentOrigin = "favourite";
        } else if (cartProduct != null) {
            argumentOrigin = "personal_topseller";
        } else {
            argumentOrigin = "direct";
        }
        args.putString("origin", argumentOrigin);

        // The match is exact and case-sensitive; any other string, such as "product_rentero",
        // shows the unknown-action error dialog.
        switch (action) {
            case "PRODUCT_EXTERNAL_HAFAS":
                handleProductExternalHafas(activity, nextAction);
                break;
            case "PRODUCT_EXTERNAL":
                handleProductExternal(activity, nextAction, args, productIdentifier, favorite);
                break;
            case "PRODUCT_STORAGE":
                handleProductStorage(activity, args, product);
                break;
            case "PRODUCT_RENTERO":
                handleProductInternal(activity, args, productIdentifier, favorite);
                break;
            default:
                CustomErrorDialog.build(activity, R.string.eos_ms_unkown_next_action).show();
                break;

        }
    }

    /**
     * Unlike the filter-string branch, this one reads the next action's params without a null
     * check, so the ref, path and service must be present.
     */
    private static void handleProductExternal(RenteroActivity activity, NextAction nextAction,
            Bundle args,
            ProductIdentifier productIdentifier, BaseFavorite favorite) {
        ExternalProductIdentifier externalProductIdentifier = new ExternalProductIdentifier(
                nextAction.getParams().getRef(), nextAction.getParams().getPath(),
                nextAction.getParams().getService());

        args.putString("product_identifier",
                productIdentifier.getSerializedJsonString());

        // The external identifier is sent as Gson JSON, while the product identifier above uses
        // its own serialized JSON form.
        args.putString(ExternalProductFragment.ARG_EXTERNAL_IDENTIFIER,
                GsonUtils.getGson().toJson(externalProductIdentifier));

        // The favorite is added only when there is one, so the fragment must accept a missing
        // ARG_FAVORITE.
        if (favorite != null) {
            args.putParcelable(ExternalProductFragment.ARG_FAVORITE, favorite);
        }

        ExternalProductFragment externalProductFragment = new ExternalProductFragment();
        externalProductFragment.setArguments(args);
        activity.getEosFragmentManager().performFragmentTransaction(externalProductFragment,
                "ExternalProductFragment");
    }

    /**
     * This path needs the active backend's filter-string feature; without it the user gets the
     * unknown-action dialog and a log line instead of an exception.
     */
    private static void handleProductExternalHafas(RenteroActivity activity, NextAction nextAction) {
        if (BackendManager.getActiveBackend().hasFeatureFilterStrings()) {
            Set<ExternalProductReceiver> externalProductReceiverSet = RenteroLibraryInternal.getExternalProductReceiverSet();
            // An empty receiver set throws before the path is checked, so a missing registration
            // fails even for a product that has no filter string.
            if (externalProductReceiverSet.isEmpty()) {
                throw new FilterStringException(
                        "Integrating app did not register ExternalProductReceiver. Use RenteroLibrary.addExternalProductReceiver(ExternalProductReceiver externalProductReceiver).");
            }
            // A missing params object, or a null or empty path, counts as a product with no filter
            // string and ends with a dialog instead of a receiver call.
            if (nextAction.getParams() == null || nextAction.getParams().getPath() == null
                    || nextAction.getParams().getPath().isEmpty()) {
                CustomErrorDialog.build(activity,
                        activity.getString(R.string.eos_ms_unkown_next_action)).show();
                LogCat.e(TAG, "No filter string configured for this Product.");
                return;
            }
            // stop at the first receiver that handles the filter string
            boolean onProductSelectedCalled = false;
            // Receivers are asked in the set's iteration order, and each gets the activity, path
            // and service; the flag holds the result of the last receiver asked.
            for (ExternalProductReceiver externalProductReceiver : externalProductReceiverSet) {
                if ((onProductSelectedCalled = externalProductReceiver.onProductSelected(activity,
                        nextAction.getParams().getPath(),
                        nextAction.getParams().getService())) || onProductSelectedCalled) {
                    break;
                }
            }
            // If every receiver returned false, the flag stays false and the missing handling is
            // reported by throwing.
            if (!onProductSelectedCalled) {
                throw new FilterStringException(
                        "Integrating app did not handle filter string as expected. OnProductSelected = true is expected.");
            }
        } else {
            CustomErrorDialog.build(activity, activity.getString(R.string.eos_ms_unkown_next_action)).show();
            LogCat.e(TAG, "Licence for filter strings is missing.");
        }
    }

    /**
     * Only one key is written: a favorite's id wins, and the serialized product identifier is used
     * only when no favorite is given.
     */
    private static void handleProductInternal(RenteroActivity activity, Bundle args,
            ProductIdentifier productIdentifier, BaseFavorite favorite) {
        if (favorite != null) {
            args.putLong(ProductFragment.ARG_FAVOURITE_ID, favorite.getFavoriteId());
        } else {
            args.putString("product_identifier",
                    productIdentifier.getSerializedJsonString());
        }

        ProductFragment productFragment = new ProductFragment();
        productFragment.setArguments(args);
        activity.getEosFragmentManager().performFragmentTransaction(productFragment, "ProductFragment");
    }

    private static void handleProductStorage(RenteroActivity activity, Bundle args,
            BaseProduct product) {
        // The whole product goes into the bundle as a Parcelable, so the storage screen gets it
        // directly instead of an identifier.
        args.putParcelable(StorableProductFragment.ARG_PRODUCT, product);

        StorableProductFragment storableFragment = new StorableProductFragment();
        storableFragment.setArguments(args);
        activity.getEosFragmentManager().performFragmentTransaction(storableFragment, "ProductFragment");
    }


}
