/*
 * Function object whose every call returns null, for default-value factories.
 */
package app.ticket.ui

internal object NullProvider : () -> Any? {
    override fun invoke(): Any? = null
}
