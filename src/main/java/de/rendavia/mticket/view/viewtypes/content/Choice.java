/*
 * Models one selectable option: a key used as the sent value, a display value, an optional extra
 * input described by Field, and a semester type id. Choices are built from JSON objects by
 * fromJson, which requires key and value and treats the other members as optional. They are also
 * built from ChoiceDto objects through a Gson round trip. After the user types into the extra
 * field, setSelectedFieldValue stores that text, and toValueString and toUserString include it.
 * Equality and hashing cover all five fields, including the entered text.
 */
package de.rendavia.mticket.view.viewtypes.content;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.rendavia.mobileservice.core.model.ChoiceDto;
import de.rendavia.mticket.common.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class Choice {

    /**
     * Joins the key and the entered field text in toValueString. For example, key "S" with text
     * "123" gives "S|123".
     */
    public static final String DELIMETER = "|";

    /**
     * JSON member names read by fromJson.
     */
    public static final String KEY_KEY = "key";
    public static final String KEY_VALUE = "value";
    public static final String KEY_LEN = "field2_length";
    public static final String KEY_LABEL = "field2_label";
    public static final String KEY_HINT = "field2_hint";
    public static final String KEY_PATTERN = "field2_pattern";
    public static final String KEY_SEMESTER = "semester_type_id";

    /**
     * Throws JsonParseException when key or value is missing according to GsonUtils.isNull. Gson's
     * getAsJsonObject throws IllegalStateException if elem is not a JSON object.
     */
    public static Choice fromJson(@NonNull JsonElement elem) throws JsonParseException {

        JsonObject jObj = elem.getAsJsonObject();

        // field 'key' must always be set
        JsonElement jElem = jObj.get(KEY_KEY);
        String key = null;
        if (GsonUtils.isNull(jElem)) {
            throw new JsonParseException("missing key");
        } else {
            key = jElem.getAsString();
        }

        // field 'value' must always be set
        jElem = jObj.get(KEY_VALUE);
        String value = null;
        if (GsonUtils.isNull(jElem)) {
            throw new JsonParseException("missing value");
        } else {
            value = jElem.getAsString();
        }

        // field 'field2_length' is optional
        int len = 0;
        jElem = jObj.get(KEY_LEN);
        if (!GsonUtils.isNull(jElem)) {
            len = jElem.getAsInt();
        }

        // field 'field2_label' is optional
        String label = null;
        jElem = jObj.get(KEY_LABEL);
        if (!GsonUtils.isNull(jElem)) {
            label = jElem.getAsString();
        }

        // field 'field2_hint' is optional
        String hint = null;
        jElem = jObj.get(KEY_HINT);
        if (!GsonUtils.isNull(jElem)) {
            hint = jElem.getAsString();
        }

        // field 'field2_pattern' is optional
        String pattern = null;
        jElem = jObj.get(KEY_PATTERN);
        if (!GsonUtils.isNull(jElem)) {
            pattern = jElem.getAsString();
        }

        // field 'semester_type_id' is optional
        int semesterTypeId = 0;
        jElem = jObj.get(KEY_SEMESTER);
        if (!GsonUtils.isNull(jElem)) {
            semesterTypeId = jElem.getAsInt();
        }

        // create Field
        Field field = new Field(len, label, hint, pattern);
        // create and return Choice (with or without Field)
        return new Choice(key, value, field, semesterTypeId);
    }

    private String key;
    private String value;
    private Field mField;
    private String mSelectedFieldValue;
    private int semester_type_id;

    /**
     * No-argument constructor that Gson can use when fromChoiceDtoList builds instances.
     */
    Choice() {
    }

    /**
     * Uses the same text as key and display value.
     */
    public Choice(@NonNull String value) {
        this(value, value);
    }

    public Choice(@NonNull String key, @NonNull String value, @Nullable Field field,
                  int semesterTypeId) {
        this.key = key;
        this.value = value;
        mField = field;
        this.semester_type_id = semesterTypeId;
    }

    public Choice(@NonNull String key, @NonNull String value) {
        this(key, value, null, 0);
    }

    public boolean hasField() {
        // The extra field counts only when it has a label. Field stores blank labels as null, and
        // a length, hint or pattern alone do not count.
        return mField != null && mField.field2_label != null;
    }

    public String toValueString() {
        if (getSelectedFieldValue() != null) {
            // With entered text the key is followed by the delimiter and the text; without it,
            // only the key is returned.
            return getKey() + DELIMETER + getSelectedFieldValue();
        } else {
            return getKey();
        }
    }

    public String toUserString() {
        if (getSelectedFieldValue() != null) {
            // For example, value "Student" with text "123" gives "Student(123)", with no space
            // before the bracket.
            return getValue() + "(" + getSelectedFieldValue() + ")";
        } else {
            return getValue();
        }
    }

    @Override
    public String toString() {
        return "Choice [key=" + key + ", value=" + value + ", mField=" + mField + ", semester_type_id=" + semester_type_id + ", mSelectedFieldValue=" + mSelectedFieldValue + "]";
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal choices get equal hash codes.
        int prime = 31;
        int result = 1;
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        result = prime * result + ((mField == null) ? 0 : mField.hashCode());
        result = prime * result + ((mSelectedFieldValue == null) ? 0 : mSelectedFieldValue.hashCode());
        result = prime * result + semester_type_id;
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The getClass comparison means a subclass instance never equals a plain Choice.
        if (getClass() != obj.getClass())
            return false;
        Choice other = (Choice) obj;
        if (key == null) {
            if (other.key != null)
                return false;
        } else if (!key.equals(other.key))
            return false;
        if (mField == null) {
            if (other.mField != null)
                return false;
        } else if (!mField.equals(other.mField))
            return false;
        if (mSelectedFieldValue == null) {
            if (other.mSelectedFieldValue != null)
                return false;
        } else if (!mSelectedFieldValue.equals(other.mSelectedFieldValue))
            return false;
        if (semester_type_id != other.semester_type_id)
            return false;
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;
        return true;
    }

    /**
     * returns list of Choice objects created from list of ChoiceDto objects
     */
    public static List<Choice> fromChoiceDtoList(List<ChoiceDto> choiceDtoList) {
        // Each DTO goes through a JSON round trip rather than a field copy, so a DTO member
        // reaches Choice only if Gson maps its JSON name to a field here. A null list throws
        // NullPointerException in the loop.
        List<Choice> choiceList = new ArrayList<Choice>();
        for (ChoiceDto cdto : choiceDtoList) {
            String jString = GsonUtils.getGson().toJson(cdto);
            Choice c = GsonUtils.getGson().fromJson(jString, Choice.class);
            choiceList.add(c);
        }
        return choiceList;
    }

    /**
     * @return field
     */
    public @Nullable Field getField() {
        return mField;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the mSelectedFieldValue
     */
    public String getSelectedFieldValue() {
        return mSelectedFieldValue;
    }

    /**
     * @return The id of the selected semester type.
     */
    public int getSemesterTypeId() {
        return semester_type_id;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param mSelectedFieldValue the mSelectedFieldValue to set
     */
    public void setSelectedFieldValue(String mSelectedFieldValue) {
        // Changing this text changes toValueString, toUserString, equals and hashCode, so a Choice
        // kept in a hash-based collection should not be modified through it.
        this.mSelectedFieldValue = mSelectedFieldValue;
    }

    /**
     * Describes the optional extra input of a choice: its length, label, hint and pattern, each as
     * received from fromJson or Gson.
     */
    public static class Field {

        private int field2_length;
        private String field2_label;
        private String field2_hint;
        private String field2_pattern;

        /**
         * No-argument constructor that Gson can use. Unlike the other constructor, it leaves all
         * strings null and the length 0.
         */
        Field() {
        }

        public Field(int len, @Nullable String label, @Nullable String hint, @Nullable String pattern) {
            super();
            // The length is stored as given; 0 when fromJson found no field2_length.
            this.field2_length = len;
            // blank values are stored as null
            if (label != null) {
                // Each string is trimmed, and one that trims to empty is stored as null. For
                // example, "  " becomes null and " PIN " becomes "PIN".
                String trimLabel = label.trim();
                if (trimLabel.length() > 0) {
                    this.field2_label = trimLabel;
                } else {
                    this.field2_label = null;
                }
            } else {
                this.field2_label = null;
            }

            if (hint != null) {
                String trimHint = hint.trim();
                if (trimHint.length() > 0) {
                    this.field2_hint = trimHint;
                } else {
                    this.field2_hint = null;
                }
            } else {
                this.field2_hint = null;
            }

            if (pattern != null) {
                String trimPattern = pattern.trim();
                if (trimPattern.length() > 0) {
                    this.field2_pattern = trimPattern;
                } else {
                    this.field2_pattern = null;
                }
            } else {
                this.field2_pattern = null;
            }
        }

        @Override
        public String toString() {
            return "Field [field2_length=" + field2_length + ", field2_label=" + field2_label
                    + ", field2_hint=" + field2_hint + ", field2_pattern=" + field2_pattern + "]";
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields that equals compares.
            int prime = 31;
            int result = 1;
            result = prime * result + ((field2_hint == null) ? 0 : field2_hint.hashCode());
            result = prime * result + ((field2_label == null) ? 0 : field2_label.hashCode());
            result = prime * result + field2_length;
            result = prime * result + ((field2_pattern == null) ? 0 : field2_pattern.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Field other = (Field) obj;
            if (field2_hint == null) {
                if (other.field2_hint != null)
                    return false;
            } else if (!field2_hint.equals(other.field2_hint))
                return false;
            if (field2_label == null) {
                if (other.field2_label != null)
                    return false;
            } else if (!field2_label.equals(other.field2_label))
                return false;
            if (field2_length != other.field2_length)
                return false;
            if (field2_pattern == null) {
                if (other.field2_pattern != null)
                    return false;
            } else if (!field2_pattern.equals(other.field2_pattern))
                return false;
            return true;
        }

        /**
         * @return the hint
         */
        public String getHint() {
            return field2_hint;
        }

        /**
         * @return the label
         */
        public String getLabel() {
            return field2_label;
        }

        /**
         * @return the len
         */
        public int getLength() {
            return field2_length;
        }

        /**
         * @return the pattern
         */
        public String getPattern() {
            return field2_pattern;
        }
    }
}
