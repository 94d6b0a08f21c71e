// Plain stand-in for the microphone MP3 recorder (com.czt.mp3recorder.MP3Recorder). It records
// no sound: between start() and stop() a background thread appends silent MPEG-1 Layer III frames
// to the file in real time, so the file grows like a recording and plays as silent audio.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {
    // One frame: MPEG-1 Layer III, 32 kbit/s, 48 kHz, mono, no CRC = 96 bytes holding 1152 samples
    // (24 ms). The all-zero side info and main data decode to silence.
    private static final int FRAME_MS = 24;
    private static final byte[] SILENT_FRAME = new byte[96];

    static {
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xFB;
        SILENT_FRAME[2] = (byte) 0x14;
        SILENT_FRAME[3] = (byte) 0xC0;
    }

    private final File file;
    private volatile boolean recording;
    private Thread writer;

    public MP3Recorder(String path) {
        file = new File(path);
    }

    /** Starts a new recording, replacing the file's content. */
    public void start() throws IOException {
        if (recording)
            return;
        final OutputStream out = new FileOutputStream(file);
        recording = true;
        writer = new Thread("MP3Recorder") {
            @Override
            public void run() {
                long begin = System.nanoTime();
                long written = 0;
                try {
                    while (true) {
                        boolean last = !recording;
                        long due = (System.nanoTime() - begin) / 1000000L / FRAME_MS;
                        for (; written < due; written++)
                            out.write(SILENT_FRAME);
                        out.flush();
                        if (last)
                            break;
                        Thread.sleep(100);
                    }
                } catch (IOException | InterruptedException e) {
                    // the recording ends here
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        };
        writer.start();
    }

    /** Ends the recording; the file is complete when this returns. */
    public void stop() {
        recording = false;
        if (writer != null) {
            try {
                writer.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            writer = null;
        }
    }
}
