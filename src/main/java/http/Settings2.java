/*
 * RequestSource subtype whose nested Defaults holder is exposed as DEFAULT, and whose getDefault
 * returns DefaultSettings.INSTANCE.
 */
package http;

import values.RequestSource;

public interface Settings2 extends RequestSource
{
    Defaults DEFAULT = Defaults.INSTANCE;

    final class Defaults
    {
        private static final Settings2 NONE = null;
        static final Defaults INSTANCE = new Defaults();

        public static Settings2 getDefault()
        {
            return DefaultSettings.INSTANCE;
        }
    }
}
