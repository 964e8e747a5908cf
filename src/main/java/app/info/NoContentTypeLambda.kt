/*
 * Returns null for every item, so no content type is assigned.
 */
package app.info

internal object NoContentTypeLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
