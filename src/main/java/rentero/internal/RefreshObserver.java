/*
 * Observer that forwards each OrderDetail change to dispatchTicketSyncUpdate, together with the
 * context and the refresh and showErrors flags fixed at construction.
 */
package rentero.internal;

import android.content.Context;

import androidx.lifecycle.Observer;

import orders.OrderDetail;

public final class RefreshObserver implements Observer {
    public final Context context;
    public final boolean refresh;
    public final boolean showErrors;

    public RefreshObserver(Context context, boolean refresh, boolean showErrors) {
        this.refresh = refresh;
        this.context = context;
        this.showErrors = showErrors;
    }

    @Override
    public final void onChanged(Object value) {
        RenteroLibraryInternal.dispatchTicketSyncUpdate(this.refresh, this.context, this.showErrors, (OrderDetail) value);
    }
}
