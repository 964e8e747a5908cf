package de.rendavia.mticket.model.ticket;

/**
 * Content of type "animated_image": a template image moved by linear or circular animation
 * parameters.
 */
public class TicketHeaderContentImageAnimated extends TicketHeaderContentImage {

    /**
     * Stays null when the JSON has no animation object, so callers must check before use.
     */
    private TicketHeaderAnimationParams animation;

    @Override
    public String getType() {
        return TYPE_ANIMATED_IMAGE;
    }

    public TicketHeaderAnimationParams getAnimation() {
        return animation;
    }
}
