package de.rendavia.mticket.view.viewtypes;

import android.view.LayoutInflater;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.price.ValidationError;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.UnhandledError;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;

/**
 * Empty ViewType. Not added to the layout block view; getValue always returns an empty String
 * and putJsonValue adds nothing.
 */
public class ViewTypeNothing extends ViewType {

    /**
     * This field is never shown: it has no view, and all value, request and update calls do
     * nothing.
     */
    public ViewTypeNothing(LayoutFieldManager layoutFieldManager) {
        super(layoutFieldManager);
    }

    @Override
    protected EosUiViewHolder onCreateView(LayoutInflater inflater, BaseLayoutField field) {
        return null;
    }

    @Override
    protected void onViewClick(EosUiViewHolder viewHolder) {
    }

    @Override
    protected void updateView(EosUiViewHolder viewHolder, String value, int updateState) {
        // never update
    }

    @Override
    public boolean shouldBeAddedToLayoutBlockView() {
        return false;
    }

    @Override
    public void setValue(String value) {
        // values are ignored here.
    }

    @Override
    public void forceSetValue(String value) {
    }

    @Override
    public String getValue() {
        return "";
    }

    @Override
    public void putJsonValue(JsonObject jo, boolean ignoreLocalErrors, boolean forFavourites) {
        // nothing is added to the request.
    }

    @Override
    public UnhandledError setError(ValidationError error) {
        // Because this type has no view to show errors, every validation error goes back to the
        // caller as unhandled.
        return new UnhandledError(this, error);
    }
}
