/*
 * Two ways to turn a millisecond clock reading into a counter value: Up measures time since a
 * start, and Down measures time left until an end. Each also turns a relative value into whole
 * seconds for display and gives a millisecond remainder tied to the next change of those seconds.
 */
package ticket.ui.header;

public interface TimeMapping {
    long toRelative(long elapsedRealtime);
    long remainderMs(long elapsedRealtime);
    long secondsCeil(long elapsedRealtime);

    final class Up implements TimeMapping {
        private final long startElapsedRealtime;

        public Up(long startElapsedRealtime) {
            this.startElapsedRealtime = startElapsedRealtime;
        }

        @Override
        public long toRelative(long elapsedRealtime) {
            return elapsedRealtime - startElapsedRealtime;
        }

        @Override
        public long remainderMs(long elapsedRealtime) {
            // For non-negative input the result lies in 1..1000. For example, 2300 gives 700, the
            // wait until the truncated seconds rise from 2 to 3.
            return 1000 - (elapsedRealtime % 1000);
        }

        @Override
        public long secondsCeil(long elapsedRealtime) {
            // Up truncates, so 2300 gives 2 and 999 gives 0.
            return elapsedRealtime / 1000;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Up)) return false;

            Up otherUp = (Up) other;
            return startElapsedRealtime == otherUp.startElapsedRealtime;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(startElapsedRealtime);
        }

        @Override
        public String toString() {
            return "Up(startElapsedRealtime=" + startElapsedRealtime + ")";
        }
    }

    final class Down implements TimeMapping {
        private final long endElapsedRealtime;

        public Down(long endElapsedRealtime) {
            this.endElapsedRealtime = endElapsedRealtime;
        }

        @Override
        public long toRelative(long elapsedRealtime) {
            // Positive while the end is still ahead, zero at the end, and negative after it.
            return endElapsedRealtime - elapsedRealtime;
        }

        @Override
        public long remainderMs(long elapsedRealtime) {
            // For non-negative input the result lies in 0..999. For example, 2300 gives 300, after
            // which the rounded-up seconds fall from 3 to 2.
            return elapsedRealtime % 1000;
        }

        @Override
        public long secondsCeil(long elapsedRealtime) {
            // Rounds up so that a partial second still counts: 2300 gives 3, 2000 gives 2 and 1
            // gives 1.
            return (long) Math.ceil(elapsedRealtime / 1000.0);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Down)) return false;

            Down otherDown = (Down) other;
            return endElapsedRealtime == otherDown.endElapsedRealtime;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(endElapsedRealtime);
        }

        @Override
        public String toString() {
            return "Down(endElapsedRealtime=" + endElapsedRealtime + ")";
        }
    }
}
