/*
 * Reads the last fixes the system already has, without asking for a new one.
 */
package spa.lyh.cn.ft_location.location.mapUtils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import spa.lyh.cn.ft_location.location.model.LocateInfo;

public class MapUtil {

    /**
     * The newest last known location of any provider, or an empty LocateInfo when there is none
     * or the permission is missing.
     */
    public static LocateInfo getLocation(Context context) {
        LocateInfo info = new LocateInfo();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // true limits the loop to enabled providers.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the fix with the latest time, so an older fix from one provider loses to a
                // newer one from another.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws, and the empty LocateInfo, both zeros,
            // is returned.
            return info;
        }
        if (best != null) {
            info.latitude = best.getLatitude();
            info.longitude = best.getLongitude();
        }
        return info;
    }
}
