/*
 * Robolectric tests of the dashboard. open builds DashboardActivity and waits until its tiles are
 * enabled. start turns a started-activity intent into a running activity, so a test can check
 * which fragment fills android.R.id.content. Tests that need network answers start an ApiServer on
 * port 80 from stubs/server/data.json, and stopServer shuts it after each test. The tests cover
 * tile navigation and its press animation, the leaflet button filled by an UpdateService run, the
 * one-time UpdateActivity, and the push-registration outcomes.
 */
package cz.alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gcm.b;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.ProjectConfig;
import cz.eman.ross.R;
import cz.ixvito.UpdateService;
import cz.quarevex.AboutFragment;
import cz.quarevex.BabyProgramListFragment;
import cz.quarevex.BranchesListFragment;
import cz.quarevex.NewsListFragment;
import cz.quarevex.NewsPagerFragment;
import cz.quarevex.PriceActionsFragment;
import cz.quarevex.ProductListFragment;
import cz.quarevex.ShoppingListFragment;
import server.ApiServer;
import support.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DashboardActivityTest {

    private ApiServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The dashboard as the launcher opens it, once its push registration has ended. */
    private static DashboardActivity open() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Host.idleUntil(() -> activity.findViewById(R.id.btnNews).isEnabled());
        return activity;
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock by millis and runs each task that falls due, such as
        // the 500 ms that let a tile press finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static <T extends Activity> T start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void tilesOpenTheirSections() throws Exception {
        DashboardActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        // Opening the dashboard starts UpdateService without SPECIFIC_UPDATE_KEY, unlike the
        // offers-only update started elsewhere.
        Intent update = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        assertFalse(update.hasExtra(UpdateService.SPECIFIC_UPDATE_KEY));
        // Drops the first-start UpdateActivity intent (see updateScreenOnFirstStartOnly), so the
        // queue holds only tile results.
        shadow.clearNextStartedActivities();

        // tiles[i] and sections[i] pair up by index, so both arrays must keep the same order.
        int[] tiles = {R.id.btnNews, R.id.btnOffers, R.id.btnProducts, R.id.btnBranches,
                R.id.btnBabyProgram, R.id.btnShoppingList, R.id.btnAbout};
        Class<?>[] sections = {NewsListFragment.class, PriceActionsFragment.class, ProductListFragment.class,
                BranchesListFragment.class, BabyProgramListFragment.class, ShoppingListFragment.class,
                AboutFragment.class};
        View above = null;
        for (int i = 0; i < tiles.length; i++) {
            View tile = activity.findViewById(tiles[i]);
            // Where the layout put them once moved in: one under another, all alike.
            if (above != null) {
                assertEquals(above.getLeft(), tile.getLeft());
                assertTrue(tile.getTop() > above.getBottom());
            }
            above = tile;
            tile.performClick();
            if (i == 0) {
                // While a press plays, other presses are ignored.
                for (int k = 0; k < 10 && !activity.isAnimating; k++) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
                assertTrue(activity.isAnimating);
                activity.findViewById(R.id.btnAbout).performClick();
            }
            // 500 ms of looper time lets the press animation end before its intent is read.
            idleFor(500);
            assertFalse(activity.isAnimating);

            FragmentActivity section = start(shadow.getNextStartedActivity());
            // Exactly one activity per tile; on the first pass, this also shows the About press
            // during the animation was ignored.
            assertNull(shadow.getNextStartedActivity());
            assertEquals(sections[i], section.getSupportFragmentManager().findFragmentById(android.R.id.content)
                    .getClass());
        }
        Host.shot(activity, "dashboard");
    }

    @Test
    public void leafletButtonHiddenUntilTheUpdateBringsOneThenOpensItsNews() throws Exception {
        DashboardActivity activity = open();
        Button leaflet = (Button) activity.findViewById(R.id.btnLeaflet);
        // Before any update brings leaflet data, the button ends up hidden.
        Host.idleUntil(() -> leaflet.getVisibility() == View.GONE);

        server = ApiServer.start(new File("stubs/server/data.json"), 80);
        ServiceController<UpdateService> update = Robolectric.buildService(UpdateService.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)).create().startCommand(0, 1);
        Host.idleUntil(() -> shadowOf(update.get()).isStoppedBySelf());
        // Index 1 of getCompoundDrawables is the top drawable. Waiting for it lets the button fill
        // in before visibility and the screenshot are checked.
        Host.idleUntil(() -> leaflet.getCompoundDrawables()[1] != null);
        assertEquals(View.VISIBLE, leaflet.getVisibility());
        Host.shot(activity, "dashboard-leaflet");

        shadowOf(activity).clearNextStartedActivities();
        leaflet.performClick();
        FragmentActivity news = start(shadowOf(activity).getNextStartedActivity());
        Fragment pager = news.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(NewsPagerFragment.class, pager.getClass());
        // 102 is the server id the leaflet's news item is expected to have in the stub data.
        assertEquals(102, pager.getArguments().getLong("serverId"));
        Host.idleUntil(() -> { ArrayList<View> found = new ArrayList<>();
            news.getWindow().getDecorView().findViewsWithText(found, "This week's leaflet", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty(); });
        Host.shot(news, "leaflet-news");
    }

    @Test
    public void updateScreenOnFirstStartOnly() throws Exception {
        // Robolectric gives each test a fresh application, so this first open is a first start.
        Intent intent = shadowOf(open()).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        Activity update = start(intent);
        Host.shot(update, "update");
        update.findViewById(R.id.btnContinue).performClick();
        assertTrue(update.isFinishing());

        // A second open in the same test must start nothing.
        assertNull(shadowOf(open()).getNextStartedActivity());
    }

    @Test
    public void pushTokenRegisteredThenUnlocked() throws Exception {
        // Started before open, so the dashboard's registration has a server to reach; the next
        // test runs without one.
        server = ApiServer.start(new File("stubs/server/data.json"), 80);
        DashboardActivity activity = open();
        String token = b.g(activity);
        assertTrue(token.startsWith(ProjectConfig.senderId));
        // The stand-in takes tokens over HTTPS only.
        assertTrue(server.registeredIds().contains(token));
        // About is enabled once registration has ended.
        assertTrue(activity.findViewById(R.id.btnAbout).isEnabled());
    }

    @Test
    public void unconfirmedPushTokenDroppedThenUnlocked() {
        // No server answers: the registration is not confirmed.
        DashboardActivity activity = open();
        assertEquals("", b.g(activity));
        // The tiles unlock even when the registration is not confirmed.
        assertTrue(activity.findViewById(R.id.btnAbout).isEnabled());
    }
}
