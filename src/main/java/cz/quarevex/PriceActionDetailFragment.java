/*
 * Shows the detail of one offer that createArguments packs into the fragment arguments and
 * onCreate unpacks. onCreateView fills the text views from the offer, then loads its image through
 * the app image cache once the image view has a width. The add-to-shopping-list button plays a bag
 * animation over a snapshot of the offer and starts the add loader. When that loader finishes, it
 * reruns the exists loader, whose result sets the button icon. Once a bitmap has loaded, the
 * ImageProvider methods hand it out, guarded by an "imageLoaded" flag kept in the arguments.
 */
package cz.quarevex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.b.a.a.j;

import app.App;
import cz.contract.ImageProvider;
import cz.eman.ross.R;
import cz.quarevex.base.BaseFragment;
import cz.velrelor.AddOfferLoader;
import cz.velrelor.base.BaseLoader;
import cz.velrelor.detail.OfferExistsLoader;
import cz.welrolor.entity.Offer;
import cz.ixvito.WidgetListService;
import cz.calnovan.UrlImageRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Loader id 6534645 adds the offer and id 456456 checks whether it is already added. Both deliver
 * BaseLoader.BasicResponse<Boolean> to the same callbacks, which tell them apart by id.
 */
public class PriceActionDetailFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, ImageProvider {

    private static final String TAG = PriceActionDetailFragment.class.getName();

    /**
     * These static formatters are shared by all instances and are used only while building the
     * validity text in onCreateView.
     */
    private final static SimpleDateFormat displayDateFormat = new SimpleDateFormat(
            "dd.MM.yyyy");
    private final static SimpleDateFormat shortDateFormat = new SimpleDateFormat(
            "dd.MM.");
    private final static SimpleDateFormat serverDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    private TextView txtTitle;

    private TextView txtDescription;

    private TextView txtValidity;

    private View layOldPrice;

    private TextView txtOldPrice;

    private TextView txtActionType;

    private TextView txtPrice;

    private TextView txtAdditionalText;

    private ImageButton btnAddToShoppingList;

    private LinearLayout layRoot;
    private ImageView imgActionPrice;

    private RelativeLayout layoutFrame;
    private ImageView imgPrivate;
    private View progress;
    /**
     * Every view setup, loader and ImageProvider method reads this field, so it must be set before
     * onCreateView runs.
     */
    private Offer offer;

