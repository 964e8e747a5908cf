/*
 * Draw modifier that forwards each draw call to its IndicationInstance, which paints the
 * indication into the scope it is given.
 */
package androidx.compose.foundation;

import draw.DrawModifier;
import foundation.IndicationInstance;
import node.LayoutNodeDrawScope;

final class IndicationModifier implements DrawModifier {
    private final IndicationInstance handler;

    public IndicationModifier(IndicationInstance indicationInstance) {
        this.handler = indicationInstance;
    }

    @Override
    public final void draw(LayoutNodeDrawScope drawScope) {
        this.handler.drawIndication(drawScope);
    }
}
