/*
 * Base for fields edited in an AlertDialog opened from a list row. Subclasses build the dialog in
 * createDialog, getDialog caches it, and showDialog shows it and hides its message view. Once per
 * dialog, showDialog also gives the positive and negative buttons listeners that call this field's
 * onClick. onClick stores the formatted value on confirm and closes the dialog only when there are
 * no errors, or when the press is a negative, neutral or -5 code.
 */
package app.product.ui;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.field.FieldHandle;
import de.rendavia.mticket.R;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.product.BaseLayoutField;
import eos.uptrade.ui_components.EosUiListItem;
import ui.row.ListItemRow;
import ui.row.RowView;

public abstract class DialogViewType extends BaseField implements DialogInterface.OnClickListener {

    /**
     * Cached dialog; null until getDialog first runs, and null again after resetDialog.
     */
    private AlertDialog dialog;

    /**
     * True once the current dialog's buttons carry DialogButtonListener instances; cleared
     * together with the dialog by resetDialog.
     */
    private boolean buttonsInitialized = false;

    /**
     * Routes a button's view click to a dialog click listener with a fixed button code. It
     * replaces AlertDialog's own button handler, which dismisses the dialog after each click.
     */
    public static final class DialogButtonListener implements View.OnClickListener {

        private final AlertDialog dialog;

        private final DialogInterface.OnClickListener listener;

        private final int which;

        public DialogButtonListener(AlertDialog dialog, DialogInterface.OnClickListener listener, int which) {
            this.dialog = dialog;
            this.listener = listener;
            this.which = which;
        }

        @Override
        public final void onClick(View view) {
            this.listener.onClick(this.dialog, this.which);
        }
    }

    public DialogViewType(FieldHandle fieldHandle, String name) {
        super(fieldHandle, name);
    }

    public abstract AlertDialog createDialog();

    /**
     * Creates the dialog on first use through the subclass and returns the same instance until
     * resetDialog.
     */
    public AlertDialog getDialog() {
        if (this.dialog == null) {
            this.dialog = createDialog();
        }
        return this.dialog;
    }

    public abstract String getFormattedValue();

    @Override
    protected ListItemRow createView(LayoutInflater layoutInflater, BaseLayoutField baseLayoutField) {
        EosUiListItem eosUiListItem = new EosUiListItem(getContext(), null, 2130969256);
        ListItemRow listItemRow = new ListItemRow(eosUiListItem);
        listItemRow.setRightText(baseLayoutField.getLabel());
        return listItemRow;
    }

    public final void resetDialog() {
        // The next getDialog call rebuilds the dialog, and showDialog gives its buttons own
        // listeners again.
        this.dialog = null;
        this.buttonsInitialized = false;
    }

    public void showDialog() {
        AlertDialog alertDialog = getDialog();
        if (alertDialog != null) {
            alertDialog.show();
            TextView textView = (TextView) alertDialog.findViewById(R.id.dialog_message);
            if (textView != null) {
                textView.setVisibility(8);
            }
            // The buttons get own listeners so that clicks do not always close the dialog
            if (!this.buttonsInitialized) {
                this.buttonsInitialized = true;
                // button1 and button2 are the positive and negative buttons, looked up after
                // show() when the dialog's views exist; a missing button is skipped.
                Button button = (Button) alertDialog.findViewById(android.R.id.button1);
                if (button != null) {
                    button.setOnClickListener(new DialogButtonListener(this.dialog, this, -1));
                }
                Button button2 = (Button) alertDialog.findViewById(android.R.id.button2);
                if (button2 != null) {
                    button2.setOnClickListener(new DialogButtonListener(this.dialog, this, -2));
                    return;
                }
                return;
            }
            return;
        }
        Logger.logError("ViewTypeDialog", "showDialog: dialog == null");
    }

    @Override
    protected final void handleClick(RowView rowView) {
        showDialog();
    }

    /**
     * -1 is the positive button code. Both -1 and -5 first store getFormattedValue through
     * setValueFromInput, and the result is then checked with hasErrors.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == -1 || which == -5) {
            setValueFromInput(getFormattedValue());
        }
        // A confirm with errors keeps the dialog open. Negative (-2) and neutral (-3) presses
        // always close it, and -5 also closes it and focuses the next field.
        if (!hasErrors() || which == -2 || which == -3 || which == -5) {
            dialogInterface.dismiss();
            if (which == -5) {
                focusNextField();
            }
        }
    }
}
