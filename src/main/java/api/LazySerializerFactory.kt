package api

import kotlinx.serialization.PolymorphicSerializer

// Supplies the ChildProduct serializer for index 0, otherwise a fallback message.
class LazySerializerFactory(val index: Int) : () -> Any {
    /**
     * Any index other than 0 yields a plain string instead of a serializer.
     */
    override operator fun invoke(): Any = when (index) {
        0 -> PolymorphicSerializer(ChildProduct::class)
        else -> "couldnt find a childproduct"
    }
}
