package ticket.element;

/**
 * A visual element.
 *
 */
public interface VisualElement extends Decoration {
}
