package de.rendavia.mticket;

/**
 * Callback for logout to be called after user completes logout process.
 * It handles the two final outcomes of a logout: success and error.
 */

public interface LogoutCallback {

    /**
     * the logout operation is success and no further error in this way
     */
    void onLogoutComplete();

    /**
     * if any error occurred in server side or network during logout operation
     *
     * @param throwable the error that occurred during logout.
     */
    void onLogoutError(Throwable throwable);
}
