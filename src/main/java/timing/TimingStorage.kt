/*
 * Suspending store of Timing records, fetched by uuid or listed together.
 */
package timing

internal interface TimingStorage {
    suspend fun getTiming(uuid: String): Timing?
    suspend fun saveTiming(timing: Timing)
    suspend fun getAllTimings(): List<Timing>
}
