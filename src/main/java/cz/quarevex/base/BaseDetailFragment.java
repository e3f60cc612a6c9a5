package cz.quarevex.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cz.eman.ross.R;
import cz.velrelor.base.BaseLoader.BasicResponse;
import cz.welrolor.entity.AbstractEntity;

/**
 * Loads a single entity T. A progress bar is shown while the load runs, and the first successful
 * result is kept in data.
 */
public abstract class BaseDetailFragment<T extends AbstractEntity> extends BaseFragment implements LoaderManager.LoaderCallbacks<BasicResponse<T>> {

    public boolean useLocalId;
    public T data = null;

    protected FrameLayout contentLayout;
    protected ProgressBar progressBar;

    public abstract Loader<BasicResponse<T>> createDataLoader();

    public abstract View createContentView(LayoutInflater inflater);

    public abstract void onLoadFailed();

    public abstract void onItemLoaded();

    public BaseDetailFragment() {
    }

    /**
     * A null serverId leaves the key out, and onActivityCreated then reads -1, meaning a new item.
     */
    public static Bundle createArguments(final Long serverId) {
        final Bundle args = new Bundle();
        if (serverId != null) {
            args.putLong("serverId", serverId);
        }
        return args;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final long id = getArguments().getLong("serverId", -1);
        // Any stored serverId of -1 is also treated as a new item.
        useLocalId = id == -1;
        // forceLoad also reloads when initLoader hands back an existing loader. Once data is set,
        // that result is ignored.
        getLoaderManager().initLoader(1, null, this).forceLoad();
    }

    @Override
    public Loader<BasicResponse<T>> onCreateLoader(final int id, final Bundle args) {
        // onActivityCreated runs after onCreateView, so both views exist here.
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        return createDataLoader();
    }

    @Override
    public void onLoadFinished(final Loader<BasicResponse<T>> loader, final BasicResponse<T> response) {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // Only the first successful response fills data. Later responses just hide the progress
        // bar.
        if (data == null) {
            if (response.isOk()) {
                data = response.getData();
                // Without a view, onItemLoaded is skipped, but data stays set.
                if (getView() != null) {
                    onItemLoaded();
                }
            } else {
                // Posted so onLoadFailed runs after the loader callback returns, since fragment
                // transactions cannot be committed inside onLoadFinished. The activity check skips
                // it if the fragment was detached in between.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            onLoadFailed();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<BasicResponse<T>> loader) {
        // do nothing here
    }

    /**
     * Final: subclasses provide their content only through createContentView, which goes inside
     * layoutContent.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.fragment_detail, container, false);
        contentLayout = (FrameLayout) layout.findViewById(R.id.layoutContent);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        contentLayout.addView(createContentView(inflater));
        return layout;
    }
}
