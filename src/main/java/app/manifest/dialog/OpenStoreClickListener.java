/*
 * Click listener that bindButtonAction attaches to layout buttons whose action type is store.
 */
package app.manifest.dialog;

import android.content.Context;
import android.view.View;

import de.rendavia.mticket.model.manifest.Message;
import de.rendavia.mticket.model.manifest.MessageAction;

public final class OpenStoreClickListener implements View.OnClickListener {

    private final ManifestDialogManager manager;
    private final MessageAction action;
    private final Message message;
    private final Context context;
    private final String tag;

    public OpenStoreClickListener(
            Context context, ManifestDialogManager manager, Message message, MessageAction action, String tag) {
        this.manager = manager;
        this.action = action;
        this.message = message;
        this.context = context;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        // onStoreButtonClicked opens the action link in the store through the navigator; for a
        // fullscreen_launch message it also closes the message and records a cancel.
        ManifestDialogManager.onStoreButtonClicked(context, manager, message, action, tag);
    }
}
