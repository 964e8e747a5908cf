/*
 * Deferred packet build: each invoke makes a fresh PacketBuilder, lets the PayloadWriter fill it,
 * and returns it.
 */
package app.core;

import app.function.Function0;
import app.login.PayloadWriter;
import packet.PacketBuilder;

public final class BuilderTask implements Function0 {
    final PayloadWriter builder;

    public BuilderTask(PayloadWriter builder) {
        this.builder = builder;
    }

    @Override 
    public final Object invoke() {
        PacketBuilder packetBuilder = new PacketBuilder();
        this.builder.invoke(packetBuilder);
        return packetBuilder;
    }
}
