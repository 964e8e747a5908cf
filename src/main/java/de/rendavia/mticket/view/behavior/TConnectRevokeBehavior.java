package de.rendavia.mticket.view.behavior;

import com.google.gson.JsonObject;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.view.viewtypes.ViewType;

/**
 * Behavior of an authorized connect client's row: a tap asks the screen to revoke the access
 * ("tconnect_revoke"), and the row's value goes into the revoke request.
 */
public class TConnectRevokeBehavior implements ViewTypeBehavior {

    private static final String ACTION_REVOKE = "tconnect_revoke";

    @Override
    public void onClick(ViewType viewType) {
        BaseFragment fragment = viewType.getLayoutFieldManager().getFragment();
        if (fragment != null) {
            fragment.performFieldAction(ACTION_REVOKE, viewType);
        }
    }

    @Override
    public void putJsonValue(ViewType viewType, JsonObject rootObject, boolean ignoreLocalErrors, boolean saveFavourites) {
        viewType.addPropertyToRequestBlock(rootObject, viewType.getValue());
    }
}
