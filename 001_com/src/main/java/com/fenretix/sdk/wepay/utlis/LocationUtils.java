package com.fenretix.sdk.wepay.utlis;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.fenretix.utils.function.Consumer;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads the last known location off the main thread and hands it (or null) to a consumer within a time limit.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    /**
     * A latitude and longitude pair for the behaviour log.
     */
    public static final class LocationRecord implements Serializable {
        private final double latitude;
        private final double longitude;

        public LocationRecord(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        @Override
        public String toString() {
            return "{latitude=" + latitude + ", longitude=" + longitude + '}';
        }
    }

    /**
     * The lookup runs on taskHandler; the consumer runs once on loaderHandler, with the location found
     * or with null when none was found within timeoutMillis (or location permission is missing).
     */
    public static void fetchLastKnownLocationByAsync(Context context, Handler taskHandler, Handler loaderHandler,
                                                     long timeoutMillis, Consumer<Location> consumer) {
        // Whichever of the timeout and the lookup result reaches loaderHandler first sets this
        // flag and delivers; the other then does nothing, so the consumer runs exactly once.
        final AtomicBoolean delivered = new AtomicBoolean(false);
        // The timeout is posted before the lookup starts, so it covers the lookup's whole
        // duration.
        loaderHandler.postDelayed(() -> {
            if (!delivered.getAndSet(true)) consumer.accept(null);
        }, timeoutMillis);
        taskHandler.post(() -> {
            Location found = lastKnown(context);
            // The result is passed back through loaderHandler so that both outcomes reach the
            // consumer on the same thread.
            loaderHandler.post(() -> {
                if (!delivered.getAndSet(true)) consumer.accept(found);
            });
        });
    }

    private static Location lastKnown(Context context) {
        // Either fine or coarse permission is enough; with neither, the lookup gives null.
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        Location best = null;
        try {
            // Only enabled providers are asked. The newest fix by time wins, whatever its
            // accuracy.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            PLogUtil.w("location", e);
        }
        return best;
    }
}
