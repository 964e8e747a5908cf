/*
 * Holds a ticket template's content together with the purchase and backend it belongs to. The
 * template id is derived lazily from those two keys unless it was set explicitly. Equality and
 * hashing use only the content and the purchase id.
 */
package de.rendavia.mticket.model.ticket;

import de.rendavia.mticket.model.BaseModel;

public class BaseTicketTemplate extends BaseModel {
    private String template_id;
    private String backend_key;
    private String purchase_id;

    private BaseTicketTemplateContent content;

    public BaseTicketTemplate() {
    }

    public String getBackendKey() {
        return backend_key;
    }

    public BaseTicketTemplateContent getContent() {
        return content;
    }

    public String getPurchaseId() {
        return purchase_id;
    }

    public String getTemplateId() {
        if (template_id == null) {
            // Derived once and stored, so later key changes do not update it. Purchase "P1" with
            // backend "B" gives "P1_B".
            template_id = purchase_id + "_" + backend_key;
        }

        return template_id;
    }

    public void setBackendKey(String backendKey) {
        this.backend_key = backendKey;
    }

    public void setContent(BaseTicketTemplateContent content) {
        this.content = content;
    }

    public void setPurchaseId(String pid) {
        this.purchase_id = pid;
    }

    public void setTemplateId(String id) {
        this.template_id = id;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals, so equal templates hash alike even when backend keys
        // or template ids differ.
        result = prime * result + ((content == null) ? 0 : content.hashCode());
        result = prime * result + ((purchase_id == null) ? 0 : purchase_id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }
        BaseTicketTemplate other = (BaseTicketTemplate) obj;
        if (content == null) {
            if (other.content != null) {
                return false;
            }
        } else if (!content.equals(other.content)) {
            return false;
        }
        if (purchase_id == null) {
            if (other.purchase_id != null) {
                return false;
            }
        } else if (!purchase_id.equals(other.purchase_id)) {
            return false;
        }
        return true;
    }
}
