/*
 * One click handler shared by an activity's toolbar and bottom-bar buttons; it switches on the
 * clicked view's id. It goes home, asks to confirm logout, opens help, or opens the lock screen. A
 * Backpressed callback, passed to the second constructor, replaces the default home navigation for
 * the dashboard button only. Ids not listed are ignored.
 */
package com.melronor.mforce.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melronor.mforce.R;
import com.melronor.mforce.activity.HelpActivity;
import com.melronor.mforce.activity.HomeActivity;
import com.melronor.mforce.activity.ScreenLockActivity;

public class HeaderEvents implements View.OnClickListener {
	Activity context;
	/**
	 * Null when built with the one-argument constructor; the dashboard case checks for null to
	 * choose its path.
	 */
	private final Backpressed backpressed;


	public HeaderEvents(Activity context) {
		this.context = context;
		backpressed = null;
	}


	public HeaderEvents(Activity context, Backpressed backpressed) {
		this.context = context;
		this.backpressed = backpressed;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_toolbar_dashboard:
				if (backpressed != null) {
					backpressed.onBackpressed();
				} else {
					Intent i = new Intent(context, HomeActivity.class);
					// CLEAR_TOP reuses a HomeActivity already in the task and removes the
					// activities above it. Finishing the current activity keeps it from staying
					// behind.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					context.startActivity(i);
					context.finish();
				}
				break;
			case R.id.id_toolbar_logout:
				AlertMessage.LogOutalertmessage(
						context,
						context.getResources().getString(
								R.string.txt_message_logout));
				break;
			case R.id.id_toolbar_info:
				context.startActivity(new Intent(context,
						HelpActivity.class));
				break;
			// Unlike the dashboard button, this button always navigates home and never consults
			// the callback.
			case R.id.id_topbar_home:
				Intent intent = new Intent(context, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				context.startActivity(intent);
				context.finish();
				break;
			case R.id.id_bottom_info:
				context.startActivity(new Intent(context,
						HelpActivity.class));
				break;
			case R.id.id_bottom_lock:
				context.startActivity(new Intent(context,
						ScreenLockActivity.class));
				break;
			case R.id.id_bottom_logout:
				AlertMessage.LogOutalertmessage(
						context,
						context.getResources().getString(
								R.string.txt_message_logout));
				break;
			default:
				break;
		}
	}

	/**
	 * Lets the host activity take over the dashboard button's action.
	 */
	public interface Backpressed {
		public void onBackpressed();
	}
}
