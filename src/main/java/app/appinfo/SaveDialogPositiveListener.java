/*
 * Dialog button listener that carries three text fields, their owner and an anchor view from
 * dialog setup to the click, then passes them with the clicked dialog to the static
 * FragmentManagerHolder.onSaveConfirmed.
 */
package app.appinfo;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

public final class SaveDialogPositiveListener implements DialogInterface.OnClickListener {
    public final EditText firstField;
    public final EditText secondField;
    public final EditText thirdField;
    public final FragmentManagerHolder owner;
    public final View anchorView;

    public SaveDialogPositiveListener(EditText editText, EditText editText2, EditText editText3, FragmentManagerHolder fragmentManagerHolder, View view) {
        this.firstField = editText;
        this.secondField = editText2;
        this.thirdField = editText3;
        this.owner = fragmentManagerHolder;
        this.anchorView = view;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog instance is forwarded alongside the fields, while the button index is
        // dropped.
        FragmentManagerHolder.onSaveConfirmed(this.firstField, this.secondField, this.thirdField, this.owner, this.anchorView, dialogInterface);
    }
}
