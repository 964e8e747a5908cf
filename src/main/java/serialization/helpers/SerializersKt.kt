/*
 * Thin wrappers that build list, map and nullable serializers from element serializers, each
 * returning the library serializer directly.
 */
package serialization.helpers

import sc.KSerializer
import wc.ArrayListSerializer
import wc.MapSerializer
import wc.NullableSerializer

fun <T> listSerializer(elementSerializer: KSerializer<T>): ArrayListSerializer<T> {
    return ArrayListSerializer(elementSerializer)
}

fun <K, V> mapSerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): MapSerializer<K, V> {
    return MapSerializer(keySerializer, valueSerializer)
}

// Returns the serializer itself if its descriptor already allows null, otherwise wraps it.
public fun <T : Any> KSerializer<T>.nullable(): KSerializer<T?> {
    // The cast changes only the static type. A descriptor that already allows null means the
    // serializer handles null itself, so wrapping it again is skipped.
    @Suppress("UNCHECKED_CAST")
    if (this.descriptor.isNullable) return this as KSerializer<T?>
    return NullableSerializer(this)
}
