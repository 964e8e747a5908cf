package de.rendavia.mticket.model.tconnect;

import de.rendavia.mticket.model.product.BaseLayoutBlock;

import java.util.List;

/**
 * This class represents the TConnect client list response: the layout blocks of the connected
 * clients, read with Gson from the JSON of the list response.
 */
public class TConnectListResponseBody {
    /**
     * Snake_case matches the response key "layout_blocks".
     */
    private List<BaseLayoutBlock> layout_blocks;

    public List<BaseLayoutBlock> getLayoutBlocks() {
        // Null when the response has no layout_blocks key; there is no empty default.
        return layout_blocks;
    }
}
