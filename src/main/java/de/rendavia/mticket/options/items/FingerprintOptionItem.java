/*
 * Checkbox option for fingerprint confirmation, stored as a boolean preference that defaults to
 * true. It applies only when the biometric permission is granted, the backend offers the feature
 * and BiometricManager reports that authentication is possible. It shows only for AUTHORIZATION
 * sessions with valid credentials. Turning it off takes effect at once. Turning it on first goes
 * through a password login, whose result reaches FingerprintResultListener.
 */
package de.rendavia.mticket.options.items;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.fragment.login.LoginFragment;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.sharedprefs.SharedPrefs;

import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;


public final class FingerprintOptionItem extends BaseOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean getCheckboxState() {
        return SharedPrefs.readBoolean(getContext(), MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, true);
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    @SuppressLint({"MissingPermission"})
    public final boolean isRequiredLicenceActive(Backend backend) {
        // 0 is PERMISSION_GRANTED for the first check and BIOMETRIC_SUCCESS for the last. The
        // permission is checked first, so without it neither the backend nor BiometricManager is
        // consulted.
        return ContextCompat.checkSelfPermission(getContext(), "android.permission.USE_BIOMETRIC") == 0 && backend.hasFeatureFingerprint() && BiometricManager.from(getContext()).canAuthenticate() == 0;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isVisible(MobileShopAuthType mobileShopAuthType) {
        // The session is read on every call, so visibility follows the current credentials.
        return MainComponentLocator.getMainComponent(getContext()).getSession().hasValidCredentials() && mobileShopAuthType == MobileShopAuthType.AUTHORIZATION;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void onAction(InfoOptionFragment infoOptionFragment) {
        // A checked box is cleared directly, without asking for the password.
        if (getCheckboxState()) {
            SharedPrefs.saveBoolean(getContext(), MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, false);
            return;
        }
        // ask for the password first; the result enables the fingerprint confirmation
        Bundle bundle = new Bundle();
        bundle.putString("LOGIN_TYPE_BUNDLE_KEY", "PASSWORD_CONFIRMATION");
        // The login type is published as a fragment result before LoginFragment starts, so the
        // login screen can read it as a password confirmation.
        infoOptionFragment.getParentFragmentManager().setFragmentResult("LOGIN_TYPE_REQUEST_KEY", bundle);
        infoOptionFragment.startFragment(new LoginFragment(), null);
        // The listener goes on the activity's fragment manager, with the options fragment as
        // lifecycle owner, so it is dropped when that fragment is destroyed. getOptionFragment
        // must be set.
        getOptionFragment().requireActivity().getSupportFragmentManager().setFragmentResultListener("LOGIN_RESULT_REQUEST_KEY", infoOptionFragment, new FingerprintResultListener(this));
    }
}
