/*
 * Exercises the appointment scheduler against a server that answers a fixed set of appointments.
 * It covers stepping days and picking dates, permission prompts, the provider, location and
 * status-filter popups, and row taps, swipes and uploads. Each test opens the screen through
 * scheduler, and settle waits until countCall is zero, so every check reads a laid-out list.
 * Statics in General, SchedulerActivity, MediaActivity and SwipeTouchListener persist across tests
 * in one JVM, so they are reset before and after each test. Rows are read back as
 * time|name|status|icon strings. pendingRecording plants a local recording as an mp3 file plus an
 * encrypted History row.
 */
package com.dalvitro.talkDictate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitro.rateapp.AESHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** J6-J8: the scheduler's day list, its filters and its row actions, against the stand-in server. */
public class SchedulerTest extends AppTest {
    /**
     * Every expected header, weekday and recording key in this class is derived from this single
     * value.
     */
    static final LocalDate TODAY = LocalDate.now();

    @Before
    public void freshStart() {
        // Runs the reset first as well, so a test does not depend on what ran before it. It then
        // grants the three permissions so the scheduler opens without prompting.
        resetStatics();
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** General's and the screens' statics outlive a test in this JVM: leave them as a new process has them. */
    @After
    public void resetStatics() {
        // Zero day, month and year are what scheduler also sets to make the screen start on the
        // current day.
        SchedulerActivity.DAY = SchedulerActivity.MONTH = SchedulerActivity.YEAR = 0;
        SchedulerActivity.is_pause_recording = false;
        SwipeTouchListener.isleft = false;
        General.mValueForServiceParameter = "";
        General.Provider_Code = General.Location_Code = "";
        MediaActivity.recview_day = MediaActivity.recview_month = MediaActivity.recview_year = 0;
        MediaActivity.pinfo = null;
        // THISWEEK is the range chartsPendingThisWeek counts for, so the chart counter check
        // relies on this value.
        General.criteria = "THISWEEK";
    }

    // ---- J6 ----

    @Test
    public void dayListStepsDaysAndFollowsChartScribe() {
        SchedulerActivity s = scheduler("drsmith", "Smith123");

        assertEquals("Today", text(s, R.id.txt_day));
        assertEquals(header(TODAY), text(s, R.id.txt_date));
        assertEquals(Arrays.asList("09:00 AM|Brown, Alice|Checked In|record", "09:30 AM|Garcia, Carlos|Scheduled|record",
                "10:15 AM|Brown, Robert|Checked Out|uploaded", "11:00 AM|Wilson, Grace|Cancelled|record"), rows(s));
        // The counter shows how many seeded charts fall in the current Monday-to-Sunday week, and
        // nothing when that count is zero.
        assertEquals(chartsPendingThisWeek(), text(s, R.id.txt_chartcounter));

        click(s, R.id.btn_previous);
        assertEquals(weekday(TODAY.minusDays(1)), text(s, R.id.txt_day));
        assertEquals(header(TODAY.minusDays(1)), text(s, R.id.txt_date));
        assertEquals(Arrays.asList("02:00 PM|Brown, Alice|Checked Out|uploaded"), rows(s));

        // Two forward steps from yesterday land on tomorrow, which has no appointments, so the
        // empty image shows and the list is hidden.
        click(s, R.id.btn_next);
        click(s, R.id.btn_next);
        assertEquals(header(TODAY.plusDays(1)), text(s, R.id.txt_date));
        assertEquals(View.VISIBLE, s.findViewById(R.id.img_norecfound).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.lv_appointment_info).getVisibility());

        // For this provider the chart button opens ChartActivity; after switching to the second
        // provider it opens DocumentActivity instead.
        s.findViewById(R.id.rbtn_chart).performClick();
        next(s, ChartActivity.class);
    }

