package app.product.ui;

import app.keystore.ValidatorFactory;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.field.FieldEvent;
import app.field.FieldHandle;
import app.field.FieldHandler;
import app.field.FieldIdentifier;
import app.field.PendingError;
import app.json3.VisibleIfDeserializer;
import app.manifest.dialog.BaseFragment2;
import app.validation.NotValidator;
import app.validation.Validator;
import app.validation.ValidatorList;
import app.validation.model.AbstractValidationError;
import app.validation.model.DateCorrection;
import app.validation.model.ValidationError;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import conditions.DefaultCondition;
import conditions.SelectionCondition;
import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.model.product.ProductIdentifier;
import rules.ChangeableRule;
import rules.DefaultChangeableRule;
import tracking.Analytics;
import ui.row.BaseRow;
import ui.row.RowView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

/**
 * Base of a product form field: owns the stored value, the validators, the visibility and
 * changeable rules and the row view, and reports errors either on its own row or back to the
 * caller as a PendingError.
 */
public abstract class BaseField implements View.OnClickListener {

    /**
     * Holds the field context
     */
    private final FieldHandle context;
    private FieldHandler blockListener;
    protected boolean enabled = true;
    private boolean active = true;
    private boolean paused;
    private ValidatorList validators;
    private final RowView fieldView;
    private SelectionCondition visibilityRule;

    public ChangeableRule changeableRule;
    protected final String fieldKey;

    /**
     * The value for this field.
     */
    private String value;

    /**
     * Holds the error message which is displayed on this field.
     */
    private String validatedValue;

    /**
     * Holds a temporary value, set only during one validation pass.
     */
    private String tempValue;

    public BaseField(FieldHandle context) {
        this(context, "");
    }

    /**
     * @param context  Reference to the context
     * @param fieldKey The unique fieldKey corresponding to existing fields
     */
    public BaseField(FieldHandle context, String fieldKey) {
        this.fieldKey = fieldKey;
        this.context = context;

        // setup validators
        ValidatorList validators = new ValidatorList();
        // A failure while building validators from the layout is only logged, so the field is
        // still created, with whatever validators were added before the exception.
        try {
            context.getLayoutField().parseLayout();
            if (context.getLayoutField().parseLayout().getValidationRules() != null) {
                validators.addAll(ValidatorFactory.createValidators(this, context.getLayoutField().parseLayout().getValidationRules()));
            }
        } catch (Exception e) {
            Logger.logErrorWithTrace("ViewType", "Exception while initialising Validators", e);
        }

        // A required field always ends up with exactly one NotValidator: one is added only if the
        // layout rules did not already supply one, checked by exact class, so a subclass of
        // NotValidator does not count.
        if (isRequired()) {
            // We need a not validator in this case.
            Validator not = null;
            for (int i = 0; i < validators.size(); i++) {
                Validator v = validators.get(i);
                if (v.getClass().equals(NotValidator.class)) {
                    not = v;
                    break;
                }
            }
            if (not == null) {
                final String message = getResources2().getString(2132017452);
                validators.add(new NotValidator(this, message));
            }
        }
        this.validators = validators;

        // createView runs here, inside the base constructor, so subclass fields are not yet
        // initialised when it runs; subclasses assign their row in createView itself.
        LayoutInflater inflater = LayoutInflater.from(context.getContainer().getContext());
        fieldView = createView(inflater, context.getLayoutField());

        // show the placeholder on the row
        bindView();

        // Without layout content both rules stay null, which isVisibilityMet and isChangeEnabled
        // treat as visible and changeable.
        if (context.getLayoutField().getContent() != null) {
            JsonElement condition = context.getLayoutField().getContent().get("visibleif");
            if (!GsonFactory.isJsonNull(condition)) {
                GsonBuilder connectionGsonBuilder = new GsonBuilder();
                VisibleIfDeserializer deserializer = new VisibleIfDeserializer(this);
                // The deserializer is given this field, so conditions parsed from "visibleif" are
                // evaluated against this field.
                connectionGsonBuilder.registerTypeAdapter(SelectionCondition.class, deserializer);
                visibilityRule = connectionGsonBuilder.create().fromJson(condition, SelectionCondition.class);
            } else {
                visibilityRule = new DefaultCondition(this);
            }

            JsonElement changeableCondition = context.getLayoutField().getContent().get("changeableif");
            if (!GsonFactory.isJsonNull(changeableCondition)) {
                changeableRule = GsonFactory.getGson().c(changeableCondition, ChangeableRule.class);
            } else {
                changeableRule = new DefaultChangeableRule();
            }
        }

        // Enabled state and visibility are applied only after the rules exist, since both read
        // changeableRule and visibilityRule.
        setEnabled2(isChangeEnabled());
        updateVisibility();
        if (fieldView != null) {
            ((BaseRow) fieldView).setRowClickListener(this);
            fieldView.getView().setFocusable(isFocusable());
        }
    }

