package de.rendavia.mticket.model.ticket;

/**
 * A template image that moves with the device; type "gyroscope_image".
 */
public class TicketHeaderGyroscopeImage extends TicketHeaderImage {

    @Override
    public String getType() {
        // Inherits the image key; only the type name differs from "image".
        return "gyroscope_image";
    }
}
