/*
 * Abstract base whose public int constructor ignores its argument and delegates to the private
 * no-arg one.
 */
package app.text;

public abstract class SealedMarker {
    public SealedMarker(int i) {
        this();
    }

    private SealedMarker() {
    }
}
