/*
 * Checks the product screens and all four content pagers opened by a server id. The first test
 * walks from the list to the pager and pages back to the first item, where the previous item is
 * disabled. Two tests cover descriptions: one saved through the product DAO with non-ASCII text,
 * and one that is empty. The last test feeds each pager a known and an unknown id through the
 * opens helper. A known id shows its item, and an unknown id ends on the section's list.
 */
package cz.quarevex;

import static cz.quarevex.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cz.alrevo.base.BaseFragmentActivity;
import cz.calnovan.UiUtils;
import cz.database.DatabaseHelper;
import cz.eman.ross.R;
import cz.evsarix.DataProvider;
import cz.welrolor.dao.ProductDao;
import cz.welrolor.entity.BabyProgram;
import cz.welrolor.entity.News;
import cz.welrolor.entity.Offer;
import cz.welrolor.entity.Product;
import support.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductScreensTest {

    @Test
    public void listPagerDetail() throws Exception {
        store("getProducts", DataProvider.productsUri, Product.class);
        BaseFragmentActivity a = open(ProductListFragment.class, null);
        ListView list = ((ListFragment) shown(a)).getListView();
        rows(list, 3);
        assertEquals("Olive oil 0,5 l", text(list.getChildAt(0), R.id.txtTitle));
        assertTrue(loaded(list.getChildAt(2), R.id.imgProduct));
        Host.shot(a, "products-list");

        // Tapping row 1 opens the pager on the second product, hence "2/3".
        tap(list, 1);
        assertEquals("2/3", counter(a));
        View page = page(a);
        assertEquals("Honey 250 g", text(page, R.id.txtTitle));
        assertEquals("Flower honey", text(page, R.id.txtSummary));
        // The second product has no brand image, and the first one, checked below, does.
        assertEquals(View.GONE, page.findViewById(R.id.imgBrand).getVisibility());
        assertTrue(loaded(page, R.id.imgProduct));
        Host.shot(a, "products-detail");

        // Menu item 0 moves to the previous page. On the first page it turns disabled.
        click(a, 0);
        assertEquals("1/3", counter(a));
        assertFalse(Host.menu(a).findItem(0).isEnabled());
        assertEquals(View.VISIBLE, page(a).findViewById(R.id.imgBrand).getVisibility());
        click(a, android.R.id.home);
        assertTrue(shown(a) instanceof ProductListFragment);
    }

    /** A product saved by its DAO, which keeps the description as UTF-8 bytes, opens like the others. */
    @Test
    public void productSavedByItsDaoOpens() throws Exception {
        // Gson reads the unquoted JSON names leniently. The description holds non-ASCII letters
        // and a trailing CRLF, so the DAO's byte storage is exercised.
        Product tea = new Gson().fromJson("{id:304,name:'Black tea',description:'<p>Černý čaj.</p>\\r\\n'}", Product.class);
        ProductDao dao = new DatabaseHelper(RuntimeEnvironment.getApplication()).getDao(Product.class);
        // Saves through the DAO instead of the content provider that store uses, so both ways of
        // saving are checked.
        dao.create(Collections.singletonList(tea));
        // Opens the pager directly by the server id of the saved product.
        BaseFragmentActivity a = open(ProductsPagerFragment.class, ProductsPagerFragment.createArguments(null, 304L));
        View page = page(a);
        assertEquals("Black tea", text(page, R.id.txtTitle));
        WebView description = (WebView) page.findViewById(R.id.webViewContent);
        // Checks with contains rather than equals, because the page wraps the description in HTML
        // and cuts characters off its end.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("<p>Černý čaj.</p>"));
    }

    /** A description shorter than the two characters the detail cuts off shows as empty. */
    @Test
    public void emptyDescriptionShowsEmpty() throws Exception {
        // An empty description is the shortest case below the two characters the detail cuts off.
        store("getProducts", DataProvider.productsUri, Product.class, "{'id':304,'name':'Salt','description':''}");
        View page = page(open(ProductsPagerFragment.class, ProductsPagerFragment.createArguments(null, 304L)));
        assertEquals("Salt", text(page, R.id.txtTitle));
        assertEquals(UiUtils.wrapInHtml(""),
                shadowOf((WebView) page.findViewById(R.id.webViewContent)).getLastLoadDataWithBaseURL().data);
    }

    /** Each pager opened by a server id shows that item; home or an unknown id shows its list. */
    @Test
    public void pagersFindItemsByServerIdElseShowTheirList() throws Exception {
        // Stores all four data sets first, so every pager below finds its items.
        store("getNews", DataProvider.newsUri, News.class);
        store("getOffers", DataProvider.offersUri, Offer.class);
        store("getProducts", DataProvider.productsUri, Product.class);
        store("getBabyProgramOffers", DataProvider.babyProgramUri, BabyProgram.class);
        opens(NewsPagerFragment.class, NewsPagerFragment.createArguments(null, 103L),
                NewsPagerFragment.createArguments(null, 999L), NewsListFragment.class, "Holiday opening hours");
        opens(ProductsPagerFragment.class, ProductsPagerFragment.createArguments(null, 302L),
                ProductsPagerFragment.createArguments(null, 999L), ProductListFragment.class, "Honey 250 g");
        // For the offer pager, the missing case keeps id 203 and only flips the boolean argument.
        // It still ends on the offer tabs.
        opens(PriceActionsDetailPagerFragment.class, PriceActionsDetailPagerFragment.createArguments(null, true, 203L),
                PriceActionsDetailPagerFragment.createArguments(null, false, 203L), PriceActionsFragment.class,
                "Wholegrain bread");
        opens(BabyProgramPagerFragment.class, BabyProgramPagerFragment.createArguments(null, 402L),
                BabyProgramPagerFragment.createArguments(null, 999L), BabyProgramListFragment.class, "Baby food 6+");
    }

    /**
     * Opens the pager with the found arguments and checks the page title, then checks that home
     * leads to the list. It then opens the pager with the missing arguments in a new activity.
     */
    private static void opens(Class<?> pager, Bundle found, Bundle missing, Class<?> list, String title) {
        BaseFragmentActivity a = open(pager, found);
        assertEquals(title, text(page(a), R.id.txtTitle));
        click(a, android.R.id.home);
        assertTrue(list.isInstance(shown(a)));
        BaseFragmentActivity other = open(pager, missing);
        // Polls, since the switch from the pager to the list can happen after the opening idle
        // pass.
        Host.idleUntil(() -> list.isInstance(shown(other)));
    }
}
