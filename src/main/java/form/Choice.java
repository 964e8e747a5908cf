/*
 * Represents a selectable option with a key and a display value. It may carry a Field that
 * describes an extra input (hint, label, length, pattern), and mSelectedFieldValue holds the text
 * entered for it. getDisplayValue and getCompositeKey fold that entered text into the shown text
 * and the key. equals and hashCode cover all five fields, so calling setSelectedFieldValue changes
 * a Choice's equality and hash; do not call it on an instance stored in a hash-based collection.
 */
package form;

import app.identity.BuilderAppender;

public final class Choice
{
    /**
     * Describes an extra input attached to a choice; equality is value-based across hint, label,
     * length and pattern.
     */
    public static final class Field
    {
        private String field2_hint;
        private String field2_label;
        private int field2_length;
        private String field2_pattern;
        
        /**
         * Static accessor that hasField uses to read the label of the attached Field.
         */
        static String readLabel(Field field)
        {
            return field.field2_label;
        }

        public final String getHint( )
        {
            return this.field2_hint;
        }

        public final String getLabel( )
        {
            return this.field2_label;
        }

        public final int getLength( )
        {
            return this.field2_length;
        }

        public final String getPattern( )
        {
            return this.field2_pattern;
        }

        /**
         * Requires the exact same class; each string is compared null-safely, so two nulls count
         * as equal.
         */
        @Override
        public final boolean equals(Object other)
        {
            if (this == other) {
                return true;
            }
            if (other == null) {
                return false;
            }

            if (Field.class != other.getClass()) {
                return false;
            }
            Field field = (Field) other;
            if (this.field2_hint == null) {
                if (field.field2_hint != null) {
                    return false;
                }
            }else  if (!this.field2_hint.equals(field.field2_hint)) {
                return false;
            }
            if (this.field2_label == null) {
                if (field.field2_label != null) {
                    return false;
                }
            }else  if (!this.field2_label.equals(field.field2_label)) {
                return false;
            }
            if (this.field2_length != field.field2_length) {
                return false;
            }

            if (this.field2_pattern == null) {
                if (field.field2_pattern != null) {
                    return false;
                }
            }else  if (!this.field2_pattern.equals(field.field2_pattern)) {
                return false;
            }
            return true;
        }

        /**
         * Folds hint, label, length and pattern with multiplier 31, in the same fields equals
         * compares. For example, all nulls and length 0 give 31*31 = 961, then (961*31 + 0)*31 =
         * 923521.
         */
        @Override
        public final int hashCode()
        {
            String hint = this.field2_hint;
            int r1 = 1 * 31;
            int r2 = hint == null ? 0 : hint.hashCode();
            int r3 = (r1 + r2) * 31;
            String label = this.field2_label;
            int r4 = label == null ? 0 : label.hashCode();
            int r5 = (((r3 + r4) * 31) + this.field2_length) * 31;
            String pattern = this.field2_pattern;
            return r5 + (pattern != null ? pattern.hashCode() : 0);
        }

        /**
         * Lists length, label, hint and then pattern; the pattern and the closing bracket go
         * through BuilderAppender.appendAndBuild.
         */
        @Override
        public final String toString()
        {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Field [field2_length=");
            stringBuilder.append(field2_length);
            stringBuilder.append(", field2_label=");
            stringBuilder.append(field2_label);
            stringBuilder.append(", field2_hint=");
            stringBuilder.append(field2_hint);
            stringBuilder.append(", field2_pattern=");
            return BuilderAppender.appendAndBuild(stringBuilder, field2_pattern, "]");
        }

        /**
         * Package-private constructor; it leaves the strings null and the length 0.
         */
        Field( )
        {
            super();
        }
    }

    private String key;
    /**
     * Optional extra-input description; it stays null for choices made with the public
     * constructor.
     */
    private Field mField;
    /**
     * Text entered for the extra input; it is null until setSelectedFieldValue is called.
     */
    private String mSelectedFieldValue;
    private int semester_type_id;
    private String value;
    
    /**
     * Leaves every field null and the id 0.
     */
    Choice( ) {
    
    }
    
