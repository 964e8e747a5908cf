package de.rendavia.mticket.model.ticket;

/**
 * Content of type "image": the template image stored under the key.
 */
public class TicketHeaderContentImage extends TicketHeaderContent {

    private String key;

    @Override
    public String getType() {
        return TYPE_IMAGE;
    }

    public String getKey() {
        return key;
    }

    /**
     * The key can be replaced after parsing, so the content can point at another template image.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
