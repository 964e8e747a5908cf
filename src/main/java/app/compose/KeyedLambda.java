/*
 * Composable callback that calls IconLabel.showIconLabel with its captured values in the order
 * flags, start, end, composer, modifier, key, and returns that call's result instead of Unit.
 */
package app.compose;

import app.function.Function2;

import androidx.compose.ui.Modifier;

import androidx.compose.runtime.Composer;

public final class KeyedLambda implements Function2 {
    public final String key;
    public final long startMs;
    public final long endMs;
    public final Modifier state;
    public final int flags;

    public KeyedLambda(String str, long j, long j2, Modifier modifier, int i) {
        this.key = str;
        this.startMs = j;
        this.endMs = j2;
        this.state = modifier;
        this.flags = i;
    }

    @Override // app.function.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        Modifier state = this.state;
        return IconLabel.showIconLabel(this.flags, this.startMs, this.endMs, composer, state, this.key);
    }
}
