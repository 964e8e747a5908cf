/*
 * Holds the current trip for one configuration, cached in ControllerState and persisted as JSON in
 * a file under the configuration's cacheKey, plus two in-memory flags for running check-in and
 * check-out requests.
 */
package app.ticket

import app.config.Configuration2
import app.device.AppInfo
import java.io.File
import storage.files.readNullable
import storage.files.write

internal class CurrentTripStore(configuration: Configuration2, appInfo: AppInfo) {

    private val tripFile = appInfo.getProvider().filesFile("cibo/${configuration.cacheKey}" + "/current_trip.json")

    // Set while a check-in or a check-out request runs, so a second one is not started meanwhile.
    private var checkingIn = false
    private var checkingOut = false

    init {
        // ensure the storage folder exists
        File(tripFile.path().substringBeforeLast('/')).mkdirs()
    }

    /**
     * Once ControllerState is activated the cached session is returned without touching the file;
     * otherwise the file's trip, possibly null, is read and handed to ControllerState.
     */
    fun getCurrentTrip(): CurrentTrip? {
        if (ControllerState.isActivated) {
            return ControllerState.activeSession
        }
        val result = tripFile.readNullable<CurrentTrip>()
        ControllerState.activateSession(result)
        return result
    }

    /**
     * The state is updated before the file is written, and a null trip is passed on to both.
     */
    fun setCurrentTrip(trip: CurrentTrip?) {
        ControllerState.activateSession(trip)
        tripFile.write(trip)
    }

    fun isCheckedIn(): Boolean = checkingIn

    fun setCheckedIn(value: Boolean) {
        checkingIn = value
    }

    fun isCheckingOut(): Boolean = checkingOut

    fun setCheckingOut(value: Boolean) {
        checkingOut = value
    }

}
