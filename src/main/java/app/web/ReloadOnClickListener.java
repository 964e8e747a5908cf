/*
 * Dialog button handler that passes the clicked dialog to WebFragment.reloadAfterDismiss, which
 * closes it, reloads the current WebView page and shows the WebView again.
 */
package app.web;

import android.content.DialogInterface;

public final class ReloadOnClickListener implements DialogInterface.OnClickListener {
    public final WebFragment fragment;

    public ReloadOnClickListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        WebFragment.reloadAfterDismiss(this.fragment, dialogInterface);
    }
}
