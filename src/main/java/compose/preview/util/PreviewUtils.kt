/*
 * Standalone helpers for geometry, rounding, bit packing and Ktor channel flushing, plus
 * reflection that loads sample values for Compose previews. getPreviewValues instantiates a
 * PreviewParameterProvider class through its public no-argument constructor. It either copies out
 * every value, or picks one by index and passes it through unwrapPreviewValue so a JvmInline
 * wrapper yields its primitive field.
 */
package compose.preview.util

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.InternalAPI
import io.ktor.utils.io.core.size
import kotlin.math.sqrt

fun packFloatAndFlag(floatValue: Float, boolValue: Boolean): Long {
    // Float bits fill the high 32 bits and the flag only the lowest bit, so 1.0f with true gives
    // 0x3F80000000000001.
    return floatValue.toBits().toLong() shl 32 or ((if (boolValue) 1L else 0L) and 0xFFFFFFFF)
}

fun distanceF(
    x1: Float,
    y1: Float,
    x2: Float,
    y2: Float,
): Float {
    // Differences are widened to Double before squaring; for example (0,0) to (3,4) gives 5.0.
    val dx = (x1 - x2).toDouble()
    val dy = (y1 - y2).toDouble()
    return sqrt(dx * dx + dy * dy).toFloat()
}

fun distanceI(
    x1: Int,
    y1: Int,
    x2: Int,
    y2: Int,
): Float {
    val dx = (x1 - x2).toDouble()
    val dy = (y1 - y2).toDouble()
    return sqrt(dx * dx + dy * dy).toFloat()
}

/**
 * Flush a byte channel exactly once if needed.
 */
suspend fun flushIfNeeded(channel: ByteWriteChannel) {
    // A channel closed with a cause rethrows that cause before any flush is attempted.
    channel.closedCause?.let { throw it }

    val writeChannel = channel as? ByteChannel

    // Flushes when the channel is a ByteChannel with autoFlush set, or once its write buffer holds
    // at least 1,048,576 bytes; smaller buffers stay pending.
    @OptIn(InternalAPI::class)
    if (writeChannel?.autoFlush == true || channel.writeBuffer.size >= 1024 * 1024) {
        channel.flush()
    }
}

/**
 * Rounds half away from zero because toInt truncates toward zero: 2.5f becomes 3, -2.5f becomes -3
 * and 1.4f becomes 1.
 */
fun Float.roundToInt(): Int = (this + if (this < 0) -0.5f else 0.5f).toInt()

private fun unwrapPreviewValue(value: Any?): Any? {
    if (value == null) {
        return null
    }

    val wrapper = value.javaClass.annotations.find {
        it is JvmInline
    } as? JvmInline

    if (wrapper != null) {
        // Reads the first declared primitive field reflectively; a JvmInline-annotated class
        // without one makes first throw NoSuchElementException.
        val field = value.javaClass.declaredFields.first { it.type.isPrimitive }
        val fieldName = field.name
        val primitiveField = value.javaClass.getDeclaredField(fieldName)
        primitiveField.isAccessible = true
        return primitiveField.get(value)
    }

    return value
}

fun getPreviewValues(clazz: Class<*>?, maxIndex: Int): Array<Any?> {
    if (clazz == null) return emptyArray()

    try {
        val providerClass = clazz
        // constructors lists only public ones, so a provider with no public no-argument
        // constructor fails here with IllegalArgumentException.
        val noArgConstructor = providerClass.constructors
            .filter { it.parameterTypes.isEmpty() }
            .singleOrNull()
            ?: throw IllegalArgumentException("PreviewParameterProvider constructor can not have parameters")
        noArgConstructor.isAccessible = true
        val provider = noArgConstructor.newInstance() as PreviewParameterProvider<*>

        // A negative maxIndex returns all provider.count values as they are, and only the indexed
        // branch unwraps values.
        return if (maxIndex < 0) {
            val iterator = provider.values.iterator()
            Array(provider.count) { iterator.next() }
        } else {
            // elementAt throws when maxIndex is not below the number of values.
            listOf(provider.values.elementAt(maxIndex))
                .map { unwrapPreviewValue(it) }
                .toTypedArray()
        }
    } catch (e: KotlinReflectionNotSupportedError) {
        // Turns a missing kotlin-reflect runtime into an IllegalStateException that says which
        // dependency to add.
        error(
            "Deploying Compose Previews with PreviewParameterProvider arguments requires adding a dependency to the kotlin-reflect library.\n" +
                "Consider adding 'debugImplementation \"org.jetbrains.kotlin:kotlin-reflect:\$kotlin_version\"' to the module's build.gradle.",
        )
    }
}

/**
 * Sums with Int arithmetic, so an overflowing total wraps around.
 */
fun IntArray.sumInts(): Int = this.sumOf { it }
