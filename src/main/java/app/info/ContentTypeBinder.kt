/*
 * Maps a lazy-list index to a content type by handing the item at that index to the given
 * function.
 */
package app.info

internal class ContentTypeBinder(
    private val contentTypeFunction: NoContentTypeLambda,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]

        return when {

            else -> contentTypeFunction(item)
        }
    }
}
