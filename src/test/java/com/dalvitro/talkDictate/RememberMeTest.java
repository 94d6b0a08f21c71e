/*
 * Checks that remember me stores the password encrypted in the default preferences and fills both
 * fields and the checkbox on the next launch. Unchecking it and logging in must leave the
 * following launch empty. A launch that finds is_encrpted false must encrypt the plain values
 * once, without losing any. These values sit in the default preferences, the RecordingView
 * preferences and the History table. Every value must still decrypt with AESHelper and
 * General.Key_seed.
 */
package com.dalvitro.talkDictate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.dalvitro.rateapp.AESHelper;

import org.junit.Test;

/** J3: remember me, and the one-time migration of values stored in plain text. */
public class RememberMeTest extends LoginScreens {

    @Test
    public void rememberedCredentialsAreSavedEncryptedAndFilledInAtNextStart() throws Exception {
        Login login = launch();
        typeAndLogin(login, "drsmith", "Smith123");
        waitForNext(login);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // The stored value must differ from the typed password yet decrypt back to it, which shows
        // it is kept encrypted and not in plain text.
        assertNotEquals("Smith123", prefs.getString("key_pw", ""));
        assertEquals("Smith123", AESHelper.decrypt(General.Key_seed, prefs.getString("key_pw", "")));
        Login again = launch();
        assertEquals("drsmith", text(again, R.id.edt_username));
        assertEquals("Smith123", text(again, R.id.edt_password));
        assertTrue(((CheckBox) again.findViewById(R.id.check_remember)).isChecked());

        ((CheckBox) again.findViewById(R.id.check_remember)).setChecked(false);
        typeAndLogin(again, "drsmith", "Smith123");
        waitForNext(again);
        Login third = launch();
        assertEquals("", text(third, R.id.edt_username));
        assertEquals("", text(third, R.id.edt_password));
    }

    @Test
    public void plainValuesFromBeforeAreEncryptedOnceWithoutLoss() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // Seeds an install from before encryption: the flag is false, and the username, password,
        // per-user codes, RecordingView entries and one History row are all plain.
        prefs.edit().putBoolean("is_encrpted", false).putString("key_un", "frontdesk").putString("key_pw", "Desk123").commit();
        app().getSharedPreferences("frontdesk", Context.MODE_MULTI_PROCESS).edit()
                .putString("providercode", "102").putString("locationcode", "202").commit();
        SharedPreferences rec = app().getSharedPreferences("RecordingView", Context.MODE_PRIVATE);
        rec.edit().putString("username", "frontdesk").putString("providercode", "102").putString("p_info0", "5003").commit();
        SQLiteDatabase db = app().openOrCreateDatabase("PatientInfo", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE History(ap_id,Time,Pacount,Pname,Rec_date,Apmnt_date,User_Name,Provider_Code,Location_Code,Uploaded,File_Id)");
        db.execSQL("INSERT INTO History VALUES('7001',1,'5003','FINCH, ELLA','12/18/2026',1,'frontdesk','102','202','0','')");
        db.close();

        // Launching alone runs the migration; every check below passes without a login click.
        Login login = launch();

        assertEquals("frontdesk", text(login, R.id.edt_username));
        assertEquals("Desk123", text(login, R.id.edt_password));
        assertTrue(prefs.getBoolean("is_encrpted", false));
        String seed = General.Key_seed;
        // The username decrypts upper-cased, so the migration stores it in that form rather than
        // as typed.
        assertEquals("FRONTDESK", AESHelper.decrypt(seed, rec.getString("username", "")));
        assertEquals("102", AESHelper.decrypt(seed, rec.getString("providercode", "")));
        assertEquals("5003", AESHelper.decrypt(seed, rec.getString("p_info0", "")));
        db = app().openOrCreateDatabase("PatientInfo", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("SELECT ap_id, Pname FROM History", null)) {
            assertTrue(c.moveToNext());
            assertEquals("7001", AESHelper.decrypt(seed, c.getString(0)));
            assertEquals("FINCH, ELLA", AESHelper.decrypt(seed, c.getString(1)));
        } finally {
            db.close();
        }

        // Logging in with the migrated, filled-in credentials must reach the scheduler with the
        // provider and location read back from the encrypted per-user preferences.
        login.findViewById(R.id.btn_login).performClick();
        waitForNext(login);
        next(login, SchedulerActivity.class);
        assertEquals("102", General.Provider_Code);
        assertEquals("202", General.Location_Code);

        // Another launch must not encrypt a second time: a single decrypt still has to yield the
        // plain code, which a second pass would have wrapped twice.
        launch();
        assertEquals("102", AESHelper.decrypt(seed, rec.getString("providercode", "")));
    }
}
