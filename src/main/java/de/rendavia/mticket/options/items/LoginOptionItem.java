/*
 * Shows a login or logout entry whose label and tap action follow the session's
 * registered-and-authenticated state, with the logged-in username as info text. The session is
 * looked up again from the main component on each call, so the entry reflects the current login
 * without holding any state of its own.
 */
package de.rendavia.mticket.options.items;

import android.text.SpannableStringBuilder;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.session.MobileShopSession;
import de.rentero.mobile.android.R;

/**
 * This class represents a Login {@link OptionItem} which is able to manage user session and handles
 * logging in and out into the app.
 */
public class LoginOptionItem extends BaseOptionItem {

    @Override
    public boolean isRequiredLicenceActive(Backend backend) {
        // Available when the backend offers either native login or the connect feature.
        return backend.hasFeatureNativeLogin() || backend.hasFeatureRenteroConnect();
    }

    @Override
    public String getInfo() {
        MobileShopSession session = MainComponentLocator.getMainComponent(getContext())
            .getSession();

        SpannableStringBuilder sb = new SpannableStringBuilder();
        MobileShopAuthType authType = session.getAuthType();
        String userId = null;
        // Only authenticated AUTHORIZATION or TCONNECT sessions supply a name; other auth types or
        // an unauthenticated session leave userId null.
        if (session.isAuthenticated()) {
            if (authType == MobileShopAuthType.AUTHORIZATION) {
                userId = session.getUsername();
            } else if (authType == MobileShopAuthType.TCONNECT) {
                userId = session.getUsername();
            }
        }

        if (userId != null) {
            sb.append(userId);
        }

        // With no user name the info is an empty string rather than null.
        return sb.toString();
    }

    @Override
    public String getText() {
        // A registered, authenticated session shows the logout label; any other state shows login.
        return MainComponentLocator.getMainComponent(getContext()).getSession()
            .isRegisteredAndAuthenticated() ? getContext().getString(R.string.eos_ms_logout)
            : getContext().getString(R.string.eos_ms_login);
    }

    @Override
    public void onAction(InfoOptionFragment mFragment) {
        // The passed fragment is not used; with no option fragment attached the tap does nothing.
        if (getOptionFragment() != null) {
            if (MainComponentLocator.getMainComponent(getContext()).getSession()
                .isRegisteredAndAuthenticated()) {
                getOptionFragment().logoutUser();
            } else {
                getOptionFragment().loginUser();
            }
        }
    }
}
