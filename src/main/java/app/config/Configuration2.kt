/*
 * Holds the settings for one organization and client: server base URL, check-in durations, message
 * source, ODM repository, tracking features, an area-of-validity stop filter and a rules function
 * that turns the current trip into check-out reminders. applyRules hands the trip, this
 * configuration and a RequestContext to that function, so rules can read the other settings. The
 * three StopFilter implementations decide stop membership in different ways: by geometry, by
 * substring match on stop ids, or by net zone lists. withRules builds a copy that replaces only
 * the message source and the rules.
 */
package app.config

import app.delegate.TripResponseMapper
import app.delegate.toGeoPoint
import app.errors3.MessageCatalog
import app.errors3.MessageSource
import geometry.distanceToShape
import app.odm.OdmRepository
import app.product.Coordinate
import app.reminder.CheckOutReminder
import app.route.TestHosts
import app.ticket.CurrentTrip
import geometry.Filter
import geometry.containsPoint
import gis.tiles.RequestContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds
import tracking2.Event.StopInfo
import tracking2.Feature
import tracking2.TrackingConfiguration

/**
 * Only organization, client, baseUrl, areaOfValidity and rules have no default. Each defaulted
 * object is created anew for every construction, so equality between two configurations built from
 * defaults depends on those objects' own equals.
 */
