/*
 * Display-text field that shows the model content's value as the value text. It also makes that
 * value, not the configured default, the default used for comparisons.
 */
package de.rendavia.mticket.view.viewtypes;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItem;

/**
 * View type to display customer credits
 */
public class ViewTypeCustomerCredit extends ViewTypeDisplayText {

    private static final String TAG = "ViewTypeCustomerCredit";

    /**
     * Constructor
     *
     * @param fieldManager
     */
    public ViewTypeCustomerCredit(final LayoutFieldManager fieldManager) {
        super(fieldManager);
    }

    @Override
    protected void setDisplayText(EosUiViewHolderListItem viewHolder, BaseLayoutField viewLayout) {
        // If the content value is null, nothing is shown and existsValue keeps its previous state.
        if (viewLayout.getContent().getValue() != null) {
            String value = viewLayout.getContent().getValue();
            LogCat.v(TAG, "Value: " + value);
            viewHolder.setValueText(value);
            existsValue = true;
        }
    }

    /**
     * Returns the value from model and not defaultValue
     */
    @Override
    protected String getDefaultValueFromContent() {
        String defaultValueFromContent;
        // The content value takes precedence; for example a null content value falls back to
        // getDefaultValue().
        if (getModel().getContent().getValue() != null) {
            defaultValueFromContent = getModel().getContent().getValue();
        } else {
            defaultValueFromContent = getDefaultValue();
        }
        return defaultValueFromContent;
    }

}
