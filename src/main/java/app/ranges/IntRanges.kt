/*
 * Top-level helpers that clamp numbers to bounds and build integer progressions. Each coerceIn
 * overload rejects inverted bounds before clamping. The range overload uses the range's own
 * ordering when the object is also a ClosedFloatRange, and plain start and endInclusive otherwise.
 * withStep keeps a progression's bounds and direction but replaces its step size.
 */
package app.ranges

/**
 * A NaN value fails the comparison and comes back unchanged, as it does in coerceAtMost.
 */
fun coerceAtLeast(value: Float, minimumValue: Float): Float = if (value < minimumValue) minimumValue else value
fun coerceAtLeast(value: Long, minimumValue: Long): Long = if (value < minimumValue) minimumValue else value
fun coerceAtMost(value: Float, maximumValue: Float): Float = if (value > maximumValue) maximumValue else value
fun coerceAtMost(value: Long, maximumValue: Long): Long = if (value > maximumValue) maximumValue else value
/**
 * Equal bounds are allowed and pin the result, so coerceIn(5.0, 3.0, 3.0) gives 3.0; coerceIn(5.0,
 * 0.0, 3.0) also gives 3.0.
 */
fun coerceIn(value: Double, minimumValue: Double, maximumValue: Double): Double {
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (value < minimumValue) return minimumValue
    if (value > maximumValue) return maximumValue
    return value
}
fun coerceIn(value: Float, minimumValue: Float, maximumValue: Float): Float {
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (value < minimumValue) return minimumValue
    if (value > maximumValue) return maximumValue
    return value
}
fun coerceIn(value: Int, minimumValue: Int, maximumValue: Int): Int {
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (value < minimumValue) return minimumValue
    if (value > maximumValue) return maximumValue
    return value
}
fun coerceIn(value: Int, range: IntProgression2): Int {
    // The progression object is checked as Any, because it may also implement ClosedFloatRange
    // even though its declared type does not.
    if ((range as Any) is ClosedFloatRange<*>) {
        // floating point ranges compare the bounds through the range itself
        @Suppress("UNCHECKED_CAST")
        val floatRange = (range as Any) as ClosedFloatRange<Int>
        if (floatRange.isEmpty()) throw IllegalArgumentException("Cannot coerce value to an empty range: $floatRange.")
        // The start is returned only when value is strictly below it by the range's ordering: at
        // most start, but not the other way round. A value that compares neither way falls through
        // unchanged.
        if (floatRange.lessThanOrEquals(value, floatRange.start) && !floatRange.lessThanOrEquals(floatRange.start, value)) return floatRange.start
        // This is the mirror check: the value must be strictly above endInclusive before the end
        // is returned.
        if (floatRange.lessThanOrEquals(floatRange.endInclusive, value) && !floatRange.lessThanOrEquals(value, floatRange.endInclusive)) return floatRange.endInclusive
        return value
    }
    // For plain integers, an empty range throws, and otherwise the value is clamped between start
    // and endInclusive.
    if (range.isEmpty()) throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
    if (value < range.start) return range.start
    if (value > range.endInclusive) return range.endInclusive
    return value
}
fun coerceIn(value: Long, minimumValue: Long, maximumValue: Long): Long {
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (value < minimumValue) return minimumValue
    if (value > maximumValue) return maximumValue
    return value
}
fun singletonFloatRange(value: Float): ClosedFloatRange<Float> = SingletonFloatRange(value)
fun withStep(step: Int, range: IntProgression2): IntProgression {
    if (!(step > 0)) {
        throw IllegalArgumentException("Step must be positive, was: $step.")
    }
    val first = range.first
    val last = range.last
    // The direction comes from the range and the size from the argument, so a range with step -1
    // and step 3 yields -3.
    val step = if (range.step > 0) step else -step
    return IntProgression(first, last, step)
}
fun downTo(from: Int, to: Int): IntProgression2 {
    // Counts down from from to to, both inclusive, with a step of -1; from below to gives an
    // empty progression.
    return IntProgression2(from, to, -1)
}
