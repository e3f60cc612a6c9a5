package cz.quarevex;

import static cz.quarevex.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import cz.evsarix.DataProvider;
import cz.welrolor.entity.Product;
import support.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductScreensTest {

    @Test
    public void listPagerDetail() throws Exception {
        store("getProducts", DataProvider.productsUri, Product.class);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DataProvider.productsUri, values(Product.class,
                "{'id':304,'name':'Rye flour','summary':'1 kg','publishedAt':1735812000,"
                        + "'imageUrl':'http://api.example/img/none.png'}"));
        BaseFragmentActivity activity = open(ProductListFragment.class, null);
        ListView list = ((ListFragment) shown(activity)).getListView();
        rows(list, 4);
        assertEquals("Rye flour", text(list.getChildAt(0), R.id.txtTitle));
        assertEquals("Green tea", text(list.getChildAt(3), R.id.txtTitle));
        Host.shot(activity, "products-list");

        tap(list, 1);
        Host.idleUntil(() -> menu(activity) != null && menu(activity).findItem(2).isVisible());
        assertEquals("2/4", title(activity, 2));
        ViewPager pager = (ViewPager) shown(activity).getView().findViewById(R.id.pager);
        View page = page(pager).getView();
        assertEquals("Olive oil 0,5 l", text(page, R.id.txtTitle));
        assertEquals("Extra virgin olive oil", text(page, R.id.txtSummary));
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgBrand).getVisibility());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webViewContent)).getLastLoadDataWithBaseURL().data
                .contains("<p>Cold pressed extra virgin olive oil.</p></body>"));
        loaded(page, R.id.imgProduct);
        Host.shot(activity, "products-detail");

        click(activity, 0);
        assertEquals("1/4", title(activity, 2));
        assertFalse(menu(activity).findItem(0).isEnabled());
        ImageView missing = (ImageView) page(pager).getView().findViewById(R.id.imgProduct);
        Host.idleUntil(() -> missing.getDrawable() != null && resId(missing.getDrawable()) == R.drawable.ic_no_image);
        click(activity, android.R.id.home);
        assertTrue(shown(activity) instanceof ProductListFragment);
        click(activity, android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagerOpensByServerIdElseList() throws Exception {
        store("getProducts", DataProvider.productsUri, Product.class);
        BaseFragmentActivity activity = open(ProductsPagerFragment.class, ProductsPagerFragment.createArguments(null, 303L));
        Host.idleUntil(() -> menu(activity) != null && menu(activity).findItem(2).isVisible());
        assertEquals("3/3", title(activity, 2));
        click(activity, android.R.id.home);
        assertTrue(shown(activity) instanceof ProductListFragment);

        BaseFragmentActivity missing = open(ProductsPagerFragment.class, ProductsPagerFragment.createArguments(null, 999L));
        Host.idleUntil(() -> shown(missing) instanceof ProductListFragment);
    }
}
