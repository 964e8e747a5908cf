/*
 * Returns the HeaderOneDto serializer whatever argument it receives.
 */
package ticket.header;

import kotlin.jvm.functions.Function1;

public final class SerializerFunction implements Function1 {

    @Override
    public final Object invoke(Object str) {
        return HeaderOneDto.Companion.serializer();
    }
}
