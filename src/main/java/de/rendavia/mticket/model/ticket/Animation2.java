package de.rendavia.mticket.model.ticket;

/**
 * Animation of a header image; the JSON "type" tells a {@link LinearAnimation} from a
 * {@link CircularAnimation}. Direction and mode are read by the linear scrolling.
 */
public abstract class Animation2 {

    /**
     * Protected with no setter, so only subclasses or deserialization change it.
     */
    protected boolean switched = false;
    /**
     * Defaults used when the data leaves direction or mode out.
     */
    private String direction = "horizontal";
    private String mode = "repeat";

    public abstract String getType();

    public abstract int getSpeed();

    public boolean isSwitched() {
        return switched;
    }

    public String getDirection() {
        return direction;
    }

    public String getMode() {
        return mode;
    }
}
