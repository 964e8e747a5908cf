/*
 * Lets the user switch on showing nearby stations by location, treating the option as on only when
 * the stored preference and coarse location permission both hold. A tap reads getCheckboxState: if
 * on, it stores false; if off and permission is missing, it shows a dialog offering to request the
 * permission or open the app settings. If permission is already granted, it stores true and then
 * offers the system location settings when both the GPS and network providers are off. All paths
 * share the CHECKBOX_STATION_GEOLOCATION preference.
 */
package de.rendavia.mticket.options.items;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.buyticket.product.ProductUtilsKt;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;
import de.rentero.mobile.android.R;

/**
 * This class represents a Location Settings {@link OptionItem} which determines whether the
 * location should be tracked to display the nearby stations in the station selection fragment.
 */
public class GeolocationOptionItem extends BaseOptionItem {

    private static final String TAG = "GeolocationOptionItem";

    @Override
    public void onAction(InfoOptionFragment fragment) {
        // Being on implies permission is already granted, so switching off only needs to store
        // false.
        if (getCheckboxState()) {
            SharedPrefs.saveBoolean(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION,
                false);
        } else {
            // A stored true with no permission still reads as off, so a tap lands here and asks
            // for permission instead of writing the preference again.
            if (!checkLocationPermission()) {
                showPermissionDialog();
            } else {
                SharedPrefs.saveBoolean(getContext(),
                    MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true);
                // The provider check runs only after the preference is stored, so the option stays
                // on even if the user cancels the settings dialog.
                checkGpsEnabled();
            }
        }
    }

    @Override
    public boolean isRequiredLicenceActive(Backend backend) {
        // The item is offered only when the backend has the station geolocation feature.
        return backend.hasFeatureGeolocationStation();
    }


    private boolean checkLocationPermission() {
        // Checks only the coarse permission, the same one requested from the dialog.
        return ContextCompat.checkSelfPermission(getContext(),
            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void checkGpsEnabled() {
        if (!isProviderEnabled()) {
            showGpsDialog();
        }
    }

    private boolean isProviderEnabled() {
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        // Either provider being enabled is enough to skip the settings dialog.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Showing a dialog which is requesting user to give app permission to use location
     */
    private void showPermissionDialog() {
        DialogInterface.OnClickListener simpleDialogClickListener = (dialog, which) -> {
            // Any button but Cancel stores true up front, so once the permission is granted by the
            // request or in app settings, getCheckboxState reports on without another tap.
            if (which != Dialog.BUTTON_NEGATIVE) {
                SharedPrefs.saveBoolean(getContext(),
                    MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true);
            }

            switch (which) {
            case Dialog.BUTTON_NEUTRAL:
                getContext().startActivity(ProductUtilsKt.createAppSettingsIntent(
                    getContext()));
                break;
            case Dialog.BUTTON_POSITIVE:
                // The runtime request goes through the option fragment with request code 0.
                getOptionFragment().requestPermissions(
                    new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                break;
            default:
            }
        };
        CustomErrorDialog.build(getContext(), R.string.eos_ms_rentero_msg_permission_required_findlocationstation)
            .setTitle(R.string.eos_ms_rentero_title_need_permission_location)
            .setNegativeButton(R.string.eos_ms_dialog_cancel, simpleDialogClickListener)
            .setNeutralButton(R.string.eos_ms_dialog_settings, simpleDialogClickListener)
            .setPositiveButton(R.string.eos_ms_dialog_set, simpleDialogClickListener)
            .show();
    }

    /**
     * Showing a dialog which is requesting user to enable GPS.
     */
    private void showGpsDialog() {
        DialogInterface.OnClickListener simpleDialogClickListener = (dialog, which) -> {
            // Opens the system location source settings; the Cancel button has no listener and
            // only closes the dialog.
            Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getContext().startActivity(i);
        };
        CustomErrorDialog.build(getContext(), R.string.eos_ms_dialog_gps_disabled_msg)
            .setTitle(R.string.eos_ms_dialog_gps_disabled_title)
            .setNegativeButton(R.string.eos_ms_dialog_cancel, null)
            .setPositiveButton(R.string.eos_ms_dialog_settings, simpleDialogClickListener)
            .show();
    }

    @Override
    public boolean getCheckboxState() {
        // An unset preference counts as true, so the result follows the permission: unset plus
        // granted gives true, while stored true plus denied gives false.
        return SharedPrefs.readBoolean(getContext(),
            MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true) && checkLocationPermission();
    }
}
