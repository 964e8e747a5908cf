/*
 * Runnable that, when run, hands its stored scanner to the static g_2.c method.
 */
package barcode.core;

import com.journeyapps.barcodescanner.g_2;

public final class StartPreviewTask implements Runnable {
    public final g_2 scanner;

    public StartPreviewTask(g_2 scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void run() {
        g_2.c(this.scanner);
    }
}
