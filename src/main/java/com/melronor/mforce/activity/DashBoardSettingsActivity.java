/*
 * Settings screen with two switches, auto sync and delete photos, each stored as the text "on" or
 * "off" in shared preferences. onCreate attaches the switch listeners, wires the toolbar and
 * bottom buttons to HeaderEvents, and then sets each switch from its stored value. Turning auto
 * sync on also constructs an OfflineTaskSubmission with this activity. A connection receiver,
 * registered in onResume and unregistered in onPause, keeps the toolbar logo green while a network
 * is connected or connecting.
 */
package com.melronor.mforce.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.melronor.mforce.R;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.service.OfflineTaskSubmission;
import com.melronor.mforce.support.HeaderEvents;
import com.melronor.mforce.support.InternetConnectionReceiver;

public class DashBoardSettingsActivity extends AppCompatActivity implements InternetConnectionReceiver.connectionChangeListener{

    private Toolbar toolbar;
    private ImageView button_headerlock, button_headerinfo, button_headerdashboard, button_headerlogout;
    private Switch toggle_switch_deletephotos,toggle_switch_autosync;
    InternetConnectionReceiver internetConnectionReceiver;
    @Override
    protected void onResume() {
        // The receiver is created in onCreate, so it already exists here.
        internetConnectionReceiver.registerInternetConnectionChangeBroadcastReceiver();
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        internetConnectionReceiver.deRegisterInternetConnectionChangeBroadcastReceiver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Needs toolbar, so it must follow the toolbar assignment.
        setHeadTitle(getString(R.string.txt_head_settings));


        // Reads the logo from toolbar, so it must run after toolbar is set; it does not need the
        // receiver created on the next line.
        checkInterNetConnection();
        internetConnectionReceiver = new InternetConnectionReceiver(this, this);
        toggle_switch_autosync = (Switch) findViewById(R.id.switch1);
        toggle_switch_autosync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on stores "on" and constructs an OfflineTaskSubmission each
                // time; turning it off only stores "off".
                if (isChecked) {
                    SharedPreferences.SetAutoSync("on", DashBoardSettingsActivity.this);
                    new OfflineTaskSubmission(DashBoardSettingsActivity.this);
                } else SharedPreferences.SetAutoSync("off", DashBoardSettingsActivity.this);
            }

        });
        toggle_switch_deletephotos = (Switch) findViewById(R.id.switch2);

        toggle_switch_deletephotos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only stores the choice; nothing else runs here.
                if (isChecked) {
                    SharedPreferences.SetDeletePhotos("on", DashBoardSettingsActivity.this);
                } else
                    SharedPreferences.SetDeletePhotos("off", DashBoardSettingsActivity.this);
            }

        });


        button_headerdashboard = (ImageView) toolbar.findViewById(R.id.id_toolbar_dashboard);
        button_headerlock = (ImageView) findViewById(R.id.id_bottom_lock);
        button_headerinfo = (ImageView) findViewById(R.id.id_bottom_info);
        button_headerlogout = (ImageView) findViewById(R.id.id_bottom_logout);
        button_headerdashboard.setOnClickListener(new HeaderEvents(this));
        button_headerlock.setOnClickListener(new HeaderEvents(this));
        button_headerinfo.setOnClickListener(new HeaderEvents(this));
        button_headerlogout.setOnClickListener(new HeaderEvents(this));

        // The listeners are already attached, so setChecked fires them whenever it changes a
        // switch's state: restoring "on" for auto sync also constructs an OfflineTaskSubmission;
        // if the state already matches, nothing fires.
        if (SharedPreferences.GetDeletePhotos(DashBoardSettingsActivity.this).equals("on")) {
            toggle_switch_deletephotos.setChecked(true);
        } else toggle_switch_deletephotos.setChecked(false);

        if (SharedPreferences.GetAutoSync(DashBoardSettingsActivity.this).equals("on")) {
            toggle_switch_autosync.setChecked(true);
        } else {
            toggle_switch_autosync.setChecked(false);
        }

    }

    private void setHeadTitle(String title) {
        // Clears the toolbar's own title so that only the txtHead text view shows it.
        toolbar.setTitle("");
        TextView title_header = (TextView) toolbar.findViewById(R.id.txtHead);
        title_header.setText(title);
    }

    @Override
    public void onConnectionChanged() {

        checkInterNetConnection();
    }

    //Check Internet Connection using receiver
    public void checkInterNetConnection() {

        /** Check the Internet connection **/
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected, so the logo is green.
        boolean Network_isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (Network_isConnected) {
            ((ImageView) toolbar.findViewById(R.id.id_toolbar_dashboard)).setImageResource(R.drawable.m_logo_green);
        } else {
            ((ImageView) toolbar.findViewById(R.id.id_toolbar_dashboard)).setImageResource(R.drawable.m_logo_normal);
        }
    }

}
