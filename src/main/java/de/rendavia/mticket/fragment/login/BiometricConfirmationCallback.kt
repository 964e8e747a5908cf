/*
 * Internal interface with a single no-argument method signalling successful biometric
 * authentication.
 */
package de.rendavia.mticket.fragment.login

internal interface BiometricConfirmationCallback {
    fun onBiometricAuthenticationSuccessful()
}
