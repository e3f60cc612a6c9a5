/*
 * Checks the price-action screens from offers stored as an update stores them. The tab helper
 * finds a tab's list fragment and waits for its rows. The first test goes from a row to the pager
 * page and checks its texts, hidden parts and images. It adds the offer to the shopping list
 * twice, shares it, and goes back to the tabs and then the dashboard. The other tests cover an
 * offer with no start date, and the long-term tab with a note. Share is offered only when the page
 * image has loaded.
 */
package cz.quarevex;

import static cz.quarevex.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    private static ListView tab(BaseFragmentActivity a, int position, int rows) {
        // Pager tabs are looked up by the tag that FragmentPagerAdapter gives its fragments,
        // "android:switcher:" plus the pager id and the position, in the shown fragment's child
        // manager.
        ListView list = ((ListFragment) shown(a).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)).getListView();
        rows(list, rows);
        return list;
    }

    @Test
    public void tabsPagerDetailBagAndShare() throws Exception {
        store("getOffers", DataProvider.offersUri, Offer.class);
        BaseFragmentActivity a = open(PriceActionsFragment.class, null);
        // Tab 0 holds two rows from the data file.
        ListView list = tab(a, 0, 2);
        assertEquals("Apples 1 kg", text(list.getChildAt(0), R.id.txtTitle));
        assertEquals("Valid from 1.2.", text(list.getChildAt(1), R.id.txtValidity));
        assertTrue(loaded(list.getChildAt(1), R.id.imgProduct));
        Host.shot(a, "offers-list");

        // Tapping the second row opens its detail page in the pager.
        tap(list, 1);
        View page = page(a);
        assertEquals("Orange juice 1 l", text(page, R.id.txtTitle));
        assertEquals("Valid from 01.02. to 30.06.2035", text(page, R.id.txtValidity));
        assertEquals("34,90 Kč", text(page, R.id.txtPrice));
        assertEquals("Action", text(page, R.id.txtActionType));
        // This offer has no old price and is not private, so both parts stay hidden.
        assertEquals(View.GONE, page.findViewById(R.id.layOldPrice).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.imgPrivate).getVisibility());
        ImageView bag = (ImageView) page.findViewById(R.id.btnAddToShoppingList);
        // The bag button starts with the selector drawable, which the test reads by the resource
        // it was created from.
        assertEquals(R.drawable.ic_shopping_bag_selector, resId(bag));
        assertTrue(loaded(page, R.id.imgActionPrice));
        Host.shot(a, "offers-detail");

        // Each tap adds one to the shopping list row for offer 202 in the non-baby list. The count
        // goes 1 and then 2, and the second tap does not create a second row.
        bag.performClick();
        Host.idleUntil(() -> listed(202, false) == 1);
        bag.performClick();
        Host.idleUntil(() -> listed(202, false) == 2);
        // Sharing sends the title as text and an image stream whose URI belongs to the app's file
        // provider authority.
        Intent share = shared(a);
        assertEquals("Orange juice 1 l", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("cz.eman.ross.fileprovider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // The first home returns to the tabs; the second starts the dashboard rather than only
        // closing.
        click(a, android.R.id.home);
        assertTrue(shown(a) instanceof PriceActionsFragment);
        click(a, android.R.id.home);
        assertEquals(DashboardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** An offer without a start date shows the label alone in the list and on its page. */
    @Test
    public void offerWithoutStartDateShowsTheLabelOnly() throws Exception {
        // The extra offer has no validFrom, so it becomes the third row of tab 0.
        store("getOffers", DataProvider.offersUri, Offer.class, "{'id':207,'name':'Pears','description':'<p>Pears</p>'}");
        BaseFragmentActivity a = open(PriceActionsFragment.class, null);
        ListView list = tab(a, 0, 3);
        // With no start date, only the "Valid from" label is left and no date follows it.
        assertEquals("Valid from", text(list.getChildAt(2), R.id.txtValidity));
        tap(list, 2);
        assertEquals("Pears", text(page(a), R.id.txtTitle));
        assertEquals("Valid from", text(page(a), R.id.txtValidity));
    }

    /** Share shows only with a loaded image. */
    @Test
    public void longTermTabNoteAndShareOnlyWithImage() throws Exception {
        // The extra offer is long-term and carries a note, and its image URL is one the test
        // expects not to load.
        store("getOffers", DataProvider.offersUri, Offer.class, "{'id':206,'name':'Rice','price':'39,90 Kč',"
                + "'note':'Two for one','description':'<p>Long grain</p>','validFrom':'2024-05-01','longterm':true,"
                + "'imageUrl':'http://api.example/img/none.png'}");
        // Opens with createArguments(true). The test then reads the tab at position 1, which holds
        // three rows.
        BaseFragmentActivity a = open(PriceActionsFragment.class, PriceActionsFragment.createArguments(true));
        tap(tab(a, 1, 3), 0);
        View page = page(a);
        assertEquals("Washing powder 3 kg", text(page, R.id.txtTitle));
        assertEquals("Valid from 01.03.", text(page, R.id.txtValidity));
        assertEquals("199,00 Kč", text(page, R.id.txtOldPrice));
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgPrivate).getVisibility());
        assertTrue(loaded(page, R.id.imgActionPrice));
        // The first long-term page has a loaded image, so the share item is visible.
        assertTrue(item(a, R.string.shareToFacebook).isVisible());

        // Home returns to the tabs before the second row is tapped.
        click(a, android.R.id.home);
        tap(tab(a, 1, 3), 1);
        page = page(a);
        assertEquals("Two for one", text(page, R.id.txtAdditionalText));
        // Here the image shows the no-image drawable, and with it the share item is hidden.
        assertFalse(loaded(page, R.id.imgActionPrice));
        assertFalse(item(a, R.string.shareToFacebook).isVisible());
    }
}
