/*
 * Shows one store branch once BaseDetailFragment has loaded its Branch through createDataLoader.
 * The screen holds the name, city and zip, the distance from an optional location, an open or
 * closed icon, opening hours for each weekday, a call button, an opening hours note and brand
 * logos. Views are bound in onViewCreated and filled in onItemLoaded, so the layout must be in
 * place before data arrives. Opening hours are minutes of the day with -1 for a missing time, and
 * setHoursText and formatTime turn them into text. A failed load, or home pressed with an empty
 * back stack, replaces the screen with the branches list.
 */
package cz.quarevex;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.b.a.a.j;

import app.App;
import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import cz.quarevex.base.BaseDetailFragment;
import cz.velrelor.base.BaseLoader;
import cz.velrelor.detail.BranchLoader;
import cz.welrolor.entity.Branch;
import cz.mibebex.intents.BrowserLauncher;
import cz.calnovan.DistanceUtils;
import cz.calnovan.ImageLoader;
import cz.calnovan.UrlImageRequest;

import java.util.Locale;

public class BranchDetailFragment extends BaseDetailFragment<Branch>
{

    private static final String TAG = BranchDetailFragment.class.getName();
    /**
     * Bound in onViewCreated and written in onItemLoaded and addBrandLogos.
     */
    private TextView nameView;
    private TextView addressView;
    private TextView distanceView;
    private Button navigateButton;
    private ImageView openImage;
    private TextView mondayHours;
    private TextView tuesdayHours;
    private TextView wednesdayHours;
    private TextView thursdayHours;
    private TextView fridayHours;
    private TextView saturdayHours;
    private TextView sundayHours;
    private TextView openingHoursNoteView;
    private Button callButton;
    /**
     * Receives one inflated row per three brand logos, plus one row for any remainder.
     */
    private LinearLayout brandsContainer;

    public BranchDetailFragment()
    {
    }

