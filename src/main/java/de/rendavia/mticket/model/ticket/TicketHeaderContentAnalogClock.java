package de.rendavia.mticket.model.ticket;

/**
 * Content of type "analog_clock": a clock drawn in the given colour.
 */
public class TicketHeaderContentAnalogClock extends TicketHeaderContent {

    private String color;

    @Override
    public String getType() {
        return TYPE_ANALOG_CLOCK;
    }

    public String getColor() {
        return color;
    }

    /**
     * Settable after parsing, unlike TicketHeaderAnalogClock, whose colour has no setter.
     */
    public void setColor(String color) {
        this.color = color;
    }
}
