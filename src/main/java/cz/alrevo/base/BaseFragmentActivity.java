package cz.alrevo.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Activity that shows one fragment, named in its intent, and the fragments pushed over it.
 */
public class BaseFragmentActivity extends SherlockFragmentActivity {

    private static final String FRAGMENT_NAME_KEY = "fragmentName";
    private static final String ARGUMENTS_KEY = "arguments";

    public static void start(Context context, String fragmentName) {
        context.startActivity(newIntent(context, fragmentName, null));
    }

    public static Intent newIntent(Context context, String fragmentName, Bundle args) {
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        intent.putExtra(FRAGMENT_NAME_KEY, fragmentName);
        intent.putExtra(ARGUMENTS_KEY, args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getFragmentName(),
                    getIntent().getBundleExtra(ARGUMENTS_KEY));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    protected String getFragmentName() {
        return getIntent().getStringExtra(FRAGMENT_NAME_KEY);
    }

    /**
     * Shows the fragment; back returns to the one shown before.
     */
    public void pushFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * Shows the fragment in place of the current one, without a way back to it.
     */
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
