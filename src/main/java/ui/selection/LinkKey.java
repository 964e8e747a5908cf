/*
 * Composite key of two FavoriteEntity values and an AvailablePaymentListAdapter, any of which may
 * be null; equality uses Objects.equals on all three.
 */
package ui.selection;

import java.util.Objects;

import model.AvailablePaymentListAdapter;
import model.FavoriteEntity;

final class LinkKey {
    private final FavoriteEntity first;
    private final FavoriteEntity second;
    private final AvailablePaymentListAdapter third;

    LinkKey(FavoriteEntity first, FavoriteEntity second, AvailablePaymentListAdapter vizId) {
        this.first = first;
        this.second = second;
        this.third = vizId;
    }

    AvailablePaymentListAdapter getThird() {
        return this.third;
    }

    FavoriteEntity getFirst() {
        return this.first;
    }

    FavoriteEntity getSecond() {
        return this.second;
    }

    boolean hasNoSecond() {
        return this.second == null;
    }

    public boolean equals(Object o) {
        if (!(o instanceof LinkKey)) {
            return false;
        } else {
            LinkKey other = (LinkKey)o;
            return java.util.Objects.equals(this.first, other.first) && java.util.Objects.equals(this.second, other.second) && java.util.Objects.equals(this.third, other.third);
        }
    }

    public int hashCode() {
        // XOR of the three hashes, with null counting as 0; equal keys hash alike, but swapping
        // first and second leaves the hash unchanged.
        return Objects.hashCode(this.first) ^ Objects.hashCode(this.second) ^ Objects.hashCode(this.third);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The third part prints as its id, or the word null when missing, while the entities use
        // their own toString, giving the form [ a , b : id ].
        builder.append("[ " + this.first + " , " + this.second + " : " + (this.third == null ? "null" : this.third.getId()) + " ]");
        return builder.toString();
    }
}
