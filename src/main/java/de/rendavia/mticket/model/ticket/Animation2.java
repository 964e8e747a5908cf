package de.rendavia.mticket.model.ticket;

/**
 * Animation of a header image; the JSON "type" tells a {@link LinearAnimation} from a
 * {@link CircularAnimation}.
 */
public abstract class Animation2 {

    protected boolean switched = false;

    public abstract String getType();

    public abstract int getSpeed();

    public boolean isSwitched() {
        return switched;
    }
}
