/*
 * Base activity that, on creation, checks login state through the shared API client. If the user
 * is not logged in, or is logged in without a token, it finishes the activity, first opening
 * language selection when this is the task's root. Otherwise it applies the saved language.
 */
package com.melronor.mforce.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.melronor.mforce.activity.LanguageSelectionActivity;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.support.MyApi;
import com.melronor.mforce.support.SetLanguage;


public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity.this";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _onCreate(savedInstanceState);
    }

    /**
     * Returns true only when both the login and the token checks pass; whichever check fails has
     * already called handleLoggedOut before false comes back.
     */
    protected boolean _onCreate(Bundle savedInstanceState) {
        boolean islogin = checkisLogin();
        if (!islogin) {
            Log.d(TAG, "return false");
            return false;
        } else {
            Log.d(TAG, "return true");
            boolean token = checkhasToken();
            if (!token) {
                Log.d(TAG, "return false");
                return false;
            }
        }
        return true;
    }

    private boolean checkisLogin() {
        if (!getApi().isLoggedIn()) {
            handleLoggedOut();
            return false;
        }
        return true;
    }


    private boolean checkhasToken() {
        if (!getApi().hasToken()) {
            handleLoggedOut();
            return false;
        }
        handleLanguage();
        return true;
    }

    private void handleLanguage() {
        new SetLanguage().setLan(this);
    }

    /**
     * Only the task's root starts language selection; a screen higher in the back stack just
     * closes and reveals the one beneath.
     */
    public void handleLoggedOut() {
        if (isTaskRoot())
            showLogin();

        finish();
    }

    private void showLogin() {

        Intent intent = new Intent(this, LanguageSelectionActivity.class);
        // The current intent is attached under EXTRA_INTENT for the language selection screen to
        // read.
        intent.putExtra(Intent.EXTRA_INTENT, getIntent());
        startActivity(intent);
    }

    private MyApi getApi() {
        return MyApplication.myApi;
    }
}
