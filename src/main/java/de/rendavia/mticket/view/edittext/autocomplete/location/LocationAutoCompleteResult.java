/*
 * Immutable pair of the server response and the parsed location list for one autocomplete request.
 * The edit text treats a null list as an invalid response and passes the response on to its
 * listener.
 */
package de.rendavia.mticket.view.edittext.autocomplete.location;

import de.rendavia.mticket.autocomplete.AutoCompleteResult;
import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.request.BaseHttpResponse;

import java.util.List;

public class LocationAutoCompleteResult implements AutoCompleteResult<BaseLocation> {
    private final BaseHttpResponse mResponse;
    private final List<BaseLocation> mBaseLocations;

    public LocationAutoCompleteResult(BaseHttpResponse response, List<BaseLocation> baseLocations) {
        this.mResponse = response;
        this.mBaseLocations = baseLocations;
    }

    @Override
    public List<BaseLocation> getAutocompleteResult() {
        return mBaseLocations;
    }

    @Override
    public BaseHttpResponse getResponse() {
        return mResponse;
    }



}
