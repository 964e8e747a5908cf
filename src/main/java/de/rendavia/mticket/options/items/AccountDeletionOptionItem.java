package de.rendavia.mticket.options.items;

import account.deletion2.AccountDeletionFragment;
import app.backend.BackendConfig;
import app.options.InfoOptionFragment;
import app.prefs.SharedPrefs;
import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

/**
 * Option that opens the account deletion screen; offered only while the server allowed deleting
 * the account (ACCOUNT_DELETION_POSSIBLE, missing counts as false).
 */
public final class AccountDeletionOptionItem extends BaseOptionItem {
    @Override
    public final boolean isAvailable(BackendConfig backendConfig) {
        return SharedPrefs.getBoolean(getContext(), MobileShopPrefKey.ACCOUNT_DELETION_POSSIBLE, false);
    }

    @Override
    public final boolean isAvailableForAuthType(MobileShopAuthType mobileShopAuthType) {
        return mobileShopAuthType == MobileShopAuthType.AUTHORIZATION
                || mobileShopAuthType == MobileShopAuthType.TCONNECT;
    }

    @Override
    public final void perform(InfoOptionFragment infoOptionFragment) {
        if (!(infoOptionFragment.getActivity() instanceof RenteroActivity)) {
            throw new IllegalStateException("couldn't perform action without RenteroActivity");
        }
        ((RenteroActivity) infoOptionFragment.getActivity()).getNavigator().showFragment(new AccountDeletionFragment(), null, true, null);
    }
}
