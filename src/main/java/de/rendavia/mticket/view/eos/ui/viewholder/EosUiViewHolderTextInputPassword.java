package de.rendavia.mticket.view.eos.ui.viewholder;

import eos.uptrade.ui_components.EosUiTextInput;

/**
 * The EosUiViewHolderTextInputPassword extends the EosUiViewHolderTextInput for password
 * input fields.
 */
public class EosUiViewHolderTextInputPassword extends EosUiViewHolderTextInput {

    /**
     * Behaves like the plain text input holder; this subclass adds nothing to it.
     */
    public EosUiViewHolderTextInputPassword(EosUiTextInput view) {
        super(view);
    }
}
