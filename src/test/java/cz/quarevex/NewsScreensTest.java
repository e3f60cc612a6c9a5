/*
 * Exercises the news screens from data stored the way an update stores it. The first test walks
 * from the list to the pager and checks the counter, the page's texts, HTML body and image. It
 * then pages forward through the menu and leaves with home twice. The second test opens the pager
 * directly by server id. The third drives the list's progress, error and empty states through the
 * app's loading flag, a download broadcast and the last-update time.
 */
package cz.quarevex;

import static cz.quarevex.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.App;
import cz.alrevo.base.BaseFragmentActivity;
import cz.calnovan.UiUtils;
import cz.eman.ross.R;
import cz.evsarix.DataProvider;
import cz.ixvito.UpdateService;
import cz.welrolor.entity.News;
import support.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsScreensTest {

    @Test
    public void listPagerDetail() throws Exception {
        // Stores the data file's news before opening, so the list's loader finds three rows at
        // once.
        store("getNews", DataProvider.newsUri, News.class);
        BaseFragmentActivity a = open(NewsListFragment.class, null);
        ListView list = ((ListFragment) shown(a)).getListView();
        rows(list, 3);
        assertEquals("This week's leaflet", text(list.getChildAt(0), R.id.txtTitle));
        assertTrue(loaded(list.getChildAt(2), R.id.imgNews));
        Host.shot(a, "news-list");

        // Tapping row 1 opens the pager on the second item, hence "2/3".
        tap(list, 1);
        assertEquals("2/3", counter(a));
        View page = page(a);
        assertEquals("New branch in České Budějovice", text(page, R.id.txtTitle));
        assertEquals("Our new branch opens on Lannova třída.", text(page, R.id.txtPerex));
        // The date is compared against the activity's own locale date format, so the assertion
        // does not depend on the device locale.
        assertEquals(DateFormat.getDateFormat(a).format(new Date(1735725600000L)), text(page, R.id.txtDate));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webViewText)).getLastLoadDataWithBaseURL().data
                .endsWith("under one roof.</p></body></html>"));
        assertTrue(loaded(page, R.id.imgNews));
        Host.shot(a, "news-detail");

        // Menu item 1 moves to the next page.
        click(a, 1);
        assertEquals("3/3", counter(a));
        assertEquals("Holiday opening hours", text(page(a), R.id.txtTitle));
        // The first home returns from the pager to the list, and the second finishes the activity.
        click(a, android.R.id.home);
        assertTrue(shown(a) instanceof NewsListFragment);
        click(a, android.R.id.home);
        assertTrue(a.isFinishing());
    }

    /** Content shorter than the two characters the detail cuts off shows as empty. */
    @Test
    public void oneCharacterContentShowsEmpty() throws Exception {
        store("getNews", DataProvider.newsUri, News.class, "{'id':104,'title':'Closed','content':'!','publishedAt':1735725600}");
        // Opens the pager directly with server id 104, the extra item stored above, and no list
        // behind it.
        View page = page(open(NewsPagerFragment.class, NewsPagerFragment.createArguments(null, 104L)));
        assertEquals("Closed", text(page, R.id.txtTitle));
        assertEquals(UiUtils.wrapInHtml(""),
                shadowOf((WebView) page.findViewById(R.id.webViewText)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void emptyListShowsProgressThenErrorOrEmptyText() {
        // Setting the loading flag to the news update before opening makes the empty list show its
        // progress view instead of a text.
        App.getInstance().loadingUpdate = UpdateService.NEWS_UPDATE;
        BaseFragmentActivity a = open(NewsListFragment.class, null);
        // Waits until the adapter has a cursor, so the loader has finished before the progress
        // view is checked.
        Host.idleUntil(() -> ((CursorAdapter) ((ListFragment) shown(a)).getListAdapter()).getCursor() != null);
        assertEquals(View.VISIBLE, shown(a).getView().findViewById(android.R.id.progress).getVisibility());

        App.getInstance().loadingUpdate = 0;
        // Clears the flag, then broadcasts a failed download on the downloaded action with 4
        // appended. The list answers with the download error text.
        a.sendBroadcast(new Intent(UpdateService.ACTION_DATA_DOWNLOADED + 4).putExtra("success", false));
        assertEquals(a.getString(R.string.downloadingError), empty(a));
        // Once a last news update time is recorded, a new empty list shows the plain empty-list
        // text instead of the error.
        App.getInstance().setLastUpdate("news", 1704067200);
        assertEquals(a.getString(R.string.empty_list), empty(open(NewsListFragment.class, null)));
    }

    /**
     * Polls until the empty view is visible before reading its text, because the state change
     * lands after the broadcast or the loader.
     */
    private static String empty(BaseFragmentActivity a) {
        View empty = shown(a).getView().findViewById(android.R.id.empty);
        Host.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        return ((TextView) empty).getText().toString();
    }
}
