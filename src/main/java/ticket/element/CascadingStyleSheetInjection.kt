/*
 * Carries optional per-state CSS strings, all null by default, and a placeholder name.
 */
package ticket.element

data class CascadingStyleSheetInjection(
    val global: String?=null,
    val valid: String?=null,
    val warn: String?=null,
    val future: String?=null,
    val invalid: String?=null,
    val placeHolder: String = "css"
)
