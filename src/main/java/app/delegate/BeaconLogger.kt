/*
 * Logs every beacon list it receives under the label "Beacons", wrapped as IndexedTask with index
 * 2.
 */
package app.delegate

import app.task.IndexedTask

internal class BeaconLogger : suspend (List<*>) -> Unit {
    override suspend fun invoke(beacons: List<*>) {
        logger.log("Beacons", IndexedTask(2, beacons))
    }
}
