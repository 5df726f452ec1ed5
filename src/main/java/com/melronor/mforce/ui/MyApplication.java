/*
 * Application entry point that fills process-wide statics at startup: the context, which is also
 * handed to a library's application class, a private preferences store, the API client and the
 * database. It then restores the saved username, password and token into the API client, each only
 * when the client accepts it as valid. setCredentials blanks all three stored values.
 */
package com.melronor.mforce.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;

import com.melronor.mforce.database.MyDatabase;
import com.melronor.mforce.support.MyApi;

public class MyApplication extends MultiDexApplication {
    public static Context mContext;
    public static SharedPreferences mUserPreferences;
    public static MyApi myApi;
    public static MyDatabase myDatabase;
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        com.ralrotia.sample.schnlibrary.MyApplication.mLibContext = mContext;
        mUserPreferences = getSharedPreferences("mforce", MODE_PRIVATE);
        myApi = new MyApi();
        try {
            myDatabase = MyDatabase.getInstance(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String mUsername = mUserPreferences.getString("com.mforce.username","");
        String mPassword = mUserPreferences.getString("com.mforce.password","");
        String mToken = mUserPreferences.getString("com.mforce.token","");

        // Missing keys read as empty strings; the client's own validity checks decide whether they
        // are applied.
        if (myApi.isValidCredentials(mUsername,mPassword)) {
            myApi.setCredentials(mUsername, mPassword);
        }
        if (myApi.isValidToken(mToken)) {
            myApi.setToken(mToken);
        }
    }

    @Override
    public void onTerminate() {
        myDatabase.close();
        super.onTerminate();
    }

    public static void setCredentials(){
        // Each put is committed on its own and synchronously, so the three keys are written one
        // after another rather than in one batch.
        mUserPreferences.edit().putString("com.mforce.username", "").commit();
        mUserPreferences.edit().putString("com.mforce.password", "").commit();
        mUserPreferences.edit().putString("com.mforce.token", "").commit();
    }
}
