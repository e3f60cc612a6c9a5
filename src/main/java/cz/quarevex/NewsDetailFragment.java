/*
 * Displays one news item, passed as a Parcelable under the "news" argument that createArguments
 * builds. onCreateView binds the views and reads the item. onViewCreated fills in the title,
 * formatted date, perex, image and HTML content. onHomePressed returns to the news list, either by
 * replacing this fragment or by going back.
 */
package cz.quarevex;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.b.a.a.j;

import app.App;
import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import cz.quarevex.base.BaseFragment;
import cz.welrolor.entity.News;
import cz.calnovan.UiUtils;
import cz.calnovan.UrlImageRequest;

import java.util.Date;

public class NewsDetailFragment extends BaseFragment {
    private static final String TAG = NewsDetailFragment.class.getName();
    private News news;
    private ImageView imageView;
    private TextView dateView;
    private TextView titleView;
    private TextView perexView;
    private WebView contentView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_news_detail, container, false);

        titleView = (TextView) rootView.findViewById(R.id.txtTitle);
        dateView = (TextView) rootView.findViewById(R.id.txtDate);
        perexView = (TextView) rootView.findViewById(R.id.txtPerex);
        imageView = (ImageView) rootView.findViewById(R.id.imgNews);
        contentView = (WebView) rootView.findViewById(R.id.webViewText);

        // The fragment has to be created with the bundle from createArguments; without arguments
        // getArguments() returns null here.
        news = getArguments().getParcelable("news");

        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);


        final View view = getView();
        if (view != null) {
            titleView.setText(news.getTitle());
            //format date
            java.text.DateFormat dateFormat = DateFormat.getDateFormat(getActivity());
            // publishedAt is in seconds.
            String formattedDate = dateFormat.format(new Date(news.getPublishedAt() * 1000));

            // Example: a publishedAt of 86400 becomes 86,400,000 ms before it is formatted in the
            // device's date format.
            dateView.setText(formattedDate);
            perexView.setText(news.getPerex());

            // Loads the news image URL into imageView through the app-wide image cache.
            App.getInstance().getImageCache().display(imageView, new UrlImageRequest(news.getImageUrl(), getActivity()));

            //content
            if (news.getContent() != null) {
                // The last two characters are cut off before wrapping in HTML; shorter content
                // shows empty.
                contentView.loadDataWithBaseURL(null, UiUtils.wrapInHtml(news.getContent().substring(0, Math.max(0, news.getContent().length() - 2))), "text/html", "utf-8", null);
            } else {
                // Null content hides the web view instead of loading an empty page.
                contentView.setVisibility(View.GONE);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image only reports the ui, ui_event and news_image_tap strings
                    // through j.b().a; it opens nothing.
                    j.b().a(
                            "ui",  "ui_event", "news_image_tap"
                    );
                }
            });


        }


    }


    @Override
    protected final String getTitle() {
        return getString(R.string.news);
    }

    public static Bundle createArguments(News news) {
        Bundle args = new Bundle();
        args.putParcelable("news", news);
        return args;
    }

    @Override
    protected final void onHomePressed() {
        // With an empty back stack there is no earlier screen to go back to, so the list is opened
        // by replacing this fragment; otherwise back returns to the previous screen.
        if (((BaseFragmentActivity) getActivity()).getSupportFragmentManager().getBackStackEntryCount() == 0) {
            ((BaseFragmentActivity) getActivity()).replaceFragment(new NewsListFragment());
        } else {
            getActivity().onBackPressed();
        }
    }


}
