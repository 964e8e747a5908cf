package de.rendavia.mticket.view;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.product.PresentableProduct;
import de.rendavia.mticket.model.product.ProductIdentifier;

import java.util.Collection;
import java.util.List;

/**
 * Field handler of a product's form: besides the field values it writes the product identifier
 * and the ticket matching name, so the payload reads as a cart product.
 */
public class ProductFieldHandler extends FieldHandler {

    /**
     * The product last set by setProduct; its identifier and matching name go into every payload.
     */
    private PresentableProduct mProduct;

    /**
     * Handler over the fields of the given layout blocks (a product screen).
     */
    public ProductFieldHandler(final FragmentActivity activity, final List<LayoutBlockView> layoutBlocks,
                               final PresentableProduct product, final LayoutFieldManager.OnFieldValueChangedListener listener) {
        // The base handler gets either the blocks or the single field managers; the other argument
        // is null.
        super(activity, layoutBlocks, null);
        mProduct = product;
        init(listener);
    }

    /**
     * Handler over single field managers (the fields of a sub product inside another form).
     */
    public ProductFieldHandler(final Context context, final List<LayoutFieldManager> layoutFields,
                               final PresentableProduct product, final LayoutFieldManager.OnFieldValueChangedListener listener) {
        super(context, null, layoutFields);
        mProduct = product;
        init(listener);
    }

    /**
     * Handler over single field managers whose value changes go to every listener of the enclosing
     * field.
     */
    public ProductFieldHandler(final Context context, final List<LayoutFieldManager> layoutFields,
                               final PresentableProduct product, final Collection<LayoutFieldManager.OnFieldValueChangedListener> listeners) {
        super(context, null, layoutFields);
        mProduct = product;
        for (LayoutFieldManager.OnFieldValueChangedListener listener : listeners) {
            // Listeners are attached here before init, so init gets null and attaches none twice.
            setOnFieldValueChangedListener(listener);
        }
        // Still needed for initLayoutFieldViews, even with no single listener.
        init(null);
    }

    private void init(final LayoutFieldManager.OnFieldValueChangedListener listener) {
        if (listener != null) {
            setOnFieldValueChangedListener(listener);
        }
        // After the listener is attached, so value changes made while initialising reach it.
        initLayoutFieldViews();
    }

    @Override
    public void putFieldValues(final JsonObject payload, final boolean force, boolean isFavourite) {
        // The field values are written first, so "identifier" and "ticket_matching_name" replace
        // any same-named members the fields wrote.
        super.putFieldValues(payload, force, isFavourite);
        // A null identifier becomes JSON null, as does a null matching name.
        payload.add("identifier", GsonUtils.getGson().toJsonTree(mProduct.getProductIdentifier()));
        payload.addProperty("ticket_matching_name", mProduct.getTicketMatchingName());
    }

    @Override
    public void setProduct(final BaseProduct product) {
        // The handler keeps only the converted PresentableProduct, and a null product throws here.
        mProduct = product.toPresentableProduct();
    }

    @Override
    public ProductIdentifier getProductIdentifier() {
        return mProduct.getProductIdentifier();
    }

    @Override
    public boolean hasProduct() {
        // Every constructor takes a product, so this always answers true.
        return true;
    }
}
