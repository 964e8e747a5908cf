/*
 * Wraps a single ImageData so it can be used as a visual element.
 */
package ticket.element

data class ImageElement(
    val image: ImageData,
):VisualElement
