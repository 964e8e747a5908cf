package de.rendavia.mticket.model.ticket;

/**
 * A clock drawn in the given colour; type "analog_clock".
 */
public class TicketHeaderAnalogClock extends TicketHeaderElement {

    private String color;

    @Override
    public String getType() {
        // The type is fixed by the class, not read from a field.
        return "analog_clock";
    }

    public String getColor() {
        return color;
    }
}
