package de.rendavia.mticket.view.viewtypes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.BaseFragment;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.gson.ValidatorDeserializer;
import de.rendavia.mticket.gson.VisibleIfDeserializer;
import de.rendavia.mticket.helper.EosViewUtils;
import de.rendavia.mticket.model.content.ChangeableIf;
import de.rendavia.mticket.model.content.ChangeableIfAlways;
import de.rendavia.mticket.model.price.Correction;
import de.rendavia.mticket.model.price.DateCorrection;
import de.rendavia.mticket.model.price.ValidationError;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.tracking.Tracking;
import de.rendavia.mticket.view.FieldEvent;
import de.rendavia.mticket.view.FieldHandler;
import de.rendavia.mticket.view.FieldIdentifier;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.UnhandledError;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.validator.RequiredValidator;
import de.rendavia.mticket.view.validator.ValidatorList;
import de.rendavia.mticket.view.viewtypes.content.VisibleIf;
import de.rendavia.mticket.view.viewtypes.content.VisibleIfAlways;
import de.rentero.mobile.android.R;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Base for one form field: holds the current value and error, runs its validators, and drives
 * visibility and enabled state of the view holder created by the subclass.
 */
public abstract class ViewType implements View.OnClickListener {
    private static final String TAG = "ViewType";

    public static final int REQUEST_FIRST_SUB = 10;

    protected static final int ID_VALUE = 1;
    protected static final int ID_ERROR = 2;

    protected static final String VALUE = "value";
    private final LayoutFieldManager mLayoutFieldManager;
    private final EosUiViewHolder mViewHolder;

    private ValidatorList mValidators;

    private String mValidateValue;

    private String mCurrentValue;

    private String mCurrentError;

    private FieldHandler mContainerFieldHandler;

    private boolean mResumed;

    /**
     * Visibility Controller for this field.
     */
    private VisibleIf mVisibleIf;

    /**
     * Changeability Controller for this field.
     */
    public ChangeableIf mChangeableIf;

    /**
     * Current status of the field. Initial there is a property, but can be changed by a {@link ChangeableIf}.
     */
    protected boolean mEnabled = true;

    /**
     * Visible status of this field. Can be changed temporarily by other controllers (e.g. view represents)
     */
    private boolean mVisibleLocal = true;

    protected final String iconIdentifier;

    //region Constructor
    public ViewType(LayoutFieldManager fieldView) {
        this(fieldView, "");
    }

    public ViewType(LayoutFieldManager fieldView, String iconIdentifier) {
        this.iconIdentifier = iconIdentifier;

        mLayoutFieldManager = fieldView;

        // Validators are parsed before the view exists; parseValidators may call getResources,
        // which only needs the parent view's context, not the view holder.
        mValidators = parseValidators();

        // Runs in the constructor, so subclass overrides of onCreateView, parseValidators and
        // setDescription execute before the subclass's own fields are initialised.
        mViewHolder = onCreateView(LayoutInflater.from(fieldView.getParentView().getContext()), getModel());

        setDescription();

        // Parse VisibleIf and ChangeableIf elements
        if(getLayoutFieldManager().getModel().getContentJson() != null) {
            // Without content JSON both controllers stay null; isVisibleConfigured and isChangable
            // treat null as visible and changeable.
            mVisibleIf = parseVisibleIf(this,  getLayoutFieldManager().getModel().getContentJson().get("visibleif"));
            mChangeableIf = parseChangeableIf(getLayoutFieldManager().getModel().getContentJson().get("changeableif"));
        }

        // Needs mChangeableIf parsed first, otherwise the field would always start enabled.
        setViewEnabled(isChangable());
        updateViewVisibility();
        if (mViewHolder != null) {
            mViewHolder.setOnClickListener(this);
            mViewHolder.getView().setFocusable(isFocusable());
        }
    }

    //endregion


