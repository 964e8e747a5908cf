/*
 * Reacts to ticket events for a TripFragment. A refresh puts its view model into loading. A
 * message ends loading, shows a dialog if the fragment still has a Context, and then reloads the
 * trip by its database id.
 */
package app.ticket.trip;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;
import app.dialog.CustomErrorDialog;
import app.dialog.SimpleDialogs;
import de.rendavia.mticket.R;
import de.rendavia.mticket.ticket.TicketCallback;

public final class TicketCallbackHandler implements TicketCallback {
    final TripFragment fragment;

    TicketCallbackHandler(TripFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.getViewModel().setLoading(true);
    }

    @Override
    public final void onMessage(String title, String message) {
        TripFragment tf = fragment;
        TripViewModel tripViewModel = tf.getViewModel();
        tripViewModel.setLoading(false);
        Context context = tf.getContext();
        // getContext is null while the fragment is not attached; the dialog is then skipped, but
        // loading is still cleared and the reload still runs.
        if (context != null) {
            // message takes precedence over title: with both set, only the message dialog appears,
            // and with neither set, no dialog is shown.
            if (message != null) {
                CustomErrorDialog.createMessageDialog(context, message).show();
            } else if (title != null) {
                AlertDialog.Builder builder = SimpleDialogs.createMessageDialog(context, title);
                builder.setTitle(R.string.Notification);
                builder.show();
            }
        }
        // Trigger ViewModel to reload trip data
        TripViewModel viewModel = tf.getViewModel();
        viewModel.loadTripByDatabaseId(tf.getTripDatabaseId());
    }
}
