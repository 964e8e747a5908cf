package de.rendavia.mticket.webview;

import android.content.res.Configuration;
import android.webkit.WebView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

/**
 * This class provides some dark mode extensions for web view.
 */
public class DarkModeWebViewExtension {
    public void extend(WebView webView, int currentNightMode) {
        // The mask keeps only the night bits of uiMode. Darkening is enabled only in night mode on
        // a supporting WebView; it is never switched off here. The webkit library served here
        // (1.4.0) offers force dark, its form of darkening web content.
        if ((currentNightMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
        }
    }

}
