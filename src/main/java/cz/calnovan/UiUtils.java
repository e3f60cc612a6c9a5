/*
 * Stateless static helpers for screens: location-provider checks paired with a dialog factory that
 * sends the user to the system location settings, HTML wrapping for rendered fragments, and
 * lookups of screen size and category drawables.
 */
package cz.calnovan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import cz.eman.ross.R;
import cz.mibebex.ui.dialog.AlertDialogFragment.DialogFactory;

public final class UiUtils
{


    /**
     * True when the GPS or the network provider is enabled; each check sits in its own try, so an
     * exception from one counts that provider as off without hiding the other's result.
     */
    public static boolean isLocationEnabled(Context context)
    {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean locationGpsEnabled = false;
        boolean locationNetworkEnabled = false;
        try
        {
            locationGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception ignored)
        {
        }
        try
        {
            locationNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception ignored)
        {
        }
        return locationGpsEnabled || locationNetworkEnabled;
    }


    /**
     * Wraps the fragment in a page whose style removes html and body margins and padding and the
     * last paragraph's bottom margin, so rendered text has no space around it.
     */
    public static String wrapInHtml(final String html)
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("<html>" +
                "<head > <style type=\"text/css\">html,body{margin:0;padding:0;" +
                "} p:last-child{margin-bottom:0}</style>" +
                " </head>" +
                "<body>");
        sb.append(html);
        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * Shorter side of the default display in pixels, e.g. 1080 for a 1080x1920 screen in either
     * orientation.
     */
    public static int getMinScreenDimension(final Context context)
    {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        return Math.min(display.getWidth(), display.getHeight());
    }

    /**
     * Codes 0 to 3 map to their borders; any other value, such as -1 or 4, gets the dotted
     * three-line background instead of failing.
     */
    public static int getCategoryBorderRes(final int category)
    {
        switch (category)
        {
            case 0:
                return R.drawable.border_category_pregnant;
            case 1:
                return R.drawable.border_category_six_months;

            case 2:
                return R.drawable.border_category_twelve_months;

            case 3:
                return R.drawable.border_category_thirty_six_months;

            default:
                return R.drawable.bgr_dotted_three_lines;
        }
    }

    /**
     * The dialog that asks to turn location on.
     */
    public static final class LocationSettingsDialogFactory
        implements DialogFactory
    {

        /**
         * Used to start the settings activity; this is the constructor's context, not the
         * dialogContext passed to create.
         */
        final Context context;

        /**
         * Builds a non-cancelable dialog, so a back press does not dismiss it; the user closes it
         * through yes, which opens settings, or no, whose null listener just closes the dialog.
         */
        @Override
        public final Dialog create(Context dialogContext)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
            builder.setMessage(R.string.gps_not_enabled_message).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
            {
                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                    // opens the system location settings
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            builder.setNegativeButton(android.R.string.no, null);
            return builder.create();
        }

        public LocationSettingsDialogFactory(Context context)
        {
            this.context = context;
        }
    }

}
