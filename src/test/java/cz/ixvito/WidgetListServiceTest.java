/*
 * Checks the shopping-list home-screen widget filled by WidgetListService, rendered through
 * Robolectric's app widget shadow in a fixed phone configuration with native graphics. Each test
 * adds list items with the ShoppingListFragmentTest helpers. Creating the widget, or an explicit
 * startService, records a service start; render() runs that start and reads back the views the
 * manager holds for the widget id. The Launcher shadow sends provider-wide updates to that
 * provider's widget ids, which is how those views reach getViewFor. Assertions cover row count and
 * order, counts and thumbnails, the items-left text, the empty state, and the click that starts
 * ShoppingListActivity.
 */
package cz.ixvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cz.quarevex.ShoppingListFragmentTest.addOffer;
import static cz.quarevex.ShoppingListFragmentTest.addOwn;
import static cz.quarevex.ShoppingListFragmentTest.thumb;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.App;
import cz.alrevo.ShoppingListActivity;
import cz.calnovan.UrlImageRequest;
import cz.eman.ross.R;
import cz.eman.ross.ShoppingListWidgetProvider;
import support.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = WidgetListServiceTest.Launcher.class)
public class WidgetListServiceTest {

    /** The launcher's part Robolectric leaves out: an update by provider reaches its widgets. */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        /**
         * Replaces the provider-based update with the id-based one over every widget created for
         * that provider, so a provider-wide update becomes visible to getViewFor.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's widget manager; createWidget and getViewFor both go through it.
     */
    private final ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));

    /** Runs the service the widget or the list started; returns the widget. */
    private ViewGroup render(int widgetId) {
        // Takes the next recorded service start, which must target WidgetListService; starting the
        // service with that same intent keeps any extras the starter set.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WidgetListService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(WidgetListService.class, started).create().startCommand(0, 1);
        // Returns the views last applied to that id, so a second render after a new start sees the
        // refreshed content.
        return (ViewGroup) manager.getViewFor(widgetId);
    }

    /**
     * Container with one child per shown item.
     */
    private static ViewGroup rows(View widget) {
        return widget.findViewById(R.id.layoutItems);
    }

    /**
     * Casts the row image to BitmapDrawable, so both a cached thumbnail and the placeholder can be
     * compared as bitmaps.
     */
    private static Bitmap image(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imgProduct)).getDrawable()).getBitmap();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTwoNewestOpenItemsAndCountsTheRest() throws Exception {
        // Three own items plus two offer items make five open items; the widget shows two, leaving
        // three to count.
        for (String name : new String[] {"Bread", "Milk", "Eggs"}) {
            addOwn(app, name);
        }
        // Apples is added last, so as the newest it is expected in the first row, Juice in the
        // second.
        addOffer(app, false, 202, "Juice");
        addOffer(app, false, 201, "Apples");
        // the list screen has shown the Apples thumbnail, so the image cache holds it
        Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A solid red 8x8 bitmap, so one pixel is enough to prove the widget used this cached
        // image and not the placeholder.
        thumb.eraseColor(Color.RED);
        ((App) app).getImageCache().memoryCache.put(new UrlImageRequest(thumb(201), app).getCacheKey(), thumb);

        // Creating the widget records the WidgetListService start that render() asserts on.
        View widget = render(manager.createWidget(ShoppingListWidgetProvider.class, R.layout.appwidget_shopping_list));

        assertEquals(2, rows(widget).getChildCount());
        View apples = rows(widget).getChildAt(0);
        View juice = rows(widget).getChildAt(1);
        assertEquals("Apples", text(apples, R.id.txtTitle));
        // An offer item shows its count with the pcs suffix, here 1.
        assertEquals("1pcs", text(apples, R.id.txtCount));
        assertEquals(Color.RED, image(apples).getPixel(0, 0));
        assertEquals("Juice", text(juice, R.id.txtTitle));
        // Juice has no cached thumbnail, so its row must show the ic_no_image drawable, compared
        // pixel by pixel with sameAs.
        assertTrue(image(juice).sameAs(((BitmapDrawable) app.getDrawable(R.drawable.ic_no_image)).getBitmap()));
        // Five open items minus the two shown gives 3.
        assertEquals("3 items left", text(widget, R.id.textItemsLeft));
        // The inflated widget has no size yet, so it is measured at 500 px wide with free height
        // and laid out before the screenshot.
        widget.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
        Host.shot(widget, "widget");

        // A click on the widget root must start ShoppingListActivity.
        widget.performClick();
        assertEquals(ShoppingListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheEmptyTextThenOwnItemsWithoutCountOrImage() throws Exception {
        // With an empty list the content is GONE and the empty text is visible.
        int id = manager.createWidget(ShoppingListWidgetProvider.class, R.layout.appwidget_shopping_list);
        View widget = render(id);
        assertEquals(View.GONE, widget.findViewById(R.id.content).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.layoutEmptyText).getVisibility());

        addOwn(app, "Bread");
        addOwn(app, "Milk");
        // Starts the service again so render() has a new start to consume; the widget id is
        // unchanged, so the new views replace the empty state.
        app.startService(new Intent(app, WidgetListService.class));
        widget = render(id);
        assertEquals(View.GONE, widget.findViewById(R.id.layoutEmptyText).getVisibility());
        // Both items fit in the two rows, so nothing is left over and the items-left line is
        // hidden.
        assertEquals(View.GONE, widget.findViewById(R.id.layoutItemsLeft).getVisibility());
        assertEquals(2, rows(widget).getChildCount());
        // Milk, added after Bread, is the newest and comes first.
        View milk = rows(widget).getChildAt(0);
        assertEquals("Milk", text(milk, R.id.txtTitle));
        // Own items have no count or image, so both views are GONE rather than left empty.
        assertEquals(View.GONE, milk.findViewById(R.id.txtCount).getVisibility());
        assertEquals(View.GONE, milk.findViewById(R.id.imgProduct).getVisibility());
    }
}
