/*
 * Provides an editable single text field backed by EosUiTextInput. onCreateView sets margins and
 * an autofill hint derived from the field name, then postprocessLayout applies the label, the
 * keyboard type and a listener that commits the trimmed text when focus is lost. The keyboard Next
 * action moves focus to the next view and Done toggles the soft keyboard. The current value is
 * saved to and restored from a Bundle under a class-scoped key, and putJsonValue writes it into
 * the request block.
 */
package de.rendavia.mticket.view.viewtypes;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderTextInput;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiTextInput;

import java.util.HashMap;

public class ViewTypeText extends ViewType implements TextView.OnEditorActionListener {

    private static final String TAG = "ViewTypeText";
    private static final String TAG_TEXT_VALUE = "TEXT_VALUE";
    private static final String KEYBOARD_TYPE = "keyboard_type";

    /**
     * Maps the model's keyboard type to an InputType. "numbertext" is plain text without sentence
     * capitalisation, and unknown or missing types fall back to the same flags as "text".
     */
    private static final HashMap<String, Integer> KEYBOARD_INPUT_MAP = new HashMap<>();
    static {
        KEYBOARD_INPUT_MAP.put("text", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        KEYBOARD_INPUT_MAP.put("numbertext", InputType.TYPE_CLASS_TEXT);
        KEYBOARD_INPUT_MAP.put("number", InputType.TYPE_CLASS_NUMBER);
        KEYBOARD_INPUT_MAP.put("phone", InputType.TYPE_CLASS_PHONE);
        KEYBOARD_INPUT_MAP.put("email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        KEYBOARD_INPUT_MAP.put("url", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    }

    public ViewTypeText(LayoutFieldManager view) {
        super(view);
    }

    @Override
    protected EosUiViewHolder onCreateView(LayoutInflater inflater, BaseLayoutField field) {
        EosUiTextInput textInput = new EosUiTextInput(getContext(), null, R.attr.eosUiTextInputStyle);
        setMargin(textInput);

        EosUiViewHolderTextInput viewHolder = new EosUiViewHolderTextInput(textInput);

        textInput.getEditText().setOnEditorActionListener(this);
        // Unrecognised or null names yield a null hint.
        textInput.getEditText().setAutofillHints(getAutoFillHintFromName(getModel().getName()));

        // setup label, input type and focus handling
        postprocessLayout(viewHolder, field);

        return viewHolder;
    }

    @Override
    protected void updateView(EosUiViewHolder viewHolder, String currentValue, int currentState) {
        super.updateView(viewHolder, currentValue, currentState);

        // 1 = valid
        if (currentState == 1) {
            // set headline
            viewHolder.setHeadlineText(getModel().getLabel());

            // the text
            if (currentValue != null) {
                viewHolder.setValueText(currentValue);
            }
        }
    }

    /**
     * set the margins
     *
     * @param layout the LinearLayout to set the margins to
     */
    protected void setMargin(LinearLayout layout) {
        // Horizontal margins go to start and end, vertical margins to top and bottom, and each
        // falls back to -1 when the theme lacks the attribute.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        int[] horizontalAttrs = {R.attr.eosUiDimListItemMarginHorizontal};
        int[] verticalAttrs = {R.attr.eosUiDimListItemMarginVertical};

        TypedArray a;
        final TypedValue value = new TypedValue();

        a = this.getContext().obtainStyledAttributes(value.data, horizontalAttrs);
        int mHorizontalMargin = a.getDimensionPixelSize(0, -1);

        a = this.getContext().obtainStyledAttributes(value.data, verticalAttrs);
        int mVerticalMargin = a.getDimensionPixelSize(0, -1);
        a.recycle();

        layoutParams.setMargins(mHorizontalMargin, mVerticalMargin, mHorizontalMargin, mVerticalMargin);

        layout.setLayoutParams(layoutParams);
    }

    /**
     * Setting up the label, input type and focus handling
     *
     * @param viewHolder the view holder containing the views
     * @param field      the layout field
     */
    protected void postprocessLayout(final EosUiViewHolder viewHolder, BaseLayoutField field) {
        setLabel(viewHolder, field);
        setInputType(viewHolder, field);

        // The value is committed only when focus leaves. Example: typing "  abc " stores "abc",
        // and if the stored value is already "abc" setValue is skipped; a null stored value never
        // equals the text, so it is always replaced.
        viewHolder.setOnFocusChangeListener((v, hasFocus) -> {
            // update the value when focus is lost
            if (!hasFocus) {
                String val = viewHolder.getValue().toString().trim();
                if (!val.equals(getValue())) {
                    setValue(val, false);
                }
            }
        });
    }

    /**
     * set the label
     *
     * @param view  the view holder to set the headline on
     * @param field the layout field
     */
    protected void setLabel(EosUiViewHolder view, BaseLayoutField field) {
        // Headline must contain graphic characters.
        if (field.getLabel() != null && TextUtils.isGraphic(field.getLabel())) {
            view.setHeadlineText(field.getLabel());
        }
    }

    /**
     * set the input type from the field's keyboard type
     *
     * @param viewHolder the view holder containing the views
     * @param field      the layout field
     */
    protected void setInputType(EosUiViewHolder viewHolder, BaseLayoutField field) {
        // This reads the model's content rather than the field parameter, so the model content
        // must be non-null here.
        if (getModel().getContent().getKeyboardType() != null) {
            String inputType = getModel().getContent().getKeyboardType();
            Integer type = KEYBOARD_INPUT_MAP.get(inputType);
            if (type != null) {
                viewHolder.setInputType(type);
            } else {
                viewHolder.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            }
        } else {
            viewHolder.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }

        // Registers this class as the editor action listener, so onEditorAction receives Next and
        // Done.
        viewHolder.setupKeyboardNextButton(this);
    }

    @Override
    public void setLocalValidationError(String errorMsg) {
        // 2 = invalid
        updateView(getViewHolder(), errorMsg, 2);
    }

    @Override
    public void onViewClick(EosUiViewHolder v) {
        // Only text-input holders are handled, and any other holder type ignores the click.
        if (v instanceof EosUiViewHolderTextInput) {
            EosUiViewHolderTextInput viewHolderTextInput = (EosUiViewHolderTextInput) v;
            // Focus is requested before showing the soft input, because the keyboard is shown for
            // the focused EditText.
            viewHolderTextInput.getView().getEditText().requestFocus();
            viewHolderTextInput.getView().getEditText().callOnClick();
            InputMethodManager inputMethodManager = (InputMethodManager) getViewHolder().getView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(viewHolderTextInput.getView().getEditText(), 1);
        }
    }

    @Override
    public void putJsonValue(JsonObject jsonObj, boolean isFull, boolean isFavourites) {
        addPropertyToRequestBlock(jsonObj, getValue());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        LogCat.d(TAG, "onEditorAction actionId=" + actionId + " KeyEvent=" + event);
        // Next and Done are consumed by returning true, and any other action returns false so the
        // default editor handling applies.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            LogCat.v(TAG, "onEditorAction NEXT");
            focusNextView();
            return true;
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            LogCat.v(TAG, "onEditorAction DONE");
            InputMethodManager inputMethodManager = (InputMethodManager) getViewHolder().getView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggling hides the keyboard when it is shown, which is the intended effect of Done.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            return true;
        }
        return false;
    }

    @Override
    public void saveInstanceState(Bundle savedInstanceState) {
        super.saveInstanceState(savedInstanceState);

        // A null value writes nothing, so restore then finds no entry and leaves the field as it
        // is.
        if (getValue() != null) {
            String tag = getStateTag(ViewTypeText.class, TAG_TEXT_VALUE);
            savedInstanceState.putString(tag, getValue());
        }
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
        super.restoreInstanceState(savedInstanceState);

        // The key is built from this class and TAG_TEXT_VALUE, so a subclass's own saved state
        // does not collide with it.
        String tag = getStateTag(ViewTypeText.class, TAG_TEXT_VALUE);
        String tmp = savedInstanceState.getString(tag);
        if (tmp != null) {
            setCurrentValue(tmp);
            // The restored text is redisplayed through the valid-state path, which also resets the
            // headline from the model label.
            updateView(getViewHolder(), tmp, 1);
        }
    }


    private String getAutoFillHintFromName(String name) {
        if (name == null) return null;

        // Both password names share one hint, and both phone names share one hint.
        switch (name) {
            case "email":
                return "emailAddress";
            case "password":
            case "password2":
                return "newPassword";
            case "phone":
            case "mobile_phone":
                return "phoneNumber";
            case "first_name":
                return "personGivenName";
            case "last_name":
                return "personFamilyName";
            case "street":
                return "streetAddress";
            case "city":
                return "addressLocality";
            case "postal_code":
                return "postalCode";
            default:
                return null;
        }
    }
}
