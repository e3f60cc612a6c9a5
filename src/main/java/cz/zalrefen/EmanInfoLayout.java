/*
 * Info panel that inflates its layout on construction, shows a logo that opens a URL from
 * resources in a browser when tapped, and appends the app's version name and code to a text view.
 * Subclasses can override getLogoRes to change the logo; it runs from the constructor, so an
 * override runs before subclass fields are set.
 */
package cz.zalrefen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cz.eman.ross.R;
import cz.mibebex.app.AppVersion;
import cz.mibebex.intents.BrowserLauncher;

public class EmanInfoLayout extends FrameLayout
{


    public EmanInfoLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setUpViews();
    }

    public EmanInfoLayout(Context context)
    {
        super(context);
        setUpViews();
    }


    private void setUpViews()
    {
        final Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so it only appears once addView attaches it below.
        ViewGroup content = (ViewGroup) inflater.inflate(R.layout.eman_info, null);

        ImageView imgLogo = (ImageView) content.findViewById(R.id.imgLogoEman);
        imgLogo.setImageResource(getLogoRes());
        imgLogo.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BrowserLauncher.openUrl(getContext(), getContext().getString(R.string.eman_url));
            }
        });

        // Only outside the layout editor are the version details filled in and the content
        // attached.
        if (!isInEditMode())
        {
            TextView tvVersion = (TextView) content.findViewById(R.id.version);
            int versionCode = AppVersion.getVersionCode(context);
            String versionName = AppVersion.getVersionName(context);
            // Appends rather than replaces, so the layout's own label stays; e.g. name 1.2 and
            // code 12 add " 1.2 (12)".
            tvVersion.append(" " + versionName + " (" + versionCode + ")");
            this.addView(content);
        }


    }

    protected int getLogoRes()
    {
        return R.drawable.logo_eman_blue;
    }




}
