// Stand-in for the unserved location helper library: distance between two coordinates.
package com.example.easywaylocation;

import android.location.Location;

public class EasyWayLocation {

    /** Distance in metres between two points given in degrees. */
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }
}
