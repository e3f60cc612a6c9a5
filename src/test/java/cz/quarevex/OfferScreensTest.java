package cz.quarevex;

import static cz.quarevex.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.ListFragment;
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

import cz.alrevo.DashboardActivity;
import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import cz.evsarix.DataProvider;
import cz.welrolor.entity.Offer;
import support.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfferScreensTest {

    private static ListView tab(BaseFragmentActivity activity, int position) {
        return ((ListFragment) shown(activity).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)).getListView();
    }

    private static View detail(BaseFragmentActivity activity) {
        Host.idleUntil(() -> shown(activity) instanceof PriceActionsDetailPagerFragment
                && ((PriceActionsDetailPagerFragment) shown(activity)).pagerAdapter != null);
        PriceActionsDetailPagerFragment pager = (PriceActionsDetailPagerFragment) shown(activity);
        return pager.pagerAdapter.getFragment(pager.pager.getCurrentItem()).getView();
    }

    @Test
    public void tabsPagerDetailBagAndShare() throws Exception {
        store("getOffers", DataProvider.offersUri, Offer.class);
        BaseFragmentActivity activity = open(PriceActionsFragment.class, null);
        ListView list = tab(activity, 0);
        rows(list, 2);
        assertEquals("Apples 1 kg", text(list.getChildAt(0), R.id.txtTitle));
        assertEquals("Valid from 1.2.", text(list.getChildAt(1), R.id.txtValidity));
        loaded(list.getChildAt(1), R.id.imgProduct);
        Host.shot(activity, "offers-list");

        tap(list, 1);
        View page = detail(activity);
        assertEquals("Orange juice 1 l", text(page, R.id.txtTitle));
        assertEquals("Valid from 01.02. to 30.06.2035", text(page, R.id.txtValidity));
        assertEquals("34,90 Kč", text(page, R.id.txtPrice));
        assertEquals("Action", text(page, R.id.txtActionType));
        assertEquals(View.GONE, page.findViewById(R.id.layOldPrice).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.imgPrivate).getVisibility());
        ImageView bag = (ImageView) page.findViewById(R.id.btnAddToShoppingList);
        assertEquals(R.drawable.ic_shopping_bag_selector, resId(bag.getDrawable()));
        Host.idleUntil(() -> item(activity, R.string.shareToFacebook) != null
                && item(activity, R.string.shareToFacebook).isVisible());
        Host.shot(activity, "offers-detail");

        bag.performClick();
        Host.idleUntil(() -> listed(202, false) == 1);
        bag.performClick();
        Host.idleUntil(() -> listed(202, false) == 2);
        Host.idleUntil(() -> resId(bag.getDrawable()) == R.drawable.ic_shopping_bag_pressed);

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
        assertTrue(activity.isFinishing());
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longTermTabOpensByArgument() throws Exception {
        store("getOffers", DataProvider.offersUri, Offer.class);
        BaseFragmentActivity activity = open(PriceActionsFragment.class, PriceActionsFragment.createArguments(true));
        ListView list = tab(activity, 1);
        rows(list, 2);
        tap(list, 0);
        View page = detail(activity);
        assertEquals("Washing powder 3 kg", text(page, R.id.txtTitle));
        assertEquals("Valid from 01.03.", text(page, R.id.txtValidity));
        assertEquals("199,00 Kč", text(page, R.id.txtOldPrice));
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgPrivate).getVisibility());
    }
}
