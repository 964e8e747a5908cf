/*
 * Lazy supplier in which the meaning of first and second depends on kind. Kind 0 expects a line
 * name String and a PacketReader, and builds a direction-not-found message with the reader's bytes
 * as hex. Any other kind expects a SerialDescriptor and an x_2, and returns an array with one
 * entry from x_2.b per descriptor element.
 */
package app.messages;

import app.common.ByteFormat;
import app.packets.PacketReader;
import app.ticket.ui.BooleanStringBuilder;
import kotlin.jvm.functions.Function0;
import kotlinx.serialization.descriptors.SerialDescriptor;
import xc.x_2;

public final class DirectionDataMessage implements Function0 {
    public final int kind;
    /**
     * These are typed only as Object. A type that does not match the kind fails with
     * ClassCastException when invoke() runs, not at construction.
     */
    public final Object first;
    public final Object second;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                String hex = ByteFormat.toHex(((PacketReader) this.second).getBytes());
                return BooleanStringBuilder.buildMessage(
                                new StringBuilder("Could not find direction for line with name '"),
                                (String) this.first,
                                "'. Bytes: ", hex);
            default:
                SerialDescriptor descriptor = (SerialDescriptor) this.first;
                int count = descriptor.getElementsCount();
                String[] names = new String[count];
                String name;
                // The array follows element index order, so names[i] belongs to descriptor element
                // i. A descriptor with zero elements gives an empty array.
                for (int i = 0; i < count; ++i) {
                    name = descriptor.getElementName(i);
                    names[i] = ((x_2)second).b(name, descriptor);
                }
                return (Object)names;
        }
    }

    public DirectionDataMessage(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
