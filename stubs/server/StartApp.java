// The host's part of the start command (mvn -B test -Dtest=StartApp): Robolectric plays the
// device. It starts the API server stand-in with the sample data, opens the launcher activity,
// runs the data update the dashboard asks for, then draws the dashboard and prints its texts.

package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cz.alrevo.DashboardActivity;
import cz.eman.ross.R;
import cz.ixvito.UpdateService;
import support.Host;

/**
 * Opens the app against the stand-in server and leaves target/dashboard.png behind.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(new File("stubs/server/data.json"), 80);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
            ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class,
                    shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // The service stops itself once every entity is stored and the images are cached.
            Host.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
            controller.pause().resume();
            TextView leaflet = (TextView) controller.get().findViewById(R.id.btnLeaflet);
            Host.idleUntil(() -> leaflet.getCompoundDrawables()[1] != null);
            File png = Host.shot(controller.get(), "dashboard");
            Files.copy(png.toPath(), new File("target/dashboard.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("Dashboard: target/dashboard.png");
            printTexts(controller.get().getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
