package app.manifest.dialog;

import de.rendavia.mticket.utils.CoDispatchers;
import de.rendavia.mticket.utils.CoDispatchersImpl;

/**
 * Mutable pair of the dispatchers and the product matcher, with public fields.
 */
public final class ProductBundle {
    public CoDispatchers coDispatchers;
    public RenteroLibraryProductMatcher renteroLibraryProductMatcher;
}
