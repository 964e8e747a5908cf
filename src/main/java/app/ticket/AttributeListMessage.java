/*
 * Builds the text for a getAttributeList call around the stored id, fresh on each invoke.
 */
package app.ticket;

import kotlin.jvm.functions.Function0;

public final class AttributeListMessage implements Function0 {
    public final int id;

    public AttributeListMessage(int id) {
        this.id = id;
    }

    @Override
    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        // For id 7 the result is getAttributeList(7).
        sb.append("getAttributeList(");
        sb.append(this.id);
        sb.append(")");
        return sb.toString();
    }
}
