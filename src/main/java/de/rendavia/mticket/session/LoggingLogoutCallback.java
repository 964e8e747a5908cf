/*
 * Implements the logout callback by logging only: completion goes out at info level, and failure
 * goes out with the error's stack trace, both under one tag.
 */
package de.rendavia.mticket.session;

import de.rendavia.mticket.LogoutCallback;
import de.rendavia.mticket.common.LogCat;

public class LoggingLogoutCallback implements LogoutCallback {

    private static final String TAG = "LoggingLogoutCallback";

    @Override
    public void onLogoutComplete() {
        LogCat.i(TAG, "logoutCurrentUser: logout complete");
    }

    @Override
    public void onLogoutError(Throwable error) {
        LogCat.stackTrace(TAG, "logoutCurrentUser: logout failed", error);
    }

}
