package de.rendavia.mticket;

public final class InvalidateMenuTask implements Runnable {
    public final ActivityCallback owner;

    public InvalidateMenuTask(ActivityCallback activityCallback) {
        this.owner = activityCallback;
    }

    @Override
    public final void run() {
        // Runs on the UI thread, posted there by ActivityCallback.notifySecondary.
        this.owner.activity.invalidateOptionsMenu();
    }
}
