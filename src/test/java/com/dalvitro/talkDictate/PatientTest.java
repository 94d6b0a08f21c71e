/*
 * Robolectric tests that drive the patient screens the way a user does: search for a patient, add
 * one, open their appointment and dictation history, and use the recorder's chart or document
 * button. The real activities are built and clicked through, and the app's state is read back from
 * its static fields. A typical path is sign-in, then a search screen, then a search, then a
 * history row, then the recorder. Each screen is built from the Intent the previous one started.
 * Work that finishes on other threads is awaited by polling a condition rather than by fixed
 * delays. freshState resets the static fields these screens share before each test, so no test
 * depends on another's leftovers.
 */
package com.dalvitro.talkDictate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitro.model.AppointmentDetail;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * J13 search patients, J14 add a patient, J15 a patient's appointment and dictation history, J16 the recorder's
 * chart/document button; seeded patients: Brown Alice 5001 and Robert 5006, Wilson Grace 5005 (deceased), Nguyen Linda
 * 5003 (appointments today and yesterday, a dictation 3 days ago, documents), Patel Ravi 5004 (today, in 3 days).
 */
public class PatientTest extends AppTest {
    /**
     * Kept by openHistory so that nextFromHistory and recorderFor can pause the history screen
     * before reading the activity it started.
     */
    private ActivityController<AppointmentdetailHistory> historyScreen;
    /**
     * Kept by recorderFor so a test can take the recorder through stop and restart and check what
     * it shows afterwards.
     */
    private ActivityController<MediaActivity> recorderScreen;

