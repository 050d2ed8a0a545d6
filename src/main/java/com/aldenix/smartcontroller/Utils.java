/*
 * Assorted helpers for the app. An instance bound to a Context checks whether a named service is
 * running and starts AlarmManagerService, using a foreground start on Android O and above. Static
 * methods turn the on/off codes from Tools into text and booleans, format clock times and
 * durations, find positions in resource arrays and location lists, reverse-geocode coordinates
 * into an address line, and build menu labels that show an icon before the text.
 */
package com.aldenix.smartcontroller;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.aldenix.smartcontroller.model.Location;
import com.aldenix.smartcontroller.service.AlarmManagerService;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * Context supplied at construction and used by the two instance methods for system services
     * and for starting the service.
     */
    private Context context;

    public Utils(Context ctx) {
        context = ctx;
    }

    /**
     * Scans at most 50 running services and compares each component class name with serviceName,
     * which must be the fully qualified class name; it returns true if any entry matches.
     */
    public boolean isServiceRunning(String serviceName){
        boolean serviceRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> l = am.getRunningServices(50);
        Iterator<ActivityManager.RunningServiceInfo> i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningServiceInfo runningServiceInfo = i.next();

            if(runningServiceInfo.service.getClassName().equals(serviceName)){
                serviceRunning = true;

                if(runningServiceInfo.foreground)
                {
                    //service run in foreground
                }
            }
        }
        return serviceRunning;
    }

    /**
     * On Android O and above the service is started with startForegroundService, and the platform
     * then requires the service to call startForeground soon after it starts.
     */
    public void startAlarmService() {
        Intent service = new Intent(context, AlarmManagerService.class);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(service);
        else
            context.startService(service);
    }

    /**
     * Each part below 10 gets a leading zero, e.g. (7, 5) gives "07:05" and (19, 0) gives "19:00";
     * values are not range-checked, so 24 stays "24".
     */
    public static String getTimeForHumans(int hour, int minutes) {
        String time = "";
        time += hour < 10 ? "0" + hour : hour;
        time += minutes < 10 ? ":0" + minutes : ":" + minutes;

        return time;
    }

    /**
     * Only DISABLE_PROFILE (1) gives the off text; 0 and any other value give the on text.
     */
    public static String convertIntToString(Context ctx, int value) {
        return (value == Tools.DISABLE_PROFILE) ?
                ctx.getResources().getString(R.string.text_off) :
                ctx.getResources().getString(R.string.text_on);
    }

    /**
     * The type value is used directly as the index into label_setting_array.
     */
    public static String getResourceStringSettingName(Context context, int type) {
        return context.getResources().obtainTypedArray(R.array.label_setting_array).getText(type).toString();
    }

    public static int getResourceIdSettingImage(Context context, int type) {
        return context.getResources().obtainTypedArray(R.array.image_type_profile_array).getResourceId(type, 0);
    }

    /**
     * Linear search for the resource id; when nothing matches it returns 0, which cannot be told
     * apart from a match at the first position.
     */
    public static int getResourceIdTypeProfileImagePosition(Context context, int imageId) {
        TypedArray imageTypeProfileResources = context.getApplicationContext().getResources().obtainTypedArray(R.array.image_type_profile_array);
        for(int i = 0; i < imageTypeProfileResources.length(); i++) {
            int id = imageTypeProfileResources.getResourceId(i, 0);
            if(id == imageId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same search over image_setting_array; an id that is not found also yields 0.
     */
    public static int getResourceIdTypeSettingImagePosition(Context context, int imageId) {
        TypedArray imageSettingResources = context.getApplicationContext().getResources().obtainTypedArray(R.array.image_setting_array);
        for(int i = 0; i < imageSettingResources.length(); i++) {
            int id = imageSettingResources.getResourceId(i, 0);
            if(id == imageId)
                return i;
        }
        return 0;
    }

    /**
     * Matches by id rather than by object identity; a location that is not in the list also gives
     * position 0.
     */
    public static int getPositionLocation(List<Location> locations, Location locationApp) {
        int position = 0;
        for(Location location : locations) {
            if(location.getId() == locationApp.getId())
                return position;
            position++;
        }
        return 0;
    }

    /**
     * Requests a single result; the title becomes that address's first line, or stays "Unknow
     * address" when the list is null or empty or the lookup throws IOException.
     */
    public static String getAddressFromCoordinates(Context context, double latitude, double longitude) {
        Geocoder geocoder= new Geocoder(context, Locale.getDefault());
        String title = "Unknow address";
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if(addresses != null && addresses.size() != 0) {
                title = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return title;
    }

    /**
     * E.g. 3725 seconds gives 3725 / 3600 = 1 hour, (3725 % 3600) / 60 = 125 / 60 = 2 minutes and
     * 3725 % 60 = 5 seconds, formatted as "01:02:05".
     */
    public static String convertSecondsToHourMinuteSeconds(int duration_seconds){

        int UN_MINUTE_EN_SECONDES = 60;
        int UNE_HEURE_EN_MINUTES = 60;

        int HEURE_EN_SECONDES = (UN_MINUTE_EN_SECONDES * UNE_HEURE_EN_MINUTES);

        // récupération des heures, arrondie à l'entier inférieur
        int heures = duration_seconds / HEURE_EN_SECONDES;

        // récupération des minutes restantes
        int minutes = (duration_seconds % HEURE_EN_SECONDES) / UNE_HEURE_EN_MINUTES;

        // récupération des secondes restantes
        int secondes = duration_seconds % UNE_HEURE_EN_MINUTES;

        return String.format("%02d:%02d:%02d", heures, minutes, secondes);
    }

    /**
     * Plain int multiplication, so inputs above 2147483 seconds wrap around to a wrong value.
     */
    public static int convertSecondsToMilliseconds(int seconds){
        return seconds * 1000;
    }

    /**
     * Sets the drawable's bounds to its intrinsic size so the span has a size, prefixes four
     * spaces, and lets the ImageSpan replace only the first of them, which leaves three spaces
     * between the icon and the title.
     */
    public static CharSequence menuIconWithText(Drawable r, String title) {

        r.setBounds(0, 0, r.getIntrinsicWidth(), r.getIntrinsicHeight());
        SpannableString sb = new SpannableString("    " + title);
        ImageSpan imageSpan = new ImageSpan(r, ImageSpan.ALIGN_BOTTOM);
        sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return sb;
    }

    /**
     * true maps to ENABLE_SETTING (0) and false to DISABLE_SETTING (1); convertIntToBoolean
     * reverses this, and any value other than 0 reads as false.
     */
    public static int convertBooleanToInt(boolean value) {
        return value ? Tools.ENABLE_SETTING : Tools.DISABLE_SETTING;
    }

    public static boolean convertIntToBoolean(int value) {
        return value == Tools.ENABLE_SETTING;
    }
}
