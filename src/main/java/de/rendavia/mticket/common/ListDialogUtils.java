package de.rendavia.mticket.common;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

/**
 * Utility to show a list of buttons if multiple items are in the list or a simple dialog if there is only one item.
 */
public class ListDialogUtils {
    private static final String TAG = ListDialogUtils.class.getSimpleName();

    /**
     * An item of the dialog to show
     */
    public static abstract class DialogItem implements DialogInterface.OnClickListener {
        /**
         * Package-visible so newMaybeList can read the label directly.
         */
        CharSequence mText;
        public DialogItem(CharSequence text) {
            mText = text;
        }

        /**
         * The same listener is used for the list item click and the single-button click; which is
         * the index or the positive-button constant.
         */
        @Override
        public abstract void onClick(DialogInterface dialog, int which);

        /**
         * Returns the dialog's message that is shown if there is only a single item.
         * @return The message of the dialog
         */
        public CharSequence getMessage() {
            return null;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static AlertDialog.Builder newMaybeList(Context context, final ArrayList<ListDialogUtils.DialogItem> items) {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(context);
        int s = items.size();
        if (s > 1) {
            CharSequence[] a = new CharSequence[s];
            for (int i = 0; i < s; i++) {
                a[i] = items.get(i).mText;
            }

            builder.setItems(a, (dialog, which) -> {
                // The list is read when clicked, so an index beyond the current list is ignored.
                if (which < 0 || which >= items.size()) {
                    return;
                }
                items.get(which).onClick(dialog, which);
            });
        } else if (s == 1) {
            builder.setMessage(items.get(0).getMessage());
            builder.setPositiveButton(items.get(0).mText, items.get(0));
        }
        return builder;
    }
}