    /**
     * The key "detail" must match the one read in onCreate.
     */
    public static Bundle createArguments(Offer detail) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("detail", detail);
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here: a fragment created without createArguments fails on
        // getArguments().
        if (offer == null)
            offer = getArguments().getParcelable("detail");

    }

    /**
     * These three views exist only for the add-to-list animation and stay hidden outside it.
     */
    View bagTop;

    View bagBottom;

    ImageView screenshot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_price_action_detail, container, false);

        bagBottom = rootView.findViewById(R.id.bagBottom);
        bagTop = rootView.findViewById(R.id.bagTop);

        screenshot = (ImageView) rootView.findViewById(R.id.sccreenshot);

        layRoot = (LinearLayout) rootView.findViewById(R.id.layRoot);

        layOldPrice = rootView.findViewById(R.id.layOldPrice);
        imgActionPrice = (ImageView) rootView.findViewById(R.id.imgActionPrice);
        btnAddToShoppingList = (ImageButton) rootView
                .findViewById(R.id.btnAddToShoppingList);

        txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        txtDescription = (TextView) rootView.findViewById(R.id.txtDescription);
        txtValidity = (TextView) rootView.findViewById(R.id.txtValidity);

        txtOldPrice = (TextView) rootView.findViewById(R.id.txtOldPrice);
        txtActionType = (TextView) rootView.findViewById(R.id.txtActionType);
        txtPrice = (TextView) rootView.findViewById(R.id.txtPrice);
        txtAdditionalText = (TextView) rootView
                .findViewById(R.id.txtAdditionalText);

        layoutFrame = (RelativeLayout) rootView.findViewById(R.id.layoutFrame);

        imgPrivate = (ImageView) rootView.findViewById(R.id.imgPrivate);

        progress = rootView.findViewById(android.R.id.progress);
        // The progress view stays hidden until the image request shows its placeholder.
        progress.setVisibility(View.GONE);

        FrameLayout layoutNote = (FrameLayout) rootView.findViewById(R.id.layoutNote);
        // A width of 0 means the view has not been laid out yet, and loadImage needs the real
        // width because the portrait layout copies it into the height. The listener removes itself
        // so it fires once. Returning false skips this frame so the next pass can use the new
        // size.
        if (imgActionPrice.getWidth() == 0) {
            imgActionPrice.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            imgActionPrice.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);

                            loadImage();
                            return false;
                        }
                    });
        } else {
            loadImage();
        }

        // The pressed icon is set at once, before any loader result. The animation is skipped when
        // the snapshot cannot be made, but the add loader still starts.
        btnAddToShoppingList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                j.b().a("ui", "button_press", "offer_add_to_shopping_list");
                btnAddToShoppingList.setImageResource(R.drawable.ic_shopping_bag_pressed);
                final Bitmap bitmap;
                // Animate a snapshot of the offer dropping into the shopping bag, then hide the bag again
                if ((bitmap = captureView(layoutFrame)) != null) {
                    screenshot.setImageBitmap(bitmap);
                    screenshot.setVisibility(View.VISIBLE);

                    // The slide-up on bagBottom carries the listener that drives the rest of the
                    // chain. bagTop gets its own instance below, so it needs no listener.
                    Animation inAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
                    inAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        @SuppressLint("InlinedApi")
                        public void onAnimationEnd(Animation animation) {
                            // The fragment may be detached by the time an animation ends, so each
                            // stage stops when there is no activity.
                            if (getActivity() == null)
                                return;
                            Animation outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
                            // The interpolator resource is applied only on Honeycomb and later,
                            // which is why the InlinedApi lint warning is suppressed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                outAnim.setInterpolator(getActivity(), android.R.interpolator.accelerate_decelerate);
                            outAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (getActivity() == null)
                                        return;

                                    // Posting runs the bag slide-down after the current animation
                                    // callback has returned, on the main looper that new Handler()
                                    // binds to here.
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null)
                                                return;
                                            // One Animation object is started on both bag halves,
                                            // and its end listener does the cleanup.
                                            Animation outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
                                            outAnim.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    new Handler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (getActivity() == null)
                                                                return;
                                                            // The image is detached from the ImageView before
                                                            // recycle so the view never draws a recycled bitmap.
                                                            screenshot.setImageDrawable(null);
                                                            screenshot.setVisibility(View.GONE);
                                                            bagBottom.setVisibility(View.GONE);
                                                            bagTop.setVisibility(View.GONE);
                                                            bitmap.recycle();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {

                                                }
                                            });
                                            bagTop.startAnimation(outAnim);
                                            bagBottom.startAnimation(outAnim);
                                        }
                                    });
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            screenshot.startAnimation(outAnim);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    bagBottom.setVisibility(View.VISIBLE);
                    bagTop.setVisibility(View.VISIBLE);
                    bagBottom.startAnimation(inAnim);
                    inAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
                    bagTop.startAnimation(inAnim);
                }
                // restartLoader discards any earlier add request, and forceLoad starts this one at
                // once. onCreateLoader maps this id to AddOfferLoader.
                getLoaderManager().restartLoader(6534645, null, PriceActionDetailFragment.this).forceLoad();

            }
        });

        txtTitle.setText(offer.getName());

        // Strip trailing whitespace only, keeping the HTML spans
        CharSequence description = Html.fromHtml(offer.getDescription());
        if (description == null) {
            description = "";
        } else {
            // Example: a description that renders as "Sale" followed by two newlines has length 6.
            // The loop stops at 4, so "Sale" is kept.
            int end = description.length();
            while (end > 0 && Character.isWhitespace(description.charAt(end - 1)))
                end--;
            description = description.subSequence(0, end);
        }
        txtDescription.setText(description);

        if (TextUtils.isEmpty(offer.getPrice()))
            txtPrice.setVisibility(View.GONE);
        else {
            txtPrice.setText(offer.getPrice());
            txtPrice.setVisibility(View.VISIBLE);
        }

        // Builds "<valid_from> dd.MM. <to> dd.MM.yyyy" from the server "yyyy-MM-dd" values. The
        // start date omits the year. A date that is null or fails to parse is dropped, and the
        // label stays.
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.valid_from));
        // The same variable holds the parsed start date and then the end date.
        Date validDate = null;
        try {
            validDate = serverDateFormat.parse(offer.getValidFrom());
            sb.append(" ").append(shortDateFormat.format(validDate));
        } catch (ParseException | NullPointerException e) {
        }

        // The isEmpty check keeps a null end date away from parse, so only ParseException needs
        // catching here.
        if (!TextUtils.isEmpty(offer.getValidTo())) {
            try {
                        validDate = serverDateFormat.parse(offer.getValidTo());
                        sb.append(" ").append(getString(R.string.to)).append(" ")
                                .append(displayDateFormat.format(validDate));
                    } catch (ParseException e) {
            }

        }
        txtValidity.setText(sb.toString());

        // When a sticker exists, the view keeps the visibility it was inflated with.
        if (TextUtils.isEmpty(offer.getSticker()))
            txtActionType.setVisibility(View.GONE);
        else {
            txtActionType.setText(offer.getSticker());
        }

        if (TextUtils.isEmpty(offer.getOldPrice()))
            layOldPrice.setVisibility(View.GONE);
        else
            txtOldPrice.setText(offer.getOldPrice());

        // Without a note, the note frame is hidden and the root switches to the plain item
        // background.
        if (TextUtils.isEmpty(offer.getNote())) {
            layRoot.setBackgroundResource(R.drawable.bgr_list_item_normal);
            layoutNote.setVisibility(View.GONE);
        } else
            txtAdditionalText.setText(offer.getNote());

        imgActionPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                j.b().a("ui", "ui_event", "offers_image_tap");
            }
        });
        // When the private-brand image is gone, the title is constrained to the left of
        // R.id.layPrice.
        if (offer.isPrivateBrand()) {
            imgPrivate.setVisibility(View.VISIBLE);

        } else {
            imgPrivate.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, R.id.layPrice);
            txtTitle.setLayoutParams(params);
        }
        return rootView;
    }

    /**
     * isAdded guards the call from the pre-draw listener, which can fire after the fragment is
     * detached. The orientation is read once, when the request is made, and is used later by
     * applyImageLayout.
     */
    private void loadImage() {
        if (!isAdded())
            return;

        final int orientation = getResources().getConfiguration().orientation;
        String url = offer.getImageUrl();
        App.getInstance()
                .getImageCache()
                .display(imgActionPrice, new UrlImageRequest(url, getActivity()) {

                    @Override
                    public void setPlaceholder(ImageView view) {
                        super.setPlaceholder(view);

                        // The view goes INVISIBLE, not GONE, so it keeps its place in the layout
                        // while the progress shows.
                        progress.setVisibility(View.VISIBLE);
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void showImageFadeIn(ImageView view) {
                        progress.setVisibility(View.GONE);

                        applyImageLayout(view);
                        super.showImageFadeIn(view);
                        // The options menu is rebuilt so it can react to the new image state.
                        if (getActivity() != null)
                            getActivity().supportInvalidateOptionsMenu();
                        // Only a BitmapDrawable sets "imageLoaded". The fallback path never sets
                        // it, so getImage returns null after a failed load.
                        if (view.getDrawable() != null && view.getDrawable() instanceof BitmapDrawable)
                        getArguments().putBoolean("imageLoaded", true);

                    }

                    @Override
                    public void showFallbackWithFade(ImageView imageView) {
                        progress.setVisibility(View.GONE);

                        applyImageLayout(imageView);
                        super.showFallbackWithFade(imageView);
                        if (getActivity() != null)
                            getActivity().supportInvalidateOptionsMenu();
                    }

                    // Outside landscape the view is made square: a width of 720 gives a height of
                    // 720. In landscape the height from the layout is kept.
                    private void applyImageLayout(ImageView view) {
                        if (orientation != Configuration.ORIENTATION_LANDSCAPE)
                            view.getLayoutParams().height = view.getWidth();
                        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }

                });
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the view's current size, laying it out at the
     * origin first. If the allocation runs out of memory, it returns null and the caller skips the
     * animation.
     */
    private static Bitmap captureView(View view) {
        Bitmap bitmap;
        try {
            int width = view.getWidth();
            int height = view.getHeight();
            bitmap = Bitmap.createBitmap(width,
                    height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            view.layout(0, 0, width, height);
            view.draw(canvas);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Runs the exists loader on start so the button icon matches the stored state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().restartLoader(456456, null, this).forceLoad();
    }

    /**
     * Id 6534645 builds an AddOfferLoader. Any other id, which here is only 456456, builds an
     * OfferExistsLoader.
     */
    @Override
    public Loader<BaseLoader.BasicResponse<Boolean>> onCreateLoader(int id, Bundle args) {
        if (id == 6534645)
            return new AddOfferLoader(getActivity(), offer);

        return new OfferExistsLoader(getActivity(), offer);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        BaseLoader.BasicResponse<Boolean> response = (BaseLoader.BasicResponse<Boolean>) data;
        // After an add, the widget service starts only when the response is ok and its data is
        // TRUE. The exists check reruns in every case, so the icon is corrected even when the add
        // failed.
        if (loader.getId() == 6534645) {
            if (response.isOk()) {
                if (response.getData().equals(Boolean.TRUE))
                    getActivity().startService(new Intent(getActivity(), WidgetListService.class));
            }
            getLoaderManager().restartLoader(456456, null, this).forceLoad();
        } else {
            // The exists result picks the icon: TRUE shows the pressed bag, FALSE shows the normal
            // selector.
            if (response.getData())
                btnAddToShoppingList.setImageResource(R.drawable.ic_shopping_bag_pressed);
            else
                btnAddToShoppingList.setImageResource(R.drawable.ic_shopping_bag_selector);
        }

    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    protected final String getTitle() {
        return getString(R.string.action_prices);
    }

    @Override
    protected final void onHomePressed() {

    }

    @Override
    public final boolean isAvailable() {
        // Available exactly when getImage has a bitmap to return.
        return getImage() != null;
    }

    @Override
    public final Bitmap getImage() {
        // Both the "imageLoaded" flag and a BitmapDrawable currently in the view are required.
        if (getArguments().containsKey("imageLoaded") && imgActionPrice.getDrawable() != null && imgActionPrice.getDrawable() instanceof BitmapDrawable)
            return ((BitmapDrawable) imgActionPrice.getDrawable()).getBitmap();
        else
            return null;
    }

    @Override
    public final String getImageTitle() {
        return offer.getName();
    }

    @Override
    public final String getDescription() {
        // Returns the image URL, not the offer description text.
        return offer.getImageUrl();
    }
}
