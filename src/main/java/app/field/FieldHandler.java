/*
 * Groups the input fields of one form, taken either from a list of blocks or from a flat field
 * list, and indexes them by request block and request name. JSON given to fillFields,
 * fillFieldsFromBlock and handleCustomerFields reaches field handlers through that index, and
 * validation results, corrections and activity results come back through findField, which also
 * searches the nested FieldHandler a field may expose as its presenter. Messages produced queue in
 * pendingMessages and appear together in one dialog, after which the queue is cleared. Subclasses
 * call finishSetup to initialize and start every field; stop pauses them until start runs again.
 */
package app.field;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.dialog.CustomErrorDialog;
import app.login.MappingFunction;
import app.manifest.dialog.BaseFragment2;
import app.product.ui.BaseField;
import app.product.ui.HtmlTextField;
import app.product.ui.ProductImageSelectItem;
import app.validation.model.AbstractValidationError;
import app.validation.model.ValidationError;
import app.validation.model.ValidationTarget;
import choice.ViewTypeChoiceSubProduct;
import payment.model.ProductSummary;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.manifest.ListenerFilter;
import de.rendavia.mticket.model.manifest.ValueListener;
import de.rendavia.mticket.model.product.ProductIdentifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for a set of fields that is shown together.
 */
public abstract class FieldHandler {

    /**
     * Keys that fillFields forwards to every field of the subproducts block when the current block
     * has no field of that name or the value is JSON null.
     */
    private static final ArrayList<String> SKIP_KEYS = new ArrayList<>();

    static {
        SKIP_KEYS.add("location");
        SKIP_KEYS.add("via");
        SKIP_KEYS.add("destination");
        SKIP_KEYS.add("quantity");
    }

    protected final Context context;
    /**
     * Request block name to a map of request name to field; filled only by indexField, with the
     * outer map keeping blocks in insertion order.
     */
    private final LinkedHashMap fieldsByBlock = new LinkedHashMap();
    protected final ArrayList blockList;
    /**
     * Voucher messages collected by addResult and commitChanges; applyResults and commitChanges
     * show them in one dialog and then empty the list.
     */
    private final ArrayList pendingMessages = new ArrayList();
    protected final ArrayList fieldList;
    private final ArrayList listeners = new ArrayList();
    /**
     * Set by markComplete and read by isReady; nothing here clears it.
     */
    private boolean complete;
    /**
     * Guards start so fields are resumed once per stop/start cycle.
     */
    private boolean started = false;

    /**
     * With a non-null blockList the fieldList argument is ignored and the field list is built from
     * every block's fields in block order; otherwise the block list stays empty and the given
     * fieldList is used as is, so one of the two must be non-null. Either way each field is
     * indexed and this handler becomes its block listener.
     */
    FieldHandler(Context context, ArrayList blockList, ArrayList fieldList) {
        this.context = context;
        if (blockList != null) {
            this.blockList = blockList;
            this.fieldList = new ArrayList();
            Iterator blockIterator = blockList.iterator();
            while (blockIterator.hasNext()) {
                for (CheckOutInfo field : (ArrayList<CheckOutInfo>) ((PaymentEvent) blockIterator.next()).getFields()) {
                    this.fieldList.add(field);
                    indexField(field);
                    field.getHandler().setBlockListener(this);
                }
            }
        } else {
            this.blockList = new ArrayList();
            this.fieldList = fieldList;
            for (CheckOutInfo field : (ArrayList<CheckOutInfo>) fieldList) {
                indexField(field);
                field.getHandler().setBlockListener(this);
            }
        }
    }

    /**
     * Sets the value on every field, not just the first, whose prefill source key equals str, then
     * repeats the search in each field's presenter; returns true if a field at any depth matched.
     * The value must be an element getAsString can turn into text.
     */
    private boolean propagateValue(JsonElement jsonNode, String str) {
        Iterator<CheckOutInfo> it = this.fieldList.iterator();
        boolean matched = false;
        while (it.hasNext()) {
            CheckOutInfo field = it.next();
            if (str.equals(field.getDefinition().getPrefill().getSourceKey())) {
                field.getHandler().setValueFromInput(jsonNode.getAsString());
                matched = true;
            }
            FieldHandler presenter = field.getHandler().getPresenter();
            if (presenter != null) {
                matched |= presenter.propagateValue(jsonNode, str);
            }
        }
        return matched;
    }

