/*
 * One side of a size, either a pixel count wrapped in Pixels or the Undefined singleton, both with
 * value equality.
 */
package ui.sizing;

import kotlin.jvm.JvmInline;

/**
 * A dimension (width or height) within a size.
 */
public interface Dimension {

    /**
     * A dimension in pixels.
     */
    @JvmInline
    final class Pixels implements Dimension {

        /**
         * Not range-checked here; ViewSizeResolver.toDimension only passes values above zero.
         */
        private final int px;

        private Pixels(int value) {
            this.px = value;
        }

        /**
         * Only way to build Pixels, since the constructor is private; each call makes a new
         * object, so compare with equals rather than ==.
         */
        public static Pixels of(int px) {

            return new Pixels(px);
        }

        public final int getPx() {
            return px;
        }

        @Override
        public final boolean equals(Object o) {
            if (!(o instanceof Pixels)) {
                return false;
            }
            return px == ((Pixels) o).px;
        }

        @Override
        public final int hashCode() {
            return Integer.hashCode(px);
        }

        @Override
        public final String toString() {
            return "Pixels(px=" + px + ")";
        }
    }

    /**
     * An undefined dimension.
     */
    final class Undefined implements Dimension {

        public static final Undefined INSTANCE = new Undefined();

        /**
         * Any Undefined equals any other, and hashCode is a fixed constant, so the two stay
         * consistent.
         */
        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Undefined)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return -2093724603;
        }

        @Override
        public final String toString() {
            return "Undefined";
        }
    }
}
