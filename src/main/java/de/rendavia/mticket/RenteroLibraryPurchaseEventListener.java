package de.rendavia.mticket;

/**
 * Told when a purchase in the library has finished or was interrupted.
 */
public interface RenteroLibraryPurchaseEventListener {
    /**
     * The flags tell separately whether the purchase brought tickets and whether it brought
     * credits.
     */
    void onPurchaseFinished(boolean hasTickets, boolean hasCredits);

    void onPurchaseInterrupted();
}
