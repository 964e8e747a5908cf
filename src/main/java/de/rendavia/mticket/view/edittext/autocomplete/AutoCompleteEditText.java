package de.rendavia.mticket.view.edittext.autocomplete;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import de.rendavia.mticket.autocomplete.AutoCompleteResult;
import de.rendavia.mticket.view.edittext.LimitedEntryEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic AutoCompleteEditText that uses an {@link AutocompleteAdapter} to show its candidates.
 */
public abstract class AutoCompleteEditText<T, R extends AutoCompleteResult<T>> extends LimitedEntryEditText implements AdapterView.OnItemClickListener {
    /**
     * A single typed character is enough to start showing and updating candidates.
     */
    protected static final int AUTO_COMPLETE_START_LENGTH = 1;
    /**
     * Delay in milliseconds between the last change and the candidate update.
     */
    protected static final int DEFAULT_UPDATE_DELAY = 500;

    private final List<T> mCandidates = new ArrayList<>();
    private ArrayAdapter<T> mAdapter;
    private int mUpdateDelay = DEFAULT_UPDATE_DELAY;
    /**
     * Kept as one instance so removeCallbacks can find the pending post.
     */
    private Runnable mUpdateRunnable = this::update;

    public AutoCompleteEditText(Context context) {
        super(context);
        init();
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The adapter wraps mCandidates; setCandidates keeps both in step.
     */
    private void init() {
        ArrayAdapter<T> adapter = createAdapter(mCandidates);
        mAdapter = adapter;

        getEditTextView().setThreshold(AUTO_COMPLETE_START_LENGTH);
        getEditTextView().setOnItemClickListener(this);
        getEditTextView().setAdapter(adapter);


    }

    /**
     * Creates an {@link ArrayAdapter} of type T.
     *
     * @param candidates The candidates to show.
     * @return An {@link ArrayAdapter} of type T.
     */
    protected abstract ArrayAdapter<T> createAdapter(List<T> candidates);

    /**
     * Sets the candidates that should be shown for AutoCompletion.
     *
     * @param candidates The candidates.
     */
    protected void setCandidates(List<T> candidates) {
        ArrayAdapter<T> adapter = mAdapter;
        // Avoids one notification per add; the single notifyDataSetChanged below covers all of
        // them.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        if (candidates != null) {
            for (int i = 0, l = candidates.size(); i < l; ++i) {
                adapter.add(candidates.get(i));
            }
        }

        // mCandidates is refilled after the adapter, which getCandidates and isEntryValid read;
        // null counts as empty.
        mCandidates.clear();
        if (candidates != null) {
            mCandidates.addAll(candidates);
        }

        adapter.notifyDataSetChanged();
        // Filtering with null shows all candidates instead of only those matching the typed text.
        adapter.getFilter().filter(null);

        getEditTextView().setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        getEditTextView().showDropDown();
    }

    @Override
    public void afterTextChanged(Editable value) {
        // Any edit first cancels a running request, so stale results are dropped.
        cancelUpdate();
        removeCallbacks(mUpdateRunnable);

        // Empty or too short text schedules no update.
        if(value == null || value.length() < AUTO_COMPLETE_START_LENGTH) {
            return;
        }

        // Text that already equals a candidate needs no new lookup.
        if (!isEntryValid(value)) {
            repostRunnable();
        }
    }

    /**
     * Removes the previous runnable and posts a new one with the set update
     * delay.
     */
    private void repostRunnable() {
        removeCallbacks(mUpdateRunnable);
        postDelayed(mUpdateRunnable, mUpdateDelay);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Assumes the adapter built by createAdapter is an AutocompleteAdapter.
        AutocompleteAdapter<T> adapter = (AutocompleteAdapter<T>) parent.getAdapter();
        T item = (T) parent.getItemAtPosition(position);
        String text = adapter.itemToString(item);
        setText(text);

    }

    /**
     * Requests a change to the set of candidates for AutoCompletion.
     */
    protected abstract void update();

    /**
     * Cancels the requested update candidates request if any.
     */
    protected abstract void cancelUpdate();

    protected List<T> getCandidates() {
        return mCandidates;
    }
}
