/*
 * Dialog cancel listener that passes its stored scanner to the static g_2.b method each time the
 * dialog is cancelled.
 */
package barcode.core;

import android.content.DialogInterface;

import com.journeyapps.barcodescanner.g_2;

public final class CancelScanListener implements DialogInterface.OnCancelListener {
    public final g_2 scanner;

    public CancelScanListener(g_2 scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        g_2.b(this.scanner);
    }
}
