/*
 * Checks the branches list screen and provides fixtures other screen tests use. insertServerData
 * loads branches, brands and branch-brand links from the stub data file into DataProvider, and
 * branch() builds extra branches from JSON text. location() and locationManager() feed positions
 * through the location manager shadow. Rows are read as "address distance" strings and compared by
 * expectRows, which waits through Host.idleUntil and on timeout fails with both lists shown. The
 * tests cover alphabetical order that turns into distance order as locations arrive, search
 * filtering and its reset, the search matching rules, and the header row's contact links.
 */
package cz.quarevex;

import static cz.quarevex.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import cz.evsarix.DataProvider;
import cz.welrolor.entity.Branch;
import cz.welrolor.entity.Brand;
import support.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BranchesListFragmentTest {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the server's branches, brands and their links, as UpdateService does. */
    static void insertServerData() throws Exception {
        // Reads the getBranches and getBrands arrays from the stub data file.
        JsonObject data = JsonParser.parseReader(new FileReader("stubs/server/data.json")).getAsJsonObject();
        List<ContentValues> links = new ArrayList<>();
        for (Branch b : new Gson().fromJson(data.get("getBranches"), Branch[].class)) {
            // Each branch is inserted on its own while its brand ids are collected as branch_id
            // and brand_id pairs, all written later in one bulkInsert.
            insert(b);
            for (Long brand : b.getBrands()) {
                ContentValues v = new ContentValues();
                v.put("branch_id", b.getServerId());
                v.put("brand_id", brand);
                links.add(v);
            }
        }
        // Links carry server ids from getServerId, not local row ids.
        app().getContentResolver().bulkInsert(DataProvider.branchBrandsUri, links.toArray(new ContentValues[0]));
        List<ContentValues> brands = new ArrayList<>();
        for (Brand b : new Gson().fromJson(data.get("getBrands"), Brand[].class)) {
            brands.add(b.getContentValues());
        }
        app().getContentResolver().bulkInsert(DataProvider.brandsUri, brands.toArray(new ContentValues[0]));
    }

    public static void insert(Branch b) {
        // Wraps the branch's values in a one-element array for bulkInsert.
        app().getContentResolver().bulkInsert(DataProvider.branchesUri, new ContentValues[]{b.getContentValues()});
    }

    /** A branch as the server sends it, with the same hours (from1, to1, from2, to2) every day. */
    public static Branch branch(long id, String name, String city, String street, double lat, double lng, int... h) {
        // Builds lenient JSON with unquoted keys and single-quoted strings, which Gson's
        // fromJson(String) accepts.
        StringBuilder json = new StringBuilder("{id:" + id + ",name:'" + name + "',city:'" + city
                + "',street:'" + street + "',latitude:" + lat + ",longitude:" + lng);
        for (String day : new String[]{"mo", "tu", "we", "th", "fr", "sa", "su"}) {
            // Writes the same four values for each day, e.g. "mo" with 480, 1080, -1, -1 gives
            // ",moFrom1:480,moTo1:1080,moFrom2:-1,moTo2:-1"; h needs at least four values.
            json.append(String.format(",%1$sFrom1:%2$d,%1$sTo1:%3$d,%1$sFrom2:%4$d,%1$sTo2:%5$d", day, h[0], h[1], h[2], h[3]));
        }
        return new Gson().fromJson(json + "}", Branch.class);
    }

    static Location location(double lat, double lng, long age) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // age is in milliseconds and is subtracted from wall-clock time, so 0 means the position
        // is current.
        l.setTime(System.currentTimeMillis() - age);
        // The elapsed-realtime stamp is set to now as well.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Taps the action bar item of that title. */
    static void tapAction(BaseFragmentActivity activity, String title) {
        ArrayList<View> views = new ArrayList<>();
        // Searches content descriptions, where an action item's title can be found; the first
        // match is tapped.
        activity.getWindow().getDecorView().findViewsWithText(views, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        views.get(0).performClick();
        Host.idleUntil(() -> true);
    }

    /**
     * Depth-first search that returns the first view of that type, the root included; a matching
     * root is returned without looking at its children, and children are searched in index order.
     */
    static <T> T find(View v, Class<T> type) {
        for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return type.isInstance(v) ? type.cast(v) : null;
    }

    /** Each shown row as its name and distance. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Address and distance joined and trimmed, so a row without a distance, such as the
            // header or any row with no location, compares as its address alone.
            rows.add((((TextView) list.getChildAt(i).findViewById(R.id.txtAddress)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.txtDistance)).getText()).trim());
        }
        return rows;
    }

    static void expectRows(ListView list, String... expected) {
        try {
            // If Host.idleUntil gives up with an AssertionError, assertEquals reports expected
            // against actual rows instead.
            Host.idleUntil(() -> rows(list).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), rows(list));
        }
    }

    static ListView list(BaseFragmentActivity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    @Test
    public void listsByCityThenByDistanceAsTheLocationComes() throws Exception {
        insertServerData();
        BaseFragmentActivity activity = open(BranchesListFragment.class, null);
        ListView list = list(activity);
        // Without a location the header comes first, then the branches in alphabetical order with
        // no distance.
        expectRows(list, "Head office address", "Brno Centre", "Brno East", "České Budějovice",
                "Praha Anděl", "Praha Vinohrady");
        Host.shot(activity, "branches-list");

        // A position in Praha reorders the list by distance with the header still first; distances
        // read e.g. "1.2 km", and a whole number drops its decimal, as in "2 km".
        shadowOf(locationManager()).simulateLocation(location(50.075, 14.43, 0));
        expectRows(list, "Head office address", "Praha Vinohrady 1.2 km", "Praha Anděl 2 km",
                "České Budějovice 122.5 km", "Brno Centre 185.5 km", "Brno East 189.6 km");
        Host.shot(activity, "branches-list-location");
        // Lets 20 seconds of main-looper time pass between the two positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        shadowOf(locationManager()).simulateLocation(location(49.21, 16.69, 0));
        // Below a kilometre the distance is shown in metres, as in "222 m".
        expectRows(list, "Head office address", "Brno East 222 m", "Brno Centre 6.1 km",
                "České Budějovice 163.5 km", "Praha Vinohrady 188.5 km", "Praha Anděl 190.9 km");
    }

    @Test
    public void searchFiltersAndCollapsingRestoresTheList() throws Exception {
        insertServerData();
        BaseFragmentActivity activity = open(BranchesListFragment.class, null);
        ListView list = list(activity);
        // The search action is found by its "Search" content description.
        tapAction(activity, "Search");
        SearchView search = find(activity.getWindow().getDecorView(), SearchView.class);
        search.setQuery("Brno", false);
        expectRows(list, "Brno Centre", "Brno East");
        Host.shot(activity, "branches-search");
        search.setQuery("Ostrava", false);
        // Nothing matches, so no row is shown, the header included.
        expectRows(list);

        // the search item comes first; the fragment gives its items no ids
        find(activity.getWindow().getDecorView(), ActionMenuView.class).getMenu().findItem(0).collapseActionView();
        // Collapsing the search view must bring back the header and every branch.
        expectRows(list, "Head office address", "Brno Centre", "Brno East", "České Budějovice",
                "Praha Anděl", "Praha Vinohrady");
    }

    @Test
    public void searchMatchesCitiesBeforeStreetsInTheStoredForm() throws Exception {
        insertServerData();
        // Adamov's city does not contain "brn", but its street starts with "Brněnská", so it can
        // match only through the street.
        insert(branch(16, "Adamov", "Adamov", "Brněnská 1", 49.3, 16.65, 480, 1080, -1, -1));
        BaseFragmentActivity activity = open(BranchesListFragment.class, null);
        ListView list = list(activity);
        tapAction(activity, "Search");
        SearchView search = find(activity.getWindow().getDecorView(), SearchView.class);
        // Case and surrounding spaces are ignored.
        for (String query : new String[]{"brno", "Brno", " BRNO "}) {
            search.setQuery(query, false);
            expectRows(list, "Brno Centre", "Brno East");
        }
        search.setQuery("Nádražní", false);
        expectRows(list, "Praha Anděl");
        search.setQuery("cesk", false);
        // "cesk" matches České Budějovice, so accents and case are ignored when matching.
        expectRows(list, "České Budějovice");
        search.setQuery("brn", false);
        // City matches come before street matches: both Brno branches, then Adamov.
        expectRows(list, "Brno Centre", "Brno East", "Adamov");
        // LIKE's own wildcards typed in the query match nothing but themselves
        for (String query : new String[]{"_rno", "b%o"}) {
            search.setQuery(query, false);
            expectRows(list);
        }

        search.setQuery("brn", false);
        shadowOf(locationManager()).simulateLocation(location(49.27, 16.66, 0));
        // With a location, each group keeps its place and is sorted by distance only within
        // itself, so Adamov at 3.4 km still follows the Brno branches.
        expectRows(list, "Brno East 7.2 km", "Brno Centre 9.3 km", "Adamov 3.4 km");
    }

    @Test
    public void headerOpensContacts() throws Exception {
        // No server data is stored, so only the header row shows.
        BaseFragmentActivity activity = open(BranchesListFragment.class, null);
        ListView list = list(activity);
        expectRows(list, "Head office address");
        // Position 0 is the header, which opens the contacts screen.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Host.idleUntil(() -> activity.findViewById(R.id.txtEmail) != null);
        Host.shot(activity, "contacts");

        activity.findViewById(R.id.txtPhoneNumber).performClick();
        assertEquals("tel:+1 555 0100", shadowOf(app()).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.txtEmail).performClick();
        // With no activity resolving ACTION_SEND of type plain/text, tapping the email starts
        // nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Once a resolver for that intent is registered, the same tap starts a mail intent with
        // the address first in EXTRA_EMAIL.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("plain/text"), new ResolveInfo());
        activity.findViewById(R.id.txtEmail).performClick();
        Intent mail = shadowOf(app()).getNextStartedActivity();
        assertEquals("info@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        activity.findViewById(R.id.txtUrl).performClick();
        // The web address and the social page each open as the intent's data string.
        assertEquals("http://www.example.com", shadowOf(app()).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.txtFacebook).performClick();
        assertEquals("http://www.facebook.com/example", shadowOf(app()).getNextStartedActivity().getDataString());
    }
}
