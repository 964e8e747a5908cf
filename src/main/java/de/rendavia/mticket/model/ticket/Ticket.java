package de.rendavia.mticket.model.ticket;

import de.rendavia.mticket.common.GsonFactory;
import com.google.gson.annotations.SerializedName;
import payment.model.JsonModel;

/**
 * Ticket model class.
 */
public final class Ticket extends JsonModel {

    @SerializedName("ticket_id")
    private String _ticketId;
    @SerializedName("backend_key")
    private String backendKey;
    @SerializedName("purchase_id")
    private String purchaseId;
    private String template;
    @SerializedName("meta")
    private String meta;
    @SerializedName("aztec_content")
    private String aztecContent;

    /**
     * Transient, so it is not serialised. It is filled only through the static setter.
     */
    private transient Ticket2 parsedMeta;

    /**
     * Constructor
     */
    public Ticket() {
    }

    /**
     * Static helper that injects an already parsed meta object, bypassing string parsing.
     */
    public static final void setParsedMeta(Ticket ticket, Ticket2 model) {
        ticket.parsedMeta = model;
    }

    /**
     * Returns the aztec content.
     *
     * @return the aztec content
     */
    public final String getAztecContent() {
        return aztecContent;
    }

    /**
     * Gets the meta tag.
     *
     * @return the meta tag
     */
    public final String getMeta() {
        return meta;
    }

    /**
     * Parses and returns a constucted Ticket2 object from meta tag.
     *
     * @return the parsed instance of the meta tag
     */
    public final Ticket2 getParsedMeta() {
        if (parsedMeta != null) {
            return parsedMeta;
        }
        if (meta != null) {
            return GsonFactory.getGson().fromJson(meta, Ticket2.class);
        } else {
            return null;
        }
    }

    /**
     * Gets the purchas id.
     *
     * @return the purchase id
     */
    public final String getPurchaseId() {
        return purchaseId;
    }

    /**
     * Gets a template element.
     *
     * @return the template element
     */
    public final String getTemplate() {
        return template;
    }

    /**
     * Gets the parsed Ticket Template element from a string.
     *
     * @return the parsed template instance
     */
    public final TicketTemplate getTemplateElement() {
        TicketTemplate element = null;
        if (template != null) {
            element = GsonFactory.getGson().fromJson(template, TicketTemplate.class);
        }
        return element;
    }

    /**
     * Returns the ticket id.
     *
     * @return the ticket id
     */
    public final String getTicketId() {
        if (_ticketId == null) {
            // without a ticket_id, the id is the concatenation of the purchase_id and backend_key
            return purchaseId + "_" + backendKey;
        } else {
            return _ticketId;
        }
    }

    /**
     * Sets the aztec content.
     *
     * @param aztecContent
     *         the aztec content
     */
    public final void setAztecContent(String aztecContent) {
        this.aztecContent = aztecContent;
    }

    public final String getBackendKey() {
        return backendKey;
    }

    /**
     * Setter for the back end key.
     *
     * @param backendKey
     *         the new backend key
     */
    public final void setBackendKey(String backendKey) {
        this.backendKey = backendKey;
    }

    /**
     * Setter for the meta tag.
     *
     * @param meta
     *         the new meta tag
     */
    public final void setMeta(String meta) {
        this.meta = meta;
    }

    /**
     * Sets the purchase id.
     *
     * @param purchaseId
     *         the purchase id
     */
    public final void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    /**
     * Sets a template element.
     *
     * @param template
     *         the ticket template
     */
    public final void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Sets the ticket id.
     *
     * @param ticketId
     *         the ticket id
     */
    public final void setTicketId(String ticketId) {
        this._ticketId = ticketId;
    }
}
