package de.rendavia.mticket;

/**
 * Told about the download of single tickets and when all downloads have finished.
 */
public interface RenteroLibraryTicketDownloadEventListener {
    void onTicketDownloadStarted(String ticketId);

    void onTicketDownloadFinished(String ticketId);

    /**
     * status describes why the download of the ticket with this id failed.
     */
    void onTicketDownloadFailed(String ticketId, int status);

    void onAllTicketDownloadsFinished();
}
