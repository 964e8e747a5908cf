/*
 * Shows a row with the layout label and the layout's HTML text. The text is parsed as legacy HTML
 * when isHtmlEnabled allows it and is shown as plain text otherwise.
 */
package app.product.ui;

import android.text.Html;
import android.view.LayoutInflater;

import app.field.FieldHandle;
import de.rendavia.mticket.model.product.BaseLayoutField;
import eos.uptrade.ui_components.EosUiListItem;
import ui.row.ListItemRow;
import ui.row.RowView;

public final class HtmlTextField extends ProductListItem {

    /**
     * Set inside createView during super construction; having no initializer keeps that
     * assignment.
     */
    private ListItemRow textView;

    public HtmlTextField(FieldHandle context) {
        super(context);
    }

    @Override
    protected final RowView createView(LayoutInflater inflater, BaseLayoutField product) {
        EosUiListItem listItem = new EosUiListItem(getContext3(), null, 2130969256);
        textView = new ListItemRow(listItem);

        textView.setLeftText(product.getLabel());

        String text = product.parseLayout().getHtmlText();

        if (null != text) {
            if (isHtmlEnabled()) {
                textView.setLabel(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textView.setLabel(text);
            }
        }
        textView.setLeftIcon(getContext3().getResources().getDrawable(2131231105));

        return textView;
    }

    @Override
    protected final void updateViewState(RowView view, String message, int code) {
        // A normal update replaces the label with the given message, rendered the same way as in
        // createView.
        if (code == UPDATE_STATE_NORMAL) {
            if (isHtmlEnabled()) {
                textView.setLabel(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textView.setLabel(message);
            }

            textView.setError(null);
        } else if (code == UPDATE_STATE_ERROR) {
            textView.setError(message);
        }

        // The enabled state follows the changeable rule, not the flag that setEnabled2 stores.
        view.getView().setEnabled(isChangeEnabled());
    }

}
