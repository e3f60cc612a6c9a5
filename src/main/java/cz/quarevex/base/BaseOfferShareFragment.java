/*
 * Adds a share action to offer pagers: the fragment on the current page is treated as an
 * ImageProvider, and its picture and title are sent through the system chooser. The bitmap comes
 * from the provider or, failing that, from the app image cache keyed by the provider's
 * description. It is written as PNG to one file in internal storage and exposed through
 * FileProvider. Without a bitmap only text is shared.
 */
package cz.quarevex.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import app.App;
import cz.rallazo.pager.CursorPagerAdapter;
import cz.contract.ImageProvider;
import cz.eman.ross.R;
import cz.calnovan.UrlImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Subclasses must set pager and pagerAdapter before the menu is built, or the share item stays
 * hidden.
 */
public abstract class BaseOfferShareFragment extends BaseFragment {

    public ViewPager pager;
    public CursorPagerAdapter pagerAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        final MenuItem shareItem = menu.add(R.string.shareToFacebook);
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        shareItem.setIcon(R.drawable.ic_menu_share);
        shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // Every page fragment must implement ImageProvider, or this cast throws. A null
                // fragment means no page is available, and the click does nothing.
                final ImageProvider provider = (ImageProvider) pagerAdapter.getFragment(pager.getCurrentItem());
                if (provider != null) {
                    
                    Bitmap bitmap = provider.getImage(); // no bitmap stored on the instance
                    if (bitmap == null) { // get the image from cache
                        bitmap = App.getInstance().getImageCache().loadFromCache(new UrlImageRequest(provider.getDescription(), getActivity()));
                    }
                    
                    File file =null;
                    if(bitmap != null){
                        // The same file name is used for every share, so each image overwrites the
                        // last; opening the FileOutputStream truncates the file.
                        file = new File(getActivity().getFilesDir(), "share.png");
                        if(!file.exists()){
                            // Any failure creating or writing the file ends the click without
                            // sharing anything.
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                return false;
                            }
                        }
                        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument 0 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bytes);
                        byte[] bitmapdata = bytes.toByteArray();
                        FileOutputStream fos;
                            try {
                                fos = new FileOutputStream(file);
                                fos.write(bitmapdata);
                                fos.flush();
                                fos.close();
                            } catch (FileNotFoundException e) {
                                return false;
                            } catch (IOException e) {
                                return false;
                            }
                    }
                    final Intent sharingIntent = new Intent();
                    if(file != null){
                        // The authority must match a FileProvider declared for the app. The read
                        // grant flag lets the receiving app open the content URI without file
                        // access of its own.
                        Uri imageUri = FileProvider.getUriForFile(getActivity(), "cz.eman.ross.fileprovider", file);
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        sharingIntent.setType("image/png");
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        sharingIntent.setType("text/plain");
                    }
                    // The title goes as text in both cases, so a text-only share still carries it.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, provider.getImageTitle());
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    startActivity(Intent.createChooser(sharingIntent, "send"));
                }
                return false;
            }
        });
        // Visibility is decided once, when the menu is built. The item is hidden unless both pager
        // fields are set and the current page's provider exists and reports isAvailable. Swiping
        // to another page does not recompute it until the menu is rebuilt.
        boolean isVisible = pagerAdapter != null && pager != null;
        if (isVisible) {
            final ImageProvider provider = (ImageProvider) pagerAdapter.getFragment(pager.getCurrentItem());
            isVisible = (provider != null);
            if (isVisible && !provider.isAvailable()) {
                isVisible = false;
            }
        }
        shareItem.setVisible(isVisible);
    }
}
