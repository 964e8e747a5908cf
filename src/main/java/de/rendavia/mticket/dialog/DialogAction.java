/*
 * Base for dialog button listeners that hold a Context; onClick forwards the dialog to the
 * subclass's execute, whichever button was pressed.
 */
package de.rendavia.mticket.dialog;

import android.content.Context;
import android.content.DialogInterface;

public abstract class DialogAction implements DialogInterface.OnClickListener {

    private final Context mContext;

    public DialogAction(final Context context) {
        mContext = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        execute(dialog);
    }

    /**
     * Returns null for every identifier except the single known one, so callers must check the
     * result before using it as a listener.
     */
    public static DialogAction createFromIdentifier(final Context context, final String identifier) {
        if ("resubmit-registration-mail".equals(identifier)) {
            return new ResubmitMailAction(context);
        }
        return null;
    }

    protected abstract void execute(DialogInterface dialog);

    public Context getContext() {
        return mContext;
    }
}
