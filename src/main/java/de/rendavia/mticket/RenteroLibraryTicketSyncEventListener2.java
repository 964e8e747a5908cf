package de.rendavia.mticket;

import java.util.List;

import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * Told about a ticket sync and the download of the ticket metadata it brings.
 */
public interface RenteroLibraryTicketSyncEventListener2 {
    /**
     * dataChanged tells whether the sync changed any stored ticket data.
     */
    void onTicketSyncFinished(boolean dataChanged);

    void onTicketSyncFailed(HttpResponseStatus status);

    void onTicketMetaDownloadStarted(int numberOfTickets);

    void onTicketMetaDownloadStopped();

    void onTicketMetaDownloadFinished(List<String> loadedTicketIds);

    /**
     * Lists the ids of the tickets whose metadata could not be loaded.
     */
    void onTicketMetaDownloadFailed(HttpResponseStatus status, List<String> failedTicketIds);
}
