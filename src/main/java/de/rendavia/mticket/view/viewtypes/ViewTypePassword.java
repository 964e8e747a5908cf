/*
 * Password variant of the text field: onCreateView builds its own password input component in
 * place of the inherited view, sends its editor actions to this view type and runs the inherited
 * postprocessLayout on it. setInputType then masks the typed characters and wires the keyboard's
 * next button.
 */
package de.rendavia.mticket.view.viewtypes;

import android.text.InputType;
import android.view.LayoutInflater;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderTextInputPassword;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiInputPassword;

public class ViewTypePassword extends ViewTypeText {

    /**
     * The text class combined with the password variation, so the input is masked.
     */
    private static final int INPUT_TYPE_PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    public ViewTypePassword(LayoutFieldManager layoutFieldManager) {
        super(layoutFieldManager);
    }

    @Override
    protected EosUiViewHolder onCreateView(LayoutInflater inflater, BaseLayoutField field) {

        // Built in code with a null attribute set, taking its look from the text input style
        // attribute.
        EosUiInputPassword textViewPassword = new EosUiInputPassword(getContext(), null, R.attr.eosUiTextInputStyle);

        setMargin(textViewPassword);

        EosUiViewHolderTextInputPassword passwordViewHolder = new EosUiViewHolderTextInputPassword(textViewPassword);

        // Editor actions from the keyboard, such as next or done, are delivered to this view type.
        textViewPassword.getEditText().setOnEditorActionListener(this);

        postprocessLayout(passwordViewHolder, field);

        return passwordViewHolder;
    }

    /**
     * Sets the input type for a password field.
     */
    @Override
    protected void setInputType(final EosUiViewHolder viewHolder, BaseLayoutField field) {
        viewHolder.setInputType(INPUT_TYPE_PASSWORD);
        viewHolder.setupKeyboardNextButton(this);
    }

}
