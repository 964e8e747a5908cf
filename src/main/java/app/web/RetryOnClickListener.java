/*
 * Dialog button handler that calls WebFragment.showWebViewAndRetry, which shows the WebView and
 * runs the fragment's overridable reload instead of reloading the WebView page directly.
 */
package app.web;

import android.content.DialogInterface;

public final class RetryOnClickListener implements DialogInterface.OnClickListener {
    public final WebFragment fragment;

    public RetryOnClickListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        WebFragment.showWebViewAndRetry(this.fragment);
    }
}
