package personalization.api;

import conversion.FloatConverter;
import de.rendavia.mticket.buyticket.product.ResultCallback;

public final class ProductFactory implements ResultCallback, FloatConverter {
    public ProductFactory() {
        super();
    }

    /**
     * getClass here only forces a null check on companion.
     */
    public static LibError create(LibError.Companion companion, int errorCode, String errorMessage, String details) {
        companion.getClass();
        return new LibError(errorCode, errorMessage, details);
    }

    @Override
    public float convert(float volume) {
        return volume;
    }

    @Override
    public void onResult(Integer errorCode) {
    }
}
