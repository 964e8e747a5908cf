/*
 * A dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package app.options;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = InfoOptionFragment.DEFAULT_INDEX;
        dialog.dismiss();
    }
}
