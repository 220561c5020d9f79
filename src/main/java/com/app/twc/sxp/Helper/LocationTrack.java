/*
 * Reads one last known position, in the constructor only, and reports whether the GPS or network
 * provider is enabled. The getters return 0 when no position was found, so canGetLocation being
 * true does not guarantee real coordinates. showSettingsAlert offers to open the system location
 * settings.
 */
package com.app.twc.sxp.Helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Standort des Gerätes über den LocationManager
 **/
public class LocationTrack {
    private Context mContext;
    private LocationManager locationManager;
    private Location location;
    private boolean canGetLocation = false;

    public LocationTrack(Context mContext) {
        this.mContext = mContext;
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            // The network provider's position is used only when GPS gave none, because the first
            // non-null location is kept.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                }
            }
        } catch (SecurityException e) { e.printStackTrace(); }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // A missing position reads as 0, which cannot be told apart from a real latitude of 0.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Standort");
        alertDialog.setMessage("Standort ist nicht aktiviert. Zu den Einstellungen?");
        alertDialog.setPositiveButton("Einstellungen", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Abbrechen", null);
        alertDialog.show();
    }
}
