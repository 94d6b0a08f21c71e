/*
 * Records MP3 into AudioRecorder/finalrecord.mp3 on external storage, the file MainActivity plays,
 * through com.czt.mp3recorder.MP3Recorder.
 */
package com.zallevia.audiorecorder;

import android.os.Environment;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;

/**
 * Wraps one MP3Recorder bound to a single fixed file, so every start and stop acts on that same
 * recorder and path.
 */
public class Mp3Recorder {
    /**
     * The path is resolved once, when the object is built, from the external storage root at that
     * moment.
     */
    private final File file = new File(Environment.getExternalStorageDirectory(), "AudioRecorder/finalrecord.mp3");
    private final MP3Recorder recorder = new MP3Recorder(file.getAbsolutePath());

    public void startRecording() throws IOException {
        // The AudioRecorder folder must exist before the recorder writes into it; the mkdirs
        // result is ignored, so an existing folder is fine.
        file.getParentFile().mkdirs();
        recorder.start();
    }

    public void stopRecording() throws IOException {
        recorder.stop();
    }
}
