package cz.mibebex.app;

import android.app.Application;

/**
 * Base of the application class.
 */
public class BaseApplication extends Application {
}
