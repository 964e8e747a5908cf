/*
 * Dialog button listener that sends every click, whatever the button index, to the static
 * FragmentManagerHolder.onDialogAction along with the owner and the view captured at construction.
 */
package app.appinfo;

import android.content.DialogInterface;
import android.view.View;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final FragmentManagerHolder owner;
    public final View anchorView;

    public DialogActionListener(FragmentManagerHolder fragmentManagerHolder, View view) {
        this.owner = fragmentManagerHolder;
        this.anchorView = view;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        FragmentManagerHolder.onDialogAction(this.owner, this.anchorView);
    }
}
