// Stand-in for a one-file foreign class that no package registry serves; it holds only the
// debug-cookie settings that callers read through its subclass de.rendavia.ticketkauf.helper.Config.
package com.github.pxlplnt.androrm.seo.ridb;

public class OverlayView {
    public static boolean xdebug_cookie_enabled;
    public static String xdebug_cookie_value;
}
