package com.melronor.mforce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.melronor.mforce.R;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.support.SetLanguage;

/**
 * The first screen of a logged-out user: the language is picked and stored, then the login form
 * opens with the intent that this screen was given.
 */
public class LanguageSelectionActivity extends AppCompatActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_selection);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		findViewById(R.id.id_language_english).setOnClickListener(this);
		findViewById(R.id.id_language_arabic).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.SetLanguage(v.getId() == R.id.id_language_arabic ? "AR" : "EN", this);
		new SetLanguage().setLan(getApplicationContext());
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra(Intent.EXTRA_INTENT, (Intent) getIntent().getParcelableExtra(Intent.EXTRA_INTENT));
		startActivity(intent);
		finish();
	}
}
