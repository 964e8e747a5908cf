package de.rendavia.mticket.options.items;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.common.UriHelper;
import de.rendavia.mticket.fragment.web.information.ViewInformationFragment;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rentero.mobile.android.R;

/**
 * This is a type of {@link OptionItem} which leads the user to a website within the mobile shop
 * application. The website is taken from the item's url.
 */
public class WebViewOptionItem extends BaseOptionItemUrl {

    @Override
    public void onAction(InfoOptionFragment fragment) {
        // The in-app web view is pushed through RenteroActivity's fragment manager, so any other
        // host throws.
        if (!(fragment.getActivity() instanceof RenteroActivity)) {
            throw new IllegalStateException("Couldn't perform Action without RenteroActivity");
        }

        RenteroActivity renteroActivity = (RenteroActivity) fragment.getActivity();

        String title = renteroActivity.getResources().getString(R.string.eos_ms_headline_information);
        // The raw item url is run through UriHelper.formatUrl before loading, unlike
        // PlayStoreOptionItem.
        String formattedUrl = UriHelper.formatUrl(url);
        // Every web item reuses the generic information headline rather than a per-item title.
        ViewInformationFragment viewInformationFragment = new ViewInformationFragment(formattedUrl, title, true, true);
        renteroActivity.getEosFragmentManager().performFragmentTransaction(viewInformationFragment, null, true, ViewInformationFragment.class.getSimpleName());
    }

    @Override
    public boolean isRequiredLicenceActive(Backend backend) {
        return true;
    }
}
