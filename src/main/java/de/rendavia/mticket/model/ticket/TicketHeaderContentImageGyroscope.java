package de.rendavia.mticket.model.ticket;

/**
 * Content of type "gyroscope_image": a template image that moves with the device.
 */
public class TicketHeaderContentImageGyroscope extends TicketHeaderContentImage {

    /**
     * Keeps the image key of its parent; only the type name differs.
     */
    @Override
    public String getType() {
        return TYPE_GYROSCOPE_IMAGE;
    }
}
