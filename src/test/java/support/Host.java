package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests need of the device: waiting on the main looper for work done on background
 * threads, and a picture of a screen.
 */
public final class Host {

    private Host() {
    }

    /**
     * Runs the main looper until the condition holds; loaders and image loads finish on other
     * threads and deliver through it.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the activity's window into target/shots/NAME.png.
     */
    public static File shot(Activity activity, String name) throws IOException {
        return shot(activity.getWindow().getDecorView(), name);
    }

    /**
     * Draws a laid-out view (a dialog's window, a widget) into target/shots/NAME.png.
     */
    public static File shot(View root, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/shots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The action bar's menu (ABS uses the native action bar), or null before it has items.
     */
    public static Menu menu(Activity activity) {
        return menu(activity.getWindow().getDecorView());
    }

    private static Menu menu(View view) {
        Menu menu = view instanceof ActionMenuView ? ((ActionMenuView) view).getMenu() : null;
        for (int i = 0; menu == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            menu = menu(((ViewGroup) view).getChildAt(i));
        }
        return menu;
    }
}
