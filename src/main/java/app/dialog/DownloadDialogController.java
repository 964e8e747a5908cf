/*
 * Shows an offline notice and starts ticket fetching when a state change arrives, using one shared
 * controller for the process. getInstance stores the first caller's activity behind a weak
 * reference, and resume swaps in a newer activity. onStateChanged builds and shows a
 * non-cancelable dialog only while the backend registry reports offline and the activity is not
 * finishing, then either requests a ticket sync or enqueues a download job. close detaches the
 * controller from config and purchase listeners and dismisses any visible dialog; onCleared only
 * dismisses it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;


import androidx.appcompat.app.AlertDialog;

import app.manifest.dialog.ResultListener;
import app.manifest.dialog.StateChangeListener;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker;

import rentero.internal.Initializer;
import rentero.internal.RenteroLibraryInternal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class DownloadDialogController implements StateChangeListener, ResultListener {
    /**
     * No method in this class resets it, so getInstance returns the same controller from its first
     * call onward.
     */
    private static DownloadDialogController instance;
    /**
     * Weak, so the controller never keeps an activity alive by itself; get() returns null once the
     * activity is collected.
     */
    private WeakReference<Context> activityRef;
    /**
     * Replaced each time onStateChanged builds a dialog, so close and onCleared only reach the
     * most recent one.
     */
    private AlertDialog dialog;

    /**
     * Only the first call's activity is stored; later calls return the existing controller and
     * ignore their argument, so callers that need a newer activity must call resume.
     */
    public static DownloadDialogController getInstance(RenteroActivity activity) {
        if (instance == null) {
            DownloadDialogController downloadDialogController = new DownloadDialogController();
            downloadDialogController.activityRef = new WeakReference<>(activity);
            instance = downloadDialogController;
        }
        return instance;
    }

    /**
     * Listeners are removed before the dialog is dismissed; a null or already hidden dialog is
     * skipped.
     */
    public final void close() {
        RenteroLibraryInternal.removeConfigListener(this);
        RenteroLibraryInternal.removePurchaseListener(this);
        Dialog current = this.dialog;
        if (current != null && current.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public final void onNameChanged(String name) {
    }

    @Override
    public final void onCleared() {
        Dialog current = this.dialog;
        if (current != null && current.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public final void resume(RenteroActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * The offline dialog and the ticket fetch are independent: the fetch below runs whether or not
     * a dialog was shown.
     */
    @Override
    public final void onStateChanged(boolean success, boolean numberOfTickets) {
        if (!BackendRegistry.getInstance().isOnline()) {
            // If the weak reference was cleared, context is null and no dialog is shown.
            Context context = this.activityRef.get();
            if (context != null) {
                // The first message is used only when success is false and numberOfTickets is
                // true; every other combination gets the second.
                int message = !success && numberOfTickets ? 2132017354 : 2132017371;
                AlertDialog.Builder builder = SimpleDialogs.createWithTitleAndMessage(context, 2132017372, message);
                // Back presses and outside taps will not close this dialog, so it stays until it
                // is dismissed in code, as close and onCleared do.
                builder.setCancelable(false);
                this.dialog = builder.create();
                // For a finishing activity the dialog is still created and kept in the field, but
                // it is not shown.
                if (!((Activity) context).isFinishing()) {
                    this.dialog.show();
                }
            }
        }
        if (BackendRegistry.getInstance().hasTicketSync()) {
            // Passes whatever the weak reference currently holds, which is null if the activity
            // has been collected.
            RenteroLibraryInternal.syncTickets(this.activityRef.get(), true, false, true);
        } else {
            Context context = this.activityRef.get();
            boolean trackingEnabled = RenteroLibraryInternal.trackingEnabled;
            Initializer.initialize();
            ArrayList tickets = new ArrayList<>();
            Initializer.initialize();
            // The download job is enqueued with a freshly created, empty ticket list after
            // Initializer.initialize has run.
            TicketDownloadWorker.Companion.enqueueDownload(context, tickets);
        }
    }

    @Override
    public final void onTicketEventsDownloadFinished(String ticketId) {
    }

    @Override
    public final void onVerificationFinished(String ticketId) {
    }
}
