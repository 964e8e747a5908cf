/*
 * Extends the text input field so that when input focus leaves, all whitespace is stripped from
 * the entered IBAN and the cleaned value is written back to both the view and the field.
 */
package de.rendavia.mticket.view.viewtypes;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;

/**
 * Viewfield for IBAN
 * <p>
 * Whitespace is removed from the input when the field loses focus
 */
public class ViewTypeIban extends ViewTypeText {

    private static final String TAG = ViewTypeIban.class.getSimpleName();

    public ViewTypeIban(LayoutFieldManager fieldManager) {
        super(fieldManager);
    }

    @Override
    protected void postprocessLayout(final EosUiViewHolder holder, BaseLayoutField model) {
        setLabel(holder, model);
        setInputType(holder, model);

        holder.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String input = holder.getValue().toString();
                input = input.replaceAll("\\s", "");
                // The value is written back only when it changed, which avoids a redundant update;
                // for example, "DE12 3456" becomes "DE123456" and is stored, while input that is
                // already clean is left alone.
                if (!input.equals(getValue())) {
                    holder.setValueText(input);
                    setValue(input, false);
                }
            }
        });
    }
}
