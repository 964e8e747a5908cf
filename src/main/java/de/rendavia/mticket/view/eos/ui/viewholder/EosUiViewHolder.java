package de.rendavia.mticket.view.eos.ui.viewholder;

import android.view.View;
import android.widget.TextView;

/**
 * Common surface for every form element holder, so callers can set texts, listeners and visibility
 * without knowing the concrete view type. Implementations that have no matching field accept the
 * call and do nothing, and getValue returns null for holders that carry no user input.
 */
public interface EosUiViewHolder {
    /**
     * set text in the headline field to the given text
     *
     * @param headlineText The text to set in the headline field.
     */
    void setHeadlineText(CharSequence headlineText);

    /**
     * Returns the content displayed in the value field.
     *
     * @return The text displayed in the value field is returned.
     */
    CharSequence getValue();

    /**
     * set text in the value field to the given text
     *
     * @param valueText new value
     */
    void setValueText(CharSequence valueText);

    /**
     * Setup a OnEditorActionListener for the keyboard button that opens
     * the next input field.
     * @param actionListener listener for the keyboard's next button
     */
    void setupKeyboardNextButton(TextView.OnEditorActionListener actionListener);

    /**
     * Sets the description value.
     *
     * @param descriptionText description text that should be set
     */
    void setDescriptionText(CharSequence descriptionText);

    /**
     * set text in the correction field to the given text
     *
     * @param correctionText correction text that should be shown
     */
    void setCorrectionText(CharSequence correctionText);

    /**
     * set text in the error field to the given text
     *
     * @param errorText error text that shuld be shown
     */
    void setErrorText(CharSequence errorText);

    /**
     * Set the inputType for the underlying view.
     *
     * @param inputType to set
     * @see android.widget.EditText#setInputType(int)
     */
    void setInputType(int inputType);

    /**
     * Returns the {@link View} object of the holder.
     *
     * @return {@link View}
     */
    View getView();

    /**
     * Sets enable/disable state of the holder.
     *
     * @param enabled the enable state of the holder
     */
    void setEnabled(boolean enabled);

    /**
     * The method turns the focus on this component on / off.
     *
     * @param focusable true for focus on, false for focus off
     */
    void setFocusable(boolean focusable);

    /**
     * Sets listener that is called when component gets or loses focus.
     *
     * @param li listener that should be called if the focus is changed
     */
    void setOnFocusChangeListener(View.OnFocusChangeListener li);

    /**
     * Sets a listener that is called when the holder is clicked.
     *
     * @param listener listener that should be called if the holder is clicked
     */
    void setOnClickListener(View.OnClickListener listener);

    /**
     * Sets visibility of a holder. Works like in {@link View#setVisibility(int)}.
     *
     * @param visibility One of {@link View#VISIBLE}, {@link View#INVISIBLE}, or {@link View#GONE}
     */
    void setVisibility(int visibility);

    /**
     * Gets the visibility of a holder. Works like in {@link View#getVisibility()}.
     *
     * @return visibility One of {@link View#VISIBLE}, {@link View#INVISIBLE}, or {@link View#GONE}
     */
    int getVisibility();

    /**
     * Sets visibility of a holder's divider.
     *
     * @param visibility true if the divider should be visible
     */
    void setDividerVisibility(boolean visibility);

    /**
     * Sets that a holder has a normal parent divider
     *
     * @param hasNormalDivider has the normal parent divider
     */
    void setHasNormalDivider(boolean hasNormalDivider);
}
