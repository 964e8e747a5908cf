/*
 * Manages a form field where the user picks one or more zones. The zone limits come from layout
 * content: from the field's own model when it is built, and from a subproduct's zones field when
 * onRefreshZoneFieldCount runs. A click opens a zone choice dialog that gets the current limits
 * and selection, and a positive result goes back through setValue. setValue parses the value into
 * selectedZones and stores a comma-joined display string. The selection is sent as a JSON array,
 * checked against the required count, and shown on demand only while the maximum zone count is
 * above zero.
 */
package de.rendavia.mticket.view.viewtypes;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import de.rendavia.mobileservice.core.model.ContentDto;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.helper.StringUtils;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItem;
import de.rendavia.mticket.view.validator.Validator;
import de.rendavia.mticket.view.viewtypes.choice.dialog.DialogCallback;
import de.rendavia.mticket.view.viewtypes.choice.dialog.DialogResult;
import de.rendavia.mticket.view.viewtypes.choice.dialog.ViewTypeChoiceZoneDialog;
import de.rendavia.mticket.view.viewtypes.content.VisibleIf;
import de.rendavia.ticketkauf.helper.ReflectionHelper;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiListItem;

import java.util.ArrayList;
import java.util.List;

public class ViewTypeZone extends ViewType implements DialogCallback<List<String>>, LayoutFieldManager.OnRefreshZoneFieldCountListener {

    private static final String TAG = "ViewTypeZone";

    /**
     * Maximum number of selectable zones. At its default of zero, VisibleIfZone reports the field
     * as hidden.
     */
    private int zone_number = 0;
    /**
     * Minimum number of zones the validator demands. Zero turns that check off and also makes
     * isVisibleConfigured return false.
     */
    private int zone_number_required = 0;
    /**
     * Passed unchanged to the choice dialog, like the two length bounds below. All three keep
     * their defaults when the content leaves them null.
     */
    private String zone_content_type = "";
    private int zone_min_length = 0;
    private int zone_max_length = 100;
    /**
     * Current selection, rebuilt by every setValue call and read by the dialog setup, the
     * validator and the JSON output. Being final, the list object is never replaced; only its
     * contents change.
     */
    private final List<String> selectedZones = new ArrayList<String>();

    /**
     * Error dialog about missing zones. It is non-null while that dialog is showing, which stops
     * onDialogFinished from opening a second one; the dismiss listener sets it back to null.
     */
    private AlertDialog mCustomDialog = null;

    /**
     * Subproduct last applied by onRefreshZoneFieldCount. A later call with the same product
     * identifier is skipped.
     */
    private BaseProduct mProduct;

    public ViewTypeZone(LayoutFieldManager viewMt) {
        super(viewMt, "location");

        // Initial limits come from the field's own layout content; a later subproduct refresh can
        // overwrite them.
        handleZoneContent(getModel().getContent());
        String err = getContext().getString(R.string.eos_ms_validator_zone);
        getValidators().add(new ZoneValidator(this, err));
    }

    /**
     * creates a new EosUiViewHolderListItem for this ViewTypeZone
     *
     * @param inflater
     * @param blockField
     * @return EosUiViewHolderListItem with {@link EosUiListItem} as root view
     */
    @Override
    protected EosUiViewHolderListItem onCreateView(LayoutInflater inflater, BaseLayoutField blockField) {
        EosUiListItem listItem =
                new EosUiListItem(getContext(), null, R.attr.eosUiListItemIconImageStyle);
        EosUiViewHolderListItem viewHolder = new EosUiViewHolderListItem(listItem);

        // The value line shows the field label (setLabel later replaces it), while the headline
        // starts with the default choice text.
        viewHolder.setValueText(blockField.getLabel());
        viewHolder.setHeadlineText(getContext().getResources().getString(R.string.eos_ms_choice_default_value));
        viewHolder.setIconLeftDrawable(R.drawable.eos_ui_ic_map_marked);
        return viewHolder;
    }

    @Override
    public VisibleIf getVisibleIfOnDemand() {
        return new VisibleIfZone(this);
    }

    @Override
    public boolean isVisibleConfigured() {
        // Besides the base check, at least one zone must be required. With zone_number_required at
        // 0 the field counts as not configured visible.
        return super.isVisibleConfigured() && zone_number_required > 0;
    }

