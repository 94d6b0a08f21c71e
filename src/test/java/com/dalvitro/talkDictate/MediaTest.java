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
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvitro.rateapp.AESHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J9, J10, J11, J12, J23: recording, upload, History, chart note and the small recorder. */
public class MediaTest extends AppTest {

    @Before
    public void device() {
        // the device: mounted storage, microphone and storage allowed, a player that knows a 5 s track
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        SchedulerActivity.is_pause_recording = false;
    }

    @Test
    public void j9_recordPauseResumeStopPlaySeekDelete() throws Exception {
        MediaActivity ma = openFromScheduler(0);
        String name = MediaActivity.pinfo[3];
        click(ma, R.id.txt_date);
        Dialog dos = ShadowDialog.getLatestDialog();
        DatePicker picker = dos.findViewById(R.id.datePicker1);
        assertEquals(SchedulerActivity.DAY, picker.getDayOfMonth());
        dos.findViewById(R.id.setdate).performClick();
        assertEquals(MediaActivity.pinfo[2], text(ma, R.id.txt_date));
        assertEquals(name, MediaActivity.pinfo[3]);

        record(ma, R.id.btn_pause);                     // pause ends the take: it is kept
        File kept = recording(name);
        long first = kept.length();
        assertTrue(first > 0);
        click(ma, R.id.btn_startrecording);             // an existing take is resumed on request
        Dialog resume = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to resume recording?", ((TextView) resume.findViewById(R.id.tv_message)).getText().toString());
        resume.findViewById(R.id.btn_yes).performClick();
        record(ma, R.id.btn_stop);
        assertTrue(kept.length() > first);
        assertEquals(Arrays.asList(name), historyRows());
        assertTrue(ma.findViewById(R.id.btn_uploadfile).isEnabled());

        click(ma, R.id.btn_play);
        MediaPlayer player = player(ma);
        assertTrue(player.isPlaying());
        shadowOf(player).invokePreparedListener();      // Android delivers "prepared" after prepare()
        SeekBar bar = ma.findViewById(R.id.trackProgress);
        assertEquals(5000, bar.getMax());
        bar.setProgress(3000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("00:03", text(ma, R.id.txt_curr_mdplayerduration));
        click(ma, R.id.btn_pause);
        assertFalse(player.isPlaying());
        click(ma, R.id.btn_stop);

        click(ma, R.id.btn_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(kept.exists());
        assertEquals(new ArrayList<String>(), historyRows());
        assertEquals("The file has been deleted.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
    }

    // ---- helpers ----

    /** Signs in, opens the scheduler and taps the record icon of the given row, as the user does. */
    static MediaActivity openFromScheduler(int row) {
        signIn("drsmith", "Smith123");
        SchedulerActivity sch = Robolectric.buildActivity(SchedulerActivity.class).setup().get();
        waitFor(() -> SchedulerActivity.al_appointment != null && SchedulerActivity.al_appointment.size() > row);
        ListView lv = sch.findViewById(R.id.lv_appointment_info);
        waitFor(() -> lv.getAdapter() != null);
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.img_icon).performClick();
        return next(sch, MediaActivity.class);
    }

    /** Starts recording, lets 4 s pass on the screen's clock (and a little real time for the recorder), then ends with the given button. */
    static void record(MediaActivity ma, int endButton) throws Exception {
        if (ma.findViewById(R.id.btn_startrecording).isEnabled() && ma.findViewById(R.id.btn_stop).isEnabled() == false)
            click(ma, R.id.btn_startrecording);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        click(ma, endButton);
        String name = MediaActivity.pinfo[3];
        waitFor(() -> historyRows().contains(name) && !ShadowDialog.getLatestDialog().isShowing());
    }

    static File recording(String name) {
        return new File(Environment.getExternalStorageDirectory(), "AudioRecording/" + name + ".mp3");
    }

    /** Decrypted ap_id of every History row. */
    static List<String> historyRows() {
        List<String> names = new ArrayList<>();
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
        java.lang.reflect.Field f = MediaActivity.class.getDeclaredField("mPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(ma);
    }

    static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
