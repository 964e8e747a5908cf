package ticket.element;

/**
 * Content that can serve as a header background: a plain colour or a gradient.
 */
public sealed interface Background permits ColorElement, GradientElement {
}
