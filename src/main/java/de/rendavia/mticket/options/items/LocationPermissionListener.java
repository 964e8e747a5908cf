/*
 * Handles the three buttons of the permission dialog that StationGeolocationOptionItem builds. It
 * uses that item's context and options fragment, so both must be set before any click.
 */
package de.rendavia.mticket.options.items;

import android.content.DialogInterface;

import de.rendavia.mticket.buyticket.product.ProductUtilsKt;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

import de.rendavia.mticket.sharedprefs.SharedPrefs;

public final class LocationPermissionListener implements DialogInterface.OnClickListener {
    public final StationGeolocationOptionItem item;

    public LocationPermissionListener(StationGeolocationOptionItem stationGeolocationOptionItem) {
        this.item = stationGeolocationOptionItem;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        StationGeolocationOptionItem stationGeolocationOptionItem = this.item;
        // Any answer except the negative button turns the preference on.
        if (which != DialogInterface.BUTTON_NEGATIVE) {
            SharedPrefs.saveBoolean(stationGeolocationOptionItem.getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true);
        }
        // The neutral button opens the app settings, the positive button asks for the permission
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            // The preference is already saved before the settings screen opens. If the user
            // returns with the permission granted, the box then reads as checked.
            stationGeolocationOptionItem.getContext().startActivity(ProductUtilsKt.createAppSettingsIntent(stationGeolocationOptionItem.getContext()));
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            // The answer arrives in the options fragment's permission callback with request code
            // 0. Until the permission is granted, getCheckboxState stays false even though the
            // preference is true.
            stationGeolocationOptionItem.getOptionFragment().requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 0);
        }
    }
}
