/*
 * Shows a display-text field as a headline list item. It uses the same label, additional info and
 * post-processing as the text display, but with an image-style item, headline style 2 and no
 * foreground drawable.
 */
package de.rendavia.mticket.view.viewtypes;

import android.view.LayoutInflater;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItemHeadline;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiListItem;

/**
 * This class is just a alias for the Display text view type, with just some style changes.
 */
public class ViewTypeDisplayHeadline extends ViewTypeDisplayText {

    public ViewTypeDisplayHeadline(LayoutFieldManager layoutFieldManager) {
        super(layoutFieldManager);
        setViewEnabled(true);
    }

    @Override
    protected EosUiViewHolder onCreateView(LayoutInflater inflater, BaseLayoutField model) {
        mRootView = new EosUiListItem(getContext(), null, R.attr.eosUiListItemImageStyle);
        EosUiViewHolderListItemHeadline statelessHolder = new EosUiViewHolderListItemHeadline(mRootView);

        mRootView.setHeadlineStyle(2);
        mRootView.setForeground(null);

        // Label and additional info are set first, so postprocessLayout runs last, on the filled
        // holder.
        setLabel(statelessHolder, model);
        setAdditionalInfo(model);

        postprocessLayout(statelessHolder, model);

        return statelessHolder;
    }
}
