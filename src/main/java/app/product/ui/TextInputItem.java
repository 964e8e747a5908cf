/*
 * Free-text input field built on EosUiTextInput. createView sets the margins, the keyboard type
 * from the product layout and an autofill hint from the product name, then wires the label and a
 * focus listener. IME Next and Done actions move focus or toggle the keyboard. The value is
 * written to JSON as a string and kept across recreation in a Bundle, under a key derived from
 * this class.
 */
package app.product.ui;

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

import app.field.FieldHandle;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.product.BaseLayoutField;

import eos.uptrade.ui_components.EosUiTextInput;

import java.util.HashMap;

import ui.row.RowView;
import ui.row.TextInputRow;

public class TextInputItem extends BaseField implements TextView.OnEditorActionListener {
	/**
	 * Maps layout input type names to Android InputType flags. It is filled once and shared by all
	 * instances.
	 */
	private static final HashMap<String, Integer> inputTypes;

	static {
		inputTypes = new HashMap<>();
		inputTypes.put("text", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		inputTypes.put("numbertext", InputType.TYPE_CLASS_TEXT);
		inputTypes.put("number", InputType.TYPE_CLASS_NUMBER);
		inputTypes.put("phone", InputType.TYPE_CLASS_PHONE);
		inputTypes.put("email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		inputTypes.put("url", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
	}

	public TextInputItem(FieldHandle block) {
		super(block);
	}

	protected void setupInput(TextInputRow itemRow, BaseLayoutField field) {
		// The label goes on the left only when it has visible characters, so blank or whitespace
		// labels are skipped.
		if (field.getLabel() != null && TextUtils.isGraphic(field.getLabel())) {
			itemRow.setLeftText(field.getLabel());
		}
		setInputType(itemRow);
		itemRow.setOnFocusChangeListener2(new FocusLostListener(this, itemRow));
	}

	protected void setInputType(TextInputRow itemRow) {
		// A missing or unknown type name falls back to text with sentence capitalisation, the same
		// as "text".
		if (getProduct().parseLayout().getInputType() != null) {
			final String name = getProduct().parseLayout().getInputType();
			final Integer inputType = inputTypes.get(name);
			if (inputType != null) {
				itemRow.setInputType2(inputType);
			} else {
				itemRow.setInputType2(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			}
		} else {
			itemRow.setInputType2(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		}
	}

	protected final void applyMargins(EosUiTextInput inputView) {
		final int horizontalAttr = 2130969200;
		final int verticalAttr = 2130969202;


		final ViewGroup.MarginLayoutParams targetLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		// Each theme attribute is resolved to pixels, or -1 when it has no value. Horizontal
		// spacing goes on the left and right, vertical spacing on the top and bottom.
		final TypedArray horizontalMargin = getContext3().obtainStyledAttributes(new TypedValue().data, new int[]{horizontalAttr});
		final int horizontalSpacingValue = horizontalMargin.getDimensionPixelSize(0, -1);
		final TypedArray verticalMargin = getContext3().obtainStyledAttributes(new TypedValue().data, new int[]{verticalAttr});
		final int verticalSpacingValue = verticalMargin.getDimensionPixelSize(0, -1);

		verticalMargin.recycle();
		targetLayoutParams.setMargins(horizontalSpacingValue, verticalSpacingValue, horizontalSpacingValue, verticalSpacingValue);
		inputView.setLayoutParams(targetLayoutParams);
	}

	@Override
	protected RowView createView(LayoutInflater inflater, BaseLayoutField field) {
		EosUiTextInput inputView = new EosUiTextInput(getContext3(), null, 2130969387);
		applyMargins(inputView);
		TextInputRow itemRow = new TextInputRow(inputView);

		inputView.getEditText().setOnEditorActionListener(this);
		final String name = getProduct().getName();
		// Autofill hints for specific fields
		inputView.getEditText().setAutofillHints(
				name == null ? null : switch (name) {
					case "first_name" -> "personGivenName";
					case "last_name" -> "personFamilyName";
					case "city" -> "addressLocality";
					case "street" -> "streetAddress";
					case "postal_code" -> "postalCode";
					case "email" -> "emailAddress";
					case "mobile_phone", "phone" -> "phoneNumber";
					case "password", "password2" -> "newPassword";
					default -> null;
				}
		);
		setupInput(itemRow, field);
		return itemRow;
	}

	@Override
	public final void handleClick(RowView itemRow) {
		// Other row types are ignored. For a text row, the edit text is focused and clicked, and
		// the soft keyboard is requested.
		if(itemRow instanceof TextInputRow) {
			((TextInputRow) itemRow).getTextInput().getEditText().requestFocus();
			((TextInputRow) itemRow).getTextInput().getEditText().callOnClick();
			InputMethodManager imm = (InputMethodManager) getFieldView()
					.getView()
					.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(((TextInputRow) itemRow).getTextInput().getEditText(), 1);
		}
	}

	@Override
	public final void writeToJson(JsonObject rootNode, boolean includeAll, boolean detailedData) {
		putStringValue(rootNode, getValue());
	}

	@Override
	public final void restoreState(Bundle state) {
		// Uses the key that saveState writes. When nothing was saved, the field keeps its current
		// value.
		String value = state.getString(buildStorageKey(TextInputItem.class, "TEXT_VALUE"));
		if (value != null) {
			setStoredValue(value);
			// The row is refreshed as a type 1 update, so the label and right text follow the
			// restored value.
			updateViewState(getFieldView(), value, 1);
		}
	}

	@Override
	public final void saveState(Bundle savedState) {
		// A null value is not saved, which restoreState treats as nothing to restore.
		if (getValue() != null) {
			savedState.putString(buildStorageKey(TextInputItem.class, "TEXT_VALUE"), getValue());
		}
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns true only for Next and Done, marking them handled. Other actions return false
		// and get the default editor handling.
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			focusNextField();
		} else if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) getFieldView()
					.getView()
					.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public final void onValueChanged(String oldValue) {
		// Calls the superclass directly with type 2, bypassing this class's label refresh.
		super.updateViewState(getFieldView(), oldValue, 2);
	}

	@Override
	protected final void updateViewState(RowView itemRow, String newValue, int type) {
		super.updateViewState(itemRow, newValue, type);
		// For type 1, the left text is reset to the product label and the right text is set when
		// non-null. A null value leaves the previous right text.
		if (type == 1) {
			itemRow.setLeftText(getProduct().getLabel());
			if (newValue != null) {
				itemRow.setRightText(newValue);
			}
		}
	}
}
