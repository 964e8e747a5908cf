package de.rendavia.mticket.view.viewtypes;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.rendavia.mticket.buyticket.product.GetProductByIdentifierCallback;
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl;
import de.rendavia.mticket.model.price.Correction;
import de.rendavia.mticket.model.price.ValidationError;
import de.rendavia.mticket.model.product.BaseLayoutBlock;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.view.FieldEvent;
import de.rendavia.mticket.view.FieldEventListener;
import de.rendavia.mticket.view.FieldHandler;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.ProductFieldHandler;
import de.rendavia.mticket.view.UnhandledError;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderMultipleSubProduct;
import de.rentero.mobile.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Even more complex than ViewTypeSubProduct, this ViewType handles an arbitrary amount of subproducts. <br/>
 * The raw value is the JsonObject, encoded as one String: <br/><br/>
 * {"identifier":{"product":6634,"branding":3,"team":3},"16441":"1234","32262":"Troll","276704":"380.00"}
 */
public class ViewTypeMultipleSubProduct extends ViewType implements IViewTypeSubProduct, FieldEventListener {

    /**
     * Members key of the encoded ProductIdentifier for this SubProduct
     */
    private static final String KEY_PRODUCT_IDENTIFIER = "identifier";

    private ProductIdentifier mProductIdentifier;
    private ProductFieldHandler mSubFieldHandler;
    /**
     * We could use a single views here, but at least we have a reference
     * for access to the subfield type classes, that have to update the views.
     */
    private ArrayList<LayoutFieldManager> mFieldViews;
    private String mRawValue;

    public ViewTypeMultipleSubProduct(LayoutFieldManager layoutFieldManager) {
        super(layoutFieldManager);
    }

    @Override
    protected EosUiViewHolder onCreateView(LayoutInflater inflater, final BaseLayoutField field) {
        // Without a sub-product identifier no view is built; returning null here leaves this field
        // without a view holder.
        if (getSubProductIdentifier() == null) {
            return null;
        }

        /** Container for the subfields */
        final LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.eos_ms_rentero_layoutfield_subproduct_multiple, getLayoutFieldManager().getParentView(), false);

        /** Build UI from Product and Handler */
        mFieldViews = new ArrayList<>();

        /** Get the subproduct from repository and build FieldHandler and Field Views from this */
        ProductRepositoryWrapperImpl productRepositoryWrapper = new ProductRepositoryWrapperImpl(getContext());
        // The product arrives through a callback, so the sub-fields and the handler may not exist
        // yet when the view holder below is returned. Until then mSubFieldHandler stays null, and
        // every method that reads it without a check will throw.
        productRepositoryWrapper.getProductByIdentifier(mProductIdentifier, (GetProductByIdentifierCallback) product -> {
            if (product != null) {
                for (BaseLayoutBlock block : product.toPresentableProduct().getLayoutBlocks()) {
                    for (BaseLayoutField layoutField : block.getFields()) {
                        // Each sub-field gets its own manager, which renders into the shared
                        // container but belongs to this field's block. Only fields that produce a
                        // view are kept.
                        LayoutFieldManager layoutFieldManager = new LayoutFieldManager(getContext(), getFragment(), layoutField, getLayoutFieldManager().getBlock(), linearLayout);
                        if (layoutFieldManager.hasView()) {
                            mFieldViews.add(layoutFieldManager);
                        }
                    }
                }
                // The sub-handler reports value changes to the listener of the enclosing field
                // manager, so edits inside the sub-product reach the outer form.
                mSubFieldHandler = new ProductFieldHandler(getContext(), mFieldViews, product.toPresentableProduct(), getLayoutFieldManager().getOnFieldValueChangedListener());
                mSubFieldHandler.setIsSubFieldHandler(true);

                // Events from the sub-fields come back through onFieldEvent, which passes only
                // scope 0 events on to the container.
                mSubFieldHandler.addEventListener(ViewTypeMultipleSubProduct.this);

                // Values set before the product arrived are kept only in mRawValue.
                if (mRawValue != null && !mRawValue.equals("{}")) {
                    mSubFieldHandler.fillFields(new JsonParser().parse(mRawValue).getAsJsonObject());
                }
            }
        });

