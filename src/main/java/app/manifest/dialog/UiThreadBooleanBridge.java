/*
 * Receives a boolean result on any thread and posts a BooleanRunnable holding the activity and
 * that value to the activity's UI thread.
 */
package app.manifest.dialog;

import app.prefs.UiThreadCallback;
import de.rendavia.mticket.RenteroActivity;
import tasks.BooleanRunnable;

public final class UiThreadBooleanBridge implements UiThreadCallback {

    private final RenteroActivity activity;

    public UiThreadBooleanBridge(RenteroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean z) {
        String tag = RenteroActivity.TAG;
        this.activity.runOnUiThread(new BooleanRunnable(activity, z));
    }
}
