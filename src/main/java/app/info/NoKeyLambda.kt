/*
 * Returns null for every item, whatever is passed in.
 */
package app.info

internal object NoKeyLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
