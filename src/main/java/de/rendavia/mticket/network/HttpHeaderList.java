package de.rendavia.mticket.network;

import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class stores the HTTP response headers as a Bundle of <String,String> key-value pairs.
 */
public class HttpHeaderList {

    /** The HTTP response headers are stored as <String,String> key-value pairs in a Bundle. */
    private Bundle mBundle;

    /**
     * The constructor automatically stores all HTTP response headers in the given Java map as <String,String> key-value pairs in this Bundle.
     * Multiple values of one header are joined with ", ".
     * @param map The response headers as <String,List<String>>.
     */
    public HttpHeaderList(final Map<String, List<String>> map) {
        // Sized to the header count; each header becomes one string entry.
        this.mBundle = new Bundle(map.size());
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            // Starts empty, so a header whose value list is empty is stored as "" rather than left
            // out.
            String stringList = "";
            for (String s : entry.getValue()) {
                // Every value gets a trailing ", ", so ["a","b"] becomes "a, b, " before the trim
                // below.
                stringList += s + ", ";
            }
            // Removes only the final separator: "a, b, " becomes "a, b".
            if (stringList.endsWith(", ")) {
                stringList = stringList.substring(0, stringList.length() - 2);
            }
            // A null key, as HttpURLConnection uses for the status line, is stored under the null
            // key like any other entry.
            this.mBundle.putString(entry.getKey(), stringList);
        }
    }

    /**
     * The constructor stores a copy of the given Bundle as mBundle
     * @param bundle The HTTP response headers as <String,String> key-value pairs must be provided in a bundle.
     */
    public HttpHeaderList(final Bundle bundle) {
        // Copies the bundle, so later changes to the caller's bundle do not reach this list.
        this.mBundle = new Bundle(bundle);
    }

    /**
     * Checks whether the ReponseHeaderList contains a key-value pair with the given key.
     * @param key key used for lookup
     * @return true if the ReponseHeaderList contains a key-value, or false if not
     */
    public boolean contains(final String key) {
        return this.mBundle.containsKey(key);
    }

    /**
     * Retrieves the value for the corresponding key from the ReponseHeaderList.
     * @param key key used for lookup
     * @return value for the key
     */
    public String get(final String key) {
        return this.mBundle.getString(key);
    }


    /**
     * Returns the whole ReponseHeaderList as String.
     * @return The means of the String are the following:
     *          key, colon, space, value, newLine
     *  This notation is borrowed from http-request/response headers.
     */
    @Override
    public String toString() {
        // Key order follows the Bundle's key set, so it is not guaranteed to match the response
        // order.
        String string = "";
        final Set<String> keySet = this.mBundle.keySet();
        for (String key : keySet) {
            string += key + ": " + this.mBundle.getString(key) + "\n";
        }
        return string;
    }

    /**
     * Returns the ReponseHeaderList as bundle.
     * @return bundle where the key-value pairs are stored
     */
    public Bundle getAsBundle() {
        // Returns the internal bundle itself, so changes made by the caller show up in this list.
        return this.mBundle;
    }

}
