/*
 * Web fragment that needs no authentication and sets the toolbar title to its headline after each
 * data refresh. It creates one BrowserWebClient lazily and returns it on later calls.
 */
package app.ui.fragment;

import webview.WebErrorListener;

import app.web.BrowserWebClient;
import app.web.WebFragment;

public class ProductFragment extends WebFragment {

    public static final int DEFAULT_VALUE = 0;

    private BrowserWebClient webClient;

    @Override
    public boolean requiresAuth() {
        return false;
    }

    public ProductFragment() {
        super();
    }

    public ProductFragment(String headline, String url, boolean addAuthHeader, boolean addJavascriptInterfaceObject) {
        super(headline, url, addAuthHeader, addJavascriptInterfaceObject);
    }

    @Override
    protected void refreshData() {
        // The parent refresh runs first, then the title is set from the headline.
        super.refreshData();

        getToolbar().setTitle(getHeadline());
    }

    @Override
    protected BrowserWebClient createWebViewClient() {
        // The client is built once; later calls return the cached client, which keeps the activity
        // it was created with.
        if (this.webClient == null) {
            // The fragment is registered as the error listener twice: wrapped in WebErrorListener
            // at construction and directly through setErrorListener.
            this.webClient = new BrowserWebClient(this.getActivity(), new WebErrorListener(this));
            this.webClient.setErrorListener(this);
        }

        return this.webClient;
    }
}