    /**
     * Two-level lookup through fieldsByBlock that ignores the product identifier; null when the
     * block is unknown or has no field of that name.
     */
    private CheckOutInfo findFieldByIdentifier(ValidationTarget validationTarget) {
        String fieldRequestBlock = validationTarget.getFieldRequestBlock();
        if (this.fieldsByBlock.containsKey(fieldRequestBlock)) {
            Map fieldMap = (Map) this.fieldsByBlock.get(validationTarget.getFieldRequestBlock());
            if (fieldMap != null) {
                return (CheckOutInfo) fieldMap.get(validationTarget.getFieldName());
            }
        }
        return null;
    }

    /**
     * Fields lacking a definition or request block stay out of the index, so findField and
     * fillFields cannot reach them, though they still take part in start, stop and state saving.
     */
    private void indexField(CheckOutInfo field) {
        if (field.getDefinition() != null && field.getDefinition().getRequestBlock() != null) {
            String blockId = field.getDefinition().getRequestBlock();
            Map fieldMap = (Map) this.fieldsByBlock.computeIfAbsent(blockId, new MappingFunction(1));
            // A duplicate name is only logged; the put below replaces the earlier field, so the
            // last one indexed wins.
            if (fieldMap.containsKey(field.getDefinition().getRequestName())) {
                Logger.logError("FieldHandler", new StringBuilder().append("mapFieldTypes() blockMap for block=").append(blockId).append(" contains already a field with the name=").append(field.getDefinition().getRequestName()).toString());
            }
            fieldMap.put(field.getDefinition().getRequestName(), field);
        }
    }

    /**
     * Pauses every field unconditionally and clears started so the next start resumes them.
     */
    public final void stop() {
        for (CheckOutInfo field : (ArrayList<CheckOutInfo>) this.fieldList) {
            field.getHandler().pause();
        }
        this.started = false;
    }

    /**
     * Repeated calls without a stop in between do nothing.
     */
    public final void start() {
        if (!this.started) {
            for (CheckOutInfo field : (ArrayList<CheckOutInfo>) this.fieldList) {
                field.getHandler().resume();
            }
            this.started = true;
        }
    }

    /**
     * A field is written only if visible, with no failed validator unless unconditional is set,
     * and submittable when commit is set; unconditional true with commit false writes every
     * visible field even with a failed validator.
     */
    public void applyChanges(JsonObject object, boolean unconditional, boolean commit) {
        for (CheckOutInfo field : (ArrayList<CheckOutInfo>) this.fieldList) {
            BaseField handler = field.getHandler();
            if (!field.isHidden() && (unconditional || !handler.hasFailedValidator()) && (!commit || handler.isSubmittable())) {
                handler.writeToJson(object, unconditional, commit);
            } else {
                handler.hasFailedValidator();
            }
        }
    }

    public final void removeListener(ProductImageSelectItem paymentValidationListener) {
        this.listeners.remove(paymentValidationListener);
    }

    /**
     * A null bundle is skipped, while saveState passes its bundle on without a check; all fields
     * share the one bundle.
     */
    public final void restoreState(Bundle bundle) {
        if (bundle != null) {
            for (CheckOutInfo field : (ArrayList<CheckOutInfo>) this.fieldList) {
                field.getHandler().restoreState(bundle);
            }
        }
    }

    public final void saveState(Bundle bundle) {
        for (CheckOutInfo field : (ArrayList<CheckOutInfo>) this.fieldList) {
            field.getHandler().saveState(bundle);
        }
    }

    /**
     * Each result goes through addResult, then every queued message, including any left by earlier
     * addResult calls, appears in a single dialog; none is shown when nothing was queued.
     */
    public final void applyResults(List<ValidationError> results) {
        for (ValidationError result : results) {
            addResult(result);
        }
        if (!this.pendingMessages.isEmpty()) {
            CustomErrorDialog.createMessageDialog(this.context, Voucher.buildMessage(this.pendingMessages)).show();
        }
        this.pendingMessages.clear();
    }

    public final void markComplete() {
        this.complete = true;
    }

    public final void setListener(CheckOutInfo.TConnectLaunchArgs provider) {
        for (CheckOutInfo field : (ArrayList<CheckOutInfo>) this.fieldList) {
            field.setLaunchArgs(provider);
        }
    }

    /**
     * A matched field may return a message or null; a result no field claims is still queued as a
     * message without a field, so applyResults shows it.
     */
    public final void addResult(ValidationError result) {
        CheckOutInfo field = findField(result);
        if (field != null) {
            Voucher msg = field.getHandler().applyResult(result);
            if (msg != null) {
                this.pendingMessages.add(msg);
            }
        } else {
            result.toString();
            int logLevel = Logger.NONE;
            this.pendingMessages.add(new Voucher(null, result));
        }
    }

