/*
 * Maps an Android Location to a SystemLocation. Its epoch milliseconds become a seconds Length,
 * and the mock flag is read through whichever API the running SDK level provides.
 */
package app.device

import android.location.Location
import android.os.Build
import app.product.Coordinate

fun Location.toSystemLocation(): SystemLocation {

    val coordinate = Coordinate(latitude, longitude)
    val isMockLocationCompat = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        this.isMock
    } else {
        @Suppress("DEPRECATION")
        this.isFromMockProvider
    }

    return SystemLocation(
        wgs84 = coordinate,
        accuracy = this.accuracy.toDouble(),
        timeStamp = fromEpochSeconds(time / 1_000.0),
        speed = if (this.speed > 0.0F) this.speed.toDouble() else null,
        isMockLocation = isMockLocationCompat
    )
}
