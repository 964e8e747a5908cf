/*
 * A static facade over location permission checks. requestLocationPermission,
 * hasLocationPermission, isLocationServiceEnabled and hasReducedAccuracyInformation forward to
 * platform Impl functions. locationPermission and locationAccuracy combine those checks into the
 * enums.
 */
package net.belteria.common.util

class Permissions {
    companion object {
        suspend fun requestLocationPermission(
            context: Context,
            permission: LocationPermission
        ): Boolean = requestLocationPermissionImpl(context, permission)

        /**
         * Checks run from strongest to weakest, so a context holding ALWAYS reports ALWAYS even
         * when WHEN_IN_USE also passes. The result is DENIED only when neither check passes.
         */
        fun locationPermission(context: Context): LocationPermission = when {
            hasLocationPermission(context, LocationPermission.ALWAYS) -> {
                LocationPermission.ALWAYS
            }
            hasLocationPermission(context, LocationPermission.WHEN_IN_USE) -> {
                LocationPermission.WHEN_IN_USE
            }
            else -> LocationPermission.DENIED
        }

        /**
         * Reduced accuracy maps to COARSE, and any other result maps to FINE.
         */
        fun locationAccuracy(context: Context): LocationAccuracy = if (hasReducedAccuracyInformationImpl(context)) {
            LocationAccuracy.COARSE
        } else {
            LocationAccuracy.FINE
        }

        fun hasLocationPermission(
            context: Context,
            permission: LocationPermission
        ): Boolean = hasLocationPermissionImpl(
            context,
            permission
        )

        fun isLocationServiceEnabled(context: Context): Boolean = isLocationServiceEnabledImpl(context)
        fun hasReducedAccuracyInformation(context: Context): Boolean = hasReducedAccuracyInformationImpl(context)
    }

    /**
     * Declared from weakest to strongest, while locationPermission tests them in reverse order.
     */
    enum class LocationPermission {
        DENIED,
        WHEN_IN_USE,
        ALWAYS
    }

    enum class LocationAccuracy {
        COARSE,
        FINE
    }
}
