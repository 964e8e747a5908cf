package de.rendavia.mticket.view.behavior;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.rendavia.mobileservice.core.model.FieldDto;
import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.common.DefaultJsonUtils;
import de.rendavia.mticket.view.viewtypes.ViewType;

/**
 * Behavior of an authorized connect client's row: a tap asks the screen to revoke the access
 * ("tconnect_revoke"). The revoke request is a layout block (TConnectRequestHandler.revokeAccess)
 * that holds the tapped client's field; the other rows add nothing to it.
 */
public class TConnectRevokeBehavior implements ViewTypeBehavior {

    private static final String ACTION_REVOKE = "tconnect_revoke";

    /** Set while the screen collects the request of this row's tap. */
    private boolean mRevoking;

    @Override
    public void onClick(ViewType viewType) {
        BaseFragment fragment = viewType.getLayoutFieldManager().getFragment();
        // Without a fragment the tap does nothing.
        if (fragment != null) {
            // Set only around the synchronous action, so only this row writes its field into the
            // request. The finally block clears it even if the action throws, so later requests
            // don't pick up this row.
            mRevoking = true;
            try {
                fragment.performFieldAction(ACTION_REVOKE, viewType);
            } finally {
                mRevoking = false;
            }
        }
    }

    @Override
    public void putJsonValue(ViewType viewType, JsonObject rootObject, boolean ignoreLocalErrors, boolean saveFavourites) {
        if (mRevoking) {
            JsonArray fields = new JsonArray();
            fields.add(JsonParser.parseString(DefaultJsonUtils.json.encodeToString(FieldDto.Companion.serializer(), viewType.getModel().toFieldDto())));
            // Replaces any "fields" member already in the root.
            rootObject.add("fields", fields);
        }
    }
}
