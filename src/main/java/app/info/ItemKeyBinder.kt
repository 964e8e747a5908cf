/*
 * Maps a lazy-list index to whatever the given function returns for the item at that index.
 */
package app.info

internal class ItemKeyBinder(
    private val keyFunction: NoKeyLambda,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]

        return when {
            else -> keyFunction.invoke(item)
        }
    }
}
