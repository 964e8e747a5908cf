/*
 * Flattens HTTP header fields into an Android Bundle of strings, one entry per header name with
 * values joined by ", ", and offers lookup, a text dump and the raw bundle.
 */
package app.cookie;

import android.os.Bundle;

import app.identity.ConcatHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CookieBundle {
    private Bundle bundle;

    /**
     * An empty value list leaves the joined text empty, so that header is stored as an empty
     * string.
     */
    public CookieBundle(Map<String, List<String>> headerFields) {
        this.bundle = new Bundle(headerFields.size());
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            String joinedValues = "";
            Iterator<String> it = entry.getValue().iterator();
            while (it.hasNext()) {
                joinedValues = ConcatHelper.concat(joinedValues, it.next(), ", ");
            }
            // If the joined text ends with the separator, its last two characters are cut, so "a,
            // b, " becomes "a, b".
            if (joinedValues.endsWith(", ")) {
                joinedValues = joinedValues.substring(0, joinedValues.length() - 2);
            }
            this.bundle.putString(entry.getKey(), joinedValues);
        }
    }

    public final boolean contains(String key) {
        return this.bundle.containsKey(key);
    }

    public final String get(String key) {
        return this.bundle.getString(key);
    }

    /**
     * Returns the internal bundle itself, so changes made to it show up in contains, get and
     * toString.
     */
    public final Bundle getBundle() {
        return this.bundle;
    }

    @Override
    public final String toString() {
        String text = "";
        for (String key : this.bundle.keySet()) {
            text = text + key + ": " + this.bundle.getString(key) + "\n";
        }
        return text;
    }

    public CookieBundle(Bundle savedInstanceState) {
        this.bundle = new Bundle(savedInstanceState);
    }
}
