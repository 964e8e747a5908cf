package de.rendavia.mticket.options.items;

import android.content.Intent;
import android.net.Uri;

import app.backend.BackendConfig;
import app.options.InfoOptionFragment;

/**
 * Opens url exactly as configured, without the normalization ExternalUrlOptionItem applies.
 */
public final class WebLinkOptionItem extends UrlOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isAvailable(BackendConfig backendConfig) {
        return true;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void perform(InfoOptionFragment infoOptionFragment) {
        infoOptionFragment.getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.url)));
    }
}
