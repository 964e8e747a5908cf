package de.rendavia.mticket.view.viewtypes.content;

import androidx.annotation.NonNull;

import de.rendavia.mticket.view.viewtypes.ViewType;

/**
 * Visibility rule whose isVisible returns true in every case, without looking at the ViewType.
 */
public class VisibleIfAlways extends VisibleIf {

    public VisibleIfAlways(@NonNull ViewType type) {
        super(type);
    }

    @Override
    public boolean isVisible() {
        return true;
    }
}
