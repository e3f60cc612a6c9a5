/*
 * Checks the branch detail screen using the branch data, list and location helpers of
 * BranchesListFragmentTest. One test taps a list row while a last known location is set. It checks
 * the name, address, distance, hours, brand rows and the call and navigate intents. The other
 * opens the detail directly by local _id with no location, then with an id that has no row, and
 * expects the branch list in its place. awaitDetail waits because the name view may be missing or
 * empty until the detail has loaded.
 */
package cz.quarevex;

import static cz.quarevex.BranchesListFragmentTest.*;
import static cz.quarevex.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import cz.evsarix.DataProvider;
import support.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BranchDetailFragmentTest {

    /**
     * Text of a TextView in the activity; shared with other tests in the package.
     */
    static String text(BaseFragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void awaitDetail(BaseFragmentActivity activity) {
        // The null check comes first so text() is not called before the name view exists.
        Host.idleUntil(() -> activity.findViewById(R.id.txtBranchName) != null
                && !text(activity, R.id.txtBranchName).isEmpty());
    }

    @Test
    public void showsTheBranchTappedInTheList() throws Exception {
        insertServerData();
        // Sets a last known location before opening, so distances show without waiting for a
        // location update.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(49.2, 16.6, 0));
        BaseFragmentActivity activity = open(BranchesListFragment.class, null);
        ListView list = list(activity);
        expectRows(list, "Head office address", "Brno Centre 1.1 km", "Brno East 6.6 km",
                "České Budějovice 156.9 km", "Praha Vinohrady 183.6 km", "Praha Anděl 185.9 km");
        // Row 1 is Brno Centre; row 0 is the contacts header.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        awaitDetail(activity);
        Host.shot(activity, "branch-detail");

        assertEquals("Brno Centre", text(activity, R.id.txtBranchName));
        // City and postcode on two lines.
        assertEquals("Brno\n602 00", text(activity, R.id.txtAddress));
        assertEquals("1.1 km", text(activity, R.id.txtDistance));
        // Monday has two intervals joined by a comma, Saturday one, and Sunday none, shown as
        // Closed.
        assertEquals("08:00 - 12:00, 13:00 - 18:00", text(activity, R.id.txtMondayHours));
        assertEquals("08:00 - 12:00", text(activity, R.id.txtSaturdayHours));
        assertEquals("Closed", text(activity, R.id.txtSundayHours));
        assertEquals("Closed on public holidays.", text(activity, R.id.txtOpeningHoursNote));
        // two brands: one row, its third place left empty
        ViewGroup brands = (ViewGroup) activity.findViewById(R.id.layBrandContainer);
        assertEquals(1, brands.getChildCount());
        // Brand logos sit three to a row, so two brands make one row whose third slot is
        // INVISIBLE, keeping its space.
        assertEquals(View.INVISIBLE, brands.getChildAt(0).findViewById(R.id.imgBrand3).getVisibility());

        activity.findViewById(R.id.btnCall).performClick();
        assertEquals("tel:+420 500 100 111", shadowOf(app()).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btnNavigate).performClick();
        // The navigate intent carries the branch's coordinates as the destination.
        assertEquals("http://maps.google.com/maps?daddr=49.193,16.61",
                shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutLocationShowsNoDistanceAndAnUnknownBranchShowsTheList() throws Exception {
        insertServerData();
        // Looks up server_id 12 to get its local _id, which is what createArguments is given.
        Cursor c = app().getContentResolver().query(DataProvider.branchesUri, null, "server_id = ?", new String[]{"12"}, null);
        c.moveToFirst();
        BaseFragmentActivity activity = open(BranchDetailFragment.class, BranchDetailFragment.createArguments(c.getLong(c.getColumnIndex("_id")), null));
        awaitDetail(activity);
        assertEquals("Brno East", text(activity, R.id.txtBranchName));
        // No location was set in this test, so the distance is empty.
        assertEquals("", text(activity, R.id.txtDistance));
        // This branch has no opening-hours note, so the view is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.txtOpeningHoursNote).getVisibility());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layBrandContainer)).getChildCount());

        // No row has _id 99, so the screen is expected to show the branch list instead, without
        // distances.
        BaseFragmentActivity unknown = open(BranchDetailFragment.class, BranchDetailFragment.createArguments(99L, null));
        Host.idleUntil(() -> unknown.findViewById(android.R.id.list) != null);
        expectRows(list(unknown), "Head office address", "Brno Centre", "Brno East", "České Budějovice",
                "Praha Anděl", "Praha Vinohrady");
    }
}
