package de.rendavia.mticket.model.ticket;

import java.util.List;
import java.util.Objects;

/**
 * Header layout made of an optional background and a list of rows. background starts out as null.
 */
public final class TicketHeader {
    private TicketHeaderElement background = null;
    private boolean overlay;
    private List<TicketHeaderRow> rows;

    TicketHeader() {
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

    /**
     * The background may be null, because Objects.equals handles it. rows is dereferenced
     * directly, so it must be non-null for equality to work.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || TicketHeader.class != o.getClass()) {
            return false;
        }
        TicketHeader that = (TicketHeader) o;
        return this.overlay == that.overlay && Objects.equals(this.background, that.background)
                && this.rows.equals(that.rows);
    }

    /**
     * The overlay flag is part of both equals and the hash. Objects.hash accepts null fields.
     */
    @Override
    public final int hashCode() {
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
