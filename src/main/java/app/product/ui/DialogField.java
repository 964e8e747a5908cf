package app.product.ui;

import androidx.appcompat.app.AlertDialog;

import app.field.FieldHandle;

/**
 * Dialog field whose dialog is titled with the field label and cannot be dismissed by touching
 * outside it.
 */
public abstract class DialogField extends DialogViewType {

    public DialogField(FieldHandle context, String fieldKey) {
        super(context, fieldKey);
    }

    /**
     * Creates the dialog of this field with the field label as title.
     */
    @Override
    public final AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext3());
        builder.setTitle(getProduct().getLabel());
        //additional things may be done in this method
        createDialogBuilder(builder);
        // Subclass content is added before create(), since the builder cannot change the dialog
        // afterwards.
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Fills the dialog builder with the content of this field.
     */
    public abstract AlertDialog.Builder createDialogBuilder(AlertDialog.Builder builder);

    /**
     * @return the formatted String for display representation of this field's value.
     */
    @Override
    public String getFormattedValue() {
        return getValue();
    }
}
