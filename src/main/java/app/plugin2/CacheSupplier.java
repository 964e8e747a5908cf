/*
 * Supplies one of three values on invoke, chosen by kind. Kind 0 gives Unit. Kind 1 gives an
 * ObjectSerializer named "empty" for the EmptyHeaderContentDto object. Every other kind gives a
 * TaggedLogger with a fixed tag.
 */
package app.plugin2;

import kotlin.Unit;

import java.lang.annotation.Annotation;

import kotlin.jvm.functions.Function0;
import app.logging.TaggedLogger;
import kotlinx.serialization.internal.ObjectSerializer;
import ticket.header.HeaderContentDto;

public final class CacheSupplier implements Function0 {
    public final int kind;

    public CacheSupplier(int kind) {
        this.kind = kind;
    }

    // Each kind supplies a different value.
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                // A new serializer is built on each call. The empty array means it carries no
                // annotations.
                return new ObjectSerializer<>("empty", HeaderContentDto.EmptyHeaderContentDto.INSTANCE, new Annotation[0]);
            default:
                // Any kind other than 0 or 1, negatives included, yields a fresh logger on each
                // call.
                return new TaggedLogger("net.belteria.common.util.Cache");
        }
    }
}
