/*
 * Contract that turns string arguments into a string result and may fail with IOException.
 */
package app.pigeon;

import java.io.IOException;
import java.util.List;

public interface RemoteCallHandler {
    String execute(List<String>  nativeArgs) throws IOException ;
}
