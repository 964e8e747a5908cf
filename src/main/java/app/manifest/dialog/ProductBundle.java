package app.manifest.dialog;

import de.rendavia.mticket.utils.CoDispatchers;
import de.rendavia.mticket.utils.CoDispatchersImpl;

/**
 * Mutable pair of a request and a response, with public fields.
 */
public final class ProductBundle {
    public CoDispatchers request;
    public RenteroLibraryProductMatcher response;
}
