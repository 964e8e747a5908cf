/*
 * Builds one of three debug messages on invoke, chosen by kind. Kind 0 describes value as a
 * GeoCoordinate2, kind 1 prints it as a ProductOptionValidationResult, and any other kind reports
 * whether it is non-null. value must match the type its kind expects, or the cast throws
 * ClassCastException.
 */
package app.product;

import app.function.Function0;
import ticketing.ChildProduct;
import ticketing.ProductOptionValidationResult;

public final class ProductMessageSupplier implements Function0 {
    public final int kind;
    public final Object value;

    public ProductMessageSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return GeoCoordinate2.describe((GeoCoordinate2) value);
            case 1:
                // String concatenation calls toString on the result. A null value prints as
                // "null".
                return "Product During Validation isPurchasable: " + (ProductOptionValidationResult) value;
            default:
                // Casting null succeeds, so a null value gives "tempactivechild !=null ->false".
                return "tempactivechild !=null ->" + ((ChildProduct) value != null);
        }
    }
}
