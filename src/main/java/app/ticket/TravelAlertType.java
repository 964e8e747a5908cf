/*
 * Enumerates travel alert kinds, each carrying an integer code. The codes run from 1 to 18 in
 * declaration order, so every constant's code equals its ordinal plus one.
 */
package app.ticket;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TravelAlertType {
    MaxTravelTimeExceeded(1),
    MaxTravelTimeExceededWarning(2),
    MaxTravelTimeExceededLastWarning(3),
    LeftValidTrafficNetwork(4),
    MissingLocationPermission(5),
    DetectedMockLocation(6),
    MaxStopStayDurationExceeded(7),
    MaxStopStayDurationExceededWarning(8),
    MaxStopStayDurationExceededLastWarning(9),
    RemindToCheckOut(10),
    ExitVehicleNoTransitStationBeOut(11),
    ExitVehicleNoTransitStationSuggestion(12),
    StoppedUsingPublicTransportBeOut(13),
    StoppedUsingPublicTransportWarning(14),
    StoppedUsingPublicTransportSuggestion(15),
    CheckOutStarted(16),
    CheckOutFinished(17),
    LeftValidTrafficNetworkWarning(18);

    /**
     * Built once from values(), so the entries keep declaration order.
     */
    private static final EnumEntries<TravelAlertType> ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();
    /**
     * The code is stored separately from the ordinal, so reordering constants keeps each code tied
     * to its constant.
     */
    private final int code;

    TravelAlertType(int code) {
        this.code = code;
    }

    public static EnumEntries<TravelAlertType> getEntries() {
        return ENTRIES;
    }

    /**
     * For example, RemindToCheckOut returns 10.
     */
    public final int getCode() {
        return this.code;
    }

    public static final class Companion {}
}
