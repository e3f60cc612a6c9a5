package cz.quarevex;

import static cz.quarevex.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.App;
import cz.alrevo.DashboardActivity;
import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import cz.evsarix.DataProvider;
import cz.ixvito.UpdateService;
import cz.welrolor.entity.Offer;
import support.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfferScreensTest {

    private static ListFragment tab(BaseFragmentActivity activity, int position) {
        return (ListFragment) shown(activity).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    @Test
    public void tabsPagerDetailBagAndShare() throws Exception {
        store("getOffers", DataProvider.offersUri, Offer.class);
        BaseFragmentActivity activity = open(PriceActionsFragment.class, null);
        ListView list = tab(activity, 0).getListView();
        rows(list, 2);
        assertEquals("Apples 1 kg", text(list.getChildAt(0), R.id.txtTitle));
        assertEquals("Valid from 1.2.", text(list.getChildAt(1), R.id.txtValidity));
        loaded(list.getChildAt(1), R.id.imgProduct);
        Host.shot(activity, "offers-list");

        tap(list, 1);
        View page = page(activity);
        assertEquals("Orange juice 1 l", text(page, R.id.txtTitle));
        assertEquals("Valid from 01.02. to 30.06.2035", text(page, R.id.txtValidity));
        assertEquals("34,90 Kč", text(page, R.id.txtPrice));
        assertEquals("Action", text(page, R.id.txtActionType));
        assertEquals(View.GONE, page.findViewById(R.id.layOldPrice).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.imgPrivate).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layoutNote).getVisibility());
        ImageView bag = (ImageView) page.findViewById(R.id.btnAddToShoppingList);
        assertEquals(R.drawable.ic_shopping_bag_selector, resId(bag.getDrawable()));
        loaded(page, R.id.imgActionPrice);
        Host.shot(activity, "offers-detail");

        bag.performClick();
        Host.idleUntil(() -> listed(202, false) == 1);
        bag.performClick();
        Host.idleUntil(() -> listed(202, false) == 2);
        Intent share = shared(activity);
        assertEquals("Orange juice 1 l", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("cz.eman.ross.fileprovider", image.getAuthority());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(image)) {
            assertEquals(64, BitmapFactory.decodeStream(in).getWidth());
        }

        click(activity, android.R.id.home);
        assertTrue(shown(activity) instanceof PriceActionsFragment);
        click(activity, android.R.id.home);
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longTermTabNoteAndListedOffer() throws Exception {
        store("getOffers", DataProvider.offersUri, Offer.class);
        insert(DataProvider.offersUri, Offer.class, "{'id':206,'name':'Rice','price':'39,90 Kč','note':'Two for one',"
                + "'description':'<p>Long grain</p>','validFrom':'2024-05-01','longterm':true,'imageUrl':'http://api.example/img/none.png'}");
        BaseFragmentActivity activity = open(PriceActionsFragment.class, PriceActionsFragment.createArguments(true));
        ListView list = tab(activity, 1).getListView();
        rows(list, 3);
        tap(list, 0);
        View page = page(activity);
        assertEquals("Washing powder 3 kg", text(page, R.id.txtTitle));
        assertEquals("Valid from 01.03.", text(page, R.id.txtValidity));
        assertEquals("199,00 Kč", text(page, R.id.txtOldPrice));
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgPrivate).getVisibility());
        loaded(page, R.id.imgActionPrice);
        assertTrue(item(activity, R.string.shareToFacebook).isVisible());

        click(activity, android.R.id.home);
        rows(tab(activity, 1).getListView(), 3);
        tap(tab(activity, 1).getListView(), 1);
        page = page(activity);
        assertEquals("Two for one", text(page, R.id.txtAdditionalText));
        noImage(page, R.id.imgActionPrice);
        assertFalse(item(activity, R.string.shareToFacebook).isVisible());
    }

    @Test
    public void failedDownloadShowsErrorWhileOffersWereNeverUpdated() {
        App.getInstance().setLastUpdate("news", 1704067200);
        App.getInstance().loadCount = UpdateService.OFFERS_UPDATE;
        BaseFragmentActivity activity = open(PriceActionsFragment.class, null);
        Host.idleUntil(() -> tab(activity, 0) != null
                && ((CursorAdapter) tab(activity, 0).getListAdapter()).getCursor() != null);
        activity.sendBroadcast(new Intent(UpdateService.ACTION_DATA_DOWNLAODED + 8).putExtra("success", false));
        View empty = tab(activity, 0).getView().findViewById(android.R.id.empty);
        Host.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.downloadingError), text(empty, android.R.id.empty));
    }
}
