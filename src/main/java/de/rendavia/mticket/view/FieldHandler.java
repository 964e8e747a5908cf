/*
 * Groups a form's field managers by request block and field name, and forwards lifecycle, saved
 * state, values, corrections and validation errors to every field's view type. The constructor
 * builds the field list and the block map and binds each view type to this handler. A subclass
 * then calls initLayoutFieldViews, which initialises values and resumes the fields. Lookups by
 * LayoutFieldIdentification go first to this level's map and, when the handler has a product whose
 * identifier differs, recurse into the sub handlers of the subproducts block. Validation errors
 * that no field takes are gathered in a list and shown together in one error dialog, after which
 * the list is emptied.
 */
package de.rendavia.mticket.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.model.SummaryResult;
import de.rendavia.mticket.model.manifest.SemesterInferfaces;
import de.rendavia.mticket.model.price.Correction;
import de.rendavia.mticket.model.price.LayoutFieldIdentification;
import de.rendavia.mticket.model.price.ValidationError;
import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.modelutils.FieldRoleMapper;
import de.rendavia.mticket.view.viewtypes.ViewType;
import de.rendavia.mticket.view.viewtypes.choice.ViewTypeChoiceSubProduct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FieldHandler {
    public static final String BLOCK_FIELDS = "fields";
    public static final String BLOCK_SUBPRODUCTS = "subproducts";
    public static final String BLOCK_CUSTOMER = "customer";
    public static final String BLOCK_CUSTOMER_PHOTO = "customer_photo";
    public static final String BLOCK_PERSONALIZATION = "personalization";
    public static final String BLOCK_EXTERNAL_ENTITLEMENT = "external_entitlement";

    private static final String TAG = "FieldHandler";
    /**
     * Field names that fillFields passes down to subproduct handlers when no field of that name
     * takes the value at this level.
     */
    private static final ArrayList<String> FIELDS_TO_SEARCH_IN_SUBPRODUCTS = new ArrayList<>();

    static {
        FIELDS_TO_SEARCH_IN_SUBPRODUCTS.add("location");
        FIELDS_TO_SEARCH_IN_SUBPRODUCTS.add("via");
        FIELDS_TO_SEARCH_IN_SUBPRODUCTS.add("destination");
        FIELDS_TO_SEARCH_IN_SUBPRODUCTS.add("quantity");
    }
    /**
     * Request block name mapped to field name mapped to field, both in insertion order. Filled
     * only by mapFieldTypes, so fields without a model or a request block are missing from it.
     */
    private final Map<String, Map<String, LayoutFieldManager>> mFields = new LinkedHashMap<>();
    /**
     * Errors no field took, collected until showUnhandledValidationErrors shows and clears them.
     */
    private final ArrayList<UnhandledError> mUnhandledValidationErrors = new ArrayList<>();
    /**
     * Listeners are told of events in the order they were added; adding one twice makes it hear
     * each event twice.
     */
    private final ArrayList<FieldEventListener> mEventListeners = new ArrayList<>();
    protected final Context mContext;
    protected final List<LayoutBlockView> mLayoutBlocks;
    protected final List<LayoutFieldManager> mLayoutFields;
    /**
     * Guards onResume so view types are resumed once until the next onPause.
     */
    private boolean mIsResumed = false;
    private boolean mIsSubFieldHandler;

    @SuppressWarnings("unused")
    public interface SummaryResultCallback {
        void onSummaryResultBuilt(SummaryResult summaryResult);
    }

    /**
     * One of layoutBlocks and layoutFields must be non-null. With blocks, the field list is
     * rebuilt from them and layoutFields is ignored. Without blocks, the given list is kept as it
     * is and the block list stays empty. hasLocalErrors scans blocks only, so in that second mode
     * it finds no errors.
     */
    FieldHandler(Context context, List<LayoutBlockView> layoutBlocks, List<LayoutFieldManager> layoutFields) {
        mContext = context;

        if (layoutBlocks != null) {
            mLayoutBlocks = layoutBlocks;
            mLayoutFields = new ArrayList<>();

            for (LayoutBlockView layoutBlock : layoutBlocks) {
                for (LayoutFieldManager fieldView : layoutBlock.getLayoutFieldManagerList()) {
                    mLayoutFields.add(fieldView);
                    mapFieldTypes(fieldView);
                    // Binds the view type back to this handler as its container, before any value
                    // is initialised.
                    fieldView.getViewType().setContainerFieldHandler(this);
                }
            }
        } else {
            mLayoutBlocks = new ArrayList<>();
            mLayoutFields = layoutFields;

            for (LayoutFieldManager fieldView : layoutFields) {
                mapFieldTypes(fieldView);
                fieldView.getViewType().setContainerFieldHandler(this);
            }
        }
    }

    /*************************************************************************
     * The following methods implement LayoutFieldView.ViewType methods and
     * perform just the same but for all fields at once
     *
     *************************************************************************
     */
    public void restoreInstanceState(Bundle bundle) {
        // A null bundle means there is no saved state, so the fields keep their values. All fields
        // read from the one shared bundle.
        if (bundle != null) {
            for (LayoutFieldManager field : mLayoutFields) {
                field.getViewType().restoreInstanceState(bundle);
            }
        }
    }

    public void saveInstanceState(Bundle outState) {
        for (LayoutFieldManager field : mLayoutFields) {
            field.getViewType().saveInstanceState(outState);
        }
    }

    /**
     * Adds the listener to each field held now. Fields added later do not get it.
     */
    public void setOnFieldValueChangedListener(LayoutFieldManager.OnFieldValueChangedListener listener) {
        for (LayoutFieldManager field : mLayoutFields) {
            field.addOnFieldValueChangedListener(listener);
        }
    }

    /**
     * This method is the initializer for all LayoutFieldManager: it inits all widget of the LayoutFieldManager
     */
    protected void initLayoutFieldViews() {
        // Every field is initialised before any is resumed, so the onResume call below sees
        // initialised values.
        for (LayoutFieldManager fieldView : mLayoutFields) {
            // Init the values
            fieldView.getViewType().initValue();
        }

        onResume();
    }

    /**
     * Retrieve a sub-map of the field map for a given block name. If there is no map for this block
     * name, the result will be an empty map.
     *
     * @param block the block name
     * @return the sub-map for a block
     */
    protected Map<String, LayoutFieldManager> getSubMap(final String block) {
        // A block that is present returns the live map, and changes to it reach mFields. A missing
        // block gets a new detached empty map, so writes to it are lost.
        final Map<String, LayoutFieldManager> subMap = mFields.get(block);
        if (subMap != null) {
            return subMap;
        }

        return new LinkedHashMap<>();
    }

    public Map<String, LayoutFieldManager> getFixedFields() {
        return getSubMap(BLOCK_FIELDS);
    }

    public Map<String, LayoutFieldManager> getSubproductFields() {
        return getSubMap(BLOCK_SUBPRODUCTS);
    }

    /**
     * Looks only at hasError, in field list order, and includes skipped fields. Returns null when
     * no field has an error.
     */
    public LayoutFieldManager getFirstErrorField() {
        for (LayoutFieldManager fieldView : mLayoutFields) {
            if (fieldView.getViewType().hasError()) {
                return fieldView;
            }
        }
        return null;
    }

    /**
     * Returns the position of the field's block. When no block matches it returns the number of
     * blocks, which getBlockView cannot accept as an index. Without blocks it always returns 0.
     */
    public int getLayoutBlockIndexByField(LayoutFieldManager layoutFieldView) {
        int i = 0;
        for (LayoutBlockView layoutBlockView : mLayoutBlocks) {
            if (layoutFieldView.getBlock().equals(layoutBlockView)) {
                break;
            }
            i++;
        }
        return i;
    }

    public LayoutBlockView getBlockView(int blockIndex) {
        return mLayoutBlocks.get(blockIndex);
    }

    /**
     * Construct a map of field maps with the request block as field map key.
     */
    private void mapFieldTypes(final LayoutFieldManager fieldView) {
        if (fieldView.getModel() == null || fieldView.getModel().getRequestBlock() == null) {
            return;
        }

        final String block = fieldView.getModel().getRequestBlock();
        final Map<String, LayoutFieldManager> blockMap = mFields.computeIfAbsent(block, b -> new LinkedHashMap<>());

        // Duplicates are only logged. The later field replaces the earlier one in the map, but
        // both stay in mLayoutFields.
        if (blockMap.containsKey(fieldView.getModel().getName())) {
            LogCat.e(TAG, "mapFieldTypes() blockMap for block=" + block + " contains already a field with the name=" + fieldView.getModel().getName());
        }
        blockMap.put(fieldView.getModel().getName(), fieldView);
    }

    /**
     * Two-level lookup: the request block, then the field name. Returns null if either is missing.
     */
    private LayoutFieldManager findMyField(LayoutFieldIdentification lfi) {
        Map<String, LayoutFieldManager> blockMap = null;
        LayoutFieldManager field = null;
        if (getFields().containsKey(lfi.getRequestBlock())) {
            blockMap = getFields().get(lfi.getRequestBlock());
        }
        if (blockMap != null) {
            // get the field view or null
            field = blockMap.get(lfi.getFieldName());
        }
        return field;
    }

    /**
     * The field belongs to a subproduct, we must recursively look for it in its associated FieldHandler, if any
     */
    private LayoutFieldManager findFieldInSubProducts(LayoutFieldIdentification lfi) {
        // Depth first: each subproduct field's sub handler runs a full findField, which may
        // recurse further, and the first match wins.
        Map<String, LayoutFieldManager> blockMap = getSubproductFields();
        for (LayoutFieldManager fieldView : blockMap.values()) {
            ViewType vt = fieldView.getViewType();
            FieldHandler fh = vt.getSubFieldHandler();
            if (fh != null) {
                LayoutFieldManager layoutFieldManager = fh.findField(lfi);
                if (layoutFieldManager != null) {
                    return layoutFieldManager;
                }
            }
        }
        return null;
    }

    /**
     * Here hasProduct is false, so the search stays at this level. A handler that has a product
     * searches its own maps only for its own product identifier and otherwise searches only its
     * subproducts.
     */
    public LayoutFieldManager findField(LayoutFieldIdentification lfi) {
        ProductIdentifier productIdentifier = lfi.getProductIdentifier();
        if (hasProduct()) {
            // We may be talking directly about a field at our own level
            if (getProductIdentifier().equals(productIdentifier)) {
                return findMyField(lfi);
            }
            // The field belongs to a subproduct, we must recursively look for it in its associated FieldHandler, if any
            return findFieldInSubProducts(lfi);
        }
        return findMyField(lfi);
    }

    /**
     * Hands the handler a newer emission of the product its fields were built from. Only a handler
     * that has a product (see hasProduct) keeps it.
     */
    public void setProduct(BaseProduct product) {
    }

    /**
     * A Correction is itself a LayoutFieldIdentification and is routed by it. Corrections that
     * match no field are logged and dropped.
     */
    public void handleCorrections(List<Correction> corrections) {
        for (Correction correction : corrections) {
            LayoutFieldManager layoutFieldView = findField(correction);
            if (layoutFieldView != null) {
                layoutFieldView.getViewType().handleCorrection(correction);
            } else {
                LogCat.e(TAG, "handleCorrections: unhandled correction: " + correction);
            }
        }
    }

    /**
     * Errors collect first and the dialog is shown once at the end. Calling addError alone
     * collects without showing anything.
     */
    public void setErrors(List<ValidationError> validationErrors) {
        for (ValidationError error : validationErrors) {
            addError(error);
        }
        showUnhandledValidationErrors();
    }

    public void addError(ValidationError error) {
        LayoutFieldManager layoutFieldView = findField(error);
        if (layoutFieldView != null) {
            // The view type may hand back a part of the error it cannot show. That part joins the
            // unhandled list.
            final UnhandledError unhError = layoutFieldView.getViewType().setError(error);
            if (unhError != null) {
                addUnhandledValidationError(unhError);
            }
        } else {
            LogCat.w(TAG, "setErrors: unhandeled error: " + error);
            addUnhandledValidationError(new UnhandledError(error));
        }
    }

    public void notifyEvent(FieldEvent event) {
        for (FieldEventListener listener : mEventListeners) {
            listener.onFieldEvent(event);
        }
    }

    public void addEventListener(FieldEventListener listener) {
        mEventListeners.add(listener);
    }

    public void removeEventListener(FieldEventListener listener) {
        mEventListeners.remove(listener);
    }

    /**
     * In this class it always throws, so callers check hasProduct before calling it, as findField
     * and dumpBlocks do.
     */
    public ProductIdentifier getProductIdentifier() {
        throw new UnsupportedOperationException();
    }

    protected void addUnhandledValidationError(final UnhandledError unhError) {
        mUnhandledValidationErrors.add(unhError);
    }

    /**
     * The list is cleared whether or not a dialog was shown, so every error is shown at most once.
     */
    protected void showUnhandledValidationErrors() {
        if (!mUnhandledValidationErrors.isEmpty()) {
            final String errorMessages = UnhandledError.formatMessages(mUnhandledValidationErrors);

            CustomErrorDialog.build(mContext, errorMessages).show();
        }

        mUnhandledValidationErrors.clear();
    }

    /**
     * @param showIfFound show the error description of existing or skip this step.
     * @return whether any field has an error.
     */
    public boolean hasLocalErrors(boolean showIfFound) {
        // With showIfFound false, the scan stops at the first error without showing the dialog,
        // and errors already collected stay queued. With it true, every field is checked, view
        // types may add errors to the shared list, and the dialog shows them all.
        boolean hasErrors = false;

        for (LayoutBlockView block : mLayoutBlocks) {
            for (LayoutFieldManager fieldView : block.getLayoutFieldManagerList()) {
                if (fieldView.isSkipped()) {
                    continue;
                }

                // hasError short-circuits, so hasLocalErrors runs only on fields with no error
                // yet.
                if (fieldView.getViewType().hasError() || fieldView.getViewType().hasLocalErrors(showIfFound, mUnhandledValidationErrors)) {
                    hasErrors = true;

                    if (!showIfFound) {
                        return true;
                    }
                }
            }
        }

        showUnhandledValidationErrors();

        return hasErrors;
    }

    /**
     * For each group of fields listed in fieldValues, fill corresponding top-level LayoutFieldManager with matching value.
     * Listed location, via, destination and quantity values that are not found at this level are passed on to the subproducts.
     */
    public void fillFields(JsonObject fieldValues) {
        for (Map.Entry<String, JsonElement> jsonFieldsMapEntry : fieldValues.entrySet()) {
            String blockName = jsonFieldsMapEntry.getKey();
            JsonElement jsonEl = jsonFieldsMapEntry.getValue();         // JsonObject
            // A block unknown here is skipped whole, including any location, via, destination or
            // quantity values it holds.
            Map<String, LayoutFieldManager> blockFieldsMap = getFields().get(blockName);
            if (blockFieldsMap == null) {
                LogCat.i(TAG, "fillFields: ignoring missing block: " + blockName);
                continue;
            }
            if (jsonEl.isJsonObject()) {
                JsonObject jsonObject = jsonEl.getAsJsonObject();
                for (Map.Entry<String, JsonElement> jsonEntry : jsonObject.entrySet()) {
                    LayoutFieldManager field = blockFieldsMap.get(jsonEntry.getKey());

                    // In case of favorites, the match between the json and the saved fields
                    // might not be complete. (because new mandatory fields can be added but
                    // the old favorite doesn't contain their values).
                    // So just in case we do a null check.
                    if (field != null && !jsonEntry.getValue().isJsonNull()) {
                        //when there is primitive
                        JsonElement jsonValue = jsonEntry.getValue();
                        // Primitives are set as strings. Objects and arrays below are set as their
                        // JSON text, and a subproduct choice first applies the object as a
                        // product.
                        if (jsonValue.isJsonPrimitive()) {
                            field.getViewType().setValue(jsonValue.getAsString());
                        } else {
                            if (field.getViewType() instanceof ViewTypeChoiceSubProduct && jsonValue.isJsonObject()) {
                                ((ViewTypeChoiceSubProduct) field.getViewType()).applyProduct(jsonValue.getAsJsonObject());
                            }
                            field.getViewType().setValue(jsonValue.toString());
                        }
                    } else if (FIELDS_TO_SEARCH_IN_SUBPRODUCTS.contains(jsonEntry.getKey())) {
                        // This needs to search the listed fields in our subproducts
                        for (LayoutFieldManager fieldView : getSubproductFields().values()) {
                            // Example: for {"fields":{"location":"X"}} with no field "location"
                            // here, each subproduct field gets {"fields":{"location":"X"}},
                            // keeping the block name. A JSON null for a listed key also takes this
                            // branch, even when the field exists at this level.
                            ViewType vt = fieldView.getViewType();
                            FieldHandler fh = vt.getSubFieldHandler();
                            JsonObject subPayload = new JsonObject();
                            JsonObject subJsonFieldValues = new JsonObject();
                            subJsonFieldValues.add(jsonEntry.getKey(), jsonEntry.getValue());
                            subPayload.add(blockName, subJsonFieldValues);
                            if (fh != null) {
                                // A sub handler, when present, takes precedence over applyProduct.
                                fh.fillFields(subPayload);
                            } else if (vt instanceof ViewTypeChoiceSubProduct) {
                                ((ViewTypeChoiceSubProduct) vt).applyProduct(subPayload);
                            }
                        }

                    } else {
                        LogCat.w(TAG, "fillFields: couldn't find \"" + jsonEntry.getKey() + "\" in fields");
                    }
                }
            } else {
                LogCat.e(TAG, "fillFields: expected object: " + jsonEl);
            }
        }
    }

    /**
     * This method serialize all the values in JSON format
     */
    public void putFieldValues(final JsonObject payload, final boolean force, boolean isFavourite) {
        // A field writes its value only when it is not skipped and has no local error, or when
        // force is set. For favourites, its view type must also allow saving to favourites.
        for (final LayoutFieldManager fieldView : mLayoutFields) {
            final ViewType viewType = fieldView.getViewType();

            if (!fieldView.isSkipped() && (force || !viewType.hasLocalError())
                    && (!isFavourite || viewType.saveToFavorites())) {
                viewType.putJsonValue(payload, force, isFavourite);
            } else {
                viewType.hasLocalError();
            }
        }
    }

    public void fillFieldsInBlock(final JsonObject jobjFields, final String requesBlock, final boolean onlyChangeable) {
        // A block not known here yields an empty map, so nothing is filled.
        final Map<String, LayoutFieldManager> map = getSubMap(requesBlock);
        for (Map.Entry<String, JsonElement> entry : jobjFields.entrySet()) {
            final JsonElement value = entry.getValue();
            // JSON nulls leave the field unchanged.
            if (value.isJsonNull()) {
                continue;
            }
            final LayoutFieldManager field = map.get(entry.getKey());
            if (field != null) {
                final ViewType type = field.getViewType();
                if (onlyChangeable) {
                    if (!type.isChangable()) {
                        continue;
                    }

                }
                // Expects primitive values; Gson's getAsString throws on a JSON object.
                field.getViewType().forceSetValue(value.getAsString());
            }
        }
    }

    public void fillByRole(JsonObject jobjFields) {
        for (Map.Entry<String, JsonElement> entry : jobjFields.entrySet()) {
            final JsonElement value = entry.getValue();
            // Names in the payload are translated to roles, and each non-null value is offered to
            // every field of that role.
            final String role = FieldRoleMapper.nameToRole(entry.getKey());
            if (!value.isJsonNull()) {
                fillValueByRole(value, role);
            }
        }
    }

    /**
     * Sets the value on every field at any depth whose model has this role, not just the first.
     * Returns whether any field matched, which fillByRole ignores.
     */
    private boolean fillValueByRole(final JsonElement value, String role) {
        boolean found = false;
        for (LayoutFieldManager fieldView : mLayoutFields) {
            // Fields without a model are skipped for the role match, as in mapFieldTypes.
            if (fieldView.getModel() != null && role.equals(fieldView.getModel().getTicketRole())) {
                fieldView.getViewType().setValue(value.getAsString());
                found = true;
            }
            final FieldHandler fieldHandler = fieldView.getViewType().getSubFieldHandler();
            if (fieldHandler != null) {
                found |= fieldHandler.fillValueByRole(value, role);
            }
        }
        return found;
    }

    /**
     * Depth first, each field before the results of its own sub handler.
     */
    public List<SemesterInferfaces.SemesterTypeChangedProvider> findLayoutsFieldsWithSemesterTypeChangedProvider() {
        List<SemesterInferfaces.SemesterTypeChangedProvider> result = new ArrayList<>();
        for (final LayoutFieldManager fieldView : mLayoutFields) {
            ViewType vt = fieldView.getViewType();
            if (vt instanceof SemesterInferfaces.SemesterTypeChangedProvider) {
                result.add((SemesterInferfaces.SemesterTypeChangedProvider) vt);
            }
            FieldHandler fh = vt.getSubFieldHandler();
            if (fh != null) {
                result.addAll(fh.findLayoutsFieldsWithSemesterTypeChangedProvider());
            }
        }
        return result;
    }

    /**
     * Same traversal as the provider search, collecting listeners instead.
     */
    public List<SemesterInferfaces.SemesterTypeChangedListener> findLayoutFieldsWithSemesterTypeChangedListener() {
        List<SemesterInferfaces.SemesterTypeChangedListener> result = new ArrayList<>();
        for (final LayoutFieldManager fieldView : mLayoutFields) {
            ViewType vt = fieldView.getViewType();
            if (vt instanceof SemesterInferfaces.SemesterTypeChangedListener) {
                result.add((SemesterInferfaces.SemesterTypeChangedListener) vt);
            }
            FieldHandler fh = vt.getSubFieldHandler();
            if (fh != null) {
                result.addAll(fh.findLayoutFieldsWithSemesterTypeChangedListener());
            }
        }
        return result;
    }

    /**
     * Matches subclasses of cls too. The cast is unchecked but guarded by isAssignableFrom.
     */
    public <T extends ViewType> List<T> getViewTypesByClass(Class<T> cls) {
        List<T> result = new ArrayList<>();
        for (final LayoutFieldManager fieldView : mLayoutFields) {
            ViewType vt = fieldView.getViewType();
            if (cls.isAssignableFrom(vt.getClass())) {
                result.add((T) vt);
            }
            FieldHandler fh = vt.getSubFieldHandler();
            if (fh != null) {
                result.addAll(fh.getViewTypesByClass(cls));
            }
        }
        return result;
    }

    /**
     * Build summary result depending of other form configuration
     *
     * @param summaryResultCallback the call back that is called when summary result are built
     */
    public void buildSummaryResult(boolean ignoreLocalErrors, SummaryResultCallback summaryResultCallback) {
        // Insertion-ordered, so summary entries follow field order; a later field writing the same
        // key replaces the value but keeps the first position.
        final LinkedHashMap<String, String> keyValues = new LinkedHashMap<>();
        for (LayoutFieldManager fieldView : mLayoutFields) {
            if (fieldView.isSkipped()) {
                continue;
            }
            fieldView.getViewType().fillSummary(keyValues, ignoreLocalErrors);
        }

        // Create a new summary interface
        SummaryResult summaryResult = new SummaryResult("", keyValues);

        // notify the callback that we are done
        summaryResultCallback.onSummaryResultBuilt(summaryResult);
    }

    /**
     * Calling it again while resumed does nothing, so initLayoutFieldViews and a later lifecycle
     * call do not resume fields twice.
     */
    public void onResume() {
        if (mIsResumed) {
            return;
        }

        for (LayoutFieldManager fieldView : mLayoutFields) {
            fieldView.getViewType().onResume();
        }

        mIsResumed = true;
    }

    /**
     * Always forwards, even when not resumed, then lets the next onResume run.
     */
    public void onPause() {
        for (LayoutFieldManager fieldView : mLayoutFields) {
            fieldView.getViewType().onPause();
        }

        mIsResumed = false;
    }

    /**
     * Leaves mIsResumed unchanged.
     */
    public void onDestroy() {
        for (LayoutFieldManager fieldView : mLayoutFields) {
            fieldView.getViewType().onDestroy();
        }
    }

    /**
     * Forwards an activity result to the field identified in the result data.
     *
     * @param requestCode the activity request code
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (data != null) {
            // The field is named by a LayoutFieldIdentification stored under
            // BaseFragment.ARG_FIELD. Results without it are ignored.
            final LayoutFieldIdentification lfi = data.getParcelableExtra(BaseFragment.ARG_FIELD);
            if (lfi != null) {
                onFieldActivityResult(lfi, requestCode, resultCode, data);
            }
        }
    }

    public void onFieldActivityResult(LayoutFieldIdentification lfi, final int requestCode, final int resultCode, final Intent data) {
        LayoutFieldManager fieldView = findField(lfi);
        if (fieldView != null) {
            fieldView.onActivityResult(requestCode, resultCode, data);
        } else {
            // Store the result within all subproduct fields
            boolean wasStored = false;
            // The target is taken to live in a subproduct whose handler may not exist yet, so the
            // result is queued on every subproduct choice field. It is logged as lost only when
            // there is none.
            for (LayoutFieldManager fvt : getSubproductFields().values()) {
                final ViewType viewType = fvt.getViewType();
                if (viewType instanceof ViewTypeChoiceSubProduct) {
                    ((ViewTypeChoiceSubProduct) viewType)
                            .addActivityResult(new ViewTypeChoiceSubProduct.ActivityResult(requestCode, resultCode, data));
                    wasStored = true;
                }
            }
            if (!wasStored) {
                LogCat.e(TAG, "onActivityResult: field not found: " + lfi);
                dumpBlocks("onFieldActivityResult");
            }
        }
    }

    /**
     * The product identifier is read only when hasProduct is true, because getProductIdentifier
     * throws otherwise.
     */
    public void dumpBlocks(String pfx) {
        String id = "none";
        if (hasProduct()) {
            id = getProductIdentifier().getSerializedJsonString();
        }
        dumpBlocks(mFields, pfx, "id=" + id);
    }

    public static void dumpBlocks(Map<String, Map<String, LayoutFieldManager>> fields, String pfx, String id) {
    }

    protected Map<String, Map<String, LayoutFieldManager>> getFields() {
        return mFields;
    }

    public boolean hasProduct() {
        return false;
    }

    public boolean isSubFieldHandler() {
        return mIsSubFieldHandler;
    }

    /**
     * Only stored; nothing in this class reads it other than isSubFieldHandler.
     */
    public void setIsSubFieldHandler(boolean subFieldHandler) {
        mIsSubFieldHandler = subFieldHandler;
    }
}
