/*
 * Picks one of three lambdas by $id. Case 0 adds a closed rectangular ring, and case 1 formats a
 * RelationArea as its id, a space and its name. Any other id installs default loggers on a plugin
 * builder.
 */
package app.route

import clientlog.setLogger
import id.GeoPoint
import logging.DefaultLoggers
import plugins.PluginBuilder
import shapes.PolygonBuilder.RingBuilder
import ticketing.data.RelationArea

internal class `RouteConfigurator`(val `$id`: Int) : Function1<`Any`, `Any`> {


    override fun invoke(`p0`: `Any`): `Any` {
        when (this.`$id`) {
            0 -> {
                // The argument must have the type this case expects, or the cast throws
                // ClassCastException.
                var `$this$polygon` = `p0` as RingBuilder
                `$this$polygon`.invoke(GeoPoint(22.14857, 56.79056))
                `$this$polygon`.invoke(GeoPoint(-4.37487, 56.79056))
                `$this$polygon`.invoke(GeoPoint(-4.37487, 42.98111))
                //now lower right
                `$this$polygon`.invoke(GeoPoint(22.14857, 42.98111))
                // Repeating the first point closes the ring, giving five points for four corners.
                `$this$polygon`.invoke(GeoPoint(22.14857, 56.79056))
                return Unit
            }
            1 -> {
                val station = p0 as RelationArea
                        return station.getId().toString() + " " + station.getName()
            }
            else -> {
                var `$this$install` = p0 as PluginBuilder<*>
                setLogger(`$this$install`, DefaultLoggers())
                return Unit
            }
        }
    }
}
