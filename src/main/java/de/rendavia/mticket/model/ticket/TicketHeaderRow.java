/*
 * Describes one header row: an optional background element, a height and a list of column
 * elements, compared and hashed by those three values.
 */
package de.rendavia.mticket.model.ticket;

import java.util.List;
import java.util.Objects;

public final class TicketHeaderRow {
    private TicketHeaderElement background = null;
    private int height;
    private List<TicketHeaderElement> columns;

    TicketHeaderRow() {
    }

    public final TicketHeaderElement getBackground() {
        return background;
    }

    public final List<TicketHeaderElement> getColumns() {
        return columns;
    }

    public final int getHeight() {
        return height;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || TicketHeaderRow.class != o.getClass()) {
            return false;
        }
        TicketHeaderRow that = (TicketHeaderRow) o;
        // The int height is compared first. equals is called on columns directly, so the
        // receiver's columns must be non-null, while Objects.equals covers a null background.
        return this.height == that.height
                && Objects.equals(this.background, that.background)
                && this.columns.equals(that.columns);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.background, this.height, this.columns);
    }
}