    /**
     * Build a {@link ValidationError} based on with {@link #validators} matching field value.
     *
     * @param isEditing true when method called during edit operation
     * @return validation error or null if no error occurs
     */
    private ValidationError buildValidationError(boolean isEditing) {
        // Passing true validates the temporary input value (tempValue) instead of the stored one;
        // see getDisplayValue.
        boolean valid = validators.validate(this, isEditing);
        if (!valid) {
            final String errorMessage = validators.formatMessage(this);
            return new ValidationError(context.getLayoutField().getRequestBlock(), context.getLayoutField().getName(), errorMessage);
        }
        return null;
    }

    public final ValidatorList getValidators() {
        return validators;
    }

    public RowView getFieldView() {
        return fieldView;
    }

    /**
     * @param bundle to restore the state of this field.
     */
    public void restoreState(Bundle bundle) {
    }

    /**
     * @param bundle to save the state of this field.
     */
    public void saveState(Bundle bundle) {
    }

    public void setEnabled2(boolean enabled) {
        this.enabled = enabled;
        if (getFieldView() != null) {
            getFieldView().setEnabled(enabled);
            updateViewState(getFieldView(), null, UPDATE_STATE_NONE);
        }
    }

    /**
     * key used to store values of UI components in Bundle.
     */
    public final String buildStorageKey(Class<? extends BaseField> fieldViewClass, String tag) {
        // Example: a field named "zone" in block "ticket" with tag "t" gives
        // "<class>/pident:<identifier>/blk:ticket/field:zone/tag:t", so two fields of the same
        // class in different blocks or products do not share Bundle entries.
        return fieldViewClass.getName() + "/pident:" + getProductConfig() + "/blk:" + context.getLayoutField().getRequestBlock()
                + "/field:" + context.getLayoutField().getName() + "/tag:" + tag;
    }

    protected String getStoredValue() {
        return value;
    }

    public final void setStoredValue(String value) {
        this.value = value;
    }

    public final boolean hasValue() {
        return this.value != null;
    }

    /**
     * Sets this fields value to default value from layout. if change is not enabled it prefers given initial value over default value.
     */
    public void resetToDefault() {
        String resValue = null;
        // A non-changeable field prefers the layout's initial value; every other case falls back
        // to the default value.
        if (!isChangeEnabled()) {
            //if initial value is specified we take this value first
            resValue = context.getLayoutField().parseLayout().getInitialValue();
        }
        if (resValue == null) {
            //in all cases but where changeable == 'false' and initial value is set, the default value is taken
            resValue = getDefaultValue();
        }
        setValueFromDefault(resValue);
    }

    public final boolean isChangeEnabled() {
        return changeableRule == null || changeableRule.isChangeable();
    }

    public final ProductIdentifier getProductConfig() {
        return context.getBlock().getProductInfo().getIdentifier();
    }

    public final BaseLayoutField getProduct() {
        return context.getLayoutField();
    }

    public final Context getContext3() {
        return context.getContainer().getContext();
    }

    /**
     * While validating, tempValue is returned even when it is null, so validators see the
     * candidate input rather than the stored value.
     */
    public final String getDisplayValue(boolean validating) {
        if (validating) {
            return tempValue;
        }
        return getValue();
    }

