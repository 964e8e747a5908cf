/*
 * Function2 body that forwards its stored context and holder, together with the composer it
 * receives, to EosUiThemeKt.EosUiTheme.
 */
package app.theme;

import kotlin.Unit;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import T.a_2;

import android.content.Context;

import dc.O_2;

public final class ScreenContentLambda implements Function2 {
    public final Context context;
    public final a_2 holder;

    public ScreenContentLambda(Context context, a_2 holder, int changedFlags) {
        this.context = context;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object composerRaw, Object changedRaw) {
        Composer composer = (Composer) composerRaw;
        // Every call passes the same flags, O_2.d(49), to EosUiTheme.
        int changed = O_2.d(49);
        final Context context = this.context;
        final a_2 holder = this.holder;
        EosUiThemeKt.EosUiTheme(context, holder, composer, changed);
        return Unit.a;
    }
}