    @Test
    public void datePickerSetsTheDayAndLabelsFollowTheShownDate() {
        SchedulerActivity s = scheduler("drsmith", "Smith123");

        // same day and month a year ago is not "Today"; December 31 steps into January 1
        LocalDate lastYear = TODAY.minusYears(1);
        pickDate(s, lastYear, true);
        assertEquals(weekday(lastYear), text(s, R.id.txt_day));
        assertEquals(header(lastYear), text(s, R.id.txt_date));
        // Stepping forward from December 31 must roll month and year together, and the label must
        // show that weekday rather than Today.
        LocalDate newYearsEve = LocalDate.of(TODAY.getYear() - 2, 12, 31);
        pickDate(s, newYearsEve, true);
        click(s, R.id.btn_next);
        assertEquals(header(newYearsEve.plusDays(1)), text(s, R.id.txt_date));
        assertEquals(weekday(newYearsEve.plusDays(1)), text(s, R.id.txt_day));

        // a cancelled pick leaves the day steps where they were
        pickDate(s, TODAY.minusDays(5), false);
        // The cancelled dialog left the shown day at January 1, so one step back returns to
        // December 31.
        click(s, R.id.btn_previous);
        assertEquals(header(newYearsEve), text(s, R.id.txt_date));

        // the screen opened again on a stored day (another tab, back) labels that day
        pickDate(s, TODAY.minusDays(1), true);
        // A new activity built while the static DAY, MONTH and YEAR still hold yesterday shows
        // yesterday's label and rows instead of today's.
        SchedulerActivity again = open(s);
        assertEquals(weekday(TODAY.minusDays(1)), text(again, R.id.txt_day));
        assertEquals(Arrays.asList("02:00 PM|Brown, Alice|Checked Out|uploaded"), rows(again));
    }

