package com.melronor.mforce.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.melronor.mforce.R;
import com.melronor.mforce.ui.MyApplication;

/**
 * Hides the app until the logged-in user's password is typed again.
 */
public class ScreenLockActivity extends AppCompatActivity {

	private EditText mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_lock);
		mPassword = (EditText) findViewById(R.id.id_lock_password);
		findViewById(R.id.id_lock_unlock).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPassword.getText().toString().equals(MyApplication.myApi.mUser.getPassword())) {
					finish();
				} else {
					mPassword.setText("");
					mPassword.setError(getString(R.string.lock_wrong_password));
				}
			}
		});
	}

	/** Back leaves the app hidden behind the lock rather than opening it. */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}
}
