/*
 * A ScrollView that ignores focus requests from a WebView, so a child WebView gaining focus does
 * not make the view scroll to it; any other focused view gets the normal handling.
 */
package cz.zalrefen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

public class JumpPreventingScrollView extends ScrollView
{


    public JumpPreventingScrollView(Context context)
    {
        super(context);
    }

    public JumpPreventingScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public JumpPreventingScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestChildFocus(View child, View focused)
    {
        if (focused instanceof WebView)
        {
            //do nothing
        }
        else
        {
            super.requestChildFocus(child, focused);
        }
    }
}
