package de.rendavia.mticket.model.ticket;

/**
 * The template image stored under the key; type "image".
 */
public class TicketHeaderImage extends TicketHeaderElement {

    /**
     * Has no setter, so it holds only what the JSON set; null when the key is missing.
     */
    private String key;

    @Override
    public String getType() {
        return "image";
    }

    public String getKey() {
        return key;
    }
}
