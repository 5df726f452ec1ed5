package com.melronor.mforce.support;

import android.app.Activity;

/**
 * Screen helper held by TrackPreviewActivity.
 */
public class UIHelper {

	private final Activity mActivity;

	public UIHelper(Activity activity) {
		mActivity = activity;
	}
}
