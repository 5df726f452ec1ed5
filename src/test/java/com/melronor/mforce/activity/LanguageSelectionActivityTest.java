package com.melronor.mforce.activity;

import android.content.Intent;

import com.melronor.mforce.AppTest;
import com.melronor.mforce.R;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LanguageSelectionActivityTest extends AppTest {

    @Test
    public void loggedOutStartLeadsThroughLanguageToLoginForm() {
        HomeActivity home = launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        assertTrue(home.isFinishing());
        LanguageSelectionActivity language = follow(home, LanguageSelectionActivity.class);

        language.findViewById(R.id.id_language_arabic).performClick();

        assertEquals("AR", SharedPreferences.GetLanguage(language));
        LoginActivity login = follow(language, LoginActivity.class);
        assertNotNull(login.findViewById(R.id.id_login_username));
    }
}
