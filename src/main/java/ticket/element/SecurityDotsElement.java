/*
 * Immutable description of a security dots display: how many dots, default and active colors and
 * diameters, the distance between dot centers, a shift duration and a reversed flag. The
 * constructor fills all eight fields and the getters return them unchanged; equals, hashCode and
 * toString each walk the fields in declaration order. The shift duration is the one field handled
 * through bc.b_2 in equals and toString instead of plain primitive operations.
 */
package ticket.element;

import app.ticket.HashUtils;
import hashing.HashCombiner;
import text.MessageFormatter;
import text.StringConcat;

/**
 * Security dots element
 *
 */
public final class SecurityDotsElement implements VisualElement {

    private final int dotCount;
    /**
     * Colors are held as long values, like the other elements in this package.
     */
    private final long colorDefault;
    private final long colorActive;
    private final int diameterDefault;
    private final int diameterActive;
    private final int centerDistance;
    private final long shiftDuration;
    private final boolean reversed;

    /**
     * Stores every argument as given with no range checks, so a zero or negative count, diameter
     * or distance is kept as is.
     */
    public SecurityDotsElement(int dotCount, long colorDefault,
                               long colorActive, int diameterDefault,
                               int diameterActive, int centerDistance,
                               long shiftDuration, boolean reversed) {
        this.dotCount = dotCount;
        this.colorDefault = colorDefault;
        this.colorActive = colorActive;
        this.diameterDefault = diameterDefault;
        this.diameterActive = diameterActive;
        this.centerDistance = centerDistance;
        this.shiftDuration = shiftDuration;
        this.reversed = reversed;
    }

    public int getCenterDistance() {
        return centerDistance;
    }

    /**
     * @return The color of the active dot.
     */
    public long getColorActive() {
        return colorActive;
    }

    /**
     * @return The default dot color.
     */
    public long getColorDefault() {
        return colorDefault;
    }

    /**
     * @return The diameter of the active dot.
     */
    public int getDiameterActive() {
        return diameterActive;
    }

    /**
     * @return The default dot diameter.
     */
    public int getDiameterDefault() {
        return diameterDefault;
    }

    /**
     * @return The dot count.
     */
    public int getDotCount() {
        return dotCount;
    }

    public boolean isReversed() {
        return reversed;
    }

    public long getShiftDuration() {
        return shiftDuration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SecurityDotsElement)) {
            return false;
        }
        SecurityDotsElement other = (SecurityDotsElement) o;
        // Cheap primitive comparisons come first and the method returns at the first differing
        // field.
        if (dotCount != other.dotCount) {
            return false;
        }
        if (colorDefault != other.colorDefault) {
            return false;
        }
        if (colorActive != other.colorActive) {
            return false;
        }
        if (diameterDefault != other.diameterDefault) {
            return false;
        }
        if (diameterActive != other.diameterActive) {
            return false;
        }
        if (centerDistance != other.centerDistance) {
            return false;
        }
        // Equality of shiftDuration is delegated to bc.b_2.h rather than compared with !=.
        if (!bc.b_2.h(shiftDuration, other.shiftDuration)) {
            return false;
        }
        return reversed == other.reversed;
    }

    @Override
    public int hashCode() {
        // Starts from dotCount's hash times 31, then mixes in both long colors with HashCombiner
        // and the three int sizes with HashUtils, each step using multiplier 31.
        int colorsHash = HashCombiner.combine(HashCombiner.combine(Integer.hashCode(dotCount) * 31, 31, colorDefault), 31, colorActive);
        int withDiameterDefault = HashUtils.hashCombine(diameterDefault, colorsHash, 31);
        int withDiameterActive = HashUtils.hashCombine(diameterActive, withDiameterDefault, 31);
        int withCenterDistance = HashUtils.hashCombine(centerDistance, withDiameterActive, 31);
        int ignored = bc.b_2.d;
        // shiftDuration goes in as a long through HashCombiner; reversed is added last, where
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        int withShiftDuration = HashCombiner.combine(withCenterDistance, 31, shiftDuration);
        return Boolean.hashCode(reversed) + withShiftDuration;
    }

    @Override
    public String toString() {
        // The duration text is prepared up front and passed, together with centerDistance,
        // reversed and the separators, to the helpers that finish the string.
        String duration = bc.b_2.o(shiftDuration);
        StringBuilder builder = new StringBuilder("SecurityDotsElement(dotCount=");
        builder.append(dotCount);
        builder.append(", colorDefault=");
        builder.append(colorDefault);
        builder.append(", colorActive=");
        builder.append(colorActive);
        builder.append(", diameterDefault=");
        builder.append(diameterDefault);
        builder.append(", diameterActive=");
        builder.append(diameterActive);
        builder.append(", centerDistance=");
        MessageFormatter.appendAll(builder, centerDistance, ", shiftDuration=", duration, ", reversed=");
        return StringConcat.appendAndBuild(builder, reversed, ")");
    }
}
