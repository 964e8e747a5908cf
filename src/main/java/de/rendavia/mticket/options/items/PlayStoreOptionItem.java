package de.rendavia.mticket.options.items;

import android.content.Intent;
import android.net.Uri;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.options.InfoOptionFragment;

/**
 * This class represents a PlayStore {@link OptionItem} which opens its URL in an external viewer.
 */
public class PlayStoreOptionItem extends BaseOptionItemUrl {

    @Override
    public void onAction(InfoOptionFragment fragment) {
        // The url field from BaseOptionItemUrl is handed to an external ACTION_VIEW activity
        // without any formatting.
        fragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public boolean isRequiredLicenceActive(Backend backend) {
        return true;
    }
}
