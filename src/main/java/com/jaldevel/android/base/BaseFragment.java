/*
 * Base for fragments: in onCreate each instance builds its own DSVolleyManager and
 * DSLocalBroadcastManager for subclasses to use. It hides the host activity's progress bars when
 * its view is destroyed or when a subclass reports a finished action.
 */
package com.jaldevel.android.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.DSVolleyManager;
import com.jaldevel.android.util.ActivityUtils;

public abstract class BaseFragment extends Fragment {

	protected DSVolleyManager volleyManager;
	protected DSLocalBroadcastManager localBroadcastManager;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both managers are created here rather than in a constructor, so they are null until
		// onCreate runs; a subclass must call super.onCreate before using them.
		volleyManager = new DSVolleyManager();
		localBroadcastManager = new DSLocalBroadcastManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


		return super.onCreateView(inflater, container, savedInstanceState);
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the plain progress bar is dismissed here; onActionFinished also dismisses the
		// circular one.
		ActivityUtils.dismissProgressBar(getActivity());
}

	protected void onActionFinished() {
		ActivityUtils.dismissProgressBar(getActivity());
		ActivityUtils.dismissCircularProgressBar(getActivity());
	}

	protected String getAdsUrl() {
		// Returns an empty string by default; subclasses override it to supply their own value.
		return "";
	}
}
