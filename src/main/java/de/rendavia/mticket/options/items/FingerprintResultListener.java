package de.rendavia.mticket.options.items;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;

/**
 * Receives the login screen's result after the password confirmation that FingerprintOptionItem
 * asks for. Only a successful login turns the fingerprint confirmation on.
 */
public final class FingerprintResultListener implements FragmentResultListener {
    public final FingerprintOptionItem item;

    public FingerprintResultListener(FingerprintOptionItem fingerprintOptionItem) {
        this.item = fingerprintOptionItem;
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        // The constant comes first, so a missing result key (null) counts as failure rather than
        // throwing.
        if ("LOGIN_SUCCESS".equals(result.getString("LOGIN_RESULT_BUNDLE_KEY"))) {
            // Any result other than LOGIN_SUCCESS leaves the stored setting unchanged.
            SharedPrefs.saveBoolean(this.item.getContext(), MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, true);
        }
    }
}
