/*
 * Option entry that opens an email chooser with a preset receiver and a formatted subject. It
 * applies to every backend, and visibility follows the base rule.
 */
package de.rendavia.mticket.options.items;

import android.content.Intent;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.options.InfoOptionFragment;

import de.rendavia.mticket.helper.ManifestMetaDataKey;

import de.rendavia.mticket.helper.ManifestMetaDataSourceKt;

public final class EmailOptionItem extends BaseOptionItem {
    /**
     * receiver and subject have no setters here. subject is used as a String.format pattern that
     * receives a resource string and then the app version.
     */
    private String receiver;
    private String subject;

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isRequiredLicenceActive(Backend backend) {
        return true;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void onAction(InfoOptionFragment infoOptionFragment) {
        // The version string is read from the manifest meta-data.
        String strC = ManifestMetaDataSourceKt.getMetaData(infoOptionFragment.getContext(), ManifestMetaDataKey.VERSION);
        String formattedSubject = String.format(this.subject, infoOptionFragment.getActivity().getResources().getString(2132017602), strC);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("plain/text");
        // EXTRA_EMAIL expects an array, hence the one-element array.
        intent.putExtra("android.intent.extra.EMAIL", new String[]{this.receiver});
        intent.putExtra("android.intent.extra.SUBJECT", formattedSubject);
        // A chooser lets the user pick the mail app. getContext must already be set, or the lookup
        // of the chooser title throws.
        infoOptionFragment.getActivity().startActivity(Intent.createChooser(intent, getContext().getString(2132017532)));
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final String toString() {
        return super.toString() + " receiver: " + this.receiver + " subject: " + this.subject;
    }
}
