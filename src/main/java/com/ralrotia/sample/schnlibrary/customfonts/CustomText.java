/*
 * A TextView that, when built with a context and attributes, sets its typeface to the
 * GOTHICB_0.TTF font from the app's assets.
 */
package com.ralrotia.sample.schnlibrary.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomText extends TextView {

    public CustomText(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        setTypeface(Typeface.createFromAsset(context.getAssets(), "GOTHICB_0.TTF"));
    }
 }
