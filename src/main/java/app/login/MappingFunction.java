/*
 * Function selected by kind: 0 converts a LayoutBlockDto to a ProductLayoutBlock, and any other
 * kind takes a String and returns a new, empty LinkedHashMap, so each call yields a distinct map.
 */
package app.login;

import de.rendavia.mobileservice.core.model.LayoutBlockDto;
import de.rendavia.mticket.model.product.ProductLayoutBlock;

import java.util.LinkedHashMap;
import java.util.function.Function;

public final class MappingFunction implements Function {
    public final int kind;

    public MappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        switch (kind) {
            case 0:
                return ProductLayoutBlock.fromDto((LayoutBlockDto) value);
            default:
                {
                    String key = (String) value;
                    return new LinkedHashMap<>();
                }
        }
    }
}
