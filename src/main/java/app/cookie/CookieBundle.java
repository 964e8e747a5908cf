package app.cookie;

import android.os.BaseBundle;
import android.os.Bundle;

import app.identity.ConcatHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Flattens HTTP header fields into a Bundle of one string per header name.
 */
public final class CookieBundle {
    private Bundle bundle;

    public CookieBundle(Map<String, List<String>> headerFields) {
        this.bundle = new Bundle(headerFields.size());
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            // Values are joined with ", "; a header with an empty value list stores "".
            String str = "";
            Iterator<String> it = entry.getValue().iterator();
            while (it.hasNext()) {
                str = ConcatHelper.concat(str, it.next(), ", ");
            }
            // Drops the separator left after the last value, so ["a", "b"] becomes "a, b".
            if (str.endsWith(", ")) {
                str = str.substring(0, str.length() - 2);
            }
            this.bundle.putString(entry.getKey(), str);
        }
    }

    public final boolean contains(String key) {
        return this.bundle.containsKey(key);
    }

    public final String get(String key) {
        return this.bundle.getString(key);
    }

    public final Bundle getBundle() {
        return this.bundle;
    }

    @Override
    public final String toString() {
        BaseBundle bundle = this.bundle;
        String str = "";
        for (String str2 : bundle.keySet()) {
            str = str + str2 + ": " + bundle.getString(str2) + "\n";
        }
        return str;
    }

    /**
     * Copies the saved bundle so later changes to either side do not affect the other.
     */
    public CookieBundle(Bundle savedInstanceState) {
        this.bundle = new Bundle(savedInstanceState);
    }
}
