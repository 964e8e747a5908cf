/*
 * Base for checkbox fields that are edited in a modal dialog. getDialog builds the dialog on first
 * use and keeps it. createDialog sets the field label as the title and lets the subclass add its
 * content through buildDialog. showDialog opens the dialog and then copies the field's current
 * error into the dialog's error text view. Button and item clicks reach the subclass through
 * onClick, which does nothing here.
 */
package de.rendavia.mticket.view.viewtypes;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rentero.mobile.android.R;

public abstract class ViewTypeDialogCheckbox extends ViewTypeCheckbox implements DialogInterface.OnClickListener {

    private static final String TAG = "ViewTypeDialogCheckbox";

    private AlertDialog mDialog;

    public ViewTypeDialogCheckbox(LayoutFieldManager layoutFieldManager, String iconIdentifier) {
        super(layoutFieldManager, iconIdentifier);
    }

    public AlertDialog getDialog() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        return mDialog;
    }

    private AlertDialog createDialog() {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getContext());
        builder.setTitle(getModel().getLabel());
        buildDialog(builder);
        mDialog = builder.create();
        // Tapping outside the dialog does not close it, so the user has to leave through its own
        // buttons.
        mDialog.setCanceledOnTouchOutside(false); // this can only be done when the dialog has been created
        return mDialog;
    }

    protected void showDialog() {
        getDialog().show();
        // The lookup runs after show() because an AlertDialog installs its content views while it
        // is being shown. If the layout from buildDialog has no such view, only a warning is
        // logged.
        TextView vError = getDialog().findViewById(R.id.dialog_error);
        if (vError == null) {
            LogCat.w(TAG, "could not find error text view in dialog");
            return;
        }

        if (hasError()) {
            vError.setText(getError());
            vError.setVisibility(View.VISIBLE);
        } else {
            vError.setVisibility(View.GONE);
        }
    }

    abstract protected void buildDialog(AlertDialog.Builder dialogBuilder);

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
