/*
 * Checks the app's start before login: a logged-out launch of HomeActivity finishes and leads to
 * language selection, and the chosen language is saved before the login form opens. Choosing
 * Arabic shows the login form and the dashboard in Arabic, and choosing English shows the login
 * form in English again.
 */
package com.melronor.mforce.activity;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melronor.mforce.AppTest;
import com.melronor.mforce.R;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LanguageSelectionActivityTest extends AppTest {

    @Test
    public void loggedOutStartLeadsThroughLanguageToLoginForm() {
        HomeActivity home = launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // A launch with no login finishes the dashboard right away.
        assertTrue(home.isFinishing());
        LanguageSelectionActivity language = follow(home, LanguageSelectionActivity.class);

        language.findViewById(R.id.id_language_arabic).performClick();

        // The Arabic button stores "AR" before the login form starts.
        assertEquals("AR", SharedPreferences.GetLanguage(language));
        LoginActivity login = follow(language, LoginActivity.class);
        assertNotNull(login.findViewById(R.id.id_login_username));
    }

    @Test
    public void arabicTurnsLoginFormAndDashboardArabicAndEnglishTurnsThemBack() {
        // Phone-state access is granted for the login made in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // loginForm from AppTest is given the language button to press, here Arabic.
        LoginActivity form = loginForm("inspector1", "alpha123", R.id.id_language_arabic);
        assertEquals("اسم المستخدم", ((EditText) form.findViewById(R.id.id_login_username)).getHint().toString());
        assertEquals("تسجيل الدخول", ((TextView) form.findViewById(R.id.id_topbar_head)).getText().toString());

        // The dashboard after an Arabic login shows its title in Arabic.
        HomeActivity home = login(form);
        assertEquals("لوحة المعلومات", ((TextView) home.findViewById(R.id.id_toolbar_head)).getText().toString());

        // A new login form with English chosen shows the English title and hint.
        LoginActivity english = loginForm("", "", R.id.id_language_english);
        assertEquals("Sign In", ((TextView) english.findViewById(R.id.id_topbar_head)).getText().toString());
        assertEquals("Username", ((EditText) english.findViewById(R.id.id_login_username)).getHint().toString());
    }
}
