/*
 * Acts as the global mutable snapshot: its write observers are merged into one callback at
 * construction, it hands out nested mutable and read-only snapshots with fresh ids, and it rejects
 * direct apply.
 */
package snapshot

internal class GlobalSnapshot(id: Int, invalid: SnapshotIdSet) :
    MutableSnapshot(
        id, invalid, null,
        sync {
            // A single write observer is used as is; otherwise every observer is notified in turn.
            globalWriteObservers.let { observers ->
                observers.singleOrNull() ?: { state: Any ->
                    for (index in 0 until observers.size) observers[index](state)
                }
            }
        }
    ) {

    override fun takeNestedSnapshot(
        readObserver: ((Any) -> Unit)?,
        writeObserver: ((Any) -> Unit)?
    ): MutableSnapshot =
        takeNewSnapshot { invalid ->
            val id = synchronized(lock) {
                // Read and bump the counter under the lock so no two snapshots share an id; a
                // counter of 7 yields id 7 and leaves 8.
                nextSnapshotId.also { nextSnapshotId = it + 1 }
            }
            MutableSnapshot(id, invalid, readObserver, writeObserver)
        }

    override fun apply(): SnapshotApplyResult {
        // Callers must go through advanceGlobalSnapshot instead, which notifies observers.
        throw IllegalStateException(
            "Cannot apply the global snapshot directly. " +
                    "Call Snapshot.advanceGlobalSnapshot"
        )
    }

    override fun dispose() {
        sync {
            // The pin is released while holding the same sync lock.
            releasePinnedSnapshotLocked()
            Unit
        }
    }

    override fun enter() { unsupported() }
    override fun exit() { unsupported() }
    override fun advanceGlobalSnapshot() { notifyObservers() }

    override fun takeReadOnlySnapshot(readObserver: ((Any) -> Unit)?): Snapshot =
        takeNewSnapshot { invalid ->
            val id = synchronized(lock) {
                nextSnapshotId.also { nextSnapshotId = it + 1 }
            }
            ReadOnlySnapshot(id, invalid, readObserver)
        }
}
