/*
 * Multi-select location field. A tap opens a LocationPickerDialog, and its result arrives in
 * onLocationsLoaded as a JSON array string. setValueFromInput parses that string into
 * selectedItems, the list that drives validation, display and JSON output. The counts, filter,
 * sort mode and page limit come from the product layout, and again from the zones field when the
 * product changes. Visibility needs maxCount above zero, and LimitedChoiceRule passes once
 * maxCount items are chosen. At most one error dialog is open: the dialog field is set when it is
 * shown and cleared by DismissListener.
 */
package app.product.ui;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.dialog.CustomErrorDialog;
import app.field.FieldHandle;
import app.validation.Validator;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.model.product.BaseProduct;

import eos.uptrade.ui_components.EosUiListItem;

import java.util.ArrayList;
import java.util.List;

import json.JsonHelper;

import ui.row.ListItemRow;
import ui.row.RowView;

import util.StringUtils;

import locationpicker.LoadResult;
import locationpicker.LocationPickerDialog;
import locationpicker.ResultListener;

import visibility.SelectionCondition;

import de.rendavia.mobileservice.core.model.ContentDto;

public final class LocationListItem extends BaseField implements ResultListener<List<String>>, FieldHandle.ProductChangeListener {
    /**
     * The last product handled by onProductChanged, used to skip work when the product details are
     * unchanged.
     */
    private BaseProduct lastProduct;
    private final ArrayList<String> selectedItems;
    /**
     * The open error dialog, or null, which stops a second one from being stacked on top.
     */
    private AlertDialog dialog;
    private String filter;
    private int minCount;
    private int maxCount;
    private int sortMode;
    /**
     * Defaults to 100 unless the layout's max length overrides it.
     */
    private int pageLimit;

    public LocationListItem(FieldHandle block) {
        super(block, "location");
        this.selectedItems = new ArrayList<>();
        this.dialog = null;
        this.minCount = 0;
        this.maxCount = 0;
        this.filter = "";
        this.sortMode = 0;
        this.pageLimit = 100;
        applyLocation(getProduct().parseLayout());
        getValidators().add(new LimitedChoiceRule(this, getContext3().getString(2132017930)));
    }

    @Override
    public final SelectionCondition createVisibilityRule() {
        return new MinCountCondition(this);
    }

    @Override
    public final boolean isVisibilityMet() {
        return super.isVisibilityMet() && this.maxCount > 0;
    }

    @Override
    protected final RowView createView(LayoutInflater inflater, BaseLayoutField field) {
        final EosUiListItem row = new EosUiListItem(getContext3(), null, 2130969255);

        final ListItemRow itemRow = new ListItemRow(row);
        itemRow.setRightText(field.getLabel());
        itemRow.setLeftText(getContext3().getResources().getString(2132017319));
        itemRow.setLeftIconRes(2131231148);
        return itemRow;
    }
    @Override
    public final void handleClick(RowView itemRow) {
        // Any stored value is cleared before the picker opens, and the current selectedItems are
        // handed to it.
        clearValue();
        new LocationPickerDialog(
                getContext3(),
                this,
                getProduct().getLabel(),
                filter,
                maxCount,
                minCount,
                sortMode,
                pageLimit,
                selectedItems
        ).show();
    }

    /**
     * A null getter leaves the current value, so the constructor defaults survive. A null location
     * changes nothing and skips updateVisibility.
     */
    private void applyLocation(ContentDto location) {
        if (location == null) {
            return;
        }

        if (location.getNumber() != null) {
            this.minCount = location.getNumber();
        }
        if (location.getNumberRequired() != null) {
            this.maxCount = location.getNumberRequired();
        }
        if (location.getContentType() != null) {
            this.filter = location.getContentType();
        }
        if (location.getMinLength() != null) {
            this.sortMode = location.getMinLength();
        }
        if (location.getMaxLength() != null) {
            this.pageLimit = location.getMaxLength();
        }

        updateVisibility();
    }

    private final class MinCountCondition extends SelectionCondition {
        public MinCountCondition(LocationListItem itemValue) {
            super(itemValue);
        }

        @Override
        public final boolean hasMinCount() {
            return minCount > 0;
        }
    }

    @Override
    public final void onProductChanged(BaseProduct newProduct) {
        // The value is cleared even when the product turns out to be unchanged.
        clearValue();
        if (this.lastProduct != null && this.lastProduct.getProductDetails().equals(newProduct.getProductDetails())) {
            return;
        }
        // From here on product has changed indeed

        ContentDto contentDto = null;
        String title = null;

        // The zones field is read twice: once to reload the counts and filter, and once for the
        // title. The title prefers a non-empty layout label and falls back to the field label;
        // with no zones field it is null.
        BaseLayoutField f = newProduct.getZonesField();
        applyLocation(f != null ? f.parseLayout() : null);

        BaseLayoutField zonesField = newProduct.getZonesField();
        if (zonesField != null) {
            contentDto = zonesField.parseLayout();
        }

        if (contentDto != null && contentDto.getLabel() != null && contentDto.getLabel().length() > 0) {
            title = contentDto.getLabel();
        } else if (zonesField != null) {
            title = zonesField.getLabel();
        }

        getFieldView().setRightText(title);

        // Trace: with minCount 0, maxCount 2 and one item chosen, 1 < 2 holds. The selection is
        // then reset through setValueFromInput with an empty string, which also empties
        // selectedItems.
        if (selectedItems.size() < maxCount || selectedItems.size() > minCount) {
            setValueFromInput("");
        }

        this.lastProduct = newProduct;
    }

