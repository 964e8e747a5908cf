/*
 * Shows a URL in the shared web fragment with its headline in the navigation bar, without
 * requiring authentication. Its web view client is an EosWebViewClient created on first request
 * and then reused; its dismiss callback pops the fragment back stack, and this fragment is its
 * error listener.
 */
package de.rendavia.mticket.fragment.web.information;

import android.webkit.WebViewClient;

import de.rendavia.mticket.fragment.web.BaseWebFragment;
import de.rendavia.mticket.fragment.web.EosWebViewClient;

public class ViewInformationFragment extends BaseWebFragment {

    public static final String TAG = "ViewInformationFragment";

    private EosWebViewClient mWebViewClient;

    public ViewInformationFragment() {
    }

    /**
     * Creates a new instance of web fragment, and adds specified URL to its parameters.
     *
     * @param url URL to display in the fragment.
     */
    public ViewInformationFragment(String url) {
        super(url);
    }

    public ViewInformationFragment(String url, String headline) {
        super(url, headline);
    }

    public ViewInformationFragment(String url, String headline,
                                   boolean enablePrintButton, boolean enableShareButton) {
        super(url, headline, enablePrintButton, enableShareButton);
    }

    @Override
    protected WebViewClient getWebViewClient() {
        // Created once, so the same client and its SSL-dialog and load-complete state serve every
        // call.
        if (mWebViewClient == null) {
            mWebViewClient = new EosWebViewClient(getActivity(),
                    () -> getEosFragmentManager().popBackStack());
            mWebViewClient.setOnErrorListener(this);
        }
        return mWebViewClient;
    }

    @Override
    protected void setupNavigation() {
        super.setupNavigation();

        // Runs after the base navigation setup, so the headline from the arguments is applied
        // last.
        getNavigationController().setHeadline(getHeadline());
    }

    /**
     * This fragment never requires authentication.
     *
     * @return always false
     */
    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }
}
