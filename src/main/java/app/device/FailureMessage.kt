/*
 * Supplies the fixed text logged when a one-time location request fails.
 */
package app.device

internal object FailureMessage : () -> Any {
    override fun invoke(): Any {
        return "Encountered exception"
    }
}
