package de.rendavia.mticket.model.ticket;

/**
 * Content of type "countdown_security_method": counts down to the end of the validity.
 */
public class TicketHeaderContentCountDown extends TicketHeaderContentCount {

    /**
     * Only the type differs from the count-up variant; both extend TicketHeaderContentCount.
     */
    @Override
    public String getType() {
        return TYPE_COUNTDOWN;
    }
}
