/*
 * Shows one Product passed in the arguments. onCreateView binds the views and reads the product,
 * and onViewCreated fills in the title, summary, description HTML and brand badge. It also loads
 * the product image through the app image cache, showing a progress view while the image loads.
 * The product field is set in onCreateView and read in onViewCreated, so the bundle from
 * createArguments must be set before the view is built. Home pops the back stack, or puts the
 * product list in place when the stack is empty.
 */
package cz.quarevex;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.App;
import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import cz.quarevex.base.BaseFragment;
import cz.welrolor.entity.Product;
import cz.calnovan.UiUtils;
import cz.calnovan.UrlImageRequest;
import com.google.b.a.a.j;

public class ProductDetailFragment extends BaseFragment {

	private static final String TAG = ProductDetailFragment.class.getName();
	private ImageView productImage, brandImage;
	private TextView summaryView;
	private TextView titleView;
	private WebView contentView;
	private Product product;
	/**
	 * Package-private and read by the anonymous image request callbacks to show and hide the
	 * spinner.
	 */
	View progressView;

	@Override
	protected final String getTitle() {
		return getString(R.string.products);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
		titleView = (TextView) view.findViewById(R.id.txtTitle);
		summaryView = (TextView) view.findViewById(R.id.txtSummary);
		productImage = (ImageView) view.findViewById(R.id.imgProduct);
		brandImage = (ImageView) view.findViewById(R.id.imgBrand);
		contentView = (WebView) view.findViewById(R.id.webViewContent);
		progressView = view.findViewById(android.R.id.progress);
		// Hidden until the image request calls setPlaceholder.
		progressView.setVisibility(View.GONE);
		// Needs the bundle from createArguments; without arguments, getArguments() returns null
		// and this line throws.
		product = getArguments().getParcelable("product");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleView.setText(product.getName());
		summaryView.setText(product.getSummary());

		// Captured once as a final local so the anonymous request can still read it when the image
		// arrives later.
		final int orientation = getResources().getConfiguration().orientation;

		// Placeholder shows the spinner and makes the image INVISIBLE, which keeps its layout
		// space; success and fallback both hide the spinner and resize the image before the fade.
		App.getInstance().getImageCache()
				.display(productImage, new UrlImageRequest(product.getImageUrl(), getActivity()) {

					@Override
					public void setPlaceholder(ImageView imageView) {
						super.setPlaceholder(imageView);
						progressView.setVisibility(View.VISIBLE);
						imageView.setVisibility(View.INVISIBLE);
					}

					@Override
					public void showImageFadeIn(ImageView imageView) {
						progressView.setVisibility(View.GONE);
						// Resizing comes before super so the new height and scale type are already
						// set when the fade shows the image.
						adjustImage(imageView);
						super.showImageFadeIn(imageView);
					}

					@Override
					public void showFallbackWithFade(ImageView imageView) {
						progressView.setVisibility(View.GONE);
						adjustImage(imageView);
						super.showFallbackWithFade(imageView);
					}

					// outside landscape the image is made square
					private void adjustImage(ImageView imageView) {
						if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
							// The height is copied from the current width, so a view 720 px wide
							// becomes 720 px tall in portrait.
							imageView.getLayoutParams().height = imageView.getWidth();
						}
						imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}
				});

		// Two characters are cut from the end of the description, so a 10-character text shows its
		// first 8 and a shorter one shows empty; a null description hides the WebView.
		if (product.getDescription() != null)
			contentView.loadDataWithBaseURL(null,
					UiUtils.wrapInHtml(product.getDescription().substring(0, Math.max(0, product.getDescription().length() - 2))),
					"text/html", "utf-8", null);
		else
			contentView.setVisibility(View.GONE);

		// This only ever makes the badge visible; when the flag is false, the view keeps the
		// visibility the layout gave it.
		if (product.getPrivateBrand())
			brandImage.setVisibility(View.VISIBLE);

		productImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				j.b().a("ui", "ui_event", "products_image_tap");
			}
		});
	}

	@Override
	protected final void onHomePressed() {
		// With nothing on the back stack, the product list replaces this screen; otherwise the
		// activity's back action returns to the previous entry.
		if (((BaseFragmentActivity) getActivity()).getSupportFragmentManager().getBackStackEntryCount() == 0) {
			((BaseFragmentActivity) getActivity()).replaceFragment(new ProductListFragment());
		} else
			getActivity().onBackPressed();
	};

	public static Bundle createArguments(Product product) {
		Bundle args = new Bundle();
		// The key "product" must match the read in onCreateView.
		args.putParcelable("product", product);
		return args;
	}

}
