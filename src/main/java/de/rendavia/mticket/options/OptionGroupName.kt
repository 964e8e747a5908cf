/*
 * Holds the group name strings that OptionGroupAdapter compares against a group's name. Of these,
 * SUBSCRIPTION, MANAGEMENT, ACCOUNT, BACKEND and MESSAGE suppress the headline. Every other name,
 * including any name not listed here, gets one.
 */
package de.rendavia.mticket.options

object OptionGroupName {
    const val SERVICE_APP = "eos_ms_rentero_option_group_title_app"
    const val SERVICE_WEBSITE = "eos_ms_option_group_title_website"
    const val SUBSCRIPTION = "eos_ms_rentero_option_group_title_subscription"
    const val FAQ = "eos_ms_rentero_option_group_title_faq"
    const val INFORMATION = "eos_ms_rentero_option_group_title_information"
    const val CONTACT = "eos_ms_rentero_option_group_title_contact"
    const val LEGAL = "eos_ms_rentero_option_group_title_legal"
    const val MANAGEMENT = "eos_ms_rentero_option_group_title_management"
    const val ACCOUNT = "eos_ms_rentero_option_group_title_account"
    const val PERMISSIONS = "eos_ms_rentero_option_group_title_permissions"
    const val BACKEND = "eos_ms_rentero_option_group_title_backend"
    const val MESSAGE = "eos_ms_rentero_option_group_title_message"
    const val EXTERNAL = "eos_ms_rentero_option_group_title_external"
}