    /**
     * The app keeps search, recorder and session state in static fields that outlive one activity
     * and one test, so each of them is put back to a known starting value here.
     */
    @Before
    public void freshState() {
        // An empty remembered name and last-name mode make a new search screen start blank; some
        // tests clear the name again before building a second screen.
        SearchPatientActivity.str_patient_name = "";
        SearchPatientActivity.Srch_By_Name = "lastname";
        SearchPatientActivity.last_subactivity = 0;
        // Turns off a paused recording and the deceased flag, so a previous test cannot block
        // recording or change where the recorder opens.
        SchedulerActivity.is_pause_recording = false;
        General.is_deceased = "false";
        General.is_From = "schedular";
        General.issigned = false;
        // pinfo is read by the recorder tests only after a history row has set it; a null value
        // makes a stale array from an earlier test impossible to mistake for a new one.
        MediaActivity.pinfo = null;
        // Elapsetime is private and static, so it can only be reset through reflection. A renamed
        // or missing field raises NoSuchFieldException, which is rethrown as AssertionError so
        // every test fails loudly instead of running with leftover state.
        try {                                   // nothing recorded yet in this process
            java.lang.reflect.Field elapsed = MediaActivity.class.getDeclaredField("Elapsetime");
            elapsed.setAccessible(true);
            elapsed.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Provider and location codes are cleared so the chart test can show that the recorder
        // fills them in again (101 and 201 there).
        General.environment = null;
        General.Provider_Code = "";
        General.Location_Code = "";
        // A user who dictates has let the app use the microphone and storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- J13 ----

    @Test
    public void searchByLastNameListsPatientsAndARowOpensTheirHistory() {
        // Signing in comes first in every test; which user signs in decides the provider whose
        // patients and documents the server returns.
        signIn("drsmith", "Smith123");
        SearchPatientActivity search = searchScreen();

        ListView list = search(search, "brown");

        // Two seeded patients share this last name, and the list puts account 5001 first, which is
        // the row openHistory later picks for this name.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Brown, Alice", rowText(list, 0, R.id.txt_fname));
        assertEquals("03/14/1980", rowText(list, 0, R.id.txt_date));
        assertEquals("Brown, Robert", rowText(list, 1, R.id.txt_fname));

        // Position 1 selects the second row, so the history must open for account 5006 and not for
        // the first match.
        list.performItemClick(null, 1, 1);
        AppointmentdetailHistory history = next(search, AppointmentdetailHistory.class);
        assertEquals("5006", General.pAcount);
        assertEquals("Brown, Robert", ((TextView) history.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void searchModesAndTheirMessages() {
        signIn("drsmith", "Smith123");
        SearchPatientActivity search = searchScreen();
        EditText box = search.findViewById(R.id.edt_searchText);

        // A box holding only spaces is treated as empty, so the text must be trimmed before it is
        // checked.
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("The search field is empty", ShadowToast.getTextOfLatestToast());

        // The first-name button switches the mode and the hint. A partial first name then matches
        // one patient.
        search.findViewById(R.id.btn_search_fname).performClick();
        assertEquals("First Name", box.getHint().toString());
        ListView list = search(search, "gra");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Wilson, Grace", rowText(list, 0, R.id.txt_fname));

        // In full-name mode the text must contain a comma. "brown robert" is refused with a toast
        // and leaves the list alone, while "brown, rob" narrows the match to one patient.
        search.findViewById(R.id.btn_search_name).performClick();
        box.setText("brown robert");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter a search text in the format Last Name, First Name", ShadowToast.getTextOfLatestToast());
        list = search(search, "brown, rob");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Brown, Robert", rowText(list, 0, R.id.txt_fname));

        // A search with no matches empties the list and shows the not-found picture. The search
        // finishes asynchronously, so the test waits for the icon to become visible before
        // checking the adapter.
        box.setText("zzz, q");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ImageView notFound = search.findViewById(R.id.img_search_icon);
        waitFor(() -> notFound.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(R.drawable.img_search_recnotfound, shadowOf(notFound.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aPatientWithoutAFirstNameIsListed() throws Exception {
        // Adds a patient with an empty first name and an upper-case last name to the seed data
        // before sign-in.
        reseed(seed -> seed.getAsJsonArray("patients").add(JsonParser.parseString("{\"Patient_account\": \"5009\","
                + " \"First_Name\": \"\", \"Last_Name\": \"LEE\", \"Date_Of_Birth\": \"01/02/1990\", \"Gender\": \"Male\","
                + " \"Is_Dead\": \"false\", \"provider_code\": \"101\"}")));
        signIn("drsmith", "Smith123");

        ListView list = search(searchScreen(), "lee");
        assertEquals(1, list.getAdapter().getCount());
        // The row shows the last name with only its first letter capitalised, followed by the
        // comma. The trim drops whatever trails the empty first name.
        assertEquals("Lee,", rowText(list, 0, R.id.txt_fname).trim());
    }

    // ---- J14 ----

    @Test
    public void addPatientThenALaterSearchFindsThem() {
        signIn("drsmith", "Smith123");
        SearchPatientActivity search = searchScreen();
        // The add-patient form is a popup window, not an activity, so its views are reached
        // through the latest popup the application shadow recorded.
        search.findViewById(R.id.btn_AddPat).performClick();
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText last = form.findViewById(R.id.edt_lastname), first = form.findViewById(R.id.edt_firstname);
        TextView create = form.findViewById(R.id.tv_createPat);

        // Each press of Create reports only the first field still missing, in this order: last
        // name, first name, date of birth, gender. The test fills them one at a time to see each
        // message.
        create.performClick();
        assertEquals("Please enter Last Name.", dialogMessage());
        last.setText("Okafor");
        create.performClick();
        assertEquals("Please enter First Name.", dialogMessage());
        first.setText("Chidi");
        create.performClick();
        assertEquals("Please select Date of Birth.", dialogMessage());

        form.findViewById(R.id.llyout_dob).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(1988, 6, 4);
        picker.findViewById(R.id.setdate).performClick();
        assertEquals("07/04/1988", ((TextView) form.findViewById(R.id.tv_dob)).getText().toString());
        create.performClick();
        assertEquals("Please select Gender.", dialogMessage());

        form.findViewById(R.id.llyout_gender).performClick();
        ListView genders = form.findViewById(R.id.genderSearch);
        // Position 1 of the gender list is the entry shown as Male.
        genders.performItemClick(null, 1, 1);
        assertEquals("Male", ((TextView) form.findViewById(R.id.tv_Gender)).getText().toString());

        create.performClick();
        // Creation goes to the server, so the success alert appears later. Pressing its OK button
        // opens the new patient's history.
        waitFor(() -> "Patient created successfully.".equals(dialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppointmentdetailHistory history = next(search, AppointmentdetailHistory.class);
        assertEquals("Okafor, Chidi", General.pName);
        String account = General.pAcount;

        // A new patient has no history: one placeholder row, and the recorder opens for a recording without appointment.
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        nextFromHistory(history, MediaActivity.class);
        // pinfo[4] holds the patient account and pinfo[6] the appointment id, which is empty for a
        // recording without an appointment.
        assertEquals(account, MediaActivity.pinfo[4]);
        assertEquals("", MediaActivity.pinfo[6]);

        // Clears the remembered name so the second search screen starts blank, as it would between
        // tests.
        SearchPatientActivity.str_patient_name = "";
        SearchPatientActivity again = searchScreen();
        ListView list = search(again, "okafor");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Okafor, Chidi", rowText(list, 0, R.id.txt_fname));
        assertEquals("07/04/1988", rowText(list, 0, R.id.txt_date));
    }

    @Test
    public void addPatientRefusesAFutureBirthDateAndReportsTheServersAnswer() {
        signIn("drsmith", "Smith123");
        SearchPatientActivity search = searchScreen();
        search.findViewById(R.id.btn_AddPat).performClick();
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        form.findViewById(R.id.llyout_dob).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Tomorrow's date is refused with an alert and leaves the date-of-birth field empty. The
        // same picker dialog is then used again for a valid date.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
                tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.setdate).performClick();
        assertEquals("Cannot select Future Date", dialogMessage());
        assertEquals("", ((TextView) form.findViewById(R.id.tv_dob)).getText().toString());

        // The same patient twice: the server's refusal is shown with a full stop.
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(1980, 2, 14);
        picker.findViewById(R.id.setdate).performClick();
        ((EditText) form.findViewById(R.id.edt_lastname)).setText("Brown");
        ((EditText) form.findViewById(R.id.edt_firstname)).setText("Alice");
        form.findViewById(R.id.llyout_gender).performClick();
        ((ListView) form.findViewById(R.id.genderSearch)).performItemClick(null, 0, 0);
        form.findViewById(R.id.tv_createPat).performClick();
        waitFor(() -> "Patient already exists.".equals(dialogMessage()));
    }

    // ---- J15 ----

    @Test
    public void historyListsAppointmentsAndDictationsAndRowsOpenTheRecorder() {
        signIn("drjones", "Jones123");
        AppointmentdetailHistory history = openHistory("nguyen");
        ListView list = history.findViewById(R.id.lv_apmntHistory);
        // Three rows: today's appointment, yesterday's appointment and the dictation made three
        // days ago.
        assertEquals(3, list.getAdapter().getCount());

        int today = row(list, "9009");
        assertEquals("09:00 AM", rowText(list, today, R.id.txt_apmnth_time));
        assertEquals("CHECKED IN", rowText(list, today, R.id.txt_apmnth_status));
        int dictation = dictation(list);
        // Dictation times are shown without a space before AM or PM, unlike appointment times.
        assertEquals("02:30PM", rowText(list, dictation, R.id.txt_apmnth_time));
        // heading(-3) is the date three days back, formatted like "July 04, 1988".
        assertEquals(heading(-3), ((AppointmentDetail) list.getAdapter().getItem(dictation)).getHeading());

        // Today's appointment opens the recorder for it (its index must not load the dictation's values).
        click(list, today, R.id.llyout_rowinner);
        nextFromHistory(history, MediaActivity.class);
        assertEquals("9009", MediaActivity.pinfo[6]);
        assertEquals("5003", MediaActivity.pinfo[4]);
        assertEquals("false", MediaActivity.pinfo[5]);

        // The uploaded dictation asks before it is replaced by a new recording.
        click(list, dictation, R.id.llyout_rowinner);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Recording already exists for this appointment. Do you want to replace it with a new recording?",
                ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        ask.findViewById(R.id.btn_yes).performClick();
        nextFromHistory(history, MediaActivity.class);
        assertEquals("", MediaActivity.pinfo[6]);
        // The dictation's file id is kept while the appointment id stays empty, so the new
        // recording replaces dictation 6001.
        assertEquals("6001", General.fileId);

        // The search tab goes back to the recorder that was opened from a patient's history.
        assertEquals(2, SearchPatientActivity.last_subactivity);
        History tabs = Robolectric.buildActivity(History.class, new Intent(app(), History.class)).setup().get();
        tabs.findViewById(R.id.rbtn_searchpatient).performClick();
        next(tabs, MediaActivity.class);
    }

    @Test
    public void futureAppointmentNewRecordingWithoutAppointmentAndDeceasedPatient() {
        signIn("drjones", "Jones123");
        AppointmentdetailHistory history = openHistory("patel");
        ListView list = history.findViewById(R.id.lv_apmntHistory);
        // Appointment 9012 lies three days ahead, so it is refused with a toast and no activity is
        // started.
        click(list, row(list, "9012"), R.id.llyout_rowinner);
        assertEquals("Recording cannot be done for future appointment", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(history).getNextStartedActivity());

        history.findViewById(R.id.btn_newrec).performClick();
        nextFromHistory(history, MediaActivity.class);
        assertEquals("", MediaActivity.pinfo[6]);
        // The recording's file name begins with the appointment id (empty here), the account, two
        // codes and a flag, separated by underscores.
        assertTrue(MediaActivity.pinfo[3], MediaActivity.pinfo[3].startsWith("_5004_102_201_false_"));

        SearchPatientActivity.str_patient_name = "";
        AppointmentdetailHistory wilson = openHistory("wilson");
        // Opening a deceased patient's history sets the global flag to "true". Both the
        // new-recording button and the row click are then refused with the same toast.
        assertEquals("true", General.is_deceased);
        wilson.findViewById(R.id.btn_newrec).performClick();
        assertEquals("Not allowed for deceased patient", ShadowToast.getTextOfLatestToast());
        click(wilson.findViewById(R.id.lv_apmntHistory), 0, R.id.llyout_rowinner);
        assertEquals("Not allowed for deceased patient", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wilson).getNextStartedActivity());
    }

    @Test
    public void pendingAppointmentRecordingUploadsFromItsRow() throws Exception {
        signIn("drjones", "Jones123");
        // The file name follows the recorder's pattern of appointment, account, codes, flag,
        // today's date in MM_dd_yyyy and time. This lets the history match it to appointment 9009.
        String date = new SimpleDateFormat("MM_dd_yyyy").format(new Date());
        File mp3 = pendingRecording("9009_5003_102_201_false_" + date + "_09-00AM.mp3");
        AppointmentdetailHistory history = openHistory("nguyen");
        ListView list = history.findViewById(R.id.lv_apmntHistory);
        int row = row(list, "9009");

        // The icon's tag holds the drawable id, so the upload icon shows that a recording for this
        // row is still waiting to be sent.
        ImageView icon = list.getAdapter().getView(row, null, list).findViewById(R.id.img_apmnth_icon);
        assertEquals(R.drawable.img_upload, icon.getTag());
        // The audio is saved and the file emptied. An empty file must be refused without being
        // deleted, and then the original bytes are written back for the real upload.
        byte[] audio = Files.readAllBytes(mp3.toPath());
        Files.write(mp3.toPath(), new byte[0]);         // left empty by a failed recording: refused and kept
        icon.performClick();
        waitFor(() -> "The file can not be upload due to limited or no Internet access".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mp3.exists());
        Files.write(mp3.toPath(), audio);
        icon.performClick();
        waitFor(() -> "The file has been uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the audio under the appointment's key, and the local file is deleted
        // only after a successful upload.
        assertTrue(server.audio.containsKey("appt:9009"));
        assertFalse(mp3.exists());
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);   // started from the upload's thread
        AppointmentdetailHistory after = next(history, AppointmentdetailHistory.class);
        ListView updated = after.findViewById(R.id.lv_apmntHistory);
        // The restarted history reloads from the server, so the test waits for all three rows
        // before reading the new upload status.
        waitFor(() -> updated.getAdapter() != null && updated.getAdapter().getCount() == 3);
        assertEquals("true", ((AppointmentDetail) updated.getAdapter().getItem(row(updated, "9009"))).getUploadStatus());
    }

    @Test
    public void reRecordedDictationUploadsUnderItsOwnVisitDate() throws Exception {
        signIn("drjones", "Jones123");
        String date = new SimpleDateFormat("MM_dd_yyyy").format(daysFromNow(-3));
        // An empty appointment id and a date three days back mark a re-recording of the old
        // dictation, not a new appointment recording.
        File mp3 = pendingRecording("_5003_102_201_true_" + date + "_02-3005PM.mp3");
        AppointmentdetailHistory history = openHistory("nguyen");
        ListView list = history.findViewById(R.id.lv_apmntHistory);

        list.getAdapter().getView(dictation(list), null, list).findViewById(R.id.img_apmnth_icon).performClick();
        waitFor(() -> "The file has been uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // The upload is stored against file 6001. The refreshed row keeps the heading of three
        // days ago, so the date comes from the recording and not from the upload.
        assertTrue(server.audio.containsKey("file:6001"));
        assertFalse(mp3.exists());

        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);   // started from the upload's thread
        AppointmentdetailHistory after = next(history, AppointmentdetailHistory.class);
        ListView updated = after.findViewById(R.id.lv_apmntHistory);
        waitFor(() -> updated.getAdapter() != null && updated.getAdapter().getCount() == 3);
        assertEquals(heading(-3), ((AppointmentDetail) updated.getAdapter().getItem(dictation(updated))).getHeading());
    }

    @Test
    public void historyReadsADoubleSpacedNameAndADictationJustAfterMidnight() throws Exception {
        reseed(seed -> {
            // Index 2 of the seeded patients gets a first name with two spaces in it, and the
            // first dictation gets a time that must show just after midnight.
            seed.getAsJsonArray("patients").get(2).getAsJsonObject().addProperty("First_Name", "LINDA  MAE");   // Nguyen
            seed.getAsJsonArray("dictations").get(0).getAsJsonObject().addProperty("time", "3005");
        });
        signIn("drjones", "Jones123");
        ListView list = openHistory("nguyen").findViewById(R.id.lv_apmntHistory);
        assertEquals(3, list.getAdapter().getCount());
        // The history still lists all three rows despite the double space, and the dictation's
        // time comes out as 00:30AM.
        assertEquals("00:30AM", rowText(list, dictation(list), R.id.txt_apmnth_time));
    }

    // ---- J16 ----

    @Test
    public void chartButtonOpensThePatientsLatestChart() {
        signIn("drsmith", "Smith123");
        // A chart-subscribed provider gets charts from this button, while the other tests clear
        // this flag to get documents.
        General.isChartSbcribedProvider = true;
        // recorderFor opens the history from the first search row, which is account 5001 here, and
        // then the row of appointment 9001.
        MediaActivity recorder = recorderFor("brown", "9001");

        recorder.findViewById(R.id.imgbtn_ischart_doc).performClick();
        waitFor(() -> shadowOf(recorder).peekNextStartedActivity() != null);
        Intent chart = shadowOf(recorder).peekNextStartedActivity();
        assertEquals("7001", chart.getStringExtra("chartID"));
        assertEquals("5001", chart.getStringExtra("patientAccount"));
        // The chart's visit date is yesterday in MM-dd-yyyy, a different pattern from the
        // recording file names.
        assertEquals(new SimpleDateFormat("MM-dd-yyyy").format(daysFromNow(-1)), chart.getStringExtra("visitDate"));
        assertTrue(chart.getBooleanExtra("rec_view", false));
        ChartDetailActivity detail = next(recorder, ChartDetailActivity.class);
        android.widget.ExpandableListView sections = detail.findViewById(R.id.exlv_chartdetail);
        waitFor(() -> sections.getExpandableListAdapter() != null);
        assertEquals("Chief Complaint", sections.getExpandableListAdapter().getGroup(0).toString());
        // The button is disabled while a request is in flight and must be enabled again once the
        // chart has opened.
        assertTrue(recorder.findViewById(R.id.imgbtn_ischart_doc).isEnabled());

        // Back from the chart, the recorder still shows its patient and date, with the codes it sends.
        String date = ((TextView) recorder.findViewById(R.id.txt_date)).getText().toString();
        // A stop and restart with the codes cleared shows that the recorder restores its patient,
        // date, provider code and location code when it comes back.
        recorderScreen.pause().stop();
        General.Provider_Code = General.Location_Code = "";
        recorderScreen.restart().resume();
        assertEquals(date, ((TextView) recorder.findViewById(R.id.txt_date)).getText().toString());
        assertEquals("5001", MediaActivity.pinfo[4]);
        assertEquals("101", General.Provider_Code);
        assertEquals("201", General.Location_Code);
    }

    @Test
    public void documentButtonShowsTheReadOnlyDialogWhoseViewAndSignWork() {
        signIn("drjones", "Jones123");
        General.isChartSbcribedProvider = false;
        // Set to 9 on purpose: after signing, the count must be fetched again, and the expected
        // result is 3.
        General.counter_chart = 9;
        General.criteria = "LASTMONTH";
        MediaActivity recorder = recorderFor("nguyen", "9009");
        View button = recorder.findViewById(R.id.imgbtn_ischart_doc);

        button.performClick();
        waitFor(() -> "This Document is Read Only.".equals(dialogMessage()));
        Dialog readOnly = ShadowDialog.getLatestDialog();
        // The read-only alert gives its two buttons new labels: the "no" button signs and the
        // "yes" button views.
        assertEquals("Sign", ((Button) readOnly.findViewById(R.id.btn_no)).getText().toString());
        assertEquals("View", ((Button) readOnly.findViewById(R.id.btn_yes)).getText().toString());

        readOnly.findViewById(R.id.btn_yes).performClick();
        WebView page = recorder.findViewById(R.id.wv_document);
        // The document's HTML is loaded into the recorder's own WebView, which polling the
        // shadow's last loadDataWithBaseURL call detects.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Consultation letter"));
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.wv_container).getVisibility());

        readOnly.findViewById(R.id.btn_no).performClick();
        waitFor(() -> "This document has been successfully signed.".equals(dialogMessage()));
        assertEquals(3, General.counter_chart);   // drjones's documents of the last month still awaiting signature
        assertTrue(button.isEnabled());

        // Signed now, the latest document opens straight away.
        recorder.onBackPressed();
        assertEquals(View.GONE, recorder.findViewById(R.id.wv_container).getVisibility());
        button.performClick();
        waitFor(() -> recorder.findViewById(R.id.wv_container).getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Consultation letter"));
    }

    @Test
    public void aPdfDocumentOpensInAViewerAllowedToReadIt() {
        signIn("drjones", "Jones123");
        General.isChartSbcribedProvider = false;
        AppointmentdetailHistory history = openHistory("patel");
        history.findViewById(R.id.btn_newrec).performClick();
        // The history is paused before the recorder is built, as nextFromHistory does, so the
        // recorder knows it was opened from the history.
        historyScreen.pause();
        MediaActivity recorder = Robolectric.buildActivity(MediaActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        recorder.findViewById(R.id.imgbtn_ischart_doc).performClick();
        waitFor(() -> "This Document is Read Only.".equals(dialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor(() -> shadowOf(recorder).peekNextStartedActivity() != null);
        Intent view = shadowOf(recorder).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // The PDF is handed over as a content URI with read permission granted, so an outside
        // viewer can open a temporary copy of the file.
        assertEquals("content", view.getData().getScheme());   // a file address may not leave the app
        assertTrue(view.getData().getPath().endsWith("Patel_Lab_Report.pdf_temp.pdf"));
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void chartAndDocumentButtonMessagesWhenThereIsNoneOrNoServer() {
        signIn("drjones", "Jones123");
        General.isChartSbcribedProvider = false;
        MediaActivity recorder = recorderFor("brown", "9001");
        View button = recorder.findViewById(R.id.imgbtn_ischart_doc);
        button.performClick();
        // Without a chart subscription and with no documents for this patient, the alert reports
        // no document and the button stays usable.
        waitFor(() -> "No Document exists for this patient.".equals(dialogMessage()));
        assertTrue(button.isEnabled());

        signIn("drsmith", "Smith123");
        General.isChartSbcribedProvider = true;
        recorder = recorderFor("patel", "9010");
        button = recorder.findViewById(R.id.imgbtn_ischart_doc);
        button.performClick();
        waitFor(() -> "No encounter exists for this patient.".equals(dialogMessage()));

        // No reply at all: the loader goes away and the button can be pressed again.
        mtbc.transport.api.RestClient.BASE_URL = "http://127.0.0.1:1/TalkDictateAPI/api/";
        button.performClick();
        waitFor(recorder.findViewById(R.id.imgbtn_ischart_doc)::isEnabled);
        // Every dialog shown so far is checked, so no progress dialog may be left showing after
        // the failed request.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d instanceof com.dalvitro.appinstallation.MyProgress && d.isShowing());
    }

    // ---- helpers ----

    private static SearchPatientActivity searchScreen() {
        // setup() takes the screen through create, start and resume, so its views and listeners
        // are ready to use.
        return Robolectric.buildActivity(SearchPatientActivity.class, new Intent(app(), SearchPatientActivity.class)).setup().get();
    }

    /** Types the text, presses the keyboard's search key and waits for the rows. */
    private static ListView search(SearchPatientActivity screen, String text) {
        EditText box = screen.findViewById(R.id.edt_searchText);
        ListView list = screen.findViewById(R.id.lv_patient);
        // The wait compares adapter objects, so it relies on each search setting a new adapter. A
        // search that only changed the rows of the old adapter would never satisfy it.
        ListAdapter before = list.getAdapter();
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter() != before);
        return list;
    }

    /** Finds the patient by last name and opens their history from the first row, as the user does. */
    private AppointmentdetailHistory openHistory(String lastName) {
        // The first row is always picked, so the last name must list the wanted patient first. The
        // Intent is checked before it is used, to fail early if a different screen was started.
        SearchPatientActivity search = searchScreen();
        search(search, lastName).performItemClick(null, 0, 0);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(AppointmentdetailHistory.class.getName(), intent.getComponent().getClassName());
        historyScreen = Robolectric.buildActivity(AppointmentdetailHistory.class, intent).setup();
        ListView list = historyScreen.get().findViewById(R.id.lv_apmntHistory);
        // The history loads from the server after setup, so the wait ends once at least one row is
        // present.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return historyScreen.get();
    }

    /** The screen the history started, once Android has paused the history (its onPause tells the recorder where it came from). */
    private <T extends android.app.Activity> T nextFromHistory(AppointmentdetailHistory history, Class<T> type) {
        // Pauses only the history that historyScreen holds; a history built elsewhere is read
        // without changing its lifecycle.
        if (historyScreen != null && historyScreen.get() == history) historyScreen.pause();
        return next(history, type);
    }

    /** The recorder opened from the patient's history row of that appointment. */
    private MediaActivity recorderFor(String lastName, String appointment) {
        AppointmentdetailHistory history = openHistory(lastName);
        ListView list = history.findViewById(R.id.lv_apmntHistory);
        // getNextStartedActivity removes the Intent from the shadow's queue, so one row click
        // yields exactly one recorder.
        click(list, row(list, appointment), R.id.llyout_rowinner);
        historyScreen.pause();
        recorderScreen = Robolectric.buildActivity(MediaActivity.class, shadowOf(history).getNextStartedActivity()).setup();
        return recorderScreen.get();
    }

    /**
     * Matches rows by appointment id and fails the test, naming the id, if no row has it.
     */
    private static int row(ListView list, String appointmentId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((AppointmentDetail) list.getAdapter().getItem(i)).getApmntId().equals(appointmentId)) return i;
        throw new AssertionError("no row for appointment '" + appointmentId + "'");
    }

    /** The row of the seeded dictation (file 6001). */
    private static int dictation(ListView list) {
        // Finds the dictation by file id, because it carries no appointment id to match on.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if ("6001".equals(((AppointmentDetail) list.getAdapter().getItem(i)).getFile_id())) return i;
        throw new AssertionError("no row for dictation 6001");
    }

    private static void click(ListView list, int position, int view) {
        // Passing a null convertView makes the adapter build a fresh row, so a click reaches the
        // listeners bound for that position even when the row is not on screen.
        list.getAdapter().getView(position, null, list).findViewById(view).performClick();
    }

    private static String rowText(ListView list, int position, int view) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
    }

    /** The message of the alert shown last (altpromt1/altpromt2), or null. */
    private static String dialogMessage() {
        // Returns null when no dialog has been shown or the latest one has no message view.
        // Callers compare with the constant first, so polling never throws on null.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null ? null : d.findViewById(R.id.tv_message);
        return message == null ? null : message.getText().toString();
    }

    private static Date daysFromNow(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    private static String heading(int days) {
        // Full month name in the default locale, e.g. "July 04, 1988", matching the history's
        // dictation heading.
        return new SimpleDateFormat("MMMM dd, yyyy").format(daysFromNow(days));
    }

    /** A recording kept for upload where the app looks for it, with the History table MediaActivity creates. */
    private static File pendingRecording(String name) throws Exception {
        // The recording goes into the AudioRecording folder under external storage, with a small
        // non-empty body.
        File dir = new File(Environment.getExternalStorageDirectory(), "AudioRecording");
        dir.mkdirs();
        File mp3 = new File(dir, name);
        Files.write(mp3.toPath(), new byte[]{'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0, 1, 2, 3});
        // The History table is created if absent with the recorder's columns, so the history
        // screen can query it even though the recorder never ran.
        SQLiteDatabase db = app().openOrCreateDatabase("PatientInfo", 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS History(ap_id TEXT NOT NULL, Time NUMERIC NOT NULL, Pacount TEXT NOT NULL,"
                + " Pname TEXT NOT NULL, Rec_date TEXT NOT NULL, Apmnt_date NUMERIC NOT NULL, User_Name TEXT NOT NULL,"
                + " Provider_Code TEXT NOT NULL, Location_Code TEXT NOT NULL, Uploaded TEXT NOT NULL, File_Id TEXT NOT NULL)");
        db.close();
        return mp3;
    }
}
