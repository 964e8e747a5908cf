/*
 * Disposes a sheet by first dismissing it and then releasing it.
 */
package app.sheet;

import runtime.Disposable;

public final class DismissRunnable implements Disposable {
    final Stop sheet;

    public DismissRunnable(Stop sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void dispose() {
        Stop sheet = this.sheet;
        sheet.dismiss();
        sheet.release();
    }
}
