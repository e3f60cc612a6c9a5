/*
 * Shows the start screen of seven tiles and a leaflet button. onCreate wires every tile to
 * onClick, starts UpdateService, may open UpdateActivity, and disables the tiles while
 * PushRegistrationTask registers the push token, re-enabling them in its onPostExecute. On a fresh
 * start each tile slides in from the left while fading in, then PinListener fixes it in place with
 * margins. While the screen is resumed, a receiver reacts to downloaded news, and both it and
 * onResume restart the leaflet loader. The isAnimating field, shared by all animation listeners,
 * makes onClick drop presses while a tile moves.
 */
package cz.alrevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gcm.b;
import com.nineoldandroids.view.ViewHelper;

import app.ProjectConfig;
import cz.alrevo.base.BaseFragmentActivity;
import cz.calnovan.GCMUtils;
import cz.calnovan.LeafletLoaderCallbacks;
import cz.eman.ross.R;
import cz.ixvito.UpdateService;
import cz.quarevex.AboutFragment;
import cz.quarevex.BabyProgramListFragment;
import cz.quarevex.BranchesListFragment;
import cz.quarevex.NewsListFragment;
import cz.quarevex.PriceActionsFragment;
import cz.quarevex.ProductListFragment;

/**
 * The start screen: tiles that open the sections, and the button of the leaflet valid now.
 */
public class DashboardActivity extends SherlockFragmentActivity implements View.OnClickListener {

    /**
     * One list drives click wiring, the entry animation and enabling or disabling, so a tile added
     * here gets all three.
     */
    private static final int[] TILE_IDS = {R.id.btnNews, R.id.btnOffers, R.id.btnProducts, R.id.btnBranches,
            R.id.btnBabyProgram, R.id.btnShoppingList, R.id.btnAbout};

    /**
     * While true, presses on the tiles are ignored.
     */
    boolean isAnimating;

    private Button leafletButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        leafletButton = (Button) findViewById(R.id.btnLeaflet);
        for (int id : TILE_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Runs on every creation, recreation included, since it sits outside the
        // savedInstanceState check.
        startService(new Intent(this, UpdateService.class));
        // With no stored value the default true applies, so the update screen opens on top of the
        // dashboard.
        if (getSharedPreferences("updateInfo", MODE_PRIVATE).getBoolean("showUpdateScreen", true)) {
            startActivity(new Intent(this, UpdateActivity.class));
        }
        registerPush();
        // Non-null state means the activity was recreated, as after rotation, so the tiles appear
        // without the entry animation.
        if (savedInstanceState == null) {
            // The tiles move in once they have their places.
            findViewById(R.id.layRoot).post(new Runnable() {
                @Override
                public void run() {
                    // AnimationState reads getLeft and getTop in its constructor, so it is built
                    // inside the posted runnable, after layout has placed the tiles; before layout
                    // those values would not yet hold the tile's place.
                    for (int id : TILE_IDS) {
                        new AnimationState(DashboardActivity.this, findViewById(id)).start();
                    }
                }
            });
        }
    }