    /**
     * A Tag to external identifiy an {@link Fragment}
     * @param context
     * @param tag The tag is used to identifiy the calling object on rotation
     * @return
     */
    public String getStateTag(Class<? extends ViewType> context, String tag) {
        // Combines class, product, request block, field name and tag so two fields or two
        // instances of the same field get distinct tags after rotation.
        return context.getName() + "/pident:" + getProductIdentifier() + "/blk:" + getModel().getRequestBlock() + "/field:" + getModel().getName() + "/tag:" + tag;
    }

    public ProductIdentifier getProductIdentifier() {
        return getLayoutFieldManager().getBlock().getModel().getProductIdentifier();
    }

    private static VisibleIf parseVisibleIf(ViewType viewType, JsonElement input) {
        if(!GsonUtils.isNull(input)) {
            return new GsonBuilder()
                    .registerTypeAdapter(VisibleIf.class, new VisibleIfDeserializer(viewType))
                    .create()
                    .fromJson(input, VisibleIf.class);
        }
        // A missing or JSON-null condition yields an always-visible controller rather than null.
        return new VisibleIfAlways(viewType); // if no condition is specified
    }

    private static ChangeableIf parseChangeableIf(JsonElement input) {
        if (!GsonUtils.isNull(input)) {
            return GsonUtils.getGson().fromJson(input, ChangeableIf.class);
        }
        return new ChangeableIfAlways(); // if no condition is specified
    }

    public VisibleIf getVisibleIfOnDemand() {
        return new VisibleIfAlways(this);
    }

    /**
     * Initialises the view value.
     * - Changeable fields will only be initialised with the default value of the content.
     * - Other fields (e.g. text) will read the content value. If this is not empty (null) it gets initialised with this value.
     *   Otherwise it gets initialised with the default value of the content.
     */
    public void initValue() {
        String value;
        // Changeable fields ignore the content value and start from the default, which may be
        // null.
        if (isChangable()) {
            value = getDefaultValueFromContent();
            forceSetValueJson(value);
        } else {
            value = getModel().getContent().getValue();
            // An empty string counts as present here; only null falls back to the default.
            if (value != null) { // if there is an initial content value present
                forceSetValueJson(value);
            } else {
                value = getDefaultValueFromContent();
                forceSetValueJson(value);
            }
        }
    }

    /**
     * Checks if the visible property is fulfilled (e.g. date_model visibleif for contract_valid_from > today).
     * This method does not count temporary visible, which results from e.g. a view represent.
     * @return	If all configured visibleif are correct.
     */
    public boolean isVisibleConfigured() {
        return mVisibleIf == null || mVisibleIf.isVisible();
    }

    /**
     * This checks, if all visible properties are visible.
     * @return If this component is visible
     */
    public final boolean isVisible() {
        return mVisibleLocal && isVisibleConfigured();
    }

    public boolean isChangable() {
        return mChangeableIf == null || mChangeableIf.isChangeable();
    }

    /**
     * A field is tabable, if it is visible and enabled
     */
    public boolean isFocusable() {
        return isVisible() && isChangable();
    }

    public boolean isRequired() {
        // A missing content or missing required flag means not required.
        if (getModel().getContent() != null && getModel().getContent().getRequired() != null) {
            return getModel().getContent().getRequired();
        }
        return false;
    }

    /**
     * UI representation will be saved for reusing purposes.
     * @return
     */
    public boolean saveToFavorites() {
        // Null from getSaveToFavourites counts as false; getContent itself is assumed non-null
        // here.
        return Boolean.TRUE.equals(getModel().getContent().getSaveToFavourites());
    }

