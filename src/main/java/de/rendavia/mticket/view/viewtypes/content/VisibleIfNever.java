package de.rendavia.mticket.view.viewtypes.content;

import androidx.annotation.NonNull;

import de.rendavia.mticket.view.viewtypes.ViewType;

/**
 * Visibility rule whose isVisible returns false in every case, whatever state the ViewType is in.
 */
public class VisibleIfNever extends VisibleIf {

    public VisibleIfNever(@NonNull ViewType type) {
        super(type);
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
