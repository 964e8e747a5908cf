/*
 * Contract for checking whether biometric authentication is possible and for showing its prompt.
 */
package de.rendavia.mticket

interface BiometricFeatureProvider {
    fun showBiometricPrompt()
    fun canAuthenticate(): Boolean
}
