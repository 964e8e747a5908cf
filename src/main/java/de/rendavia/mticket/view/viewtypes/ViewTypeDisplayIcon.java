/*
 * Shows a field as a list item with a left icon that is loaded asynchronously from a resource
 * identifier in the model content. onCreateView starts the load with this instance as both sender
 * and listener. onOpen decodes the delivered stream into the icon. onDestroy removes the listeners
 * registered for this sender, so no icon is applied after teardown.
 */
package de.rendavia.mticket.view.viewtypes;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItem;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiListItem;

import java.io.InputStream;

public class ViewTypeDisplayIcon extends ViewTypeDisplayText implements RenteroLibraryInternal.ResourceOpenListener {

    private static final String KEY_ICON_RESOURCE_IDENT = "icon_resource_identifier";

    /**
     * Set in onCreateView before the load starts, because onOpen writes the icon into it.
     */
    EosUiViewHolderListItem mHolder;

    public ViewTypeDisplayIcon(LayoutFieldManager layoutFieldManager) {
        super(layoutFieldManager);
    }

    @Override
    protected EosUiViewHolder onCreateView(LayoutInflater inflater, BaseLayoutField model) {
        String ident = getModel().getContent().getIconResourceIdentifier();

        mRootView = new EosUiListItem(getContext(), null, R.attr.eosUiListItemIconLabelStyle);
        mHolder = new EosUiViewHolderListItem(mRootView);

        if (ident != null) {
            RenteroLibraryInternal.asyncOpenResourceByKey(getContext(), this, ident, this);
        } else {
            mHolder.setIconLeftDrawable(null); // reset the icon view
        }

        postprocessLayout(mHolder, model);

        return mHolder;
    }

    @Override
    public void onDestroy() {
        RenteroLibraryInternal.removeResourceListenersFromSender(this);
        super.onDestroy();
    }

    @Override
    public void onOpen(String sourceKey, InputStream inputStream) {

        if (inputStream != null) {
            // A null stream is ignored. If decoding fails, createFromStream returns null and the
            // icon is cleared.
            final Drawable icon = Drawable.createFromStream(inputStream, "");
            mHolder.setIconLeftDrawable(icon);
        }
    }

}
