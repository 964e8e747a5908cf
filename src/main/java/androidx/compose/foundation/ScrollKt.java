/*
 * Creates a ScrollState that is remembered across recompositions and saved through ScrollState's
 * saver. It also builds a composed scroll modifier for such a state.
 */
package androidx.compose.foundation;

import androidx.compose.ui.platform.InspectableValueKt;
import app.function.Function0;
import foundation.ScrollState;
import runtime.Composer;
import saveable.RememberSaveableKt;
import saveable.Saver;
import ui.ComposedModifierKt;
import ui.Modifier;

public final class ScrollKt {
    public static final ScrollState rememberScrollState(Composer composer) {
        Object[] inputs = new Object[0];
        Saver saver = ScrollState.getSaver();
        // The initial-value factory is cached in the composer. It is rebuilt only when the changed
        // check on 0 reports true or nothing has been stored yet.
        boolean changed = composer.changed(0);
        Object remembered = composer.rememberedValue();
        if (changed || remembered == Composer.Companion.getEmpty()) {
            remembered = new InitialScrollState(0);
            composer.updateRememberedValue(remembered);
        }
        // No inputs are passed, so nothing besides the saver and the cached factory drives the
        // saveable value.
        return (ScrollState) RememberSaveableKt.rememberSaveable(inputs, saver, (Function0) remembered, composer, 0, 4);
    }

    public static Modifier scroll(Modifier modifier, ScrollState scrollState) {
        // The state is captured by ScrollModifierFactory, which produces the actual modifier
        // during composition.
        return ComposedModifierKt.composed(modifier, InspectableValueKt.getNoInspectorInfo(), new ScrollModifierFactory(scrollState));
    }
}
