/*
 * Compound input widget that inflates an autocomplete text field and a progress bar into itself,
 * then forwards text, hint, input type and IME settings to that field. Subclasses show or hide the
 * progress bar through setProgressBarVisibile while they load data. Once a dialog window has been
 * supplied with setDialogWindow, gaining focus makes that window keep the soft keyboard shown and
 * resize for it.
 */
package de.rendavia.mticket.view.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.rendavia.mticket.view.viewtypes.ViewTypeCustomAlertDialog;
import de.rentero.mobile.android.R;

public class BaseEditText extends RelativeLayout implements View.OnFocusChangeListener, ViewTypeCustomAlertDialog.TextEditorInterface {

    protected static final String TAG = "BaseEditText";

    private EosAutoCompleteTextView mAutoCompleteView;
    private ProgressBar mProgressBar;
    private Window mWindow;

    public BaseEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public BaseEditText(Context context) {
        super(context);
        setup();
    }

    /**
     * Inflating with attachToRoot true adds the layout's children to this view, so findViewById
     * below finds them. The progress bar starts hidden.
     */
    private void setup() {
        LayoutInflater.from(getContext()).inflate(R.layout.eos_ms_rentero_autocomplete, this,
                true);

        mProgressBar = (ProgressBar) findViewById(R.id.rentero_dialog_progress);
        mProgressBar.setVisibility(View.GONE);
        mAutoCompleteView = (EosAutoCompleteTextView) findViewById(R.id.rentero_autocomplete_view);
        mAutoCompleteView.setOnFocusChangeListener(this);
    }

    public void setInputType(int type) {
        mAutoCompleteView.setInputType(type);

    }

    /**
     * Moves the cursor after the last character so further typing appends.
     */
    public void setText(String text) {
        this.mAutoCompleteView.setText(text);
        this.mAutoCompleteView.setSelection(this.mAutoCompleteView.getText().length());
    }

    /**
     * Sets the IME action of the text field to "next" and installs the given listener.
     *
     * @param actionListener The listener for editor actions.
     */
    public void setupKeyboardNextButton(TextView.OnEditorActionListener actionListener) {
        // Does nothing when either is null, leaving the IME options unchanged.
        if (mAutoCompleteView != null && actionListener != null) {
            mAutoCompleteView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mAutoCompleteView.setOnEditorActionListener(actionListener);

        }
    }

    public String getText() {
        return mAutoCompleteView.getText().toString();
    }

    protected void setProgressBarVisibile(boolean isVisible) {
        mProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus changes nothing; only gaining focus adjusts the window.
        if (!hasFocus) {
            return;
        }

        // Without a window from setDialogWindow the soft input mode is left as it is.
        if (mWindow != null) {
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void setHint(String hintText) {
        mAutoCompleteView.setHint(hintText);
    }

    @Override
    public void setCursorToEnd() {
        mAutoCompleteView.setSelection(mAutoCompleteView.getText().length());
    }

    public AutoCompleteTextView getEditTextView() {
        return this.mAutoCompleteView;
    }

    /**
     * Returns this whole layout, not the inner text field, as the editor view.
     */
    @Override
    public View getView() {
        return this;
    }

    public void setDialogWindow(Window win) {
        this.mWindow = win;
    }
}
