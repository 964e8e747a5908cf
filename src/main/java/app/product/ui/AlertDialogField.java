/*
 * Lazily builds, caches and returns a confirmation AlertDialog for a checkbox-style field, and the
 * field itself receives the dialog's button clicks as its DialogInterface.OnClickListener.
 */
package app.product.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.field.FieldHandle;

public abstract class AlertDialogField extends CheckboxField implements DialogInterface.OnClickListener {

    private AlertDialog alertDialog;

    public AlertDialogField(FieldHandle fieldHandle, String name) {
        super(fieldHandle, name);
    }

    /**
     * Built on the first call and reused afterwards. The positive and negative buttons both call
     * this object's onClick, and a touch outside the dialog does not cancel it.
     */
    public final AlertDialog getAlertDialog() {
        if (this.alertDialog == null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setTitle(getProduct().getLabel());
            PersonalizationField field = (PersonalizationField) this;
            dialogBuilder.setTitle(null);
            dialogBuilder.setMessage(field.getContext().getResources().getString(2132017321));
            dialogBuilder.setPositiveButton(2132017322, field);
            dialogBuilder.setNegativeButton(2132017320, field);
            AlertDialog created = dialogBuilder.create();
            this.alertDialog = created;
            created.setCanceledOnTouchOutside(false);
        }
        return this.alertDialog;
    }
}
