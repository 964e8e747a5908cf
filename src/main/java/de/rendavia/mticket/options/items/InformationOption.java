package de.rendavia.mticket.options.items;

import app.backend.BackendConfig;
import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.common.UriHelper;
import app.options.InfoOptionFragment;
import app.ui.fragment.ProductFragment;

/**
 * Option that shows the configured information URL inside a ProductFragment.
 */
public final class InformationOption extends UrlOptionItem {
    @Override
    public final boolean isAvailable(BackendConfig backendConfig) {
        // Offered for every backend configuration.
        return true;
    }

    @Override
    public final void perform(InfoOptionFragment infoOptionFragment) {
        // The navigator and the title resource both come from RenteroActivity, so any other host
        // is rejected.
        if (!(infoOptionFragment.getActivity() instanceof RenteroActivity)) {
            throw new IllegalStateException("Couldn't perform Action without RenteroActivity");
        }
        RenteroActivity renteroActivity = (RenteroActivity) infoOptionFragment.getActivity();
        String string = renteroActivity.getResources().getString(2132017462);
        ProductFragment productFragment = new ProductFragment(UriHelper.formatUrl(url), string, true, true);
        // The tag lets this screen be found again in the navigator's fragment stack.
        renteroActivity.getNavigator().showFragment(productFragment, null, true, "ViewInformationFragment");
    }
}