    /**
     * News that has just been downloaded may bring a leaflet.
     */
    private final BroadcastReceiver newsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLeaflet();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so news broadcasts only reach the screen while it is in the
        // foreground; the action is the two UpdateService constants joined.
        registerReceiver(newsReceiver, new IntentFilter(UpdateService.ACTION_DATA_DOWNLOADED + UpdateService.NEWS_UPDATE));
        // Queried on each resume because the leaflet valid now can differ from the one found
        // before the screen was left.
        showLeaflet();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume, since unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(newsReceiver);
    }

    /**
     * Asked again on every return, with the time of now in the seconds the leaflet dates use.
     */
    private void showLeaflet() {
        // Made visible first so that a button hidden by an earlier query can come back; the
        // runnable hides it again when this query calls it.
        leafletButton.setVisibility(View.VISIBLE);
        // restartLoader with id 0 drops any earlier load so that the new time is used. The time is
        // in whole seconds: 5,999 ms gives "5".
        getSupportLoaderManager().restartLoader(0, null, new LeafletLoaderCallbacks(leafletButton,
                String.valueOf(System.currentTimeMillis() / 1000), new Runnable() {
            @Override
            public void run() {
                leafletButton.setVisibility(View.GONE);
            }
        }));
    }

    private void registerPush() {
        // The tiles stay disabled until PushRegistrationTask.onPostExecute calls unlockUI.
        lockUI();
        b.a(this, ProjectConfig.senderId);
        // The value passed here becomes the task's token; GCMUtils.registerPush then runs in
        // doInBackground, off the UI thread.
        new PushRegistrationTask(this, b.g(this)).execute();
    }

    /**
     * Registers the push token off the UI thread.
     */
    static final class PushRegistrationTask extends AsyncTask {

        final DashboardActivity activity;

        /**
         * The device's push token.
         */
        final String token;

        PushRegistrationTask(DashboardActivity activity, String token) {
            this.activity = activity;
            this.token = token;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // If unable to register device token
            if (!GCMUtils.registerPush(token, true)) {
                // These two calls run only when GCMUtils.registerPush returns false; on success
                // nothing else happens here.
                b.f(activity);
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

    private void lockUI() {
        setTilesEnabled(false);
    }

    void unlockUI() {
        setTilesEnabled(true);
    }

    private void setTilesEnabled(boolean enabled) {
        for (int id : TILE_IDS) {
            findViewById(id).setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View v) {
        // Set by both the press listener and the entry PinListener; a click during either
        // animation does nothing, neither nudging the tile nor opening a section.
        if (isAnimating) {
            return;
        }
        // A short push away and back.
        int dx = v.getWidth() / 20;
        // A twentieth of the size, by integer division: a 200 by 100 px tile moves 10 px right and
        // 5 px down, and a side under 20 px gives 0.
        int dy = v.getHeight() / 20;
        TranslateAnimation press = new TranslateAnimation(0, dx, 0, dy);
        press.setDuration(100L);
        // The listener gets the same offsets so that the return move starts where this one ends;
        // the cast requires every tile to be a Button.
        press.setAnimationListener(new TilePressListener(this, dx, dy, (Button) v));
        v.startAnimation(press);

        // Navigation starts right away, alongside the press animation, not after it ends.
        switch (v.getId()) {
            case R.id.btnNews:
                BaseFragmentActivity.start(this, NewsListFragment.class.getName());
                break;
            case R.id.btnOffers:
                BaseFragmentActivity.start(this, PriceActionsFragment.class.getName());
                break;
            case R.id.btnProducts:
                BaseFragmentActivity.start(this, ProductListFragment.class.getName());
                break;
            case R.id.btnBranches:
                BaseFragmentActivity.start(this, BranchesListFragment.class.getName());
                break;
            case R.id.btnBabyProgram:
                BaseFragmentActivity.start(this, BabyProgramListFragment.class.getName());
                break;
            case R.id.btnShoppingList:
                startActivity(new Intent(this, ShoppingListActivity.class));
                break;
            case R.id.btnAbout:
                BaseFragmentActivity.start(this, AboutFragment.class.getName());
                break;
        }
    }

    /**
     * On end it plays a 300 ms return move. isAnimating stays true until that second animation also
     * ends.
     */
    static final class TilePressListener implements Animation.AnimationListener {
        final DashboardActivity activity;
        final int startX;
        final int startY;
        final Button button;

        TilePressListener(DashboardActivity activity, int startX, int startY, Button button) {
            this.activity = activity;
            this.startX = startX;
            this.startY = startY;
            this.button = button;
        }

        public final void onAnimationStart(Animation animation) {
            // Set when the 100 ms press begins, so clicks from then on are dropped.
            activity.isAnimating = true;
        }

        public final void onAnimationRepeat(Animation animation) {
        }

        public final void onAnimationEnd(Animation animation) {
            // The button moves from a pixel offset of (startX, startY) back to (0, 0).
            TranslateAnimation returnMove = new TranslateAnimation(Animation.ABSOLUTE, startX, Animation.ABSOLUTE, 0.0F,
                    Animation.ABSOLUTE, startY, Animation.ABSOLUTE, 0.0F);
            returnMove.setInterpolator(new AccelerateInterpolator());
            returnMove.setDuration(300L);
            button.startAnimation(returnMove);
            // Only this inner listener clears isAnimating.
            returnMove.setAnimationListener(new Animation.AnimationListener() {
                public final void onAnimationStart(Animation animation) {
                }

                public final void onAnimationRepeat(Animation animation) {
                }

                public final void onAnimationEnd(Animation animation) {
                    // Cleared 400 ms after the press began: the 100 ms push plus the 300 ms
                    // return.
                    activity.isAnimating = false;
                }
            });
        }
    }

    /**
     * Puts a tile back to its resting state.
     */
    static void resetView(View view) {
        ViewHelper.setAlpha(view, 1.0f);
    }

    /**
     * A tile's move from the left edge to its place, where it is then pinned.
     */
    static final class AnimationState {
        private final DashboardActivity activity;
        private final View view;
        final int left;
        final int top;

        AnimationState(DashboardActivity activity, View view) {
            this.activity = activity;
            this.view = view;
            // Captured once at construction, after layout, as the tile's position in its parent;
            // PinListener later turns these values into margins.
            this.left = view.getLeft();
            this.top = view.getTop();
        }

        DashboardActivity getActivity() {
            return activity;
        }

        void start() {
            AnimationSet move = new AnimationSet(true);
            // Starts wholly left of the parent's left edge and ends at the laid-out place: a left
            // of 40 and a width of 200 give fromX -240. Y does not move.
            move.addAnimation(new TranslateAnimation(-(left + view.getWidth()), 0, 0, 0));
            move.addAnimation(new AlphaAnimation(0.0f, 1.0f));
            move.setDuration(400L);
            move.setAnimationListener(new PinListener(this, view));
            view.startAnimation(move);
        }

        /**
         * Pins the view where the animation left it, using the margins held in state, then clears
         * isAnimating.
         */
        static final class PinListener implements Animation.AnimationListener {

            final AnimationState state;

            final View view;

            PinListener(AnimationState state, View view) {
                this.state = state;
                this.view = view;
            }

            public final void onAnimationEnd(Animation animation) {
                // Posted so the layout changes run after the animation callback has returned.
                view.post(new Runnable() {

                    public final void run() {
                        view.clearAnimation();
                        // The new params replace any other rules the view had.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // The captured position becomes margins from the parent's top-left: a left
                        // of 40 and a top of 120 give margins of 40 and 120, which keeps the tile
                        // where the animation ended.
                        params.setMargins(state.left, state.top, 0, 0);
                        view.setLayoutParams(params);
                        DashboardActivity.resetView(view);
                        state.getActivity().isAnimating = false;
                    }
                });

            }

            public final void onAnimationRepeat(Animation animation) {
            }

            public final void onAnimationStart(Animation animation) {
                // Set as each slide-in starts, so presses during the entry are dropped.
                state.getActivity().isAnimating = true;
            }
        }
    }
}
