package ticket.ui.header;

import kotlin.jvm.functions.Function0;

public final class RotationAngle implements Function0 {
    public final L.m0_2 hours;
    public final L.m0_2 minutes;

    public RotationAngle(L.m0_2 timeSource, L.m0_2 timeSource2) {
        this.hours = timeSource;
        this.minutes = timeSource2;
    }

    @Override
    public final Object invoke() {
        // Hour hand angle in degrees; the -90 puts twelve o'clock at the top
        double hoursAngle = this.hours.k() * 30.0;
        // Each hour is 30 degrees and minutes advance the hand within the hour; 3:30 gives 90 + 15
        // - 90 = 15.
        return this.minutes.k() / 60.0 * 30.0 + hoursAngle - 90.0;
    }
}
