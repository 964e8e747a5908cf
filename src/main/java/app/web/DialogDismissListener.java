/*
 * Forwards a dialog's dismissal to the stored BrowserWebClient by calling the static
 * notifyCallback with that client, however the dialog was closed.
 */
package app.web;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final BrowserWebClient client;

    public DialogDismissListener(BrowserWebClient browserWebClient) {
        this.client = browserWebClient;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        BrowserWebClient.notifyCallback(this.client);
    }
}
