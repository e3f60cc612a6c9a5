/*
 * Shows the baby program info screen with three buttons. Registration opens a web address through
 * BrowserLauncher. Benefits and license agreements each push a WebViewFragment that shows a named
 * HTML page under a localized title. The home button routes to back handling.
 */
package cz.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import cz.quarevex.base.BaseFragment;
import cz.mibebex.intents.BrowserLauncher;

public class BabyProgramInfoFragment extends BaseFragment {

	@Override
	protected final String getTitle() {
		return getString(R.string.info);
	}

	@Override
	protected final void onHomePressed() {
		getActivity().onBackPressed();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_baby_program_info, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Listeners are attached in onViewCreated, after the layout is inflated, so findViewById
		// finds the buttons.
		view.findViewById(R.id.btnRegistration).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BrowserLauncher.openUrl(getActivity(), "http://www.drugstore.example/baby-program/registration/");
			}
		});

		// The cast needs a host activity of type BaseFragmentActivity; any other host throws
		// ClassCastException on click.
		view.findViewById(R.id.btnBabyProgramBenefits).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseFragmentActivity)getActivity()).pushFragment(WebViewFragment.newInstance("baby_program.html", getString(R.string.babyProgramBenefits)));
			}
		});

		// Works the same as the benefits button, with terms.htm as the page and licenseAgreements
		// as the title.
		view.findViewById(R.id.btnLicenseAgreements).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseFragmentActivity)getActivity()).pushFragment(WebViewFragment.newInstance("terms.htm", getString(R.string.licenseAgreements)));
			}
		});
	}

}
