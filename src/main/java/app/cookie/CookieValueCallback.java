/*
 * Receives the outcome of removeAllCookies from CookieManagerImpl.clearCookies; a non-Boolean
 * value makes the cast throw.
 */
package app.cookie;

import android.webkit.ValueCallback;

public final class CookieValueCallback implements ValueCallback {
    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        int flag = CookieManagerImpl.DEFAULT_FLAG;
    }
}
