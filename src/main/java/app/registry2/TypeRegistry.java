/*
 * Declares the ways serializers are registered against a KClass: a factory fed a list of
 * serializers, a polymorphic provider, a lookup by subtype name, or one subtype with its
 * serializer.
 */
package app.registry2;

import Rb.Function1;

import Yb.KClass;

import java.util.List;

import sc.KDeserializer;
import sc.KSerializer;
import sc.SerializerProvider;

public interface TypeRegistry {
    <T> void registerFactory(KClass<T> type, Function1<? super List<? extends KSerializer<?>>, ? extends KSerializer<?>> factory);

    <Base> void registerPolymorphic(KClass<Base> type, Function1<? super Base, ? extends SerializerProvider<? super Base>> provider);

    <Base> void registerNamed(KClass<Base> type, Function1<? super String, ? extends KDeserializer<? extends Base>> bySubtypeName);

    <Base, Sub extends Base> void registerSubtype(KClass<Base> type, KClass<Sub> subtypeType, KSerializer<Sub> serializer);

    /**
     * Sends a single fixed serializer down the registerFactory path by wrapping it in a
     * ConstantSerializerFunction.
     */
    default <T> void register(KClass<T> type, KSerializer<T> serializer) {
        registerFactory(type, new ConstantSerializerFunction(serializer));
    }
}
