package cz.quarevex;

import static cz.quarevex.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import support.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BabyProgramScreensTest {

    @Test
    public void listPagerDetailBagAndShare() throws Exception {
        store("getBabyProgramOffers", DataProvider.babyProgramUri, BabyProgram.class);
        BaseFragmentActivity activity = open(BabyProgramListFragment.class, null);
        ListView list = ((ListFragment) shown(activity)).getListView();
        rows(list, 3);
        assertEquals("Maternity vitamins", text(list.getChildAt(0), R.id.txtTitle));
        assertEquals(R.drawable.border_category_pregnant, resId(list.getChildAt(0).findViewById(R.id.layPrice).getBackground()));
        assertEquals("Nappies size 4", text(list.getChildAt(1), R.id.txtTitle));
        assertEquals(R.drawable.border_category_twelve_months, resId(list.getChildAt(1).findViewById(R.id.layPrice).getBackground()));
        loaded(list.getChildAt(2), R.id.imgProduct);
        Host.shot(activity, "baby-list");

        tap(list, 1);
        View page = page(activity);
        assertEquals("Nappies size 4", text(page, R.id.txtTitle));
        assertEquals("Valid from 01.02. to 31.12.2035", text(page, R.id.txtValidity));
        assertEquals("349,00 Kč", text(page, R.id.txtOldPrice));
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgPrivate).getVisibility());
        loaded(page, R.id.imgActionPrice);
        Host.shot(activity, "baby-detail");

        page.findViewById(R.id.btnAddToShoppingList).performClick();
        Host.idleUntil(() -> listed(403, true) == 1);
        assertEquals(0, listed(403, false));
        Intent share = shared(activity);
        assertEquals("Nappies size 4", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        click(activity, android.R.id.home);
        assertTrue(shown(activity) instanceof BabyProgramListFragment);
    }

    @Test
    public void infoOpensRegistrationBenefitsAndTerms() throws Exception {
        BaseFragmentActivity activity = open(BabyProgramListFragment.class, null);
        Host.idleUntil(() -> item(activity, R.string.babyProgramInfo) != null);
        tapItem(activity, R.string.babyProgramInfo);
        Host.shot(activity, "baby-info");

        shown(activity).getView().findViewById(R.id.btnRegistration).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http"));
        assertEquals("file:///android_asset/baby_program.html", webPage(activity, R.id.btnBabyProgramBenefits));
        assertEquals("file:///android_asset/terms.htm", webPage(activity, R.id.btnLicenseAgreements));
        click(activity, android.R.id.home);
        assertTrue(shown(activity) instanceof BabyProgramListFragment);
    }

    private static String webPage(BaseFragmentActivity activity, int button) {
        shown(activity).getView().findViewById(button).performClick();
        Host.idleUntil(() -> shown(activity) instanceof WebViewFragment);
        String url = shadowOf((WebView) shown(activity).getView().findViewById(R.id.webView)).getLastLoadedUrl();
        click(activity, android.R.id.home);
        assertTrue(shown(activity) instanceof BabyProgramInfoFragment);
        return url;
    }
}
