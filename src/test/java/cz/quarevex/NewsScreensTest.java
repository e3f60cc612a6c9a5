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

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.App;
import cz.alrevo.base.BaseFragmentActivity;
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
        store("getNews", DataProvider.newsUri, News.class);
        BaseFragmentActivity activity = open(NewsListFragment.class, null);
        ListView list = ((ListFragment) shown(activity)).getListView();
        rows(list, 3);
        assertEquals("This week's leaflet", text(list.getChildAt(0), R.id.txtTitle));
        assertEquals("Holiday opening hours", text(list.getChildAt(2), R.id.txtTitle));
        loaded(list.getChildAt(2), R.id.imgNews);
        Host.shot(activity, "news-list");

        tap(list, 1);
        assertEquals("2/3", counter(activity));
        View page = page(activity);
        assertEquals("New branch in České Budějovice", text(page, R.id.txtTitle));
        assertEquals("Our new branch opens on Lannova třída.", text(page, R.id.txtPerex));
        assertEquals(DateFormat.getDateFormat(activity).format(new Date(1735725600000L)), text(page, R.id.txtDate));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webViewText)).getLastLoadDataWithBaseURL().data
                .contains("<p>Our new branch opens on Lannova třída, with all four brands under one roof.</p></body>"));
        loaded(page, R.id.imgNews);
        Host.shot(activity, "news-detail");

        click(activity, 1);
        assertEquals("3/3", counter(activity));
        assertFalse(menu(activity).findItem(1).isEnabled());
        assertEquals("Holiday opening hours", text(page(activity), R.id.txtTitle));
        click(activity, android.R.id.home);
        assertTrue(shown(activity) instanceof NewsListFragment);
        click(activity, android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyListShowsProgressThenErrorOrEmptyText() {
        App.getInstance().loadCount = UpdateService.NEWS_UPDATE;
        BaseFragmentActivity activity = open(NewsListFragment.class, null);
        View root = shown(activity).getView();
        Host.idleUntil(() -> ((CursorAdapter) ((ListFragment) shown(activity)).getListAdapter()).getCursor() != null);
        assertEquals(View.VISIBLE, root.findViewById(android.R.id.progress).getVisibility());

        App.getInstance().loadCount = 0;
        activity.sendBroadcast(new Intent(UpdateService.ACTION_DATA_DOWNLAODED + 4).putExtra("success", false));
        Host.idleUntil(() -> root.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(android.R.id.progress).getVisibility());
        assertEquals(activity.getString(R.string.downloadingError), text(root, android.R.id.empty));

        App.getInstance().setLastUpdate("news", 1704067200);
        BaseFragmentActivity updated = open(NewsListFragment.class, null);
        Host.idleUntil(() -> shown(updated).getView().findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.empty_list), text(shown(updated).getView(), android.R.id.empty));
    }
}
