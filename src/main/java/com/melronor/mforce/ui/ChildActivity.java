/*
 * Plain AppCompatActivity that adds nothing to creation and, unlike BaseActivity, runs no login or
 * token check.
 */
package com.melronor.mforce.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ChildActivity  extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