    @Override
    protected void updateView(EosUiViewHolder viewHolder,
                              String newValue, int updateState) {
        // With update state 1, a null or empty value is replaced by the default choice text so the
        // item never shows a blank. Other states pass the value through unchanged.
        if(updateState == 1 && (newValue == null || newValue.isEmpty())) {
            // ensure default text
            super.updateView(viewHolder, getContext().getString(R.string.eos_ms_choice_default_value), updateState);
        } else {
            // update text with given newValue
            super.updateView(viewHolder, newValue, updateState);
        }
    }

    @Override
    public void onDialogFinished(DialogResult<? extends List<String>> result) {
        // Any result other than Positive leaves the current selection untouched.
        if(!(result instanceof DialogResult.Positive)) {
            // action canceled
            return;
        }
        
        // The chosen zones are turned into a JSON array string so that setValue takes its array
        // branch. For example, zones A and B give the string ["A","B"], selectedZones [A, B] and
        // the stored value "A, B".
        DialogResult.Positive<List<String>> positive = (DialogResult.Positive<List<String>>) result;
        // OK
        setValue(zonesToJsonArray(positive.getValue()).toString());

        // The hint compares the selection with the maximum zone_number and shows the missing
        // count; for example, 2 of 4 zones gives 2. It is skipped while a hint is already open or
        // when the active backend turns the feature off.
        if(selectedZones.size() < zone_number
                && mCustomDialog == null
                && !BackendManager.getActiveBackend().hasFeatureHideZonesRequiredDialog()) {
            String msg = getContext().getString(R.string.eos_ms_field_zones_required, String.valueOf(zone_number - selectedZones.size()));
            mCustomDialog = CustomErrorDialog.build(getContext(), msg)
                    .setTitle(R.string.eos_ms_field_zones_required_title)
                    .setOnDismissListener(dialog -> {
                        mCustomDialog = null;
                    })
                    .show();
        }
    }

    @Override
    public void onRefreshZoneFieldCount(BaseProduct subproduct) {
        // Errors are cleared first, even when the call then returns early for a null or unchanged
        // subproduct.
        resetError();
        if(subproduct == null) {
            return;
        }
        // A matching product identifier means the limits and label already belong to this
        // subproduct.
        if (mProduct != null && mProduct.getProductIdentifier().equals(subproduct.getProductIdentifier())) {
            // no refresh required
            LogCat.v(TAG, "onRefreshZoneFieldCount NO refresh required");
            LogCat.v(TAG, "Called by " + ReflectionHelper.getCallingClass() + "." + ReflectionHelper.getCallingMethodName());
            return;
        }
        LogCat.v(TAG, "onRefreshZoneFieldCount refresh for product " + subproduct.getTicketName() + " identifier= " + subproduct.getProductIdentifier());

        // A subproduct without a zones field passes null, so handleZoneContent keeps the previous
        // limits.
        handleZoneContent(subproduct.getZonesField() != null ? subproduct.getZonesField().parseLayout() : null);
        String newLabel = findLabelText(subproduct);
        setLabel(newLabel);
        // A selection outside the new range is reset to the empty default, which clears
        // selectedZones. For example, 3 chosen zones against a new maximum of 2 are reset.
        if (selectedZones.size() < zone_number_required || selectedZones.size() > zone_number) {
            // current selection doesn't fit the new zone count, reset it
            setValue(getDefaultValue());
        }
        // Stored only after a full refresh, so calls that return early leave the reference
        // unchanged.
        mProduct = subproduct;
    }

    /**
     * Uses the label from the parsed zones content, or the zones field's own label if that one is
     * null or empty. Without a subproduct or zones field, it uses the model label.
     */
    private String findLabelText(BaseProduct subproduct) {
        if(subproduct != null && subproduct.getZonesField() != null) {
            ContentDto zoneContent = subproduct.getZonesField().parseLayout();
            return zoneContent.getLabel() != null && zoneContent.getLabel().length() > 0
                    ? zoneContent.getLabel()
                    : subproduct.getZonesField().getLabel();
        } else {
            return getModel().getLabel();
        }
    }

    public void setLabel(String label) {
        getViewHolder().setValueText(label);
    }

