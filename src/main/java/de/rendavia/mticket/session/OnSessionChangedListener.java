package de.rendavia.mticket.session;

/**
 * Told by the MobileShopSession when a user logs in or out.
 */
public interface OnSessionChangedListener {

    /**
     * Both callbacks carry no data, so a listener that needs user details must ask the session.
     */
    void onUserLoggedIn();

    void onUserLoggedOut();
}