    /**
     * should be this field editable in the ticket presenter?
     */
    public boolean isFocusable() {
        return isVisible() && isChangeEnabled();
    }

    public final boolean isRequired() {
        context.getLayoutField().parseLayout();
        if (context.getLayoutField().parseLayout().getRequired() != null) {
            return context.getLayoutField().parseLayout().getRequired();
        } else {
            return false;
        }
    }

    /**
     * Whitespace-only text counts as empty, for example "   ".
     */
    public boolean isEmpty2(boolean validating) {
        final String hlp = getDisplayValue(validating);
        return hlp == null || hlp.trim().length() <= 0;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final boolean isVisible() {
        return active && isVisibilityMet();
    }

    public boolean isVisibilityMet() {
        return visibilityRule == null || visibilityRule.isSatisfied();
    }

    public final void notifyBlockChanged(FieldEvent event) {
        if (blockListener != null) {
            blockListener.dispatchEvent(event);
        }
    }

    /**
     * @return true if a validator reports an error or an error message is shown on this field
     */
    public final boolean hasErrors() {
        for (int i = 0; i < validators.size(); i++) {
            if (validators.get(i).hasError()) {
                return true;
            }
        }
        return validatedValue != null;
    }

    /**
     * @return true if one of the validators reports an error
     */
    public final boolean hasValidatorErrors() {
        boolean result = false;
        for (int i = 0; i < validators.size(); i++) {
            if (validators.get(i).hasError()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Validates the current value.
     *
     * @param list       receives errors of fields that cannot show them, may be null
     * @param showErrors true to report the error
     * @return true if the validation failed
     */
    public boolean collectValidationErrors(ArrayList list, boolean showErrors) {
        // On success the previous error state is cleared; on failure with showErrors false nothing
        // changes and only true is returned.
        ValidationError error = buildValidationError(false);
        if (error != null) {
            if (showErrors) {
                onValueChanged(error.getErrorMessage());
                // A null result means the error was shown on this field; non-null means the field
                // is hidden and the error is added to the list for display elsewhere.
                PendingError pending = showValidationError(error);
                if (list != null && pending != null) {
                    list.add(pending);
                }
            }
            return true;
        }
        clearValue();
        return false;
    }

    protected static final int UPDATE_STATE_ERROR = 2;
    protected static final int UPDATE_STATE_NORMAL = 1;
    protected static final int UPDATE_STATE_NONE = 0;

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    protected abstract RowView createView(LayoutInflater inflater, BaseLayoutField product);

    public void onStart2() {
    }

    public void pause() {
        paused = false;
    }

    public void resume() {
        paused = true;
    }

    protected abstract void handleClick(RowView view);

    public void onViewReady() {
    }

    public abstract void writeToJson(JsonObject jsonObject, boolean prettyprint, boolean linkRequest);

    public void clearValue() {
        // Resets validators and the shown error only; the stored value is kept.
        validators.reset();
        validatedValue = null;
        updateViewState(fieldView, null, UPDATE_STATE_NONE);

        final RowView view = getFieldView();
        if (view != null) {
            view.setError(null);
        }
    }

    public SelectionCondition createVisibilityRule() {
        return new DefaultCondition(this);
    }

    public void handleResult(AbstractValidationError result) {
        // A DateCorrection replaces the value with the corrected one, which also notifies the
        // block if the value changed.
        if (result instanceof DateCorrection) {
            setValue(((DateCorrection) result).getCorrectedValue());
        }

        result.isMessageGraphic();
    }

    /**
     * Puts the value into the object of this field's request block, creating that object if needed.
     */
    public final void putValue(JsonObject tree, JsonElement value) {
        final String blockName = context.getLayoutField().getRequestBlock();
        final String fieldName = getFieldName();
        // Without a request block the value is dropped and nothing is written to the tree.
        if (blockName == null) {
            int logLevel = Logger.logLevel;
            return;
        }
        // The entry under blockName must be a JSON object (or absent), otherwise the cast fails.
        JsonObject target = (JsonObject) tree.s(blockName);
        if (target == null) {
            target = new JsonObject();
            tree.n(target, blockName);
        }
        target.n(value, fieldName);
    }

    /**
     * Adds a String value of this field to the tree; null is stored as JSON null.
     *
     * @param tree  The request tree
     * @param value The value to be added to tree
     */
    public final void putStringValue(JsonObject tree, String value) {
        putValue(tree, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
    }

    /**
     * @return true if the value of this field is to be submitted
     */
    public boolean isSubmittable() {
        // Only an explicit true counts; a null "included" flag means the field is not submitted.
        return Boolean.TRUE.equals(context.getLayoutField().parseLayout().getIncluded());
    }

    public final void setBlockListener(FieldHandler blockListener) {
        this.blockListener = blockListener;
    }

    public String getFieldName() {
        return context.getLayoutField().getName();
    }

    public void collectValues(LinkedHashMap<String, String> valueList) {
        // Values are collected only from fields that hold a value, have a row, are shown on both
        // the row and its view, and are submittable.
        if (!hasValue() || getFieldView() == null
                || getFieldView().getVisibility() != View.VISIBLE || getFieldView().getView().getVisibility() != View.VISIBLE
                || !isSubmittable()) {
            return;
        }

        final String hlpValue = getStoredValue();
        if (hlpValue != null) {
            valueList.put(getPropertyId(), hlpValue);
        }
    }

    protected String getPropertyId() {
        return context.getLayoutField().getLabel();
    }

    /**
     * Focuses the next available field in the selected block.
     */
    protected final void focusNextField() {
        // At the end of the chain the soft keyboard is toggled instead of moving focus.
        FieldHandle nextField = context.getLinkedHandle();
        if (nextField == null) {
            InputMethodManager imm = (InputMethodManager) getView2().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        } else {
            BaseField nextChild = nextField.getField();
            if (nextChild != null) {
                // Non-focusable fields are skipped by recursing, so the first focusable field
                // after this one opens its dialog or text input.
                if (nextChild.isFocusable()) {
                    if (nextChild instanceof DialogViewType) {
                        DialogViewType dialogView = (DialogViewType) nextChild;
                        dialogView.showDialog();
                    } else if (nextChild instanceof TextInputItem) {
                        TextInputItem textInputItem = (TextInputItem) nextChild;
                        textInputItem.handleClick(textInputItem.getFieldView());
                    }
                } else {
                    nextChild.focusNextField();
                }
            }
        }
    }

    /**
     * Sets the placeholder to fieldView
     */
    protected void bindView() {
        if (fieldView != null) {
            fieldView.setSubText(getPlaceholder());
        }
    }

    /**
     * Forwards row clicks to handleClick()
     */
    @Override
    public final void onClick(View v) {
        handleClick(fieldView);
    }

    public void setValue(String value) {
        updateValue(value, true);
    }

    /**
     * Shows the error on the field if it is visible, otherwise hands it back to be shown elsewhere.
     */
    public PendingError showValidationError(ValidationError error) {
        if (isVisible()) {
            validatedValue = error.getErrorMessage();
            String message = error.getErrorMessage();
            updateViewState(fieldView, message, UPDATE_STATE_ERROR);
            return null;
        }
        return new PendingError(this, error);
    }

    public void updateValue(String value, boolean updateVisibility) {
        // clearValue runs before the new value is stored, so a previously shown error disappears
        // whenever the value is replaced.
        final String oldValue = getValue();
        clearValue();

        this.value = value;

        if (updateVisibility) {
            updateViewState(fieldView, value, UPDATE_STATE_NORMAL);
        }

        // Listeners are notified only on an actual change; null and equal strings do not trigger a
        // notification.
        if (!Objects.equals(value, oldValue)) {
            context.notifyValueChanged();
        }
    }

    public void onValueChanged(String message) {
    }

    /**
     * Sets the default value from layout.
     */
    public void setValueFromDefault(String value) {
        setValue(value);
    }

    /**
     * Sets a value entered by the user, with validation.
     *
     * @param value value from input
     */
    public void setValueFromInput(String value) {
        setValueWithValidation(value, true);
    }

    @SuppressWarnings("SameParameterValue")
    public final void setValueWithValidation(String value, boolean updateView) {
        // tempValue is set only for this one validation pass and is reset in finally, so an
        // exception from a validator never leaves it set.
        tempValue = value;
        ValidationError result;
        try {
            result = buildValidationError(true);
        } finally {
            tempValue = null;
        }

        // An invalid input is not stored; the result goes to the block listener, which must be set
        // by then.
        if (result != null) {
            onValueChanged(result.getErrorMessage());
            blockListener.addResult(result);
        } else {
            updateValue(value, updateView);
        }
    }

    public final FieldHandler getListener() {
        return blockListener;
    }

    /**
     * @param state one of UPDATE_STATE_NONE, UPDATE_STATE_NORMAL or UPDATE_STATE_ERROR
     */
    protected void updateViewState(RowView row, String value, int state) {
        // Subclasses that override this may skip the enabled update; CheckboxField handles enabled
        // in setEnabled2 instead.
        row.setEnabled(enabled);

        if (state == UPDATE_STATE_NORMAL) {
            row.setLeftText(value);
            row.setError(null);
        } else if (state == UPDATE_STATE_ERROR) {
            // For the error state, value holds the error message, and it is tracked together with
            // the field name.
            Analytics.getInstance().track(context.getLayoutField().getName(), value);
            row.setError(value);
        }
    }

    protected String getDefaultValue() {
        context.getLayoutField().parseLayout();
        return context.getLayoutField().parseLayout().getDefaultValue();
    }

    protected String getPlaceholder() {
        return context.getLayoutField().getDescription();
    }

    public String getValue() {
        return value;
    }

    public final String getValidatedValue() {
        return validatedValue;
    }

    public View getView2() {
        if (getFieldView() != null) {
            return getFieldView().getView();
        }
        return null;
    }

    protected final Resources getResources2() {
        return getContext3().getResources();
    }

    /**
     * Starts an activity through the fragment of this field's block.
     */
    public final void startActivityForResult(Intent intent, int requestCode) {
        context.getFragment().startProductActivity(intent, new FieldIdentifier(context), requestCode);
    }

    public FieldHandler getPresenter() {
        return null;
    }

    /**
     * @return base fragment that contains that fields.
     */
    public final BaseFragment2 getHost() {
        return context.getFragment();
    }

    public final FieldHandle getBlock() {
        return context;
    }

    /**
     * Shows fragment inside the block fragment
     *
     * @param fragment new child fragment
     * @param tag      optional tag
     */
    public final void showFragment(BaseFragment2 fragment, String tag) {
        // The field identifier is added only if the caller has not already set one, so the child
        // fragment can find this field.
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            fragment.setArguments(arguments);
        }
        if (!arguments.containsKey(BaseFragment2.FIELD_KEY)) {
            arguments.putParcelable(BaseFragment2.FIELD_KEY, new FieldIdentifier(context));
        }

        context.getFragment().navigateToFragment(fragment, tag);
    }

    public void refreshEnabled(boolean flag) {
        // true forces the field disabled; false restores the state given by the changeable rule.
        if (flag) {
            setEnabled2(false);
        } else {
            setEnabled2(isChangeEnabled());
        }
    }

    public final void setActive(boolean active) {
        this.active = active;
        updateVisibility();
    }

    @Override
    public final String toString() {
        return this.getClass().getSimpleName() + "{"
                + "name=" + getFieldName()
                + " request_block=" + context.getLayoutField().getRequestBlock()
                + " value=" + getValue()
                + "}";
    }

    /**
     * Updates visibility of the view based on result of {@link #isVisible()}
     */
    protected final void updateVisibility() {
        if (getFieldView() != null) {
            if (isVisible()) {
                getFieldView().setViewVisibility(View.VISIBLE);
            } else {
                getFieldView().setViewVisibility(View.GONE);
            }
        }
    }
}
