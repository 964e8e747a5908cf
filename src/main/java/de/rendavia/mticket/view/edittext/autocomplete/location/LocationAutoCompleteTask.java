/*
 * Background task that sends one location autocomplete request for the search text given as the
 * first execute argument. It wraps the response and the parsed locations into a result. Any
 * exception is logged and yields null, which the edit text's callback ignores after hiding its
 * progress bar.
 */
package de.rendavia.mticket.view.edittext.autocomplete.location;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.request.location.LocationAutoCompleteRequest;

import java.util.List;

public class LocationAutoCompleteTask extends AsyncTask<String, Void, LocationAutoCompleteResult> {

    public static final String TAG = "LocationAutoCompleteTask";
    private String mUrl;
    private Context mContext;

    public LocationAutoCompleteTask(Context context, String url) {
        this.mUrl = url;
        this.mContext = context;
    }

    @Override
    protected LocationAutoCompleteResult doInBackground(String... params) {
        // Names the worker thread so its work can be identified in logs and thread dumps.
        Thread.currentThread().setName(TAG);
        Exception ex;
        try {
            LocationAutoCompleteRequest request = LocationAutoCompleteRequest.create(mContext,
                    mUrl, params[0]);

            List<BaseLocation> l = request.executeWithName(TAG);

            return new LocationAutoCompleteResult(request.getResponse(), l);
        } catch (Exception e) {
            ex = e;
        }

        LogCat.stackTrace(TAG, "doInBackground", ex);
        return null;
    }

}
