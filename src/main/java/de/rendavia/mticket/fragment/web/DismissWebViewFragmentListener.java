package de.rendavia.mticket.fragment.web;

/**
 * Closes the web view screen, e.g. once its dialog was dismissed.
 */
public interface DismissWebViewFragmentListener {

    void dismissWebViewFragment();
}
