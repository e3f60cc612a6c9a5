/*
 * Walks the baby program screens with the Screens helpers. store() is given a server-data key, the
 * baby program URI and entity class and, in one test, an extra JSON item; open() shows a fragment
 * in BaseFragmentActivity. tap, page, shared and click drive the list, the detail pager, sharing
 * and Up navigation. The first test goes list, detail, add to shopping list, share and back. The
 * second adds an item with no start date and no loadable image. The third follows the info
 * screen's buttons to a browser intent and two bundled web pages.
 */
package cz.quarevex;

import static cz.quarevex.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import cz.evsarix.DataProvider;
import cz.welrolor.entity.BabyProgram;
import support.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BabyProgramScreensTest {

    @Test
    public void listPagerDetailBagAndShare() throws Exception {
        // The stored items must show as three rows.
        store("getBabyProgramOffers", DataProvider.babyProgramUri, BabyProgram.class);
        BaseFragmentActivity a = open(BabyProgramListFragment.class, null);
        ListView list = ((ListFragment) shown(a)).getListView();
        rows(list, 3);
        assertEquals("Maternity vitamins", text(list.getChildAt(0), R.id.txtTitle));
        // The price area's background marks the item's category, checked by the drawable resource
        // it was created from: pregnant for row 0, twelve months for row 1.
        assertEquals(R.drawable.border_category_pregnant, border(list, 0));
        assertEquals(R.drawable.border_category_twelve_months, border(list, 1));
        assertTrue(loaded(list.getChildAt(2), R.id.imgProduct));
        Host.shot(a, "baby-list");

        // Tapping row 1 opens the pager on that item, so the current page is Nappies size 4.
        tap(list, 1);
        View page = page(a);
        assertEquals("Nappies size 4", text(page, R.id.txtTitle));
        // The start date is shown without a year and the end date in full.
        assertEquals("Valid from 01.02. to 31.12.2035", text(page, R.id.txtValidity));
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgPrivate).getVisibility());
        assertTrue(loaded(page, R.id.imgActionPrice));
        Host.shot(a, "baby-detail");

        page.findViewById(R.id.btnAddToShoppingList).performClick();
        // Waits until listed(403, true) reports one entry before sharing.
        Host.idleUntil(() -> listed(403, true) == 1);
        Intent share = shared(a);
        assertEquals("Nappies size 4", share.getStringExtra(Intent.EXTRA_TEXT));
        // An item with an image shares it as a stream alongside its name as text.
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Up returns from the pager to the list fragment.
        click(a, android.R.id.home);
        assertTrue(shown(a) instanceof BabyProgramListFragment);
    }

    /**
     * An item without start date or image shows the label alone; swiped to from a page with an
     * image, share sends its name as text.
     */
    @Test
    public void itemWithoutStartDateOrImage() throws Exception {
        // The extra item has no start date, and its image is expected not to load.
        store("getBabyProgramOffers", DataProvider.babyProgramUri, BabyProgram.class,
                "{'id':404,'name':'Rattle','description':'<p>Rattle</p>','imageUrl':'http://api.example/img/none.png'}");
        BaseFragmentActivity a = open(BabyProgramListFragment.class, null);
        ListView list = ((ListFragment) shown(a)).getListView();
        rows(list, 4);
        // With no start date the validity shows only the label.
        assertEquals("Valid from", text(list.getChildAt(3), R.id.txtValidity));
        tap(list, 2);
        assertTrue(loaded(page(a), R.id.imgActionPrice));
        ViewPager pager = (ViewPager) shown(a).getView().findViewById(R.id.pager);
        // instantiateItem hands back the fragment for page 3 before it is selected, so its view
        // can be checked while page 2 is current.
        View next = ((Fragment) pager.getAdapter().instantiateItem(pager, 3)).getView();
        assertEquals("Valid from", text(next, R.id.txtValidity));
        assertFalse(loaded(next, R.id.imgActionPrice));
        // After moving from a page with an image to this one, share must send only the name as
        // plain text, not the previous page's stream.
        pager.setCurrentItem(3);
        Intent share = shared(a);
        assertEquals("text/plain", share.getType());
        assertEquals("Rattle", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void infoOpensRegistrationBenefitsAndTerms() throws Exception {
        BaseFragmentActivity a = open(BabyProgramListFragment.class, null);
        // Waits for the info menu item before tapping it.
        Host.idleUntil(() -> item(a, R.string.babyProgramInfo) != null);
        tapItem(a, R.string.babyProgramInfo);
        Host.shot(a, "baby-info");

        shown(a).getView().findViewById(R.id.btnRegistration).performClick();
        // Registration leaves the app through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals("file:///android_asset/baby_program.html", webPage(a, R.id.btnBabyProgramBenefits));
        assertEquals("file:///android_asset/terms.htm", webPage(a, R.id.btnLicenseAgreements));
        click(a, android.R.id.home);
        assertTrue(shown(a) instanceof BabyProgramListFragment);
    }

    /**
     * Resource id that the row's price-area background was created from, read through the drawable
     * shadow.
     */
    private static int border(ListView list, int row) {
        return shadowOf(list.getChildAt(row).findViewById(R.id.layPrice).getBackground()).getCreatedFromResId();
    }

    /**
     * Taps a button on the info screen, waits for WebViewFragment, reads the URL its WebView last
     * loaded, then goes Up and checks the info screen is back, so calls can follow one another.
     */
    private static String webPage(BaseFragmentActivity a, int button) {
        shown(a).getView().findViewById(button).performClick();
        Host.idleUntil(() -> shown(a) instanceof WebViewFragment);
        String url = shadowOf((WebView) shown(a).getView().findViewById(R.id.webView)).getLastLoadedUrl();
        click(a, android.R.id.home);
        assertTrue(shown(a) instanceof BabyProgramInfoFragment);
        return url;
    }
}
