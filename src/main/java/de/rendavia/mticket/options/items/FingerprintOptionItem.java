package de.rendavia.mticket.options.items;

import core.RequestHeaders;
import fingerprint.FingerprintResultListener;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;

import app.backend.BackendConfig;
import app.options.InfoOptionFragment;
import app.prefs.SharedPrefs;

import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

import login.LoginFragment;

public final class FingerprintOptionItem extends BaseOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isChecked() {
        // Defaults to enabled when no preference has been stored.
        return SharedPrefs.getBoolean(getContext(), MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, true);
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    @SuppressLint({"MissingPermission"})
    public final boolean isAvailable(BackendConfig backendConfig) {
        // Requires the biometric permission, the backend feature and hardware reporting success
        // (0) all at once.
        return ContextCompat.checkSelfPermission(getContext(), "android.permission.USE_BIOMETRIC") == 0 && backendConfig.hasBiometricConfirmation() && BiometricManager.from(getContext()).canAuthenticate() == 0;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isAvailableForAuthType(MobileShopAuthType mobileShopAuthType) {
        // Needs stored credentials so the password confirmation step can be checked.
        return RequestHeaders.getInstance(getContext()).getSession().hasCredentials() && mobileShopAuthType == MobileShopAuthType.AUTHORIZATION;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void perform(InfoOptionFragment infoOptionFragment) {
        // Turning the option off takes effect at once; turning it on goes through the login
        // fragment.
        if (isChecked()) {
            SharedPrefs.putBoolean(getContext(), MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, false);
            return;
        }
        // ask for the password first; the result enables the fingerprint confirmation
        Bundle bundle = new Bundle();
        bundle.putString("LOGIN_TYPE_BUNDLE_KEY", "PASSWORD_CONFIRMATION");
        infoOptionFragment.getParentFragmentManager().setFragmentResult("LOGIN_TYPE_REQUEST_KEY", bundle);
        infoOptionFragment.navigateToFragment(new LoginFragment(), null);
        // The listener registers on the fragment manager after navigation has begun, with the
        // options fragment as lifecycle owner.
        getFragment().requireActivity().getSupportFragmentManager().setFragmentResultListener("LOGIN_RESULT_REQUEST_KEY", infoOptionFragment, new FingerprintResultListener(this));
    }
}
