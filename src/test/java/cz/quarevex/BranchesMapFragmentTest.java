/*
 * Checks the branch map screen by reading what it drew out of the view tree. The markers and hue
 * helpers give the markers' labels and colours, and the camera helper gives where the camera sits.
 * The first test opens the map from the branch list with a known location. It checks the marker
 * count, the colour of an open and a closed branch, the camera centre and the tap-through to a
 * branch detail. The second test covers GPS being off, then a last fix that is not recent. Data,
 * location and view lookups come from the branch list test by static import.
 */
package cz.quarevex;

import static cz.quarevex.BranchesListFragmentTest.*;
import static cz.quarevex.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import support.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BranchesMapFragmentTest {

    /**
     * Gives the first child of the c.d view that find locates under the decor view. The tests
     * treat that child's children as the markers. It returns null while no c.d view is in the
     * tree, so idle waits can poll it safely.
     */
    static ViewGroup markers(BaseFragmentActivity activity) {
        c.d map = find(activity.getWindow().getDecorView(), c.d.class);
        return map == null ? null : (ViewGroup) map.getChildAt(0);
    }

    /**
     * Compares colours by hue alone, which colorToHSV gives in degrees from 0 to 360. On that
     * wheel 120 is green and 0 is red, so the tests can assert a colour with a small tolerance.
     */
    static float hue(TextView marker) {
        float[] hsv = new float[3];
        Color.colorToHSV(marker.getCurrentTextColor(), hsv);
        return hsv[0];
    }

    /** The camera's position and zoom, which the map stand-in keeps to itself. */
    static String camera(BaseFragmentActivity activity) throws Exception {
        c.d map = find(activity.getWindow().getDecorView(), c.d.class);
        // The position and zoom are private fields, so they are read by reflection. The result is
        // the LatLng's two fields joined by a comma, then a space and the zoom, as in
        // "50.075,14.43 12.0".
        Field position = c.d.class.getDeclaredField("position");
        Field zoom = c.d.class.getDeclaredField("zoom");
        position.setAccessible(true);
        zoom.setAccessible(true);
        LatLng at = (LatLng) position.get(map);
        return at.b_3 + "," + at.c + " " + zoom.get(map);
    }

    @Test
    public void showsAMarkerPerBranchAndOpensTheTappedOne() throws Exception {
        insertServerData();
        // Adds two branches on top of the server data, with names that say their expected opening
        // state, so that one marker of each colour is known.
        insert(branch(16, "Always open", "Adamov", "Nová 1", 49.3, 16.65, 0, 1440, -1, -1));
        insert(branch(17, "Never open", "Zlín", "Dlouhá 2", 49.22, 17.66, -1, -1, -1, -1));
        // The last known location must be set before the screen opens, because the camera and the
        // detail's distance are both taken from it.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(50.075, 14.43, 0));
        BaseFragmentActivity activity = open(BranchesListFragment.class, null);
        tapAction(activity, "Stores map");
        // Polls until the markers view exists and holds exactly seven children. One idle pass is
        // not enough, because the markers may come later than the first layout.
        Host.idleUntil(() -> markers(activity) != null && markers(activity).getChildCount() == 7);
        Host.shot(activity, "branches-map");

        TextView open = (TextView) markers(activity).getChildAt(0);
        TextView closed = (TextView) markers(activity).getChildAt(6);
        assertEquals("Always open", open.getText().toString());
        // The open branch must be green (hue 120) and the closed one red (hue 0), each within half
        // a degree.
        assertEquals(120f, hue(open), 0.5f);
        assertEquals("Never open", closed.getText().toString());
        assertEquals(0f, hue(closed), 0.5f);
        // The camera centres on the known location at zoom 12.
        assertEquals("50.075,14.43 12.0", camera(activity));

        TextView andel = (TextView) markers(activity).getChildAt(4);
        assertEquals("Praha Anděl", andel.getText().toString());
        andel.performClick();
        BranchDetailFragmentTest.awaitDetail(activity);
        assertEquals("Praha Anděl", BranchDetailFragmentTest.text(activity, R.id.txtBranchName));
        // The distance is measured from the location set above to the tapped branch.
        assertEquals("2 km", BranchDetailFragmentTest.text(activity, R.id.txtDistance));
    }

    @Test
    public void withoutARecentLocationShowsTheFixedPointAndAsksForGps() throws Exception {
        // GPS is switched off before opening, so the screen takes the path that asks for location
        // settings.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        BaseFragmentActivity off = open(BranchesMapFragment.class, null);
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // With no usable location, the camera sits on a fixed point at zoom 11.
        assertEquals("50.0602214,14.3910917 11.0", camera(off));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Location is turned off. Open the location settings?", shadowOf(dialog).getMessage());
        // The positive button must start the system location-source settings screen, which the
        // next assertion reads from the application's started activities.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> true);
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(app()).getNextStartedActivity().getAction());

        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The second half turns GPS back on but gives only a fix that is not recent. The camera
        // still shows the fixed point, so this fix is ignored.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(49.2, 16.6, 3600001));
        BaseFragmentActivity old = open(BranchesMapFragment.class, null);
        Host.idleUntil(() -> true);
        assertEquals("50.0602214,14.3910917 11.0", camera(old));
    }
}
