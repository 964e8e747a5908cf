/*
 * Click listener that holds the manager, context, tag and message, and on click hands them to
 * applyInlineAction.
 */
package app.manifest.dialog;

import android.content.Context;
import android.view.View;

import de.rendavia.mticket.model.manifest.Message;

public final class CancelClickListener implements View.OnClickListener {

    private final ManifestDialogManager manager;
    private final Context context;
    private final String tag;
    private final Message message;

    public CancelClickListener(
            ManifestDialogManager manager, Context context, String tag, Message message) {
        this.manager = manager;
        this.context = context;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // applyInlineAction stores the cancel time with this tag as session id, then closes the
        // inline or fullscreen message depending on its type.
        ManifestDialogManager.applyInlineAction(manager, context, tag, message);
    }
}
