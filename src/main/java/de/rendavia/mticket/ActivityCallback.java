/*
 * SecondaryCallback for RenteroActivity: the primary notice is ignored, and the secondary one
 * posts an InvalidateMenuTask to the UI thread.
 */
package de.rendavia.mticket;

import android.annotation.SuppressLint;

import app.manifest.dialog.SecondaryCallback;

final class ActivityCallback implements SecondaryCallback {
    final RenteroActivity activity;

    ActivityCallback(RenteroActivity renteroActivity) {
        this.activity = renteroActivity;
    }

    @Override
    public final void notifyPrimary() {
    }

    @Override
    @SuppressLint({"NewApi"})
    public final void notifySecondary() {
        // runOnUiThread runs the task at once when already on the UI thread and otherwise queues
        // it there.
        this.activity.runOnUiThread(new InvalidateMenuTask(this));
    }
}
