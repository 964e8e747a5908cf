package de.rendavia.mticket.view.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Reports after every text change whether the current text is a valid entry, as decided by the
 * subclass.
 */
public abstract class LimitedEntryEditText extends BaseEditText implements TextWatcher {

    protected OnEntryInsertedListener mEntryInsertedListener;

    public LimitedEntryEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LimitedEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitedEntryEditText(Context context) {
        super(context);
    }

    /**
     * The watcher is only attached while the view is in a window, so no callbacks arrive after
     * detach and the view is not held by its text field.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getEditTextView().addTextChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getEditTextView().removeTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // No listener or null text means nothing is reported; every change reports exactly one of
        // valid or invalid.
        if (mEntryInsertedListener != null && charSequence != null) {
            if (isEntryValid(charSequence)) {
                mEntryInsertedListener.onValidEntryInserted(charSequence.toString());
            } else {
                mEntryInsertedListener.onInvalidEntryInserted(charSequence.toString());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        /* unused */
    }

    @Override
    public void afterTextChanged(Editable editable) {
        /* unused */
    }

    /**
     * Determines, whether a value is a valid entry.
     *
     * @param value A char sequence to check for validity.
     * @return True, if the given value is a valid entry.
     */
    protected abstract boolean isEntryValid(CharSequence value);

    /**
     * Pass null to stop notifications.
     */
    public void setOnEntryInsertedListener(OnEntryInsertedListener listener) {
        mEntryInsertedListener = listener;
    }

    public interface OnEntryInsertedListener {
        /**
         * Valid entry has been inserted.
         *
         * @param newEntryValue The newly created value of the entry.
         */
        public void onValidEntryInserted(String newEntryValue);

        /**
         * Invalid entry has been inserted.
         *
         * @param invalidEntryValue The newly created value of the entry.
         */
        public void onInvalidEntryInserted(String invalidEntryValue);
    }
}
