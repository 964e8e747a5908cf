/*
 * Shows a confirmation dialog when a purchase completes, starts the follow-up ticket sync or
 * template download, and dismisses the dialog once all ticket downloads finish. One shared
 * instance keeps a weak reference to the current context, which updateActivity replaces. onStart
 * registers the instance for purchase and ticket download events with RenteroLibraryInternal, and
 * onStop unregisters it and dismisses any open dialog. Showing and dismissing share one dialog
 * field, so a later purchase replaces the reference to an earlier dialog.
 */
package de.rendavia.mticket.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import de.rendavia.mticket.RenteroLibrary;
import de.rendavia.mticket.RenteroLibraryPurchaseEventListener;
import de.rendavia.mticket.RenteroLibraryTicketDownloadEventListener;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rentero.mobile.android.R;

import java.lang.ref.WeakReference;

public final class PurchaseFinishedHandler implements RenteroLibraryPurchaseEventListener, RenteroLibraryTicketDownloadEventListener {

    private static PurchaseFinishedHandler sInstance;

    private WeakReference<Context> mWeakContext;
    private AlertDialog mPurchaseDialog;

    private PurchaseFinishedHandler(final Context context) {
        mWeakContext = new WeakReference<>(context);
    }

    /**
     * The context is used only when the instance is first created; later calls ignore it, so
     * callers change contexts through updateActivity.
     */
    public static PurchaseFinishedHandler getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new PurchaseFinishedHandler(context);
        }

        return sInstance;
    }

    public void onStart() {
        RenteroLibraryInternal.addPurchaseEventListener(this);
        RenteroLibraryInternal.addTicketDownloadEventListener(this);
    }

    public void onStop() {
        RenteroLibraryInternal.removePurchaseEventListener(this);
        RenteroLibraryInternal.removeTicketDownloadEventListener(this);

        dismissPurchaseFinishedDialog();
    }

    public void updateActivity(final Context context) {
        mWeakContext = new WeakReference<>(context);
    }

    /**
     * Only the dialog depends on the hide-dialog feature; the follow-up always runs, syncing
     * tickets for web-view product lists and otherwise downloading ticket templates.
     */
    @Override
    public void onPurchaseFinished(final boolean hasTickets, final boolean hasCredits) {
        if (!BackendManager.getActiveBackend().hasFeatureHidePurchaseFinishedDialog()) {
            showPurchaseFinishedDialog(hasTickets, hasCredits);
        }

        if (BackendManager.getActiveBackend().usesWebViewProductList()) {
            RenteroLibraryInternal.syncTickets(mWeakContext.get(), true, false, true);
        } else {
            RenteroLibraryInternal.downloadTicketTemplates(mWeakContext.get());
        }
    }

    @Override
    public void onPurchaseInterrupted() {
        RenteroLibraryInternal.syncTickets(mWeakContext.get(), true, false, true);
    }

    @Override
    public void onTicketDownloadStarted(String internalNumber) {
        // no implementation
    }

    @Override
    public void onTicketDownloadFinished(String internalNumber) {
        // no implementation
    }

    @Override
    public void onTicketDownloadFailed(String internalNumber, int errorCode) {
        // no implementation
    }

    @Override
    public void onAllTicketDownloadsFinished() {
        dismissPurchaseFinishedDialog();
    }

    private void showPurchaseFinishedDialog(final boolean hasTickets, final boolean hasCredits) {
        final Context context = mWeakContext.get();
        // The credit message is chosen only when credits but no tickets were bought:
        // hasTickets=false with hasCredits=true gives the credit text, and any purchase with
        // tickets gives the general text.
        final int messageRes = (!hasTickets && hasCredits) ? R.string.eos_ms_dialog_credit_purchase_Confirmation_message
                                                           : R.string.eos_ms_dialog_purchase_Confirmation_message;

        mPurchaseDialog = CustomInfoDialog.build(mWeakContext.get(), R.string.eos_ms_dialog_purchase_Confirmation_title, messageRes)
                                          .setIcon(R.drawable.eos_ms_rentero_ic_badge_check_mask)
                                          .create();
        // The context is cast to Activity here, so the weak reference must hold an Activity; the
        // dialog is still created but is not shown while that activity is finishing.
        if (!((Activity)context).isFinishing()) {
            mPurchaseDialog.show();
        }
    }

    private void dismissPurchaseFinishedDialog() {
        if ((mPurchaseDialog != null) && mPurchaseDialog.isShowing()) {
            mPurchaseDialog.dismiss();
        }
    }
}
