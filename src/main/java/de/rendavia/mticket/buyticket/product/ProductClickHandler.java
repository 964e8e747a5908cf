/*
 * Routes a tap on a product list item to a screen chosen by the action string of the item's next
 * action. It first records an optional tracking event and tags the navigation arguments with where
 * the tap came from. It then opens the external product screen, runs the licensed filter-string
 * flow, opens the regular product screen, or shows an error dialog for an unknown action. Screens
 * are pushed through the activity's navigator.
 */
package de.rendavia.mticket.buyticket.product;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.cartprice.TopsellerProduct;
import de.rendavia.mticket.model.product.ExternalProductIdentifier;
import de.rendavia.mticket.model.product.Favorite;
import de.rendavia.mticket.model.product.ProductListItem;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.category_tree.app_models.NextAction;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import app.dialog.CustomErrorDialog;
import de.rendavia.mticket.tracking.Tracking;

public final class ProductClickHandler {

    /**
     * The product and its next action must be non-null, because both are dereferenced before any
     * branch. favorite and mostPurchased only decide the origin tag and, for favourites, which key
     * identifies the product.
     */
    public static void handleProductClick(ProductListItem product,
            Favorite favorite,
            TopsellerProduct mostPurchased,
            RenteroActivity context, String trackingUrl) {
        String action;
        NextAction nextAction = product.getNextAction();

        Bundle arguments = new Bundle();
        action = nextAction.getAction();
        ProductIdentifier productDetails = product.getProductDetails();

        // Tracks only when the URL is non-empty and contains at least one printable character, so
        // a whitespace-only value is skipped.
        if (!TextUtils.isEmpty(trackingUrl) && TextUtils.isGraphic(trackingUrl)) {
            Tracking.getTracker().trackButtonEvent(trackingUrl, null);
        }

        // Favourite wins over most-purchased: with both non-null the origin is favourite, and with
        // neither it is direct.
        arguments.putString("origin",
                favorite != null ? "favourite" : mostPurchased != null ? "personal_topseller" : "direct");
        // Switching on a String throws NullPointerException if the action is null.
        switch (action) {
            case "PRODUCT_EXTERNAL":
                // The external id, filter string and category all come from the action parameters,
                // which must be non-null on this path.
                ExternalProductIdentifier externalProductIdentifier = new ExternalProductIdentifier(
                        nextAction.getParams().getExternalId(),
                        nextAction.getParams().getFilterString(),
                        nextAction.getParams().getCategory());
                // The product details go in as JSON, and the external identifier is serialized
                // with the shared Gson instance.
                arguments.putString("product_identifier", productDetails.toJson2());
                arguments.putString(ExternalProductFragment.EXTERNAL_IDENTIFIER_KEY,
                        GsonFactory.getGson().toJson(externalProductIdentifier));

                // Only favourites carry the parcelled favourite; for other origins the key is
                // absent.
                if (favorite != null) {
                    arguments.putParcelable(ExternalProductFragment.FAVORITE_KEY, favorite);
                }

                Fragment fragment = new ExternalProductFragment();
                fragment.setArguments(arguments);
                // Pushed with a tag equal to the fragment's class name.
                context.getNavigator().navigateTo(fragment, null, true, "ExternalProductFragment");
                break;
            case "PRODUCT_EXTERNAL_HAFAS":
                // Check if license is active
                if (BackendRegistry.requireActiveBackend().isExternalLicensed()) {
                    // open external-product flow
                    boolean isAnyFilterConditionFinished = false;
                    if (!new CopyOnWriteArraySet<ProductValidator>().isEmpty()) {
                        // A non-empty filter string is required before any validator is consulted;
                        // otherwise the else branch shows an error dialog.
                        if (nextAction.getParams() != null && nextAction.getParams().getFilterString() != null
                                && !nextAction.getParams().getFilterString().isEmpty()) {
                            Iterator<ProductValidator> productValidators = new CopyOnWriteArraySet<ProductValidator>()
                                    .iterator();
                            // Stops at the first validator whose isValid returns true.
                            while (productValidators.hasNext() && !isAnyFilterConditionFinished) {
                                ProductValidator productValidator = productValidators.next();
                                isAnyFilterConditionFinished = productValidator.isValid();
                            }
                            // If no validator accepted, the flow aborts with a
                            // FilterStringException instead of showing a dialog.
                            if (!isAnyFilterConditionFinished) {
                                throw new FilterStringException(
                                        "Integrating app did not handle filter string as expected. OnProductSelected = true is expected.");
                            }
                        } else {
                            // there is no filterString in the product!
                            CustomErrorDialog.createMessageDialog(context,
                                    context.getString(2132017924))
                                    .y();
                            // The user sees the dialog, and the cause is written to the error log.
                            Logger.logError("ProductClickedHandler", "No filter string configured for this Product.");
                        }

                    } else {
                        // no external product receiver is registered
                        throw new FilterStringException(
                                "Integrating app did not register ExternalProductReceiver. " +
                                        "Use RenteroLibrary.addExternalProductReceiver(ExternalProductReceiver externalProductReceiver).");
                    }

                } else {
                    // Without the external licence, the same string resource is shown as for a
                    // missing filter string, and the cause is logged separately.
                    CustomErrorDialog.createMessageDialog(context,
                            context.getString(2132017924)).y();
                    Logger.logError("ProductClickedHandler", "Licence for filter strings is missing.");
                }
                break;

            // A favourite is identified by its id alone; otherwise the product details are passed
            // as JSON under the product identifier key.
            case "PRODUCT_RENTERO":
                if (favorite != null) {
                    arguments.putLong(ProductFragment.ARG_FAVOURITE_ID, favorite.getFavoriteId());
                } else {
                    arguments.putString("product_identifier", productDetails.toJson2());
                }

                Fragment fragment2 = new ProductFragment();
                fragment2.setArguments(arguments);
                context.getNavigator().navigateTo(fragment2, null, true, "ProductFragment");
                break;

            default:
                // Any unrecognised action shows an error dialog built from the same string
                // resource as the filter-string errors.
                CustomErrorDialog.createFromResource(2132017924, context).y();
                break;
        }
    }
}
