/*
 * Shows one baby program offer, passed in as a parcelable in the fragment arguments. onCreateView
 * fills the title, description, price, validity, sticker, old price, note and category backgrounds
 * from it. onViewCreated defers the image load through the app image cache until the image view
 * has a width. Both loaders share one callback set. The existence check runs when the activity is
 * created and again after every add, and its Boolean picks the shopping bag icon. Once a bitmap
 * has been displayed, a flag written into the same arguments Bundle lets the ImageProvider methods
 * hand that bitmap out.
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
import cz.welrolor.entity.BabyProgram;
import cz.ixvito.WidgetListService;
import cz.calnovan.UiUtils;
import cz.calnovan.UrlImageRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fragment displaying detail of one baby program offer
 */
public class BabyProgramDetailFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, ImageProvider {

	private static final String className = BabyProgramDetailFragment.class.getName();

    /**
     * Set in onCreate only while still null, so a value assigned before onCreate is kept and the
     * arguments are not read.
     */
    BabyProgram program;
    /**
     * Key of the parcelable offer in the arguments Bundle, written by newArguments and read in
     * onCreate.
     */
    private static final String PARAM_PROGRAM = "detail";
    /**
     * Set to true in the arguments once a BitmapDrawable is on screen; getImage checks the same
     * key through the literal "imageLoaded".
     */
    private static final String PARAM_LOADED = "imageLoaded";

	/**
	 * Loader ids only need to differ within this fragment's LoaderManager. ADD runs
	 * AddOfferLoader and EXISTS runs OfferExistsLoader.
	 */
	private static final int ADD_LOADER = 6534645;
	private static final int EXISTS_LOADER = 456456;

    /**
     * Shown while the image request shows its placeholder and hidden again on success or fallback.
     */
    View progressView;
    private LinearLayout rootLayout;
    private View oldPriceLayout;
    ImageView actionPriceImage;
    /**
     * Holds a snapshot of the offer only while the add animation runs; it is hidden and cleared at
     * the end of the chain.
     */
    ImageView screenshotView;
    private TextView titleView;
    private ImageButton shoppingListButton;
    private TextView descriptionView;
    private TextView validityView;
    private TextView oldPriceView;
    private TextView stickerView;
    private TextView priceView;
    private TextView noteView;

    private ImageView privateBrandImage;
    private RelativeLayout frameLayout;
    /**
     * The two bag halves are visible only during the add animation and are hidden again in the
     * final cleanup.
     */
    View bagTopView;
    View bagBottomView;

	/**
	 * The end date is written with its year as dd.MM.yyyy, while the start date uses
	 * shortDateFormat as dd.MM. with no year.
	 */
	private static final SimpleDateFormat dateFormatDotted = new SimpleDateFormat("dd.MM.yyyy");
	private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd.MM.");
	/**
	 * Incoming validity dates are parsed with this pattern; a value in any other shape throws
	 * ParseException and is dropped from the text.
	 */
	private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected final String getTitle() {
		return getString(R.string.babyProgram);
	}

	@Override
	public void onLoadFinished(final Loader loader, final Object data) {
		// Both loaders deliver a BasicResponse<Boolean>, so one cast serves them and the loader id
		// tells them apart.
		final BaseLoader.BasicResponse<Boolean> response = (BaseLoader.BasicResponse<Boolean>) data;

		if (loader.getId() == ADD_LOADER) {
			// A TRUE result from the add loader starts WidgetListService, so the widget's list
			// follows the change.
			if (response.isOk() && response.getData().equals(Boolean.TRUE)) {
				getActivity().startService(new Intent(getActivity(), WidgetListService.class));
			}
			// The existence check is re-run after every add. The icon then comes from stored
			// state rather than from the one set on click.
			getLoaderManager().restartLoader(EXISTS_LOADER, null, this).forceLoad();
		} else {
			// Only the existence result reaches this branch. Its Boolean replaces the icon set on
			// click: the pressed bag when the offer is stored, the selector otherwise.
			if (response.getData()) {
				shoppingListButton.setImageResource(R.drawable.ic_shopping_bag_pressed);
			} else {
				shoppingListButton.setImageResource(R.drawable.ic_shopping_bag_selector);
			}
		}
	}

    /**
     * No loader result is held beyond the icon already set, so a reset has nothing to release.
     */
    @Override
    public void onLoaderReset(final Loader loader) {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must contain PARAM_PROGRAM here, normally through newArguments; every later
        // step dereferences program.
        if (program == null) {
            program = getArguments().getParcelable(PARAM_PROGRAM);
        }

    }

