/*
 * Formats distances for display and measures the distance between two coordinates. Below 1000 m
 * the text is whole meters; from 1000 m up it is kilometers with at most one decimal and
 * space-grouped thousands, each followed by a localized unit string.
 */
package cz.calnovan;

import android.location.Location;

import app.App;
import cz.eman.ross.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public final class DistanceUtils {
    public static String formatDistance(double meters) {
        String result = "";
        NumberFormat nf = NumberFormat.getInstance();
        if (nf instanceof DecimalFormat) {
            DecimalFormatSymbols symbols = ((DecimalFormat) nf).getDecimalFormatSymbols();
            DecimalFormat df = new DecimalFormat("###,###,###.#");
            symbols.setGroupingSeparator(' ');
            df.setDecimalFormatSymbols(symbols);
            // Truncates instead of rounding, so 999.9 shows as 999 meters, while 1260 goes to the
            // other branch as 1.3 kilometers, using the locale's decimal separator.
            if (meters < 1000) {
                result = (int) meters + " " + App.getInstance().getString(R.string.meters);
            } else {
                result = df.format(meters / 1000.0) + " " + App.getInstance().getString(R.string.kilometers);
            }
        }
        // Stays empty when the default NumberFormat is not a DecimalFormat.
        return result;
    }

    public static int distanceMeters(double lat1,double lon1,double lat2,double lon2) {
        float[] results = new float[3];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        // Only the first slot, the distance in meters, is read, and the cast truncates it toward
        // zero.
        return (int) results[0];
    }
}
