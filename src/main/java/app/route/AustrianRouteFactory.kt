/*
 * Builds the list of check-out rules and reminders for one trip from untyped arguments: a
 * CurrentTrip, a Configuration2 and a RequestContext. The ticket's validity window sets the
 * travel-time rule, and the area of validity plus a fixed stop list feed the area reminder. The
 * base URL decides whether the mock-location rule is added. The order of entries is fixed, and the
 * speed reminder is always last.
 */
package app.route

import app.config.Configuration2
import app.device.clock
import app.device.fromIso8601
import app.reminder.LeftValidAreaReminder
import app.reminder.MaxTravelTimeRule
import app.reminder.MockLocationRule
import app.reminder.SpeedCheckOutReminder
import app.reminder.StoppedPublicTransportSuggestionRule
import app.ticket.CurrentTrip
import app.ticket.Stop
import gis.tiles.RequestContext

class AustrianRouteFactory : Function3<Any?, Any?, Any?, Any> {
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // Each cast throws when an argument has another type, and a null argument also throws
        // because every target type is non-null.
        val currentTrip = p1 as CurrentTrip
        val configuration = p2 as Configuration2
        val vrtContext = p3 as RequestContext

        // Read once, so the start fallback and the speed reminder below share one instant.
        val now = clock().now(0)
        val ticket = currentTrip.ticket
        // When fromIso8601 yields null, the window starts at now; if validTo is also null, a start
        // of 08:00:00 gets an end of 15:00:00, which is 25200 seconds later.
        val start = ticket.validFrom.fromIso8601() ?: now
        // without an end date, fall back to a fixed period after the start
        val end = ticket.validTo.fromIso8601() ?: start.plusSeconds(25200)
        return buildList {
            add(MaxTravelTimeRule(start, end))
            // Gets the area of validity, 33 Stop entries in alphabetical order by name that all
            // pass 4 as their last argument, and the value of vrtContext.get(). The stop list is
            // rebuilt on every invocation.
            val areaStopReminder = LeftValidAreaReminder(
                configuration.areaOfValidity, listOf(
                    Stop("Ardagger-Markt Donaubrücke/Tiefenbach", "at:43:21069", 48.21022, 14.85772, 4),
                    Stop("Ausschlag-Zöbern Bahnhof", "at:43:7042", 47.53308, 16.08319, 4),
                    Stop("Baumgarten-Schattendorf", "at:41:3145", 47.72775, 16.51792, 4),
                    Stop("Bernhardsthal Bahnhof", "at:43:3162", 48.68745, 16.87906, 4),
                    Stop("Burgauberg Gasthaus Bleier", "at:41:10494", 47.15284, 16.11474, 4),
                    Stop("Burgauberg Gh. Kruiss", "at:41:18506", 47.13545, 16.11427, 4),
                    Stop("Deutschkreutz", "at:41:3294", 47.60380, 16.62029, 4),
                    Stop("Dorfstetten Fahrnersäge", "at:43:15063", 48.30870, 14.98593, 4),
                    Stop("Ennsdorf", "at:43:7243", 48.21656, 14.49594, 4),
                    Stop("Erlaufklause", "at:43:7434", 47.83246, 15.28341, 4),
                    Stop("Gmünd Bahnhof", "at:43:7169", 48.76437, 14.98527, 4),
                    Stop("Grametten Bundesstraße", "at:43:17046", 48.99449, 15.11318, 4),
                    Stop("Grieselstein Schaufelberg", "at:41:18298", 46.97028, 16.11530, 4),
                    Stop("Henndorf Volksschule", "at:41:18361", 46.98259, 16.14688, 4),
                    Stop("Hollenstein/Ybbs Abzw. Weyer", "at:43:7937", 47.82538, 14.75285, 4),
                    Stop("Jennersdorf Bahnhof", "at:41:7075", 46.93506, 16.13939, 4),
                    Stop("Karlstift Abzw. Gugu", "at:43:15043", 48.56319, 14.72775, 4),
                    Stop("Kittsee", "at:41:5972", 48.08111, 17.07124, 4),
                    Stop("Lassing Gh. Fahrnberger", "at:43:17254", 47.74354, 14.89337, 4),
                    Stop("Loipersbach-Schattendorf Bhf.", "at:41:4109", 47.70091, 16.49179, 4),
                    Stop("Marchegg", "at:43:4132", 48.24936, 16.91842, 4),
                    Stop("Markt Allhau Großschedlmühle", "at:41:18512", 47.29028, 16.06695, 4),
                    Stop("Mitterbach/Erlaufsee Josefsrotte", "at:43:17208", 47.82827, 15.30683, 4),
                    Stop("Mogersdorf", "at:41:7455", 46.94552, 16.22917, 4),
                    Stop("Neustift/Lafnitz Ort", "at:41:18515", 47.36839, 16.02202, 4),
                    Stop("Nickelsdorf", "at:41:4367", 47.94251, 17.08687, 4),
                    Stop("Pinkafeld Bf.", "at:41:7048", 47.37090, 16.11685, 4),
                    Stop("Ramingdorf-Haidershofen Bf.", "at:43:8243", 48.06792, 14.45965, 4),
                    Stop("Rudersdorf Siedlung", "at:41:18500", 47.05386, 16.11271, 4),
                    Stop("Semmering", "at:43:8769", 47.63915, 15.83073, 4),
                    Stop("St. Pantaleon Bahnhof", "at:43:7211", 48.22776, 14.52855, 4),
                    Stop("Unterretzbach", "at:43:20307", 48.76496, 16.00795, 4),
                    Stop("Waidhofen/Ybbs", "at:43:7901", 47.95836, 14.76767, 4)
                ), vrtContext.get()
            )
            add(areaStopReminder)
            // Skipped when the configuration's base URL counts as a test URL, so the list then
            // holds four entries instead of five.
            if (!configuration.baseUrl.isTestUrl()) {
                add(MockLocationRule())
            }
            add(StoppedPublicTransportSuggestionRule())
            // Takes 15.0 here, where TripSegmentsFunction passes Double.MAX_VALUE in the same
            // place.
            add(SpeedCheckOutReminder(now, 15.0))
        }
    }
}
