package cz.calnovan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cz.eman.ross.R;
import cz.mibebex.ui.dialog.AlertDialogFragment.DialogFactory;

public final class UiUtils$1
    implements DialogFactory
{

    final Context context;

    @Override
    public final Dialog create(Context dialogContext)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        // The dialog is not cancelable, so it closes only through its buttons. The positive button
        // starts settings with the captured context, not the dialog's.
        builder.setMessage(R.string.gps_not_enabled_message).setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public final void onClick(DialogInterface dialog, int which)
            {
                // opens the system location settings
                context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            }
        });
        // With no listener, the negative button only dismisses the dialog.
        builder.setNegativeButton(android.R.string.no, null);
        return builder.create();
    }

    public UiUtils$1(Context context)
    {
        this.context = context;
    }
}
