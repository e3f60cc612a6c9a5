package cz.alrevo.base;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Base of the plain activities, with the Sherlock action bar.
 */
public class BaseActivity extends SherlockActivity {
}
