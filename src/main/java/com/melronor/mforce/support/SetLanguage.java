/*
 * Reads the language that LanguageSelectionActivity stored and switches the given context's
 * resources to the Arabic or English locale, so strings loaded from those resources afterwards
 * come in that language.
 */
package com.melronor.mforce.support;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.melronor.mforce.database.sharedpreferences.SharedPreferences;

import java.util.Locale;

/**
 * Applies the stored language to the resources of a context.
 */
public class SetLanguage {

    /**
     * Only "AR" and "EN" change anything; any other stored value leaves the current locale as it
     * is.
     */
    public void setLan(Context context) {
        if (SharedPreferences.GetLanguage(context).equals("AR")) {
            Resources res = context.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = new Locale("ar".toLowerCase());
            res.updateConfiguration(conf, dm);
        } else if (SharedPreferences.GetLanguage(context).equals("EN")) {
            Resources res = context.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = new Locale("en".toLowerCase());
            res.updateConfiguration(conf, dm);
        }
    }
}
