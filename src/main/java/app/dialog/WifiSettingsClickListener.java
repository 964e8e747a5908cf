/*
 * Opens the system Wi-Fi settings screen when a dialog button bound to this listener is pressed.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

public final class WifiSettingsClickListener implements DialogInterface.OnClickListener {
    public final AlertDialog.Builder builder;

    public WifiSettingsClickListener(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    /**
     * The dialog and the clicked button index are ignored; the activity is started from the
     * builder's context, whichever button was pressed.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        builder.getContext().startActivity(intent);
    }
}
