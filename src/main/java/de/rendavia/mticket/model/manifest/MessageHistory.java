/*
 * Record of how a user dealt with one message: when and in which session it was last shown, when
 * and in which session it was last cancelled, and whether it must never be shown again. The dates
 * and session ids start null and neverShowAgain starts false. The class holds data only and has no
 * logic beyond its accessors and toString.
 */
package de.rendavia.mticket.model.manifest;

import java.util.Date;

public final class MessageHistory {
    private String id;
    private Date lastCancelDate;
    private String lastCancelSessionId;
    private Date lastShownDate;
    private String lastShownSessionId;
    private boolean neverShowAgain = false;

    public final String getId() {
        return this.id;
    }

    public final Date getLastCancelDate() {
        return this.lastCancelDate;
    }

    public final String getLastCancelSessionId() {
        return this.lastCancelSessionId;
    }

    public final Date getLastShownDate() {
        return this.lastShownDate;
    }

    public final String getLastShownSessionId() {
        return this.lastShownSessionId;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setLastCancelDate(Date lastCancelDate) {
        this.lastCancelDate = lastCancelDate;
    }

    public final void setLastCancelSessionId(String lastCancelSessionId) {
        this.lastCancelSessionId = lastCancelSessionId;
    }

    public final void setLastShownDate(Date lastShownDate) {
        this.lastShownDate = lastShownDate;
    }

    public final void setLastShownSessionId(String lastShownSessionId) {
        this.lastShownSessionId = lastShownSessionId;
    }

    public final void setNeverShowAgain(boolean neverShowAgain) {
        this.neverShowAgain = neverShowAgain;
    }

    public final boolean isNeverShowAgain() {
        return this.neverShowAgain;
    }

    public final String toString() {
        // Session ids and id are printed in single quotes, while dates use Date.toString. Unset
        // fields print as "null".
        return "MessageHistory{id='" + this.id + "', lastShownDate=" + this.lastShownDate + ", lastShownSessionId='" + this.lastShownSessionId + "', lastCancelDate=" + this.lastCancelDate + ", lastCancelSessionId='" + this.lastCancelSessionId + "', neverShowAgain=" + this.neverShowAgain + "}";
    }
}
