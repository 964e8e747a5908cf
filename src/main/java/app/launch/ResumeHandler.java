/*
 * Retry listener that answers every retry request by reloading the owning fragment.
 */
package app.launch;

import app.web.RetryListener;

public final class ResumeHandler implements RetryListener {
    public final TConnectBrowserFragment owner;

    public ResumeHandler(TConnectBrowserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry() {
        owner.reload();
    }
}
