/*
 * Supplies the fragment's options menu. onCreateMenu inflates it and strips the items the
 * fragment's arguments don't allow. onMenuItemSelected turns the remaining share and print items
 * into a chooser intent or a print call on the fragment's web client.
 */
package app.web;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

final class ShareMenuListener implements MenuProvider {
    final WebFragment fragment;

    ShareMenuListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.core.view.MenuProvider
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        WebFragment webFragment = this.fragment;
        // Share sends the starting redirect URL from the arguments, not the page now shown, with a
        // subject made of a string resource, a space and the page title.
        if (itemId == 2131427393) {
            Intent intent2 = new Intent("android.intent.action.SEND");
            intent2.setType("text/plain");
            intent2.putExtra("android.intent.extra.SUBJECT", webFragment.getString(2132017602) + " " + webFragment.getWebView().getTitle());
            intent2.putExtra("android.intent.extra.TEXT", webFragment.getRedirectUrl());
            webFragment.startActivity(Intent.createChooser(intent2, "Share URL"));
        } else if (itemId == 2131427392 && webFragment.createWebViewClient().isLoaded()) {
            webFragment.createWebViewClient().printPage(webFragment.getWebView());
        }
        // Marks every selection handled, including items not matched above.
        return true;
    }

    @Override // androidx.core.view.MenuProvider
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(2131755009, menu);
        menu.removeItem(2131428363);
        WebFragment webFragment = this.fragment;
        if (!webFragment.isShareEnabled()) {
            menu.removeItem(2131427393);
        }
        if (!webFragment.isPrintEnabled()) {
            menu.removeItem(2131427392);
        }
    }
}
