package app.manifest.dialog;

import app.coroutines.CoroutineDispatchers;

/**
 * Mutable pair of a request and a response, with public fields.
 */
public final class ProductBundle {
    public CoroutineDispatchers request;
    public RenteroLibraryProductMatcher response;
}
