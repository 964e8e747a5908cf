/*
 * Builds background modifiers by appending one BackgroundElement to the caller's modifier chain.
 * The element holds either a brush or a solid color, together with a shape and no inspector info.
 */
package androidx.compose.foundation;

import androidx.compose.ui.platform.InspectableValueKt;
import androidx.compose.ui.platform.InspectorInfo;
import app.function.Function1;
import app.lang.Unit;
import graphics.Brush;
import graphics.RectangleShapeKt;
import graphics.Shape;
import ui.Modifier;

public final class BackgroundKt {
    public static Modifier brushBackground(Modifier modifier, Brush brush) {
        Shape shape = RectangleShapeKt.getRectangleShape();
        // With a brush, the color slot gets 0L and the final argument is 1. The color path instead
        // passes a null brush and 2.
        return modifier.then(new BackgroundElement(0L, brush, shape, InspectableValueKt.getNoInspectorInfo(), 1));
    }

    public static final Modifier background(Modifier modifier, long color, Shape shape) {
        Function1<InspectorInfo, Unit> inspectorInfo = InspectableValueKt.getNoInspectorInfo();
        return modifier.then(new BackgroundElement(color, null, shape, inspectorInfo, 2));
    }

    public static Modifier background$default(Modifier modifier, long color) {
        // When only a color is given, a rectangle shape is used.
        return background(modifier, color, RectangleShapeKt.getRectangleShape());
    }
}
