/*
 * Synchronizes only when shouldSynchronize accepts the current time reference state value.
 */
package timesync

private suspend fun TimeProviderImpl.ensureSynchronizing() {
    if (shouldSynchronize(timeReferenceState.value)) {
        synchronize()
    }
}
