package de.rendavia.mticket;

/**
 * Told when the user logs in or out.
 */
public interface RenteroLibraryLoginEventListener {
    void onUserLoggedIn();

    /**
     * The counterpart of onUserLoggedIn, told once the user has logged out.
     */
    void onUserLoggedOut();
}
