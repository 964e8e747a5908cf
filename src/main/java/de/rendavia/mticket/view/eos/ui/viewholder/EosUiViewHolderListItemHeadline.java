/*
 * List item holder whose setValueTextWithMaxLines writes the item's description and ignores the
 * line limit, while plain setValueText still sets the subtitle.
 */
package de.rendavia.mticket.view.eos.ui.viewholder;

import eos.uptrade.ui_components.EosUiListItem;

public class EosUiViewHolderListItemHeadline extends EosUiViewHolderListItem {
    public EosUiViewHolderListItemHeadline(EosUiListItem view) {
        super(view);
    }

    @Override
    public void setValueTextWithMaxLines(CharSequence valueText, int valueLines) {
        mView.setDescription(valueText);
    }

}
