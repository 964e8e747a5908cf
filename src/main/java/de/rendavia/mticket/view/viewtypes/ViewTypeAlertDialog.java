/*
 * Builds the field's dialog as a Material alert dialog titled with the field label; subclasses add
 * body and buttons through buildDialog, which runs after the title is set and so can replace it.
 */
package de.rendavia.mticket.view.viewtypes;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import de.rendavia.mticket.view.LayoutFieldManager;

public abstract class ViewTypeAlertDialog extends ViewTypeDialog {

    public ViewTypeAlertDialog(LayoutFieldManager fieldView, String iconIdentifier) {
        super(fieldView, iconIdentifier);
    }

    @Override
    public AlertDialog createDialog() {
        AlertDialog.Builder alertDialog = new MaterialAlertDialogBuilder(getContext());
        alertDialog.setTitle(getModel().getLabel());

        buildDialog(alertDialog);
        final AlertDialog dialog = alertDialog.create();
        // Tapping outside the dialog does not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public abstract AlertDialog.Builder buildDialog(AlertDialog.Builder alertDialog);

}
