/*
 * Dialog button handler that queues a download for one ticket id. It wraps the id in a one-element
 * list, makes sure the library is initialised, then hands the list to the download worker's
 * enqueuer.
 */
package app.ticket.list;

import android.content.Context;
import android.content.DialogInterface;

import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker;

import java.util.ArrayList;
import java.util.Arrays;

import rentero.internal.Initializer;
import rentero.internal.RenteroLibraryInternal;

public final class TicketDownloadClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String ticketId;

    public TicketDownloadClickListener(Context context, String ticketId) {
        this.context = context;
        this.ticketId = ticketId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ArrayList<String> ticketIds = new ArrayList<>(1);
        ticketIds.addAll(Arrays.asList(ticketId));
        boolean initialized = RenteroLibraryInternal.initialized;
        // Initialisation is ensured before the download is enqueued, whichever button was pressed.
        Initializer.ensureInitialized();
        TicketDownloadWorker.TicketDownloadEnqueuer.enqueueDownload(context, ticketIds);
    }
}
