/*
 * Embeds a whole product form inside one row. createView resolves the product identifier, inflates
 * a container and requests the product with a callback. That callback creates a handle for each
 * visible layout field and builds a ProductFieldHandler over them. The handler then drives
 * validation, lifecycle, value filling and JSON output. Until the callback runs, the presenter is
 * null and null-checked methods do nothing. Events from nested fields are forwarded to this
 * field's own listener.
 */
package app.product.ui;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.field.FieldEvent;
import app.field.FieldEventListener;
import app.field.FieldHandle;
import app.field.FieldHandler;
import app.field.ProductFieldHandler;
import app.field.ValidationHandle;
import app.json.JsonParser;
import app.validation.model.AbstractValidationError;
import app.validation.model.ValidationError;
import com.google.gson.JsonObject;
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.model.product.ProductLayoutBlock;
import de.rendavia.mticket.model.product.ProductIdentifier;
import product.dto.ProductIdentifierDto;
import ui.row.LayoutRow;
import ui.row.RowView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ProductFragment extends BaseField implements PresenterOwner, FieldEventListener {
    private ProductIdentifier product;
    /**
     * Handles of the visible nested fields: created in createView, filled by the load callback,
     * and used to pass enabled state and view state down to them.
     */
    private ArrayList<FieldHandle> items;
    private app.field.ProductFieldHandler presenter;
    private String json;

    public ProductFragment(FieldHandle block) {
        super(block);
    }

    @Override
    public final String getValue() {
        return json;
    }

    @Override
    public final void handleResult(AbstractValidationError result) {
        ArrayList<AbstractValidationError> errors = new ArrayList<AbstractValidationError>();
        errors.add(result);
        presenter.applyCorrections(errors);
    }

    @Override
    public final boolean validateAndCollect(ArrayList validationHandles, boolean shouldShowDialog) {
        // With no presenter there is nothing to check, so the field counts as valid; otherwise the
        // result of committing the nested fields decides. The passed handle list is not touched.
        return presenter == null || presenter.commitChanges();
    }

    @Override
    protected final RowView createView(LayoutInflater inflater, BaseLayoutField field) {
        // The identifier is resolved once from the layout and cached, so a later createView reuses
        // it.
        if (product == null) {
            ProductIdentifierDto productIdentifierDto =
                    getProduct().parseLayout().getProductIdentifier();
            product = ProductIdentifier.CREATOR.fromIdentifier(productIdentifierDto);
        }
        if (product != null) {
            LinearLayout productLayout =
                    (LinearLayout) inflater.inflate(R.layout.rowsv2_product, getBlock().getContainer(), false);
            items = new ArrayList<FieldHandle>();

            final ProductFragment productFragment = this;
            // Items and the presenter are only set up when a product is returned; a null result
            // leaves the container empty and the presenter null.
            new ProductRepositoryWrapperImpl(getContext3()).getProductByIdentifier(product, loadedProduct -> {
                if (loadedProduct != null) {
                    for (ProductLayoutBlock productLayoutBlock : loadedProduct.getLayoutBlocks()) {
                        for (BaseLayoutField f : productLayoutBlock.getFields()) {
                            FieldHandle ph = new FieldHandle(getContext3(),
                                    getHost(),
                                    f,
                                    getBlock().getScreen(),
                                    productLayout);
                            // Hidden fields get a handle but are not kept, so the presenter never
                            // sees them.
                            if (ph.isVisible()) {
                                items.add(ph);
                            }
                        }
                    }
                    ProductFieldHandler productPresenter = new ProductFieldHandler(getContext3(),
                            items,
                            loadedProduct,
                            getBlock().getConfig());
                    presenter = productPresenter;
                    // The presenter is marked complete and this field registers for its events
                    // only after all items are in place.
                    presenter.markComplete();
                    presenter.addListener(productFragment);
                }
            });

            return new LayoutRow(productLayout);
        }
        return null;
    }

    @Override
    protected final void handleClick(RowView view) {
    }

    @Override
    public final void onStart2() {
        if (presenter != null) {
            presenter.finishEditing();
        }
    }

    @Override
    public final void pause() {
        // The presenter stops before the base pause and starts after the base resume, so nested
        // fields run only while this field is active.
        if (presenter != null) {
            presenter.stop();
        }
        super.pause();
    }

    @Override
    public final void resume() {
        super.resume();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public final void onFieldEvent(FieldEvent event) {
        if (getListener() != null) {
            getListener().handleFieldEvent(event);
        }
    }

    @Override
    public final void writeToJson(JsonObject json, boolean forApi, boolean excludePrivate) {
        if (presenter != null) {
            JsonObject objectNode = new JsonObject();
            // Nested values are gathered into their own object, which is then passed to putValue
            // as one nested JSON value.
            presenter.applyChanges(objectNode, forApi, excludePrivate);
            putValue(json, objectNode);
        }
    }

    @Override
    public final void clearValue() {
    }

    @Override
    public final FieldHandler getPresenter() {
        return presenter;
    }

    @Override
    public final void collectValues(LinkedHashMap values) {
        if (presenter != null) {
            presenter.visitValues(new com.google.firebase.crashlytics.internal.concurrency.c_2(values));
        }
    }

    @Override
    public final ValidationHandle applyResult(ValidationError result) {
        presenter.addResult(result);
        // Errors go to the presenter for the nested fields; no handle is returned for this field
        // itself.
        return null;
    }

    @Override
    public final void setValueFromInput(String inputValue) {
        json = inputValue;
        // An empty object string skips parsing but is still stored as the value; any other input
        // must parse as a JSON object.
        if (!inputValue.equals("{}")) {
            JsonObject objectNode = JsonParser.parse(inputValue).getAsJsonObject();
            if (presenter != null) {
                presenter.fillFields(objectNode);
            }
        }
    }

    @Override
    public final void setEnabled2(boolean enabled) {
        // Enabled state is pushed to every nested field before this field's own state changes.
        if (items != null) {
            for (FieldHandle item : items) {
                BaseField itemField = item.getField();
                itemField.setEnabled2(enabled);
            }
        }
        super.setEnabled2(enabled);
    }

    @Override
    protected final void updateViewState(RowView view, String value, int currentState) {
        if (items != null) {
            for (FieldHandle item : items) {
                BaseField itemField = item.getField();
                itemField.updateViewState(view, value, currentState);
            }
        }
    }

}
