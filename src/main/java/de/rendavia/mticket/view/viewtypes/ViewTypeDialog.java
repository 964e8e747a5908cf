package de.rendavia.mticket.view.viewtypes;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItem;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiListItem;

/**
 * Field shown as a list row that opens a dialog to edit its value. The dialog is created lazily
 * and kept until {@link #resetDialog()}.
 */
public abstract class ViewTypeDialog extends ViewType implements DialogInterface.OnClickListener {

    private AlertDialog mDialog;

    /**
     * Routes a dialog button's view click to a DialogInterface listener, so the dialog is not
     * closed automatically and the listener decides.
     */
    public static final class DialogOnClickDelegate implements View.OnClickListener {

        private final AlertDialog mDialog;
        private final DialogInterface.OnClickListener mListener;
        private final int mWhich;

        public DialogOnClickDelegate(AlertDialog dialog, DialogInterface.OnClickListener listener, int which) {
            this.mDialog = dialog;
            this.mListener = listener;
            this.mWhich = which;
        }

        @Override
        public void onClick(View view) {
            // Passes the stored dialog and button id, so the button's view click takes the same
            // path as a DialogInterface click.
            mListener.onClick(mDialog, mWhich);
        }
    }

    public ViewTypeDialog(LayoutFieldManager fieldView, String iconIdentifier) {
        super(fieldView, iconIdentifier);
    }

    public abstract AlertDialog createDialog();

    public AlertDialog getDialog() {
        if (mDialog == null) {
            // Created once and cached. If createDialog returns null, the next call tries again and
            // showDialog shows nothing.
            mDialog = createDialog();
        }
        return mDialog;
    }

    /** The next {@link #getDialog()} builds the dialog anew. */
    public final void resetDialog() {
        mDialog = null;
    }

    public void showDialog() {
        AlertDialog dialog = getDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    /** The value the dialog's positive button stores. */
    public String getDialogResult() {
        // Returns the current value, so a positive click stores the value unchanged unless
        // overridden.
        return getValue();
    }

    @Override
    protected EosUiViewHolderListItem onCreateView(LayoutInflater inflater, BaseLayoutField block) {
        // The row uses the list item style with icon and label.
        EosUiListItem listItem = new EosUiListItem(getContext(), null, R.attr.eosUiListItemIconLabelStyle);
        EosUiViewHolderListItem holder = new EosUiViewHolderListItem(listItem);
        holder.setLabelText(block.getLabel());
        return holder;
    }

    @Override
    protected void onViewClick(EosUiViewHolder viewHolder) {
        showDialog();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button stores a value; the others just close the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            setValue(getDialogResult());
        }
        // Dismissed for every button, including clicks routed through DialogOnClickDelegate.
        dialog.dismiss();
    }
}
