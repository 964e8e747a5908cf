/*
 * Forwards each page-load notification from the web client to the object returned by the host
 * WebPageFragment's getActivityFragments().
 */
package app.beltetro;

import app.web.PageLoadListener;

public final class ScreenUpdater implements PageLoadListener
{
    private final WebPageFragment host;

    public ScreenUpdater(WebPageFragment host)
    {
        this.host = host;
    }

    @Override
    public final void onPageLoaded()
    {
        int defaultState = WebPageFragment.DEFAULT_STATE;
        this.host.getActivityFragments().i();
    }
}
