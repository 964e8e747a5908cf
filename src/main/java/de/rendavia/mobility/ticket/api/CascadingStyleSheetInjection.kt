package de.rendavia.mobility.ticket.api

/**
 * Cascading StyleSheets based on the ticket status. You can include stylesheets for
 * all statuses.
 *
 * @property global The default CSS.
 * @property valid CSS for valid statuses
 * @property warn CSS for warning statuses.
 * @property future CSS for future statuses.
 * @property invalid CSS invalid statuses
 * @property placeHolder The placeHolder that will be replaced by the css.
 * Default is `css`.
 */
data class CascadingStyleSheetInjection(
    val global: String? = null,
    val valid: String? = null,
    val warn: String? = null,
    val future: String? = null,
    val invalid: String? = null,
    val placeHolder: String = "css",
)
