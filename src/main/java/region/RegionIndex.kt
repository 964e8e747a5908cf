/*
 * Checks whether a coordinate lies in any region by loading tiled Info data around the point and
 * testing each visible Info.
 */
package region

import app.product.Coordinate
import gis.tiles.AssetFileSource
import gis.tiles.DataVersion
import gis.tiles.TiledSource

internal class RegionIndex(src: AssetFileSource, dataVersion: DataVersion) {
    private val infos =
        TiledSource<Info>(InfoLoader(src))

    fun contains(coords: Coordinate): Boolean {
        val coord = coords.geoCoordinate()
        // Tiles around this point load first, so visibleInfos includes them.
        infos.loadAround(coord)

        return infos.visibleInfos().any {
            it.containsPoint(coord)
        }
    }
}
