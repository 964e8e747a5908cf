/*
 * Lazily builds a no-data-set message naming the line id, the direction id and the reader's bytes
 * as hex. For example, lineId 5 and directionId 2 give "No data set found for lineId=5
 * directionId=2. (" followed by the hex and ")".
 */
package app.messages;

import de.rendavia.mticket.common.HexUtils;
import app.packets.PacketReader;
import kotlin.jvm.functions.Function0;

public final class NoDataSetMessage implements Function0 {
    public final int lineId;
    public final int directionId;
    public final PacketReader reader;

    @Override
    public final Object invoke() {
        String hex = HexUtils.toHexString(this.reader.getBytes());
        return "No data set found for lineId=" + this.lineId + " directionId=" + this.directionId + ". (" + hex + ")";
    }

    public NoDataSetMessage(int lineId, int directionId, PacketReader reader) {
        this.lineId = lineId;
        this.directionId = directionId;
        this.reader = reader;
    }
}
