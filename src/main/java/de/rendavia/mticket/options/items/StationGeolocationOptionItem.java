/*
 * Checkbox option for station geolocation. It reads as checked only when the stored preference,
 * defaulting to true, is set and coarse location permission is granted. A tap on a checked box
 * just clears the preference. On an unchecked box it either shows a permission dialog handled by
 * LocationPermissionListener, or, with permission already granted, sets the preference and warns
 * if the gps and network providers are both off.
 */
package de.rendavia.mticket.options.items;

import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import de.rendavia.mticket.backend.structure.Backend;
import app.login.ActionClickListener;
import app.dialog.CustomErrorDialog;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.sharedprefs.SharedPrefs;

import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

public final class StationGeolocationOptionItem extends BaseOptionItem {
    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean getCheckboxState() {
        // Example: the preference is true but the permission was revoked. The box reads as
        // unchecked, so the next tap takes the enable path instead of clearing.
        return SharedPrefs.readBoolean(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true) && ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final boolean isRequiredLicenceActive(Backend backend) {
        return backend.hasFeatureGeolocationStation();
    }

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final void onAction(InfoOptionFragment infoOptionFragment) {
        boolean hasPermission = false;
        if (getCheckboxState()) {
            SharedPrefs.saveBoolean(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, false);
            return;
        }
        // The permission is checked again because an unchecked box can mean either a false
        // preference or a missing permission.
        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        }
        if (!hasPermission) {
            // One listener serves all three buttons and tells them apart by the button id.
            LocationPermissionListener locationPermissionListener = new LocationPermissionListener(this);
            AlertDialog.Builder permissionDialog = CustomErrorDialog.createFromResource(2132017733, getContext());
            permissionDialog.setMessage(2132017829);
            permissionDialog.setNegativeButton(2132017344, locationPermissionListener);
            permissionDialog.setNeutralButton(2132017374, locationPermissionListener);
            permissionDialog.setPositiveButton(2132017373, locationPermissionListener);
            permissionDialog.show();
            return;
        }
        // With the permission granted, the preference is set at once. The provider check below
        // only warns and does not undo it.
        SharedPrefs.saveBoolean(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true);
        LocationManager locationManager = (LocationManager) getContext().getSystemService("location");
        // Either provider is enough, so the warning appears only when both are disabled.
        if (locationManager.isProviderEnabled("gps") || locationManager.isProviderEnabled("network")) {
            return;
        }
        AlertDialog.Builder locationOffDialog = CustomErrorDialog.createFromResource(2132017356, getContext());
        locationOffDialog.setMessage(2132017357);
        // The negative button has no listener and only dismisses the dialog.
        locationOffDialog.setNegativeButton(2132017344, null);
        locationOffDialog.setPositiveButton(2132017374, new ActionClickListener(1, this));
        locationOffDialog.show();
    }
}