    /**
     * The returned Bundle must become this fragment's arguments. onCreate reads the offer from it,
     * and the image callbacks later write PARAM_LOADED into the same Bundle.
     */
    public static Bundle newArguments(final BabyProgram program) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable(PARAM_PROGRAM, program);
        return arguments;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_price_action_detail, container, false);
        bagBottomView = view.findViewById(R.id.bagBottom);
        bagTopView = view.findViewById(R.id.bagTop);

        // All view references used later by the click listener and the image callbacks are looked
        // up once here.
        screenshotView = (ImageView) view.findViewById(R.id.sccreenshot);

        rootLayout = (LinearLayout) view.findViewById(R.id.layRoot);
        oldPriceLayout = view.findViewById(R.id.layOldPrice);

        actionPriceImage = (ImageView) view.findViewById(R.id.imgActionPrice);

        shoppingListButton = (ImageButton) view.findViewById(R.id.btnAddToShoppingList);

        titleView = (TextView) view.findViewById(R.id.txtTitle);
        descriptionView = (TextView) view.findViewById(R.id.txtDescription);
        validityView = (TextView) view.findViewById(R.id.txtValidity);
        oldPriceView = (TextView) view.findViewById(R.id.txtOldPrice);
        stickerView = (TextView) view.findViewById(R.id.txtActionType);
        priceView = (TextView) view.findViewById(R.id.txtPrice);
        noteView = (TextView) view.findViewById(R.id.txtAdditionalText);

        frameLayout = (RelativeLayout) view.findViewById(R.id.layoutFrame);

        privateBrandImage = (ImageView) view.findViewById(R.id.imgPrivate);

        progressView = view.findViewById(android.R.id.progress);
        // Starts hidden; only the image request's placeholder callback makes it visible.
        progressView.setVisibility(View.GONE);

        // Kept local because it is needed only below, where it is hidden when the offer has no
        // note.
        final FrameLayout noteLayout = (FrameLayout) view.findViewById(R.id.layoutNote);

		// A click sets the icon at once and plays the bag animation over a snapshot of the offer.
		// It then restarts the add loader whether or not the animation ran.
		shoppingListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				j.b().a("ui", "button_press", "baby_program_offer_add_to_shopping_list");
				// The pressed icon appears at once. The existence check that follows the add later
				// sets the icon from stored state.
				shoppingListButton.setImageResource(R.drawable.ic_shopping_bag_pressed);

				// zaloha
				final Bitmap screenshot = BabyProgramDetailFragment.captureView(frameLayout);
				if(screenshot != null) {
					screenshotView.setImageBitmap(screenshot);
					screenshotView.setVisibility(View.VISIBLE);

					// nahoru
					final Animation animationUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
					// Chain of steps: the bags slide up, then the snapshot slides down, then both
					// bags slide down, and finally the snapshot and bags are hidden and the bitmap
					// recycled.
					animationUp.setAnimationListener(new Animation.AnimationListener(){
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@SuppressLint("InlinedApi")
						@Override
						public void onAnimationEnd(Animation animation) {
							// The fragment can be detached while the animation plays. Stopping
							// here avoids loading resources with a null context.
							if(getActivity() == null) {
								return;
							}
							Animation animationDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
							// The interpolator id is inlined from a newer API level, so it is
							// applied only from Honeycomb on.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
								animationDown.setInterpolator(getActivity(), android.R.interpolator.accelerate_decelerate);
							}
							animationDown.setAnimationListener(new Animation.AnimationListener(){
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									if(getActivity() != null) {
										// The bag animation starts from a posted Runnable, so it
										// begins after the current animation end callback has
										// returned.
										new Handler().post(new Runnable() {
											@Override
											public void run() {
												// slide_down
												if(getActivity() != null) {
													// One Animation instance is started on both bag
													// halves so they move together; its end listener
													// does the cleanup.
													final Animation animationDownBag = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
													animationDownBag.setAnimationListener(new Animation.AnimationListener(){
														@Override
														public void onAnimationStart(Animation animation) {
														}

														@Override
														public void onAnimationEnd(Animation animation) {
															new Handler().post(new Runnable() {
																@Override
																public void run() {
																	if(getActivity() != null) {
																		// The drawable is cleared before recycle, so the
																		// view never draws a recycled bitmap; Android throws
																		// when asked to draw one.
																		screenshotView.setImageDrawable(null);
																		screenshotView.setVisibility(View.GONE);

																		bagBottomView.setVisibility(View.GONE);
																		bagTopView.setVisibility(View.GONE);

																		// Frees the snapshot's pixel memory. It must come
																		// after the view has let go of the bitmap.
																		screenshot.recycle();
																	}
																}
															});
														}

														@Override
														public void onAnimationRepeat(Animation animation) {
														}
													});
													bagTopView.startAnimation(animationDownBag);
													bagBottomView.startAnimation(animationDownBag);
												}
											}
										});
									}
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}
							});
							screenshotView.startAnimation(animationDown);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
					// The bags must be visible before their animations start. Only the bottom
					// half's animation carries the listener; the top gets a separate instance with
					// none, so the bottom half alone drives the chain.
					bagBottomView.setVisibility(View.VISIBLE);
					bagTopView.setVisibility(View.VISIBLE);
					bagBottomView.startAnimation(animationUp);
					bagTopView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up));
				}

				// toggle
				getLoaderManager().restartLoader(ADD_LOADER, null, BabyProgramDetailFragment.this).forceLoad();
			}
		});

        // data
        titleView.setText(program.getName());
        // Html.fromHtml can leave trailing whitespace such as line breaks; trimming removes it but
        // keeps the styled spans.
        descriptionView.setText(trimTrailingWhitespace(Html.fromHtml(program.getDescription())));

        // TextUtils.isEmpty treats null as empty, so a missing price hides the view as well.
        if (TextUtils.isEmpty(program.getPrice())) {
            priceView.setVisibility(View.GONE);
        } else {
            priceView.setText(program.getPrice());
            priceView.setVisibility(View.VISIBLE);
        }

        // validity
        StringBuilder validity = new StringBuilder();
        // The result is the label, then an optional " start", then an optional " to end". If only
        // the end fails to parse, it reads label dd.MM.; if both fail, only the label is left.
        validity.append(getString(R.string.valid_from));
        // If a date is null or fails to parse, that part is left out and the label stays.
        try {
            Date from = isoDateFormat.parse(program.getValidFrom());
            // The start date is written without a year, in the dd.MM. pattern.
            String toFormat = shortDateFormat.format(from);
            validity.append(" ").append(toFormat);
        }catch(ParseException | NullPointerException ex){

        }
        // Empty or null end dates are filtered first, so only ParseException needs catching here.
        if (!TextUtils.isEmpty(program.getValidTo())) {
            try {
                Date to = isoDateFormat.parse(program.getValidTo());
                String toStr = dateFormatDotted.format(to);
                validity.append(" ").append(getString(R.string.to)).append(" ").append(toStr);
            }catch(ParseException ex){

            }
        }
        validityView.setText(validity.toString());

        // A present sticker only gets its text; its visibility stays as the layout declares.
        if (TextUtils.isEmpty(program.getSticker())) {
            stickerView.setVisibility(View.GONE);
        } else {
            stickerView.setText(program.getSticker());
        }

        // The whole old-price layout is hidden, not just its text view, when there is no old
        // price.
        if (TextUtils.isEmpty(program.getOldPrice())) {
            oldPriceLayout.setVisibility(View.GONE);
        } else {
            oldPriceView.setText(program.getOldPrice());
        }

        // With no note, the root switches to the plain list-item background and the note frame is
        // hidden.
        if (TextUtils.isEmpty(program.getNote())) {
            rootLayout.setBackgroundResource(R.drawable.bgr_list_item_normal);
            noteLayout.setVisibility(View.GONE);
        } else {
            noteView.setText(program.getNote());
        }

        // A tap on the image only reports the event; it opens nothing.
        actionPriceImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // obrazek byl kliknutý
                j.b().a("ui", "ui_event", "baby_program_image_tap");
            }
        });

        // Without the badge, the title gets a LEFT_OF rule against layPrice so that it ends before
        // the price block.
        if (program.isPrivateBrand()) {
            privateBrandImage.setVisibility(View.VISIBLE);
        } else {
            privateBrandImage.setVisibility(View.GONE);

            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            lp.addRule(RelativeLayout.LEFT_OF, R.id.layPrice);
            titleView.setLayoutParams(lp);
        }

        view.findViewById(R.id.layPrice)
            .setBackgroundResource(UiUtils.getCategoryBorderRes(program.getCategory()));

        // The same view as actionPriceImage, looked up again by id to set its background.
        final View imgActionPrice = view.findViewById(R.id.imgActionPrice);

        int res;
        // Categories 0 to 3 each pick their own dotted background. Any other value, negative ones
        // included, falls back to the generic one; for example, category 2 gives
        // bgr_dotted_image_twelve_months.
        switch (program.getCategory()) {
            case 0:
                res = R.drawable.bgr_dotted_image_pregnant;
                break;
            case 1:
                res = R.drawable.bgr_dotted_image_six_months;
                break;
            case 2:
                res = R.drawable.bgr_dotted_image_twelve_months;
                break;
            case 3:
                res = R.drawable.bgr_dotted_image_thirty_six_months;
                break;
            default:
                res = R.drawable.bgr_dotted_image;
                break;
        }
        imgActionPrice.setBackgroundResource(res);

        return view;
    }


    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The width check is deferred to a posted Runnable. resizeImage sizes the image from its
        // width, so a width still at 0 means waiting for a pre-draw pass before loading.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                if (actionPriceImage != null) {
                    if (actionPriceImage.getWidth() == 0) {
                        // The listener removes itself on its first call, so the image request is
                        // issued only once.
                        actionPriceImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            public boolean onPreDraw() {
                                actionPriceImage.getViewTreeObserver().removeOnPreDrawListener(this);
                                // The fragment may have been removed before the first draw; then
                                // no request is made.
                                if (isAdded()) {
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null) {
                                                final int orientation = getResources().getConfiguration().orientation;
                                                final String imageUrl = program.getImageUrl();
                                                // The image cache drives the request's callbacks:
                                                // the placeholder shows progress and hides the
                                                // image, while success or fallback hide progress,
                                                // resize the view and fade in.
                                                App.getInstance().getImageCache()
                                                    .display(actionPriceImage, new UrlImageRequest(imageUrl, getActivity()) {
                                                        @Override
                                                        public void setPlaceholder(final ImageView imageView) {
                                                            super.setPlaceholder(imageView);
                                                            progressView.setVisibility(View.VISIBLE);
                                                            imageView.setVisibility(View.INVISIBLE);
                                                            if(BabyProgramDetailFragment.this.getActivity() != null) {
                                                                // The activity rebuilds its options menu at each
                                                                // image state change.
                                                                BabyProgramDetailFragment.this.getActivity().supportInvalidateOptionsMenu();
                                                            }
                                                        }

                                                        public void showImageFadeIn(final ImageView imageView) {
                                                            progressView.setVisibility(View.GONE);
                                                            resizeImage(imageView);
                                                            super.showImageFadeIn(imageView);
                                                            if(BabyProgramDetailFragment.this.getActivity() != null) {
                                                                BabyProgramDetailFragment.this.getActivity().supportInvalidateOptionsMenu();
                                                            }
                                                            if (imageView.getDrawable() != null && imageView.getDrawable() instanceof BitmapDrawable) {
                                                                // Only a BitmapDrawable sets the flag, so getImage
                                                                // and isAvailable stay false until a real bitmap is
                                                                // displayed.
                                                                BabyProgramDetailFragment.this.getArguments().putBoolean(PARAM_LOADED, true);
                                                            }
                                                        }

                                                        public void showFallbackWithFade(final ImageView imageView) {
                                                            progressView.setVisibility(View.GONE);
                                                            resizeImage(imageView);
                                                            super.showFallbackWithFade(imageView);
                                                            if(BabyProgramDetailFragment.this.getActivity() != null) {
                                                                BabyProgramDetailFragment.this.getActivity().supportInvalidateOptionsMenu();
                                                            }
                                                        }

                                                        private void resizeImage(final ImageView imageView) {
                                                            // In portrait the height is set equal to the current
                                                            // width, giving a square box; for example, a width
                                                            // of 480 gives a height of 480. Landscape keeps the
                                                            // layout height, and CENTER_INSIDE fits the image
                                                            // without cropping.
                                                            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                                                imageView.getLayoutParams().height = imageView.getWidth();
                                                            }
                                                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                                        }

                                                    });
                                            }
                                        }
                                    });
                                }
                                // Returning false cancels this drawing pass, so the view is not
                                // drawn in its pre-load state.
                                return false;
                            }
                        });
                    } else {
                        // The width is already known, so the same request is made at once without
                        // a pre-draw wait.
                        if (isAdded()) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        final int orientation = getResources().getConfiguration().orientation;
                                        final String imageUrl = program.getImageUrl();
                                        App.getInstance().getImageCache()
                                            .display(actionPriceImage, new UrlImageRequest(imageUrl, getActivity()) {
                                                @Override
                                                public void setPlaceholder(final ImageView imageView) {
                                                    super.setPlaceholder(imageView);
                                                    progressView.setVisibility(View.VISIBLE);
                                                    imageView.setVisibility(View.INVISIBLE);
                                                    if(BabyProgramDetailFragment.this.getActivity() != null) {
                                                        BabyProgramDetailFragment.this.getActivity().supportInvalidateOptionsMenu();
                                                    }
                                                }

                                                public void showImageFadeIn(final ImageView imageView) {
                                                    progressView.setVisibility(View.GONE);
                                                    resizeImage(imageView);
                                                    super.showImageFadeIn(imageView);
                                                    if(BabyProgramDetailFragment.this.getActivity() != null) {
                                                        BabyProgramDetailFragment.this.getActivity().supportInvalidateOptionsMenu();
                                                    }
                                                    if (imageView.getDrawable() != null && imageView.getDrawable() instanceof BitmapDrawable) {
                                                        BabyProgramDetailFragment.this.getArguments().putBoolean(PARAM_LOADED, true);
                                                    }
                                                }

                                                public void showFallbackWithFade(final ImageView imageView) {
                                                    progressView.setVisibility(View.GONE);
                                                    resizeImage(imageView);
                                                    super.showFallbackWithFade(imageView);
                                                    if(BabyProgramDetailFragment.this.getActivity() != null) {
                                                        BabyProgramDetailFragment.this.getActivity().supportInvalidateOptionsMenu();
                                                    }
                                                }

                                                private void resizeImage(final ImageView imageView) {
                                                    if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                                        imageView.getLayoutParams().height = imageView.getWidth();
                                                    }
                                                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                                }

                                            });
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

	// internals
	private static Bitmap captureView(final View view) {
		// Draws the view into a new ARGB_8888 bitmap of its current size, at four bytes per pixel.
		// A 480 by 800 view takes 1,536,000 bytes, and on OutOfMemoryError the result is null.
		Bitmap bmp = null;
		try {
			int w = view.getWidth();
			int h = view.getHeight();
			bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);
			view.layout(0, 0, w, h);
			view.draw(c);
		}catch(OutOfMemoryError e){
			bmp = null;
		}
		return bmp;
	}

	// removes trailing whitespace only, keeping any text styling
	private static CharSequence trimTrailingWhitespace(final CharSequence text) {
		// Null input yields an empty string, so setText never receives null from here.
		if (text == null) {
			return "";
		}
		int length = text.length();
		// Shortens the length while the last character is whitespace; for example, "Text\n\n" goes
		// from length 6 to 4 and returns "Text".
		while (length > 0 && Character.isWhitespace(text.charAt(length - 1))) {
			length--;
		}
		return text.subSequence(0, length);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs once the activity exists, because both loaders take getActivity() as their context.
		// forceLoad starts the load at once.
		super.onActivityCreated(savedInstanceState);

		// check if shopping list entry exists
		getLoaderManager().restartLoader(EXISTS_LOADER, null, BabyProgramDetailFragment.this).forceLoad();
	}

	@Override
	public Loader<BaseLoader.BasicResponse<Boolean>> onCreateLoader(int id, Bundle args) {
		// Any id other than ADD_LOADER yields the existence check.
		if (id == ADD_LOADER) {
			// Both loaders receive the same program instance that is currently displayed.
			return new AddOfferLoader(getActivity(), program);
		} else {
			return new OfferExistsLoader(getActivity(), program);
		}
	}

	/**
	 * Home presses are left unhandled in this fragment.
	 */
	@Override
	protected final void onHomePressed() {

	}

	@Override
	public final boolean isAvailable() {
		// True only when getImage finds the loaded flag and a bitmap on screen.
		return getImage() != null;
	}

	@Override
	public final Bitmap getImage() {
		Bitmap img = null;
		// The literal key equals PARAM_LOADED. The returned bitmap is the one the image view
		// holds, so it stays tied to the view's drawable.
		if (getArguments().containsKey("imageLoaded") && actionPriceImage.getDrawable() != null) {
			if (actionPriceImage.getDrawable() instanceof BitmapDrawable) {
				img = ((BitmapDrawable) actionPriceImage.getDrawable()).getBitmap();
			}
		}
		return img;
	}

	@Override
	public final String getImageTitle() {
		return program.getName();
	}

	@Override
	public final String getDescription() {
		// Returns the offer's image URL rather than its description text.
		return program.getImageUrl();
	}

}
