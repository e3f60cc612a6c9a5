package cz.alrevo;

import android.os.AsyncTask;

import com.google.android.gcm.b;

import cz.calnovan.GCMUtils;

/**
 * Registers the push token off the UI thread.
 */
final class DashboardActivity$6
    extends AsyncTask
{

    final DashboardActivity activity;

    /**
     * Device pushToken .
     */
    final String token;

    DashboardActivity$6(DashboardActivity activity, String token)
      {
        super();

        this.activity = activity;

        this.token = token;
      }


    @Override
    protected final Object doInBackground(Object[] params)
    {
        // If unable to register device token
        if (!GCMUtils.registerPush(this.token, true))
        {
            b.f(this.activity);
            b.b(activity);

        }

        return null;
    }

    /**
     * This runs after either outcome of doInBackground, so the UI is unlocked whether registration
     * succeeded or failed.
     */
    @Override
    protected final void onPostExecute(Object result) {

        // Calls after doInBackground - UI Thread
        activity.unlockUI();
    }
}
