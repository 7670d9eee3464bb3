package com.jaldevel.android.util;

import android.location.Location;

public class LocationUtil {

    // 2 minutes in milliseconds
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * Compare two locations, allowing newer, more accurate one to decide
     * whether it is better or not.
     *
     * @param locationToBeTested The location retrieved  to be tested, if it is better than the baseLocation.
     * @param baseLocation The base location to be test against.
     * @return true if 'locationToBeTested' is better than 'baseLocation', false otherwise.
     */
    public boolean isBetterLocation(Location locationToBeTested, Location baseLocation) {
        if (locationToBeTested == null) {
            // A missing location to test is never better
            return false;
        }

        if (baseLocation == null) {
            // A new location is always better than nothing.
            return true;
        }

        // Fix times are in milliseconds, the same unit as TWO_MINUTES. A positive delta means the
        // tested fix is newer.
        long timeDelta = locationToBeTested.getTime() - baseLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location, use the new location
        // because the user has likely moved.
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            // If the new location is more than two minutes older, it must be worse
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (locationToBeTested.getAccuracy() - baseLocation.getAccuracy());
        // Accuracy is a radius in meters, so a larger value is worse. The int cast drops
        // fractions: 10.9 against 10.2 gives 0, which counts as neither more nor less accurate.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // A newer fix up to 200 meters worse still wins if it comes from the same provider.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(locationToBeTested.getProvider(),
                baseLocation.getProvider());

        // Determine location quality using a combination of recency, accuracy and provider
        return isMoreAccurate
                || isNewer && !isLessAccurate
                || isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
