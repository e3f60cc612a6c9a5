/*
 * Opens AboutFragment in BaseFragmentActivity through its newIntent factory and takes a
 * screenshot. It checks the version label and that tapping the logo starts an ACTION_VIEW intent
 * for the site URL string resource.
 */
package cz.quarevex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import support.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AboutFragmentTest {

    @Test
    public void showsVersionAndLogoOpensSite() throws Exception {
        // setup() takes the activity through create, start and resume, so the fragment's views
        // exist before findViewById.
        Activity about = Robolectric.buildActivity(BaseFragmentActivity.class, BaseFragmentActivity.newIntent(
                RuntimeEnvironment.getApplication(), AboutFragment.class.getName(), null)).setup().get();
        Host.shot(about, "about");
        // Version name, then the version code in brackets.
        assertEquals("Version 1.0 (1)", ((TextView) about.findViewById(R.id.version)).getText().toString());

        about.findViewById(R.id.imgLogoEman).performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // Compared as a parsed Uri, so the intent data must equal the resource string exactly.
        assertEquals(Uri.parse(about.getString(R.string.eman_url)), site.getData());
    }
}
