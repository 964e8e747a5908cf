/*
 * Pairs a text string with its styling as a visual element.
 */
package ticket.element

data class TextElement(
    val text: String,
    val textProperties: TextProperties,
):VisualElement
