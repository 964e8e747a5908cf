/*
 * Option entry that opens its url unchanged with an ACTION_VIEW intent started from the fragment's
 * activity. It applies to every backend, and visibility follows the base rule.
 */
package de.rendavia.mticket.options.items;

import android.content.Intent;
import android.net.Uri;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.options.InfoOptionFragment;

public final class WebLinkOptionItem extends UrlOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isRequiredLicenceActive(Backend backend) {
        return true;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void onAction(InfoOptionFragment infoOptionFragment) {
        // Throws if the fragment is detached, since getActivity then returns null.
        infoOptionFragment.getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.url)));
    }
}
