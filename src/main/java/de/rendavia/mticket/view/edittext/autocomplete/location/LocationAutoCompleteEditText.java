/*
 * Location input that fetches matching locations from a server and offers them as autocomplete
 * candidates, together with extra points supplied by the caller. The base class calls update after
 * a typing pause when the text matches no candidate. For short text, update rebuilds the
 * candidates from the last results; otherwise it starts a background task whose result replaces
 * the stored results. cancelUpdate stops the running task, and only the most recently started task
 * may apply its result. Typed text counts as valid, and getLocation returns a location, only when
 * the text equals a candidate's complete name exactly.
 */
package de.rendavia.mticket.view.edittext.autocomplete.location;

import android.content.Context;
import android.util.AttributeSet;

import de.rendavia.mticket.autocomplete.AutoCompleteResult;
import de.rendavia.mticket.model.location.BaseLocation;
import de.rendavia.mticket.request.BaseHttpResponse;
import de.rendavia.mticket.view.edittext.autocomplete.AutoCompleteEditText;
import de.rendavia.mticket.view.edittext.autocomplete.AutocompleteAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationAutoCompleteEditText extends AutoCompleteEditText<BaseLocation, AutoCompleteResult<BaseLocation>> {

    /**
     * Texts with fewer characters, e.g. "Be" with two, send no request.
     */
    private static final int REQUEST_MIN_LENGTH = 3;
    private LocationAutoCompleteTask mAsyncTask;
    private String mUrl;
    private List<BaseLocation> mAcPoints;
    private List<BaseLocation> mAdditionalPoints;

    public LocationAutoCompleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LocationAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationAutoCompleteEditText(Context context, String url) {
        super(context);
        this.mUrl = url;
    }

    @Override
    protected void update() {
        String search = getText();
        if (search.length() < REQUEST_MIN_LENGTH) {
            // The last fetched results and the extra points still become candidates, so the list
            // stays visible.
            applyCandidatesInternal();
            return;
        }

        setProgressBarVisibile(true);
        mAsyncTask = new LocationAutoCompleteTask(getContext(), mUrl) {
            @Override
            protected LocationAutoCompleteResult doInBackground(String... strings) {
                Thread.currentThread().setName("LocationAutoCompleteTask");
                return super.doInBackground(strings);
            }

            @Override
            protected void onPostExecute(LocationAutoCompleteResult result) {
                super.onPostExecute(result);

                // A cancelled task leaves the progress bar to cancelUpdate, which has already
                // hidden it.
                if (isCancelled()) {
                    return;
                }

                // A newer task has replaced this one, so this older result is dropped to keep
                // stale matches from overwriting fresh ones.
                if (LocationAutoCompleteEditText.this.mAsyncTask != this) {
                    return;
                }

                setProgressBarVisibile(false);
                if (result == null) {
                    return;
                }

                final List<BaseLocation> autocompleteResult = result.getAutocompleteResult();
                // A result that has a response but no list is reported through the invalid
                // response listener, and the old candidates stay.
                if (autocompleteResult == null) {
                    onInvalidResponse(result.getResponse());
                    return;
                }

                mAcPoints = autocompleteResult;
                applyCandidatesInternal();
            }
        };
        mAsyncTask.execute(getText());
    }

    private static <T> List<T> newList(List<T> init) {
        return init == null ? new ArrayList<>() : new ArrayList<>(init);
    }

    /**
     * Example: fetched [A, B, C] and extra points [C, D] give [C, D, A, B]. Duplicates, found by
     * equals, are taken out first so each extra point appears once, at the top.
     */
    private void applyCandidatesInternal() {
        List<BaseLocation> l = newList(mAcPoints);
        final List<BaseLocation> mAdditionalPoints = this.mAdditionalPoints;
        if (mAdditionalPoints != null) {
            // Remove the additional points from the list if it has them.
            l.removeAll(mAdditionalPoints);

            // Add them to the top of the list.
            l.addAll(0, mAdditionalPoints);
        }

        setCandidates(l);
    }

    @Override
    public void cancelUpdate() {
        // Nulling the field also makes any result of the cancelled task fail the identity check in
        // onPostExecute.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
            setProgressBarVisibile(false);
        }
    }

    protected void onInvalidResponse(BaseHttpResponse response) {
        if (mInvalidResponseListener != null) {
            mInvalidResponseListener.onInvalidResponse(response);
        }
    }

    public interface OnEmptyResponseListener {
        public void onEmptyResponse();
    }

    @Override
    protected boolean isEntryValid(CharSequence value) {
        // Linear scan with exact, case-sensitive string equality against the complete names.
        String entered = value.toString();
        Iterator<BaseLocation> i = getCandidates().iterator();
        while (i.hasNext()) {
            BaseLocation x = i.next();
            if (x.getCompleteName().equals(entered)) {
                return true;
            }
        }
        return false;
    }

    public BaseLocation getLocation() {
        Iterator<BaseLocation> i = getCandidates().iterator();
        String text = getText();
        while (i.hasNext()) {
            BaseLocation x = i.next();
            if (x.getCompleteName().equals(text)) {
                return x;
            }
        }
        return null;
    }

    /**
     * The extra points are merged immediately with the last fetched results.
     */
    public void setAdditionalPoints(List<BaseLocation> sugg) {
        this.mAdditionalPoints = sugg;
        applyCandidatesInternal();
    }

    @Override
    protected AutocompleteAdapter<BaseLocation> createAdapter(List<BaseLocation> candidates) {
        return new LocationListAdapter(getContext(), candidates);
    }

    /* Invalid Response Listener */
    private OnInvalidResponseListener mInvalidResponseListener;

    public interface OnInvalidResponseListener {
        /**
         * The service response is invalid.
         *
         * @param response The response
         */
        void onInvalidResponse(BaseHttpResponse response);
    }


    public void setOnInvalidResponseListener(OnInvalidResponseListener invalidResponseListener) {
        mInvalidResponseListener = invalidResponseListener;
    }


}
