/*
 * Connects the record, stop and play buttons of the activity_main layout to a recorder and a
 * player. Stop asks the shared Mp3Recorder to end recording, and play opens finalrecord.mp3 in the
 * AudioRecorder folder of external storage through a MediaPlayer. A private helper turns a
 * millisecond count into clock-style text.
 */
package com.zallevia.audiorecorder;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.dalvitro.talkDictate.R;

import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity {
	 /**
	  * Created in onCreate before any listener is attached, so the stop handler always finds it
	  * set.
	  */
	 Mp3Recorder recorder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		recorder = new Mp3Recorder();
		findViewById(R.id.record).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					recorder.startRecording();
				}catch(IOException e){
					Log.e("MainActivity","Record error");
				}
			}
		});
		
		findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// An IOException from stopping is only logged, so the user sees no error.
					recorder.stopRecording();
				}catch(IOException e){
					Log.e("MainActivity","Stop error");
				}
			}
		});
		
		findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					String mnt = Environment.getExternalStorageDirectory().getAbsolutePath();
					String sTemp = mnt+"/AudioRecorder/finalrecord.mp3";
					File f = new File(sTemp);
					Uri mp3Uri = Uri.fromFile(f);
					// Each click builds a new player for the same fixed file, already prepared by
					// create, and releases it when the track ends; any exception raised in this block
					// is logged instead of thrown.
					MediaPlayer mediaPlayer = MediaPlayer.create(v.getContext(), mp3Uri);
					Log.e("Duration",mediaPlayer.getDuration()+"");
					final MediaPlayer media=mediaPlayer;
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer arg0) {
							media.release();
							
						}
					});
					mediaPlayer.start();
				} catch (Exception e) {
					Log.e("MainActivity","Play error"+e);
				}
				
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	/**
	 * Splits millis into hours, minutes and seconds, pads minutes and seconds to two digits, and
	 * shows hours only when nonzero: 3725000 gives 3725 s, then 62 min 5 s, then 1 h 2 min, so
	 * "1:02:05"; 65000 gives "01:05" and 0 gives "00:00".
	 */
	private String getTime(long millis) {
    	int seconds = (int) (millis / 1000);
    	int minutes = 0;
    	int hours = 0;
    	if (seconds >= 60) {
    		minutes = seconds / 60;
    		seconds = seconds % 60;
    	}
    	if (minutes >= 60) {
    		hours = minutes / 60;
    		minutes = minutes % 60;
    	}
    	
    	StringBuilder sb = new StringBuilder();
    	if (hours > 0) {
    		sb.append(hours+":");
    	}
    	
    	if (minutes < 10) {
    		sb.append("0"+minutes);
    	} else {
    		sb.append(minutes);
    	}
    	sb.append(":");
    	if (seconds < 10) {
    		sb.append("0"+seconds);
    	} else {
    		sb.append(seconds+"");
    	}
    	return sb.toString();
    }
}
