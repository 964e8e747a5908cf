/*
 * Supplies a LibError factory, an identity float conversion and a result callback that ignores its
 * input.
 */
package personalization.api;

import de.rendavia.mticket.buyticket.product.ResultCallback;

public final class ProductFactory implements ResultCallback {
    public ProductFactory() {
        super();
    }

    /**
     * getClass throws NullPointerException for a null companion; the companion is otherwise
     * unused, and the three values go straight to the LibError constructor.
     */
    public static LibError create(LibError.Companion companion, int errorCode, String errorMessage, String details) {
        companion.getClass();
        return new LibError(errorCode, errorMessage, details);
    }

    /**
     * Returns the input unchanged.
     */
    public float convert(float volume) {
        return volume;
    }

    @Override
    public void onResult(Integer errorCode) {
    }
}
