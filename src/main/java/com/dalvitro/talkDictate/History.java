/*
 * Shows a per-user list of saved audio recordings, each paired with its matching row in the local
 * History table, grouped under date headings, and acts as one tab of a radio-button bar that moves
 * between the app's screens. onCreate restores session values kept in General, binds views through
 * init (which also counts matches via getCounter), then runs check_unuploaded on a background
 * thread. That thread posts the dialog, list and no-record Runnables back to the UI thread. The
 * shared state is the static General fields, which onSaveInstanceState and onCreate write and read
 * under the same Bundle keys.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.rateapp.AESHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mtbc.transport.Connection;

public class History extends Activity {
	private RadioGroup r_group;
	private RadioButton rbtn_chart;
	private TextView txt_counter,tv_chrt_doc_counter;
	private SQLiteDatabase db = null;
	private String db_name = "PatientInfo";
	private String tab_name = "History";
	private ListView lv_pending;
	private MyProgress dialog;
	/**
	 * Static, so the list built on the worker thread in check_unuploaded is what the plist
	 * Runnable later hands to HistoryAdapter.
	 */
	static ArrayList<PHinfo> phinfo;
	private String CurrDate;
	private String TempDate;
	/**
	 * Zero until check_unuploaded adds its first matching entry, which always gets a heading;
	 * after that, a heading is added only when the date changes.
	 */
	private int dcheck=0;
	private ImageView img_norecfound;
	/**
	 * Indexed by month number minus one, so a month field of "11" from getDate maps to index 10,
	 * "November".
	 */
	private String[] monthofyear = { "January", "February", "March", "April",
			"May", "June", "July", "August", "September", "October",
			"November", "December" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        IsLauncherActivity IsLauncher = new IsLauncherActivity();
		// If IsLauncherActivity rejects this start, the activity finishes and the process is ended
		// before any layout or state is set up.
		if(!IsLauncher.LauncherActivity(History.this))
		{
			History.this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		setContentView(R.layout.history);
		// Session values live in static General fields, which can be lost when the process is
		// recreated, so they are read back from the Bundle filled by onSaveInstanceState;
		// "locationcode" is the key that marks that Bundle as present.
		if (savedInstanceState != null) 
		{
		    try{
		        if (savedInstanceState.containsKey("locationcode")) 
		        {
		        	Connection.url = savedInstanceState.getString("url");
		        	General.user_Name=savedInstanceState.getString("General.user_Name");
		        	General.passWord=savedInstanceState.getString("General.passWord");
		        	General.counter_chart=savedInstanceState.getInt("counter_chart");
		        	General.Location_Code=savedInstanceState.getString("locationcode");
		        	General.Provider_Code=savedInstanceState.getString("providercode");
		        	General.practice_Code=savedInstanceState.getString("practicecode");
		        	General.unuploaded_Counter=savedInstanceState.getInt("unuploaded_Counter");
		        	General.isChartSbcribedProvider=savedInstanceState.getBoolean("is_sbcribedprovider");
		        }
		    }catch(Exception e){e.printStackTrace();}              
		}
		init();
		// The database query and storage scan in check_unuploaded run off the UI thread; it posts
		// its own dialog and list updates back through runOnUiThread.
		Thread t = new Thread() {
			public void run() {
				try {
					check_unuploaded();
				} catch (Exception e) {
					Log.e("History:oncreate", "" + e);
				}

			}
		};
		t.start();
		
		r_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Every branch first resets the rbtn_chart drawable, charts or documents depending
				// on General.isChartSbcribedProvider, so that tab keeps the right icon whichever
				// tab is chosen.
				switch (checkedId) {
				
				case R.id.rbtn_scheduler:
					
					if(General.isChartSbcribedProvider)
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					}
					else
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}

					Intent scheduler = new Intent(
							History.this,
							SchedulerActivity.class);
					startActivity(scheduler);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					// This branch finishes History; the chart and logout branches leave it on the
					// back stack.
					finish();
					break;
				
				case R.id.rbtn_searchpatient:

					if(General.isChartSbcribedProvider)
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					}
					else
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}
					
					try{
						
					   // Resumes the sub-screen last used under patient search: 1 opens
					   // AppointmentdetailHistory, 2 opens MediaActivity, and any other value
					   // opens SearchPatientActivity itself.
					   if(SearchPatientActivity.last_subactivity==1)
					   {
						   Intent detail = new Intent(History.this,AppointmentdetailHistory.class);
						   History.this.startActivity(detail);
						   overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						   finish();
						   
					   }
					   else if(SearchPatientActivity.last_subactivity==2)
					   {
						   Intent media = new Intent(History.this,MediaActivity.class);
						   History.this.startActivity(media);
						   overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						   finish();
					   }
					   else
					   {
						Intent patient = new Intent(History.this, SearchPatientActivity.class);
						History.this.startActivity(patient);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						finish();
					   }
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					break;
				
				case R.id.rbtn_chart:
					
					if(General.isChartSbcribedProvider)
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);

						Intent chart = new Intent(History.this, ChartActivity.class);
						History.this.startActivity(chart);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						
					}
					else
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
						
						Intent document = new Intent(History.this, DocumentActivity.class);
						History.this.startActivity(document);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);		
					}
					break;
					
				case R.id.rbtn_logout:
					
					if(General.isChartSbcribedProvider)
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					}
					else
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}

					Intent setting = new Intent(History.this, SettingActivity.class);
					History.this.startActivity(setting);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					break;
				
				case R.id.rbtn_history:
					
					if(General.isChartSbcribedProvider)
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					}
					else
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}
					
					// Choosing the current tab only refreshes the chart icon and starts nothing.
					break;
					
				default:

					break;
				}
			}
		});

	}
	
	/**
	 * Must run after setContentView, since it looks up every view this class later touches.
	 * getCounter runs here on the UI thread so General.unuploaded_Counter is set before the
	 * empty-state check below.
	 */
	private void init() {

		lv_pending=(ListView) findViewById(R.id.lv_history);
		
		r_group = (RadioGroup) findViewById(R.id.rgroup_history);
		rbtn_chart = (RadioButton) findViewById(R.id.rbtn_chart);
		img_norecfound=(ImageView) findViewById(R.id.img_norecfound);
		tv_chrt_doc_counter=(TextView) findViewById(R.id.txt_chartcounter);
		TextView txt_title=(TextView) findViewById(R.id.txt_titlehistory);
		txt_counter=(TextView) findViewById(R.id.txt_counter);
		getCounter();

		String[] FONT = { "fonts/RobotoLight.ttf",
				"fonts/RobotoRegular.ttf" };
	
		// Only the second entry of FONT is applied, and only to the title.
		Typeface font1 = Typeface.createFromAsset(getAssets(), FONT[1]);
		txt_title.setTypeface(font1);
		
		if(General.isChartSbcribedProvider)
		{
			rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
		}
		else
		{
			rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
		}

		// When getCounter finds no matching recordings, the no-record image is shown at once; init
		// already runs on the UI thread, so the Runnable executes immediately.
		if(General.unuploaded_Counter <=0)
		{
			runOnUiThread(Norecordfound);
		}

	}

	/**
	 * Posted from the background thread in check_unuploaded, because the dialog must be created
	 * and shown on the UI thread.
	 */
	private Runnable ShowDialog = new Runnable() {
		public void run() {
			dialog = new MyProgress(History.this, "", "Loading please wait");
			dialog.show();
		}
	};

	private Runnable DismissDialog = new Runnable() {
		public void run() {
			// The null and isShowing checks let this run even when ShowDialog never ran or onPause
			// already dismissed the dialog.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	private Runnable Norecordfound = new Runnable() {
		public void run() {
			img_norecfound.setVisibility(View.VISIBLE);

		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the loading dialog when the screen leaves the foreground, so the dialog is not
		// left attached to a paused activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			// An empty General.practice_Code is treated as an expired session: the user goes to
			// Login with CLEAR_TOP and NEW_TASK, and this activity finishes.
			if(General.practice_Code.trim().equals(""))
			{
				Toast.makeText(History.this, "Session expired, please Login again.", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(History.this, Login.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				finish();
			}
			// The badge and the no-record image are set as opposites, so a count of 3 shows "3"
			// and hides the image, while 0 or less hides the badge and shows the image.
			if (General.unuploaded_Counter > 0) 
			{
				txt_counter.setText(General.unuploaded_Counter + "");
				txt_counter.setVisibility(View.VISIBLE);
				img_norecfound.setVisibility(View.INVISIBLE);
			} 
			else 
			{
				txt_counter.setText("");
				txt_counter.setVisibility(View.INVISIBLE);
				img_norecfound.setVisibility(View.VISIBLE);

			}
			
			if(General.counter_chart>0)
			{
				tv_chrt_doc_counter.setText(General.counter_chart+"");
				tv_chrt_doc_counter.setVisibility(View.VISIBLE);
			}
			else
			{
				tv_chrt_doc_counter.setText("");
				tv_chrt_doc_counter.setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception e)
		{
			System.out.println(""+e);
		}
	}

	// Builds the history list from recordings that have a matching row, grouped under date headings
	private void check_unuploaded() 
	{
		// Rows are filtered on User_Name, Provider_Code and Location_Code values passed through
		// AESHelper.encrypt with General.Key_seed, so the stored columns must hold that same form
		// for rows to match. Ordering by Apmnt_date DESC then Time ASC puts equal dates next to
		// each other, which the heading logic below relies on.
		runOnUiThread(ShowDialog);
		String query = "SELECT * FROM " + tab_name + " WHERE User_Name = '"
				+ AESHelper.encrypt(General.Key_seed, General.user_Name) + "' and Provider_Code = '"
				+ AESHelper.encrypt(General.Key_seed, General.Provider_Code) + "' and Location_Code='"
				+ AESHelper.encrypt(General.Key_seed, General.Location_Code) + "' ORDER BY "
				+ " Apmnt_date DESC , Time ASC";
		db = openOrCreateDatabase(db_name, Context.MODE_PRIVATE, null);
		File root1 = Environment.getExternalStorageDirectory();
		File file1 = new File(root1 + "/" + "AudioRecording");
		File fileAray1[] = file1.listFiles();
		// When the AudioRecording folder does not exist, no list is built or shown and only the
		// dialog is dismissed.
		if (file1.exists()) 
		{
			try 
			{
				Cursor c = db.rawQuery(query, null);
				c.moveToFirst();
				phinfo=new ArrayList<PHinfo>();
				// For each row, the files are scanned until one whose name matches the decrypted
				// column 0, and the break adds at most one entry per row. A row with no matching
				// file is skipped, so entries exist only where both a row and a file exist.
				while(c.isAfterLast() == false)
				{
					for (int i = 0; i < fileAray1.length; i++) 
					{
						String fname1 = fileAray1[i].getName();

						String[] vals1 = fname1.split("/");
						String lastVal1 = vals1[vals1.length - 1];
						// Drops the last four characters, a dot plus a three-letter extension, so
						// a file named abc.wav is compared as abc.
						fname1 = lastVal1
								.substring(0, lastVal1.length() - 4);

						// Column uses as read here: 0 holds the recording name, 1 a long used for
						// the displayed time, 2 and 3 the account and name, 5 the date as a
						// numeric string, and 9 the upload flag as decrypted text.
						if (fname1.trim().equalsIgnoreCase(AESHelper.decrypt(General.Key_seed,c.getString(0).toString().trim()))) 
						{
							Long milliSeconds= c.getLong(1);
							String acount_number=String.valueOf(AESHelper.decrypt(General.Key_seed,c.getString(2)));
							String pname= String.valueOf(AESHelper.decrypt(General.Key_seed,c.getString(3)));
							Long milliSeconds2=Long.valueOf(c.getString(5));
							boolean is_uplod = Boolean.valueOf(AESHelper.decrypt(General.Key_seed,c.getString(9)));
							String date=getDate(milliSeconds2);
							String time=getTime(milliSeconds);
							String[] vals = date.split("\\/");
							// getDate returns dd/MM/yyyy, so vals is day, month and year; day 07
							// of month 11 in year Y gives CurrDate "November 07 Y" for comparison
							// and the heading "November 07, Y".
							vals[1]=monthofyear[Integer.parseInt(vals[1]) - 1];
							CurrDate=vals[1]+ " "+vals[0]+ " "+vals[2];
							
							String currdate = vals[1] + " " + vals[0] + ", "
									+ vals[2];
							PHinfo info = new PHinfo(time,pname, currdate);
							if(dcheck==0)
							{
								TempDate=CurrDate;
								info.setPatientAccount(acount_number);
								info.setfileName(fname1);
								info.setHeading(currdate);
								info.setuploaded(is_uplod);
								phinfo.add(info);
								dcheck++;
							}
							else
							{
								// Since rows arrive ordered by date, a heading is set only when
								// this entry's date differs from the previous match's date.
								// Entries on the same date get an empty heading and appear under
								// the first one.
								if(!CurrDate.trim().equalsIgnoreCase(TempDate.trim()))
								{
									info.setPatientAccount(acount_number);
									info.setfileName(fname1);
									info.setHeading(currdate);
									info.setuploaded(is_uplod);
									phinfo.add(info);
								}
								else
								{
									info.setHeading("");
									info.setPatientAccount(acount_number);
									info.setfileName(fname1);
									info.setuploaded(is_uplod);
									phinfo.add(info);
								}
								TempDate=CurrDate;
							}
							break;
						}
					}
					c.moveToNext();
					
				}
				c.close();
				db.close();
			} 
			catch (Exception e) 
			{
				Log.e("History", e + "");
			}
			// Shows the list whether or not the query succeeded, using whatever phinfo holds at
			// that point.
			runOnUiThread(plist);
		}
		runOnUiThread(DismissDialog);
	}

	/**
	 * Left empty, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}
	
	
	/**
	 * Formats epoch milliseconds as dd/MM/yyyy in the device's default time zone; check_unuploaded
	 * splits the result on "/" and expects exactly three parts.
	 */
	private String getDate(long milliSeconds) {
		String currdate = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			Date resultdate = new Date(milliSeconds);
			currdate = formatter.format(resultdate);
			System.out.println(currdate);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return currdate;
	}

	/**
	 * Formats the instant as 24-hour time, parses that back and reformats it as 12-hour time with
	 * the spaces removed, so 14:05:30 becomes "02:05PM". On a parse failure, the 24-hour text with
	 * its spaces removed is returned.
	 */
	public String getTime(long dateInMilliseconds) {
		String dateFormat = "HH:mm:ss";
		Date date = new Date(dateInMilliseconds);
		String formattedDate = new SimpleDateFormat(dateFormat).format(date);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
		Date date2;
		try {

			date2 = sdf.parse(formattedDate);
			System.out.println(date2);
			System.out.println(displayFormat.format(date2));
			formattedDate = displayFormat.format(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return formattedDate.replace(" ", "");
	}

	/**
	 * Rebuilds the adapter from the static phinfo on each run, and makes the list visible.
	 */
	private Runnable plist =  new Runnable() {
		public void run() {
			try {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(
						displayMetrics);
				lv_pending=(ListView) findViewById(R.id.lv_history);
				lv_pending.setVisibility(View.VISIBLE);
				HistoryAdapter adapter = new HistoryAdapter(History.this,phinfo);
				lv_pending.setAdapter(adapter);
			} catch (Exception e) {
				Log.e("History ", "" + e);
			}
		}
	};
	
	// Counts the recordings on storage that have a matching history row
	public int getCounter()
	{
		String qry = "SELECT * FROM History WHERE User_Name = '"
				+ AESHelper.encrypt(General.Key_seed, General.user_Name) + "' and Provider_Code = '"
				+ AESHelper.encrypt(General.Key_seed, General.Provider_Code) + "' and Location_Code='"
				+ AESHelper.encrypt(General.Key_seed, General.Location_Code) + "'";
		// Reset before counting so repeated calls do not add to the previous total; any exception
		// leaves the count found so far.
		General.unuploaded_Counter = 0;
		try 
		{
			SQLiteDatabase db = openOrCreateDatabase(
					"PatientInfo",
					Context.MODE_PRIVATE, null);
			Cursor cursor = db.rawQuery(qry, null);
			
			File root1 = Environment.getExternalStorageDirectory();
			File file1 = new File(root1 + "/AudioRecording");
			File fileAray1[] = file1.listFiles();
		
			if (file1.exists()) 
			{
				for (int i = 0; i < fileAray1.length; i++) 
				{
					String fname1 = fileAray1[i].getName();
					String[] vals1 = fname1.split("/");
					String lastVal1 = vals1[vals1.length - 1].trim();
					fname1 = lastVal1.substring(0, lastVal1.length() - 4);
					cursor.moveToFirst();
					while(cursor.isAfterLast() == false)
					{
						if (fname1.equals(AESHelper.decrypt(General.Key_seed,cursor.getString(0).toString()))) 
						{
							General.unuploaded_Counter++;
							break;
						}
						cursor.moveToNext();
					}
				}
			}
			
			cursor.close();
			db.close();
		}
		
		catch(Exception e)
		{
			Log.e("History", e + "");
		}
		return General.unuploaded_Counter;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
	    // Writes the same keys that onCreate reads back, including "locationcode", whose presence
	    // onCreate checks before restoring.
	    super.onSaveInstanceState(outState);
	    try{
			outState.putString("url", Connection.url);
			outState.putString("General.passWord", General.passWord);
			outState.putString("General.user_Name", General.user_Name);
			outState.putString("locationcode", General.Location_Code);
			outState.putString("providercode",General.Provider_Code);
			outState.putString("practicecode", General.practice_Code);
			outState.putInt("counter_chart", General.counter_chart);
			outState.putInt("unuploaded_Counter", General.unuploaded_Counter);
			outState.putBoolean("is_sbcribedprovider",General.isChartSbcribedProvider);
		}catch(Exception e){e.printStackTrace();}
	}
}
