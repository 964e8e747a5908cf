package app.transfer

import de.rendavia.mticket.model.ticket.Ticket2
import okhttp3.OkHttpClient

public class SelectorFunction(
        private val kind: Int,
) : (Any) -> Any? {
    // kind 0 configures a client builder, any other kind reads a ticket's validity end
    public override fun invoke(p1: Any): Any? =
            when (kind) {
                // The builder is changed in place and the result is Unit, so callers use it only
                // for its side effect.
                0 -> {
                    p1 as OkHttpClient.Builder
                    p1.c()
                    p1.d()
                    p1.I()
                    Unit
                }
                else -> (p1 as Ticket2).validityEndMillis
            }
}
