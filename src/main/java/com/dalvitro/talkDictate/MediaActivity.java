/*
 * Records, plays back and uploads an MP3 dictation for one patient visit, and fetches that
 * patient's chart or transcribed document from a REST service. The visit is described by the
 * static pinfo array: name, time, DOS text, file base name, patient account, uploaded flag and
 * appointment id. Most methods read pinfo, and saveData/loadData keep it encrypted in
 * SharedPreferences across pause and restart. Each capture writes a millisecond-named piece into
 * the cache Temp folder; on stop, RecordingFileManager merges the pieces into
 * AudioRecording/<pinfo[3]>.mp3 on external storage and inserts an encrypted row into the History
 * table. Button state follows mPlayer, mp3_recorder and a few static flags, and network work runs
 * on plain threads that report back through runOnUiThread or handler's numbered messages.
 */
package com.dalvitro.talkDictate;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.CheckApplicationInstallation;
import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.rateapp.AESHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import mtbc.transport.CheckNetwork;
import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

import org.docx4j.XmlUtils;
import org.docx4j.convert.out.html.HtmlExporterNonXSLT;
import org.docx4j.openpackaging.io.LoadFromZipNG;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MediaActivity extends Activity implements MediaRecorder.OnErrorListener,
		MediaRecorder.OnInfoListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Current playback player. It is null whenever no playback session exists, and many branches
	 * choose between player and recorder behaviour by testing it.
	 */
	private MediaPlayer mPlayer;
	/**
	 * True from the moment an upload starts until handler reports its result; onPause leaves the
	 * progress dialog open while it is set.
	 */
	private boolean isUploading;
	String str_file = "";
	/**
	 * Chronometer text of the last take, in "MM:SS" or "H:MM:SS" form.
	 * getSecondsFromDurationString parses it to decide whether upload may be enabled, and
	 * resumeChronometer parses it to continue counting. It is static and is also persisted
	 * encrypted, so it outlives the activity instance.
	 */
	private static String Elapsetime;
	/**
	 * True while playback is paused. onbackpressed refuses to leave while it is set, and onPause
	 * treats it like an open player.
	 */
	private static boolean is_mppause;
	/**
	 * Set when capture starts and cleared by savedataindb once the take is stored; the stop button
	 * uses it to decide whether a recording must be stopped.
	 */
	private static boolean is_rpause;
	/**
	 * Incremented on each start request and reset to 1 whenever a take is stopped or saved; it is
	 * persisted with the other flags.
	 */
	private static int ispause = 1;
	/**
	 * Zero means the next play press builds a fresh player through playSong from the start. Any
	 * other value makes the play button resume at currentDuration instead.
	 */
	private static int isplay;
	/**
	 * Folder under the external storage root that holds finished recordings as <pinfo[3]>.mp3.
	 */
	private String Foldername = "AudioRecording";

	/**
	 * Base name of the recording being worked on. It normally mirrors pinfo[3] and is refreshed
	 * from it by isFileExist, CombineRecFiles and copyFileinTempDir; DeleteFile empties it.
	 */
	private String FILENAME = "";

	/**
	 * Holds the chosen DOS once the date dialog sets it, and otherwise the moment the activity was
	 * built; savedataindb takes the row's day, month and year from it.
	 */
	private Calendar calendar = Calendar.getInstance();
	private SharedPreferences sharedPreferences;
	private DatePicker datepicker;
	private TextView txt_pname,txt_title, txt_date, txt_time, txt_rectext,txt_curr_mdplayerduration;
	private ImageView img_mic;
	private ImageButton btn_startr, btn_play, btn_pause, btn_stop,
			btn_delete, btn_uploadfile,btn_chartordoc;
	private SeekBar seekBar;
	ImageView btn_back;
    Dialog date_dialog;
    private ImageView btn_doc_back;
    LinearLayout wv_container;
	private Chronometer recording_time;
	private RelativeLayout rlyout_mptimer,rlyout_mpPlayer,rlyout_recText;
	
	/**
	 * Main-thread handler that reposts mUpdateTimeTask every 20 ms while playback runs; removing
	 * its callbacks stops seek bar updates.
	 */
	private Handler seekBarHandler = new Handler();
	
	private String recordedFileName;
	/**
	 * Reopened and closed by each database method rather than kept open between calls.
	 */
	private SQLiteDatabase db = null;
	private String db_name = "PatientInfo";
	/**
	 * History holds one encrypted row per saved recording, while Record holds the encrypted login
	 * values that getRecord reads.
	 */
	private String tab_name = "History";
	private String tabname = "Record";
	private String fPath ="";
	/**
	 * Index month-1 gives the month name used to build the DOS text "Month d, yyyy".
	 */
	private String[] monthofyear = new String[] { "January", "February",
			"March", "April", "May", "June", "July", "August", "September",
			"October", "November", "December"
	};
	/**
	 * Cleared once recording, playback or stopping begins, and set again after a delete.
	 */
	private boolean can_changDos = true;
	/**
	 * Visit data shared with the rest of the app: [0] name, [1] time, [2] DOS text, [3] file base
	 * name, [4] patient account, [5] uploaded flag as "true" or not, [6] appointment id. saveData
	 * and loadData expect exactly seven entries.
	 */
	static String[] pinfo;
	
	static int recview_day;
	static int recview_month;
	WebView wv_document;
	static int recview_year;
	/**
	 * Seek bar position in milliseconds, copied from the bar on every change; the play button
	 * seeks to it when it resumes a paused track.
	 */
	private int currentDuration = 0;

	/**
	 * Set to the current millis in onCreate; playSong plays only when it is not empty.
	 */
	private String transciptionFileName;
	static int trackposition;
	
	/**
	 * Non-null only while MP3 capture runs. onPause, onbackpressed and stopMediaRecording test it
	 * to know whether a recording is live.
	 */
	MP3Recorder mp3_recorder;

	private SoapObject DeleteDocument_result = null;
	private SoapObject DownloadDocument_result = null;
	private SoapObject PatChartsummary_result = null;


	/**
	 * Built during construction on the main thread, so its messages run there and background
	 * threads such as UploadFile can change views through it. The codes are 0 failure, 1 success,
	 * 2 open the upload dialog, 3 close it, 4 re-enable upload and 5 reset the screen after a
	 * delete.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
				case 0 :
					// Both result messages clear isUploading, so onPause stops protecting the
					// dialog afterwards.
					Toast.makeText(MediaActivity.this,
							"The file can not be upload due to limited or no Internet access", Toast.LENGTH_LONG).show();
					isUploading=false;
					break;

				case 1 :
					Toast.makeText(MediaActivity.this,
							"The file has been uploaded", Toast.LENGTH_LONG).show();
					isUploading=false;
					break;

				case 2 :
					isUploading=true;
					// Stored in the shared dialog field so that message 3, dismissDialog and
					// onPause can close the same dialog.
					dialog = new MyProgress(MediaActivity.this, "",
							"Uploading please wait");
					dialog.show();
					btn_uploadfile.setEnabled(false);
					break;
				case 3 :
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
					break;

				case 4 :
					// getSecondsFromDurationString returns -1 when no time is recorded and -2 for
					// an unexpected format, so both fail the first test; a take of 3 seconds or
					// more passes.
					if (getSecondsFromDurationString() > 2 && getSecondsFromDurationString()!= -1 ) {
						btn_uploadfile.setEnabled(true);				
					}
					break;
				
				case 5: 
					// Returns the screen to an empty recorder after the file was deleted: only the
					// record button is enabled and the timers are cleared.
					btn_stop.setEnabled(false);
					btn_play.setEnabled(false);
					btn_uploadfile.setEnabled(false);
					btn_startr.setEnabled(true);
					btn_delete.setVisibility(View.INVISIBLE);
					rlyout_mptimer.setVisibility(View.INVISIBLE);
					txt_curr_mdplayerduration.setText("");
					btn_startr.setImageResource(R.drawable.btn_rec_selector);
					try {
						seekBar.setProgress(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Setting the base to the current elapsed time makes the chronometer show
					// 00:00.
					recording_time.setBase(SystemClock.elapsedRealtime());
					break;
					
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A window feature must be requested before setContentView adds content, so this step
		// stays ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On API 23 and later permissions are asked at runtime. fromOnCreate marks the request as
		// made at launch, which stops onRequestPermissionsResult from showing the settings prompt
		// after a denial.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			SchedulerActivity.fromOnCreate=true;
			askForPermission(Manifest.permission.RECORD_AUDIO, SchedulerActivity.CALL, true);
			askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, SchedulerActivity.WRITE_EXST, false);

		}

		// When this check fails, the activity finishes and the whole process is killed before any
		// view is set up.
		IsLauncherActivity ils = new IsLauncherActivity();
		if (!ils.LauncherActivity(this))
		{
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		// Keeps the display on so the device does not sleep during a long dictation.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.recordingview);
		Log.e("onCreate", "onCreate");
		// Millisecond timestamp text; playSong only needs it to be non-empty.
		transciptionFileName = String.valueOf(System.currentTimeMillis());

		// Runs after setContentView because it looks views up by id.
		init();

	}

	/**
	 * Requests the permission when it is missing; both branches make the same request. When it is
	 * already granted and call is true, recording starts at once. Otherwise recording waits for
	 * onRequestPermissionsResult with the CALL request code.
	 */
	public void askForPermission(String permission, Integer requestCode,boolean call) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

			if (shouldShowRequestPermissionRationale(permission)) {
				//This is called if user has denied the permission before
				//In this case I am just asking the permission again
				requestPermissions(new String[]{permission}, requestCode);

			} else {
				requestPermissions(new String[]{permission}, requestCode);

			}
		}else if(call){
			startRecording();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		try{
			// Only the first permission in the result is checked. Recording starts only for
			// the record-audio request code.
			if(checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED) {
				if(requestCode==SchedulerActivity.CALL){
					startRecording();
				}

			}else{
				// A denial after a button press, when fromOnCreate is false, offers to open the
				// app settings page.
				if(!SchedulerActivity.fromOnCreate) {
					if (permissions.length > 0) {
						// For a value like "android.permission.RECORD_AUDIO", splitting on dots
						// gives three parts, and the third, lower-cased, is "record_audio", which
						// goes into the message.
						String[] perm = permissions[0].split("\\.");
						new AlertDialog.Builder(this)
								.setMessage("Please allow " + perm[2].toLowerCase() + " permission")
								.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										// Opens the system details screen for this package, where
										// the user can grant the permission by hand.
										Intent intent = new Intent(
												Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
												Uri.parse("package:com.dalvitro.talkDictate"));
										startActivity(intent);
										dialogInterface.dismiss();
									}
								})
								.setNegativeButton("No", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										dialogInterface.dismiss();
									}
								})
								.setIcon(R.drawable.img_appicon)
								.show();
					}
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}



	}

	@Override
	protected void onPause()
	{
		// Stops any live capture, which also merges and stores it, and closes any player. It then
		// saves all shared state so loadData can rebuild it after the activity or process is
		// recreated.
		super.onPause();

		Log.e("onPause", "onPause");

		try
		{
			// The upload dialog stays open while an upload runs, because message 3 from the upload
			// thread closes it later.
			if (!isUploading && dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			if (mp3_recorder != null)
			{
				stopMediaRecording();
				img_mic.setImageResource(R.drawable.img_recbg);
				// Marks the recording as interrupted; onresume then shows the stored Elapsetime
				// instead of resetting the recorder buttons.
				SchedulerActivity.is_pause_recording = true;
			}
			// Treats a paused player like a playing one: the player is released, the progress loop
			// is stopped and the screen returns to the idle player state.
			if (mPlayer != null || is_mppause==true)
			{
				setvisibility();
				mPlayer.release();
				mPlayer = null;
				isplay = 0;
				is_mppause=false;
				try {
					seekBar.setProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				seekBarHandler.removeCallbacks(mUpdateTimeTask);
				btn_delete.setVisibility(View.VISIBLE);
				if (getSecondsFromDurationString() > 2 && getSecondsFromDurationString()!= -1) {
					btn_uploadfile.setEnabled(true);				
				}				
				btn_play.setEnabled(true);
			}
			// saveData runs last so it captures the flags as they stand after the steps above.
			saveData(MediaActivity.this);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	protected void onRestart()
	{
		try
		{
			// State is read back from SharedPreferences before super.onRestart, so onResume finds
			// pinfo filled.
			Log.e("onRestart", "onRestart");
			loadData(MediaActivity.this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onRestart();

	}


	@Override
	protected void onStop()
	{
		super.onStop();
		Log.e("onStop", "onStop");
		// fPath is set only by downloadDocument, so the clean-up runs only after a document was
		// fetched. Deletion waits 1.5 seconds, and fPath is cleared only when the
		// MTBC_Dictate_Temp folder was found as a directory.
		if(fPath!=null && !fPath.equals("")){
			try
			{
				Handler h =new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						File dir = new File(getCacheDir(), "MTBC_Dictate_Temp");
						if(dir.isDirectory())
						{
							String[] children = dir.list();
							for(int i = 0; i < children.length; i++)
							{
								new File(dir, children[i]).delete();
								Log.e("File deleted", children[i]);
							}
							dir.delete();
							Log.e("Directory deleted", dir.getName());
							fPath ="";
						}
					}
				}, 1500);
			}
			catch(Exception e)
			{
				Log.e("Delete File Error!", "" + e);
			}
		}
	}

	@Override
	protected void onResume()
	{
		try
		{
			// When pinfo is still in memory only the screen is refreshed. Otherwise the state
			// comes back from SharedPreferences and the login values from the Record table before
			// the refresh.
			Log.e("onResume", "onResume");
			// Opened from a patient's history, the recorder is what the search tab reopens.
			if (General.is_From.trim().equalsIgnoreCase("apmnthistory"))
				SearchPatientActivity.last_subactivity = 2;

			if(pinfo!=null)
			{
				if (pinfo.length > 0)
				{
					onresume();

				}
			}
			else
			{
				loadData(MediaActivity.this);

				getRecord();

				onresume();

			}

			// An empty practice code after that restore means there is no session, so the user is
			// sent to Login with the back stack cleared.
			if (General.practice_Code.trim().equals(""))
			{
				Toast.makeText(MediaActivity.this,"Session expired, please Login again.",Toast.LENGTH_SHORT).show();

				Intent i=new Intent(MediaActivity.this, Login.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				finish();

			}

			if (pinfo[6].trim().equals("") && mPlayer == null && !is_rpause && can_changDos)
			{
				if (!(pinfo[5].trim().equalsIgnoreCase("true")))
				{
				}

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onResume();
	}


	/**
	 * Fills the name, time and DOS labels from pinfo. It then picks player mode when the recording
	 * file exists, or recorder mode when it does not and no interrupted take is pending.
	 */
	public void onresume()
	{

		try
		{
			if (pinfo != null)
			{
				txt_pname.setText(pinfo[0]);
				// The time is stored as "h:mm ss AM"; for "9:05 30 PM" the split gives three parts
				// and the label shows "9:05PM".
				String[] sptime = pinfo[1].split(" ");
				if (sptime.length == 3)
				{
					txt_time.setText(sptime[0] + sptime[2]);
				}
				else
				{
					txt_time.setText(pinfo[1]);
				}
				if (!pinfo[2].trim().equals(""))
				{
					txt_date.setText(pinfo[2]);
				}
				else
				{
					txt_date.setText("Select DOS");
				}
				File fname = null;
				File sdcard = Environment.getExternalStorageDirectory();
				// Finished recordings always live at <external>/AudioRecording/<pinfo[3]>.mp3.
				fname = new File(sdcard + "/" + Foldername + "/" + pinfo[3] + ".mp3");
				if (fname.exists())
				{
					FILENAME = pinfo[3];
					setVisibileMediaPlayer();
				}
				else
				{

					// An interrupted take keeps its buttons and shows the stored elapsed time on
					// the chronometer.
					if (SchedulerActivity.is_pause_recording)
					{
						try
						{
							if (Elapsetime != null)
							{
								recording_time.setText(Elapsetime);

							}
						}
						catch (Exception e)
						{
							Log.e("RecordingView :onResume", "" + e);
						}
					}
					else
					{
						setVisibileMediaRecorder();
					}

				}
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}

	}

	/**
	 * Decrypts each column of every Record row into General's login fields with General.Key_seed;
	 * if several rows exist, the last one read wins. Any failure is only logged, which leaves the
	 * fields unchanged.
	 */
	private void getRecord()
	{
		String sqltab_sync = "SELECT * FROM " + tabname + " ";
		try
		{
			db = this.openOrCreateDatabase(db_name, Context.MODE_PRIVATE, null);
			Cursor curs = db.rawQuery(sqltab_sync, null);

			for (curs.moveToFirst(); !(curs.isAfterLast()); curs.moveToNext())
			{
				General.practice_Code = String.valueOf(AESHelper.decrypt(General.Key_seed, curs.getString(0)));// practicecode
				General.Provider_Code = String.valueOf(AESHelper.decrypt(General.Key_seed, curs.getString(1)));// providercode
				General.hash_Code = String.valueOf(AESHelper.decrypt(General.Key_seed, curs.getString(2)));
				General.Location_Code = String.valueOf(AESHelper.decrypt(General.Key_seed, curs.getString(3)));// locationcode
				General.user_Name = String.valueOf(AESHelper.decrypt(General.Key_seed, curs.getString(4))).toUpperCase();// username
				General.passWord = String.valueOf(AESHelper.decrypt(General.Key_seed, curs.getString(5)));                  //password
			}
			curs.close();
			db.close();
		}
		catch (Exception e)
		{
			Log.e("RecordingView :Retrieve Record from db", "" + e);
		}
	}

	private void init()
	{
		try
		{
			// Index 0 is the light Roboto face used for the title and recording text, index 1 the
			// regular face used for the visit labels.
			final String[] assetPaths = {"fonts/RobotoLight.ttf","fonts/RobotoRegular.ttf"};

			btn_startr = (ImageButton) findViewById(R.id.btn_startrecording);
			btn_play = (ImageButton) findViewById(R.id.btn_play);
			btn_pause = (ImageButton) findViewById(R.id.btn_pause);
			btn_stop = (ImageButton) findViewById(R.id.btn_stop);
			btn_uploadfile = (ImageButton) findViewById(R.id.btn_uploadfile);
			btn_chartordoc = (ImageButton) findViewById(R.id.imgbtn_ischart_doc);
			btn_delete = (ImageButton) findViewById(R.id.btn_delete);
			seekBar = (SeekBar) findViewById(R.id.trackProgress);

			txt_pname = (TextView) findViewById(R.id.txt_patientflname);
			txt_date = (TextView) findViewById(R.id.txt_date);
			txt_time = (TextView) findViewById(R.id.txt_time);
			recording_time = (Chronometer) findViewById(R.id.chronometer);
			txt_rectext = (TextView) findViewById(R.id.txt_rectext);
			
			txt_title = (TextView) findViewById(R.id.txt_title_recview);
			
			btn_back = (ImageButton) findViewById(R.id.btn_back);
			rlyout_mptimer = (RelativeLayout) findViewById(R.id.rlyout_mptimer);
			
			txt_curr_mdplayerduration =(TextView) findViewById(R.id.txt_curr_mdplayerduration);
			
			rlyout_recText=(RelativeLayout) findViewById(R.id.rlyout_recText);
			rlyout_mpPlayer=(RelativeLayout) findViewById(R.id.rlyout_mpPlayer);
			
			img_mic = (ImageView) findViewById(R.id.img_mic);
			
			datepicker = (DatePicker) findViewById(R.id.datePicker);		
			
			wv_document = (WebView) findViewById(R.id.wv_document);			
			wv_container = (LinearLayout) findViewById(R.id.wv_container);			
			btn_doc_back = (ImageView) findViewById(R.id.btn__doc_back);			

			Typeface typeface=Typeface.createFromAsset(getAssets(),assetPaths[0]);
			Typeface typeface_1=Typeface.createFromAsset(getAssets(),assetPaths[1]);

			txt_title.setTypeface(typeface);
			txt_pname.setTypeface(typeface_1);
			txt_date.setTypeface(typeface_1);
			txt_time.setTypeface(typeface_1);
			txt_rectext.setTypeface(typeface);


			// The activity's onClick handles every button except the document back button, which
			// has its own listener.
			btn_startr.setOnClickListener(this);
			btn_stop.setOnClickListener(this);
			btn_play.setOnClickListener(this);
			btn_pause.setOnClickListener(this);
			btn_delete.setOnClickListener(this);
			btn_uploadfile.setOnClickListener(this);
			seekBar.setOnSeekBarChangeListener(this);
			btn_back.setOnClickListener(this);
			btn_chartordoc.setOnClickListener(this);
			txt_date.setOnClickListener(this);
			
			// Only hides the document viewer panel; the activity stays open.
			btn_doc_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(wv_container!=null && wv_container.getVisibility()==View.VISIBLE){
						wv_container.setVisibility(View.GONE);
					}					
				}
			});
			
			// Subscribed providers get the chart icon and others the document icon; the same flag
			// later chooses between chart and document lookup.
			if(General.isChartSbcribedProvider){
				btn_chartordoc.setImageResource(R.drawable.btn_selector_chart_recview);
			}else{
				btn_chartordoc.setImageResource(R.drawable.btn_selector_doc_recview);
			}
			
			// A SeekBar keeps one change listener, so this one replaces the activity set above.
			// Dragging therefore records the position in currentDuration and seeks when the finger
			// lifts.
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					try {
						mPlayer.seekTo(currentDuration);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					currentDuration=seekBar.getProgress();
				}
			});

			// Makes sure the History table exists before any recording row is read or written.
			CreateTable();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}	

	// create the recording history table
	private void CreateTable()
	{
		try
		{
			// Eleven columns. ap_id and File_Id both hold the encrypted file base name, Time holds
			// the visit time in millis and Apmnt_date the DOS in millis.
			String sqltab_synctable = "CREATE TABLE IF NOT EXISTS " + tab_name
					+ "(ap_id TEXT NOT NULL ,   Time NUMERIC NOT NULL ,  Pacount TEXT NOT NULL ,Pname TEXT NOT NULL ,Rec_date TEXT NOT NULL ,Apmnt_date NUMERIC NOT NULL ,User_Name TEXT NOT NULL ,Provider_Code TEXT NOT NULL ,Location_Code TEXT NOT NULL ,Uploaded TEXT NOT NULL ,File_Id TEXT NOT NULL )";
			db = this.openOrCreateDatabase(db_name, Context.MODE_PRIVATE, null);
			db.execSQL(sqltab_synctable);
			db.close();
		}
		catch (Exception e)
		{
			Log.e("RecordingView :CreateDatabase", "" + e);
		}

	}

	private void setVisibileMediaRecorder()
	{

		try
		{
			// Recorder mode: only the record button is usable and delete is removed from the
			// layout.
			btn_startr.setEnabled(true);

			btn_play.setEnabled(false);
			btn_pause.setEnabled(false);
			btn_stop.setEnabled(false);
			btn_uploadfile.setEnabled(false);
			btn_delete.setVisibility(View.GONE);
		}
		catch (Exception e)
		{
			Log.e("RecordingView :setVisibileMediaRecorder", "" + e);

		}
	}

	private void setVisibileMediaPlayer()
	{
		
		try
		{
			// Player mode: play and delete are offered, and upload only for a take longer than two
			// seconds.
			btn_startr.setEnabled(true);

			btn_play.setEnabled(true);
			btn_pause.setEnabled(false);
			btn_stop.setEnabled(false);
			if (getSecondsFromDurationString() > 2 && getSecondsFromDurationString()!= -1) {
				btn_uploadfile.setEnabled(true);				
			}
			
			btn_delete.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			Log.e("RecordingView :setVisibileMediaPlayer", "" + e);

		}
	}

	public void saveData(Context context)
	{
		try
		{
			// Text values are encrypted with General.Key_seed, while flags and counters are stored
			// as plain values. If pinfo is null or shorter than seven entries, the loop throws
			// before commit and nothing is written.
			sharedPreferences = context.getSharedPreferences("RecordingView", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sharedPreferences.edit();

			editor.putString("Elapsetime", AESHelper.encrypt(General.Key_seed, Elapsetime));
			editor.putBoolean("is_mppause", is_mppause);
			editor.putBoolean("is_rpause", is_rpause);
			editor.putInt("ispause", ispause);
			editor.putInt("isplay", isplay);
			editor.putBoolean("is_pause_audiorecording", SchedulerActivity.is_pause_recording);

			for (int i = 0; i < 7; i++)
			{

				editor.putString("p_info" + i, AESHelper.encrypt(General.Key_seed, pinfo[i]));
			}

			editor.putString("username", AESHelper.encrypt(General.Key_seed, General.user_Name));
			editor.putString("providercode", AESHelper.encrypt(General.Key_seed, General.Provider_Code));
			editor.putString("locationcode", AESHelper.encrypt(General.Key_seed, General.Location_Code));

			// commit writes synchronously, so the values are on disk before onPause returns.
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void loadData(Context context)
	{
		try
		{


			// A fresh array replaces any existing pinfo; a key that was never saved falls back to
			// an empty string before decryption.
			pinfo = new String[7];
			sharedPreferences = context.getSharedPreferences("RecordingView", Context.MODE_PRIVATE);

			Elapsetime=AESHelper.decrypt(General.Key_seed, sharedPreferences.getString("Elapsetime", ""));
			is_mppause=sharedPreferences.getBoolean("is_mppause",false);
			is_rpause=sharedPreferences.getBoolean("is_rpause",false);
			ispause=sharedPreferences.getInt("ispause",1);
			isplay=sharedPreferences.getInt("isplay",0);
			
			for (int i = 0; i < 7; i++)
			{
				pinfo[i] = AESHelper.decrypt(General.Key_seed, sharedPreferences.getString("p_info" + i, ""));

			}
			SchedulerActivity.is_pause_recording = sharedPreferences.getBoolean("is_pause_audiorecording", false);
			// The user name is upper-cased the same way getRecord does it, so comparisons
			// elsewhere see one form.
			General.user_Name = AESHelper.decrypt(General.Key_seed, sharedPreferences.getString("username", "")).toUpperCase();
			General.Provider_Code = AESHelper.decrypt(General.Key_seed, sharedPreferences.getString("providercode", ""));
			General.Location_Code = AESHelper.decrypt(General.Key_seed, sharedPreferences.getString("locationcode", ""));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed()
	{

		// The hardware back key and the on-screen back button share one exit path.
		onbackpressed();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Session values live in static fields that are lost with the process, so they go into the
		// bundle here.
		try
		{

			outState.putString("url", Connection.url);
			outState.putString("locationcode", General.Location_Code);
			outState.putString("providercode", General.Provider_Code);
			outState.putString("practicecode", General.practice_Code);
			outState.putInt("counter_chart", General.counter_chart);
			outState.putInt("unuploaded_Counter",General.unuploaded_Counter);
			outState.putBoolean("is_sbcribedprovider", General.isChartSbcribedProvider);
			outState.putBoolean("hasapmntid_fuploaded",General.hasapmntid_fuploaded);


		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null)
		{
			try
			{
				// The "locationcode" key shows the bundle was written by onSaveInstanceState
				// above, so the other keys can be read.
				if (savedInstanceState.containsKey("locationcode"))
				{
					Connection.url = savedInstanceState.getString("url");
					General.counter_chart = savedInstanceState.getInt("counter_chart");
					General.Location_Code = savedInstanceState.getString("locationcode");
					General.Provider_Code = savedInstanceState.getString("providercode");
					General.practice_Code = savedInstanceState.getString("practicecode");
					General.unuploaded_Counter= savedInstanceState.getInt("unuploaded_Counter");
					General.isChartSbcribedProvider = savedInstanceState.getBoolean("is_sbcribedprovider");
					General.hasapmntid_fuploaded = savedInstanceState.getBoolean("hasapmntid_fuploaded");

				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{


			case R.id.txt_date :
				try
				{
					ShowDateDialogue();
				}
				catch (Exception e)
				{
					System.out.println("" + e);
				}

				break;
			case R.id.btn_startrecording :
				// On API 23 and later recording starts only through the permission path.
				// fromOnCreate is cleared so a denial now offers the settings screen.
				if (android.os.Build.VERSION.SDK_INT >= 23) {
					SchedulerActivity.fromOnCreate=false;
					askForPermission(Manifest.permission.RECORD_AUDIO, SchedulerActivity.CALL, true);
					askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, SchedulerActivity.WRITE_EXST, false);
				}else{
					startRecording();
				}


				break;
			case R.id.btn_play :

				// Switches the panel to the player and locks the record, upload and play buttons
				// while audio plays.
				try
				{
					FILENAME = pinfo[3];
					rlyout_recText.setVisibility(View.GONE);
					rlyout_mpPlayer.setVisibility(View.VISIBLE);
					img_mic.setImageResource(R.drawable.img_recbg_playing);

					can_changDos = false;
					
					btn_startr.setEnabled(false);
					btn_stop.setEnabled(true);
					btn_pause.setEnabled(true);
					btn_play.setEnabled(false);
					btn_uploadfile.setEnabled(false);
					
					// isplay 0 means a fresh start through playSong. Afterwards a new player is
					// prepared and resumes at currentDuration, the position saved from the seek
					// bar.
					if (isplay == 0)
					{
						
						playSong();
						
						btn_uploadfile.setEnabled(false);
						btn_delete.setVisibility(View.INVISIBLE);
						isplay++;
					}
					else
					{

						mPlayer = new MediaPlayer();
						if (mPlayer != null)
						{													
							File recfile = new File(Environment.getExternalStorageDirectory() + "/" + Foldername, pinfo[3] + ".mp3");
							mPlayer.setDataSource(recfile.getPath());
																
							mPlayer.prepare();
							mPlayer.seekTo(currentDuration);
							mPlayer.start();
							
						mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								
								@Override
								public void onPrepared(MediaPlayer mp) {
									 try {
						                	seekBar.setProgress(0);	
										} catch (Exception e) {
											e.printStackTrace();
										}
						        seekBar.setMax(mPlayer.getDuration());
								}
							});
						        	// Playback counts as running again, so the paused flag is
						        	// cleared.
						        	is_mppause=false;					        	
						        	btn_uploadfile.setEnabled(false);
									btn_delete.setVisibility(View.INVISIBLE);
						        	rlyout_mptimer.setVisibility(View.VISIBLE);
																					
									// When the track ends, the screen returns to player mode and
									// isplay goes back to 0, so the next press starts from the
									// beginning.
									mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
									{
										
										@Override
										public void onCompletion(MediaPlayer mp)
										{
											setvisibility();
											isplay=0;
											try {
												seekBar.setProgress(0);
											} catch (Exception e) {
												e.printStackTrace();
											}
											seekBar.setMax(mPlayer.getDuration());
											btn_play.setImageResource(R.drawable.btn_recplay_selector);
											if (getSecondsFromDurationString() > 2 && getSecondsFromDurationString()!= -1) {
												btn_uploadfile.setEnabled(true);				
											}
											btn_delete.setVisibility(View.VISIBLE);
											btn_startr.setEnabled(true);
											btn_play.setEnabled(true);
											btn_pause.setEnabled(false);
											btn_stop.setEnabled(false);
											mPlayer.release();
										}
									});
						}

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case R.id.btn_pause :
				try
				{
										
						// With a player present the button pauses playback. With no player and no
						// interrupted take it acts as a stop for the live recording, which then
						// gets merged and saved.
						if(mPlayer!=null)
						{
							can_changDos = false;
							
							if (mPlayer.isPlaying()==true && mPlayer != null)
							{
								mPlayer.pause();
								is_mppause = true;
								btn_uploadfile.setEnabled(false);
								btn_pause.setEnabled(false);
								btn_play.setEnabled(true);
							}
						}
						else if (SchedulerActivity.is_pause_recording == false && mPlayer == null)
						{
							btn_startr.setEnabled(true);
							btn_stop.setEnabled(false);
							btn_pause.setEnabled(false);
							btn_play.setEnabled(true);
							stopMediaRecording();
							if (getSecondsFromDurationString() > 2 && getSecondsFromDurationString()!= -1) {
								btn_uploadfile.setEnabled(true);				
							}
						}
												
				}
				catch (Exception e)
				{
					System.out.println("Recording : " + e);
				}
				
				break;
			case R.id.btn_stop :
				
				// The button state is reset before the work below, and upload is checked again
				// after stopMediaRecording updates Elapsetime.
				can_changDos = false;
				img_mic.setImageResource(R.drawable.img_recbg);
				
				btn_startr.setEnabled(true);
				btn_stop.setEnabled(false);
				btn_pause.setEnabled(false);
				btn_play.setEnabled(true);
				btn_delete.setVisibility(View.VISIBLE);
				
				if (getSecondsFromDurationString() > 2 && getSecondsFromDurationString()!= -1) {
					btn_uploadfile.setEnabled(true);				
				}
				try
				{
					

					if (mPlayer != null)
					{
						setvisibility();	
						mPlayer.release();
						mPlayer = null;
						isplay = 0;
						is_mppause = false;						
						seekBarHandler.removeCallbacks(mUpdateTimeTask);
						btn_delete.setVisibility(View.VISIBLE);
						
						try {
							seekBar.setProgress(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (getSecondsFromDurationString() > 2 && getSecondsFromDurationString()!= -1) {
							btn_uploadfile.setEnabled(true);				
						}				
						
						btn_play.setEnabled(true);
					}
					// Either flag means a take is live or interrupted, so stopping runs the
					// merge-and-save path.
					if (SchedulerActivity.is_pause_recording == true || is_rpause)
					{
						stopMediaRecording();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case R.id.btn_uploadfile :
				try
				{
					// isUploading is set before the thread starts, so an onPause during the upload
					// leaves the progress dialog alone.
					System.gc();
					CheckNetwork checknetwork = new CheckNetwork();
					if (checknetwork.isInternetconnected(MediaActivity.this))
					{
						isUploading=true;
						UploadFile();

					}
					else
					{
						try
						{
							Toast.makeText(MediaActivity.this,"Internet is not available.",Toast.LENGTH_SHORT).show();
						}
						catch (Exception e)
						{
							Log.e("Mediaactivity ", "" + e);
						}

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				break;
			case R.id.btn_back :


				onbackpressed();
				break;
				
			case R.id.btn_delete :

				try
				{
					final Dialog dialog = new Dialog(MediaActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.altpromt2);
					dialog.setCancelable(false);
					Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
					Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
					TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
					TextView tv_mess = (TextView) dialog.findViewById(R.id.tv_message);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					tv_title.setText("talkDictate");
					tv_mess.setText("Are you sure you want to delete this?");

					btn_no.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
						}
					});

					btn_yes.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// DeleteRecord runs before DeleteFile because DeleteFile clears
							// FILENAME, and DeleteRecord also matches rows on pinfo[3]. The
							// counter drops by one, matching the increment made when the row was
							// saved.
							General.unuploaded_Counter--;
							DeleteRecord(FILENAME);
							DeleteFile();
							can_changDos = true;
							// Message 5 resets the buttons and timers to an empty recorder.
							handler.sendEmptyMessage(5);
							recDeleted();
							dialog.dismiss();
						}
					});

					dialog.show();
				}
				catch (Exception e)
				{
					Log.e("Logout", "" + e);
				}

				break;
				
			case R.id.imgbtn_ischart_doc:
				try{
					
						// Disabled against repeat taps; dismissDialog, displayDialog and the chart
						// and document paths enable it again.
						btn_chartordoc.setEnabled(false);
						

						// A live recording or playback is stopped first through the stop button,
						// so the take is saved before leaving for the chart.
						if (SchedulerActivity.is_pause_recording || is_rpause||mPlayer!=null)
						{
							btn_stop.performClick();
						}
						CheckNetwork checknetwork = new CheckNetwork();

						if (checknetwork.isInternetconnected(MediaActivity.this))
						{
							runOnUiThread(displayDialog);
							// pinfo[4] is sent as the patient account, and the subscription flag
							// decides whether the server returns chart rows or document rows.
							GetPatientChartSummary(General.practice_Code, General.Provider_Code, General.Location_Code, pinfo[4],String.valueOf(General.isChartSbcribedProvider));
						}
						else
						{
							DialogClass dc = new DialogClass(MediaActivity.this);
							dc.displayAltDialog("Internet is not available.");
							btn_chartordoc.setEnabled(true);
						}					
				}catch(Exception e){
					System.out.println(""+e);
				}
			
				break;
		}
	}

	private void startRecording()
	{

		try
		{

			// Recording needs mounted external storage, and a DOS because savedataindb and
			// UploadFile both parse pinfo[2].
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (sdCardExist)
			{
				if(pinfo[2].trim().equals("")){
					DialogClass altdialog = new DialogClass(MediaActivity.this);
					altdialog.displayAltDialog("Please Select DOS.");
				}else{
					can_changDos = false;
					// When a recording already exists the user confirms resuming, and the new take
					// is appended to it; otherwise capture starts at once.
					if (isFileExist())
					{
						try
						{
							final Dialog dialog = new Dialog(MediaActivity.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.altpromt2);
							dialog.setCancelable(false);
							Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
							Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
							TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
							TextView tv_mess = (TextView) dialog.findViewById(R.id.tv_message);
							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
							tv_title.setText("talkDictate");
							tv_mess.setText("Do you want to resume recording?");

							btn_no.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									dialog.dismiss();

								}
							});

							btn_yes.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{

									// Any open player is released before capture so the file is
									// not being read while it is replaced.
									if (mPlayer != null)
									{
										mPlayer.release();
										mPlayer = null;
										isplay = 0;
										is_mppause = false;
										try {
											seekBar.setProgress(0);
										} catch (Exception e) {
											e.printStackTrace();
										}
										seekBarHandler.removeCallbacks(mUpdateTimeTask);
									}

									can_changDos = false;
									rlyout_recText.setVisibility(View.VISIBLE);
									rlyout_mpPlayer.setVisibility(View.GONE);
									img_mic.setImageResource(R.drawable.img_recbg_recording);
									txt_rectext.setText(R.string.txt_rectext);

									btn_delete.setVisibility(View.GONE);
									btn_startr.setEnabled(false);
									btn_stop.setEnabled(true);
									btn_pause.setEnabled(true);
									btn_play.setEnabled(false);
									btn_uploadfile.setEnabled(false);
									startMediaRecording();

									dialog.dismiss();

								}
							});

							dialog.show();
						}
						catch (Exception e)
						{
							Log.e("Logout", "" + e);
						}
					}
					else
					{
						rlyout_recText.setVisibility(View.VISIBLE);
						rlyout_mpPlayer.setVisibility(View.GONE);
						img_mic.setImageResource(R.drawable.img_recbg_recording);
						txt_rectext.setText(R.string.txt_rectext);

						btn_delete.setVisibility(View.GONE);
						btn_startr.setEnabled(false);
						btn_stop.setEnabled(true);
						btn_pause.setEnabled(true);
						btn_play.setEnabled(false);
						btn_uploadfile.setEnabled(false);
						

						startMediaRecording();						

					}

					// Counts start requests, including ones that still wait for the resume answer.
					ispause++;
				
				
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}



	private void ShowDateDialogue()
	{
		try
		{
			// Opens a dialog with its own date picker, preset to the stored DOS, or to today when
			// none is set.
			date_dialog = new Dialog(MediaActivity.this);
			date_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			date_dialog.setContentView(R.layout.datepickerxml);

			Button btn_settedate = (Button) date_dialog.findViewById(R.id.setdate);

			Button btn_cancel = (Button) date_dialog.findViewById(R.id.dismisss);
			datepicker = (DatePicker) date_dialog.findViewById(R.id.datePicker1);

			Calendar c = Calendar.getInstance();
			int cmonth = c.get(Calendar.MONTH) + 1;
			int cyear = c.get(Calendar.YEAR);
			int cday = c.get(Calendar.DAY_OF_MONTH);

			if(!pinfo[2].trim().equals(""))
			{
				// The DOS text "Month d, yyyy" splits on spaces into the month name, "d," and the
				// year. getmonth's result is parsed as a number, and the comma is cut from the
				// day.
				String[] temparr = pinfo[2].split("\\ ");
				temparr[0] = General.getmonth(temparr[0]);
				String[] temp_month = temparr[1].split("\\,");
				cyear=Integer.parseInt(temparr[2].trim());
				cmonth=Integer.parseInt(temparr[0].trim());
				cday=Integer.parseInt(temp_month[0].trim());
			}

			date_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			date_dialog.setCancelable(false);
			// The picker counts months from 0, while cmonth counts from 1.
			datepicker.init(cyear, cmonth - 1, cday, new DatePicker.OnDateChangedListener()
			{

				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
				{

					try
					{
						Calendar c = Calendar.getInstance();
						int cmonth = c.get(Calendar.MONTH);
						int cyear = c.get(Calendar.YEAR);
						int cday = c.get(Calendar.DAY_OF_MONTH);

						// The shared calendar follows every change. A date after the current
						// moment snaps the picker back to today, so no future DOS can be chosen.
						calendar.set(year, monthOfYear, dayOfMonth);

						if (calendar.after(c))
						{
							datepicker.updateDate(cyear, cmonth, cday);
						}

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
			});

			btn_settedate.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The picker month is 0-based; onDateSet adds one before it uses it.
					onDateSet(this, datepicker.getYear(), datepicker.getMonth(), datepicker.getDayOfMonth());
					date_dialog.dismiss();
				}
			});

			btn_cancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					date_dialog.dismiss();
				}
			});

			date_dialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onDateSet(View.OnClickListener listener, int year, int month, int day)
	{

		// After this step month runs from 1 to 12, and month-1 indexes monthofyear and the
		// calendar.
		month++;
		calendar.set(year, month - 1, day);

		// The DOS is stored as "Month d, yyyy", the form ShowDateDialogue, savedataindb and
		// UploadFile parse.
		pinfo[2] = monthofyear[month - 1] + " " + day + ", " + year;
		txt_date.setText(monthofyear[month - 1] + " " + day + ", " + year);
		datepicker.updateDate(year, month - 1, day);
		if (!pinfo[3].trim().equals(""))
		{

			// A base name containing a digit already carries a date, so it is rebuilt with the new
			// DOS. Month and day are zero-padded, so month 3 and day 12 give "03" and "12".
			if (pinfo[3].matches(".*\\d.*"))
			{
				File fname = null;
				File sdcard = Environment.getExternalStorageDirectory();
				fname = new File(sdcard + "/" + Foldername + "/" + pinfo[3] + ".mp3");
				if (fname.exists())
				{
					// FILENAME still holds the old name when updatetable runs, so the History row
					// is found by its old encrypted name and rewritten with the new name and date.
					// FILENAME moves to the new name only afterwards.
					pinfo[3] = General.reNameFile(pinfo[6], pinfo[4], month < 10 ? "0" + month : "" + month, day < 10 ? "0" + day : "" + day, String.valueOf(year), pinfo[1], pinfo[5].trim());

					File newfile = new File(sdcard + "/" + Foldername + "/" + pinfo[3] + ".mp3");
					fname.renameTo(newfile);
					// Built as month-day-year without padding, the pattern Date_to_MilliSeconts
					// expects.
					String filedate = "" + month + "-" + day + "-" + year;
					updatetable(MediaActivity.this, FILENAME, filedate);
					FILENAME = pinfo[3];

				}
				else
				{
					// Without a file the time is compacted before renaming: "10:30 15 AM" loses
					// its spaces and has colons turned into dashes, giving "10-3015AM".
					pinfo[3] = General.reNameFile(pinfo[6], pinfo[4], month < 10 ? "0" + month : "" + month, day < 10 ? "0" + day : "" + day, String.valueOf(year), pinfo[1].replaceAll(" ", "").replaceAll(":", "-"), pinfo[5].trim());
					FILENAME = pinfo[3];
				}
			}
			else
			{
				pinfo[3] = General.reNameFile(pinfo[6], pinfo[4], month < 10 ? "0" + month : "" + month, day < 10 ? "0" + day : "" + day, String.valueOf(year), pinfo[1].replaceAll(" ", "").replaceAll(":", "-"), pinfo[5].trim());
				FILENAME = pinfo[3];
			}
		}
		// Refreshes the labels and the player or recorder mode for the new name.
		onresume();

	}

	private void onbackpressed(){

		try{
			
			// An open document viewer takes the back press for itself and only closes.
			if(wv_container!=null && wv_container.getVisibility()==View.VISIBLE){
				wv_container.setVisibility(View.GONE);
				return;
			}else{
				General.issigned=false;				
				// A live recording blocks leaving, and so does paused playback further down; both
				// show a toast and return.
				if (mp3_recorder != null)
				{
					String message = "Recording in progress. Stop the recording to go back.";
					ShowToast(message);
					return;
				}
				else if (mPlayer != null && !is_mppause)
				{
					try
					{
						// is_From selects the screen to return to. From appointment history, a
						// visit with no appointment id, not uploaded and without the
						// uploaded-appointment flag goes back to history only when its file still
						// exists, and to patient search otherwise.
						if (General.is_From.trim().equalsIgnoreCase("schedular"))
						{
							startActivity(new Intent(MediaActivity.this, SchedulerActivity.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						}
						else if (General.is_From.trim().equalsIgnoreCase("apmnthistory"))
						{
							if (pinfo[6].trim().equals("") && (!pinfo[5].trim().equalsIgnoreCase("true") && !General.hasapmntid_fuploaded))
							{
								if (FileExistinSDCard(pinfo[3]))
								{
									startActivity(new Intent(MediaActivity.this, AppointmentdetailHistory.class));
									overridePendingTransition(R.anim.fadein, R.anim.fadeout);
								}
								else
								{
									startActivity(new Intent(MediaActivity.this, SearchPatientActivity.class));
									overridePendingTransition(R.anim.fadein, R.anim.fadeout);
								}
							}
							else
							{
								startActivity(new Intent(MediaActivity.this, AppointmentdetailHistory.class));
								overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							}
						}
						finish();

					}
					catch (Exception e)
					{
						Log.e("Recording View ", "" + e);
					}

				}
				else if (SchedulerActivity.is_pause_recording)
				{
					String str = "Recording in progress. Stop the recording to go back.";
					Toast toast = Toast.makeText(MediaActivity.this, str, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else if (is_mppause)
				{
					String str = "Audio playback in progress. Stop the player to go back.";
					ShowToast(str);
					return;
				}
				else
				{

					try
					{
						if (General.is_From.trim().equalsIgnoreCase("schedular"))
						{
							startActivity(new Intent(MediaActivity.this, SchedulerActivity.class));
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						}
						else if (General.is_From.trim().equalsIgnoreCase("apmnthistory"))
						{
							if (pinfo[6].trim().equals("") && (!pinfo[5].trim().equalsIgnoreCase("true") && !General.hasapmntid_fuploaded))
							{
								if (FileExistinSDCard(pinfo[3]))
								{
									startActivity(new Intent(MediaActivity.this, AppointmentdetailHistory.class));
									overridePendingTransition(R.anim.fadein, R.anim.fadeout);
								}
								else
								{
									startActivity(new Intent(MediaActivity.this, SearchPatientActivity.class));
									overridePendingTransition(R.anim.fadein, R.anim.fadeout);
								}
							}
							else
							{
								startActivity(new Intent(MediaActivity.this, AppointmentdetailHistory.class));
								overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							}
						}
						finish();

					}
					catch (Exception e)
					{
						Log.e("Recording View ", "" + e);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finish();

	}

	// milliseconds of a date in M-d-yyyy format
	private long Date_to_MilliSeconts(String mydate)
	{
		// Parses a month-day-year text without padding, as built by savedataindb and onDateSet, in
		// the default time zone. It returns 0 when parsing fails.
		long millis = 0;
		try
		{

			SimpleDateFormat sdf = new SimpleDateFormat("M-d-yyyy");
			Date date = sdf.parse(mydate);
			millis = date.getTime();
			System.out.println(millis);
			SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
			String strdd = f.format(new Date(millis));
			System.out.println(strdd);

		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return millis;
	}

	// calulate milliseconds of time; month runs from 1 to 12, the calendar's from 0
	private long Time_to_MilliSeconds(int day, int month, int year, int hour, int min, int sec)
	{

		// The calendar starts from the current moment, so its millisecond field is kept. A
		// negative result, a time before 1970, is returned as its absolute value.
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, day, hour, min, sec);
		long milis = c.getTimeInMillis();
		if (milis < 0)
		{
			milis = c.getTimeInMillis() * -1;
		}

		return milis;

	}

	/**
	 * Starts MP3 capture into a new piece in the cache Temp folder. When a recording
	 * already exists, the chronometer continues from that file's measured duration instead of
	 * restarting at zero.
	 */
	private void startMediaRecording()
	{

		try
		{
			int dt = 0;		
			
			recording_time.setVisibility(View.VISIBLE);
			txt_rectext.setVisibility(View.VISIBLE);
			btn_stop.setVisibility(View.VISIBLE);
			txt_date.setEnabled(false);
			
			// An earlier recording's length is measured with a throwaway player and formatted by
			// getTime, so resumeChronometer can continue from it. The counter is lowered because
			// savedataindb will count the merged file again.
			if (isFileExist())
			{
				String tempFlname = isFileExist("");			
				
				if (!tempFlname.equals(""))
				{
					String sdcard;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						// For Android 11 and above, use the new API
						sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
					} else {
						// For older versions, use the deprecated method
						sdcard = Environment.getExternalStorageDirectory().toString();
					}
				}
				else
				{
					Log.e("filename empty", tempFlname);
				}
				dt = 1;

				File rec = new File(Environment.getExternalStorageDirectory() + "/" + Foldername, pinfo[3] + ".mp3");
				mPlayer = new MediaPlayer();
				
				mPlayer.setDataSource(rec.getAbsolutePath());
				mPlayer.prepare();
				Elapsetime = getTime(mPlayer.getDuration());
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
								
				General.unuploaded_Counter--;
			}
			else
			{

				// A fresh take starts the chronometer from 00:00.
				recording_time.setBase(SystemClock.elapsedRealtime());
				// A new take does not inherit the length of the one saved before it.
				Elapsetime = "";

			}
			
			// Any recorder that is still running is stopped first so that only one MP3Recorder
			// writes at a time.
			if(mp3_recorder!=null){

				// recorder stopped		
				mp3_recorder.stop();
				mp3_recorder = null;
			}

			try
			{
				// Each capture goes into a new millisecond-named piece in the cache Temp folder;
				// CombineRecFiles later joins the pieces.
				mp3_recorder = new MP3Recorder(FilePath());
				mp3_recorder.start();
				
				// dt is 1 only when a recording already existed, so only then does the chronometer
				// base go back by the earlier length.
				if (dt != 0)
				{
					resumeChronometer();
				}
				recording_time.start();			

				// Marks the capture as started, which the stop button and onPause rely on.
				is_rpause = true;

			}
			catch (RuntimeException ex)
			{
				Log.e("Start Recording", "" + ex);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("Start Recording", "" + e);
		}
	}


	private void stopMediaRecording()
	{
		try
		{

			if (mp3_recorder != null)
			{
				// The chronometer is paused before stopping so that Elapsetime holds the final
				// length. The upload check below depends on that value.
				pauseChronometer();					
				try 
				{
					mp3_recorder.stop();
				} catch (Exception e)
				{
				}
				mp3_recorder = null;				
				
				// Both panels are hidden and delete is offered, since a saved file exists once the
				// merge finishes.
				rlyout_recText.setVisibility(View.GONE);
				rlyout_mpPlayer.setVisibility(View.GONE);
				btn_delete.setVisibility(View.VISIBLE);
				img_mic.setImageResource(R.drawable.img_recbg);
				
				btn_startr.setEnabled(true);
			}
			// The take's length is read before RecordingFileManager saves it in the background.
			if (getSecondsFromDurationString() > 2 && getSecondsFromDurationString()!= -1) {
				btn_uploadfile.setEnabled(true);				
			}
			try {
				// Merging the pieces and writing the History row happen off the main thread,
				// behind a progress dialog.
				new RecordingFileManager().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
						
			// After a stop the next play starts from the beginning and the start counter returns
			// to 1.
			isplay = 0;
			ispause = 1;
 
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("Stop Recording", "Stop" + e);
		}

	}

	/**
	 * Runs the copy, delete, merge and save steps in order on a background thread. The existing
	 * file is first copied into Temp as the newest piece, so CombineRecFiles puts it first. Its
	 * row and file are then removed before the merged file and a new row replace them.
	 */
	private class RecordingFileManager extends AsyncTask<Void, Void, Void> 
	{
		MyProgress dialog;
		@Override
		protected Void doInBackground(Void... params) {
			try 
			{
				if(isFileExist())
				{
					copyFileinTempDir();
					DeleteRecord(FILENAME);
					DeleteFile();
					CombineRecFiles();
					savedataindb(MediaActivity.this);
				}
				else
				{
					CombineRecFiles();
					savedataindb(MediaActivity.this);
				}
				
			} catch (Exception e) {
				System.out.println(""+e);
			}
			
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			try {
				dialog = new MyProgress(MediaActivity.this,"","Loading please wait");
                dialog.show();
				
			} catch (Exception e) {
				System.out.println(""+e);
			}			
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try {
				// Holds the dialog for one more second on the main thread before closing it.
				Thread.sleep(1000);
				if(dialog!=null & dialog.isShowing())
				{
					dialog.dismiss();
				}
			} catch (Exception e) {
				System.out.println(""+e);
			}
			
			super.onPostExecute(result);
		}
	}
		
	
	private void pauseChronometer()
	{		
		// The text is read before stopping, so Elapsetime keeps the exact value the user saw.
		Elapsetime = (String) recording_time.getText();	
		recording_time.stop();
	}

	private void resumeChronometer()
	{


		// "01:30" gives 90000 ms and "1:02:03" gives 3723000 ms. Moving the base back by that
		// amount makes the display continue from the stored time.
		String[] sptime = Elapsetime.split(":");

		int hour = 0, min = 0, sec = 0;
		if (sptime.length == 3)
		{
			hour = (Integer.parseInt(sptime[0]) * 60) * 60 * 1000;
			min = Integer.parseInt(sptime[1]) * 60 * 1000;
			sec = Integer.parseInt(sptime[2]) * 1000;
		}
		else
		{
			min = Integer.parseInt(sptime[0]) * 60 * 1000;
			sec = Integer.parseInt(sptime[1]) * 1000;
		}
		int timeswhenstop = (min + sec + hour);

		recording_time.setBase(SystemClock.elapsedRealtime() - timeswhenstop);
		recording_time.start();
	}

	/**
	 * Appends every file in the cache "Temp" folder, in reverse sorted order, onto the external
	 * AudioRecording file named after pinfo[3]. It then renames and deletes the pieces and the
	 * folder.
	 */
	public void CombineRecFiles()
	{
		// FILENAME is refreshed from pinfo[3], so the output name follows the current visit.
		FILENAME = pinfo[3];
		File dir = new File(Environment.getExternalStorageDirectory(), Foldername);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		File myFile = null;
		String outputfile = dir + "/" + FILENAME + ".mp3";
		try
		{
			myFile = new File(outputfile);
			// A missing output file is created empty. It is then opened for appending, so any
			// bytes already in it stay ahead of the pieces.
			if (!myFile.exists())
			{
				boolean crfile = myFile.createNewFile();
				Log.e("created", "" + crfile);
			}
		}
		catch (Exception e)
		{
		}
		File sdCard = Environment.getExternalStorageDirectory();
		File mainDir = new File(getCacheDir(), "Temp");

		File[] files = mainDir.listFiles();
		Arrays.sort(files);
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try
		{
			fos = new FileOutputStream(outputfile, true);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		// listFiles returns null when the Temp folder is missing, and the loop then throws.
		// Pieces are named by their creation millis, so the reverse sorted order puts the copy of
		// the earlier recording first.
		for (int index = files.length - 1; index >= 0; index--)
		{
			try
			{
				String file = mainDir + "/" + files[index].getName();
				fis = new FileInputStream(file);
				// Each piece is read in one call into a buffer sized by available(), then written
				// whole to the output.
				byte[] buffer = new byte[fis.available()];
				int lenght = fis.read(buffer);
				Log.d("Record Message", "" + lenght);
				fos.write(buffer);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			fis.close();
			fos.flush();
			fos.close();

			if (mainDir.isDirectory())
			{
				// Each piece is renamed to todelete.mp3 and then deleted, and the folder is
				// renamed and deleted the same way; FilePath creates a new Temp folder for the
				// next take.
				String[] children = mainDir.list();
				for (int j = 0; j < children.length; j++)
				{

					File temp = new File(mainDir, "todelete.mp3");
					new File(mainDir, children[j]).renameTo(temp);
					temp.delete();

				}
				File todel = new File(mainDir + "/todelete");
				mainDir.renameTo(todel);
				todel.delete();

			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	public void savedataindb(Context context)
	{

		try
		{
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// The take is now stored, so the live and interrupted flags and the start counter are
			// reset.
			SchedulerActivity.is_pause_recording = false;
			is_rpause = false;
			ispause = 1;
			long datemil = 0;
			long time = 0;

			db = context.openOrCreateDatabase(db_name, Context.MODE_PRIVATE, null);

			ContentValues values = new ContentValues();
			StringBuilder sbl = new StringBuilder();

			// A compact time such as "10:30AM", with no space and at most seven characters,
			// becomes "10:30 AM" so the split below finds the AM/PM part.
			if(!pinfo[1].contains(" ") && pinfo[1].trim().length()<=7)
			{
				StringBuilder ssbl = sbl.append(pinfo[1].substring(0, (pinfo[1].length())-2)+" ");
				ssbl= ssbl.append(pinfo[1].substring(pinfo[1].length()-2, pinfo[1].length()));
				pinfo[1] = ssbl.toString();

			}

			String[] parts = pinfo[1].split(" ");
			if (parts.length == 3)
			{
				String[] spt = parts[0].split("\\:");
				
				// "3:15 20 PM" gives hour 15, minute 15 and second 20. The 12-hour conversion
				// applies only without an appointment id, and 12 PM stays 12.
				if(pinfo[6].trim().equals("") && parts[2].trim().equalsIgnoreCase("PM"))
				{
					if(Integer.valueOf(spt[0].trim())!=12){
						spt[0] =""+ (Integer.parseInt(spt[0])+12);
					}					
				}
				
				time = Time_to_MilliSeconds(day, month, year, Integer.valueOf(spt[0].trim()), Integer.valueOf(spt[1].trim()), Integer.valueOf(parts[1].trim()));
			}
			else
			{
				String[] spt = parts[0].split("\\:");
				time = Time_to_MilliSeconds(day, month, year, Integer.valueOf(spt[0].trim()), Integer.valueOf(spt[1].trim()), 0);
			}
			// Date format: Month d, yyyy
			String[] temparr = pinfo[2].split("\\ ");
			temparr[0] = General.getmonth(temparr[0]);
			String[] temp_month = temparr[1].split("\\,");
			// Rebuilds the DOS as getmonth(month name) + "-" + day + "-" + year for
			// Date_to_MilliSeconts.
			datemil = Date_to_MilliSeconts(temparr[0] + "-" + temp_month[0] + "-" + temparr[2]);
			// ap_id and File_Id both hold the encrypted file name, so updatetable and DeleteRecord
			// can find the row by either.
			values.put("ap_id", AESHelper.encrypt(General.Key_seed, pinfo[3]));
			values.put("pname", AESHelper.encrypt(General.Key_seed, pinfo[0]));
			values.put("Pacount", AESHelper.encrypt(General.Key_seed, pinfo[4]));
			values.put("Time", time);

			values.put("Rec_date", AESHelper.encrypt(General.Key_seed, "" + day + "/" + month + "/" + year));
			values.put("Apmnt_date", datemil);
			values.put("User_Name", AESHelper.encrypt(General.Key_seed, General.user_Name));
			values.put("Provider_Code", AESHelper.encrypt(General.Key_seed, General.Provider_Code));
			values.put("Location_Code", AESHelper.encrypt(General.Key_seed, General.Location_Code));
			values.put("Uploaded", AESHelper.encrypt(General.Key_seed, pinfo[5]));
			values.put("File_Id", AESHelper.encrypt(General.Key_seed, pinfo[3]));
			// Counts stored but not uploaded recordings; deletes and successful uploads lower it
			// again.
			General.unuploaded_Counter++;

			db.insert(tab_name, null, values);
			db.close();

			// The elapsed time stays, so that upload can be enabled again after playback or a
			// failed upload; a new take clears it when it starts.

			saveData(context);

		}
		catch (Exception e)
		{
			Log.e("Database Execptions", "" + e);
		}

	}

	// update filename
	private void updatetable(Context context, String ap_id, String date)
	{

		try
		{

			db = context.openOrCreateDatabase(db_name, Context.MODE_PRIVATE, null);
			// The row is matched by comparing encrypted text, which relies on AESHelper.encrypt
			// giving the same output each time for the same name.
			String strFilter = "ap_id = '" + AESHelper.encrypt(General.Key_seed, ap_id) + "' and File_Id = '" + AESHelper.encrypt(General.Key_seed, ap_id) + "';";
			ContentValues args = new ContentValues();
			args.put("ap_id", AESHelper.encrypt(General.Key_seed, pinfo[3]));
			args.put("Apmnt_date", Date_to_MilliSeconts(date));
			args.put("File_Id", AESHelper.encrypt(General.Key_seed, pinfo[3]));
			db.update(tab_name, args, strFilter, null);
			db.close();
		}
		catch (Exception e)
		{
			System.out.println("Update Data Table " + e);
		}

	}

	private String FilePath()
	{
		File filepath = null;
		try
		{
			// All pieces share the cache Temp folder, which is created again when a merge has
			// deleted it.
			filepath = new File(getCacheDir(), "Temp");
			if (!filepath.exists())
			{
				filepath.mkdirs();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The current millis become the piece name, so sorting by name also sorts by creation
		// time.
		long dt = System.currentTimeMillis();
		return filepath.getAbsolutePath() + "/" + dt + ".mp3";

	}

	private void ShowToast(String message)
	{
		Toast.makeText(MediaActivity.this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Deletes the recording named after pinfo[3] and clears FILENAME. It is renamed to todelete.mp3
	 * in the same folder first.
	 */
	private void DeleteFile()
	{

		try
		{


			// The file is resolved from pinfo[3], not FILENAME; FILENAME is emptied only when a
			// file was actually removed.
			File fname = new File(Environment.getExternalStorageDirectory() + "/" + Foldername, pinfo[3] + ".mp3");
			File fname2 = new File(fname.getParent(), "todelete.mp3");

			if (fname.exists())
			{
				fname.renameTo(fname2);
				fname2.delete();
				FILENAME = "";
			}
			else
			{
				String str = "File Not Exist!";
				ShowToast(str);
			}

		}
		catch (Exception e)
		{
			Log.e("Delete File Error!", "" + e);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.e(" Activity Result", "" + resultCode);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		try
		{
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer.stop();
			}			
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}

	// play recorded audio file
	private void playSong()
	{
		
		// Both tests check that transciptionFileName is not empty; when it is empty, the "File not
		// Exist!" toast appears instead.
		if(!(transciptionFileName.matches("")))
		{
			if(!transciptionFileName .equals(""))			
			{
				try
				{
					// Play song
	
					File recfile = new File(Environment.getExternalStorageDirectory() + "/" + Foldername, pinfo[3] + ".mp3");
					
					seekBar.setVisibility(View.VISIBLE);
					rlyout_mptimer.setVisibility(View.VISIBLE);
	
					Uri myUri = Uri.fromFile(recfile);
	
					mPlayer = new MediaPlayer();
	
					// Plays through the music stream, so the media volume keys control it.
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mPlayer.setDataSource(recfile.getPath());
					
					// prepare blocks until the file is ready, so start can follow straight away.
					mPlayer.prepare();
					mPlayer.start();
	
					mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
					{
	
						@Override
						public void onPrepared(MediaPlayer mp)
						{
							
							try {
								seekBar.setProgress(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							seekBar.setMax(mPlayer.getDuration());
	
						}
					});
					// At the end of the track the screen returns to player mode, the progress loop
					// stops and isplay returns to 0 for a fresh start next time.
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						@Override
						public void onCompletion(MediaPlayer m)
						{
							try
							{

								setvisibility();
								
								try {
									seekBar.setProgress(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								isplay = 0;
								seekBarHandler.removeCallbacks(mUpdateTimeTask);
								btn_play.setImageResource(R.drawable.btn_recplay_selector);
								if (getSecondsFromDurationString() > 2 && getSecondsFromDurationString()!= -1) {
									btn_uploadfile.setEnabled(true);				
								}
								btn_delete.setVisibility(View.VISIBLE);
								btn_startr.setEnabled(true);
								btn_play.setEnabled(true);
								btn_pause.setEnabled(false);
								btn_stop.setEnabled(false);
								mPlayer.release();
								
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
					mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
					{
	
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra)
						{
	
							// Returning false lets MediaPlayer go on to call the completion
							// listener after an error.
							return false;
						}
					});
					// Starts the 20 ms loop that moves the seek bar and the time label.
					updateProgressBar();
					
				}
				catch (Exception e)
				{
					Log.e("", "Error playing back audio." + e);
	
				}
			}
		}
		else
		{
			ShowToast("File not Exist!");
		}
	}

	public void run()
	{
		// Polls the position once a second while playback runs; the sleep blocks whichever thread
		// calls it.
		int currentPosition = mPlayer.getCurrentPosition();
		int total = mPlayer.getDuration();

		while (mPlayer != null && mPlayer.isPlaying() && currentPosition < total)
		{
			try
			{
				Thread.sleep(1000);
				currentPosition = mPlayer.getCurrentPosition();

			}
			catch (Exception e)
			{
				return;
			}

			seekBar.setProgress(currentPosition);

		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra)
	{
		// Both MediaRecorder callbacks only log; MP3 capture goes through MP3Recorder, not
		// MediaRecorder.
		Log.e("OnError", "onErrorListener Call");

	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra)
	{
		Log.e("OnError", "onInfoListener Call");
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// Stops the update loop so it does not move the thumb while the user drags it.
		seekBarHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		try
		{
			seekBarHandler.removeCallbacks(mUpdateTimeTask);

			// Seeks to where the thumb was released, then restarts the update loop.
			int currentPosition = seekBar.getProgress();

			mPlayer.seekTo(currentPosition);
			updateProgressBar();
		}
		catch (Exception e)
		{
			System.out.println(""+e);
		}

	}

	private Runnable mUpdateTimeTask = new Runnable()
	{
		@Override
		public void run()
		{
			try {				
				// The current position moves both the seek bar and the time label. The task posts
				// itself again every 20 ms until its callbacks are removed; an
				// IllegalStateException from a released player ends the loop because the repost is
				// skipped.
				int currentDuration = mPlayer.getCurrentPosition();				
				seekBar.setProgress(currentDuration);				
				txt_curr_mdplayerduration.setText(getmplayerprogress());		
				
				seekBarHandler.postDelayed(this, 20);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			
		}
	};

	public void updateProgressBar()
	{
		// Only the first run is scheduled here; mUpdateTimeTask keeps itself going.
		seekBarHandler.postDelayed(mUpdateTimeTask, 20);
	}

	/**
	 * Reports whether the external AudioRecording folder holds the recording named after the
	 * current pinfo[3]. Any exception is caught, and the method then returns false.
	 */
	private boolean isFileExist()
	{
		try
		{

			FILENAME = pinfo[3];
			File recvdFold = new File(Environment.getExternalStorageDirectory() + "/" + Foldername);
			File[] list_files = recvdFold.listFiles();

			if (recvdFold.exists())
			{
				for (int index = 0; index < list_files.length; index++)
				{
					String str = list_files[index].getName().trim();
					// The last four characters, the ".mp3" extension, are cut off and the name is
					// compared ignoring case. Setting FILENAME from pinfo[3] is a side effect
					// callers depend on.
					str = str.substring(0, str.length() - 4);
					if (FILENAME.trim().equalsIgnoreCase(str))
					{
						return true;
					}
				}
			}

		}
		catch (Exception e)
		{
			System.out.println("" + e);
		}

		return false;
	}
	
	private String isFileExist(String str)
	{
		try
		{
			// Same scan as isFileExist(), but it returns the matching base name, or "" when none
			// matches; the argument is only reused as a scratch variable.
			FILENAME=pinfo[3];
			File recvdFold =new File(Environment.getExternalStorageDirectory() + "/" + Foldername);
			File[] list_files =recvdFold.listFiles();
		
			if (recvdFold.exists())
			{
				for (int index = 0; index < list_files.length; index++)
				{
					str=list_files[index].getName().trim();
					str=str.substring(0,str.length()-4);
					if(FILENAME.trim().equalsIgnoreCase(str))
					{															
						return str;
					}
				}
			}									

		}catch(Exception e){
			System.out.println(""+e);
		}
		
		return "";
	}

	// copy the recorded file into the temp directory
	private void copyFileinTempDir()
	{
		try
		{
			// Copies the whole finished recording into a new Temp piece. That piece is newer than
			// the capture pieces, so the reverse order in CombineRecFiles writes it first.
			FILENAME = pinfo[3];
			String tempfilepath = FilePath();
			FileOutputStream foutput = null;
			FileInputStream finput = null;
			try
			{
				foutput = new FileOutputStream(tempfilepath, true);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}

			try
			{
				String filedir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Foldername + "/" + FILENAME + ".mp3";
				finput = new FileInputStream(filedir);
				byte[] buffer = new byte[finput.available()];
				int lenght = finput.read(buffer);
				Log.d("Record Message", "" + lenght);
				foutput.write(buffer);
				foutput.flush();
				foutput.close();
				finput.close();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

		}
		catch (Exception e)
		{
			System.out.println("" + e);
		}

	}

	// Chart Summary
	
	//GetPatientChartSummary
	private void GetPatientChartSummary(final String practicecode,final String providercode,final String locationcode,final String patientaccount,final String issubscribed){
		
		// Runs the lookup on a background thread and returns to the screen through runOnUiThread.
		// A non-empty array opens ChartDetailActivity for subscribed providers, or downloads or
		// offers the transcribed document for others. An empty array closes the dialog and shows
		// the no-record alert, and any failure closes the dialog.
		new Thread() {

			@Override
			public void run() {
				try {

					JsonObject jsonParam = new JsonObject();
					jsonParam.addProperty("PatientAccount", patientaccount);
					jsonParam.addProperty("PracticeCode", practicecode);
					jsonParam.addProperty("IsSub", issubscribed);
					jsonParam.addProperty("ProviderCode", providercode);
					jsonParam.addProperty("LocationCode", locationcode);

					String result = RestClient.post("Chart/GetPatientChartSummary", jsonParam);
						
					Log.d("Result -->", result.toString());

					JSONArray resultObject = new JSONArray(result);	
					if (resultObject.length() > 0) {	
							
						General.issigned = false;
						
					if(General.isChartSbcribedProvider){
						
						for (int i = 0; i < resultObject.length(); i++) {

							JSONObject c = resultObject.getJSONObject(i);

							// A key is found by searching each row's JSON text; when several rows
							// match, the last row wins. The literal anyType{} is treated as empty,
							// or as false for Signed.
							if (c.toString().contains("NOTE_ID")) {
								str_chartID =c.get("NOTE_ID").toString().replace("anyType{}", "").trim();															
							}
							if (c.toString().contains("VISIT_DATE")) {									
								str_visitDate =c.get("VISIT_DATE").toString().replace("anyType{}", "").trim();
							}
							if (c.toString().contains("Signed")) {
								General.issigned =Boolean.parseBoolean(c.get("Signed").toString().replace("anyType{}", "false").trim());
							}						
					}
						
					runOnUiThread(new Runnable() {										
						
						@Override
						public void run() {
							try
							{	
								btn_chartordoc.setEnabled(true);
							    Intent i = new Intent(MediaActivity.this, ChartDetailActivity.class);
							    i.putExtra("patientAccount", patientaccount);
							    i.putExtra("PracticeCode", practicecode);
							    i.putExtra("visitDate", changedateFormat(str_visitDate));
							    i.putExtra("chartID", str_chartID);
							    i.putExtra("rec_view", true);
							    overridePendingTransition(R.anim.fadein, 0);
							    startActivity(i);	
							}
							catch (Exception e)
							{
								System.out.println(""+e);
							}
																	
						}
					});
						
					}else{															
						for (int i = 0; i < resultObject.length(); i++) {

							JSONObject c = resultObject.getJSONObject(i);

							if (c.toString().contains("FILE_ID")) {
								str_fileid =c.get("FILE_ID").toString().replace("anyType{}", "").trim();															
							}
							if (c.toString().contains("WORD_DOCUMENT_NAME")) {
								str_docname =c.get("WORD_DOCUMENT_NAME").toString().replace("anyType{}", "").trim();															
							}
							if (c.toString().contains("WORD_UPLOAD_DATE")) {									
								// A non-empty date comes as "yyyy-MM-dd'T'HH:mm:ss" and is turned
								// into "MM-dd-yyyy" for the download request.
								str_docuploaded_date =c.get("WORD_UPLOAD_DATE").toString().replace("anyType{}", "").trim();
								if(!str_docuploaded_date.equals("")){
									str_docuploaded_date = changedateFormat(str_docuploaded_date);
								}
									
							}
							if (c.toString().contains("Signed")) {
								General.issigned =Boolean.parseBoolean(c.get("Signed").toString().replace("anyType{}", "false").trim());
							}						
					}										

					runOnUiThread(new Runnable() {										

						@Override
						public void run() {
							try
							{
								// A signed document is downloaded and shown at once; an unsigned
								// one first offers Sign or View in showAlertDialog.
								if(General.issigned){
									if (dialog == null || !dialog.isShowing()){
										runOnUiThread(displayDialog);														
									}
									// The extension with its dot is taken after the last dot, so
									// "note.docx" gives ".docx"; downloadDocument uses it to pick
									// the viewer.
									String fileext = "."+str_docname.substring(str_docname.lastIndexOf(".")+1, str_docname.length());
									downloadDocument(str_docname, General.practice_Code, str_docuploaded_date, fileext);									
								}else{										
									runOnUiThread(dismissDialog);
									showAlertDialog();
								}

							}
							catch (Exception e)
							{
								System.out.println(""+e);
								
							}

						}
					});
						
				}						
					}else{
				runOnUiThread(dismissDialog);
				// Calls the method displayDialog, not the Runnable field of the same name. It
				// shows the no-encounter or no-document message and enables the button again.
				displayDialog();
						}
				} 
				catch (Exception e) 
				{
					System.out.println(""+e);
					runOnUiThread(dismissDialog);
				}

			}

		}
		.start();
		
		
	}

	private String changedateFormat(String strdate){
        // Turns "yyyy-MM-dd'T'HH:mm:ss" into "MM-dd-yyyy". Null, empty and unparseable input all
        // give "".
        SimpleDateFormat parserSDF=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat fmt = new SimpleDateFormat("MM-dd-yyyy");
        
        Date date;
        
       if(strdate==null || strdate.equals(""))
       {
           return "";
       }
        
        try
        {
            date = parserSDF.parse(strdate);
        }
        catch(ParseException e)
        {
            e.printStackTrace();
            return "";
        }
       return fmt.format(date);
	}
	
	
		
	
	/**
	 * Closes the shared progress dialog and enables the chart/document button again. Several paths
	 * post it, and a second run does nothing more.
	 */
	private Runnable dismissDialog =new Runnable() {

		@Override
		public void run() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			btn_chartordoc.setEnabled(true);
			
		}
	};
	
	/**
	 * Replaces the shared dialog field with a new loading dialog, so later dismiss calls close
	 * this one.
	 */
	private Runnable displayDialog =new Runnable() {

		@Override
		public void run() {
			dialog = new MyProgress(MediaActivity.this,"","Loading please wait");
			dialog.show();
			
		}
	};
	
	private Runnable signingdoc =new Runnable() {

		@Override
		public void run() {
			// Same pattern with a signing message, shown while deleteDocument talks to the server.
			dialog = new MyProgress(MediaActivity.this,"","Signing please wait");
			dialog.show();
			
		}
	};
		
	//String
	private String str_visitDate = "", str_chartID="",str_fileid="",str_docname="",str_docuploaded_date="";
	
	/**
	 * One progress dialog shared by the upload handler, the chart lookup, downloads and signing;
	 * whichever path opened it last owns it.
	 */
	private MyProgress dialog;

	private void showAlertDialog(){
		try
		{
			// The button is enabled again here because the lookup ends at this dialog.
			btn_chartordoc.setEnabled(true);
			final Dialog dialog = new Dialog(MediaActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.altpromt2);				

			Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
			Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
			TextView tv_mess = (TextView) dialog.findViewById(R.id.tv_message);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			tv_title.setText("talkDictate");
			// btn_no is relabelled Sign and btn_yes View. Sign sends the file id to deleteDocument
			// when one is known, and otherwise shows a message.
			btn_no.setText("Sign");
			btn_yes.setText("View");
			tv_mess.setText("This Document is Read Only.");

			btn_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
						if(!str_fileid.equals("")){						
							deleteDocument(str_fileid);
						}else{
							DialogClass dc =new DialogClass(MediaActivity.this);
							dc.displayAltDialog("talkDictate", "View a document", 0);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}			

			});
				btn_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The result of the installation check is not used here; View goes
						// straight on to the download.
						CheckApplicationInstallation.isInstalled(MediaActivity.this, "cn.wps.moffice_eng");
						String fileext = "."+str_docname.substring(str_docname.lastIndexOf(".")+1, str_docname.length());
						downloadDocument(str_docname, General.practice_Code, str_docuploaded_date, fileext);
					} catch (Exception e) {
						System.out.println(""+e);

						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						btn_chartordoc.setEnabled(true);

					}	
				}			

			});

			dialog.show();
		}
		catch (Exception e)
		{
			Log.e("Logout", "" + e);
		}
	}	

	// download document		
	private void downloadDocument(final String myFilename, final String practiceCode,final String uploadDate,final String fileext){
		
		// Posts the file name, practice code and upload date; a non-null response is treated as
		// the file content in Base64. The file is written into the cache MTBC_Dictate_Temp folder,
		// and the UI thread then shows it: Word and RTF files are rendered as HTML in the web
		// view, PDFs open in an external viewer, and other types get no viewer.
		new Thread() {

			@Override
			public void run() {
				try {								
					
					JsonObject jsonParam = new JsonObject();
					jsonParam.addProperty("MyFilename", myFilename);
					jsonParam.addProperty("PracticeCode", practiceCode);
					jsonParam.addProperty("UploadDate",uploadDate );
										
					String result = RestClient.post("User/DownloadFile",jsonParam);					
				
					if(result!=null){						
						try
						{
							
							File extrt_docfl = new File(getCacheDir(),"MTBC_Dictate_Temp");
							if (!extrt_docfl.exists())
							{
								extrt_docfl.mkdirs();
							}
							
							// For "visit note.docx" with ".docx" the path ends in
							// "visit_note.docx_temp.docx", since spaces become underscores.
							String docPath = extrt_docfl+ "/" + myFilename+"_temp"+fileext;
							docPath =docPath.replace(" ", "_");
							// The resolved path must stay inside MTBC_Dictate_Temp. A name that
							// climbs out, for example with "../", throws, and the empty catch
							// leaves fPath unchanged.
							if (!new File(docPath).getCanonicalPath().startsWith(extrt_docfl.getCanonicalPath() + File.separator))
							{
								throw new IOException("Invalid document name");
							}
							// fPath records the copy so onStop can delete the folder after the
							// document was viewed.
							fPath = docPath;
							
							FileOutputStream fileOuputStream =new FileOutputStream(fPath, false);

							byte[] decodedBytes = Base64.decode(result, Base64.DEFAULT);
							
							fileOuputStream.write(decodedBytes);
							fileOuputStream.flush();
							fileOuputStream.close();
							
						}catch (Exception e) {
						}	
					
					runOnUiThread(new Runnable() {										
						
						@Override
						public void run() {
						try {							
							
							File file =new File(fPath);						
							final Uri uri = Uri.fromFile(file);
							File f = new File(uri.getPath());
							if(f.exists()){
								Log.e("FIle exists", "FIle exists");
							}else{
								Log.e("FIle not exists", "FIle not exists");
							}
							
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							
							if (fileext.equalsIgnoreCase(".doc") || fileext.equalsIgnoreCase(".docx") || fileext.equalsIgnoreCase(".rtf")) {
								
								try {
									
									// docx4j conversion is slow, so it runs on its own thread and
									// posts the HTML to the web view. Any failure, including an
									// Error, shows the invalid-format alert.
									final Thread longThread = new Thread() {
										@Override
										public void run() {
											super.run();	
											long start = System.currentTimeMillis();

											try {
												// Images pulled from the document are stored in the
												// private "images" folder, whose URI becomes the
												// base URL for the HTML.
												String baseURL = getDir("images", Context.MODE_PRIVATE).toURI().toString();												
												AndroidFileConversionImageHandler imageHandler = new AndroidFileConversionImageHandler("images", baseURL, false, MediaActivity.this);
												WordprocessingMLPackage wordMLPackage = (WordprocessingMLPackage) new LoadFromZipNG().get(file);
												
												String html = XmlUtils.w3CDomNodeToString(new HtmlExporterNonXSLT(wordMLPackage, imageHandler).export());												
																 												
												wv_document.post(new Runnable() 
												{									
													@Override
													public void run() {
														wv_container.setVisibility(View.VISIBLE);														
														wv_document.loadDataWithBaseURL(baseURL, html, "text/html", null, null);			
														
														if (dialog != null && dialog.isShowing()) {
															dialog.dismiss();
														}																		
													}
												});
												
											} catch (Throwable e) {
												runOnUiThread(new Runnable() {														
													@Override
													public void run() {
														 DialogClass altdialog= new DialogClass(MediaActivity.this);
														altdialog.displayAltDialog("talkDictate", "Invalid Document Format", 0);														
													}
												});									
												
												e.printStackTrace();

											}

											long total = System.currentTimeMillis() - start;
											System.err.println("Total time: " + total + "ms");
										}
									};
									longThread.start();
									
								}catch(Exception e){
									e.printStackTrace();									
								}							
								
							}else if(fileext.equalsIgnoreCase(".pdf")){
								// The viewer gets a content address with read permission; a file
								// address may not leave the app.
								intent.setDataAndType(FileProvider.getUriForFile(MediaActivity.this, "com.dalvitro.talkDictate.fileprovider", file), "application/pdf");
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								MediaActivity.this.overridePendingTransition(R.anim.push_down_in,R.anim.fadeout);
								MediaActivity.this.startActivityForResult(intent, 0);
								
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}																		
						
							} catch (Exception e) {
								System.out.println("" + e);
							}

						}
					});
					
				}else{					
					runOnUiThread(norecordFound);	
				}
				
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
				} catch (Exception e) {					
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}			
					
					Log.e("Exception ", "" + e);
					
				}
				
				     // A plain Handler would need a Looper on this background thread, so the main
				     // looper is named. Five seconds later dismissDialog runs whatever the
				     // outcome, closing the dialog and enabling the button.
				     Handler h =new Handler(Looper.getMainLooper());
				     h.postDelayed (dismissDialog, 5000);
						
			}

		}
		.start();
		
	}
	
					
			
	// delete document			
	private void deleteDocument(final String docid){
		
		// Sends the file id and session values to DeleteFromTranscribedDocs; a "Success*" status
		// is reported to the user as a signed document. A ChartsDocsCount block in the same reply
		// also updates the chart counter and the subscription flag. Any failure shows the
		// not-signed dialog.
		new Thread() {
			
			@Override
			public void run() {
				try {			
					runOnUiThread(signingdoc);
															
					JsonObject jsonParam = new JsonObject();															
					jsonParam.addProperty("FileID",docid);										
					jsonParam.addProperty("PracticeCode", General.practice_Code);
					jsonParam.addProperty("ProviderCode", General.Provider_Code);
					jsonParam.addProperty("LocationCode", General.Location_Code);
					jsonParam.addProperty("UploadedDate", "");
					jsonParam.addProperty("Criteria", General.criteria);
					
					try {		
						String returnValue = RestClient.post("Appointment/DeleteFromTranscribedDocs", jsonParam);
						
						JSONObject resultObject =new JSONObject(returnValue);
						
						if(resultObject.toString().contains("DELETE_TRANS_DOCS")){
							
							JSONObject jsonObject =  resultObject.getJSONArray("DELETE_TRANS_DOCS").getJSONObject(0);
							String veri_netrwork=jsonObject.get("Status").toString().replace("anyType{}", "").trim();
							
							// The literal "Success*", compared ignoring case, is the only status
							// treated as success.
							if(veri_netrwork.trim().equalsIgnoreCase("Success*"))						
							{
								runOnUiThread(new Runnable() { public void run() {
								try
								{	
									btn_chartordoc.setEnabled(true);
									final Dialog dialog = new Dialog(MediaActivity.this);
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog.setContentView(R.layout.altpromt1);
									dialog.setCancelable(false);
									Button btn_okk = (Button) dialog.findViewById(R.id.btn_ok);
									TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
									TextView tv_mess = (TextView) dialog.findViewById(R.id.tv_message);
									dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
									tv_title.setText("talkDictate");
									tv_mess.setText("This document has been successfully signed.");
									btn_okk.setText("Ok");
									btn_okk.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v)
										{
											dialog.dismiss();
										}
									});
									dialog.show();
								}
								catch (Exception e)
								{
									System.out.println("DocumentActivity :: displayAltDialog : " + e);
								}
								}});
							}else							
							{
								runOnUiThread(docnotsigned);
							}
						}
						
						if(resultObject.toString().contains("ChartsDocsCount")){
							
							JSONObject jsonObject =  resultObject.getJSONArray("ChartsDocsCount").getJSONObject(0);
							String veri_netrwork=jsonObject.get("Count").toString().replace("anyType{}", "").trim();
							
							// Empty values are skipped, so a blank field leaves the stored counter
							// and flag unchanged.
							if(!veri_netrwork.equalsIgnoreCase("")){
								General.counter_chart = Integer.parseInt(veri_netrwork);
							}
							String veri_netrwork2=jsonObject.get("ChartScribe").toString().replace("anyType{}", "").trim();
							
							if(!veri_netrwork2.equalsIgnoreCase("")){
								General.isChartSbcribedProvider = Boolean.parseBoolean(veri_netrwork2);
							}
							
						}
												
					} catch (JSONException e) {
						runOnUiThread(docnotsigned);
						e.printStackTrace();
					}																				
					
				} catch (Exception e) {				
					runOnUiThread(docnotsigned);					
					e.printStackTrace();
				}
				
				// dismissDialog runs once both checks are done; running it twice has no further
				// effect.
				runOnUiThread(dismissDialog);
				
				runOnUiThread(dismissDialog);
			}

		}
		.start();		
	}
	
	
	/**
	 * Shows the same message as the docnotsigned Runnable below, which the signing thread uses
	 * through runOnUiThread.
	 */
	private void docnotSigned(){
		try
		{
			final Dialog dialog = new Dialog(MediaActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.altpromt1);

			Button btn_okk = (Button) dialog.findViewById(R.id.btn_ok);
			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
			TextView tv_mess = (TextView) dialog.findViewById(R.id.tv_message);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			tv_title.setText("talkDictate");
			tv_mess.setText("This document is not signed.");
			btn_okk.setText("Ok");
			btn_okk.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		catch (Exception e)
		{
			System.out.println("DocumentActivity :: displayAltDialog : " + e);
		}
	}
	
	private Runnable docnotsigned =new Runnable() {

		@Override
		public void run() {
			
			try
			{
				final Dialog dialog = new Dialog(MediaActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.altpromt1);

				Button btn_okk = (Button) dialog.findViewById(R.id.btn_ok);
				TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
				TextView tv_mess = (TextView) dialog.findViewById(R.id.tv_message);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				tv_title.setText("talkDictate");
				tv_mess.setText("This document is not signed.");
				btn_okk.setText("Ok");
				btn_okk.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			catch (Exception e)
			{
				System.out.println("DocumentActivity :: displayAltDialog : " + e);
			}			
			
		}
	};
	
	/**
	 * Confirms a delete after the row and file were removed.
	 */
	private void recDeleted(){
		try
		{
			final Dialog dialog = new Dialog(MediaActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.altpromt1);

			Button btn_okk = (Button) dialog.findViewById(R.id.btn_ok);
			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
			TextView tv_mess = (TextView) dialog.findViewById(R.id.tv_message);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			tv_title.setText("talkDictate");
			tv_mess.setText("The file has been deleted.");
			btn_okk.setText("Ok");
			btn_okk.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		catch (Exception e)
		{
			System.out.println("DocumentActivity :: displayAltDialog : " + e);
		}
	}

	private void displayDialog()
	{
		// Posted through runOnUiThread, so it can be called from the lookup thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					btn_chartordoc.setEnabled(true);
					DialogClass dc = new DialogClass(MediaActivity.this);
					if (General.isChartSbcribedProvider) {
						dc.displayAltDialog("talkDictate", "No encounter exists for this patient.", 0);
					} else {
						dc.displayAltDialog("talkDictate", "No Document exists for this patient.", 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Shown when the download request returns null.
	 */
	private Runnable norecordFound =new Runnable() {

		@Override
		public void run() {
			
			try {
				DialogClass dc = new DialogClass(MediaActivity.this);	
				dc.displayAltDialog("talkDictate", "No record found", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	private boolean FileExistinSDCard(String fmflname)
	{
		// Unlike isFileExist it compares case-sensitively and does not touch FILENAME. It returns
		// false when the folder is missing or the scan throws.
		File recvdFold = new File(Environment.getExternalStorageDirectory() + "/" + Foldername);
		File[] list_files = recvdFold.listFiles();

		boolean check = false;
		try
		{
			if (recvdFold.exists())
			{
				for (int index = 0; index < list_files.length; index++)
				{
					String str = list_files[index].getName();
					String vr_flname[] = str.split("/");
					str = vr_flname[vr_flname.length - 1];
					str = str.substring(0, str.length() - 4);

					Log.e("History ", "File Name :" + str);

					if (str.equals(fmflname))
					{
						check = true;
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return check;
	}

	private void displayaltdialog()
	{
		try
		{
			// Offers to install a document viewer package through CheckApplicationInstallation.
			final Dialog dialog = new Dialog(MediaActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.altpromt2);
			Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
			Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
			TextView tv_mess = (TextView) dialog.findViewById(R.id.tv_message);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			tv_title.setText("talkDictate");
			tv_mess.setText("This application requires Document Viewer. Would you like to install it now?");
			btn_no.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});

			btn_yes.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					CheckApplicationInstallation.installApplication(MediaActivity.this, "cn.wps.moffice_eng");

					dialog.dismiss();
				}
			});

			dialog.show();
		}
		catch (Exception e)
		{
			Log.e("Logout", "" + e);
		}
	}

	public int getSecondsFromDurationString()
	{
		// "01:30" gives 90 and "1:02:03" gives 3723. A null or empty Elapsetime gives -1 and a
		// text with the wrong number of parts gives -2. A non-numeric part ends in the catch,
		// returning -1 when it fails before the seconds are set.
		int seconds = -1;
		int min = 0, hour = 0;
		try
		{
			if (Elapsetime != null && Elapsetime.length() > 0)
			{
				String[] sptime = Elapsetime.split(":");

				if ((sptime.length >= 2) && (sptime.length <= 3))
				{
					if (sptime.length == 2)
					{
						min = Integer.parseInt(sptime[0]);
						seconds = Integer.parseInt(sptime[1]);
					}
					else if (sptime.length == 3)
					{
						hour = Integer.parseInt(sptime[0]);
						min = Integer.parseInt(sptime[1]);
						seconds = Integer.parseInt(sptime[2]);
					}
					else
					{
						seconds = 0;
					}

					seconds += min * 60; // add minutes component
					seconds += hour * 60 * 60;
				}
				else
				{
					// unexpected format
					seconds = -2;
				}
			}
		}
		catch (Exception ex)
		{}
		return seconds;
	}
	
	private String getmplayerprogress(){
		
		// Formats the player's current position with getTime, or returns null when the player
		// throws.
		String time = null;		
		try
		{		
			long  millis = 0;						
				millis = mPlayer.getCurrentPosition();		
					
			time = getTime(millis);		
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return time;
	}
	
	
	private String getTime(long duration){
		// Whole seconds are kept: 95000 ms gives "01:35" and 3725000 ms gives "1:02:05". Minutes
		// are always two digits and hours appear only when non-zero, the same shapes the
		// chronometer shows and the parsers accept.
		int sec = 0, min = 0, hour = 0;
		String time = "";
		int duration_in_sec = (int) (duration / 1000);

		Log.e("get tiem()", "Millis :" + duration + ", Sec :" + duration_in_sec);
		if (duration_in_sec >= 60)
		{
			min = duration_in_sec / 60;
			sec = duration_in_sec % 60;
		}
		else
		{
			sec = duration_in_sec;
		}

		if (min >= 60)
		{
			hour = min / 60;
			min = min % 60;
		}

		if (hour > 0)
		{
			time = time + hour + ":";
		}

		if (min < 10)
		{
			time = time + "0" + min + ":";
		}
		else
		{
			time = time + min + ":";
		}

		if (sec < 10)
		{
			time = time + "0" + sec;
		}
		else
		{
			time = time + "" + sec;
		}
		return time;
	}
	
	private void setvisibility()
	{
		try {
			// Restores the idle look: both panels hidden, delete shown and the plain microphone
			// image.
			btn_delete.setVisibility(View.VISIBLE);
			rlyout_recText.setVisibility(View.GONE);
			rlyout_mpPlayer.setVisibility(View.GONE);
			img_mic.setImageResource(R.drawable.img_recbg);	
		} catch (Exception e) {
			System.out.println(""+e);
		}		
	}
	
	/**
	 * Uploads the recording named after pinfo[3] on a background thread and reports progress
	 * through handler messages: 2 opens the dialog, 3 closes it, 1 reports success, 0 reports
	 * failure and 4 enables upload again. The uploader used depends on whether an appointment id (pinfo[6])
	 * exists.
	 */
	private void UploadFile(){
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// The upload dialog opens through the handler, since this thread must not
					// touch views.
					handler.sendEmptyMessage(2);
					
					String filename = Environment.getExternalStorageDirectory() + "/" + Foldername + "/" + pinfo[3] + ".mp3";
					Log.d("onCreate",transciptionFileName.toString());
					if (pinfo[6].trim().equals(""))
					{

						// "Month d, yyyy" splits into the month name, "d," and the year. The comma
						// is cut from the day, and the parts become getmonth(month) + two-digit
						// day + the last two year digits, so day 5 gives "05".
						String date = pinfo[2];
						String time = pinfo[1];
						String[] spdate = date.split(" ");
						spdate[1] = spdate[1].trim().substring(0, spdate[1].length() - 1);
						StringBuilder sbl = new StringBuilder();
						sbl =sbl.append(General.getmonth(spdate[0].trim()) + ""+(Integer.parseInt(spdate[1]) < 10 ? "0" + Integer.parseInt(spdate[1]) : spdate[1]) + "" +spdate[2].substring(2));

						date = sbl.toString();
						String[] sptime = time.split(" ");

						String[] splittime = sptime[0].split(":");

						String temp = "";
						// Only a three-part time "h:mm ss AM" produces temp. "3:15 20 PM" becomes
						// "151520" and "9:05 07 AM" becomes "090507"; any other shape leaves temp
						// empty.
						if (sptime.length == 3)
						{
							if (sptime[2].trim().equalsIgnoreCase("PM"))
							{
								if(Integer.parseInt(splittime[0]) != 12){
									splittime[0] =""+ (Integer.parseInt(splittime[0])+12);
								}
							}							

							StringBuilder ssbl = new StringBuilder();
							ssbl.append((Integer.parseInt(splittime[0]) < 10) && (splittime[0].trim().length() < 2) ? "0" + splittime[0] : splittime[0]);//Hour
							ssbl.append((Integer.parseInt(splittime[1]) < 10 && splittime[1].trim().length() < 2) ? "0" + splittime[1] : splittime[1]); //min
							ssbl.append(Integer.parseInt(sptime[1]) < 10 && sptime[1].trim().length() < 2 ? "0" + sptime[1]: sptime[1]);// Sec
							temp=ssbl.toString();
						}
						// For a file already marked uploaded, the upload happens only when
						// recordAgain_NoApp returns false; otherwise it is sent straight away.
						if (pinfo[5].equals("true"))
						{
							RecordAgain r_a = new RecordAgain();
							if (!r_a.recordAgain_NoApp(pinfo[4], General.fileId))
							{
								UploadfileNoApmntId ul = new UploadfileNoApmntId(MediaActivity.this, filename, true, Connection.url, date, temp.replaceAll(" ", ""));
								synchronized (ul)
								{
									ul.uploadAudioData(filename, pinfo[4], pinfo[5]);
								}
							}
						}
						else
						{
							UploadfileNoApmntId ul = new UploadfileNoApmntId(MediaActivity.this, filename, true, Connection.url, date, temp.replaceAll(" ", ""));
							synchronized (ul)
							{
								ul.uploadAudioData(filename, pinfo[4], pinfo[5]);
							}
						}
					} // if Apmnt id is available for file.
					else
					{
						// With an appointment id the other uploader is used, and the recordAgain
						// check uses the appointment id.
						if (pinfo[5].equals("true"))
						{
							RecordAgain r_a = new RecordAgain();
							if (!r_a.recordAgain(pinfo[6]))
							{
								Log.d("onCreate", filename.toString());
								Upload ul = new Upload(MediaActivity.this, filename, true, Connection.url);
								synchronized (ul)
								{											
									ul.uploadAudioData(filename, pinfo[6], pinfo[4], pinfo[5], pinfo[2]);
								}
							}
						}
						else
						{
							Log.d("onCreate", filename.toString());
							Upload ul = new Upload(MediaActivity.this, filename, true, Connection.url);
							synchronized (ul)
							{										
								ul.uploadAudioData(filename, pinfo[6], pinfo[4], pinfo[5], pinfo[2]);
							}
						}
					}							
					

					// General.upload_status carries the uploader's result. On success the dialog
					// is closed, the user is told, the row and file are removed and the counter
					// lowered. The flag is then reset for the next upload and the user returns to
					// the screen that opened this one.
					if (General.upload_status)
					{
						handler.sendEmptyMessage(3);//To dismiss the uploading dialog
						handler.sendEmptyMessage(1);
						DeleteRecord(FILENAME);
						DeleteFile();
						General.unuploaded_Counter--;
						General.upload_status = false;
						try
						{
							if (General.is_From.trim().equalsIgnoreCase("schedular"))
							{
								startActivity(new Intent(MediaActivity.this, SchedulerActivity.class));
								finish();
							}
							else if (General.is_From.trim().equalsIgnoreCase("apmnthistory"))
							{
								startActivity(new Intent(MediaActivity.this, AppointmentdetailHistory.class));
								finish();
							}
						}
						catch (Exception e)
						{
							Log.e("Recording View ", "" + e);
						}

					}
					else
					{
						// The handler runs the messages in the order sent: upload is re-enabled,
						// the failure toast clears isUploading, and the dialog closes.
						handler.sendEmptyMessage(4);
						handler.sendEmptyMessage(0);
						handler.sendEmptyMessage(3);//To dismiss the uploading dialog
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}.start();
	}

	private void DeleteRecord(String ap_id)
	{
		Cursor curs = null;
		try
		{
			// Every row is decrypted until the first whose ap_id matches. The delete then uses the
			// stored ciphertext for ap_id and the encrypted pinfo[3] for File_Id, so both must
			// name the same file. Only one row is removed.
			db = this.openOrCreateDatabase(db_name, Context.MODE_PRIVATE, null);
			curs = db.query(tab_name, null, null, null, null, null, null);
			for (curs.moveToFirst(); !(curs.isAfterLast()); curs.moveToNext())
			{
				String storedApId = AESHelper.decrypt(General.Key_seed, curs.getString(0).toString());
				if (ap_id.equals(storedApId))
				{
					String DELETE_STRING = "DELETE FROM " + tab_name + " WHERE ap_id = '" + curs.getString(0).toString() + "' and  File_Id = '"+ AESHelper.encrypt(General.Key_seed,pinfo[3].trim())+"'" ;
					db.execSQL(DELETE_STRING);
					break;
				}

			}

		}
		catch (Exception e)
		{
			Log.e("Recording View", "Delete Record" + e);
		}
		curs.close();
		db.close();
	}

	
}
