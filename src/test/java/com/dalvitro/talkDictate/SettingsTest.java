/*
 * Drives SettingActivity under Robolectric through its user actions and checks what they change:
 * the shared static fields in General, the screen's views, the activities it starts and the
 * PatientInfo database. Most tests sign in first through signIn, because SettingActivity reads the
 * session from General when it is set up; a blank practice code there sends it back to Login
 * instead. Server replies arrive asynchronously, so tests wait on the static counter or on the
 * progress dialog closing before they assert. Statics such as General.counter_chart,
 * General.isChartSbcribedProvider and SearchPatientActivity.last_subactivity outlive a single
 * activity, so each test sets the values it depends on before acting.
 */
package com.dalvitro.talkDictate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J20: the settings screen (criteria and counts, privacy policy, rate app, tab bar, logout). */
public class SettingsTest extends AppTest {

    /** Signs drsmith in and opens the settings screen as the tab bars do. */
    private static SettingActivity settings() {
        // setup() takes the activity through create, start and resume, so its click listeners are
        // wired before any performClick.
        Login login = signIn("drsmith", "Smith123");
        return Robolectric.buildActivity(SettingActivity.class, new Intent(login, SettingActivity.class)).setup().get();
    }

    /**
     * Opens the criteria popup, then clicks row position through performItemClick, passing a row
     * view built by the adapter; position also serves as the row id.
     */
    private static void pick(SettingActivity s, int position) {
        s.findViewById(R.id.tv_selectoption).performClick();
        ListView lv = s.findViewById(R.id.lv_options);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /**
     * Casts to TextView, so the id must name a TextView or this throws ClassCastException.
     */
    private static String text(SettingActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void criteriaPopupSetsCriteriaAndShowsServerCount() {
        SettingActivity s = settings();
        // Resetting the shared counter to -1 lets the waitFor below detect the reply: any value of
        // 0 or more means the badge was updated.
        General.counter_chart = -1;
        s.findViewById(R.id.tv_selectoption).performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.rlyout_popup).getVisibility());
        // Five criteria rows; the asserts below map row 4 to "ALL" and row 3 to "LASTMONTH".
        assertEquals(5, ((ListView) s.findViewById(R.id.lv_options)).getCount());

        pick(s, 4);
        assertEquals("ALL", General.criteria);
        // The count comes back asynchronously, so this polls the static counter instead of
        // asserting at once.
        waitFor(() -> General.counter_chart >= 0);
        assertEquals(View.GONE, s.findViewById(R.id.rlyout_popup).getVisibility());
        assertEquals("5", text(s, R.id.txt_chartcounter));      // drsmith's five unsigned charts
        assertTrue(General.isChartSbcribedProvider);

        pick(s, 3);
        assertEquals("LASTMONTH", General.criteria);
        // Waits for exactly 4 rather than 0 or more, because the counter already holds 5 from the
        // previous pick.
        waitFor(() -> General.counter_chart == 4);                 // the 45-day-old chart drops out
        assertEquals("4", text(s, R.id.txt_chartcounter));
        assertEquals("Last Month", text(s, R.id.tv_selectoption));
        assertEquals(View.VISIBLE, s.findViewById(R.id.txt_chartcounter).getVisibility());

        s.findViewById(R.id.tv_selectoption).performClick();       // reopened: the current criteria is checked
        assertEquals(3, ((ListView) s.findViewById(R.id.lv_options)).getCheckedItemPosition());
        s.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.rlyout_popup).getVisibility());
        // Cancel disables its own button as well as hiding the popup.
        assertFalse(s.findViewById(R.id.btn_cancel).isEnabled());
    }

    @Test
    public void countReplyThatIsNotAnArrayLeavesBadgeAlone() {
        // Preset before the screen opens, so the badge starts at 3 and the test can check that
        // neither the counter nor the badge changes.
        General.counter_chart = 3;
        SettingActivity s = settings();
        General.Authorization = "bearer expired";                 // the server answers 401 with an object
        pick(s, 4);
        // The latest dialog after the pick is the progress dialog; its closing marks the end of
        // the request.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // Runs anything posted to the main looper after the dismissal before the counter and badge
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, General.counter_chart);
        assertEquals("3", text(s, R.id.txt_chartcounter));
    }

    @Test
    public void privacyPolicyLoadsItsPageAndBackCloses() {
        SettingActivity s = settings();
        s.findViewById(R.id.btn_privacypolicy).performClick();
        PrivacyPolicy p = next(s, PrivacyPolicy.class);
        WebView wv = p.findViewById(R.id.wvPrivacyPlicy);
        assertEquals("https://www.company.example/andriod/privacy-policy-dictate", shadowOf(wv).getLastLoadedUrl());

        WebViewClient links = shadowOf(wv).getWebViewClient();      // mail and phone links leave the page
        assertTrue(links.shouldOverrideUrlLoading(wv, "mailto:privacy@company.example"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(p).getNextStartedActivity().getAction());
        assertTrue(links.shouldOverrideUrlLoading(wv, "tel:5551234567"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(p).getNextStartedActivity().getAction());
        // For an ordinary web link the client still returns true but loads the URL into the same
        // WebView itself.
        assertTrue(links.shouldOverrideUrlLoading(wv, "https://www.company.example/terms"));
        assertEquals("https://www.company.example/terms", shadowOf(wv).getLastLoadedUrl());
        p.findViewById(R.id.btn_back).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void rateAppOpensStoreListing() {
        SettingActivity s = settings();
        s.findViewById(R.id.btn_rateapp).performClick();
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=com.dalvitro.talkDictate", i.getDataString());

        shadowOf(s.getApplication()).checkActivities(true);        // no store app: the click is swallowed
        s.findViewById(R.id.btn_rateapp).performClick();
        assertNull(shadowOf(s).getNextStartedActivity());
        // No activity was started and the screen stays open, so the failed start is handled inside
        // the click.
        assertFalse(s.isFinishing());
    }

    /**
     * Builds a fresh SettingActivity with no intent, relying on the session already in General,
     * clicks one tab and returns the started activity's short class name plus "+finish" when
     * settings closed itself, for example ".History+finish"; it returns null when nothing was
     * started.
     */
    private static String tab(int id) {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(id).performClick();
        Intent i = shadowOf(s).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName() + (s.isFinishing() ? "+finish" : "");
    }

    @Test
    public void tabBarStartsEachScreen() {
        // Signs in once; every tab() call below builds a new activity on that same static session.
        signIn("drsmith", "Smith123");
        assertEquals(".History+finish", tab(R.id.rbtn_history));
        assertEquals(".SchedulerActivity", tab(R.id.rbtn_scheduler));
        // This click on the logout tab starts no activity.
        assertNull(tab(R.id.rbtn_logout));
        // The chart tab's target depends on this flag: true opens ChartActivity, false opens
        // DocumentActivity.
        General.isChartSbcribedProvider = true;
        assertEquals(".ChartActivity+finish", tab(R.id.rbtn_chart));
        General.isChartSbcribedProvider = false;
        assertEquals(".DocumentActivity+finish", tab(R.id.rbtn_chart));
        // last_subactivity picks the search tab's target: 1 opens AppointmentdetailHistory, 2
        // MediaActivity, 0 SearchPatientActivity.
        SearchPatientActivity.last_subactivity = 1;
        assertEquals(".AppointmentdetailHistory+finish", tab(R.id.rbtn_searchpatient));
        SearchPatientActivity.last_subactivity = 2;
        assertEquals(".MediaActivity+finish", tab(R.id.rbtn_searchpatient));
        SearchPatientActivity.last_subactivity = 0;
        assertEquals(".SearchPatientActivity+finish", tab(R.id.rbtn_searchpatient));
    }

    @Test
    public void blankPracticeCodeSendsBackToLogin() {
        signIn("drsmith", "Smith123");
        // A single space counts as blank; the check runs during setup, so the toast and the
        // redirect come before any click.
        General.practice_Code = " ";
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Session expired, please Login again.", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    /** Saves credentials as SchedulerActivity does, in the Record table of PatientInfo. */
    private static void saveRecord() {
        // Only the table is created, with no rows; that is enough because recordExists checks
        // whether the table exists, not its content.
        SQLiteDatabase db = app().openOrCreateDatabase("PatientInfo", 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Record(practice_code TEXT NOT NULL ,   provider_code TEXT NOT NULL ,  hash_code TEXT NOT NULL ,location_code TEXT NOT NULL ,User_Name TEXT NOT NULL,passWord TEXT NOT NULL,WebEhr_isEnable TEXT NOT NULL)");
        db.close();
    }

    private static boolean recordExists() {
        SQLiteDatabase db = app().openOrCreateDatabase("PatientInfo", 0, null);
        // A row named Record in sqlite_master exists only while the table does, so moveToFirst
        // answers the question; the cursor closes by try-with-resources and the database in
        // finally.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{"Record"})) {
            return c.moveToFirst();
        } finally {
            db.close();
        }
    }

    /** Opens the logout prompt, checks it, and answers it with the given button. */
    private static Dialog logoutPrompt(SettingActivity s, int answer) {
        // The latest dialog after the click is the logout prompt; answer is btn_no or btn_yes.
        s.findViewById(R.id.btn_logout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout?", ((TextView) d.findViewById(R.id.tv_message)).getText().toString());
        d.findViewById(answer).performClick();
        return d;
    }

    @Test
    public void logoutAsksThenClearsSessionAndStoredTableAndReturnsToLogin() {
        for (int round = 0; round < 2; round++) {                   // a second logout in the same process
            // Each round signs in again, because the previous round's logout cleared the session.
            SettingActivity s = settings();
            saveRecord();
            // Answering no dismisses the prompt but leaves the screen open and the Record table in
            // place.
            Dialog no = logoutPrompt(s, R.id.btn_no);
            assertFalse(no.isShowing());
            assertFalse(s.isFinishing());
            assertTrue(recordExists());

            // A non-empty value here makes the reset to "" after logout observable.
            General.mValueForServiceParameter = "1,3";              // drsmith's status filter
            logoutPrompt(s, R.id.btn_yes);
            assertEquals("", General.mValueForServiceParameter);
            // Answering yes drops the Record table, clears the practice code, user name and
            // filter, resets criteria to THISWEEK, starts Login and finishes settings.
            assertFalse("Record table dropped, round " + round, recordExists());
            assertEquals("", General.practice_Code);
            assertEquals("", General.user_Name);
            assertEquals("THISWEEK", General.criteria);
            Intent i = shadowOf(s).getNextStartedActivity();
            assertEquals(Login.class.getName(), i.getComponent().getClassName());
            // The flags are compared exactly, so any extra flag on the Login intent fails the
            // test.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags());
            assertTrue(s.isFinishing());
        }
    }
}
