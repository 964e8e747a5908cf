/*
 * Holds the item type strings that OptionGroupAdapter matches exactly, both to choose a view kind
 * and to pick a fallback icon. Matching uses these values, not the constant names, so an item must
 * carry "message" to count as TEXT.
 */
package de.rendavia.mticket.options

object OptionItemType {
    const val TEXT = "message"
    const val LOGIN = "login"
    const val DELETE_ACCOUNT = "delete_account"
    const val SUBSCRIPTION = "subscription"
    const val SEASON_TICKET = "season_ticket"
    const val XIXO_SETTINGS = "xixo_settings"
    const val XIXO_BILLING = "xixo_billing"
    const val BACKEND = "backend"
    const val CUSTOMER_DATA = "customer_data"
    const val CUSTOMER_DATA_PREFILL = "customer_data_prefill"
    const val CREDENTIALS = "change_credentials"
    const val PAYMENT = "payment"
    const val EMAIL = "email"
    const val EXTERNAL = "external"
    const val PLAYSTORE = "playstore"
    const val WEBVIEW = "webview"
    const val BROWSER = "browser"
    const val BIOMETRIC = "biometric"
    const val CONNECT_PERMISSIONS = "tconnect_permissions"
    const val LOCATION = "location"
}
