/*
 * Exercises recording, playback, upload, the History list, chart notes and a separate small
 * recorder through the real activities in Robolectric, on a device set up before each test. Most
 * tests reach the recording screen as a user does: they sign in and tap a scheduler row or a
 * patient-history row, then call record to make a take. They then check the mp3 file under
 * external storage and the encrypted History table in the PatientInfo database. Uploads go to the
 * inherited test server, whose received audio map is compared byte for byte with the file. Values
 * pass between screens through static fields such as MediaActivity.pinfo and General, so tests
 * read them right after the step that sets them.
 */
package com.dalvitro.talkDictate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvitro.model.AppointmentDetail;
import com.dalvitro.rateapp.AESHelper;

import org.junit.Before;
import server.StandInServer;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.util.DataSource;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J9, J10, J11, J12, J23: recording, upload, History, chart note and the small recorder. */
public class MediaTest extends AppTest {

    /**
     * Every data source the media player is asked about, in order; a new list per test instance,
     * so it only holds sources from the current test.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void device() {
        // the device: mounted storage, microphone and storage allowed, a player that knows a 5 s track
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every source reports a 5000 ms length and no preparation delay; this is why the seek
        // bar's max is 5000 and the small recorder logs 5000 as its duration.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
        // The flag is static, so a paused state left by an earlier test would otherwise carry
        // over.
        SchedulerActivity.is_pause_recording = false;
    }

    @Test
    public void j9_recordPauseResumeStopPlaySeekDelete() throws Exception {
        // pinfo[3] is the take's file name; it is checked again after the date dialog, to show
        // that confirming the appointment's own date does not rename the take.
        MediaActivity ma = openFromScheduler(0);
        String name = MediaActivity.pinfo[3];
        click(ma, R.id.txt_date);
        Dialog dos = ShadowDialog.getLatestDialog();
        DatePicker picker = dos.findViewById(R.id.datePicker1);
        // The picker opens on the appointment's day, and confirming it writes pinfo[2] into the
        // date field.
        assertEquals(SchedulerActivity.DAY, picker.getDayOfMonth());
        dos.findViewById(R.id.setdate).performClick();
        assertEquals(MediaActivity.pinfo[2], text(ma, R.id.txt_date));
        assertEquals(name, MediaActivity.pinfo[3]);

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);  // the take is saved before the screen reads its length
        record(ma, R.id.btn_pause);                     // pause ends the take: it is kept
        assertTrue(ma.findViewById(R.id.btn_uploadfile).isEnabled());
        // The length after the first take is kept so the resumed take can be shown to grow the
        // same file rather than replace it.
        File kept = recording(name);
        long first = kept.length();
        assertTrue(first > 0);
        click(ma, R.id.btn_startrecording);             // an existing take is resumed on request
        Dialog resume = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to resume recording?", ((TextView) resume.findViewById(R.id.tv_message)).getText().toString());
        resume.findViewById(R.id.btn_yes).performClick();
        record(ma, R.id.btn_stop);
        assertTrue(kept.length() > first);
        // Stopping after a resume leaves one History row for the name, not two.
        assertEquals(Arrays.asList(name), historyRows());
        assertTrue(ma.findViewById(R.id.btn_uploadfile).isEnabled());

        click(ma, R.id.btn_play);
        // The screen's player is private, so the player helper reads it by reflection.
        MediaPlayer player = player(ma);
        assertTrue(player.isPlaying());
        SeekBar bar = ma.findViewById(R.id.trackProgress);
        assertEquals(5000, bar.getMax());
        bar.setProgress(3000);
        // setProgress alone does not seek; the screen seeks when the touch ends. So
        // onStopTrackingTouch is called by hand, then 100 ms of looper time lets the label update:
        // 3000 ms shows as 00:03.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("00:03", text(ma, R.id.txt_curr_mdplayerduration));
        click(ma, R.id.btn_pause);
        assertFalse(player.isPlaying());
        click(ma, R.id.btn_stop);

        click(ma, R.id.btn_delete);
        // Confirming removes both the file and its History row, and the screen then shows a
        // confirmation alert, read below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(kept.exists());
        assertEquals(new ArrayList<String>(), historyRows());
        assertEquals("The file has been deleted.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void keptRecordingIsListedByTheSchedulerAndThePatientHistory() throws Exception {
        record(openFromScheduler(0), R.id.btn_stop);
        // The scheduler marks a row whose take is kept but not uploaded by tagging its icon with
        // img_upload.
        assertEquals(R.drawable.img_upload, schedulerRow(0).findViewById(R.id.img_icon).getTag());

        // time holds the first take's pinfo[1] and only appears in the failure message. The check
        // uses pinfo[1] as left by recordNew, so the new take for account 5004 must show up in
        // that patient's history.
        String time = MediaActivity.pinfo[1];
        recordNew("5004", LocalDate.now().minusDays(1));
        ListView lv = patientHistory("5004").get().findViewById(R.id.lv_apmntHistory);
        List<String> times = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            times.add(((AppointmentDetail) lv.getAdapter().getItem(i)).getTime());
        assertTrue(times + " " + time, times.contains(MediaActivity.pinfo[1]));
    }

    @Test
    public void resumingAKeptRecordingOnALaterVisitAppendsTheNewTake() throws Exception {
        MediaActivity first = openFromScheduler(0);
        record(first, R.id.btn_stop);
        String name = MediaActivity.pinfo[3];
        // The kept file is overwritten with known bytes so the earlier take can be told apart from
        // the new one.
        byte[] earlier = "the earlier take".getBytes();
        Files.write(recording(name).toPath(), earlier);

        MediaActivity later = openFromScheduler(0);
        assertTrue(later.findViewById(R.id.btn_play).isEnabled());     // it opens on the kept recording
        click(later, R.id.btn_startrecording);
        // Confirms the resume prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        record(later, R.id.btn_stop);
        byte[] now = Files.readAllBytes(recording(name).toPath());
        assertTrue(now.length > earlier.length);
        // The earlier bytes must remain unchanged as a prefix, so resuming appends rather than
        // rewrites; the next byte is 0xFF, the first byte of an MP3 frame sync.
        assertArrayEquals(earlier, Arrays.copyOf(now, earlier.length));
        assertEquals((byte) 0xFF, now[earlier.length]);                 // then the new MP3 frames
        assertEquals(Arrays.asList(name), historyRows());
    }

    @Test
    public void j10_uploadWithAppointment_returnsToScheduler() throws Exception {
        MediaActivity ma = openFromScheduler(0);
        String name = MediaActivity.pinfo[3];
        record(ma, R.id.btn_stop);
        byte[] audio = Files.readAllBytes(recording(name).toPath());

        click(ma, R.id.btn_uploadfile);
        // Success means the screen finishes and the upload toast shows; both are waited for
        // because the upload does not finish within the click.
        waitFor(() -> ma.isFinishing() && "The file has been uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // Audio from a scheduler row is received under appt: plus the appointment id.
        assertArrayEquals(audio, server.audio.get("appt:9001"));
        // After a successful upload the local file and its History row are both gone, and the
        // scheduler row's icon becomes img_uploaded.
        assertFalse(recording(name).exists());
        assertEquals(new ArrayList<String>(), historyRows());
        next(ma, SchedulerActivity.class);
        assertEquals(R.drawable.img_uploaded, schedulerRow(0).findViewById(R.id.img_icon).getTag());
    }

    @Test
    public void j10_newRecordingWithoutAppointment_uploadsWithItsDateOfService() throws Exception {
        MediaActivity ma = openNewForPatient("5004", null);
        // A recording opened from patient history has no date until one is picked, and recording
        // is refused until then.
        assertEquals("Select DOS", text(ma, R.id.txt_date));
        click(ma, R.id.btn_startrecording);
        assertEquals("Please Select DOS.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        LocalDate dos = LocalDate.now().minusDays(2);
        click(ma, R.id.txt_date);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(dos.getYear(), dos.getMonthValue() - 1, dos.getDayOfMonth());
        picker.findViewById(R.id.setdate).performClick();
        String name = MediaActivity.pinfo[3];
        // The file name starts with the account, provider code 101, location code 201, the
        // deceased flag and the picked date in MM_dd_yyyy_ form, each after an underscore.
        assertTrue(name, name.startsWith("_5004_101_201_false_" + dos.format(DateTimeFormatter.ofPattern("MM_dd_yyyy_"))));

        record(ma, R.id.btn_stop);
        byte[] audio = Files.readAllBytes(recording(name).toPath());
        click(ma, R.id.btn_uploadfile);
        waitFor(() -> ma.isFinishing() && "The file has been uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // The upload's key is not known beforehand, so it is found by matching the stored bytes;
        // it must equal file: plus the file id of a history row.
        String fileId = server.audio.keySet().stream().filter(k -> Arrays.equals(audio, server.audio.get(k))).findFirst().get();
        assertFalse(recording(name).exists());
        AppointmentdetailHistory ah = next(ma, AppointmentdetailHistory.class);
        ListView lv = ah.findViewById(R.id.lv_apmntHistory);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            AppointmentDetail row = (AppointmentDetail) lv.getAdapter().getItem(i);
            if (fileId.equals("file:" + row.getFile_id())) dates.add(row.getApmnttDate());
        }
        // The history shows the date of service as month/day/year without zero padding, built here
        // from the same picked date.
        assertEquals(Arrays.asList(dos.getMonthValue() + "/" + dos.getDayOfMonth() + "/" + dos.getYear()), dates);
    }

    @Test
    public void j10_recordAgainOverAnUploadedDictation() throws Exception {
        MediaActivity ma = openNewForPatient("5003", "6001");
        // Choosing an uploaded dictation and confirming the replace sets pinfo[5] to true and
        // General.fileId to that dictation; the new take then replaces the server's audio under
        // file:6001.
        assertEquals("true", MediaActivity.pinfo[5]);
        assertEquals("6001", General.fileId);
        record(ma, R.id.btn_stop);
        byte[] audio = Files.readAllBytes(recording(MediaActivity.pinfo[3]).toPath());
        click(ma, R.id.btn_uploadfile);
        waitFor(() -> ma.isFinishing() && "The file has been uploaded".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(audio, server.audio.get("file:6001"));
    }

    @Test
    public void uploadFailure_keepsTheRecordingForLater() throws Exception {
        MediaActivity ma = openFromScheduler(0);
        String name = MediaActivity.pinfo[3];
        record(ma, R.id.btn_stop);
        server.stop();
        click(ma, R.id.btn_uploadfile);
        // A stopped server gives the limited-access toast. The screen stays open, the latest
        // dialog is no longer showing, and the take, its History row and the upload button are all
        // kept for a retry.
        waitFor(() -> "The file can not be upload due to limited or no Internet access".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ma.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(recording(name).exists());
        assertEquals(Arrays.asList(name), historyRows());
        assertTrue(ma.findViewById(R.id.btn_uploadfile).isEnabled());  // it can be tried again
        // The History table's Time column is read straight from the database as epoch milliseconds
        // and converted with the system time zone.
        SQLiteDatabase db = app().openOrCreateDatabase("PatientInfo", 0, null);
        try (Cursor c = db.rawQuery("SELECT Time FROM History", null)) {
            c.moveToFirst();                            // the row's time is on the day of the recording
            assertEquals(LocalDate.now(), java.time.Instant.ofEpochMilli(c.getLong(0)).atZone(java.time.ZoneId.systemDefault()).toLocalDate());
        } finally {
            db.close();
        }
    }

    @Test
    public void upload_succeedsOnlyWhenTheServerTakesTheSignedAudio() throws Exception {
        // Calls the upload classes directly, without the recording screen, on a 5000-byte file
        // whose first byte is 0xFF.
        Login login = signIn("drsmith", "Smith123");
        File audio = new File(app().getCacheDir(), "take.mp3");
        byte[] bytes = new byte[5000];
        bytes[0] = (byte) 0xFF;
        Files.write(audio.toPath(), bytes);
        String path = audio.getPath();

        assertFalse(new Upload(login, path, true, "").uploadAudioData(path, "9003", "5006", "false", ""));  // uploaded before, no record-again
        // The refused call leaves General.upload_status false, and the accepted one sets it true.
        assertFalse(General.upload_status);
        assertTrue(new Upload(login, path, true, "").uploadAudioData(path, "9001", "5001", "false", ""));
        assertTrue(General.upload_status);
        assertArrayEquals(bytes, server.audio.get("appt:9001"));
        String missing = new File(app().getCacheDir(), "none.mp3").getPath();
        // Without an appointment id the upload fails for a path with no file and succeeds for the
        // real one.
        assertFalse(new UploadfileNoApmntId(login, missing, true, "", "121826", "101500").uploadAudioData(missing, "5004", "false"));
        assertTrue(new UploadfileNoApmntId(login, path, true, "", "121826", "101500").uploadAudioData(path, "5004", "false"));
    }

    @Test
    public void recordAgain_refusedUnlessTheServerAllowsIt() {
        signIn("drsmith", "Smith123");
        // Whether recording again is allowed comes from the server: per appointment, or per
        // account and file id for recordings without one.
        assertFalse(new RecordAgain().recordAgain("9003"));
        assertTrue(new RecordAgain().recordAgain("0000"));
        assertFalse(new RecordAgain().recordAgain_NoApp("5003", "6001"));
        assertTrue(new RecordAgain().recordAgain_NoApp("5001", "6001"));
        // With the server stopped the check returns true, so an unreachable server does not block
        // recording again.
        server.stop();
        assertTrue(new RecordAgain().recordAgain("9003"));
    }

    @Test
    public void j11_historyGroupsByDateAndUploadsFromAnyRow() throws Exception {
        LocalDate dos = LocalDate.now().minusDays(3);
        // Two earlier-dated takes for different accounts, plus one from today's scheduler, give
        // three History rows.
        String a = recordNew("5004", dos), b = recordNew("5005", dos);
        MediaActivity ma = openFromScheduler(0);
        record(ma, R.id.btn_stop);
        String today = MediaActivity.pinfo[3];

        History history = Robolectric.buildActivity(History.class).setup().get();
        ListView lv = history.findViewById(R.id.lv_history);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        DateTimeFormatter heading = DateTimeFormatter.ofPattern("MMMM dd, yyyy", java.util.Locale.US);
        // Rows come newest date first, and only the first row of a date carries a heading in MMMM
        // dd, yyyy form; the second row of the earlier date therefore has an empty heading.
        assertEquals(Arrays.asList(LocalDate.now().format(heading), dos.format(heading), ""), headings(lv));
        assertEquals(Arrays.asList(today, a, b), fileNames(lv));

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The mobile network info is saved so it can be restored after the offline check.
        android.net.NetworkInfo mobile = cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);   // Wi-Fi only, and it is off
        // Row views are made from the adapter and their upload icon clicked directly; position 1
        // is take a.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.img_hicon).performClick();
        assertEquals("Internet is not available.", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, mobile);
        Files.write(recording(a).toPath(), new byte[0]);    // left empty by a failed recording: refused and kept
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.img_hicon).performClick();
        // The empty file gets the same limited-access toast as a failed request, and the file
        // stays.
        waitFor(() -> "The file can not be upload due to limited or no Internet access".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(recording(a).exists());

        android.view.View second = lv.getAdapter().getView(2, null, lv);
        second.findViewById(R.id.img_hicon).performClick();
        // A successful upload from History finishes the screen and starts History again, which
        // then lists only the two remaining takes.
        waitFor(() -> history.isFinishing() && "The file has been uploaded".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recording(b).exists());
        assertFalse(historyRows().contains(b));
        History again = next(history, History.class);
        ListView lv2 = again.findViewById(R.id.lv_history);
        waitFor(() -> lv2.getAdapter() != null);
        assertEquals(Arrays.asList(today, a), fileNames(lv2));
    }

    @Test
    public void j12_chartNoteBySpeechAndTyping() throws Exception {
        SpeechToTextActivity stt = openChartNote(0);
        EditText note = stt.findViewById(R.id.edt_speechtotext);
        click(stt, R.id.btn_send_trnsv_info);
        // Sending an empty note is refused with a prompt.
        assertEquals("Enter chart notes", dialogMessage());

        click(stt, R.id.btn_mic);
        // The mic starts the platform speech recognizer for a result, and receiveResult hands back
        // what it heard.
        Intent asked = shadowOf(stt).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("follow-up in two weeks", "follow up in two weeks")));
        shadowOf(stt).receiveResult(asked, Activity.RESULT_OK, heard);
        // Only the first of the recognizer's alternatives is used, appended after a space.
        assertEquals(" follow-up in two weeks", note.getText().toString());
        click(stt, R.id.btn_mic);                       // a dictated word with an accent keeps the notes
        asked = shadowOf(stt).getNextStartedActivityForResult().intent;
        shadowOf(stt).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Sjögren syndrome ruled out"))));
        // Each dictation is appended after a space, and non-ASCII letters come through unchanged.
        assertEquals(" follow-up in two weeks Sjögren syndrome ruled out", note.getText().toString());
        note.append(". BP 120/80");
        click(stt, R.id.btn_send_trnsv_info);
        waitFor(() -> "Chart note has been sent successfully".equals(dialogMessage()));
        // OK on the success dialog closes the chart-note screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(stt.isFinishing());

        stt = openChartNote(0);                         // a second note that day goes to the same, unsigned chart
        ((EditText) stt.findViewById(R.id.edt_speechtotext)).setText("Patient's cough resolved");
        click(stt, R.id.btn_send_trnsv_info);
        waitFor(() -> "Chart note has been sent successfully".equals(dialogMessage()));

        stt = openChartNote(2);                         // Robert Brown's chart of today is signed: amendments
        ((EditText) stt.findViewById(R.id.edt_speechtotext)).setText("Patient's cough resolved");
        click(stt, R.id.btn_send_trnsv_info);
        waitFor(() -> "Encounter is signed. Chart note has been saved in amendments section.".equals(dialogMessage()));

        ((EditText) stt.findViewById(R.id.edt_speechtotext)).setText("   ");
        click(stt, R.id.btn_send_trnsv_info);
        waitFor(() -> "Chart note sending failed".equals(dialogMessage()));

        // A second server is started from the seed file with the practice's EHR setting switched
        // off. The API roots the app reads are pointed at it before signing in again.
        String seed = new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()))
                .replace("\"PMS_WEBEHR_ENABLED\": \"ENABLED\"", "\"PMS_WEBEHR_ENABLED\": \"NOTENABLED\"");
        StandInServer noEhr = new StandInServer(0, seed);   // the practice has turned talkEHR off
        try {
            String root = "http://127.0.0.1:" + noEhr.port() + "/";
            System.setProperty("talkdictate.api", root + "TalkDictateAPI/");
            // The API root is held in three places, a system property and two static BASE_URL
            // fields, and all three are set so every call reaches the new server.
            com.dalvitro.gcp.GetGCPEnvironment.BASE_URL = root + "TalkDictateAPI/";
            mtbc.transport.api.RestClient.BASE_URL = root + "TalkDictateAPI/api/";
            signIn("drsmith", "Smith123");
            ((EditText) stt.findViewById(R.id.edt_speechtotext)).setText("Cough resolved");
            click(stt, R.id.btn_send_trnsv_info);
            waitFor(() -> "Sorry! This feature is available for talkEHR practices only.".equals(dialogMessage()));
        } finally {
            // The second server is stopped even when the check fails.
            noEhr.stop();
        }
    }

    @Test
    public void j23_smallRecorderRecordsStopsAndPlays() throws Exception {
        com.zallevia.audiorecorder.MainActivity small = Robolectric.buildActivity(com.zallevia.audiorecorder.MainActivity.class).setup().get();
        // The small recorder writes to a fixed file under external storage.
        File take = new File(Environment.getExternalStorageDirectory(), "AudioRecorder/finalrecord.mp3");
        click(small, R.id.record);
        // Real time passes here, not only looper time, so audio reaches the file. The second sleep
        // then shows the file no longer grows after stop.
        Thread.sleep(300);
        click(small, R.id.stop);
        long length = take.length();
        assertTrue(length > 0);
        Thread.sleep(200);
        assertEquals(length, take.length());            // stopped means stopped

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Captures each new player's shadow so its state can be followed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        click(small, R.id.play);
        // The only source asked about is the finished file; its 5000 ms length is logged under the
        // Duration tag, and nothing is logged under MainActivity.
        assertEquals(Arrays.asList(DataSource.toDataSource(small, Uri.fromFile(take))), played);
        assertEquals("5000", ShadowLog.getLogsForTag("Duration").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").isEmpty());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Six seconds of looper time pass the end of the 5 s track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());   // released when the track ends
    }

    // ---- helpers ----

    /** The given row of a freshly opened scheduler. */
    static android.view.View schedulerRow(int row) {
        // Builds a new scheduler on each call and waits until its list has more than row entries
        // before making that row's view.
        SchedulerActivity sch = Robolectric.buildActivity(SchedulerActivity.class).setup().get();
        ListView lv = sch.findViewById(R.id.lv_appointment_info);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > row);
        return lv.getAdapter().getView(row, null, lv);
    }

    /** Signs in and taps the chart-note icon of the given scheduler row, as the user does. */
    static SpeechToTextActivity openChartNote(int row) {
        // Like schedulerRow, but taps the chart-note icon and returns the screen it started.
        signIn("drsmith", "Smith123");
        SchedulerActivity sch = Robolectric.buildActivity(SchedulerActivity.class).setup().get();
        ListView lv = sch.findViewById(R.id.lv_appointment_info);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.img_chartnote).performClick();
        return next(sch, SpeechToTextActivity.class);
    }

    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog is showing, or when the latest one has no tv_message view.
        TextView message = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_message);
        return message == null ? null : message.getText().toString();
    }

    /** A recording without appointment for the patient on the given date of service, kept and left as the user leaves it. */
    String recordNew(String account, LocalDate dos) throws Exception {
        // The picked date is set the same way as in the upload test; pinfo[3], read at the end, is
        // this take's file name.
        MediaActivity ma = openNewForPatient(account, null);
        click(ma, R.id.txt_date);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(dos.getYear(), dos.getMonthValue() - 1, dos.getDayOfMonth());
        picker.findViewById(R.id.setdate).performClick();
        record(ma, R.id.btn_stop);
        Thread.sleep(1000);  // the next recording gets another time of day
        return MediaActivity.pinfo[3];
    }

    static List<String> headings(ListView lv) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            r.add(((PHinfo) lv.getAdapter().getItem(i)).getHeading());
        return r;
    }

    static List<String> fileNames(ListView lv) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            r.add(((PHinfo) lv.getAdapter().getItem(i)).getFileName());
        return r;
    }

    /** Signs in and opens the patient's history as the patient search does; waits for its list. */
    static ActivityController<AppointmentdetailHistory> patientHistory(String account) {
        // The history screen reads the patient from static General fields, so they are set before
        // it is built.
        signIn("drsmith", "Smith123");
        General.pAcount = account;
        General.pName = "Patient " + account;
        General.is_deceased = "false";
        ActivityController<AppointmentdetailHistory> c = Robolectric.buildActivity(AppointmentdetailHistory.class).setup();
        ListView lv = c.get().findViewById(R.id.lv_apmntHistory);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return c;
    }

    /** The patient's history, then a tap on the row of the given dictation, or on "new recording". */
    static MediaActivity openNewForPatient(String account, String dictation) {
        ActivityController<AppointmentdetailHistory> c = patientHistory(account);
        AppointmentdetailHistory ah = c.get();
        ListView lv = ah.findViewById(R.id.lv_apmntHistory);
        if (dictation == null) {
            click(ah, R.id.btn_newrec);
        } else {
            // Each row whose file id matches is tapped, then the latest dialog's yes button
            // confirms replacing the upload.
            for (int i = 0; i < lv.getAdapter().getCount(); i++)
                if (dictation.equals(((AppointmentDetail) lv.getAdapter().getItem(i)).getFile_id()))
                    lv.getAdapter().getView(i, null, lv).findViewById(R.id.llyout_rowinner).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();  // replace the uploaded one
        }
        // The history screen is paused, as when the recorder comes to the front, before the
        // started activity is read.
        c.pause();
        return next(ah, MediaActivity.class);
    }

    /** Signs in, opens the scheduler and taps the given row (confirming a replace), as the user does. */
    static MediaActivity openFromScheduler(int row) {
        signIn("drsmith", "Smith123");
        ActivityController<SchedulerActivity> c = Robolectric.buildActivity(SchedulerActivity.class).setup();
        SchedulerActivity sch = c.get();
        ListView lv = sch.findViewById(R.id.lv_appointment_info);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > row);
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.rlyout_detail).performClick();
        // The replace prompt appears only for some rows, so it is confirmed only when a dialog is
        // showing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();  // replace the uploaded one
        c.pause();
        return next(sch, MediaActivity.class);
    }

    /** Starts recording unless it runs already, lets 4 s pass on the screen's clock (and a little real time for the recorder), then ends with the given button and waits until the take is kept. */
    static void record(MediaActivity ma, int endButton) throws Exception {
        // The window is shown, as on a device; Robolectric leaves it GONE, and the chronometer only ticks when shown.
        ma.getWindow().getDecorView().dispatchWindowVisibilityChanged(android.view.View.VISIBLE);
        // A resumed take already has stop enabled, so start is only clicked for a fresh one.
        if (!ma.findViewById(R.id.btn_stop).isEnabled())
            click(ma, R.id.btn_startrecording);
        Thread.sleep(300);
        // Four seconds of looper time advance the screen's chronometer and run the work it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        click(ma, endButton);
        String name = MediaActivity.pinfo[3];
        // The take counts as kept once its name is in History and the latest dialog is no longer
        // showing.
        waitFor(() -> historyRows().contains(name) && !ShadowDialog.getLatestDialog().isShowing());
    }

    static File recording(String name) {
        // Takes are stored as AudioRecording/<name>.mp3 under external storage.
        return new File(Environment.getExternalStorageDirectory(), "AudioRecording/" + name + ".mp3");
    }

    /** Decrypted ap_id of every History row. */
    static List<String> historyRows() {
        List<String> names = new ArrayList<>();
        // ap_id values are stored encrypted with General.Key_seed and decrypted here. A missing
        // table, or any failure, returns the rows read so far, an empty list when none were read.
        SQLiteDatabase db = app().openOrCreateDatabase("PatientInfo", 0, null);
        try (Cursor c = db.rawQuery("SELECT ap_id FROM History", null)) {
            while (c.moveToNext()) names.add(AESHelper.decrypt(General.Key_seed, c.getString(0)));
        } catch (Exception e) {
            // no table yet
        } finally {
            db.close();
        }
        return names;
    }

    static MediaPlayer player(MediaActivity ma) throws Exception {
        // mPlayer is private in MediaActivity, so it is read by reflection.
        java.lang.reflect.Field f = MediaActivity.class.getDeclaredField("mPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(ma);
    }

    static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, so callers can assert right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
