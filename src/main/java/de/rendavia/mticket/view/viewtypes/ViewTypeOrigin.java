/*
 * Field with no visible content that only carries a value into requests and across saved instance
 * state. onCreateView wraps an empty FrameLayout in a view holder, and clicks and updates do
 * nothing. putJsonValue sends the value with the request except when building favourites.
 * saveInstanceState writes the value to the Bundle under a class-specific tag, and
 * restoreInstanceState puts it back as the current value.
 */
package de.rendavia.mticket.view.viewtypes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderDumbView;

public class ViewTypeOrigin extends ViewType {

    /**
     * The tag is built from the class name, so it stays apart from the keys other view types write
     * to the same Bundle.
     */
    private static final String TAG_ORIGIN_VALUE = ViewTypeOrigin.class.getName() + ".TAG_ORIGIN_VALUE";

    public ViewTypeOrigin(LayoutFieldManager layoutFieldManager) {
        super(layoutFieldManager);
    }

    @Override
    protected EosUiViewHolder onCreateView(LayoutInflater inflater, BaseLayoutField field) {
        // A bare FrameLayout gives the field a view without any visible content.
        final FrameLayout frameLayout = new FrameLayout(getContext());
        final EosUiViewHolderDumbView dumbViewHolder = new EosUiViewHolderDumbView(frameLayout);
        return dumbViewHolder;
    }

    @Override
    protected void onViewClick(EosUiViewHolder viewHolder) {

    }

    @Override
    protected void updateView(EosUiViewHolder viewHolder, String value, int updateState) {

    }

    @Override
    public void putJsonValue(JsonObject jo, boolean ignoreLocalErrors, boolean forFavourites) {
        // Favourites never include the origin value, so a favourite built from this form leaves it
        // out.
        if (!forFavourites) {
            addPropertyToRequestBlock(jo, getValue());
        }
    }

    @Override
    public void saveInstanceState(Bundle bundle) {
        super.saveInstanceState(bundle);
        // Only a non-null value is written, so a restore later finds null and keeps the current
        // value.
        if (getValue() != null) {
            bundle.putString(getStateTag(ViewTypeOrigin.class, TAG_ORIGIN_VALUE), getValue());
        }
    }

    @Override
    public void restoreInstanceState(Bundle bundle) {
        super.restoreInstanceState(bundle);
        final String originValue = bundle.getString(getStateTag(ViewTypeOrigin.class, TAG_ORIGIN_VALUE));
        // A missing key leaves the value unchanged rather than clearing it.
        if (originValue != null) {
            setCurrentValue(originValue);
        }
    }
}
