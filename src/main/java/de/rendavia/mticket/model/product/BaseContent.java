package de.rendavia.mticket.model.product;

import android.widget.AutoCompleteTextView;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Field content read by Gson; the JSON key "default" maps to defaultValue because default is a
 * Java keyword.
 */
public class BaseContent {

    @SerializedName("default")
    private String defaultValue;

    private String keyboard_type;

    /**
     * Fields without a JSON value keep Java defaults: false for the booleans, null for the strings
     * and the validator list.
     */
    private boolean readOnly;

    /**
     * optional
     * field is hidden for the user
     */
    private boolean hidden;

    private transient ArrayList<AutoCompleteTextView.Validator> validators;

    private String value;

    private String type;

    /**
     * optional role tag
     */
    private String ticket_role;

    // <editor-fold desc="BoilerPlateCode" defaultstate="collapsed">

    /**
     * @return the default value
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * @return the keyboard_type
     */
    public String getKeyboardType() {
        return keyboard_type;
    }

    /**
     * @return the optional role tag
     */
    public String getTicketRole() {
        return ticket_role;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @return the validators
     */
    public ArrayList<AutoCompleteTextView.Validator> getValidators() {
        // Not read from JSON, so this may be null; callers must check.
        return validators;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @return true if has keyboardType
     */
    public boolean hasKeyboardType() {
        // An empty string still counts as having a keyboard type; only null means none.
        return keyboard_type != null;
    }

    /**
     * @return true if has type
     */
    public boolean hasType() {
        return type != null;
    }

    /**
     * @return the hidden
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * @return the readOnly
     */
    public boolean isReadOnly() {
        return readOnly;
    }

	// </editor-fold>

}
