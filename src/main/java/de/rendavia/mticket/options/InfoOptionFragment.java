package de.rendavia.mticket.options;

import android.content.Context;

import androidx.annotation.NonNull;

import de.rendavia.mobility.subscription.ui.SubscriptionListFragment;
import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.fragment.deleteaccount.AccountDeletionFragment;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;

import javax.inject.Inject;

/**
 * Settings screen of the library (RenteroLibraryInternal.showInfoScreen). Its option rows
 * (OptionFileReader, OptionGroupAdapter and the option items, which act on this fragment) are left
 * out of the build, so the screen shows no rows of its own yet.
 */
public class InfoOptionFragment extends BaseCartFragment {

    @Inject
    public MobileShopViewModelFactory viewModelFactoryProvider;

    @Inject
    public MobileShopSession mobileShopSession;

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection runs before super.onAttach, like the other screens of the library.
        MainComponentLocator.getMainComponent(context).inject(this);
        super.onAttach(context);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    public void startSubscriptionFragment() {
        getEosFragmentManager().performFragmentTransaction(new SubscriptionListFragment(), "SubscriptionListFragment");
    }

    public void openAccountDeletionFragment() {
        getEosFragmentManager().performFragmentTransaction(new AccountDeletionFragment(), "AccountDeletionFragment");
    }
}
