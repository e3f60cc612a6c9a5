/*
 * Shows a bundled HTML page from the app's assets in a WebView, with the action bar title taken
 * from the same arguments. newInstance stores both strings, and getTitle and onViewCreated read
 * them back. A fragment built any other way needs "title" and "htmlFileName" set in its arguments.
 */
package cz.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cz.eman.ross.R;
import cz.quarevex.base.BaseFragment;

public class WebViewFragment extends BaseFragment {

    @Override
    protected final String getTitle() {
        return getArguments().getString("title");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final WebView webView = (WebView) view.findViewById(R.id.webView);
        // The name is appended to the asset base path; for example, "help.html" loads the file
        // help.html at the root of the assets folder.
        webView.loadUrl("file:///android_asset/" + getArguments().getString("htmlFileName"));
    }

    @Override
    protected final void onHomePressed() {
        // Home behaves like Back, popping this page rather than going to the dashboard.
        getActivity().onBackPressed();
    }

    public static WebViewFragment newInstance(final String htmlFileName, final String title) {
        final WebViewFragment fragment = new WebViewFragment();
        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("htmlFileName", htmlFileName);
        fragment.setArguments(args);
        return fragment;
    }
}
