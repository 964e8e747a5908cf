/*
 * Static checks for storage names, keys and values. They return nothing and signal failure only by
 * throwing StorageValidatorException, whose message states the limits. Each method calls length()
 * on its argument first, so a null argument fails with a NullPointerException before any rule is
 * checked.
 */
package de.rendavia.mticket.model.storage;

import java.util.regex.Pattern;

public class StorageValidator {

    private StorageValidator() {

    }

    /**
     * Allows 3 to 50 characters: lowercase words joined by single underscores. "user_settings"
     * passes. "user__x" fails on the double underscore, "ab" fails on length, and "Tickets" fails
     * on the capital letter.
     */
    public static void validateStorageName(String storageName) throws StorageValidatorException {

        Pattern pattern = Pattern.compile("^[a-z]+(_[a-z]+)*$");
        if (storageName.length() < 3 || storageName.length() > 50 || !pattern.matcher(storageName).matches()) {
            throw new StorageValidatorException("The Storage name has a minimum " +
                    "length of 3 characters and a maximum length of 50 characters. " +
                    "The name has to match the following pattern: " + pattern.pattern());
        }
    }

    public static void validateStorageKey(String key) throws StorageValidatorException {

        // Allows 3 to 50 lowercase letters and digits, in groups split by runs of "_" or "-".
        // "ticket-42" and "a__b" pass. "_abc" and "abc-" fail, because a separator cannot start or
        // end the key.
        Pattern pattern = Pattern.compile("^[a-z0-9]+(?:[_-]+[a-z0-9]+)*$");
        if (key.length() < 3 || key.length() > 50 || !pattern.matcher(key).matches()) {
            throw new StorageValidatorException("The Storage key has a minimum " +
                    "length of 3 characters and a maximum length of 50 characters." +
                    "The key has to match the following pattern: " + pattern.pattern());
        }
    }

    public static void validateStorageValue(String value) throws StorageValidatorException {

        // Counts length() in UTF-16 units. Up to 1024 passes, and the empty string is allowed.
        if (value.length() > 1024) {
            throw new StorageValidatorException("The value has a maximum length of 1024 characters." +
                    " The provided value is " + value.length() + " long.");
        }
    }
}