        return new EosUiViewHolderMultipleSubProduct(linearLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSubFieldHandler != null) {
            mSubFieldHandler.onResume();
        }
    }

    @Override
    public void onPause() {
        // The sub-handler is paused before this field and destroyed before it, which reverses the
        // order used in onResume.
        if (mSubFieldHandler != null) {
            mSubFieldHandler.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mSubFieldHandler != null) {
            mSubFieldHandler.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void fillSummary(Map<String, String> summary, boolean forFavourites) {
        // Values are merged into the caller's map only when the result has values, and nothing is
        // added while the sub-product has not loaded.
        if (mSubFieldHandler == null) {
            return;
        }
        mSubFieldHandler.buildSummaryResult(forFavourites, summaryResult -> {
            if(summaryResult.getValues() != null) {
                summary.putAll(summaryResult.getValues());
            }
        });
    }

    @Override
    public void putJsonValue(JsonObject jo, boolean ignoreLocalErrors, boolean forFavourites) {
        if (this.mSubFieldHandler != null) {
            // Sub-field values are collected in their own object and added to the request block as
            // one nested element.
            JsonObject jsonObject = new JsonObject();

            mSubFieldHandler.putFieldValues(jsonObject, ignoreLocalErrors, forFavourites);

            addJsonElementToRequestBlock(jo, jsonObject);
        }
    }

    @Override
    public boolean hasLocalErrors(boolean showLocalError, List<UnhandledError> unhandledErrorList) {
        // The caller's unhandled error list is not used; only the sub-handler's own check counts.
        return mSubFieldHandler != null && mSubFieldHandler.hasLocalErrors(showLocalError);
    }

    @Override
    public UnhandledError setError(ValidationError validationError) {
        if (mSubFieldHandler != null) {
            mSubFieldHandler.addError(validationError);
        }
        // The error is always handed to the sub-handler, so nothing is reported back as unhandled.
        return null;
    }

    @Override
    public void resetError() {

    }

    /**
     * This setValue implementation works on the whole json blob encoded as String.
     * Example: {"identifier":{"product":6634,"branding":3,"team":3},"16441":"1234","32262":"Troll","276704":"380.00"}
     */
    @Override
    public void setValue(final String value) {
        // The raw string is kept even when it is "{}" or the sub-handler does not exist yet, so
        // getValue returns exactly what was set.
        mRawValue = value;
        // "{}" means there are no values and is not parsed. Any other value must be a JSON object,
        // or parsing throws.
        if (value.equals("{}")) {
            return;
        }
        JsonObject productObject = new JsonParser().parse(value).getAsJsonObject();
        // If the sub-product has not loaded yet, the parsed values are dropped here; mRawValue
        // keeps them and the product callback fills them in.
        if (mSubFieldHandler != null) {
            mSubFieldHandler.fillFields(productObject);
        }
    }

    @Override
    public String getValue() {
        return mRawValue;
    }

    @Override
    public void setViewEnabled(boolean enabled) {
        if (mFieldViews != null) {
            for (LayoutFieldManager layoutField : mFieldViews) {
                layoutField.getViewType().setViewEnabled(enabled);

            }
        }
        super.setViewEnabled(enabled);
    }

    @Override
    protected void updateView(EosUiViewHolder viewHolder, String value, int updateState) {
        if (mFieldViews != null) {
            for (LayoutFieldManager layoutField : mFieldViews) {
                // Every sub-field's view type gets this field's view holder and value, not its
                // own.
                layoutField.getViewType().updateView(viewHolder, value, updateState);
            }
        }
    }

    @Override
    protected void onViewClick(final EosUiViewHolder viewHolder) {
    }

    @Override
    public void handleCorrection(Correction correction) {
        final List<Correction> correctionList = new ArrayList<>();
        correctionList.add(correction);
        if (mSubFieldHandler != null) {
            mSubFieldHandler.handleCorrections(correctionList);
        }
    }

    @Override
    public void onFieldEvent(FieldEvent event) {
        // only events of scope 0 are passed on to the container
        if (event.getScope() == 0 && getContainerFieldHandler() != null) {
            getContainerFieldHandler().notifyEvent(event);
        }
    }

    public void setOnFieldValueChangedListener(LayoutFieldManager.OnFieldValueChangedListener listener) {
        mSubFieldHandler.setOnFieldValueChangedListener(listener);
    }

    public ProductIdentifier getSubProductIdentifier() {
        // The identifier is resolved once from the model content and cached;
        // getChosenProductIdentifier returns null until this has run.
        if (mProductIdentifier == null) {
            mProductIdentifier = ProductIdentifier.fromDto(getModel().getContent().getIdentifier());
        }
        return mProductIdentifier;
    }

    @Override
    public ProductIdentifier getChosenProductIdentifier() {
        return mProductIdentifier;
    }

    @Override
    public FieldHandler getSubFieldHandler() {
        return mSubFieldHandler;
    }
}
