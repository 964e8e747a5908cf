/*
 * Links a purchase id to its TicketContent for JSON mapping. Identity for equals and hashCode
 * rests on content and purchase_id alone; backend_key and template_id play no part.
 */
package de.rendavia.mticket.model.ticket;

import payment.model.JsonModel;

public final class TicketTemplate extends JsonModel {

    private String backend_key;

    private TicketContent content;

    private String purchase_id;
    private String template_id;

    public TicketContent getContent() {
        return this.content;
    }

    public String getPurchaseId() {
        return this.purchase_id;
    }

    /**
     * Null fields compare equal only to null, and content equality follows TicketContent.equals.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final TicketTemplate other = (TicketTemplate) obj;
        if (this.content == null) {
            if (other.content != null) {
                return false;
            }
        } else if (!this.content.equals(other.content)) {
            return false;
        }
        if (this.purchase_id == null) {
            if (other.purchase_id != null) {
                return false;
            }
        } else if (!this.purchase_id.equals(other.purchase_id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (content == null ? 0 : content.hashCode());
        result = prime * result + (purchase_id == null ? 0 : purchase_id.hashCode());
        return result;
    }

}
