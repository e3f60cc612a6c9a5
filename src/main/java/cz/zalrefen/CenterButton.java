/*
 * A button that acts as a Picasso Target, so an image loaded into it becomes its top compound
 * drawable. Picasso calls onPrepareLoad with a placeholder, then onBitmapLoaded or onBitmapFailed;
 * each callback sets the top drawable and clears the left, right and bottom ones.
 */
package cz.zalrefen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.eman.ross.R;
import cz.calnovan.PressedDarkenDrawable;

public class CenterButton extends Button implements Target
{
    public CenterButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CenterButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CenterButton(Context context)
    {
        super(context);
    }


    /**
     * Wraps the bitmap in PressedDarkenDrawable with the quarter-transparent red colour before
     * showing it; intrinsic bounds size the drawable from the bitmap's own dimensions.
     */
    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
    {
        Drawable previewDrawable = new PressedDarkenDrawable(new BitmapDrawable(getResources(), bitmap), getResources().getColor(R.color.ross_red_quarter_transparent));

        setCompoundDrawablesWithIntrinsicBounds(null, previewDrawable, null, null);
    }

    @Override
    public final void onBitmapFailed(Drawable drawable)
    {
        setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    @Override
    public final void onPrepareLoad(Drawable drawable)
    {
        // This does the same as onBitmapFailed: a top drawable replaces all other compound drawables.
        setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

}
