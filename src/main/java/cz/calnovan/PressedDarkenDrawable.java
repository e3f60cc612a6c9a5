/*
 * A state drawable that shows the same drawable in every state. When pressed, it darkens the
 * drawable with a color filter and clears the filter otherwise.
 */
package cz.calnovan;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class PressedDarkenDrawable extends StateListDrawable {
    private int darkenColor;

    public PressedDarkenDrawable(Drawable defaultDrawable, int darkenColor) {
        super();
        this.darkenColor = darkenColor;

        // Both entries use the same drawable, so only the color filter tells the pressed look
        // apart.
        addState(new int [] { android.R.attr.state_pressed }, defaultDrawable);
        addState(new int[0], defaultDrawable);
    }

    @Override
    protected final boolean onStateChange(int[] states) {
        boolean pressed = false;
        for (int state : states) {
            if (state == android.R.attr.state_pressed) pressed = true;
        }
        if (pressed) {
            super.setColorFilter(darkenColor, PorterDuff.Mode.DARKEN);
        }
        else {
            super.clearColorFilter();
        }
        // Runs after the filter is set, so the returned value is the superclass's own
        // state-selection result.
        return super.onStateChange(states);
    }

    @Override
    public final boolean isStateful() {
        // Always reporting stateful makes views forward state changes, so onStateChange runs on
        // press and release.
        return true;
    }
}
