package de.rendavia.mticket.options.items;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.common.UriHelper;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.fragment.web.information.ViewInformationFragment;

/**
 * Option that shows the configured information URL inside a ViewInformationFragment.
 */
public final class InformationOption extends UrlOptionItem {
    @Override
    public final boolean isRequiredLicenceActive(Backend backend) {
        // Offered for every backend configuration.
        return true;
    }

    @Override
    public final void onAction(InfoOptionFragment infoOptionFragment) {
        // The navigator and the title resource both come from RenteroActivity, so any other host
        // is rejected.
        if (!(infoOptionFragment.getActivity() instanceof RenteroActivity)) {
            throw new IllegalStateException("Couldn't perform Action without RenteroActivity");
        }
        RenteroActivity renteroActivity = (RenteroActivity) infoOptionFragment.getActivity();
        String string = renteroActivity.getResources().getString(2132017462);
        ViewInformationFragment viewInformationFragment = new ViewInformationFragment(UriHelper.formatUrl(url), string, true, true);
        // The tag lets this screen be found again in the navigator's fragment stack.
        renteroActivity.getEosFragmentManager().showFragment(viewInformationFragment, null, true, "ViewInformationFragment");
    }
}
