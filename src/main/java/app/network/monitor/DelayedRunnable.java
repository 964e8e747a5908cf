/*
 * Deferred action keyed by a type code: 0 makes a NetworkStatusStreamHandler send whatever
 * transports are active when it runs, and any other code passes the target to v_2.b.
 */
package app.network.monitor;

import androidx.compose.ui.platform.v_2;

public final class DelayedRunnable implements Runnable {
    public final int type;
    public final Object target;

    public DelayedRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                NetworkStatusStreamHandler.sendCurrentTransports((NetworkStatusStreamHandler)this.target);
                return;
        }

        v_2.b((v_2)this.target);
    }
}
