/*
 * Defers building the "hasPermissions: " log line with the captured flag appended until invoke
 * runs.
 */
package app.device;

public final class PermissionStateLog implements kotlin.jvm.functions.Function0 {

    public final boolean hasPermissions;

    public PermissionStateLog(boolean hasPermissions) {
        super();
        this.hasPermissions = hasPermissions;
    }

    @Override
    public Object invoke() {
        return "hasPermissions: " + this.hasPermissions;
    }
}
