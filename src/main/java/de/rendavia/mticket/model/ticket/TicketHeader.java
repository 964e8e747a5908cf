/*
 * Describes a header layout: an optional background element, an overlay flag, a list of rows, five
 * compilations keyed in JSON as global, valid, warn, future and invalid, and a warn time that
 * defaults to 120. isEmpty looks only at the five compilations. equals and hashCode look only at
 * background, overlay and rows, so headers with different compilations or warn times can still be
 * equal.
 */
package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public final class TicketHeader implements Header {
    /**
     * Stays null until set; equals and hashCode go through Objects, so a null background is
     * handled.
     */
    private TicketHeaderElement background = null;
    private boolean overlay;
    private List<TicketHeaderRow> rows;

    @SerializedName("global")
    private TicketHeaderCompilation globalCompilation;
    @SerializedName("valid")
    private TicketHeaderCompilation validCompilation;
    @SerializedName("warn")
    private TicketHeaderCompilation warnCompilation;
    @SerializedName("future")
    private TicketHeaderCompilation futureCompilation;
    @SerializedName("invalid")
    private TicketHeaderCompilation invalidCompilation;
    /**
     * The initializer supplies 120 when the warn_time key is missing and the object is built
     * through the no-arg constructor; getWarnTime returns the value unchanged.
     */
    @SerializedName("warn_time")
    private int warnTime = 120;

    public TicketHeader() {
    }

    public final TicketHeaderElement getBackground() {
        return background;
    }

    public final List<TicketHeaderRow> getRows() {
        return rows;
    }

    public final void setBackground(TicketHeaderElement background) {
        this.background = background;
    }

    public final void setRows(List<TicketHeaderRow> rows) {
        this.rows = rows;
    }

    @Override
    public final int getWarnTime() {
        return warnTime;
    }

    /**
     * True when no compilation is set.
     */
    @Override
    public final boolean isEmpty() {
        // Background, overlay, rows and warn time are ignored here, so a header with rows but no
        // compilation still reports empty.
        return globalCompilation == null && validCompilation == null && warnCompilation == null
                && futureCompilation == null && invalidCompilation == null;
    }

    public final TicketHeaderCompilation getGlobalCompilation() {
        return globalCompilation;
    }

    public final void setGlobalCompilation(TicketHeaderCompilation globalCompilation) {
        this.globalCompilation = globalCompilation;
    }

    public final TicketHeaderCompilation getValidCompilation() {
        return validCompilation;
    }

    public final TicketHeaderCompilation getWarnCompilation() {
        return warnCompilation;
    }

    public final void setWarnCompilation(TicketHeaderCompilation warnCompilation) {
        this.warnCompilation = warnCompilation;
    }

    public final TicketHeaderCompilation getFutureCompilation() {
        return futureCompilation;
    }

    public final void setFutureCompilation(TicketHeaderCompilation futureCompilation) {
        this.futureCompilation = futureCompilation;
    }

    public final TicketHeaderCompilation getInvalidCompilation() {
        return invalidCompilation;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || TicketHeader.class != o.getClass()) {
            return false;
        }
        TicketHeader that = (TicketHeader) o;
        // overlay is compared first, then background through Objects.equals. equals is called on
        // rows directly, so the receiver's rows list must be non-null or this throws
        // NullPointerException.
        return this.overlay == that.overlay && Objects.equals(this.background, that.background)
                && this.rows.equals(that.rows);
    }

    @Override
    public final int hashCode() {
        // Objects.hash accepts null fields and hashes the same three values that equals compares.
        return Objects.hash(this.background, this.overlay, this.rows);
    }

    @Override
    public final String toString() {
        return "TicketHeaderLayout{"
                + "ticketHeaderContent=" + background
                + ", hasOverlay=" + overlay
                + ", headerRowList=" + rows
                + '}';
    }
}
