/*
 * Function0 whose kind decides how the payload is read. Kind 0 closes it as a PacketStream and
 * returns Unit, and kind 1 reads a content disposition from PartData. Kind 2 and all others build
 * log text. The payload's type must match the kind, or the cast throws ClassCastException.
 */
package app.core;

import app.content.PartData;
import app.function.Function0;
import app.lang.Unit;
import packet.PacketStream;

public final class SwitchingTask implements Function0 {
    public final int kind;
    public final Object payload;

    public SwitchingTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // app.function.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((PacketStream) this.payload).close();
                return Unit.INSTANCE;
            case 1:
                return PartData.getContentDisposition((PartData) this.payload);
            case 2:
                return "removeFavouriteProduct: " + ((String) this.payload);
            // Every kind above 2, as well as any negative kind, is treated as a ticketing error
            // message.
            default:
                return "Failed to load active tickets. " + ((ticketing.error.TicketingError) this.payload);
        }
    }
}
