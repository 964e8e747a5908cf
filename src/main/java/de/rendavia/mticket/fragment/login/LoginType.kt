package de.rendavia.mticket.fragment.login

/**
 * What the login screen is opened for; passed by name under "LOGIN_TYPE_BUNDLE_KEY".
 */
enum class LoginType {
    /**
     * Entries travel by name, so renaming one breaks the lookup.
     */
    LOGIN,
    PASSWORD_CONFIRMATION,
    PURCHASE,
    PURCHASE_CONFIRMATION,
    PURCHASE_FORCE_REGISTERED
}
