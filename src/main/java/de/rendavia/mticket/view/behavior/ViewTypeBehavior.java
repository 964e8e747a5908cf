package de.rendavia.mticket.view.behavior;

import com.google.gson.JsonObject;

import de.rendavia.mticket.view.viewtypes.ViewType;

/**
 * What a display field does when tapped and what it writes into the request, set on fields that
 * implement IViewTypeWithBehavior.
 */
public interface ViewTypeBehavior {

    void onClick(ViewType viewType);

    /**
     * Writes into rootObject in place and may write nothing at all.
     */
    void putJsonValue(ViewType viewType, JsonObject rootObject, boolean ignoreLocalErrors, boolean saveFavourites);
}
