/*
 * Stores timings in a plain in-memory list, where saving replaces any earlier entry with the same
 * uuid.
 */
package timing

internal class MemoryTimingStorage : TimingStorage {

    private var items: ArrayList<Timing> = ArrayList()

    override suspend fun getTiming(uuid: String): Timing? = items.firstOrNull { it.uuid == uuid }

    override suspend fun saveTiming(timing: Timing) {
        // Removing first keeps at most one entry per uuid. A replaced timing moves to the end of
        // the list.
        items.removeAll { it.uuid == timing.uuid }
        items.add(timing)
    }

    override suspend fun getAllTimings(): List<Timing> = items.toList()
}
