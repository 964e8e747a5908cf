package de.rendavia.mticket.model.ticket;

/**
 * A template image moved by a linear or circular animation; type "animated_image".
 */
public class TicketHeaderAnimatedImage extends TicketHeaderImage {

    /**
     * A LinearAnimation or CircularAnimation; null when the data gives none.
     */
    private Animation2 animation;

    @Override
    public String getType() {
        return "animated_image";
    }

    public Animation2 getAnimation() {
        return animation;
    }
}
