/*
 * Holds a BuilderTask and exposes it typed as a Function0 of PacketStream, so callers can run it
 * when they need the packet.
 */
package app.core;

import app.function.Function0;
import packet.PacketStream;

public final class LazyProvider {
    private final BuilderTask provider;

    public LazyProvider(BuilderTask builderTask) {
        this.provider = builderTask;
    }

    public final Function0<PacketStream> getProvider() {
        return this.provider;
    }
}
