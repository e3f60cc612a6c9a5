/*
 * Shows the contact screen and turns each button's own text into an action: dialling the phone
 * number, composing an email to the shown address, or opening the shown web and Facebook addresses
 * in a browser. The button fields are set in onCreateView and read later by the click listeners,
 * so the text on display is exactly what is acted on.
 */
package cz.quarevex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cz.eman.ross.R;
import cz.quarevex.base.BaseFragment;
import cz.quarevex.base.FragmentMarker;
import cz.mibebex.intents.BrowserLauncher;

public class ContactsFragment extends BaseFragment implements FragmentMarker {
    @Override
    protected final void onHomePressed() {
        getActivity().onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, null);

        phoneButton = (Button) view.findViewById(R.id.txtPhoneNumber);
        emailButton = (Button) view.findViewById(R.id.txtEmail);
        urlButton = (Button) view.findViewById(R.id.txtUrl);
        facebookButton = (Button) view.findViewById(R.id.txtFacebook);


        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserLauncher.dial(getActivity(), phoneButton.getText().toString());
            }
        });
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context activity = getActivity();
                String address = emailButton.getText().toString();
                // Puts the address in EXTRA_EMAIL as a one-element array; the activity is started
                // only when BrowserLauncher.isIntentAvailable reports a handler, so otherwise the
                // tap does nothing.
                Intent intent = new Intent(Intent.ACTION_SEND);
                if (address != null) {
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                }
                intent.setType("plain/text");
                if (BrowserLauncher.isIntentAvailable(intent, activity)) {
                    activity.startActivity(intent);
                }

            }
        });
        urlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserLauncher.openUrl(getActivity(), "http://" + urlButton.getText().toString());
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserLauncher.openUrl(getActivity(), "http://" + facebookButton.getText().toString());
            }
        });

        return view;
    }

    @Override
    protected final String getTitle() {
        return getString(R.string.contacts);
    }

    /**
     * Assigned in onCreateView and read by the click listeners when a button is tapped.
     */
    Button phoneButton;
    Button emailButton;
    Button urlButton;
    Button facebookButton;

}