    /**
     * ArrayList allows duplicates, so a listener added twice receives each event twice.
     */
    public final void addListener(FieldEventListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Each key is prefixed with customer_, so email becomes customer_email, and matched against
     * prefill source keys here and in all nested presenters; JSON null values are skipped and the
     * match result is ignored.
     */
    public final void handleCustomerFields(JsonObject customerObject) {
        for (Map.Entry entry : customerObject.entrySet()) {
            JsonElement node = (JsonElement) entry.getValue();
            String customerFieldName = (String) entry.getKey();
            if (customerFieldName != null) {
                customerFieldName = "customer_".concat(customerFieldName);
            }
            if (!(node instanceof JsonNull)) {
                this.propagateValue(node, customerFieldName);
            }
        }
    }

    /**
     * Expects an object of blocks, each an object of field names to values; blocks not in the
     * index are skipped silently and a non-object block is logged.
     */
    public void fillFields(JsonObject object) {
        for (Map.Entry entry : object.entrySet()) {
            String blockRequestName = (String) entry.getKey();
            JsonElement blockContent = (JsonElement) entry.getValue();
            Map fieldMap = (Map) this.fieldsByBlock.get(blockRequestName);
            if (fieldMap != null) {
                if (blockContent instanceof JsonObject) {
                    for (Map.Entry fieldEntry : blockContent.getAsJsonObject().entrySet()) {
                        String fieldRequestName = (String) fieldEntry.getKey();
                        CheckOutInfo fieldInfo = (CheckOutInfo) fieldMap.get(fieldRequestName);
                        // Reached when the block has no such field or the value is JSON null; only
                        // SKIP_KEYS are passed on, any other key is dropped.
                        if (fieldInfo == null || fieldEntry.getValue() instanceof JsonNull) {
                            if (SKIP_KEYS.contains(fieldEntry.getKey())) {
                                // For each field of the subproducts block a fresh pair of
                                // JsonObjects is built from this key, its value and the block
                                // name; a field with a presenter gets it through that presenter's
                                // fillFields, recursing one level down, a ViewTypeChoiceSubProduct
                                // without one gets it through addSubProduct, and other fields are
                                // skipped.
                                Iterator it = getFieldsForBlock("subproducts").values().iterator();
                                while (it.hasNext()) {
                                    BaseField field = ((CheckOutInfo) it.next()).getHandler();
                                    FieldHandler fieldHandler = field.getPresenter();
                                    JsonObject fieldsByBlock = new JsonObject();
                                    JsonObject object2 = new JsonObject();
                                    String str = (String) fieldEntry.getKey();
                                    object2.n((JsonElement) fieldEntry.getValue(), str);
                                    fieldsByBlock.n(object2, blockRequestName);
                                    if (fieldHandler != null) {
                                        fieldHandler.fillFields(fieldsByBlock);
                                    } else if (field instanceof ViewTypeChoiceSubProduct) {
                                        ((ViewTypeChoiceSubProduct) field).addSubProduct(fieldsByBlock);
                                    }
                                }
                            } else {
                                int logLevel = Logger.NONE;
                            }
                        } else if (fieldEntry.getValue() instanceof JsonPrimitive) {
                            JsonElement jsonValue = (JsonElement) fieldEntry.getValue();
                            fieldInfo.getHandler().setValueFromInput(jsonValue.getAsString());
                        } else {
                            // Objects are first handed to a sub-product field, then the whole
                            // element's JSON text is also set as the value.
                            if (fieldInfo.getHandler() instanceof ViewTypeChoiceSubProduct && fieldEntry.getValue() instanceof JsonObject) {
                                JsonObject subObject = ((JsonElement) fieldEntry.getValue()).getAsJsonObject();
                                ((ViewTypeChoiceSubProduct) fieldInfo.getHandler()).addSubProduct(subObject);
                            }
                            String valueStr = ((JsonElement) fieldEntry.getValue()).toString();
                            fieldInfo.getHandler().setValueFromInput(valueStr);
                        }
                    }
                } else {
                    Logger.logError("FieldHandler", new StringBuilder().append("fillFields: expected object: ").append(blockContent).toString());
                }
            } else {
                int logLevel = Logger.NONE;
            }
        }
    }

    /**
     * Fills only the named block and uses setValue rather than setValueFromInput; JSON nulls,
     * names without a field and fields whose change is disabled are skipped, and an unknown block
     * yields an empty map so nothing happens.
     */
    public final void fillFieldsFromBlock(JsonObject object, String blockRequestName) {
        Map<String, CheckOutInfo> fieldMap = getFieldsForBlock(blockRequestName);
        for (Map.Entry entry : object.entrySet()) {
            JsonElement value = (JsonElement) entry.getValue();
            if (!(value instanceof JsonNull)) {
                CheckOutInfo fieldInfo = fieldMap.get(entry.getKey());
                if (fieldInfo != null && fieldInfo.getHandler().isChangeEnabled()) {
                    fieldInfo.getHandler().setValue(value.getAsString());
                }
            }
        }
    }

    /**
     * Only RelationKey instances look at the product identifier: a target for their own product is
     * looked up locally, any other is searched depth-first through the presenters of the
     * subproducts fields and the first match wins. Other handlers use block and name alone. The
     * RelationKey path calls getProduct, which throws in this class unless overridden.
     */
    public final CheckOutInfo findField(ValidationTarget validationTarget) {
        ProductIdentifier productIdentifier = validationTarget.getProductIdentifier();
        if (this instanceof RelationKey) {
            if (getProduct().equals(productIdentifier)) {
                return findFieldByIdentifier(validationTarget);
            }
            Iterator<CheckOutInfo> it = getFieldsForBlock("subproducts").values().iterator();
            while (it.hasNext()) {
                FieldHandler handler = it.next().getHandler().getPresenter();
                if (handler != null) {
                    CheckOutInfo fieldInfo = handler.findField(validationTarget);
                    if (fieldInfo != null) {
                        return fieldInfo;
                    }
                }
            }
            return null;
        }
        return findFieldByIdentifier(validationTarget);
    }

    /**
     * Depth-first: a field that is a ValueListener comes before the items from its presenter, in
     * field-list order.
     */
    public final ArrayList collectManifestItems() {
        ArrayList list = new ArrayList();
        for (CheckOutInfo field : (ArrayList<CheckOutInfo>) this.fieldList) {
            BaseField handler = field.getHandler();
            if (handler instanceof ValueListener) {
                list.add((ValueListener) handler);
            }
            FieldHandler fieldHandler = handler.getPresenter();
            if (fieldHandler != null) {
                list.addAll(fieldHandler.collectManifestItems());
            }
        }
        return list;
    }

    public final ArrayList collectManifestFields() {
        ArrayList list = new ArrayList();
        for (CheckOutInfo field : (ArrayList<CheckOutInfo>) this.fieldList) {
            BaseField handler = field.getHandler();
            if (handler instanceof ListenerFilter) {
                list.add((ListenerFilter) handler);
            }
            FieldHandler fieldHandler = handler.getPresenter();
            if (fieldHandler != null) {
                list.addAll(fieldHandler.collectManifestFields());
            }
        }
        return list;
    }

    /**
     * A handler built from a flat field list has an empty block list, so every index is out of
     * range.
     */
    public final PaymentEvent getBlock(int blockIndex) {
        return (PaymentEvent) this.blockList.get(blockIndex);
    }

    /**
     * Returns the first field in list order whose handler reports errors, or null when none does.
     */
    public final CheckOutInfo findFocusedField() {
        for (CheckOutInfo field : (ArrayList<CheckOutInfo>) this.fieldList) {
            if (field.getHandler().hasErrors()) {
                return field;
            }
        }
        return null;
    }

    /**
     * Fields of the block named fields; an empty map when no such block was indexed.
     */
    public final Map<String, CheckOutInfo> getFieldMap() {
        return getFieldsForBlock("fields");
    }

    /**
     * Compares the field's block with each block by equals; when none matches the result equals
     * the block count, for example 3 with three blocks.
     */
    public final int indexOfBlock(CheckOutInfo field) {
        int index = 0;
        Iterator it = this.blockList.iterator();
        while (it.hasNext()) {
            if (field.getBlock().equals((PaymentEvent) it.next())) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * Subclasses with a product override this; findField and dispatchActivityResult call it on
     * RelationKey instances.
     */
    public ProductIdentifier getProduct() {
        throw new UnsupportedOperationException();
    }

    /**
     * Known blocks return the live inner map from the index; unknown ones get a new empty map, so
     * changes to it never reach the index.
     */
    protected final Map<String, CheckOutInfo> getFieldsForBlock(String blockRequestName) {
        Map<String, CheckOutInfo> blockFields = (Map) this.fieldsByBlock.get(blockRequestName);
        if (blockFields != null) {
            return blockFields;
        }
        return new LinkedHashMap();
    }

    /**
     * Same depth-first walk as collectManifestItems; isAssignableFrom on the runtime class keeps
     * every handler that is an HtmlTextField or a subclass of it.
     */
    public final ArrayList collectHandlers() {
        ArrayList handlerList = new ArrayList();
        for (CheckOutInfo field : (ArrayList<CheckOutInfo>) this.fieldList) {
            BaseField handler = field.getHandler();
            if (HtmlTextField.class.isAssignableFrom(handler.getClass())) {
                handlerList.add(handler);
            }
            FieldHandler fieldHandler = handler.getPresenter();
            if (fieldHandler != null) {
                handlerList.addAll(fieldHandler.collectHandlers());
            }
        }
        return handlerList;
    }

    /**
     * Unlike addResult, a correction no field claims is only logged, and matched corrections queue
     * no messages.
     */
    public final void applyCorrections(List<AbstractValidationError> corrections) {
        for (AbstractValidationError correction : corrections) {
            CheckOutInfo field = findField(correction);
            if (field != null) {
                field.getHandler().handleResult(correction);
            } else {
                Logger.logError("FieldHandler", "handleCorrections: unhandled correction: " + correction);
            }
        }
    }

    /**
     * Walks the fields of blockList only, so a handler built from a flat field list returns false.
     * A visible field counts when it already has errors or validateAndCollect returns true; the
     * short-circuit means fields already in error are not validated again and add no messages.
     * Queued messages are shown only when some field counted, and the queue is emptied either way.
     */
    public final boolean commitChanges() {
        boolean hasChanged = false;
        Iterator blockIterator = this.blockList.iterator();
        while (blockIterator.hasNext()) {
            for (CheckOutInfo field : (ArrayList<CheckOutInfo>) ((PaymentEvent) blockIterator.next()).getFields()) {
                if (!field.isHidden()) {
                    BaseField handler = field.getHandler();
                    if (handler.hasErrors() || handler.validateAndCollect(this.pendingMessages, true)) {
                        hasChanged = true;
                    }
                }
            }
        }
        if (!hasChanged) {
            this.pendingMessages.clear();
        }
        if (!this.pendingMessages.isEmpty()) {
            CustomErrorDialog.createMessageDialog(this.context, Voucher.buildMessage(this.pendingMessages)).show();
        }
        this.pendingMessages.clear();
        return hasChanged;
    }

    /**
     * Every field is initialized before start resumes any of them.
     */
    protected final void finishSetup() {
        for (CheckOutInfo field : (ArrayList<CheckOutInfo>) this.fieldList) {
            field.getHandler().initialize();
        }
        start();
    }

    public final boolean isReady() {
        return this.complete;
    }

    /**
     * Calls listeners in registration order; a listener that adds or removes listeners during the
     * call breaks the ArrayList iteration with a ConcurrentModificationException.
     */
    public final void dispatchEvent(FieldEvent fieldEvent) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            FieldEventListener listener = (FieldEventListener) it.next();
            listener.onFieldEvent(fieldEvent);
        }
    }

    /**
     * Results whose intent is null or carries no target under BaseFragment2.FIELD_KEY are ignored.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            ValidationTarget field = (ValidationTarget) data.getParcelableExtra(BaseFragment2.FIELD_KEY);
            if (field != null) {
                dispatchActivityResult(field, requestCode, resultCode, data);
            }
        }
    }

    public final void finishEditing() {
        for (CheckOutInfo field : (ArrayList<CheckOutInfo>) this.fieldList) {
            field.getHandler().onStart2();
        }
    }

    /**
     * A known field receives the result directly; otherwise every ViewTypeChoiceSubProduct in the
     * subproducts block gets its own ActivityResult wrapper, and only when there is none is the
     * miss logged.
     */
    public final void dispatchActivityResult(ValidationTarget field, int requestCode, int resultCode, Intent data) {
        CheckOutInfo fieldInfo = findField(field);
        if (fieldInfo != null) {
            fieldInfo.onActivityResult(requestCode, resultCode, data);
            return;
        }
        boolean fieldFound = false;
        for (CheckOutInfo f2 : getFieldsForBlock("subproducts").values()) {
            BaseField handler = f2.getHandler();
            if (handler instanceof ViewTypeChoiceSubProduct) {
                ((ViewTypeChoiceSubProduct) handler).addActivityResult(new ViewTypeChoiceSubProduct.ActivityResult(requestCode, resultCode, data));
                fieldFound = true;
            }
        }
        if (!fieldFound) {
            Logger.logError("FieldHandler", "onActivityResult: field not found: " + field);
            if (this instanceof RelationKey) {
                getProduct().toJson2();
            }
        }
    }

    public interface Listener {

        void onValueChanged(ProductSummary summary);
    }
}