    @Override
    public final View createContentView(LayoutInflater inflater)
    {
        // The view is returned to the base class, so no parent is passed here.
        return inflater.inflate(R.layout.fragment_branch_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        nameView = (TextView)view.findViewById(R.id.txtBranchName);
        addressView = (TextView)view.findViewById(R.id.txtAddress);
        distanceView = (TextView)view.findViewById(R.id.txtDistance);
        navigateButton = (Button)view.findViewById(R.id.btnNavigate);
        openImage = (ImageView)view.findViewById(R.id.imgOpen);
        mondayHours = (TextView)view.findViewById(R.id.txtMondayHours);
        tuesdayHours = (TextView)view.findViewById(R.id.txtTuesdayHours);
        wednesdayHours = (TextView)view.findViewById(R.id.txtWednesdayHours);
        thursdayHours = (TextView)view.findViewById(R.id.txtThursdayHours);
        fridayHours = (TextView)view.findViewById(R.id.txtFridayHours);
        saturdayHours = (TextView)view.findViewById(R.id.txtSaturdayHours);
        sundayHours = (TextView)view.findViewById(R.id.txtSundayHours);
        callButton = (Button)view.findViewById(R.id.btnCall);
        openingHoursNoteView = (TextView)view.findViewById(R.id.txtOpeningHoursNote);
        brandsContainer = (LinearLayout)view.findViewById(R.id.layBrandContainer);
    }

    @Override
    public final void onItemLoaded()
    {
        nameView.setText(data.getName());
        // City and zip go on separate lines of one text view.
        addressView.setText(data.getCity() + "\n" + data.getZip());
        // The location is optional, since createArguments stores it only when given. Without it
        // the distance stays blank.
        Location location = getArguments().getParcelable("location");
        if (location != null)
        {
            // The distance in meters from the passed location to the branch coordinates, turned
            // into text by DistanceUtils.
            distanceView.setText(DistanceUtils.formatDistance(DistanceUtils.distanceMeters(location.getLatitude(), location.getLongitude(), data.getLatitude(), data.getLongitude())));
        } else
        {
            distanceView.setText("");
        }
        // NAVIGATE BUTTON
        navigateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                j.b().a("ui", "button_press", "branch_detail_navigate");
                Double latitude = data.getLatitude();
                Double longitude = data.getLongitude();
                // Opens a maps directions URL with the branch latitude and longitude as the
                // destination.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude)));
            }

        });
        openImage.setImageResource(data.isOpen() ? R.drawable.ic_branch_open : R.drawable.ic_branch_closed);
        // Each day passes its two opening times before its two closing times, matching the
        // parameter order of setHoursText.
        setHoursText(mondayHours, data.getMoFrom1(), data.getMoFrom2(), data.getMoTo1(), data.getMoTo2());
        setHoursText(tuesdayHours, data.getTuFrom1(), data.getTuFrom2(), data.getTuTo1(), data.getTuTo2());
        setHoursText(wednesdayHours, data.getWeFrom1(), data.getWeFrom2(), data.getWeTo1(), data.getWeTo2());
        setHoursText(thursdayHours, data.getThFrom1(), data.getThFrom2(), data.getThTo1(), data.getThTo2());
        setHoursText(fridayHours, data.getFrFrom1(), data.getFrFrom2(), data.getFrTo1(), data.getFrTo2());
        setHoursText(saturdayHours, data.getSaFrom1(), data.getSaFrom2(), data.getSaTo1(), data.getSaTo2());
        setHoursText(sundayHours, data.getSuFrom1(), data.getSuFrom2(), data.getSuTo1(), data.getSuTo2());
        // A null or empty phone hides the call button, so the listener below is set only when
        // there is a number to dial.
        if (TextUtils.isEmpty(data.getPhone()))
        {
            callButton.setVisibility(View.GONE);
        } else
        {
            callButton.setText(data.getPhone());
            callButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    j.b().a("ui", "button_press", "branch_detail_call");
                    BrowserLauncher.dial(getActivity(), data.getPhone().trim());
                }
            });
        }
        if (TextUtils.isEmpty(data.getOpeningHoursNote()))
        {
            openingHoursNoteView.setVisibility(View.GONE);
        } else
        {
            openingHoursNoteView.setVisibility(View.VISIBLE);
            openingHoursNoteView.setText(data.getOpeningHoursNote());
        }
        // The null check comes first so size() is never called on a missing list. With no brands,
        // the container gets no rows.
        if (data.getFilledBrands() != null && data.getFilledBrands().size() > 0)
        {
            addBrandLogos();
        }
    }

    private void addBrandLogos()
    {
        int brandCount = data.getFilledBrands().size();
        // Integer division counts complete rows of three. For 7 brands, fullRows is 2 and the loop
        // fills indices 0 to 5.
        int fullRows = brandCount / 3;
        ImageLoader imageLoader = App.getInstance().getImageCache();
        for (int row = 0; row < fullRows; row++)
        {
            LinearLayout rowLayout = (LinearLayout)getLayoutInflater(null).inflate(R.layout.widget_brands_row, null);
            ImageView firstBrandView = (ImageView)rowLayout.findViewById(R.id.imgBrand1);
            ImageView secondBrandView = (ImageView)rowLayout.findViewById(R.id.imgBrand2);
            ImageView thirdBrandView = (ImageView)rowLayout.findViewById(R.id.imgBrand3);
            // Row r shows the brands at indices 3r, 3r + 1 and 3r + 2.
            imageLoader.display(firstBrandView, new UrlImageRequest(data.getFilledBrands().get(row * 3).getIcon(), getActivity()));
            imageLoader.display(secondBrandView, new UrlImageRequest(data.getFilledBrands().get(1 + row * 3).getIcon(), getActivity()));
            imageLoader.display(thirdBrandView, new UrlImageRequest(data.getFilledBrands().get(2 + row * 3).getIcon(), getActivity()));
            brandsContainer.addView(rowLayout);
        }

        // The remainder brandCount - brandsInFullRows is 1 or 2 when this branch runs.
        int brandsInFullRows = fullRows * 3;
        if (brandsInFullRows < brandCount)
        {
            // first is the index of the first leftover brand. For 7 brands it is 6, and since 1 +
            // 6 is not below 7, the second slot is hidden. For 8 brands, indices 6 and 7 are
            // shown.
            int first = fullRows * 3;
            LinearLayout lastRowLayout = (LinearLayout)getLayoutInflater(null).inflate(R.layout.widget_brands_row, null);
            ImageView lastFirstView = (ImageView)lastRowLayout.findViewById(R.id.imgBrand1);
            ImageView lastSecondView = (ImageView)lastRowLayout.findViewById(R.id.imgBrand2);
            // INVISIBLE keeps the third slot's space in the row, unlike GONE.
            lastRowLayout.findViewById(R.id.imgBrand3).setVisibility(View.INVISIBLE);
            imageLoader.display(lastFirstView, new UrlImageRequest(data.getFilledBrands().get(first).getIcon(), getActivity()));
            if (1 + first >= brandCount)
            {
                lastSecondView.setVisibility(View.INVISIBLE);
            } else
            {
                imageLoader.display(lastSecondView, new UrlImageRequest(data.getFilledBrands().get(1 + first).getIcon(), getActivity()));
            }
            brandsContainer.addView(lastRowLayout);
        }
    }

    /**
     * Times are minutes of the day, and -1 means absent. All four at -1 gives the closed text, and
     * a missing second interval gives one range. Otherwise two ranges are joined: for example,
     * 480, 780, 720, 1020 gives 08:00 - 12:00, 13:00 - 17:00.
     */
    private static void setHoursText(TextView textView, int from1, int from2, int to1, int to2)
    {
        if (from1 == to1 && to1 == from2 && from2 == to2 && to2 == -1)
        {
            textView.setText(R.string.closed);
        } else
        if (to2 == -1 && from2 == -1)
        {
            textView.setText(formatTime(from1) + " - " + formatTime(to1));
        } else
        {
            textView.setText(formatTime(from1) + " - " + formatTime(to1) + ", " + formatTime(from2) + " - " + formatTime(to2));
        }
    }

    private static String formatTime(int minutesOfDay)
    {
        // For 545 minutes this gives 9 hours and 5 minutes, formatted as 09:05.
        int hours = minutesOfDay / 60;
        int minutes = minutesOfDay % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", hours, minutes);
    }

    @Override
    public final Loader<BaseLoader.BasicResponse<Branch>> createDataLoader()
    {
        long id;
        // useLocalId is inherited. It picks whether the id argument or the serverId argument is
        // read, and it is passed on to BranchLoader.
        if (useLocalId)
        {
            id = getArguments().getLong("id");
        } else
        {
            id = getArguments().getLong("serverId");
        }
        return new BranchLoader(getActivity(), id, useLocalId);
    }

    @Override
    protected final String getTitle()
    {
        return getString(R.string.stores);
    }

    /**
     * On a failed load, the branches list replaces this screen.
     */
    @Override
    public final void onLoadFailed()
    {
        ((BaseFragmentActivity)getActivity()).replaceFragment(new BranchesListFragment());
    }

    @Override
    protected final void onHomePressed()
    {
        // With an empty back stack there is nothing to pop, so the list replaces this screen
        // instead.
        if (((BaseFragmentActivity)getActivity()).getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            ((BaseFragmentActivity)getActivity()).replaceFragment(new BranchesListFragment());
        } else
        {
            getActivity().onBackPressed();
        }
    }

    /**
     * Null values are left out of the bundle, and onItemLoaded treats a missing location as no
     * distance.
     */
    public static Bundle createArguments(Long id, Location location)
    {
        Bundle bundle = new Bundle();
        if (id != null)
        {
            bundle.putLong("id", id);
        }
        if (location != null)
        {
            bundle.putParcelable("location", location);
        }
        return bundle;
    }

}
