/*
 * A key/value pair of a storage with a last-update time. The time is stored as a string in one
 * fixed pattern, and the Date accessors convert it on each call. updatedAt has no @Expose, unlike
 * key and value. Equality compares that raw string, not the instant it stands for.
 */
package de.rendavia.mticket.model.storage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.rendavia.mticket.common.LogCat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * POJO StorageItem class, which represents an item of Storage.
 *
 */
public class StorageItem {

    /**
     * Input and output patterns are the same, so a string made by parseDateToDateString can be
     * parsed back by parseDateStringToDate.
     */
    private static final String DATE_FORMAT_INPUT_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
    private static final String DATE_FORMAT_OUTPUT_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";

    @SerializedName("key")
    @Expose
    private String key;

    @SerializedName("value")
    @Expose
    private String value;

    @SerializedName("updatedAt")
    private String updatedAt;

    public StorageItem() {

    }

    public StorageItem(String key, String value) {

        this.key = key;
        this.value = value;
    }

    public StorageItem(String key, String value, String updatedAt) {

        this.key = key;
        this.value = value;
        this.updatedAt = updatedAt;
    }

    public StorageItem(String key, String value, long updatedAtInMs) {

        this.key = key;
        this.value = value;
        // The pattern has no milliseconds, so the time is cut to whole seconds: 1000 ms and 1500
        // ms give the same string.
        this.updatedAt = parseDateToDateString(new Date(updatedAtInMs));
    }

    public Date getUpdatedAt() {

        // Returns null when updatedAt was never set or cannot be parsed. Both cases are only
        // logged.
        return parseDateStringToDate(this.updatedAt);
    }

    public void setUpdatedAt(Date updatedAt) {

        this.updatedAt = parseDateToDateString(updatedAt);
    }

    @Override
    public String toString() {

        return "StorageValue{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StorageItem storageItem = (StorageItem) o;
        // Compares the timestamp as text, so one instant written with two different zone offsets
        // counts as unequal.
        return Objects.equals(key, storageItem.key) &&
                Objects.equals(value, storageItem.value) &&
                Objects.equals(updatedAt, storageItem.updatedAt);
    }

    @Override
    public int hashCode() {

        return Objects.hash(key, value, updatedAt);
    }

    private static Date parseDateStringToDate(String dateString) {

        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // fixed locale keeps the output from depending on the device language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_INPUT_PATTERN, Locale.GERMAN);
        try {
            return simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            LogCat.e("StorageItem", e.getMessage());
        } catch (NullPointerException e) {
            LogCat.e("StorageItem", "does not have a date");
        }
        return null;
    }

    private static String parseDateToDateString(Date date) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_OUTPUT_PATTERN, Locale.GERMAN);
        // Formats in the device's default time zone.
        return simpleDateFormat.format(date);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
