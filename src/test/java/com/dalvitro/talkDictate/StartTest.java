/*
 * Checks that launching the app fills the login fields with remembered credentials kept encrypted
 * in the default shared preferences.
 */
package com.dalvitro.talkDictate;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dalvitro.rateapp.AESHelper;

import org.junit.Test;

/** J1: the launcher brings up the login screen with the remembered credentials filled in. */
public class StartTest extends AppTest {
    @Test
    public void launcherShowsLoginWithRememberedCredentials() {
        String seed = app().getString(R.string.Key_Seed).trim();
        // Encrypts both values with the trimmed seed resource and sets is_encrpted; commit()
        // writes synchronously, so the values are stored before launch.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("is_encrpted", true)
                .putString("key_un", AESHelper.encrypt(seed, "drsmith"))
                .putString("key_pw", AESHelper.encrypt(seed, "secret1")).commit();

        Login login = launch();

        // The fields show plaintext, so Login has decrypted what was stored.
        assertEquals("drsmith", ((EditText) login.findViewById(R.id.edt_username)).getText().toString());
        assertEquals("secret1", ((EditText) login.findViewById(R.id.edt_password)).getText().toString());
    }
}
