/*
 * Adds a tappable list item, headed by the field label, that asks the hosting fragment to start
 * its contact picker. The field holds no value of its own, so putJsonValue writes nothing into the
 * JSON object, and a tap does nothing except start the picker through getFragment.
 */
package de.rendavia.mticket.view.viewtypes;

import android.view.LayoutInflater;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItem;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiListItem;

public class ViewTypeFillWithContactData extends ViewType {

    private static final String TAG = ViewTypeFillWithContactData.class.getSimpleName();

    public ViewTypeFillWithContactData(LayoutFieldManager fieldManager) {
        super(fieldManager);
    }

    @Override
    protected EosUiViewHolderListItem onCreateView(LayoutInflater inflater, BaseLayoutField model) {
        // The icon-label list item style is used, and only the headline is set here, with no value
        // text.
        EosUiListItem view = new EosUiListItem(this.getContext(), null, R.attr.eosUiListItemIconLabelStyle);
        EosUiViewHolderListItem viewHolderListItem = new EosUiViewHolderListItem(view);
        viewHolderListItem.setHeadlineText(model.getLabel());
        return viewHolderListItem;
    }

    @Override
    protected void onViewClick(EosUiViewHolder holder) {
        getFragment().startContactPicker();
    }

    @Override
    public void putJsonValue(JsonObject rootObject, boolean ignoreLocalErrors, boolean saveFavourites) {
        // Field does not provide a value
    }

}
