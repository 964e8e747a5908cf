/*
 * Shows a read-only list item with the credits icon, the field label as headline and the content
 * text as label text. The label is rendered as HTML when isHTML() is set. Value updates replace
 * the label text and clear the error, error updates show their text, and every update re-applies
 * the enabled state from isChangable().
 */
package de.rendavia.mticket.view.viewtypes;

import android.view.LayoutInflater;

import androidx.core.text.HtmlCompat;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItem;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiListItem;

public class ViewTypeCreditAmount extends ViewTypeDisplayText {

    private static final String TAG = "ViewTypeCreditAmount";

    private EosUiViewHolderListItem mViewHolder;

    /**
     * Constructor
     */
    public ViewTypeCreditAmount(final LayoutFieldManager fieldManager) {
        super(fieldManager);
    }

    /**
     * Init LabelView
     */
    @Override
    protected EosUiViewHolder onCreateView(LayoutInflater layoutInflater, BaseLayoutField viewLayout) {
        EosUiListItem listItem = new EosUiListItem(getContext(), null, R.attr.eosUiListItemIconLabelStyle);
        mViewHolder = new EosUiViewHolderListItem(listItem);
        mViewHolder.setHeadlineText(viewLayout.getLabel());

        String creditAmountText = viewLayout.getContent().getText();
        // When the content has no text, the label text stays unset until a value update arrives.
        if (creditAmountText != null) {
            setCreditLabelText(creditAmountText);
        }

        mViewHolder.setIconLeftDrawable(getContext().getResources().getDrawable(R.drawable.eos_ui_ic_credits));
        return mViewHolder;
    }

    /**
     * Value update handler.
     */
    @Override
    protected void updateView(final EosUiViewHolder viewHolder, final String value, final int changedValueType) {
        // Type 1 is a new value, so any earlier error is cleared; type 2 shows its value as the
        // error.
        if (changedValueType == 1) {
            setCreditLabelText(value);
            mViewHolder.setErrorText(null);
        } else if (changedValueType == 2) {
            mViewHolder.setErrorText(value);
        }

        // Runs for every update type, so the enabled state always follows isChangable().
        viewHolder.getView().setEnabled(isChangable());
    }

    /**
     * Set label text
     */
    private void setCreditLabelText(String displayValue) {
        if (isHTML()) {
            // Legacy mode parses the HTML markup into styled text before it is shown.
            mViewHolder.setLabelText(HtmlCompat.fromHtml(displayValue, HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            mViewHolder.setLabelText(displayValue);
        }
    }

}
