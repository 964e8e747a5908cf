/*
 * Cancel listener that show installs on the dialog, so backing out of the dialog is recorded
 * through onCancelDismissed.
 */
package app.manifest.dialog;

import android.content.Context;
import android.content.DialogInterface;

import de.rendavia.mticket.model.manifest.Message;

public final class DismissCancelListener implements DialogInterface.OnCancelListener {

    private final ManifestDialogManager manager;
    private final Context context;
    private final String tag;
    private final Message message;

    public DismissCancelListener(ManifestDialogManager manager, Context context, String tag, Message message) {
        this.manager = manager;
        this.context = context;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only records the cancel date and session id; Android has already cancelled the dialog,
        // so nothing is dismissed here.
        ManifestDialogManager.onCancelDismissed(manager, context, tag, message);
    }
}
