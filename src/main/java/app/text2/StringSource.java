/*
 * Contract for a source giving a list of strings plus a single string value.
 */
package app.text2;

import java.util.List;

public interface StringSource {
    List<String> getItems();
    String getValue();
}
