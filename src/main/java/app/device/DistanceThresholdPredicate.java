package app.device;

/**
 * Matches beacons seen more than 10 seconds before the origin time, measured by distanceTo.
 */
public final class DistanceThresholdPredicate implements kotlin.jvm.functions.Function1 {

    public final Length origin;

    public DistanceThresholdPredicate(Length origin) {
        super();
        this.origin = origin;
    }

    @Override
    public Object invoke(Object item) {
        Length length = ((Beacon) item).getSeenAt();
        // Assumes the origin is a LengthImpl; any other type throws ClassCastException.
        return ((LengthImpl) this.origin).distanceTo(length) > 10.0;
    }
}