class Configuration2(
    val organization: String,
    val client: String,
    val baseUrl: String,
    val minTokenValidityForCheckIn: Duration = 7.5.hours,
    val checkInOutTimeOut: Duration = 60.seconds,
    val i18nSource: MessageSource = MessageCatalog(),
    val invalidQrCodeImage: String? = null,
    val areaOfValidity: StopFilter,
    val odmModule: OdmRepository = OdmRepository.ConfiguredOdmRepository(),
    val notifications: NotificationConfiguration = NotificationConfiguration(),
    val getNearbyStops: GetNearbyStopsConfiguration = GetNearbyStopsConfiguration(),
    val checkOutDataGenerator: TripResponseMapper = TripResponseMapper.BaseMapper,
    val trackingConfiguration: TrackingConfiguration = TrackingConfiguration(
        listOf(Feature.LocationGPS, Feature.RouteInfo, Feature.StopInfo, Feature.BatteryInfo)
    ),
    val rules: Function3<CurrentTrip, Configuration2, RequestContext, List<CheckOutReminder>>
) {
    /**
     * Decided from baseUrl alone by TestHosts, and recomputed on every read.
     */
    val isTestEnvironment: Boolean
        get() = TestHosts.isTestUrl(baseUrl)

    /**
     * @return a key made of the server's host, the organization and the client
     */
    val cacheKey: String
        get() = java.net.URI(baseUrl).host + "_" + organization + "_" + client

    /**
     * Applies the configured rules to the ticket.
     *
     * @param ticket The ticket the rules are applied to.
     * @return The reminders that apply for the specified ticket.
     */
    fun applyRules(
        ticket: CurrentTrip,
        gisProvider: RequestContext
    ): List<CheckOutReminder> {
        // Passes this configuration as the second argument, so a rules function shared by several
        // configurations still reads the settings of the one it is applied through.
        return rules.invoke(ticket, this, gisProvider)
    }

    /**
     * Compares all fourteen constructor properties in declaration order. The rules function is
     * compared with its own equals, so two configurations built with different function objects
     * are unequal even if everything else matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Configuration2) return false

        if (organization != other.organization) return false
        if (client != other.client) return false
        if (baseUrl != other.baseUrl) return false
        if (minTokenValidityForCheckIn != other.minTokenValidityForCheckIn) return false
        if (checkInOutTimeOut != other.checkInOutTimeOut) return false
        if (i18nSource != other.i18nSource) return false
        if (invalidQrCodeImage != other.invalidQrCodeImage) return false
        if (areaOfValidity != other.areaOfValidity) return false
        if (odmModule != other.odmModule) return false
        if (notifications != other.notifications) return false
        if (getNearbyStops != other.getNearbyStops) return false
        if (checkOutDataGenerator != other.checkOutDataGenerator) return false
        if (trackingConfiguration != other.trackingConfiguration) return false
        if (rules != other.rules) return false

        return true
    }

    /**
     * Combines the same fourteen properties that equals compares, using the usual multiply-by-31
     * scheme. A null invalidQrCodeImage contributes 0.
     */
    override fun hashCode(): Int {
        var result = organization.hashCode()
        result = 31 * result + client.hashCode()
        result = 31 * result + baseUrl.hashCode()
        result = 31 * result + minTokenValidityForCheckIn.hashCode()
        result = 31 * result + checkInOutTimeOut.hashCode()
        result = 31 * result + i18nSource.hashCode()
        result = 31 * result + (invalidQrCodeImage?.hashCode() ?: 0)
        result = 31 * result + areaOfValidity.hashCode()
        result = 31 * result + odmModule.hashCode()
        result = 31 * result + notifications.hashCode()
        result = 31 * result + getNearbyStops.hashCode()
        result = 31 * result + checkOutDataGenerator.hashCode()
        result = 31 * result + trackingConfiguration.hashCode()
        result = 31 * result + rules.hashCode()
        return result
    }

    /**
     * Prints every property in the order equals checks them. The durations are rendered through
     * Duration.toString.
     */
    override fun toString(): String {
        val minTokenValidity = minTokenValidityForCheckIn.toString()
        val checkInOutTimeOutText = checkInOutTimeOut.toString()
        return buildString {
            append("Configuration2(")
            append("organization=").append(organization).append(", ")
            append("client=").append(client).append(", ")
            append("baseUrl=").append(baseUrl).append(", ")
            append("minTokenValidityForCheckIn=").append(minTokenValidity).append(", ")
            append("checkInOutTimeOut=").append(checkInOutTimeOutText).append(", ")
            append("i18nSource=").append(i18nSource).append(", ")
            append("invalidQrCodeImage=").append(invalidQrCodeImage).append(", ")
            append("areaOfValidity=").append(areaOfValidity).append(", ")
            append("odmModule=").append(odmModule).append(", ")
            append("notifications=").append(notifications).append(", ")
            append("getNearbyStops=").append(getNearbyStops).append(", ")
            append("checkOutDataGenerator=").append(checkOutDataGenerator).append(", ")
            append("trackingConfiguration=").append(trackingConfiguration).append(", ")
            append("rules=").append(rules)
            append(")")
        }
    }

    /**
     * Decides whether a stop or coordinate belongs to the area of validity. Each implementation's
     * matches delegates to its matchesLocation.
     */
    interface StopFilter {
        fun isWithinRadius(coordinate: Coordinate, radius: Int): Boolean

        fun matchesName(stopInfo: StopInfo): Boolean

        fun matchesLocation(stopInfo: StopInfo): Boolean

        fun matches(stopInfo: StopInfo): Boolean

        /**
         * Area defined by a primary geometry, plus an optional secondary geometry and a list of
         * exact stop ids. Both matchesName and matches are final, but matchesLocation and
         * isWithinRadius stay open to subclasses.
         */
        open class GeometryStopFilter(
            val geometry: Filter,
            val secondaryGeometry: Filter? = null,
            val globalIds: List<String> = emptyList()
        ) : StopFilter {

            override fun isWithinRadius(coordinate: Coordinate, radius: Int): Boolean {
                val point = coordinate.toGeoPoint()
                // The parameter radius shadows the property, so this.radius (500.0) is the fixed
                // margin. For example, radius 100 accepts a point whose distanceToShape result is
                // below 600, a point inside the primary geometry, or a point inside the secondary
                // geometry.
                return geometry.containsPoint(point)
                        || distanceToShape(geometry, point) < this.radius + radius
                        || secondaryGeometry?.containsPoint(point) ?: false
            }

            final override fun matchesName(stopInfo: StopInfo): Boolean {
                // Prefers the parent stop id over the stop's own id; with neither present, the
                // empty string is looked up in globalIds.
                val id = stopInfo.parentId ?: stopInfo.id ?: ""
                // Uses exact list membership, unlike the substring matching in the other two
                // filters.
                if (globalIds.contains(id)) return true
                if (secondaryGeometry == null) return false
                val coordinate = stopInfo.coordinate
                // Outside globalIds, a stop matches by name only if it has a coordinate inside the
                // secondary geometry.
                return coordinate != null && secondaryGeometry.containsPoint(coordinate.toGeoPoint())
            }

            override fun matchesLocation(stopInfo: StopInfo): Boolean {
                // A stop without a coordinate is accepted. Only located stops are tested against
                // the primary geometry, never the secondary one.
                val coordinate = stopInfo.coordinate ?: return true
                return geometry.containsPoint(coordinate.toGeoPoint())
            }

            /**
             * Final, but it calls the open matchesLocation, so a subclass that overrides
             * matchesLocation also changes matches.
             */
            final override fun matches(stopInfo: StopInfo): Boolean {
                return matchesLocation(stopInfo)
            }

            /**
             * Extra distance around the geometry that still counts as within radius.
             */
            val radius = 500.0
        }

        /**
         * Matches stops by substring search of their parent id or id; it uses no geometry.
         */
        class GlobalIdStopFilter(
            private val names: ArrayList<String>,
            private val globalIds: List<String>
        ) : StopFilter {

            /**
             * Every coordinate counts as within radius, whatever the radius passed in.
             */
            override fun isWithinRadius(coordinate: Coordinate, radius: Int): Boolean {
                return true
            }

            override fun matches(stopInfo: StopInfo): Boolean {
                return matchesLocation(stopInfo)
            }

            override fun matchesName(stopInfo: StopInfo): Boolean {
                // A stop with neither a parent id nor an id never matches. An id matches when it
                // contains any entry of names, so an empty names list matches nothing.
                val stopId = stopInfo.parentId ?: stopInfo.id ?: return false
                return names.any { stopId.contains(it) }
            }

            /**
             * Same substring test as matchesName, but against globalIds.
             */
            override fun matchesLocation(stopInfo: StopInfo): Boolean {
                val stopId = stopInfo.parentId ?: stopInfo.id ?: return false
                return globalIds.any { stopId.contains(it) }
            }
        }

        /**
         * Matches stops by the zones of their nets, after dropping any stop whose id contains an
         * excluded id. includedGlobalIds is used only by matchesName.
         */
        class NetStopFilter(
            private val netAreas: List<NetArea>,
            private val excludedGlobalIds: List<String>,
            private val includedGlobalIds: List<String>
        ) : StopFilter {

            /**
             * Every coordinate counts as within radius.
             */
            override fun isWithinRadius(coordinate: Coordinate, radius: Int): Boolean {
                return true;
            }

            override fun matches(stopInfo: StopInfo): Boolean {
                return matchesLocation(stopInfo)
            }

            override fun matchesName(stopInfo: StopInfo): Boolean {
                val stopId = stopInfo.parentId ?: stopInfo.id ?: return false
                return includedGlobalIds.any { stopId.contains(it) }
            }

            /**
             * The parent id is preferred. A stop with neither id skips the exclusion check instead
             * of being rejected.
             */
            override fun matchesLocation(stopInfo: StopInfo): Boolean {
                val stopId = stopInfo.parentId ?: stopInfo.id

                if (stopId != null && excludedGlobalIds.any { stopId.contains(it) }) {
                    return false
                }

                val nets = stopInfo.nets
                // With no net areas configured, or a stop without nets, the method falls through
                // to false.
                if (!netAreas.isEmpty() && !nets.isNullOrEmpty()) {
                    for (net in nets) {
                        // Only a net named "vrn" is checked, always against the first NetArea.
                        // Other nets are skipped, and so are any further entries in netAreas.
                        val config = if ("vrn" == net.name) netAreas.firstOrNull() else null

                        if (config != null) {
                            // A zone on the whitelist accepts the stop at once, before the
                            // blacklist is looked at.
                            if (net.zones.any { config.whiteListAreas.contains(it) }
                            ) return true
                            // An empty blacklist accepts any "vrn" net. Otherwise a net with a
                            // blacklisted zone moves on to the next net, and one without accepts
                            // the stop. For example, with whitelist {1} and blacklist {2}, zones
                            // [2,3] are skipped and zones [3] accept.
                            if (config.blackListAreas.isEmpty()) return true
                            else if (net.zones.any { config.blackListAreas.contains(it) }
                            ) continue
                            else return true
                        }
                    }
                }
                // Reached when no "vrn" net accepted the stop.
                return false
            }

            /**
             * Zone number sets for one net. A zone on the whitelist wins over the same zone on the
             * blacklist.
             */
            class NetArea(
                val blackListAreas: Set<Int>,
                val whiteListAreas: Set<Int>
            ) {
                /**
                 * Requires the exact same runtime class, so a subclass instance never equals a
                 * NetArea.
                 */
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false

                    other as NetArea

                    if (blackListAreas != other.blackListAreas) return false
                    if (whiteListAreas != other.whiteListAreas) return false

                    return true
                }

                /**
                 * Combines both sets' hashes, starting from a fixed seed, consistent with equals.
                 */
                override fun hashCode(): Int {
                    var result = 3628302 + blackListAreas.hashCode()
                    result = 31 * result + whiteListAreas.hashCode()
                    return result
                }

                /**
                 * Always prints the net name as vrn, matching the only net name matchesLocation
                 * checks.
                 */
                override fun toString(): String {
                    return "Net(name=vrn, blackListAreas=" + blackListAreas +
                            ", whiteListAreas=" + whiteListAreas + ")"
                }
            }
        }
    }

    /**
     * Value holder compared on its single flag.
     */
    class GetNearbyStopsConfiguration(
        val addLastTrackedStop: Boolean = false
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GetNearbyStopsConfiguration) return false

            return addLastTrackedStop == other.addLastTrackedStop
        }

        override fun hashCode(): Int {
            return addLastTrackedStop.hashCode()
        }

        override fun toString(): String {
            return "GetNearbyStopsConfiguration(" +
                    "addLastTrackedStop=$addLastTrackedStop" +
                    ")"
        }
    }

    /**
     * Value holder compared on its single flag.
     */
    class NotificationConfiguration(
        val showActions: Boolean = true
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NotificationConfiguration) return false

            return showActions == other.showActions
        }

        override fun hashCode(): Int {
            return showActions.hashCode()
        }

        override fun toString(): String {
            return "NotificationConfiguration(" +
                    "showActions=" + showActions +
                    ")"
        }
    }

    companion object {
        /**
         * Declared as an extension inside the companion, so Kotlin callers need the companion in
         * scope. The JvmStatic annotation also exposes it to Java as a static method that takes
         * the receiver as its first argument.
         */
        @JvmStatic
        fun Configuration2.withRules(
            i18nSource: MessageSource,
            rules: Function3<CurrentTrip, Configuration2, RequestContext, List<CheckOutReminder>>
        ): Configuration2 {
            // Copies all other twelve properties by reference from the receiver; only i18nSource
            // and rules come from the arguments.
            return Configuration2(
                organization = organization,
                client = client,
                baseUrl = baseUrl,
                minTokenValidityForCheckIn = minTokenValidityForCheckIn,
                checkInOutTimeOut = checkInOutTimeOut,
                i18nSource = i18nSource,
                invalidQrCodeImage = invalidQrCodeImage,
                areaOfValidity = areaOfValidity,
                odmModule = odmModule,
                notifications = notifications,
                getNearbyStops = getNearbyStops,
                checkOutDataGenerator = checkOutDataGenerator,
                trackingConfiguration = trackingConfiguration,
                rules = rules
            )
        }
    }
}
