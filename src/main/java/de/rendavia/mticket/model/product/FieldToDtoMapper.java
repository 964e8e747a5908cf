/*
 * Adapts BaseLayoutField.toFieldDto to a raw Function for streams; any other input fails the cast.
 */
package de.rendavia.mticket.model.product;

import java.util.function.Function;

public final class FieldToDtoMapper implements Function {
    @Override
    public final Object apply(Object field) {
        return ((BaseLayoutField) field).toFieldDto();
    }
}
