/*
 * Base for visibility rules attached to a ViewType; each subclass decides visibility through
 * isVisible. The constants name the visibleif JSON key and its type values, and the ViewType given
 * to the constructor stays available to subclasses.
 */
package de.rendavia.mticket.view.viewtypes.content;

import androidx.annotation.NonNull;

import de.rendavia.mticket.view.viewtypes.ViewType;

public abstract class VisibleIf {

    public static final String KEY = "visibleif";

    public static final String TYPE = "type";
    public static final String TYPE_ALWAYS = "always";
    public static final String TYPE_CONDITION = "condition";
    public static final String TYPE_NEVER = "never";

    public static final String TYPE_ON_DEMAND = "on_demand";

    private final @NonNull ViewType mViewType;

    public VisibleIf(@NonNull ViewType type){
        mViewType = type;
    }

    public @NonNull ViewType getViewType() {
        return mViewType;
    }

    abstract public boolean isVisible();
}
