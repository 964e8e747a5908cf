/*
 * Builds a FieldHandler from a list of blocks, optionally gives every field a launch-args
 * provider, then initializes and starts them.
 */
package app.field;

import android.content.Context;

import java.util.ArrayList;

public final class ListFieldHandler extends FieldHandler {

    public ListFieldHandler(Context context, ArrayList items, CheckOutInfo.TConnectLaunchArgs listener) {
        super(context, items, null);
        if (listener != null) {
            setListener(listener);
        }
        finishSetup();
    }
}
