/*
 * Decides what a tap on a credit entry does. With recharge set and a product present, it opens
 * that product's ProductFragment tagged with origin "credit". Otherwise it opens the journey
 * planner when the product is purchasable via the timetable and a planner intent is set, or else
 * shows and tracks a warning.
 */
package de.rendavia.mticket.buyticket.product;

import androidx.appcompat.app.AlertDialog;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.tracking.Tracking;
import de.rentero.mobile.android.R;

public class CreditClickedHandler {
    private static final String TAG = "CreditClickedHandler";

    /**
     * Only the static method is meant to be used, so instances are never created.
     */
    private CreditClickedHandler() {
    }

    public static void onCreditClicked(boolean recharge, BaseProduct creditProduct, RenteroActivity context) {
        if (creditProduct != null && recharge) {
            ProductFragment fragment = new ProductFragment(creditProduct.getProductIdentifier(), null);
            fragment.initArguments().putString("origin", "credit");
            context.getEosFragmentManager().performFragmentTransaction(fragment, "ProductFragment");
            return;
        }
        // A null product or one not purchasable via the timetable gets the plain "not purchasable"
        // text; a timetable-purchasable product gets the timetable variant.
        int warnMsg = (creditProduct == null || !creditProduct.isPurchasableViaTimetable()) ? R.string.eos_ms_rentero_credit_notpurchasable_msg : R.string.eos_ms_rentero_credit_notpurchasable_timetable_msg;
        // -1 marks that the journey planner was opened instead of showing a message
        if (creditProduct != null && creditProduct.isPurchasableViaTimetable() && RenteroLibraryInternal.getJourneyPlannerIntent() != null) {
            RenteroLibraryInternal.startJourneyPlannerActivity(context, RenteroLibraryInternal.getJourneyPlannerIntent());
            warnMsg = -1;
        }
        if (warnMsg != -1) {
            new AlertDialog.Builder(context).setMessage(warnMsg).setNeutralButton(R.string.eos_ms_dialog_set, null).show();
            // The same string id is resolved through the application context, so the tracked error
            // text matches the dialog text.
            Tracking.getTracker().trackErrorEvent("global", context.getApplicationContext().getString(warnMsg));
        }
    }
}
