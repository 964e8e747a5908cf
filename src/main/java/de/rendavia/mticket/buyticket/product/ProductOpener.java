/*
 * Opens the product screen for a credit product when one is requested and present. Otherwise it
 * tries to hand over to an external journey planner and falls back to an alert whose message is
 * also tracked as an error.
 */
package de.rendavia.mticket.buyticket.product;

import androidx.appcompat.app.AlertDialog;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.model.product.ProductListItem;

import rentero.internal.RenteroLibraryInternal;
import de.rendavia.mticket.tracking.Tracking;

public final class ProductOpener {

    public static void openProduct(boolean isCreditProduct, ProductListItem creditProduct,
            RenteroActivity activity) {
        int dialogTitleId;
        // Both the flag and a non-null product are required; a null product with the flag set
        // falls through to the else branch.
        if (isCreditProduct && creditProduct != null) {
            // open the found credit product
            ProductFragment productFragment = new ProductFragment(creditProduct.getProductDetails(), null);
            productFragment.ensureArguments().putString("origin", "credit");
            activity.getNavigator().navigateTo(productFragment, null, true, "ProductFragment");

        } else {
            // Timetable-purchasable products get one message, and all others, including a null
            // product, get another.
            if (creditProduct != null && creditProduct.isPurchasableViaTimetable()) {
                dialogTitleId = 2132017633;
            } else {
                dialogTitleId = 2132017631;
            }

            if (creditProduct != null && creditProduct.isPurchasableViaTimetable()) {
                // The intent factory is called twice, once to test for an intent and once to start
                // it.
                if (RenteroLibraryInternal.createJourneyPlannerIntent() != null) {
                    RenteroLibraryInternal.startExternalIntent(activity,
                            RenteroLibraryInternal.createJourneyPlannerIntent());
                    // -1 marks that the planner was launched, which suppresses the alert below.
                    dialogTitleId = -1;
                }
            }
            // Reached only when no planner was started; the chosen message is both shown and
            // tracked.
            if (dialogTitleId != -1) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                        activity);
                alertBuilder.i(dialogTitleId);
                alertBuilder.m(2132017373, null);
                alertBuilder.y();
                Tracking.getTracker().trackErrorEvent("global", activity.getApplicationContext()
                        .getString(dialogTitleId));
            }
        }
    }
}
