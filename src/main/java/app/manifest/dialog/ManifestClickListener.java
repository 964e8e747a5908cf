/*
 * Click handler that holds a message, one of its actions, a key, a Context and a
 * ManifestDialogManager. On each click it passes all of them to the static
 * ManifestDialogManager.onWebButtonClicked.
 */
package app.manifest.dialog;

import android.content.Context;
import android.view.View;

import de.rendavia.mticket.model.manifest.Message;
import de.rendavia.mticket.model.manifest.MessageAction;

/**
 * An {@link android.view.View.OnClickListener} which forwards the click
 * to the {@link ManifestDialogManager}.
 */
public final class ManifestClickListener implements View.OnClickListener {
    public final ManifestDialogManager launcher;

    public final MessageAction item;

    public final Message manifest;

    public final Context context;

    public final String key;

    public ManifestClickListener(final Context context,
                                 final ManifestDialogManager launcher,
                                 final Message manifest,
                                 final MessageAction item,
                                 final String key) {
        this.launcher = launcher;
        this.item = item;
        this.manifest = manifest;
        this.context = context;
        this.key = key;
    }

    @Override
    public void onClick(final View view) {
        // The clicked view is not used. Every click forwards the same values captured at
        // construction.
        ManifestDialogManager.onWebButtonClicked(this.context, this.launcher, this.manifest, this.item, this.key);
    }
}
