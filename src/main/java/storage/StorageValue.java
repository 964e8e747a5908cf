/*
 * One key/value entry whose last update time is kept as a formatted timestamp string; the
 * constructor and setUpdatedAt format a Date into that string, and getUpdatedAtDate parses it
 * back, logging and returning null when that fails.
 */
package storage;

import app.identity.BuilderAppender;

import de.rendavia.mticket.common.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class StorageValue {

    @SerializedName("value")
    private String value;

    /**
     * Stored as text, not as a Date, so equals, hashCode and the JSON mapping all work on the
     * exact string.
     */
    @SerializedName("updatedAt")
    private String updatedAt;

    @SerializedName("key")
    private String key;

    public StorageValue() {
    }

    public StorageValue(String key, String value, long timestamp) {
        this.key = key;
        this.value = value;
        // Each call builds its own SimpleDateFormat, which is not thread-safe to share; it formats
        // in the default time zone, and the pattern has no milliseconds, so a timestamp of 1500 ms
        // parses back as 1000 ms.
        this.updatedAt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.GERMAN).format(new Date(timestamp));
    }

    public final String getKey() {
        return this.key;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setUpdatedAt(Date date) {
        this.updatedAt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.GERMAN).format(date);
    }

    public final Date getUpdatedAtDate() {
        String updatedAt = this.updatedAt;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.GERMAN);
        try {
            // Returns a Date only for text in this same pattern; a string in any other layout
            // lands in the ParseException branch.
            return simpleDateFormat.parse(updatedAt);
        } catch (ParseException e) {
            Logger.logError("StorageItem", e.getMessage());
            return null;
        } catch (NullPointerException unused) {
            // updatedAt is not set
            Logger.logError("StorageItem", "does not have a date");
            return null;
        }
    }

    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        StorageValue storageValue = (StorageValue) other;
        // Compares updatedAt as text, so the same instant written with different offsets counts as
        // a different value.
        if (Objects.equals(this.key, storageValue.key) && Objects.equals(this.value, storageValue.value) && Objects.equals(this.updatedAt, storageValue.updatedAt)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{this.key, this.value, this.updatedAt});
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("StorageValue{key='");
        sb.append(this.key);
        sb.append("', value='");
        sb.append(this.value);
        sb.append("', updatedAt='");
        return BuilderAppender.build(sb, this.updatedAt, "'}");
    }
}
