/*
 * Settings row for account deletion. Its availability comes from a stored preference rather than
 * from the backend, it is shown for two auth types only, and its action needs the hosting activity
 * to be a RenteroActivity.
 */
package de.rendavia.mticket.options.items;

import de.rendavia.mticket.fragment.deleteaccount.AccountDeletionFragment;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.sharedprefs.SharedPrefs;
import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

/**
 * Option that opens the account deletion screen; offered only while the server allowed deleting
 * the account (ACCOUNT_DELETION_POSSIBLE, missing counts as false).
 */
public final class AccountDeletionOptionItem extends BaseOptionItem {
    @Override
    public final boolean isRequiredLicenceActive(Backend backend) {
        // The backend argument is ignored; the stored flag alone decides, and a key that was never
        // written reads as false.
        return SharedPrefs.readBoolean(getContext(), MobileShopPrefKey.ACCOUNT_DELETION_POSSIBLE, false);
    }

    @Override
    public final boolean isVisible(MobileShopAuthType mobileShopAuthType) {
        // Any other auth type, including null, hides the row.
        return mobileShopAuthType == MobileShopAuthType.AUTHORIZATION
                || mobileShopAuthType == MobileShopAuthType.TCONNECT;
    }

    @Override
    public final void onAction(InfoOptionFragment infoOptionFragment) {
        // instanceof is also false for a null activity, so a fragment without an activity ends in
        // the exception as well.
        if (!(infoOptionFragment.getActivity() instanceof RenteroActivity)) {
            throw new IllegalStateException("couldn't perform action without RenteroActivity");
        }
        ((RenteroActivity) infoOptionFragment.getActivity()).getEosFragmentManager().showFragment(new AccountDeletionFragment(), null, true, null);
    }
}
