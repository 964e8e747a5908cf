package de.rendavia.mticket.common;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Class provides utility methods for easier instantiation and filling of dialogs.
 */
public final class DialogUtils {

    /**
     * Creates a dialog builder showing a list of text items to the user.<br/>
     * With a single item only a positive button carrying that item is set.
     *
     * @param context Context from which the dialog was shown.
     * @param choices List of {@link ChoiceItem} instances each representing an item of the onClick list.
     * @return The prepared dialog builder.
     */
    public static AlertDialog.Builder createChoiceDialog(final Context context,
                                                   final ArrayList choices) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final int size = choices.size();

        // Two or more choices appear as a list whose clicks go through DialogClickListener type 0.
        if (size > 1) {
            final CharSequence[] items = new CharSequence[size];
            for (int i = 0; i < size; i++) {
                items[i] = ((ChoiceItem) choices.get(i)).label;
            }

            dialogBuilder.setItems(items, new DialogClickListener(0, choices));
        } else if (size == 1) {
            dialogBuilder.setTitle(null);
            // The single choice is its own click listener, since ChoiceItem implements
            // OnClickListener.
            dialogBuilder.setPositiveButton(((ChoiceItem) choices.get(0)).label, (DialogInterface.OnClickListener) choices.get(0));
        }

        return dialogBuilder;
    }


    /**
     * Help construct representing listener and text for a given item on the list.<br/>
     */
    public static abstract class ChoiceItem implements DialogInterface.OnClickListener {
        CharSequence label;

        public ChoiceItem(final CharSequence label) {
            this.label = label;
        }
    }

}
