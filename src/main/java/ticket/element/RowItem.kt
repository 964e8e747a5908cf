/*
 * Represents a row entry: either a visual element with a non-negative weight and padding, or a
 * weighted blank spacer.
 */
package ticket.element

sealed class RowItem {
    data class Element(
        val element: VisualElement,
        val rowWeight: Int,
        val padding: Padding
    ) : RowItem() {
        init {
            require(rowWeight >= 0) { "rowWeight must be >= 0" }
        }
    }

    data class Spacer(
        val rowWeight: Int = 1
    ) : RowItem()
}
