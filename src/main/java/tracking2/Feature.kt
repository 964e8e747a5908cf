package tracking2

import kotlinx.serialization.Serializable

/** The tracking providers a configuration switches on. */
@Serializable
enum class Feature {
    /**
     * Constants are serialized by name, so renaming one changes which configurations decode.
     */
    LocationGPS,
    LocationBLE,
    RouteInfo,
    StopInfo,
    BatteryInfo,
    VehicleInfoODM
}
