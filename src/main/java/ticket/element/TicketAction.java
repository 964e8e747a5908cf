/*
 * Value object for an action shown on a ticket: a string id plus int resource ids for its icon and
 * label, with equality, hashing and text over all three fields.
 */
package ticket.element;

import app.image.ResourceStringFormatter;
import app.ticket.HashUtils;

public final class TicketAction {

    /**
     * Must not be null: equals and hashCode call methods on it directly.
     */
    private final String actionId;
    private final int iconRes;
    private final int labelRes;

    public TicketAction(String actionId, int iconRes, int labelRes) {
        this.actionId = actionId;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    public String getActionId() {
        return actionId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getLabelRes() {
        return labelRes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TicketAction)) {
            return false;
        }
        TicketAction other = (TicketAction) o;
        if (!actionId.equals(other.actionId)) {
            return false;
        }
        if (iconRes != other.iconRes) {
            return false;
        }
        return labelRes == other.labelRes;
    }

    @Override
    public int hashCode() {
        // Starts from actionId.hashCode() * 31, folds iconRes in through HashUtils.hashCombine
        // with 31, then adds labelRes's hash, following the same field order as equals.
        int hash = actionId.hashCode() * 31;
        int withIcon = HashUtils.hashCombine(iconRes, hash, 31);
        return Integer.hashCode(labelRes) + withIcon;
    }

    @Override
    public String toString() {
        return ResourceStringFormatter.appendAndBuild(new StringBuilder("TicketAction(actionId=").append(actionId).append(", iconRes=").append(iconRes)
                .append(", labelRes="), labelRes, ")");
    }
}
