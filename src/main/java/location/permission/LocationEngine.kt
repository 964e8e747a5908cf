package location.permission

import app.device.LocationAccuracy
import app.device.LocationPermission
import app.logging.TaggedLogger

/**
 * The check-in trip supervisor. Its region monitor (createRegionMonitor with a
 * LocationAccessInvoker of this engine) reports each change of the location permission to [check].
 */
class LocationEngine {

    companion object {
        private val logger = TaggedLogger("LocationEngine")

        /** Logs a change of the location permission or its accuracy. */
        @JvmStatic
        fun check(engine: LocationEngine, permission: LocationPermission, accuracy: LocationAccuracy): Any {
            logger.infoLazy { "LocationPermission changed: permission: $permission, acc: $accuracy" }
            return Unit
        }
    }
}
