/*
 * Names the template placeholders and fills {name} tokens in a template from a map.
 */
package de.rendavia.mticket.helper

object TemplatePlaceholders {

    const val PLACEHOLDER_AZTEC_BARCODE = "aztec_barcode"
    const val PLACEHOLDER_COLOR_CODE = "color_code"
    const val PLACEHOLDER_CSS = "css"
    const val PLACEHOLDER_ACTIVATION_BEGIN = "activation_begin"
    const val PLACEHOLDER_ACTIVATION_END = "activation_end"
    const val PLACEHOLDER_SECURITY_CODE = "SECURITY_CODE"

    private val placeholderRegex = "\\{(\\w+)\\}".toRegex()

    @JvmStatic
    fun replaceEach(template: String, substitutions: Map<String, String>): String {
        // Unknown names keep their braces, so "{css}{x}" with css mapped to "a" becomes "a{x}".
        return template.replace(placeholderRegex) { matchResult ->
            substitutions[matchResult.groupValues[1]] ?: matchResult.value
        }
    }
}