    @Override
    public final void writeToJson(JsonObject rootNode, boolean includeAll, boolean detailedData) {
        JsonArray array = new JsonArray();

        // Each entry is trimmed. With no selection, the key is left out entirely.
        for (String zone : selectedItems) {
            array.add(zone.trim());
        }

        if (!array.isEmpty()) {
            putValue(rootNode, array);
        }
    }

    @Override
    public final void onLocationsLoaded(final LoadResult<List<String>> result) {
        // Only successful loads are handled; other results are ignored.
        if (result instanceof LoadResult.LoadSuccess) {
            List<String> data = ((LoadResult.LoadSuccess<List<String>>) result).getData();

            JsonArray array = new JsonArray();
            for(String zone: data){
                array.add(zone.trim());
            }

            // The list goes through setValueFromInput as a JSON array string, so it takes the same
            // parsing path as typed input.
            this.setValueFromInput(array.toString());

            // The dialog appears only when fewer than minCount items are chosen, no error dialog
            // is open and the backend is online. With minCount 3 and one item chosen, the message
            // gets "2".
            if (this.selectedItems.size() < this.minCount &&  this.dialog == null && !BackendRegistry.requireActiveBackend().isOffline()) {

                final String incidentText = this.getContext3().getString(
                        2132017453,
                        String.valueOf(this.minCount - this.selectedItems.size())
                );

                final AlertDialog.Builder builder = CustomErrorDialog.createMessageDialog(this.getContext3(), incidentText);
                builder.setTitle(2132017454);
                builder.setOnDismissListener(new DismissListener(this));
                this.dialog = builder.show();
            }


        }
    }
    @Override
    public final void setValueFromInput(final String input) {
        // The list is rebuilt from scratch on each call. A JSON array adds each element, a JSON
        // primitive adds one entry, and other JSON adds nothing. On JsonSyntaxException the input
        // is split at commas, trimmed and stripped of blank parts, so "A, ,B" gives A and B.
        this.selectedItems.clear();
        if (input != null && !input.isEmpty()) {
            try {
                JsonElement node = JsonHelper.parse(input);
                if (node instanceof JsonArray) {
                    for (final JsonElement element : node.getAsJsonArray()) {
                        this.selectedItems.add(element.getAsString());
                    }
                } else if (node instanceof JsonPrimitive) {
                    this.selectedItems.add(node.getAsString());
                }
            } catch (JsonSyntaxException jE) {
                for (final String s : input.split(",")) {
                    if (StringUtils.hasText(s)) {
                        this.selectedItems.add(s.trim());
                    }
                }
            }
        }

        // The stored value joins the list with ", ", so A and B become "A, B". An empty list
        // stores an empty string.
        this.updateValue(String.join(", ", this.selectedItems), true);
    }

    @Override
    protected final void updateViewState(final RowView itemRow, final String newValue, final int type) {
        // Empty type 1 values show the same string resource that createView puts on the left side.
        if (type == 1 && (newValue == null || newValue.isEmpty())) {
            super.updateViewState(itemRow, getContext3().getString(2132017319), type);
        } else {
            super.updateViewState(itemRow, newValue, type);
        }
    }

    private final class LimitedChoiceRule extends Validator {
        public LimitedChoiceRule(LocationListItem block, String fieldName) {
            super(block, fieldName);
        }

        @Override
        public final boolean check(BaseField item, boolean isSpecificValue) {
            final LocationListItem item_ = LocationListItem.this;
            // Passes when the row is hidden, when maxCount is 0, or when the count has reached
            // maxCount. With maxCount 2, one choice fails and two or more pass.
            return item_.getFieldView().getView().getVisibility() == View.GONE
                    || getMaxCount(item_) == 0
                    || getSelectedItems(item_).size() >= getMaxCount(item_);
        }
    }

    /**
     * Called by DismissListener, so the next load that falls short can show a new dialog.
     */
    public static void clearDialog(final LocationListItem item) {
        item.dialog = null;
    }
    /**
     * Returns the live list, not a copy.
     */
    static List getSelectedItems(final LocationListItem item) {
        return item.selectedItems;
    }

    static int getMinCount(final LocationListItem item) {
        return item.minCount;
    }

    static int getMaxCount(final LocationListItem item) {
        return item.maxCount;
    }

}
