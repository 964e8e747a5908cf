/*
 * Extends DialogAction with three public fields that callers assign after construction; the
 * constructor only forwards the context.
 */
package app.dialog;

import android.content.Context;

import app.prefs.SharedPrefs2;
import network.RequestHandler;
import scope.AppScope;

public final class OptionsDialog extends DialogAction {
    public SharedPrefs2 preferences;
    public RequestHandler formatter;
    public AppScope timer;

    public OptionsDialog(Context context) {
        super(context);
    }
}
