package de.rendavia.mticket.common;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Click listener for dialogs.<br/>
 * Type <i>0</i> forwards the click to the {@link DialogUtils.ChoiceItem} at the clicked position of the list held
 * in the data; any other type passes the click on to the barcode scanner object held in the data.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object data;

    public DialogClickListener(final int type, final Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (type) {
            case 0:
                // The bounds check ignores positions outside the list, such as negative button
                // indices.
                if (which >= 0 && which < ((ArrayList) data).size()) {
                    ((DialogUtils.ChoiceItem) ((ArrayList) data).get(which)).onClick(dialog, which);
                }
                break;
            default:
                // Every type other than 0 expects data to be that scanner object, or the cast
                // fails.
                com.journeyapps.barcodescanner.g_2.a((com.journeyapps.barcodescanner.g_2) data);
                break;
        }
    }
}
