/*
 * Base for form fields whose value is a date or date-time, chosen in a ValidationDateSlider
 * dialog. The chosen moment is kept as an Instant in selectedTime and also stored as a string
 * value in server format. onDateSet and setValueInstant write that string, and putJsonValue sends
 * the moment to the server. parseDate reads incoming strings in either the server or the dotted
 * user format, and text shown to the user is formatted again through the slider. The slider and
 * the dialog are built lazily and cached, so subclasses only supply createSlider.
 */
package de.rendavia.mticket.view.viewtypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.helper.StringUtils;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.dateslider.ValidationDateSlider;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItem;
import de.rendavia.mticket.view.validator.DateValidator;
import de.rendavia.mticket.view.validator.RequiredValidator;
import de.rendavia.mticket.view.validator.ValidatorList;
import de.rentero.mobile.android.R;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class ViewTypeDate
        extends ViewTypeDialog
        implements ValidationDateSlider.OnDateSetListener, ValidationDateSlider.TitleProvider {

    private static final String TAG = "ViewTypeDate";
    /**
     * User-facing patterns; parseDate picks them when the string contains dots.
     */
    public static final String USER_DATE_FORMAT_LONG = "dd.MM.yyyy HH:mm:ss";
    public static final String USER_DATE_FORMAT_SHORT = "dd.MM.yyyy";
    /**
     * Server patterns, used for the stored value and the JSON output; parseDate picks them when
     * the string contains dashes.
     */
    static final String SERVER_DATE_FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";
    static final String SERVER_DATE_FORMAT_SHORT = "yyyy-MM-dd";

    /**
     * Built once by getSlider and reused for the dialog and for display formatting.
     */
    private ValidationDateSlider mSlider;
    /**
     * Chosen moment; null means no date is chosen. isEmpty treats the field as filled when either
     * this or the parsed string value is set.
     */
    protected Instant selectedTime;
    private AlertDialog mDialog;
    /**
     * Last server-format string written by setValueInstant, returned as the dialog result.
     */
    private String mRawValue;

    public ViewTypeDate(final LayoutFieldManager manager) {
        super(manager, "");
        setViewEnabled(true);
        addDateValidator();
    }

    @Override
    protected EosUiViewHolderListItem onCreateView(final LayoutInflater inflater,
                                                   final BaseLayoutField baseLayoutField) {
        final EosUiViewHolderListItem holder = super.onCreateView(inflater, baseLayoutField);
        holder.setIconLeftDrawable(R.drawable.eos_ui_ic_time);
        return holder;
    }

    /**
     * Adds no validator. It only gives an existing RequiredValidator the date error text when that
     * validator's own message is not graphic; with no required validator (index below 0) nothing
     * changes.
     */
    private void addDateValidator() {
        int indexRequired = getValidators().getValidatorIndexByClass(RequiredValidator.class);
        if (indexRequired >= 0) {
            RequiredValidator requiredValidator = (RequiredValidator) getValidators().get(indexRequired);
            if (StringUtils.isGraphic(requiredValidator.getErrorMessage()) == false) {
                requiredValidator.setErrorMessage(getContext().getString(R.string.eos_ms_validator_date));
            }
        }
    }

    /**
     * Builds the dialog on the first call and returns the same instance afterwards, so the slider
     * time set in createDialog applies only to that first build.
     */
    @Override
    public AlertDialog getDialog() {
        if (this.mDialog == null) {
            this.mDialog = this.createDialog();
        }
        return this.mDialog;
    }

    /**
     * Sets the slider to the current selection before building the dialog; with no selection the
     * slider keeps the time it already holds.
     */
    @Override
    public AlertDialog createDialog() {
        final ValidationDateSlider slider = getSlider();
        if (selectedTime != null) {
            slider.setTime(selectedTime);
        }
        return slider.createDialog(getContext());
    }

    public ValidationDateSlider getSlider() {
        if (this.mSlider == null) {
            this.mSlider = this.createSlider();
        }

        return this.mSlider;
    }

    /**
     * Writes nothing when no date is chosen. Otherwise it always uses the long pattern, while the
     * stored value may drop the time at midnight.
     */
    @Override
    public void putJsonValue(final JsonObject result, boolean forSearchRequest, boolean isShoppingCart) {
        if (selectedTime != null) {
            final SimpleDateFormat dateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT_LONG, Locale.ENGLISH);
            addPropertyToRequestBlock(result, dateFormat.format(Date.from(selectedTime)));
        }
    }

    @Override
    protected void updateView(final EosUiViewHolder holder,
                              final String val,
                              final int stateInt) {
        // State 1 shows the value formatted for reading; every other state passes the raw string
        // through.
        if (stateInt == 1) {
            super.updateView(holder, getReadableDateTime(val), stateInt);
        } else {
            super.updateView(holder, val, stateInt);
        }
    }

    /**
     * Returns the input unchanged when it does not parse or when the slider's formatting throws,
     * so callers always get some text.
     */
    public String getReadableDateTime(final String val) {
        String result = val;
        final Date date = parseDate(val);
        if (date != null) {
            final ValidationDateSlider slider = this.getSlider();
            final Context context = getContext();
            try {
                result = slider.formatDateTime(context, date);
            } catch (Exception e) {
                LogCat.stackTrace(TAG, "getReadableDateTime: error: ", e);
            }
        }
        return result;
    }

    /**
     * The last entry of the list ordered for minimums and the first entry of the list ordered for
     * maximums become the slider's bounds; when no validator of a kind exists, that bound is left
     * unset.
     */
    protected void setValidatorDateLimits(final ValidationDateSlider slider) {
        final List validators = getValidators().getValidatorListByClass(DateValidator.class);

        final List<DateValidator> minValidators = ValidatorList.filterAndOrderDateValidators(validators, true);
        final List<DateValidator> maxValidators = ValidatorList.filterAndOrderDateValidators(validators, false);

        if (minValidators.size() > 0) {
            final DateValidator lastMinValidator = minValidators.get(minValidators.size() - 1);
            slider.setMinDate(lastMinValidator.getValidationDate());
        }

        if (maxValidators.size() > 0) {
            final DateValidator firstMaxValidator = maxValidators.get(0);
            slider.setMaxDate(firstMaxValidator.getValidationDate());
        }
    }

    @Override
    public void onDateSet(final ValidationDateSlider view, final Instant time) {
        // setValueInstant calls the parent's setValue directly, not this class's override, so
        // selectedTime has to be assigned here.
        selectedTime = time;
        setValueInstant(time);
    }

    @Override
    public void forceSetValue(final String value, final boolean triggerDependencies) {
        Date d = parseDate(value);
        // A null or unparsable value clears the selection before the parent stores the string.
        this.selectedTime = (d == null) ? null : d.toInstant();
        super.forceSetValue(value, triggerDependencies);
    }

    @Override
    public void setValue(String val) {
        super.setValue(val);

        // A parsable value replaces selectedTime. An unparsable but graphic value keeps the
        // previous selection, and a non-graphic value clears it.
        if (hasValue()) {
            setSelectedTimeInternal(val);
        }
        if (StringUtils.isGraphic(val) == false) {
            selectedTime = null;
        }
    }

    /**
     * Keeps the previous selectedTime when val does not parse.
     */
    protected final void setSelectedTimeInternal(final String val) {
        Date date = parseDate(val);
        if (date != null) {
            selectedTime = date.toInstant();
        }
    }

    /**
     * Saves the value in server format and makes it the slider's initial time, which
     * setLocalValidationError later restores. It then passes the value to the parent. Any
     * exception is only logged.
     */
    public void setValueInstant(final Instant time) {
        try {
            mRawValue = getServerDateFormat(time).format(Date.from(time));
            getSlider().setInitialTime(time);
            super.setValue(mRawValue);
        } catch (Exception e) {
            LogCat.stackTrace(TAG, "", e);
        }
    }

    /**
     * Converts the selection to server form and then back through getReadableDateTime, so the
     * summary matches the displayed text. It is empty when nothing is chosen.
     */
    @Override
    protected String getSummaryValue() {
        String result = "";
        if (selectedTime != null) {
            Date date = Date.from(selectedTime);
            String value = getServerDateFormat(selectedTime).format(date);
            result = getReadableDateTime(value);
        }

        return result;
    }

    /**
     * Uses the short pattern when the Instant falls on hour 0 and minute 0 in the device's default
     * zone. Seconds are not checked. For example, 00:00 local gives yyyy-MM-dd, and 09:15 gives
     * yyyy-MM-dd HH:mm:ss.
     */
    protected SimpleDateFormat getServerDateFormat(final Instant time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT_LONG, Locale.ENGLISH);
        ZonedDateTime zonedDateTime = time.atZone(ZoneId.systemDefault());
        if (zonedDateTime.getMinute() == 0 && zonedDateTime.getHour() == 0) {
            dateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT_SHORT, Locale.ENGLISH);
        }
        return dateFormat;
    }

    @Override
    protected String getDefaultValue() {
        String defaultValue = super.getDefaultValue();
        // A null default stays null; any other default is shown in readable form.
        if (defaultValue != null) {
            defaultValue = getReadableDateTime(defaultValue);
        }
        return defaultValue;
    }

    @Override
    public void setLocalValidationError(final String err) {
        // Shows the error as a toast only while the dialog is visible. It then resets the slider
        // to the initial time saved by setValueInstant, if there is one.
        if( this.getDialog() != null ) {
            if( this.getDialog().isShowing() ) {
                Toast.makeText( this.getContext(), err, Toast.LENGTH_LONG ).show();
            }
            Instant initialInstant = this.getSlider().getInitialInstant();
            if (initialInstant != null) {
                this.getSlider().setTime(initialInstant);
            }
        }
    }

    /**
     * Chooses the pattern from the characters in the string. Dashes select a server pattern and
     * dots select a user pattern; dots are checked second, so they win when both appear. A colon
     * selects the variant with time. For example, a string with dots and a colon is read as
     * dd.MM.yyyy HH:mm:ss. Null input gives null, and so does any parse failure, which is logged.
     */
    public static Date parseDate(String rawDate) {
        if (rawDate == null) {
            return null;
        }

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT_LONG, Locale.ENGLISH);
            if (rawDate.contains("-")) {
                if (rawDate.contains(":")) {
                    dateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT_LONG, Locale.ENGLISH);
                } else {
                    dateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT_SHORT, Locale.ENGLISH);
                }
            }
            if (rawDate.contains(".")) {
                if (rawDate.contains(":")) {
                    dateFormat = new SimpleDateFormat(USER_DATE_FORMAT_LONG, Locale.ENGLISH);
                } else {
                    dateFormat = new SimpleDateFormat(USER_DATE_FORMAT_SHORT, Locale.ENGLISH);
                }
            }
            return dateFormat.parse(rawDate);
        } catch (Exception e) {
            LogCat.stackTrace(TAG, "", e);
        }

        return null;
    }

    @Override
    public boolean isEmpty(boolean isTemp) {
        // Empty only when no Instant is chosen and the value to validate does not parse either.
        return (this.selectedTime == null && parseDate(this.getValueToValidate(isTemp)) == null);
    }

    @Override
    public String getTitle() {
        // The slider uses the model's label as its dialog title.
        return this.getModel().getLabel();
    }

    /**
     * Subclasses supply the configured slider; getSlider calls this and caches the result.
     */
    protected abstract ValidationDateSlider createSlider();

    /**
     * Null until setValueInstant has succeeded at least once.
     */
    @Override
    public String getDialogResult() {
        return this.mRawValue;
    }
}
