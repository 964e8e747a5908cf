/*
 * Loads the stored time reference into the state only if none is set yet.
 */
package timesync

private suspend fun TimeProviderImpl.initSync() {
    timeReferenceState.compareAndSet(null, timeReferenceRepository.readTimeReference())
}
