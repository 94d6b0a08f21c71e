/*
 * Shows a patient's previous appointments, server dictations and locally recorded audio files as
 * one list grouped by date, and passes a chosen row to the recording screen. onResume either
 * redraws the list it already holds or asks PreviousTranscriptionsCall for today's history. The
 * reply callback fills al_papmnt and the static hash_map under the same row indices, adds matching
 * files from the AudioRecording folder through getRecordedHistory, and posts the list runnable to
 * sort the rows and give them headings. LoadValues copies one row from hash_map into the static
 * MediaActivity.pinfo array before MediaActivity starts. Session values live in General statics,
 * which are saved to the instance-state bundle and restored from it and from the local database.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.model.AppointmentDetail;
import com.dalvitro.rateapp.AESHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import mtbc.transport.CheckNetwork;
import mtbc.transport.Connection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class AppointmentdetailHistory extends Activity
{
	final String METHOD_APMNTHISTORY = "Get_PreviousTranscriptions";

	private ListView lv_apmnthistory;
	/**
	 * Rows shown in the list. Each row's index is also the suffix of its entries in hash_map, and
	 * every history reply replaces this list with a new one.
	 */
	private ArrayList<AppointmentDetail> al_papmnt;
	private AppointmentdetailAdapter adapter;

	private SoapObject AppHistory_result;
	private TextView txt_title, txt_counter, tv_chrt_doc_counter;

	/**
	 * Created with the activity object; init reads today's date from it once.
	 */
	Calendar calendar = Calendar.getInstance();

	private ImageView img_search_icon;

	private RadioGroup r_group;
	private RadioButton rbtn_chart;

	private SQLiteDatabase db = null;
	private String db_name = "PatientInfo";
	private String tabname = "Record";
	/**
	 * Padded date of the row above, kept while headings are assigned, so that only the first row
	 * of each run of equal dates gets a heading.
	 */
	private String Temp_date = "";

	/**
	 * Today's month (1-based, set in init), day and year. They form the request date in onResume
	 * and are copied out by getreturningpoint.
	 */
	private int MONTH = 0;
	private int DAY = 0;
	private int YEAR = 0;
	/**
	 * Marks the first row in the heading loops; it stays 0 until the first row has been given its
	 * heading.
	 */
	private int index = 0;
	private ImageButton btn_back, btn_newrec;
	/**
	 * Row index last passed to LoadValues. It is static, so a later instance can reload the same
	 * row when init resumes a paused recording.
	 */
	private static int patient_no = -1;
	/**
	 * Per-row values keyed by a field name plus the row index, such as "pname3" or "fileId3". The
	 * field names are time, pname, apid, pac, apdate, uls and fileId. The map is static and
	 * outlives the activity instance, and LoadValues reads only from here, not from al_papmnt.
	 */
	private static HashMap<String, String> hash_map;
	/**
	 * Indexed by month minus one, so month 3 gives "March"; a month outside 1..12 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] monthofyear = { "January", "February", "March", "April",
			"May", "June", "July", "August", "September", "October",
			"November", "December" };

	/**
	 * FILE_ID of the dictation being parsed; it goes into both hash_map and the row.
	 */
	private String File_ID = "";
	/**
	 * Progress dialog created by ShowDialog; onPause dismisses it if it is still showing.
	 */
	private MyProgress dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		// Must run before setContentView below, because window features can't be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// If IsLauncherActivity rejects this context, the activity finishes and its process is
		// killed.
		if (!new IsLauncherActivity().LauncherActivity(this))
		{
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appmnt_history);

		// When the activity is recreated, the General statics may be empty. They are restored from
		// the bundle written by onSaveInstanceState under the same keys, and then getRecord
		// reloads the stored credentials from the database.
		if (savedInstanceState != null)
		{
			try
			{

				Connection.url = savedInstanceState.getString("url");
				General.pName = savedInstanceState.getString("pname");
				General.pAcount = savedInstanceState.getString("paccount");
				General.counter_chart = savedInstanceState
						.getInt("counter_chart");
				General.Location_Code = savedInstanceState
						.getString("locationcode");
				General.Provider_Code = savedInstanceState
						.getString("providercode");
				General.practice_Code = savedInstanceState
						.getString("practicecode");
				General.unuploaded_Counter = savedInstanceState
						.getInt("unuploaded_Counter");
				General.isChartSbcribedProvider = savedInstanceState
						.getBoolean("is_sbcribedprovider");
				getRecord();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// init must run before the listeners below are attached, since it looks up r_group,
		// btn_back and btn_newrec.
		init();

		r_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Every branch first resets the chart button's icon to match the subscription
				// flag. The history and scheduler branches finish this activity; the settings and
				// chart branches leave it on the back stack, so returning from them comes back
				// here.
				switch (checkedId)
				{
				case R.id.rbtn_logout:
					if (General.isChartSbcribedProvider)
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					}
					else
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}

					Intent intent_user = new Intent(
							AppointmentdetailHistory.this,
							SettingActivity.class);
					startActivity(intent_user);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					break;
				case R.id.rbtn_chart:
					if (General.isChartSbcribedProvider)
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					}
					else
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}
					// Subscribed providers go to ChartActivity and all others go to
					// DocumentActivity.
					if (General.isChartSbcribedProvider)
					{
						Intent intent_chart = new Intent(
								AppointmentdetailHistory.this,
								ChartActivity.class);
						startActivity(intent_chart);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);

					}
					else
					{
						Intent intent_chart = new Intent(
								AppointmentdetailHistory.this,
								DocumentActivity.class);
						startActivity(intent_chart);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);

					}
					break;
				case R.id.rbtn_history:
					if (General.isChartSbcribedProvider)
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					}
					else
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}
					Intent intent_history = new Intent(
							AppointmentdetailHistory.this, History.class);
					startActivity(intent_history);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					finish();
					break;
				case R.id.rbtn_scheduler:
					if (General.isChartSbcribedProvider)
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					}
					else
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}
					Intent intent_scheduler = new Intent(
							AppointmentdetailHistory.this,
							SchedulerActivity.class);
					startActivity(intent_scheduler);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					finish();
					break;

				default:
					break;
				}
			}

		});

		// Behaves like onBackPressed: it opens SearchPatientActivity and finishes this screen.
		btn_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				try
				{
					Intent i_search = new Intent(AppointmentdetailHistory.this,
							SearchPatientActivity.class);
					startActivity(i_search);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					finish();

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		});

		btn_newrec.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				try
				{
					// Only the text "false", in any letter case, allows a new recording; any other
					// value shows the deceased-patient toast.
					if (General.is_deceased.equalsIgnoreCase("false"))
					{
					setNewRecording();
					}
					else{
						
						Toast.makeText(AppointmentdetailHistory.this, "Not allowed for deceased patient",Toast.LENGTH_LONG).show();
					}

				}
				catch (Exception e)
				{
					System.out.println("New Recording : " + e);
				}

			}
		});
	}

	private void init() // Initialization of the View Fields
	{
		txt_title = (TextView) findViewById(R.id.txt_title);
		lv_apmnthistory = (ListView) findViewById(R.id.lv_apmntHistory);
		img_search_icon = (ImageView) findViewById(R.id.img_search_icon);
		txt_counter = (TextView) findViewById(R.id.txt_counter);
		r_group = (RadioGroup) findViewById(R.id.rgroup_apmnthistory);
		rbtn_chart = (RadioButton) findViewById(R.id.rbtn_chart);
		tv_chrt_doc_counter = (TextView) findViewById(R.id.txt_chartcounter);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_newrec = (ImageButton) findViewById(R.id.btn_newrec);

		// The search icon serves as the no-record marker. It is hidden here and shown again by
		// Norecordfound, or by the list runnable when the list is empty.
		img_search_icon.setVisibility(View.INVISIBLE);

		YEAR = calendar.get(Calendar.YEAR);
		// Calendar months start at 0, so one is added to get 1..12 for the request date.
		MONTH = calendar.get(Calendar.MONTH) + 1;
		DAY = calendar.get(Calendar.DAY_OF_MONTH);
		if (General.isChartSbcribedProvider)
		{
			rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
		}
		else
		{
			rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
		}
		// When a recording is paused, the last chosen row (static patient_no) is loaded into
		// MediaActivity.pinfo and the user goes straight back to MediaActivity while this instance
		// finishes. If hash_map is null, LoadValues logs the exception and MediaActivity still
		// starts.
		if (SchedulerActivity.is_pause_recording == true)
		{
			try
			{
				LoadValues(patient_no);
				Intent intent_apmnthistry = new Intent(
						AppointmentdetailHistory.this, MediaActivity.class);
				startActivity(intent_apmnthistry);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				finish();
			}
			catch (Exception e)
			{
				Log.e("AppointmentHistory", "" + e);
			}
		}

	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// After returning from another screen, credentials are reloaded from the database;
		// onResume runs next and redraws the list.
		getRecord();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Records this screen as the last sub-screen and sets the origin marker that other screens
		// read.
		SearchPatientActivity.last_subactivity = 1;

		General.is_From = "apmnthistory";
		// Dismissed here so the dialog window does not stay open once the activity leaves the
		// foreground.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		try
		{
			// An empty practice code means the session values are gone, so the user is sent to
			// Login with CLEAR_TOP and NEW_TASK.
			if (General.practice_Code.trim().equals(""))
			{
				Toast.makeText(AppointmentdetailHistory.this, "Session expired, please Login again.", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(this, Login.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				finish();
			}
			
			SearchPatientActivity.last_subactivity = 1;
			txt_title.setText("" + General.pName);

			// The counter badges show only for positive counts; a count of zero or less hides
			// them.
			if (General.unuploaded_Counter > 0)
			{
				txt_counter.setText("" + General.unuploaded_Counter);
				txt_counter.setVisibility(View.VISIBLE);
			}
			else
			{
				txt_counter.setText("");
				txt_counter.setVisibility(View.INVISIBLE);
			}

			if (General.counter_chart > 0)
			{
				tv_chrt_doc_counter.setText("" + General.counter_chart);
				tv_chrt_doc_counter.setVisibility(View.VISIBLE);

			}
			else
			{
				tv_chrt_doc_counter.setText("");
				tv_chrt_doc_counter.setVisibility(View.INVISIBLE);
			}

			// While a recording is paused, init has already left for MediaActivity, so no list is
			// drawn.
			if (SchedulerActivity.is_pause_recording == false)
			{
				// A non-empty list from an earlier reply is redrawn without a new request.
				// Otherwise today's history is requested with a zero-padded MM/dd/yyyy date; for
				// example, month 3 and day 7 give "03/07/" followed by the year.
				if (al_papmnt != null && !al_papmnt.isEmpty())
				{
					ListData();
				}
				else
				{
					getAptmntHistory(""
							+ (MONTH < 10 ? "0" + MONTH : MONTH)
							+ "/"
							+ (DAY < 10 ? "0" + DAY : DAY)
							+ "/"
							+ YEAR);
				}
			}
		}
		catch (Exception e)
		{
			Log.e("AppointmentHistory", "" + e);
		}
	}

	@Override
	public void onBackPressed()
	{
		try
		{
			Intent i_search = new Intent(AppointmentdetailHistory.this,
					SearchPatientActivity.class);
			startActivity(i_search);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			finish();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Saves the General session statics under the keys that onCreate reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		try
		{

			outState.putString("url", Connection.url);
			outState.putString("pname", General.pName);
			outState.putString("paccount", General.pAcount);
			outState.putInt("counter_chart", General.counter_chart);
			outState.putString("locationcode", General.Location_Code);
			outState.putString("providercode", General.Provider_Code);
			outState.putString("practicecode", General.practice_Code);
			outState.putInt("unuploaded_Counter", General.unuploaded_Counter);
			outState.putBoolean("is_sbcribedprovider",
					General.isChartSbcribedProvider);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads every row of the Record table in the private PatientInfo database. Columns 0 to 5 pass
	 * through AESHelper.decrypt with General.Key_seed and become the practice code, provider code,
	 * hash code, location code, upper-cased user name and password. Each row overwrites the one
	 * before it, so the last row wins; an empty table leaves the General values unchanged. Any
	 * exception is logged.
	 */
	private void getRecord()
	{

		String selectQuery = "SELECT * FROM " + tabname + " ";
		try
		{
			db = openOrCreateDatabase(db_name, Context.MODE_PRIVATE, null);
			Cursor cursor = db.rawQuery(selectQuery, null);

			cursor.moveToFirst();

			while (cursor.isAfterLast() == false)
			{
				General.practice_Code = String.valueOf(AESHelper.decrypt(
						General.Key_seed, cursor.getString(0)));
				General.Provider_Code = String.valueOf(AESHelper.decrypt(
						General.Key_seed, cursor.getString(1)));
				General.hash_Code = String.valueOf(AESHelper.decrypt(
						General.Key_seed, cursor.getString(2)));

				General.Location_Code = String.valueOf(AESHelper.decrypt(
						General.Key_seed, cursor.getString(3)));
				General.user_Name = String.valueOf(AESHelper.decrypt(
						General.Key_seed, cursor.getString(4))).toUpperCase();
				General.passWord = String.valueOf(AESHelper.decrypt(
						General.Key_seed, cursor.getString(5)));

				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		}
		catch (Exception e)
		{
			Log.e("Retrieve Record db", "" + e);
		}

	}

	/**
	 * Starts PreviousTranscriptionsCall for the given date and handles its reply in the overridden
	 * getPreviousTranscriptions callback. View changes from that callback go through
	 * runOnUiThread.
	 */
	public void getAptmntHistory(String Date)

	{
			new PreviousTranscriptionsCall(AppointmentdetailHistory.this)
			{
				@Override
				public void getPreviousTranscriptions(String result)
				{
					// A null reply and an empty JSON object lead to the same handling. With a
					// connection, the list is cleared and the no-record icon is shown; without
					// one, a toast says the internet is not available.
					if (result != null)
					{

						try
						{
							final JSONObject resultObj;

							Log.d("Result -->", result.toString());
							resultObj = new JSONObject(result);
							if (resultObj.length() > 0)
							{
								// A server error object ends processing quietly, leaving the
								// previous list and map in place.
								if (resultObj.toString().contains(
										"{\"Message\":\"An error has occurred.\"}"))
								{
									return;
								}
							}
							else
							{
								new CheckNetwork();
								if (CheckNetwork
										.isInternetconnected(AppointmentdetailHistory.this))
								{
									runOnUiThread(clearAdapter);

									runOnUiThread(Norecordfound);
								}
								else
								{
									runOnUiThread(ShowToastConn);
								}

								return;

							}

							final JSONArray AppointMentArray = resultObj
									.getJSONArray("AppointmentsHistory");
							final JSONArray DictationArray = resultObj
									.getJSONArray("Dictations");

							// A new map and list are built for this reply. Rows from both arrays
							// share one index space that starts at 0.
							hash_map = new HashMap<String, String>();
							al_papmnt = new ArrayList<AppointmentDetail>();

							// With no appointments and no dictations, a single row for a new
							// recording is built at index 0 from the current time.
							if (AppointMentArray.length() <= 0
									&& DictationArray.length() <= 0)
							{
								General.hasapmntid_fuploaded = false;
								/******************** code for adding new recording **********************/

								SimpleDateFormat simpledateformat = new SimpleDateFormat(
										"yyyy-MM-dd_H-mm-ss");
								// The "yyyy-MM-dd_H-mm-ss" text is split into date and time parts.
								// For example, 14:05:09 gives HOUR 2, MIN 5 and SEC 9, and the
								// text "02:05 09 PM". Hour 0 stays "00" with AM, and hour 12 stays
								// "12" with PM, because AM or PM is taken from the unreduced hour.
								Date date = new Date();
								String[] date_time = simpledateformat
										.format(date).split("_");
								String[] date_data = date_time[0].split("-");
								String[] time_data = date_time[1].split("-");

								int MONTH = Integer.parseInt(date_data[1]);
								int YEAR = Integer.parseInt(date_data[0]);
								int DAY = Integer.parseInt(date_data[2]);
								int HOUR = Integer.parseInt(time_data[0]);
								if (HOUR > 12)
								{
									HOUR = HOUR - 12;
								}
								int MIN = Integer.parseInt(time_data[1]);
								int SEC = Integer.parseInt(time_data[2]);
								
								String time = (HOUR < 10 ? "0" + HOUR : HOUR)
										+ ":"
										+ (MIN < 10 ? "0" + MIN : MIN)
										+ " "
										+ (SEC < 10 ? "0" + SEC : SEC)
										+ " "
										+ (Integer.parseInt(time_data[0]) < 12 ? "AM"
												: "PM");
								
								// The date is left empty in hash_map, so LoadValues produces an
								// empty display date; the row itself carries an unpadded M/D/YYYY
								// date.
								hash_map.put("time0", time);
								hash_map.put("pname0", General.pName);
								hash_map.put("apid0", "");
								hash_map.put("pac0", General.pAcount);
								hash_map.put("apdate0", "");
								hash_map.put("uls0", "false");

								al_papmnt.add(new AppointmentDetail(0, time,
										General.pName, "", General.pAcount, "",
										"false", MONTH + "/" + DAY + "/" + YEAR,
										""));

								// set the header value
								al_papmnt.get(0).setHeading(monthofyear[MONTH-1]+" "+DAY+","+YEAR);
								
								// The adapter setup and LoadValues(0) run on the UI thread.
								// LoadValues puts the account into MediaActivity.pinfo[4], which
								// the file-name check below uses.
								runOnUiThread(new Runnable()
								{

									public void run()
									{

										try
										{

											adapter = new AppointmentdetailAdapter(
													AppointmentdetailHistory.this,
													al_papmnt);
											lv_apmnthistory.setAdapter(adapter);

											LoadValues(0);

											// If no file named with account_provider_location
											// exists and the patient isn't deceased, recording
											// starts at once. If such a file exists,
											// FileExistinSDCard has already rewritten row 0 from
											// it, and the list is then rebuilt from recorded files
											// only.
											String FILE_NAME = MediaActivity.pinfo[4]
													+ "_"
													+ General.Provider_Code
													+ "_"
													+ General.Location_Code;

											if (!FileExistinSDCard(FILE_NAME))
											{
												if (General.is_deceased
														.equalsIgnoreCase("false"))
												{
													Intent intent_media = new Intent(
															AppointmentdetailHistory.this,
															MediaActivity.class);
													startActivity(intent_media);
												}
											}
											else
											{

												al_papmnt.clear();
												al_papmnt = new ArrayList<AppointmentDetail>();
												getRecordedHistory();
												runOnUiThread(list);

											}
										}
										catch (Exception e)
										{
											System.out.println("" + e);
										}
									}
								});

							}
							else
							{
								// Each appointment object must have Time_From, Patient_Name,
								// Appointment_Id, Patient_Account, Status, IsUploadStatus and
								// Appointment_Date. A missing key throws JSONException, which
								// abandons the whole reply before the list runnable is posted.
								if (AppointMentArray.length() > 0)
								{
									for (int i = 0; i < AppointMentArray
											.length(); i++)
									{
										JSONObject object = AppointMentArray
												.getJSONObject(i);
										
										String apmtime = object
												.get("Time_From").toString()
												.trim();
										String patientname = object.get(
												"Patient_Name").toString()
												.trim();
										String apmntid = object.get(
												"Appointment_Id").toString()
												.trim();
										String apmnac = object.get(
												"Patient_Account").toString()
												.trim();
										String general_status = object.get("Status").toString().trim();
										String uploadstatus = object.get("IsUploadStatus").toString().trim();
										String Appointment_Date= object.get("Appointment_Date").toString().trim();
											
										
										al_papmnt.add(new AppointmentDetail(i,
												apmtime, patientname, apmntid,
												apmnac,general_status,uploadstatus,Appointment_Date,""));

										// ----- Title Name Capitalize Code---------

										String apntname_capitalize = "";
										// Capitalises each space-separated word, e.g. "JOHN DOE"
										// becomes "John Doe ". The result keeps a trailing space
										// and is stored only in hash_map, not in the
										// AppointmentDetail row. A run of spaces counts as one
										// separator, so no word is empty.
										String patientname_arr[] = patientname
												.split("\\ +");

										for (int p = 0; p < patientname_arr.length; p++)
										{
											patientname_arr[p] = patientname_arr[p].toLowerCase();
											patientname_arr[p] = patientname_arr[p].substring(
															0, 1).toUpperCase()
															+ patientname_arr[p].substring(1);
											apntname_capitalize += patientname_arr[p]
													+ " ";
										}
										// ---------------------------------------
										hash_map.put("time" + i, apmtime);
										hash_map.put("pname" + i,
												apntname_capitalize);
										hash_map.put("apid" + i, apmntid);
										hash_map.put("pac" + i, apmnac);
										hash_map.put("apdate" + i,Appointment_Date);
										hash_map.put("uls" + i,uploadstatus);
										// Appointment rows have no file id, so their fileId entry
										// is blank.
										hash_map.put("fileId" + i, "");
									}
								}
								if (DictationArray.length() > 0)
								{
									// i minus the appointment count is the position in
									// DictationArray; with 3 appointments, dictation 0 becomes row
									// 3.
									for (int i = AppointMentArray.length(); i < AppointMentArray.length() + DictationArray
											.length(); i++)
									{
										JSONObject Dobject = DictationArray
												.getJSONObject(i - AppointMentArray.length());
										String pname = Dobject.get("PATIENT_NAME").toString().trim();
										String Uploadsts = Dobject.get("IS_UPLOADED").toString().trim();
										String FILE_NAME_T = Dobject.get("FILE_NAME_T").toString().trim();
										// FILE_NAME_T is split on "_". The first part begins with
										// a two-digit month, day and year, and the year gets "20"
										// in front. In the second part, the last four characters
										// are minute and second, and whatever comes before them is
										// the hour.
										String[] FILE_NAME_TIME = FILE_NAME_T.split("_");

										File_ID = String.valueOf(Dobject.getLong("FILE_ID")).trim();
										
										StringBuilder builder = new StringBuilder();

										String day1 = "";
										String month1 = "";
										String year1 = "";
										if (FILE_NAME_TIME.length > 0)
										{
											month1 = FILE_NAME_TIME[0]
													.substring(0, 2);
											day1 = FILE_NAME_TIME[0].substring(2, 4);
											year1 = "20" + FILE_NAME_TIME[0].substring(4, 6);
										}
										
										if (FILE_NAME_TIME.length > 1)
										{
											// For example, "143005" gives seconds "05", minutes
											// "30" and hour 14 reduced to 2, so the text is "02:30
											// 05 PM"; "93005" gives "09:30 05 AM". AM or PM is
											// chosen from the unreduced hour.
											String time= FILE_NAME_TIME[1].substring(FILE_NAME_TIME[1].length()-2);
											String min1= FILE_NAME_TIME[1].substring(FILE_NAME_TIME[1].length()-4, FILE_NAME_TIME[1].length()-2);
											String hour1= FILE_NAME_TIME[1].substring(0, FILE_NAME_TIME[1].length()-4);
											
											
											Long hour=null;
											if(!hour1.trim().equals(""))
											{
												hour = Long.parseLong(""+ hour1);
											}
											else
											{
												// An empty hour part, as in "3005", is hour 0,
												// shown as "00" with AM.
												hour1 = "0";
												hour = 0L;
											}
											if(hour>12){
												hour=hour-12;
											}
											builder.append((hour < 10 ? "0"+hour:hour) + ":");


											if (min1.length()<2)
											{
												if(Long.parseLong(min1)<10)
												{
													builder.append("0"+ min1 + " ");
												}
												else
												{
													builder.append(min1 + " ");	
												}

											}
											else
											{
												builder.append(min1 + " ");
											}
											if (time.length() < 2)
											{
												if(Long.parseLong(time)<10)
												{
													builder.append("0"+ time + " ");	
												}
												else
												{
													builder.append(time + " ");		
												}

											}
											else
											{
												builder.append(time + " ");

											}										
											
											if(!hour1.trim().equals(""))
											{
												if (Long.parseLong(hour1) < 12)
												{
													builder.append("AM");
												}
												else
												{
													builder.append("PM");
												}
											}
											
										}
										
									
										// Dictation rows are numbered after the appointment rows,
										// so their hash_map suffixes stay apart.
										hash_map.put("time" + i,builder.toString());
										hash_map.put("pname" + i,General.pName);
										hash_map.put("apid" + i,"");			
										hash_map.put("pac" + i,General.pAcount);
										hash_map.put("apdate" + i, month1 + "/" + day1 + "/" + year1);
										hash_map.put("uls" + i, Uploadsts);
										hash_map.put("fileId" + i, File_ID);
										
																		
										
										if (!File_ID.equals(""))
										{
											Log.e("File_ID", File_ID + " " + builder);
										}
										
										// Dictation rows use the current patient's name and
										// account, with an empty appointment id.
										al_papmnt.add(new AppointmentDetail(i, builder.toString(), General.pName,"", General.pAcount,"", Uploadsts, month1 + "/" + day1 + "/" + year1,File_ID));
										
										
									}
								}

								// Recorded files are appended after the server rows, and then the
								// list runnable sorts the rows and assigns headings.
								getRecordedHistory();

								runOnUiThread(list);
							}

						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						new CheckNetwork();
						if (CheckNetwork
								.isInternetconnected(AppointmentdetailHistory.this))
						{
							runOnUiThread(clearAdapter);

							runOnUiThread(Norecordfound);
						}
						else
						{
							runOnUiThread(ShowToastConn);
						}

					}
				}
			}.execute(Date);

	}

	/**
	 * Sorts al_papmnt in reverse of AppointmentDetail's natural order. Each row gets a "Month D,
	 * YYYY" heading only when its date, padded to MM/DD, differs from the row above. For example,
	 * rows dated "3/7/..", "03/07/.." and "3/8/.." get a heading, an empty heading and a heading.
	 * A date that doesn't parse ends the method in the catch before the adapter is set.
	 */
	private void ListData()
	{

		try
		{

			if (al_papmnt != null)
			{
				if (al_papmnt.size() > 0)
				{
					lv_apmnthistory.setVisibility(View.VISIBLE);
					Collections.sort(al_papmnt, Collections.reverseOrder());
					sortListbyHeading();

					index = 0;
					for (int i = 0; i < al_papmnt.size(); i++)
					{

						String[] str_date = al_papmnt.get(i).getApmnttDate()
								.split("\\/");

						String Str_date = (Integer.parseInt(str_date[0]) < 10 ? "0"
								+ str_date[0]
								: str_date[0])
								+ "/"
								+ (Integer.parseInt(str_date[1]) < 10 ? "0"
										+ str_date[1]
										: str_date[1]) + "/" + str_date[2];
						str_date[0] = monthofyear[Integer
								.parseInt(str_date[0]) - 1];

						String heading = str_date[0] + " " + str_date[1] + ", "
								+ str_date[2];
						if (index == 0)
						{
							Temp_date = Str_date.trim();
							al_papmnt.get(i).setHeading(heading);
							index++;
						}
						else
						{
							if (!Str_date.trim().equalsIgnoreCase(
									Temp_date.trim()))
							{
								al_papmnt.get(i).setHeading(heading);
							}
							else
							{
								al_papmnt.get(i).setHeading("");
							}
							Temp_date = Str_date.trim();
						}
					}
				}
			}

			// The list view is looked up again and shown even when the list is empty, and a new
			// adapter is built on every call.
			lv_apmnthistory = (ListView) findViewById(R.id.lv_apmntHistory);
			lv_apmnthistory.setVisibility(View.VISIBLE);

			adapter = new AppointmentdetailAdapter(this, al_papmnt);
			lv_apmnthistory.setAdapter(adapter);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Appends a new-recording row at index size() with the current time in the same "hh:mm ss AM"
	 * form, loads that row into MediaActivity.pinfo and opens MediaActivity. It does nothing when
	 * the list is empty and uses the hash_map built by an earlier history reply.
	 */
	private void setNewRecording() 
	{
		try
		{

			if (al_papmnt.size() > 0)
			{
				/******************** code for adding new recording **********************/

				SimpleDateFormat simpledateformat = new SimpleDateFormat(
						"yyyy-MM-dd_H-mm-ss");
				Date date = new Date();
				String[] date_time = simpledateformat.format(date)
						.split("_");
				String[] date_data = date_time[0].split("-");
				String[] time_data = date_time[1].split("-");

				int MONTH = Integer.parseInt(date_data[1]);
				int YEAR = Integer.parseInt(date_data[0]);
				int DAY = Integer.parseInt(date_data[2]);
				int HOUR = Integer.parseInt(time_data[0]);
				if (HOUR > 12)
				{
					HOUR = HOUR - 12;
				}
				int MIN = Integer.parseInt(time_data[1]);
				int SEC = Integer.parseInt(time_data[2]);
				String time = (HOUR < 10 ? "0" + HOUR : HOUR)
						+ ":"
						+ (MIN < 10 ? "0" + MIN : MIN)
						+ " "
						+ (SEC < 10 ? "0" + SEC : SEC)
						+ " "
						+ (Integer.parseInt(time_data[0]) < 12 ? "AM"
								: "PM");
				int ls = al_papmnt.size();
				
				hash_map.put("time" + ls, time);
				hash_map.put("pname" + ls, General.pName);
				hash_map.put("apid" + ls, "");
				hash_map.put("pac" + ls, General.pAcount);
				// The empty date in hash_map leaves LoadValues' three date parts blank, so the
				// composed file name gets empty date fields.
				hash_map.put("apdate" + ls, "");
				hash_map.put("uls" + ls, "false");

				al_papmnt.add(new AppointmentDetail(ls, time,General.pName, "", General.pAcount, "", "false",MONTH + "/"+ DAY + "/"+ YEAR, ""));

				// set the header information
				al_papmnt.get(al_papmnt.size() - 1).setHeading(monthofyear[MONTH - 1]+ " "+ DAY+ ","+ YEAR);

				LoadValues(al_papmnt.size() - 1);

				Intent intent_record = new Intent(
						AppointmentdetailHistory.this, MediaActivity.class);
				startActivity(intent_record);
			}
		}
		catch (Exception e)
		{
			System.out.println("" + e);
		}
	}
	/**
	 * Appends a row for each file in AudioRecording whose name starts with "_" (no appointment id)
	 * and contains account_provider_location. Date and time come from the last four "_" fields,
	 * the layout LoadValues writes into MediaActivity.pinfo[3]. New rows get indices counting up
	 * from the current list size, in both the list and hash_map.
	 */
	private void getRecordedHistory()
	{
		try
		{
			String stored_fileformt = General.pAcount + "_"
					+ General.Provider_Code + "_" + General.Location_Code;
			Environment.getExternalStorageDirectory();
			File directory = new File(Environment.getExternalStorageDirectory()
					+ "/AudioRecording");
			File[] files = directory.listFiles();
			if (!directory.exists())
			{
				return;
			}
			else
			{
				int lssize = al_papmnt.size();
				if (directory.exists())
				{
					
					for (int i = 0; i < files.length; i++)
					{

						File f = files[i];
						String[] Temp_Filename = f.getName().split("/");
						String filename = Temp_Filename[Temp_Filename.length - 1];
						// Drops the last four characters, treated as the file extension.
						filename = filename.substring(0,
								filename.length() - 4);

						// only recordings without an appointment id
						String[] fs = filename.split("_");
						if (fs[0].trim().equals(""))
						{
							if (filename.contains(stored_fileformt))
							{
								String min_sec[] = filename.split("_");
								String time_sec= min_sec[min_sec.length - 1];
								StringBuilder builder=new StringBuilder();
								
								// A time field such as "02-3005PM" becomes "02" + ":30" + " 05" +
								// " PM", which is "02:30 05 PM" and reverses the compaction done
								// in LoadValues. Without a "-", "0230PM" becomes "0230 PM".
								if (time_sec.contains("-"))
								{
									String Tempt_arr[]=time_sec.split("-");
									builder.append(Tempt_arr[0]);
									builder.append(":"+Tempt_arr[1].substring(0, 2));
									builder.append(" "+Tempt_arr[1].substring(2, 4));
									builder.append(" "+time_sec.substring(time_sec.length() -2, time_sec.length()));
								}
								else
								{
									builder.append(time_sec.substring(0,
											time_sec.length() - 2));
									builder.append(" "+time_sec.substring(time_sec.length() -2, time_sec.length()));
								}
								
								
								StringBuilder temp=new StringBuilder();
								String day = "";
								String dd = "0";
								// The fourth-from-last and third-from-last fields are padded to
								// two digits when they are a single digit, so "3" becomes "03".
								// The second-from-last field is kept as it is. A non-numeric field
								// throws, which ends the whole scan in the catch.
								if (Integer
										.parseInt(min_sec[min_sec.length - 4]) >= 10)
								{
									day = min_sec[min_sec.length - 4];
								}
								else if (Integer
										.parseInt(min_sec[min_sec.length - 4]) < 10
										&& min_sec[min_sec.length - 4].length() < 2)
								{
									day = dd + min_sec[min_sec.length - 4];
								}
								else
								{
									day = min_sec[min_sec.length - 4];
								}
								temp.append(day);
								temp.append("/");
								
								
								if (Integer
										.parseInt(min_sec[min_sec.length - 3]) < 10
										&& min_sec[min_sec.length - 3].length() < 2)
								{
									temp.append(dd);
									temp.append(min_sec[min_sec.length - 3]);
									temp.append("/");
									temp.append(min_sec[min_sec.length - 2]);
								}
								else
								{
									temp.append(min_sec[min_sec.length - 3]);
									temp.append("/");
									temp.append(min_sec[min_sec.length - 2]);
								}
								
								
								String time = builder.toString();
								time = time.replaceAll("-", ":");

								hash_map.put("time" + lssize, time.toString());
								hash_map.put("pname" + lssize, General.pName);
								hash_map.put("apid" + lssize, "");
								hash_map.put("pac" + lssize, General.pAcount);
								hash_map.put("apdate" + lssize, temp.toString().trim());
								hash_map.put("uls" + lssize, "false");

								al_papmnt.add(new AppointmentDetail(lssize,time.toString(), General.pName, "",General.pAcount, "", "false", temp.toString().trim(), ""));
								lssize=lssize+1;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Get History of recorded files : " + e);
		}

	}

	/**
	 * Prints each row's date between separator lines to standard output and leaves the list
	 * unchanged.
	 */
	private void sortListbyHeading()
	{

		

		try
		{
			System.out.println("---------------------");
			for (AppointmentDetail app : al_papmnt)
			{

				System.out.print(app.getApmnttDate() + "\n");

			}

			
			System.out.println("--------------");

		}
		catch (Exception e)
		{
			System.out.println("Sort List : " + e);
		}

	}

	/**
	 * Copies the date captured in init into MediaActivity's static view date.
	 */
	public void getreturningpoint()
	{
		try
		{

			MediaActivity.recview_day = DAY;
			MediaActivity.recview_month = MONTH;
			MediaActivity.recview_year = YEAR;

		}
		catch (Exception e)
		{
			Log.e("getreturningpoint", "" + e);
		}
	}

	/**
	 * Runs the same sort and heading pass as ListData, but keeps a row's existing heading when its
	 * month is above 12 or its day above 31. An empty list shows the search icon as the no-record
	 * marker. It is posted with runOnUiThread because it changes views.
	 */
	private Runnable list = new Runnable()
	{
		public void run()
		{

			try
			{
				if (al_papmnt != null)
				{

					if (al_papmnt.size() > 0)
					{

						lv_apmnthistory.setVisibility(View.VISIBLE);

						Collections.sort(al_papmnt, Collections.reverseOrder());

						sortListbyHeading();

						index = 0;

						for (int i = 0; i < al_papmnt.size(); i++)
						{
							String[] str_date = al_papmnt.get(i).getApmnttDate()
									.split("\\/");

							String Str_date = (Integer.parseInt(str_date[0]) < 10 ? "0"
									+ str_date[0]
									: str_date[0])
									+ "/"
									+ (Integer.parseInt(str_date[1]) < 10 ? "0"
											+ str_date[1]
											: str_date[1])
									+ "/" + str_date[2];

							if (Integer.parseInt(str_date[0]) <= 12
									&& Integer.parseInt(str_date[1]) <= 31)
							{
								str_date[0] = monthofyear[Integer
										.parseInt(str_date[0]) - 1];
								String heading = str_date[0] + " " + str_date[1]
										+ ", " + str_date[2];

								if (index == 0)
								{
									Temp_date = Str_date.trim();
									al_papmnt.get(i).setHeading(heading);
									index++;
								}
								else
								{
									if (!Str_date.trim().equalsIgnoreCase(
											Temp_date.trim()))
									{
										al_papmnt.get(i).setHeading(heading);
									}
									else
									{
										al_papmnt.get(i).setHeading("");
									}
									Temp_date = Str_date.trim();
								}
							}
						}
					}
					else
					{
						img_search_icon.setVisibility(View.VISIBLE);
					}
				}

				lv_apmnthistory = (ListView) findViewById(R.id.lv_apmntHistory);
				lv_apmnthistory.setVisibility(View.VISIBLE);

				adapter = new AppointmentdetailAdapter(
						AppointmentdetailHistory.this, al_papmnt);

				lv_apmnthistory.setAdapter(adapter);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	/**
	 * Sets the title to the patient name and, when the list has an adapter, hides the list and
	 * removes the adapter.
	 */
	private Runnable clearAdapter = new Runnable()
	{

		@Override
		public void run()
		{
			try
			{
				txt_title.setText("" + General.pName);
				SchedulerAdapter adapter = (SchedulerAdapter) lv_apmnthistory
						.getAdapter();
				if (adapter != null)
				{
					findViewById(R.id.lv_apmntHistory).setVisibility(
							View.INVISIBLE);
					lv_apmnthistory.setAdapter(null);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shows the search icon, which serves here as the no-record marker.
	 */
	private Runnable Norecordfound = new Runnable()
	{

		@Override
		public void run()
		{
			img_search_icon.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Posted when a reply is null or empty and no connection is found.
	 */
	private Runnable ShowToastConn = new Runnable()
	{

		@Override
		public void run()
		{
			Toast.makeText(
					AppointmentdetailHistory.this,
					"Internet is not available.",
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Creates a new MyProgress on each run and keeps it in dialog so that onPause can dismiss it.
	 */
	private Runnable ShowDialog = new Runnable()
	{

		@Override
		public void run()
		{
			dialog = new MyProgress(AppointmentdetailHistory.this, "",
					"Loading please wait");
			dialog.show();
		}
	};

	private Runnable DismissDialog = new Runnable()
	{

		@Override
		public void run()
		{
			if (dialog != null || dialog.isShowing())
			{
				dialog.dismiss();
			}
		}
	};

	/**
	 * Returns true for any text that Double.parseDouble accepts, so "2.5" and "1e3" count as well;
	 * a null argument throws NullPointerException instead of returning false.
	 */
	boolean isInteger(String s)
	{
		try
		{
			Double.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		// only got here if we didn't return false
		return true;
	}

	/**
	 * Copies row patient_no from hash_map into a new seven-slot MediaActivity.pinfo: 0 name, 1
	 * time, 2 display date, 3 composed file name, 4 account, 5 upload status, 6 appointment id. It
	 * also sets General.fileId. The index is kept in the static patient_no so that init can reload
	 * the row. A missing key yields null, and the resulting exception is logged, leaving the later
	 * slots null.
	 */
	public void LoadValues(int patient_no)
	{
		try
		{
			AppointmentdetailHistory.patient_no = patient_no;

			MediaActivity.pinfo=new String[7];
			String pname = hash_map.get("pname" + patient_no);
			String apmntTime = hash_map.get("time" + patient_no);
			String apmntDate = hash_map.get("apdate" + patient_no);

			String apm_date[]={"","",""};
			
			// A date such as "3/7/YYYY", or one using "_" separators, becomes "March 7, YYYY". An
			// empty date leaves apm_date as three blanks.
			if(!apmntDate.trim().equals(""))
			{
				if(apmntDate.contains("_"))
				{
					apm_date=apmntDate.split("_");
				}
				else
				{
					apm_date=apmntDate.split("/");
				}
				
				apmntDate=monthofyear[Integer.parseInt(apm_date[0])-1].toString()+" "+apm_date[1]+", "+apm_date[2];
			}
			else
			{
				apmntDate="";
			}
			
			String apmntID = hash_map.get("apid" + patient_no);
			String patientAccount = hash_map.get("pac" + patient_no);
			String ULstatus = hash_map.get("uls" + patient_no);
			General.fileId = hash_map.get("fileId" + patient_no);

			String apmntTimeCompact = apmntTime.trim().replace(" ", "");
			MediaActivity.pinfo[0]=pname;
			MediaActivity.pinfo[2]=apmntDate;
			MediaActivity.pinfo[4]=patientAccount;
			MediaActivity.pinfo[1]=apmntTime;
			// Joins with "_" the appointment id, account, provider, location, upload status, the
			// three date parts, and the time with spaces removed and colons turned into dashes;
			// "02:30 05 PM" becomes "02-3005PM". With an empty appointment id the name starts with
			// "_", which is the pattern getRecordedHistory looks for.
			MediaActivity.pinfo[3]=apmntID+ "_"+ patientAccount + "_"+ General.Provider_Code + "_"+ General.Location_Code + "_"+ ULstatus + "_"+ apm_date[0].trim() + "_"+ apm_date[1].trim() + "_"+ apm_date[2].trim()+ "_"+ apmntTimeCompact.replaceAll(":", "-");
			MediaActivity.pinfo[5]=ULstatus;
			MediaActivity.pinfo[6]=apmntID;
		}
		catch (Exception e)
		{
			Log.e("LoadValues", "" + e);
		}

	}

	/**
	 * Returns true for the first file in AudioRecording whose name, without its extension,
	 * contains the given text. It copies that file's time and M/D/Y date into row 0 of al_papmnt
	 * and into the time0 and apdate0 map entries, and sets a "Month D, Y" heading. It returns
	 * false when the folder is missing, when no name matches, or when parsing throws.
	 */
	private boolean FileExistinSDCard(String truncatedString)
	{
		boolean isTruncatedStringMatched = false;

		// retrieve data from SD card
		File directory = new File(
				Environment.getExternalStorageDirectory()
						+ "/AudioRecording");
		// Like getRecordedHistory, this searches the AudioRecording folder on external storage.
		final File[] files = directory.listFiles();

		if (!directory.exists())
		{

			return isTruncatedStringMatched;

		}
		else
		{
			if (directory.exists())
			{
				try
				{

					for (int i = 0; i < files.length; i++)
					{
						File f = files[i];

						String[] Temp_Filename = f.getName().split("/");
						String filename = Temp_Filename[Temp_Filename.length - 1];

						// strip the file extension
						filename = filename.substring(0,
								filename.length() - 4);
						Log.d("History ", "File Name :" + filename);

						if (filename.contains(truncatedString))
						{
							String min_sec[] = filename.split("_");
							String last_min_sec= min_sec[min_sec.length - 1];

							StringBuilder builder=new StringBuilder();
							if (last_min_sec.contains("-"))
							{
								String Tempt_arr[]=last_min_sec.split("-");
								builder.append(Tempt_arr[0]);
								builder.append(":"+Tempt_arr[1].substring(0, 2));
								builder.append(" "+Tempt_arr[1].substring(2, 4));
								builder.append(" "+last_min_sec.substring(last_min_sec.length() -2, last_min_sec.length()));
							}
							else
							{
								builder.append(last_min_sec.substring(0,
										last_min_sec.length() - 2));
								builder.append(" "+last_min_sec.substring(last_min_sec.length() -2, last_min_sec.length()));
							}
							// The last four fields are month, day, year and time, in the order
							// LoadValues writes them. Unlike getRecordedHistory, this date is not
							// zero-padded.
							String date = min_sec[min_sec.length - 4] + "/"
									+ min_sec[min_sec.length - 3] + "/"
									+ min_sec[min_sec.length - 2];
							hash_map.put(
									"time0",
									builder.toString().replaceAll("-",
											":"));
							hash_map.put("apdate0", date);
							
							al_papmnt.get(0).setApmntDate(date.trim());
							al_papmnt.get(0).setTime(builder.toString().replaceAll("-",":"));

							// set the header
							String header="";
							// Fields "3" and "7" give "March 7, " followed by the year field.
							header=monthofyear[Integer.parseInt(min_sec[min_sec.length - 4])-1]+" "+min_sec[min_sec.length - 3]+", "+min_sec[min_sec.length - 2];
							al_papmnt.get(0).setHeading(header);
							
							isTruncatedStringMatched = true;

							return isTruncatedStringMatched;
						}

					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
		return isTruncatedStringMatched;

	}
}
