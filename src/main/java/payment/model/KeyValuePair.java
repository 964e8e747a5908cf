package payment.model;

import android.text.TextUtils;

public final class KeyValuePair {
    private String key;
    private String value;

    /**
     * Instantiates a new key - value pair object.
     */
    public KeyValuePair() {
    }

    /**
     * Instantiates a new instance of key-value pair
     *
     * @param key   key
     * @param value value
     */
    public KeyValuePair(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Gets a key of the key-value pair.
     *
     * @return a key
     */
    public String getKey() {
        return key;
    }

    /**
     * Gets a value of the key-value pair.
     *
     * @return a value
     */
    public String getValue() {
        return value;
    }

    /**
     * Checks if a key is null or has invalid characters.
     *
     * @return true if key is invalid
     */
    public boolean isKeyInvalid() {
        // TextUtils.isGraphic is false for an empty string or one made only of whitespace or
        // control characters, so such keys count as invalid.
        return (key == null || !TextUtils.isGraphic(key));
    }

    /**
     * Checks if a value is null or has invalid characters.
     *
     * @return true if value is invalid
     */
    public boolean isValueInvalid() {
        // The same rule as for the key: a null, empty or whitespace-only value is invalid.
        return (value == null || !TextUtils.isGraphic(value));
    }

    @Override
    public String toString() {
        // A null key or value is printed as the text "null".
        String text = "key=";
        text += key + ", ";
        text += "value=";
        text += value;
        return text;
    }
}
