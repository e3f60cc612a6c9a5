/*
 * Opens a leaflet when its button is clicked. The click builds arguments for NewsPagerFragment
 * from the leaflet's server ID and starts the BaseFragmentActivity intent from the clicked view's
 * context.
 */
package cz.calnovan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cz.alrevo.base.BaseFragmentActivity;
import cz.quarevex.NewsPagerFragment;
import cz.welrolor.entity.Leaflet;

final class LeafletClickListener
        implements View.OnClickListener
{
    final Leaflet leaflet;
    final  LeafletLoaderCallbacks callbacks;

    LeafletClickListener(LeafletLoaderCallbacks callbacks, Leaflet leaflet) {
        this.callbacks = callbacks;
        this.leaflet = leaflet;
    }

    @Override
    public final void onClick(View v) {
        // The first argument is passed as null and only the leaflet's server ID identifies what to
        // show.
        Bundle args = NewsPagerFragment.createArguments(null, Long.valueOf(leaflet.getServerId()));
        Intent intent = BaseFragmentActivity.newIntent(v.getContext(),
                NewsPagerFragment.class.getName(), args);
        v.getContext().startActivity(intent);
    }
}