    @Test
    public void cameraDeniedAtStartStillAsksForStorage() {
        // Record audio stays granted from freshStart, so the start-up request asks for the camera
        // alone.
        shadowOf((android.app.Application) app()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SchedulerActivity s = scheduler("drsmith", "Smith123");
        String[] asked = shadowOf(s).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked));
        // -1 is PackageManager.PERMISSION_DENIED; after the camera is refused the screen still
        // goes on to request storage.
        s.onRequestPermissionsResult(SchedulerActivity.CAMERA, asked, new int[]{-1});
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(s).getLastRequestedPermission().requestedPermissions[0]);
    }

    // ---- J7 ----

    @Test
    public void providerAndLocationPopupsChangeListAndDefaults() {
        SchedulerActivity s = scheduler("drsmith", "Smith123");
        // With the cached lists emptied, the popups must still offer both providers and both
        // locations.
        General.mObjProvider.mALProviderInfo.clear();
        General.mObjProvider.mALLocationInfo.clear();

        s.findViewById(R.id.imgbtn_provider).performClick();
        ListView popup = popupList();
        assertEquals(Arrays.asList("John Smith Md", "Mary Jones Do"), items(popup));
        // A null view with position 1 selects the second entry; settle then waits for the list to
        // reload for that provider.
        popup.performItemClick(null, 1, 1);
        settle(s);
        assertEquals("Mary Jones Do", text(s, R.id.tvProvider));
        assertEquals(Arrays.asList("09:00 AM|Nguyen, Linda|Checked In|record", "10:30 AM|Patel, Ravi|Scheduled|record"), rows(s));
        s.findViewById(R.id.rbtn_chart).performClick();
        next(s, DocumentActivity.class);
        General.Provider_Code = "";
        // Reading the defaults back after clearing the static shows that picking a provider in the
        // popup also stored it as the user's default.
        ProviderActivity.getdef_provider_n_location(s);
        assertEquals("102", General.Provider_Code);

        // A new screen, with the first provider picked again before the location is changed.
        s = open(s);
        s.findViewById(R.id.rlyoutProvider).performClick();
        popupList().performItemClick(null, 0, 0);
        settle(s);
        s.findViewById(R.id.rlyoutLocation).performClick();
        popup = popupList();
        assertEquals(Arrays.asList("Main Street Clinic", "North Side Office"), items(popup));
        popup.performItemClick(null, 1, 1);
        settle(s);
        assertEquals("North Side Office", text(s, R.id.tvLocation));
        assertEquals(View.VISIBLE, s.findViewById(R.id.img_norecfound).getVisibility());
        // The second location has nothing today but one appointment the next day.
        click(s, R.id.btn_next);
        assertEquals(Arrays.asList("08:45 AM|Garcia, Carlos|Scheduled|record"), rows(s));
        General.Location_Code = "";
        ProviderActivity.getdef_provider_n_location(s);
        assertEquals("202", General.Location_Code);
    }

    @Test
    public void statusFilterIsKeptPerUserAndSurvivesOtherPopups() {
        SchedulerActivity s = scheduler("drsmith", "Smith123");
        s.findViewById(R.id.imgbtn_statusfilter).performClick();
        ListView popup = popupList();
        assertEquals("Scheduled", items(popup).get(0));
        // Clicking the first item unchecks Scheduled, so after Done the 09:30 Scheduled row is
        // gone.
        popup.performItemClick(null, 0, 0);
        popupRoot().findViewById(R.id.btnDone).performClick();
        settle(s);
        assertEquals(Arrays.asList("09:00 AM", "10:15 AM", "11:00 AM"), times(s));

        // another popup, then the status popup closed unchanged: "Scheduled" stays out
        s.findViewById(R.id.rlyoutProvider).performClick();
        // Opening the provider popup and closing it with back must not reset the status selection;
        // the filter popup opened next still shows Scheduled unchecked.
        popupList();
        dismissPopup();
        s.findViewById(R.id.rlyoutFilter).performClick();
        assertFalse(popupList().isItemChecked(0));
        popupRoot().findViewById(R.id.btnDone).performClick();
        settle(s);
        assertEquals(Arrays.asList("09:00 AM", "10:15 AM", "11:00 AM"), times(s));

        // the next sign-in (a new process) sends the user's own filter; another user keeps all statuses
        General.mValueForServiceParameter = "";
        s = scheduler("drsmith", "Smith123");
        assertEquals(Arrays.asList("09:00 AM", "10:15 AM", "11:00 AM"), times(s));
        General.mValueForServiceParameter = "";
        s = scheduler("drjones", "Jones123");
        // In the second provider's list above, the 10:30 row is Scheduled, so its presence shows
        // drsmith's filter does not carry over to this user.
        assertEquals(Arrays.asList("09:00 AM", "10:30 AM"), times(s));
    }

    @Test
    public void noStatusAlertComesBackAfterBackClosedIt() {
        SchedulerActivity s = scheduler("drsmith", "Smith123");
        s.findViewById(R.id.imgbtn_statusfilter).performClick();
        popupList();
        // The popup opens with every status checked, so one click on this box clears them all and
        // raises the alert. In later rounds an extra click first checks all again, so the next
        // click clears them once more.
        CheckBox all = popupRoot().findViewById(R.id.btnMakeSelection);
        for (int round = 0; round < 2; round++) {
            if (round > 0) all.performClick();
            all.performClick();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue("shown, round " + round, alert != null && alert.isShowing());
            assertEquals("Please select at least one Appointment Status.", shadowOf(alert).getMessage().toString());
            // Back closes the alert, and reset forgets it, so getLatestAlertDialog in the next
            // round can only return a newly shown one.
            alert.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowAlertDialog.reset();
        }
    }

    // ---- J8 ----

    @Test
    public void rowActionsOpenTheirScreensAndUploadThePendingRecording() throws Exception {
        // The key is split on underscores by pendingRecording: field 1 is the patient account and
        // field 4 the uploaded flag. Here appointment 9002 at 09:30 is pending, so its row shows
        // the upload icon and the counter reads 1.
        pendingRecording("9002_5002_101_201_false_" + mdy(TODAY, "_") + "_09-30AM", "drsmith", "101", "201");
        SchedulerActivity s = scheduler("drsmith", "Smith123");
        assertEquals(Arrays.asList("record", "upload", "uploaded", "record"), icons(s));
        assertEquals("1", text(s, R.id.txt_counter));

        row(s, 0).findViewById(R.id.img_chartnote).performClick();
        // The chart-note icon passes the row's patient account to SpeechToTextActivity as
        // paccount.
        assertEquals("5001", next(s, SpeechToTextActivity.class).getIntent().getStringExtra("paccount"));
        row(s, 2).findViewById(R.id.img_docinfo).performClick();
        Intent camera = shadowOf(s).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("5006", camera.getStringExtra("paccount"));

        View front = row(s, 0).findViewById(R.id.rlyout_detail);
        // An 80-pixel left swipe slides the row's front layer left, so its translation turns
        // negative.
        swipe(front, -80);
        assertTrue(front.getTranslationX() < 0);

        row(s, 1).findViewById(R.id.img_icon).performClick();
        // The upload has finished once a new activity is queued and the success toast is shown;
        // the server then holds the audio under appt:9002.
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null && "The file has been uploaded".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.audio.containsKey("appt:9002"));
        SchedulerActivity after = next(s, SchedulerActivity.class);
        settle(after);
        assertEquals(Arrays.asList("record", "uploaded", "uploaded", "record"), icons(after));
        // With no recording left pending, the counter is empty rather than 0.
        assertEquals("", text(after, R.id.txt_counter));

        // Tapping a row body finishes the scheduler and fills MediaActivity.pinfo from that row;
        // the name keeps its trailing space.
        row(after, 0).findViewById(R.id.rlyout_detail).performClick();
        assertTrue(after.isFinishing());
        next(after, MediaActivity.class);
        assertEquals(Arrays.asList("Brown, Alice ", "09:00 AM", header(TODAY), "9001_5001_101_201_false_" + mdy(TODAY, "_") + "_09-00AM",
                "5001", "false", "9001"), Arrays.asList(MediaActivity.pinfo));
    }

    @Test
    public void uploadAsksToRecordAgainAndKeepsTheFileWhenTheServerIsUnreachable() throws Exception {
        // A local file for the 10:15 row turns its icon back to upload, although without that file
        // the row shows uploaded, as in the test above.
        String uploaded = "9003_5006_101_201_true_" + mdy(TODAY, "_") + "_10-15AM";
        String pending = "9001_5001_101_201_false_" + mdy(TODAY, "_") + "_09-00AM";
        File kept = pendingRecording(pending, "drsmith", "101", "201");
        pendingRecording(uploaded, "drsmith", "101", "201");
        SchedulerActivity s = scheduler("drsmith", "Smith123");
        assertEquals(Arrays.asList("upload", "record", "upload", "record"), icons(s));

        String api = mtbc.transport.api.RestClient.BASE_URL;
        // Points the client at a loopback address where the upload cannot succeed, to check the
        // failure path.
        mtbc.transport.api.RestClient.BASE_URL = "http://127.0.0.1:1/TalkDictateAPI/api/";
        row(s, 0).findViewById(R.id.img_icon).performClick();
        waitFor(() -> "The file can not be upload due to limited or no Internet access".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(s).peekNextStartedActivity());
        // A failed upload starts no screen and keeps the local file.
        assertTrue(kept.exists());

        // BASE_URL is static and read by later requests, so it is restored before the next upload.
        mtbc.transport.api.RestClient.BASE_URL = api;
        row(s, 2).findViewById(R.id.img_icon).performClick();
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        assertTrue(server.audio.containsKey("appt:9003"));
        // After 9003 is uploaded only the 9001 file is still pending, so the new screen's counter
        // reads 1.
        assertEquals("1", text(next(s, SchedulerActivity.class), R.id.txt_counter));
    }

    @Test
    public void anEmptyRecordingIsRefusedAndKept() throws Exception {
        File empty = pendingRecording("9002_5002_101_201_false_" + mdy(TODAY, "_") + "_09-30AM", "drsmith", "101", "201");
        // Truncates the planted file to zero bytes; the upload is refused with the same toast as a
        // network failure, and the file is kept.
        Files.write(empty.toPath(), new byte[0]);
        SchedulerActivity s = scheduler("drsmith", "Smith123");
        row(s, 1).findViewById(R.id.img_icon).performClick();
        waitFor(() -> "The file can not be upload due to limited or no Internet access".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(empty.exists());
    }

    @Test
    public void pausedRecordingGuardsItsOwnRowAndTapsDoNotSlideRows() throws Exception {
        SchedulerActivity s = scheduler("drsmith", "Smith123");
        // MediaActivity paused a recording of the first row (its pinfo, from LoadValues, is kept)
        new SchedulerActivity().LoadValues(0);
        SchedulerActivity.is_pause_recording = true;

        // With is_pause_recording set and pinfo naming the first row, tapping that row shows the
        // in-progress dialog and starts nothing.
        row(s, 0).findViewById(R.id.rlyout_detail).performClick();
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals("Recording already in progress for this patient.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        SchedulerActivity.is_pause_recording = false;

        // the first tap asks for the microphone; once granted, that row opens
        shadowOf((android.app.Application) app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        row(s, 1).findViewById(R.id.rlyout_detail).performClick();
        String[] asked = shadowOf(s).getLastRequestedPermission().requestedPermissions;
        // With the microphone denied, the tap asks for permission, seen as the permissions request
        // intent, instead of opening the row.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(s).getNextStartedActivity().getAction());
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // CALL is the request code the tap used. With the first result granted and the second
        // denied, the tapped row still opens MediaActivity for appointment 9002.
        s.onRequestPermissionsResult(SchedulerActivity.CALL, asked, new int[]{0, -1});
        next(s, MediaActivity.class);
        assertEquals("9002", MediaActivity.pinfo[6]);

        swipe(row(s, 0).findViewById(R.id.rlyout_detail), -80);
        View other = row(s, 1).findViewById(R.id.rlyout_detail);
        // After one row has been swiped, a touch without movement on another row must leave that
        // row at translation 0.
        swipe(other, 0);
        assertEquals(0f, other.getTranslationX(), 0.01);
    }

    // ---- helpers ----

    /** Signs the user in and opens the scheduler as Login does, on today. */
    private SchedulerActivity scheduler(String user, String password) {
        // Zeroed date statics and empty codes give the same start as a fresh sign-in, so the
        // screen opens on today.
        SchedulerActivity.DAY = SchedulerActivity.MONTH = SchedulerActivity.YEAR = 0;
        General.Provider_Code = General.Location_Code = "";
        return open(signIn(user, password));
    }

    private static SchedulerActivity open(Activity from) {
        Intent intent = new Intent(from, SchedulerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup runs the activity through create, start and resume, so its appointment requests
        // begin at once; settle then waits for them.
        SchedulerActivity s = Robolectric.buildActivity(SchedulerActivity.class, intent).setup().get();
        settle(s);
        return s;
    }

    /** Waits until the screen's appointment requests have come back and the list is laid out. */
    private static void settle(SchedulerActivity s) {
        // Once countCall is zero, the one-second idle runs the work posted to the main looper, so
        // the list children exist for row and rows.
        waitFor(() -> s.countCall == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(SchedulerActivity s, int id) {
        s.findViewById(id).performClick();
        settle(s);
    }

    private static void pickDate(SchedulerActivity s, LocalDate d, boolean set) {
        s.findViewById(R.id.rlyout_dateday).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        // setdate applies the picked date; dismisss closes the dialog without applying it.
        dialog.findViewById(set ? R.id.setdate : R.id.dismisss).performClick();
        settle(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(SchedulerActivity s, int i) {
        ListView lv = s.findViewById(R.id.lv_appointment_info);
        // getChildAt counts from the first visible row, so the position is shifted by it; a row
        // scrolled out of view gives null.
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    /** Each shown row as time|name|status|icon. */
    private static List<String> rows(SchedulerActivity s) {
        List<String> out = new ArrayList<>();
        ListView lv = s.findViewById(R.id.lv_appointment_info);
        // A hidden list, shown when the empty image is up, counts as having no rows.
        if (lv.getVisibility() != View.VISIBLE) return out;
        for (int i = 0; i < lv.getChildCount(); i++) {
            View r = lv.getChildAt(i);
            // The name is trimmed because the screen's text carries a trailing space, as the pinfo
            // check shows.
            out.add(((TextView) r.findViewById(R.id.txt_time)).getText() + "|" + ((TextView) r.findViewById(R.id.txt_name)).getText().toString().trim()
                    + "|" + ((TextView) r.findViewById(R.id.txt_appointmentstatus)).getText() + "|" + icon(r));
        }
        return out;
    }

    private static List<String> times(SchedulerActivity s) {
        List<String> out = new ArrayList<>();
        for (String r : rows(s)) out.add(r.split("\\|")[0]);
        return out;
    }

    private static List<String> icons(SchedulerActivity s) {
        List<String> out = new ArrayList<>();
        for (String r : rows(s)) out.add(r.split("\\|")[3]);
        return out;
    }

    private static String icon(View row) {
        // The icon's drawable id is read from the view's tag; an untagged view throws on the int
        // cast, and any other drawable maps to ?.
        int tag = (int) row.findViewById(R.id.img_icon).getTag();
        return tag == R.drawable.img_upload ? "upload" : tag == R.drawable.img_uploaded ? "uploaded" : tag == R.drawable.img_record ? "record" : "?";
    }

    /** The list of the popup window SchedulerSetting shows. */
    private static ListView popupList() {
        // Waits until a window holding the list exists before reading it.
        waitFor(() -> popup() != null);
        return popupRoot().findViewById(R.id.lvPopupSettingScheduler);
    }

    private static View popupRoot() {
        View v = popup();
        if (v == null) throw new AssertionError("no popup shown");
        return v;
    }

    private static View popup() {
        List<View> views = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        // Searches from the last window added, so the newest popup is found when an older one is
        // still attached.
        for (int i = views.size() - 1; i >= 0; i--)
            if (views.get(i).findViewById(R.id.lvPopupSettingScheduler) != null) return views.get(i);
        return null;
    }

    private static void dismissPopup() {
        // A key down and up, then an idle, delivers a full back press to the popup window.
        popupRoot().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        popupRoot().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> items(ListView lv) {
        List<String> out = new ArrayList<>();
        // Items are read from the adapter rather than from child views, so entries out of view are
        // counted too.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(String.valueOf(lv.getAdapter().getItem(i)));
        return out;
    }

    /** A finger put down on the view, moved by dx and lifted. */
    private static void swipe(View v, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = 200, y = 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // When dx is zero no move event is sent, so the gesture is a plain tap.
        if (dx != 0) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        // The one-second idle lets the row's slide settle before translationX is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What MediaActivity leaves after a recording: <ext>/AudioRecording/<key>.mp3 and a History row (its DDL and values). */
    private static File pendingRecording(String key, String user, String provider, String location) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "AudioRecording");
        dir.mkdirs();
        File f = new File(dir, key + ".mp3");
        // Writes a small non-empty file; anEmptyRecordingIsRefusedAndKept later truncates it to
        // test the empty case.
        Files.write(f.toPath(), ("ID3 recording " + key).getBytes());
        // The seed is read from resources and trimmed, and it has to match the one the app
        // decrypts with.
        String seed = app().getString(R.string.Key_Seed).trim();
        // rows stored encrypted: this device has had the one-time migration
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("is_encrpted", true).commit();
        SQLiteDatabase db = app().openOrCreateDatabase("PatientInfo", 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS History(ap_id TEXT NOT NULL ,   Time NUMERIC NOT NULL ,  Pacount TEXT NOT NULL ,Pname TEXT NOT NULL ,Rec_date TEXT NOT NULL ,Apmnt_date NUMERIC NOT NULL ,User_Name TEXT NOT NULL ,Provider_Code TEXT NOT NULL ,Location_Code TEXT NOT NULL ,Uploaded TEXT NOT NULL ,File_Id TEXT NOT NULL )");
        // For example 9002_5002_101_201_false_... gives p[1] = 5002 as the patient account and
        // p[4] = false as the uploaded flag.
        String[] p = key.split("_");
        ContentValues v = new ContentValues();
        v.put("ap_id", AESHelper.encrypt(seed, key));
        v.put("pname", AESHelper.encrypt(seed, "patient " + p[1]));
        v.put("Pacount", AESHelper.encrypt(seed, p[1]));
        v.put("Time", System.currentTimeMillis());
        // Rec_date is day/month/year without padding, unlike the two-digit MM_dd_yyyy date inside
        // the key.
        v.put("Rec_date", AESHelper.encrypt(seed, TODAY.getDayOfMonth() + "/" + TODAY.getMonthValue() + "/" + TODAY.getYear()));
        v.put("Apmnt_date", System.currentTimeMillis());
        v.put("User_Name", AESHelper.encrypt(seed, user));
        v.put("Provider_Code", AESHelper.encrypt(seed, provider));
        v.put("Location_Code", AESHelper.encrypt(seed, location));
        v.put("Uploaded", AESHelper.encrypt(seed, p[4]));
        v.put("File_Id", AESHelper.encrypt(seed, key));
        db.insert("History", null, v);
        db.close();
        return f;
    }

    private static String header(LocalDate d) {
        // Full US-English month name, unpadded day, a comma and the year: the form the screen's
        // date header uses.
        return d.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + " " + d.getDayOfMonth() + ", " + d.getYear();
    }

    private static String weekday(LocalDate d) {
        return d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
    }

    private static String mdy(LocalDate d, String sep) {
        // The separator is quoted as a literal in the pattern; with "_" the result is a two-digit
        // month and day and a four-digit year joined by underscores.
        return d.format(DateTimeFormatter.ofPattern("MM'" + sep + "'dd'" + sep + "'yyyy"));
    }

    /** The seed's unsigned charts of provider 101 at location 201 dated this week (the server's THISWEEK count). */
    private static String chartsPendingThisWeek() {
        // The Monday of the current Monday-to-Sunday week. For example, on a Wednesday it is two
        // days back, so of the offsets only -1 falls inside the week, since -3 lands on the Sunday
        // before, and the count is 1.
        LocalDate monday = TODAY.with(DayOfWeek.MONDAY);
        int n = 0;
        for (int day : new int[]{-1, -3, -9, -20, -45}) {
            LocalDate d = TODAY.plusDays(day);
            if (!d.isBefore(monday) && d.isBefore(monday.plusWeeks(1))) n++;
        }
        // A count of zero becomes the empty string, which is what the screen's counter shows when
        // nothing is due.
        return n > 0 ? String.valueOf(n) : "";
    }
}
