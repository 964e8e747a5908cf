/*
 * Read-only view of an action target: kind, label, code, URL and location.
 */
package app.manifest.dialog;

import android.location.Location;

public interface ActionTarget {

    int getKind();

    String getLabel();

    String getCode();

    String getUrl();

    Location getLocation();
}
