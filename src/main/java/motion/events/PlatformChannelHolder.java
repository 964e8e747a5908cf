/*
 * Wraps a WindowLayoutTracker in a package-visible final field.
 */
package motion.events;

import window.WindowLayoutTracker;

public final class PlatformChannelHolder {

    final WindowLayoutTracker channel;

    public PlatformChannelHolder(WindowLayoutTracker channel) {
        this.channel = channel;
    }

}
