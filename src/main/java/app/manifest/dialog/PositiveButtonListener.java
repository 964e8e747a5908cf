/*
 * Dialog button listener that carries the manager, context, tag, message and action; addButton
 * attaches it to the positive slot for the first action, or for the cancel action show builds when
 * there are none.
 */
package app.manifest.dialog;

import android.content.Context;
import android.content.DialogInterface;

import de.rendavia.mticket.model.manifest.Message;
import de.rendavia.mticket.model.manifest.MessageAction;

public final class PositiveButtonListener implements DialogInterface.OnClickListener {

    private final ManifestDialogManager manager;
    private final Context context;
    private final String tag;
    private final MessageAction action;
    private final Message message;

    public PositiveButtonListener(
            Context context, ManifestDialogManager manager, Message message, MessageAction action, String tag) {
        this.manager = manager;
        this.context = context;
        this.tag = tag;
        this.message = message;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Goes through handlePositiveClick to handleDialogAction, like the other two slot
        // listeners.
        ManifestDialogManager.handlePositiveClick(manager, context, tag, message, action, dialogInterface);
    }
}
