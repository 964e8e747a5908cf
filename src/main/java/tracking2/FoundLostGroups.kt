package tracking2

import tracking2.Event.Action

/**
 * Yields the index ranges of the found segments of this events list. A segment starts at a
 * [Action.StopFound] or [Action.Start] with stop info and ends at the next such event (inclusive),
 * at a [Action.StopLost] with stop info (inclusive) or at a [Action.Stop] with stop info (exclusive).
 * Every [Action.Stop] with stop info also yields the range of its own index. A segment that is still
 * open at the end runs to the end of the list.
 */
internal fun List<Event>.foundLostGroups(): Sequence<IntRange> = sequence {
    // -1 means no segment is open.
    var current = -1
    for (index in indices) {
        val event = get(index)
        when (event.action) {
            Action.StopFound, Action.Start -> {
                if (event.stopInfo == null) continue
                // A new found event closes the open segment, including itself, and starts the next
                // one.
                if (current != -1) yield(current..index)
                current = index
            }
            Action.StopLost -> {
                if (event.stopInfo == null) continue
                if (current != -1) {
                    yield(current..index)
                    current = -1
                }
            }
            Action.Stop -> {
                if (event.stopInfo == null) continue
                if (current != -1) {
                    // The stop itself is not part of the open segment; it gets its own
                    // single-index range below.
                    yield(current..<index)
                    current = -1
                }
                yield(index..index)
            }
            else -> {}
        }
    }
    // An unclosed segment runs to the last index, for example current 3 in a list of size 6 gives
    // 3..5.
    if (current != -1) yield(current..<size)
}
