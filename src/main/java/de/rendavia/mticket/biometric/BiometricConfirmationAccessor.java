/*
 * Wraps the AndroidX biometric API so a fragment can ask the user for a biometric check and hear
 * of success through a BiometricConfirmationCallback. The constructor creates the prompt, bound to
 * the fragment, and a PromptInfo builder holding the title and cancel texts. showBiometricPrompt
 * builds that info and starts authentication. Both availability checks accept weak biometrics: one
 * through the instance, and a static one usable without constructing the class.
 */
package de.rendavia.mticket.biometric;

import android.content.Context;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import de.rendavia.mticket.BiometricFeatureProvider;
import de.rendavia.mticket.fragment.login.BiometricConfirmationCallback;
import de.rentero.mobile.android.R;

public class BiometricConfirmationAccessor implements BiometricFeatureProvider {

    private final BiometricManager mBiometricManager;
    private final BiometricPrompt mBiometricPrompt;
    private final BiometricPrompt.PromptInfo.Builder promptInfo;
    private final BiometricConfirmationCallback mCallback;

    public BiometricConfirmationAccessor(Context context, Fragment fragment, BiometricConfirmationCallback callback) {
        mBiometricManager = BiometricManager.from(context);
        mCallback = callback;
        // Callbacks are delivered on the context's main executor, so mCallback runs on the main
        // thread.
        mBiometricPrompt = new BiometricPrompt(fragment, ContextCompat.getMainExecutor(context), new BiometricPromptAuthenticationCallback());
        promptInfo = new BiometricPrompt.PromptInfo.Builder();
        promptInfo.setTitle(context.getString(R.string.eos_ms_rentero_msg_fingerprint));
        // PromptInfo.build() requires a negative button text unless device credentials are
        // allowed, which they are not here.
        promptInfo.setNegativeButtonText(context.getString(R.string.eos_ms_dialog_cancel));
    }

    @Override
    public boolean canAuthenticate() {
        // Any status other than BIOMETRIC_SUCCESS, such as no hardware or nothing enrolled, gives
        // false.
        return mBiometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public static boolean canAuthenticate(Context context) {
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    @Override
    public void showBiometricPrompt() {
        if (mBiometricPrompt != null) {
            mBiometricPrompt.authenticate(promptInfo.build());
        } else {
            throw new RuntimeException("Biometric Prompt not initialised. Call buildBiometricPrompt() first");
        }
    }

    private class BiometricPromptAuthenticationCallback extends BiometricPrompt.AuthenticationCallback {

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            // Only success is passed on; errors and failed attempts reach the base class, so
            // mCallback hears nothing of them.
            mCallback.onBiometricAuthenticationSuccessful();
        }

    }

}
