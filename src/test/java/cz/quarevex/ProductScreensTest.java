package cz.quarevex;

import static cz.quarevex.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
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
        insert(DataProvider.productsUri, Product.class, "{'id':304,'name':'Rye flour','summary':'1 kg',"
                + "'publishedAt':1735812000,'imageUrl':'http://api.example/img/none.png'}");
        BaseFragmentActivity activity = open(ProductListFragment.class, null);
        ListView list = ((ListFragment) shown(activity)).getListView();
        rows(list, 4);
        assertEquals("Rye flour", text(list.getChildAt(0), R.id.txtTitle));
        assertEquals("Green tea", text(list.getChildAt(3), R.id.txtTitle));
        loaded(list.getChildAt(3), R.id.imgProduct);
        Host.shot(activity, "products-list");

        tap(list, 1);
        assertEquals("2/4", counter(activity));
        View page = page(activity);
        assertEquals("Olive oil 0,5 l", text(page, R.id.txtTitle));
        assertEquals("Extra virgin olive oil", text(page, R.id.txtSummary));
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgBrand).getVisibility());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webViewContent)).getLastLoadDataWithBaseURL().data
                .contains("<p>Cold pressed extra virgin olive oil.</p></body>"));
        loaded(page, R.id.imgProduct);
        Host.shot(activity, "products-detail");

        click(activity, 0);
        assertEquals("1/4", counter(activity));
        assertFalse(menu(activity).findItem(0).isEnabled());
        noImage(page(activity), R.id.imgProduct);
        click(activity, android.R.id.home);
        assertTrue(shown(activity) instanceof ProductListFragment);
    }

    /** Each pager opened by a server id shows that item; home or an unknown id shows its list. */
    @Test
    public void pagersFindItemsByServerIdElseShowTheirList() throws Exception {
        store("getNews", DataProvider.newsUri, News.class);
        store("getOffers", DataProvider.offersUri, Offer.class);
        store("getProducts", DataProvider.productsUri, Product.class);
        store("getBabyProgramOffers", DataProvider.babyProgramUri, BabyProgram.class);
        opens(NewsPagerFragment.class, NewsPagerFragment.createArguments(null, 103L),
                NewsPagerFragment.createArguments(null, 999L), NewsListFragment.class, "Holiday opening hours");
        opens(ProductsPagerFragment.class, ProductsPagerFragment.createArguments(null, 302L),
                ProductsPagerFragment.createArguments(null, 999L), ProductListFragment.class, "Honey 250 g");
        opens(PriceActionsDetailPagerFragment.class, PriceActionsDetailPagerFragment.newInstance(null, true, 203L),
                PriceActionsDetailPagerFragment.newInstance(null, false, 203L), PriceActionsFragment.class,
                "Wholegrain bread");
        opens(BabyProgramPagerFragment.class, BabyProgramPagerFragment.createArguments(null, 402L),
                BabyProgramPagerFragment.createArguments(null, 999L), BabyProgramListFragment.class, "Baby food 6+");
    }

    private static void opens(Class<?> pager, Bundle found, Bundle missing, Class<?> list, String title) {
        BaseFragmentActivity activity = open(pager, found);
        assertEquals(title, text(page(activity), R.id.txtTitle));
        click(activity, android.R.id.home);
        assertTrue(list.isInstance(shown(activity)));
        BaseFragmentActivity other = open(pager, missing);
        Host.idleUntil(() -> list.isInstance(shown(other)));
    }
}
