/*
 * Mutable event that carries a source ViewType, a scope, an action string and optional extras.
 * Every constructor leaves the scope at SCOPE_GLOBAL until setScope changes it. Extras stay null
 * until initExtras creates them or setExtras assigns them, so getExtras can return null.
 */
package de.rendavia.mticket.view;

import android.os.Bundle;

import de.rendavia.mticket.view.viewtypes.ViewType;

/**
 * Class for signalling events between {@link de.rendavia.mticket.view.viewtypes.ViewType}s and
 * between {@link de.rendavia.mticket.view.viewtypes.ViewType}s and {@link FieldListener}s.
 *
 */

public class FieldEvent {

    /**
     * Scope used when other {@link de.rendavia.mticket.view.viewtypes.ViewType}s must be notified
     * of an event.
     */
    public static final int SCOPE_GLOBAL = 0;
    /**
     * Scope used when a {@link de.rendavia.mticket.view.viewtypes.ViewType#onAction(FieldEvent)}
     * must be implemented.
     */
    public static final int SCOPE_SUBPRODUCT = 1;

    private ViewType mSource;
    private int mScope = SCOPE_GLOBAL;
    private String mAction;
    private Bundle mExtras;

    public FieldEvent() {
    }

    public FieldEvent(String action) {
        mAction = action;
    }

    public FieldEvent(ViewType source) {
        mSource = source;
    }

    public FieldEvent(ViewType source, String action) {
        mSource = source;
        mAction = action;
    }

    /**
     * Creates the bundle only once, and later calls return that same bundle. Callers can therefore
     * add extras without checking for null first.
     */
    public Bundle initExtras() {
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        return mExtras;
    }

    @Override
    public String toString() {
        // The source is left out of the text, and extras are only reported as present, not listed.
        String psps = "FieldEvent{" + "scp=" + scopeToString(mScope) + ", act='" + mAction + '\'' + ", " + (mExtras != null ? "(has extras)}" : "}");
        return psps;
    }

    private String scopeToString(int scope) {
        switch (scope) {
            case SCOPE_SUBPRODUCT:
                return "SUBPRODUCT";
            case SCOPE_GLOBAL:
                return "GLOBAL";
            // Scopes other than the two constants appear as their number; for example, 5 gives
            // "5".
            default:
                return Integer.toString(scope);
        }
    }

    public String getAction() {
        return mAction;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public int getScope() {
        return mScope;
    }

    public ViewType getSource() {
        return mSource;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void setExtras(Bundle extras) {
        mExtras = extras;
    }

    /**
     * Any int is accepted, with no check against the two scope constants.
     */
    public void setScope(int scope) {
        mScope = scope;
    }
}
