/*
 * Handles the result of the remote location search for a LocationFragment. A 200 status switches
 * the fragment to remote mode, stores the returned locations and refreshes the display; any other
 * status shows an error dialog built from it. Both paths then clear the pending search task and
 * hide the loading indicator. An authentication request is only logged.
 */
package app.location.search;

import G9.Loader;
import G9.Response;

import app.dialog.CustomErrorDialog;

import app.http2.HttpResponseStatus;

import de.rendavia.mticket.common.Logger;

import de.rendavia.mticket.model.location.BaseLocation;

import java.util.List;

final class LocationsLoadCallback implements Loader.Callback<List<BaseLocation>> {
    final LocationFragment fragment;

    LocationsLoadCallback(LocationFragment locationFragment) {
        this.fragment = locationFragment;
    }

    @Override
    public final void onResponse(Response<List<BaseLocation>> response) {
        HttpResponseStatus status = response.getResult().getStatus();
        int statusCode = status.getStatusCode();
        LocationFragment locationFragment = this.fragment;
        // Only status 200 counts as success; every other code goes to the dialog.
        if (statusCode == 200) {
            LocationFragment.setRemoteMode(locationFragment);
            LocationFragment.setRemoteResults(locationFragment, response.getData());
            LocationFragment.refreshRemoteResults(locationFragment);
        } else {
            CustomErrorDialog.createStatusDialog(locationFragment.requireContext(), status).show();
        }
        LocationFragment.clearSearchTask(locationFragment);
        LocationFragment.hideLoading(locationFragment);
    }

    @Override
    public final void onAuthRequired() {
        Logger.logError("LocationFragment", "requestUpdate: onAuthRequired");
    }
}
