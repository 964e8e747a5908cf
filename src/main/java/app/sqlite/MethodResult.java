/*
 * Receives either a successful result or an error message with a detail map.
 */
package app.sqlite;

import java.io.Serializable;
import java.util.HashMap;

public interface MethodResult {
    public abstract void error(String message, HashMap details);

    public abstract void success(Serializable serializable);
}
