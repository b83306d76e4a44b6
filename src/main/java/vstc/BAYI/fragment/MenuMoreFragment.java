/*
 * Builds the home's "more" page: finds its three rows after inflating, then routes every tap
 * through a single onClick that starts the matching screen. initValues runs before initListener
 * and does nothing here.
 */
package vstc.BAYI.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vstc.BAYI.BaseMenuFragment;
import vstc.BAYI.activity.BPrivacyPolicyActivity;
import vstc.BAYI.activity.NMessageNotifyListActivity;
import vstc.BAYI.activity.UserSettingActivity;
import vstc.BAYI.client.R;

/** The home's "more" page: rows that open the user settings, the message notifications and the privacy terms. */
public class MenuMoreFragment extends BaseMenuFragment implements View.OnClickListener {

	private View fmm_user_linear, fmm_notify_linear, fmm_privacy_linear;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_more, container, false);
		fmm_user_linear = view.findViewById(R.id.fmm_user_linear);
		fmm_notify_linear = view.findViewById(R.id.fmm_notify_linear);
		fmm_privacy_linear = view.findViewById(R.id.fmm_privacy_linear);
		// The rows are looked up first because initListener sets listeners on them and would fail
		// on null views.
		initValues();
		initListener();
		return view;
	}

	@Override
	public void initValues() {
	}

	@Override
	public void initListener() {
		fmm_user_linear.setOnClickListener(this);
		fmm_notify_linear.setOnClickListener(this);
		fmm_privacy_linear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; an id that is not one of the three rows falls to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.fmm_user_linear:
			startActivity(new Intent(getActivity(), UserSettingActivity.class));
			break;
		case R.id.fmm_notify_linear:
			startActivity(new Intent(getActivity(), NMessageNotifyListActivity.class));
			break;
		case R.id.fmm_privacy_linear:
			startActivity(new Intent(getActivity(), BPrivacyPolicyActivity.class));
			break;
		default:
			break;
		}
	}
}