    public void startFragment(Fragment fragment, String tag) {
        Bundle bundle = fragment.getArguments();
        if(bundle == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        if(!bundle.containsKey(BaseFragment.ARG_FIELD)) {
            bundle.putParcelable(BaseFragment.ARG_FIELD, new FieldIdentifier(getLayoutFieldManager()));
        }
        getFragment().startFragment(fragment, tag);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        getFragment().startActivityForResult(intent, new FieldIdentifier(getLayoutFieldManager()), requestCode);
    }

    public BaseFragment getFragment() {
        return getLayoutFieldManager().getFragment();
    }

    public final BaseLayoutField getModel() {
        return getLayoutFieldManager().getModel();
    }

    public final Context getContext() {
        return mLayoutFieldManager.getParentView().getContext();
    }

    protected final Activity getActivity() {
        return EosViewUtils.unwrapActivityContext(getContext());
    }

    protected final Resources getResources() {
        return getContext().getResources();
    }

    /**
     * Runs validations on the current value. If it fails, only the local error message gets set and a unhandled error will be returned if requested.
     *
     * @param bSetLocal Whether the local error should be shown
     * @param notHandledErrorList List for possible unhandled errors. If it is null, no unhandled errors will be added.
     * @return Has the component local errors
     */
    public boolean hasLocalErrors(boolean bSetLocal, List<UnhandledError> notHandledErrorList) {
        // Validates the stored value, not a temporary one.
        ValidationError validationError = validateInput(false);
        if (validationError != null) {
            // With bSetLocal false the method only reports the error and leaves the display
            // untouched.
            if (bSetLocal) {
                setLocalValidationError(validationError.getErrorMessage());
                UnhandledError unhandledError = setError(validationError);
                if (notHandledErrorList != null && unhandledError != null) {
                    notHandledErrorList.add(unhandledError);
                }
            }
            return true;
        }

        // Reached only when validation passed, so a valid field always has its previous error
        // cleared.
        resetError();
        return false;
    }

    public void setValue(String value) {
        setValue(value, true);
    }

    /**
     * <ul>
     * <li>Checks current value with older one. A differnce in value calls the onValueChanged function in the {@link LayoutFieldManager}</li>
     * <li>Also clears errors when the value is valid.</li>
     * </ul>
     * @param value
     * @param notifyModel Should the view be updated
     */
    public void setValue(String value, boolean notifyModel) {
        // An invalid value is never stored; the error goes to the container handler, which must be
        // set or this throws.
        ValidationError validationError = validateValue(value);
        if (validationError != null) {
            setLocalValidationError(validationError.getErrorMessage()); // for trigger purposes
            getContainerFieldHandler().addError(validationError);
        } else {
            forceSetValue(value, notifyModel);
        }
    }

    public void forceSetValueJson(String json) {
        forceSetValue(json);
    }

    /**
     * Sets the current view value without validation.
     * @param value
     */
    public void forceSetValue(String value) {
        forceSetValue(value, true);
    }

    public void forceSetValue(String value, boolean notifyModel) {
        // Old value is read first so the change notification compares against the value before
        // this call.
        String oldValue = getValue();

        resetCorrectionMessage();
        resetError();
        mCurrentValue = value;

        if(notifyModel) {
            updateView(mViewHolder, value, ID_VALUE);
        }
        // Notifies the manager only on a real change; null to null or equal strings do not fire
        // onValueChanged.
        if(!Objects.equals(value, oldValue)) {
            getLayoutFieldManager().onValueChanged();
        }
    }

    public CharSequence getDisplayText() {
        return getViewHolder().getValue();
    }

    /**
     * Performs a local validation. (Temporary: Variable read or none read)
     * @param value
     * @return
     */
    public ValidationError validateValue(String value) {
        // Validators read the candidate through getValueToValidate(true) while this field is set;
        // finally clears it even if a validator throws.
        mValidateValue = value;
        try {
            return validateInput(true);
        } finally {
            mValidateValue = null;
        }
    }

    private ValidationError validateInput(boolean isTemporary) {
        boolean isValid = mValidators.validateInput(this, isTemporary);

        if (isValid) {
            return null;
        } else {
            String errorMessage = mValidators.getValidatorErrorMessage(this);

            return new ValidationError(getModel().getRequestBlock(), getModel().getName(), errorMessage);
        }
    }

    /**
     * Read method for input validation.
     * @param temp
     * @return
     */
    public String getValueToValidate(boolean temp) {
        if (temp) {
            return mValidateValue;
        } else {
            return getValue();
        }
    }

    /**
     * All set error calls should be made through here.
     * Any caller who wants to guarantee, that the error will be shown, if the field is invisible during the
     * call, should create a new {@link UnhandledError} object to show its error differently.
     *
     * @param error The error object. A message must been set.
     * @return Returns an unhandledError object if the field is currently invisible. Otherwise null.
     */
    public UnhandledError setError(ValidationError error) {
        // Invisible fields cannot show an error, so the caller gets an UnhandledError to display
        // elsewhere.
        if (this.isVisible()) {
            mCurrentError = error.getErrorMessage();
            updateView(mViewHolder, error.getErrorMessage(), ID_ERROR);
        } else {
            return new UnhandledError(this, error);
        }
        return null;
    }

    public void resetError() {
        mValidators.reset();
        mCurrentError = null;
        // Text id 0 matches neither branch of updateView, so this only reapplies the enabled
        // state.
        updateView(mViewHolder, null, 0);
        EosUiViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            viewHolder.setErrorText(null);
        }
    }

