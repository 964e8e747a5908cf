/*
 * Option entry that passes its url through UriHelper.formatUrl and opens the result with an
 * ACTION_VIEW intent started from the options fragment. It applies to every backend.
 */
package de.rendavia.mticket.options.items;

import android.content.Intent;
import android.net.Uri;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.options.InfoOptionFragment;

import de.rendavia.mticket.common.UriHelper;

public final class ExternalUrlOptionItem extends UrlOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isRequiredLicenceActive(Backend backend) {
        return true;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void onAction(InfoOptionFragment infoOptionFragment) {
        // If no app can handle the intent, startActivity throws ActivityNotFoundException.
        infoOptionFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(UriHelper.formatUrl(this.url))));
    }
}
