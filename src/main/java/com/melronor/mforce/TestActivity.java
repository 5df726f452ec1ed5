/*
 * Hosts a screen that only shows the test layout, plus a helper that builds a loading dialog the
 * same way the calendar detail screen does.
 */
package com.melronor.mforce;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

public class TestActivity extends AppCompatActivity {

    private Dialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
    }

    /**
     * Builds a loading dialog the back key cannot close, with a see-through, undimmed window, the
     * custom_dialogue layout, and the Loading string as its title, then shows it.
     */
    private void progressBar(){
        progress = new Dialog(this, R.style.DialogTheme);
        progress.setCancelable(false);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progress.setTitle(getResources().getString(R.string.Loading));
        progress.setContentView(R.layout.custom_dialogue);
        progress.show();
    }
}