    /**
     * Each limit is overwritten only when the content provides it, so missing entries keep earlier
     * or default values. Visibility is checked again at the end because zone_number may have
     * changed.
     */
    private void handleZoneContent(ContentDto content) {
        if (content == null) {
            return;
        }
        LogCat.v(TAG, "handleZoneContent content: " + content);
        if (content.getNumber() != null) {
            zone_number = content.getNumber();
        }
        if (content.getNumberRequired() != null) {
            zone_number_required = content.getNumberRequired();
        }
        if (content.getContentType() != null) {
            zone_content_type = content.getContentType();
        }
        if (content.getMinLength() != null) {
            zone_min_length = content.getMinLength();
        }
        if (content.getMaxLength() != null) {
            zone_max_length = content.getMaxLength();
        }

        updateViewVisibility();
    }


    /**
     * onClick is called when the user clicks on the ViewTypeZone and
     * opens the Dialog for selecting the zones
     */
    @Override
    public void onViewClick(EosUiViewHolder viewHolder) {
        resetError();
        // The dialog gets the current limits and selection and reports back to this object through
        // onDialogFinished.
        ViewTypeChoiceZoneDialog dialog = new ViewTypeChoiceZoneDialog(getContext(), this, getModel().getLabel(), zone_content_type, zone_number_required, zone_number, zone_min_length, zone_max_length, selectedZones);
        dialog.show();
    }


    /**
     * Set the selected zones. The value may be a json array, a single json value
     * or a comma separated string.
     *
     * @param value String with the zones
     */
    @Override
    public void setValue(String value) {
        // Cleared first, so a null or empty value, or a JSON object or JSON null, leaves no zones
        // selected.
        selectedZones.clear();
        if (value != null && !value.isEmpty()) {
            try {
                // JsonParser may break if we provide an invalid json string.
                JsonElement jElement = JsonParser.parseString(value);
                // An array adds each element as a string and a single primitive adds one zone.
                // Text that fails to parse as JSON falls to the comma branch.
                if(jElement.isJsonArray()) {
                    // value in json array
                    for (JsonElement elem : jElement.getAsJsonArray()) {
                        selectedZones.add(elem.getAsString());
                    }
                } else if(jElement.isJsonPrimitive()) {
                    // single value not in array
                    selectedZones.add(jElement.getAsString());
                }
            } catch (JsonSyntaxException e) {
                // value is comma separated string
                String[] valueArr = value.split(",");
                // Each comma-separated part is added trimmed, but only when StringUtils.isGraphic
                // accepts it.
                for (String val : valueArr) {
                    if(StringUtils.isGraphic(val)) {
                        this.selectedZones.add(val.trim());
                    }
                }
            }
        }
        // Handle null value as empty to make sure updateView works correct
        forceSetValue(zonesToString(selectedZones));
    }

    private String zonesToString(List<String> zones) {
        // For example, [A, B] becomes "A, B"; an empty list becomes an empty string.
        return String.join(", ", zones);
    }

    private JsonArray zonesToJsonArray(List<String> zones) {
        JsonArray array = new JsonArray();
        for(String zone : zones) {
            // Zones are trimmed on the way out, so surrounding spaces never reach the request.
            array.add(zone.trim());
        }
        return array;
    }

    @Override
    public void putJsonValue(JsonObject jsonObject, boolean isLightJsonFormat, boolean isFavoriteCreationFlow) {
        JsonArray array = zonesToJsonArray(selectedZones);
        // An empty selection adds nothing to the request block, not an empty array.
        if(array.size() > 0) {
            addJsonElementToRequestBlock(jsonObject, array);
        }
    }

    @Override
    protected String getDefaultValue() {
        // Passing this empty default to setValue clears the selection.
        return "";
    }

    private class ZoneValidator extends Validator {
        public ZoneValidator(ViewType viewType, String errMsg) {
            super(viewType, errMsg);
        }

        @Override
        public boolean onValidate(ViewType viewType, boolean forced) {
            // Passes when the view is gone, when no zones are required, or when enough are
            // selected. For example, 1 selected zone with 2 required fails.
            return ViewTypeZone.this.getViewHolder().getView().getVisibility() == View.GONE
                    || zone_number_required == 0
                    || selectedZones.size() >= zone_number_required;
        }
    }

    private class VisibleIfZone extends VisibleIf {

        public VisibleIfZone(ViewType viewType) {
            super(viewType);
        }

        @Override
        public boolean isVisible() {
            // Visible on demand exactly while the maximum zone count is positive.
            return zone_number > 0;
        }
    }
}
