/*
 * Carries a named action plus an optional Bundle of extras to FieldEventListener instances.
 */
package app.field;

import android.os.Bundle;

public final class FieldEvent {

    private String action;

    private Bundle extras;

    public FieldEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Creates the Bundle on first use so later calls return the same instance; getExtras stays
     * null until then.
     */
    public Bundle getOrCreateExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    @Override
    public String toString() {
        // Reports only whether extras exist, never their contents.
        return new StringBuilder()
            .append("FieldEvent{")
            .append("scp=")
            .append("GLOBAL")
            .append(", act='")
            .append(action)
            .append("', ")
            .append(extras != null ? "(has extras)" : "")
            .append("}")
            .toString();
    }
}
