/*
 * Builds clickable modifiers and appends the result to the caller's modifier with then. How the
 * click element and its indication are attached depends on whether the Indication is a node
 * factory, is null, or is a plain indication. In the plain case it also depends on whether an
 * interaction source is supplied.
 */
package androidx.compose.foundation;

import androidx.compose.ui.platform.InspectableValueKt;
import app.function.Function0;
import foundation.Indication;
import foundation.IndicationNodeFactory;
import interaction.MutableInteractionSource;
import semantics.Role;
import ui.ComposedModifierKt;
import ui.Modifier;

public final class ClickableKt {
    public static final Modifier clickable(Modifier modifier, MutableInteractionSource interactionSource, Indication indication, boolean enabled, Role role, Function0 onClick) {
        Modifier clickableModifier;
        // A node-factory indication is passed straight into the click element, so no separate
        // indication modifier is needed.
        if (indication instanceof IndicationNodeFactory) {
            clickableModifier = new ClickableElement(interactionSource, (IndicationNodeFactory) indication, enabled, role, onClick);
        } else if (indication == null) {
            clickableModifier = new ClickableElement(interactionSource, null, enabled, role, onClick);
        } else if (interactionSource != null) {
            // A plain indication with a given source becomes its own indication modifier, placed
            // before the click element. Both use the same source.
            clickableModifier = IndicationKt.indication(Modifier.Companion, interactionSource, indication).then(new ClickableElement(interactionSource, null, enabled, role, onClick));
        } else {
            Modifier.Companion companion = Modifier.Companion;
            IndicationClickableFactory factory = new IndicationClickableFactory(indication, enabled, role, onClick);
            // With no source, the plain indication is set up inside a composed modifier by
            // IndicationClickableFactory, at composition time.
            clickableModifier = ComposedModifierKt.composed(companion, InspectableValueKt.getNoInspectorInfo(), factory);
        }
        return modifier.then(clickableModifier);
    }

    /**
     * Bit 4 of defaultsMask resets enabled to true and bit 16 resets role to null. For example,
     * mask 20 does both, while mask 0 keeps the values given. Other bits have no effect here.
     */
    public static Modifier clickableWithDefaults$default(Modifier modifier, MutableInteractionSource interactionSource, Indication indication, boolean enabled, Role role, Function0 onClick, int defaultsMask) {
        if ((defaultsMask & 4) != 0) {
            enabled = true;
        }
        if ((defaultsMask & 16) != 0) {
            role = null;
        }
        return clickable(modifier, interactionSource, indication, enabled, role, onClick);
    }

    public static Modifier clickableNoIndication(Modifier modifier, boolean enabled, Function0 onClick) {
        // Only the enabled flag and the callback reach DefaultClickableFactory; no indication or
        // role is involved.
        return ComposedModifierKt.composed(modifier, InspectableValueKt.getNoInspectorInfo(), new DefaultClickableFactory(enabled, onClick));
    }
}
