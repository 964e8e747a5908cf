/*
 * Runs one of two jobs, chosen by kind. Kind 0 sends a LibResult's JSON, or null, to a Flutter
 * result. Any other kind passes a string argument to FieldValue.update, with the FieldValue as
 * target. Target and argument must match the types the kind expects.
 */
package app.ticket.manager;

import app.field.FieldValue;

import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;

public final class UserIdentifierTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public UserIdentifierTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LibResult libResult = (LibResult) this.argument;
                String json = libResult != null ? libResult.toJson() : null;
                ((MethodChannel.Result) this.target).success(json);
                return;
            default:
                String str = (String) this.argument;
                // Exceptions from the update are not caught and leave run; a null string is passed
                // through unchanged.
                FieldValue.update((FieldValue) this.target, str);
                return;
        }
    }
}
