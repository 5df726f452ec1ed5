/*
 * Shows a bundled HTML help page in a WebView, choosing the asset by saved language and by whether
 * the device is a tablet. It recolours the toolbar logo on network changes through an
 * InternetConnectionReceiver that is registered only between onResume and onPause.
 */
package com.melronor.mforce.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melronor.mforce.R;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.support.InternetConnectionReceiver;

public class HelpActivity extends AppCompatActivity implements InternetConnectionReceiver.connectionChangeListener {
    private Context mContext;
    private Toolbar mToolBar;
    private InternetConnectionReceiver internetConnectionReceiver;
    String loadFile;

    @Override
    protected void onResume() {
        internetConnectionReceiver.registerInternetConnectionChangeBroadcastReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        internetConnectionReceiver.deRegisterInternetConnectionChangeBroadcastReceiver();
        super.onPause();

    }

    /**
     * Reads mContext, so it works only after onCreate assigns it; onCreate sets mContext before
     * the first call here.
     */
    public void checkInterNetConnection() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            ((ImageView) mToolBar.findViewById(R.id.id_topbar_home)).setImageResource(R.drawable.m_logo_green);

        } else {
            ((ImageView) mToolBar.findViewById(R.id.id_topbar_home)).setImageResource(R.drawable.m_logo_normal);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setHeadTitle(getString(R.string.txt_head_info));
        mContext = this;
        // To check Internet
        internetConnectionReceiver = new InternetConnectionReceiver(this, this);
        checkInterNetConnection();

        // isTablet comes from a boolean resource, which can be defined per device configuration.
        // Only the exact language value AR selects the Arabic pages; any other value falls back to
        // English.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (SharedPreferences.GetLanguage(HelpActivity.this).equals("AR")) {
            if (isTablet) {
                loadFile = "file:///android_asset/index_ar.html";
            } else {
                loadFile = "file:///android_asset/index_ar_iPhone.html";
            }
        } else {
            if (isTablet) {
                loadFile = "file:///android_asset/index_en.html";
            } else {
                loadFile = "file:///android_asset/index_en_iPhone.html";
            }
        }
        WebView wv = (WebView) findViewById(R.id.webView);
        wv.loadUrl(loadFile);
        // JavaScript is enabled for the help page, and scripts may open windows without a user
        // gesture.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Wide viewport, overview mode and an initial scale of 1 together let the page lay out at
        // its own width and then zoom out to fit the screen.
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        wv.setInitialScale(1);

    }

    /**
     * Sets the Head title
     */
    private void setHeadTitle(String title) {
        mToolBar.setTitle("");
        ((TextView) mToolBar.findViewById(R.id.id_topbar_head)).setText(title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The receiver calls this on each network change to refresh the logo.
     */
    @Override
    public void onConnectionChanged() {
        checkInterNetConnection();
    }
}