    public boolean hasError() {
        // Also true when an error was set directly through setError without a failing validator.
        return mValidators.hasValidationError() || mCurrentError != null;
    }

    public boolean hasLocalError() {
        return mValidators.hasValidationError();
    }

    /**
     * Updates complete view and all children visibility.
     */
    protected void updateViewVisibility() {
        if(getViewHolder() != null) {
            if (isVisible()) {
                getViewHolder().setVisibility(View.VISIBLE);
            } else {
                getViewHolder().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the current visibility. Can be set false and then overridden  by dependency.
     * @param visibleProperty
     */
    public void setVisibleLocal(boolean visibleProperty) {
        this.mVisibleLocal = visibleProperty;
        updateViewVisibility();
    }

    /**
     * Sets the current state of the view.
     * @param enabled	The enabled parameter represents if the the field is changeable by user action. This only effects the visual clue
     * and not {@link #isFocusable()}!
     */
    public void setViewEnabled(boolean enabled) {
        this.mEnabled = enabled;
        if (getViewHolder() != null) {
            getViewHolder().setEnabled(enabled);
            // Passes id 0 so only the enabled state is pushed, no text changes.
            updateView(getViewHolder(), null, 0);
        }
    }

    /**
     * Disables view temporary in type of {@link #setViewEnabled(boolean)}.
     * After calling this method {@link #isChangable()} determines wether the field should be enabled again.
     */
    public void setViewDisabledTemporary(boolean disabled) {
        if (disabled) {
            setViewEnabled(false);
        } else {
            // Re-enabling defers to the changeability condition, so a non-changeable field stays
            // disabled.
            setViewEnabled(isChangable());
        }

    }

    /**
     * Tells the current viewtype to add a summary of its current value to the map.
     * @param map
     */
    public void fillSummary(Map<String, String> map, boolean saveForFavourites) {

        // If the value is undefined the field should not be showed in the summary.
        // mViewholder visiblity was set in updateViewVisibility method according to the fields visibility
        if (hasValue() && getViewHolder() != null && getViewHolder().getVisibility() == View.VISIBLE
                && getViewHolder().getView().getVisibility() == View.VISIBLE
                && ((!saveForFavourites) || saveToFavorites())) {

            String value = getSummaryValue();

            // A null summary value leaves the key out of the map entirely.
            if (value != null) {
                map.put(getSummaryKey(), value);
            }
        }
    }

    protected String getSummaryKey() {
        return getModel().getLabel();
    }

    @Override
    public void onClick(final View v) {
        onViewClick(mViewHolder);
    }

    protected abstract void onViewClick(EosUiViewHolder viewHolder);

    /**
     * Creates the validators configured for this field and adds a required validator if needed.
     */
    protected ValidatorList parseValidators() {
        ValidatorList result = new ValidatorList();
        try {

            if (getModel().getContent() != null && getModel().getContent().getValidators() != null) {
                result.addAll(ValidatorDeserializer.createValidators(this, getModel().getContent().getValidators()));
            }

        } catch (Exception e) {
            LogCat.stackTrace(TAG, "Exception while initialising Validators", e);
        }

        // adds a required validator if one is not set by the backend
        if (isRequired() && result.getValidatorByClass(RequiredValidator.class) == null) {
            result.add(new RequiredValidator(this, getResources().getString(R.string.eos_ms_field_required)));
        }

        return result;
    }

    protected String getDefaultValueFromContent() {

        if(getModel().getContent() != null) {
            return getModel().getContent().getDefault();
        }
        return null;
    }

    protected abstract EosUiViewHolder onCreateView(LayoutInflater inflater, BaseLayoutField block);

    protected void setDescription() {
        if (this.mViewHolder != null) {
            mViewHolder.setDescriptionText(getDescription());
        }
    }

    protected String getDescription() {
        return getLayoutFieldManager().getModel().getDescription();
    }

    /**
     * Writes this field's value into its request block of the payload. The filtering by local
     * errors and favourites is done by the caller; the flags let subclasses write a different
     * form, e.g. a boolean or a JSON element.
     */
    public void putJsonValue(JsonObject jsonObject, boolean ignoreLocalErrors, boolean forFavourites) {
        addPropertyToRequestBlock(jsonObject, getValue());
    }

    /**
     * Adds the value as property of this field to its request block.
     *
     * @params prop JsonObject which should contain a property with the name of {@link #getJsonFieldName()} and which has @param value as value
     * @params value
     */
    public void addPropertyToRequestBlock(JsonObject prop, String value) {

        // A null value is written as explicit JSON null, not omitted.
        JsonElement newProperty = value == null ? JsonNull.INSTANCE: new JsonPrimitive(value);
        addJsonElementToRequestBlock(prop, newProperty);
    }

    public void addPropertyToRequestBlock(JsonObject prop, boolean value) {
        JsonPrimitive newProperty = new JsonPrimitive(value);
        addJsonElementToRequestBlock(prop, newProperty);
    }

    public void addJsonElementToRequestBlock(JsonObject prop, JsonElement newProperty) {
        final String requestBlock = getModel().getRequestBlock();
        // Fields without a request block are skipped with a warning and add nothing.
        if (requestBlock == null) {
            LogCat.w(TAG, "The field \"" + getJsonFieldName() + "\" has no request_block");
            return;
        }
        JsonObject fieldsObject = getRequestBlockObject(prop, requestBlock);

        fieldsObject.add(getJsonFieldName(), newProperty);
    }

    public String getJsonFieldName() {
        return getModel().getName();
    }

    public static JsonObject getRequestBlockObject(JsonObject root, String fieldsBlock) {
        // Throws ClassCastException if the key already holds a non-object element.
        JsonObject fields = (JsonObject) root.get(fieldsBlock);

        if (fields == null) {
            fields = new JsonObject();
            root.add(fieldsBlock, fields);
        }

        return fields;
    }

    public static JsonArray getRequestBlockArray(JsonObject root, String fieldsBlock) {
        JsonArray fields = (JsonArray) root.get(fieldsBlock);

        if (fields == null) {
            fields = new JsonArray();
            root.add(fieldsBlock, fields);
        }

        return fields;
    }

    protected void updateView(EosUiViewHolder viewHolder, String message, int textId) {
        // The view holder must be non-null; resetError and forceSetValue call this with
        // mViewHolder unchecked.
        viewHolder.setEnabled(mEnabled);
        if(textId == ID_VALUE) {
            viewHolder.setHeadlineText(message);
            // Setting a value also clears any displayed error text.
            viewHolder.setErrorText(null);
        } else if (textId == ID_ERROR) {
            Tracking.getTracker().trackErrorEvent(mLayoutFieldManager.getModel().getName(), message);
            viewHolder.setErrorText(message);
        }
    }

    public boolean hasValue() {
        return mCurrentValue != null;
    }

    /**
     * Tells wheter this viewtype should be added to the layout block view.
     * @return
     */
    public boolean shouldBeAddedToLayoutBlockView() {
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "name=" + getJsonFieldName() +
                " request_block=" + getModel().getRequestBlock() +
                " value=" + getValue() +
                "}";
    }

    protected void focusNextView() {
        LayoutFieldManager next = getLayoutFieldManager().getNext();
        // Last field: toggles the soft keyboard instead of moving focus.
        if (next == null) {
            InputMethodManager imm = (InputMethodManager) getView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
            return;
        }
        ViewType nextAvailablePicker = next.getViewType();
        if (nextAvailablePicker != null) {
            if (nextAvailablePicker.isFocusable()) {
                if (nextAvailablePicker instanceof ViewTypeDialog) {
                    ((ViewTypeDialog)nextAvailablePicker).showDialog();
                } else if (nextAvailablePicker instanceof ViewTypeText) {
                    ((ViewTypeText)nextAvailablePicker).onViewClick(nextAvailablePicker.getViewHolder());
                }
            } else {
                // Skips non-focusable fields recursively until one is focusable or the list ends.
                nextAvailablePicker.focusNextView();
            }
        }
    }

    public void onDestroy() {

    }

    public void onViewCreated() {

    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    /**
     * Returns the identifier, which should be returned when called from
     * {@link FieldHandler#getChosenProductIdentifier(LayoutFieldManager)}.
     * @return Returns the id of the given field.
     */
    public ProductIdentifier getChosenProductIdentifier() {
        return null;
    }

    /**
     * Sets the fieldhandler of the container, which contains this field.
     *
     * @param containerFieldHandler
     */
    public void setContainerFieldHandler(FieldHandler containerFieldHandler) {
        this.mContainerFieldHandler = containerFieldHandler;
    }

    public FieldHandler getContainerFieldHandler() {

        return this.mContainerFieldHandler;
    }

    public FieldHandler getSubFieldHandler() {
        return null;
    }

    /**
     * Method to handle an activity result
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void restoreInstanceState(Bundle savedInstanceState) {

    }

    public void saveInstanceState(Bundle outState) {

    }

    public void handleCorrection(Correction correction) {
        if (correction instanceof DateCorrection) {
            // A date correction replaces the value and notifies the manager; other corrections
            // only show their message.
            forceSetValue(((DateCorrection) correction).getCorrectedValue());
        }

        if (correction.hasMessage()) {
            setCorrectionMessage(correction.getMessage());
        }
    }

    protected void setCorrectionMessage(CharSequence message) {
        if (mViewHolder != null) {
            mViewHolder.setCorrectionText(message);
        }
    }

    protected void resetCorrectionMessage() {
        if (mViewHolder != null) {
            mViewHolder.setCorrectionText("");
        }
    }

    /**
     * Checks wether the given input is empty, which is defined as a non null empty (ignoring whitespaces) string.
     * @param isTemporary If read should happen on {@link #getValueToValidate(boolean)} or {@link #getValue()}.
     * @return
     */
    public boolean isEmpty(boolean isTemporary) {
        String value = getValueToValidate(isTemporary);
        // Whitespace-only strings count as empty, as does null.
        return value == null || value.trim().length() <= 0;
    }

    public void notifyEvent(FieldEvent fieldEvent) {
        if(mContainerFieldHandler != null) {
            mContainerFieldHandler.notifyEvent(fieldEvent);
        }
    }

    /**
     * Returns the values visisble elements.
     * @return
     */
    public View getView() {
        return getViewHolder() != null ? getViewHolder().getView() : null;
    }

    protected String getDefaultValue() {
        return null;
    }

    public ValidatorList getValidators() {
        return mValidators;
    }

    public String getValue() {
        return mCurrentValue;
    }

    protected String getSummaryValue() {
        return mCurrentValue;
    }

    public EosUiViewHolder getViewHolder() {
        return mViewHolder;
    }

    /**
     * Hook for subclasses to react on a local validation error.
     * @param error The error message
     */
    public void setLocalValidationError(String error) {

    }

    /**
     * Returns the current error. It allows the error field to not have any validators and set errors individually.
     * @return
     */
    public String getError() {
        return mCurrentError;
    }

    public final LayoutFieldManager getLayoutFieldManager() {
        return mLayoutFieldManager;
    }

    public boolean isResumed() {
        return mResumed;
    }

    public void setCurrentValue(String currentValue) {
        mCurrentValue = currentValue;
    }
}
