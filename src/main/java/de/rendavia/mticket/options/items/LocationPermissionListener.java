package de.rendavia.mticket.options.items;

import android.content.DialogInterface;

import de.rendavia.mticket.buyticket.product.ProductUtilsKt;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

import de.rendavia.mticket.sharedprefs.SharedPrefs;

/**
 * Handles all three buttons of the location rationale dialog.
 */
public final class LocationPermissionListener implements DialogInterface.OnClickListener {
    public final StationGeolocationOptionItem item;

    public LocationPermissionListener(StationGeolocationOptionItem stationGeolocationOptionItem) {
        this.item = stationGeolocationOptionItem;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        StationGeolocationOptionItem stationGeolocationOptionItem = this.item;
        // Any answer except the negative button (-2) turns the preference on.
        if (i != -2) {
            SharedPrefs.saveBoolean(stationGeolocationOptionItem.getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true);
        }
        // -3: neutral button opens the app settings, -1: positive button asks for the permission
        if (i == -3) {
            stationGeolocationOptionItem.getContext().startActivity(ProductUtilsKt.createAppSettingsIntent(stationGeolocationOptionItem.getContext()));
        } else if (i == -1) {
            stationGeolocationOptionItem.getOptionFragment().requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 0);
        }
    }
}