    /**
     * Sets no Field, so hasField returns false and the id is 0.
     */
    public Choice(String key, String value)
    {
        super();
        this.key = key;
        this.value = value;
        this.mField = null;
        this.semester_type_id = 0;
    }

    public final Field getField( )
    {
        return this.mField;
    }

    public final String getKey( )
    {
        return this.key;
    }

    public final String getSelectedFieldValue( )
    {
        return this.mSelectedFieldValue;
    }

    public final int getSemesterTypeId( )
    {
        return this.semester_type_id;
    }

    public final String getValue( )
    {
        return this.value;
    }

    /**
     * Compares key, field, selected value, id and value, each null-safely, matching the fields
     * hashCode uses.
     */
    @Override
    public final boolean equals(Object other)
    {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (Choice.class != other.getClass()) {
            return false;
        }
        Choice choice = (Choice) other;
        if (this.key == null) {
            if (choice.key != null) {
                return false;
            }
        }else  if (!this.key.equals(choice.key)) {
            return false;
        }
        if (this.mField == null) {
            if (choice.mField != null) {
                return false;
            }
        }else  if (!this.mField.equals(choice.mField)) {
            return false;
        }
        if (this.mSelectedFieldValue == null) {
            if (choice.mSelectedFieldValue != null) {
                return false;
            }
        }else  if (!this.mSelectedFieldValue.equals(choice.mSelectedFieldValue)) {
            return false;
        }
        if (this.semester_type_id != choice.semester_type_id) {
            return false;
        }
        if (this.value == null) {
            if (choice.value != null) {
                return false;
            }
        }else  if (!this.value.equals(choice.value)) {
            return false;
        }
        return true;
    }

    /**
     * Needs both a Field and a non-null label; a Field without a label counts as no field.
     */
    public final boolean hasField( )
    {
        Field field = this.mField;
        return field != null && Field.readLabel(field) != null;
    }

    public final void setSelectedFieldValue(String selectedFieldValue)
    {
        this.mSelectedFieldValue = selectedFieldValue;
    }

    /**
     * With value "Other" and selected "Blue", the builder holds "Other(" before appendAndBuild
     * receives "Blue" and ")". With no selection, value is returned as it is.
     */
    public final String getDisplayValue( )
    {
        if (mSelectedFieldValue != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(value);
            stringBuilder.append("(");
            return BuilderAppender.appendAndBuild(stringBuilder, mSelectedFieldValue, ")");
        }
        return value;
    }

    /**
     * Uses the same 31-multiplier fold as Field.hashCode, in the order key, field, selected value,
     * id, value.
     */
    @Override
    public final int hashCode()
    {
        String key = this.key;
        int result = 1;
        int r3 = 31 * result;
        int hashCode = key == null ? 0 : key.hashCode();
        int r4 = (r3 + hashCode) * 31;
        Field field = this.mField;
        int r5 = field == null ? 0 : field.hashCode();
        int r6 = (r4 + r5) * 31;
        String selectedFieldValue = this.mSelectedFieldValue;
        int r7 = selectedFieldValue == null ? 0 : selectedFieldValue.hashCode();
        int r2 = (((r6 + r7) * 31) + this.semester_type_id) * 31;
        String value = this.value;
        return r2 + (value != null ? value.hashCode() : 0);
    }

    /**
     * With key "7" and selected "Blue" this returns "7|Blue", so choices differing only in entered
     * text get distinct keys. A null key still yields "null|Blue".
     */
    public final String getCompositeKey( )
    {
        if (mSelectedFieldValue != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(key);
            stringBuilder.append("|");
            stringBuilder.append(mSelectedFieldValue);
            return stringBuilder.toString();
        }
        return key;
    }

    /**
     * Lists key, value, field, id and selected value; the last two go through
     * BuilderAppender.appendAndBuild.
     */
    @Override
    public final String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Choice [key=");
        stringBuilder.append(key);
        stringBuilder.append(", value=");
        stringBuilder.append(value);
        stringBuilder.append(", mField=");
        stringBuilder.append(mField);
        stringBuilder.append(", semester_type_id=");
        stringBuilder.append(semester_type_id);
        stringBuilder.append(", mSelectedFieldValue=");
        return BuilderAppender.appendAndBuild(stringBuilder, mSelectedFieldValue, "]");
    }
}
