/*
 * Holds the layout_blocks list and hands it out through ListUtils.copyOrEmpty instead of returning
 * the field itself.
 */
package app.connectserver;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.model.product.ProductLayoutBlock;

import java.util.List;

public final class LayoutBlocks {

    private List<ProductLayoutBlock> layout_blocks;

    public final List<ProductLayoutBlock> getLayoutBlocks() {
        return ListUtils.copyOrEmpty(layout_blocks);
    }
}
