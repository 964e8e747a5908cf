/*
 * Option item that opens its URL through an ACTION_VIEW intent; its licence check always passes.
 */
package de.rendavia.mticket.options.items;

import android.content.Intent;
import android.net.Uri;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.common.UriHelper;
import de.rendavia.mticket.options.InfoOptionFragment;

public class BrowserOptionItem extends BaseOptionItemUrl {

    @Override
    public boolean isRequiredLicenceActive(Backend backend) {
        return true;
    }

    @Override
    public void onAction(InfoOptionFragment optionFragment) {
        // The raw url goes through UriHelper.formatUrl before parsing, and the intent is started
        // from the hosting option fragment.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UriHelper.formatUrl(url)));
        optionFragment.startActivity(intent);
    }
}
