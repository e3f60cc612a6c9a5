/*
 * Locks the screen to portrait, hides the action bar and clears the app's show-update-screen flag
 * while being created, then shows a layout whose continue button just finishes the activity.
 */
package cz.alrevo;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import app.App;
import cz.alrevo.base.BaseActivity;
import cz.eman.ross.R;

public class UpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /*
         * Nastavim si, ze nechci zobrazovat okno po updatu
         */
        App.getInstance().setShowUpdateScreen(false);

        setContentView(R.layout.activity_update);

        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // Closing is the button's only action, because the flag was already cleared in
                // onCreate.
                finish();
            }
        });
    }
}
