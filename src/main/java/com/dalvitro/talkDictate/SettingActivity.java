/*
 * Runs the settings screen for the dictation app. It shows badges for unuploaded recordings and
 * for chart or document counts, and lets the user pick a date-range criteria that triggers a fresh
 * server count. It also offers logout, a store rating link, the privacy policy and a radio-group
 * tab bar to other screens. All session state lives in static fields of General and other
 * activities: onCreate restores it from the bundle written by onSaveInstanceState, onResume
 * redraws badges and labels from it, and logout wipes it through clearData before returning to
 * Login. The server count arrives in a callback and is posted to the main looper before any view
 * is touched.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.methodcalls.GetChartsAndDocumentsCount;

import java.io.File;
import java.util.ArrayList;

import mtbc.transport.Connection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SettingActivity extends Activity{
	private MyProgress dialog;
	private String METHOD_CHART_DOC_COUNT = "GetChartsAndDocumentsCount_V2";
	private ListView lv_options;
	private RelativeLayout rlyout_options;
	private Button btn_hidepopup;
	private TextView tv_counter,tv_setting_options,tv_lable, tv_chrt_doc_counter;
	private SoapObject Chart_doc_count_result;
	private Button btn_logout,btn_rateapp,btn_privacypolicy;
	private RadioButton rbtn_chart;
	private RadioGroup r_group;
	/**
	 * Confirmation text set in onCreate and placed into the logout dialog by ShowAlertDialog.
	 */
	private String logoutmessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, otherwise Android throws
		// when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutmessage="Are you sure you want to logout?";
		// When the launcher check returns false, the activity is finished and its own process is
		// killed.
		if(!new IsLauncherActivity().LauncherActivity(this)){
			finish();
			Process.killProcess(Process.myPid());
		}
		setContentView(R.layout.logout);
		// Restores only when the bundle holds "locationcode", the marker key written by
		// onSaveInstanceState; every key read here must match the one written there, e.g.
		// "General.passWord" and "counter_chart".
		if(savedInstanceState !=null){
			// Any failure while reading is printed, and the globals keep whatever values they
			// already had.
			try {
				if(savedInstanceState.containsKey("locationcode")){
					Connection.url          = savedInstanceState.getString("url");
					General.user_Name       = savedInstanceState.getString("General.user_Name");
					General.passWord        = savedInstanceState.getString("General.passWord");
					General.counter_chart   = savedInstanceState.getInt("counter_chart");
					General.Location_Code   = savedInstanceState.getString("locationcode");
					General.Provider_Code   = savedInstanceState.getString("providercode");
					General.practice_Code   = savedInstanceState.getString("practicecode");
					General.unuploaded_Counter = savedInstanceState.getInt("unuploaded_Counter");
					General.isChartSbcribedProvider=savedInstanceState.getBoolean("is_sbcribedprovider");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tv_lable					=(TextView)findViewById(R.id.tv_lab_setting);
		btn_logout					= (Button) findViewById(R.id.btn_logout);
		btn_rateapp					= (Button) findViewById(R.id.btn_rateapp);
		tv_counter   				= (TextView) findViewById(R.id.txt_counter);
		rlyout_options				=(RelativeLayout)findViewById(R.id.rlyout_popup);
		btn_hidepopup				=(Button)findViewById(R.id.btn_cancel);
		btn_privacypolicy					=(Button)findViewById(R.id.btn_privacypolicy);
		tv_setting_options			=(TextView)findViewById(R.id.tv_selectoption);
		tv_chrt_doc_counter=(TextView)findViewById(R.id.txt_chartcounter);
		r_group			            = (RadioGroup)findViewById(R.id.rgroup_main);
		rbtn_chart			        = (RadioButton)findViewById(R.id.rbtn_chart);
		// Logout is never immediate; it only opens the confirmation dialog.
		btn_logout.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				ShowAlertDialog();
			}
		});
		btn_rateapp.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				try{
					// The market URI opens the store listing for this package; if no app can
					// handle it, startActivity throws and the catch below prints the error.
					Intent intm = new Intent(
							Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalvitro.talkDictate"));
					startActivity(intm);
				}catch(Exception e){
					System.out.println("RecordingView :: displayAltDialog : " + e);
				}
			}
		});	
		// Tapping the criteria label opens the popup list of date ranges.
		tv_setting_options.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
				try {
					rlyout_options.setVisibility(View.VISIBLE);				
					// List order is a contract: positions 0 to 4 map to THISWEEK, LASTWEEK,
					// LAST2WEEKS, LASTMONTH and ALL both in the preselection and in the click
					// switch. The fifth label changes with the subscription flag, but both labels
					// map to ALL.
					final ArrayList<String> al_options = new ArrayList<String>();
					al_options.add("This Week");
					al_options.add("Last Week");
					al_options.add("Last Two Weeks");
					al_options.add("Last Month");
					if(General.isChartSbcribedProvider)
						al_options.add("All Encounters");
					else
						al_options.add("All Documents");

					// Overrides getView to force text colour and size on android.R.id.text1, so
					// the row layout must contain a TextView with that id.
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(SettingActivity.this,R.layout.row_cam_typestatus, al_options) {
						public View getView(int position, View convertView, 
								ViewGroup parent) {								   
							View view = super.getView(position, convertView, parent);
							TextView tv = (TextView) view.findViewById(android.R.id.text1);
							tv.setTextColor(Color.parseColor("#2A2A2A"));
							tv.setTextSize(14);
							return view;
						}
					};
					final Animation pushdown_in    = AnimationUtils.loadAnimation(SettingActivity.this, R.anim.push_down_in);
					// Re-enabled here because the cancel handler disables the button each time it
					// hides the popup.
					btn_hidepopup.setEnabled(true);
					rlyout_options.startAnimation(pushdown_in);
					lv_options = (ListView) findViewById(R.id.lv_options);
					lv_options.setVisibility(View.VISIBLE);
					lv_options.setAdapter(adapter);	
					// Marks the stored criteria as checked; an empty or unrecognised code leaves
					// no row checked.
					if(!General.criteria.equals("")){
						if(General.criteria.trim().equalsIgnoreCase("THISWEEK")){
							lv_options.setSelection(0);
							lv_options.setItemChecked(0, true);}
						else if(General.criteria.trim().equalsIgnoreCase("LASTWEEK")){
							lv_options.setSelection(1);
							lv_options.setItemChecked(1, true);
						}
						else if(General.criteria.trim().equalsIgnoreCase("LAST2WEEKS")){
							lv_options.setSelection(2);
							lv_options.setItemChecked(2, true);
						}
						else if(General.criteria.trim().equalsIgnoreCase("LASTMONTH")){
							lv_options.setSelection(3);
							lv_options.setItemChecked(3, true);
						}
						else if(General.criteria.trim().equalsIgnoreCase("ALL")){
							lv_options.setSelection(4);
							lv_options.setItemChecked(4, true);
						}
					}
					// Each pick stores the criteria code in General.criteria, requests a new
					// count, then animates the popup out and hides it. Example: tapping position 2
					// stores "LAST2WEEKS", and the label becomes "Last Two Weeks".
					lv_options.setOnItemClickListener(new OnItemClickListener(){
						public void onItemClick(final AdapterView<?> parent,final View view,final int position, long id){
							final Animation pushdown_out   = AnimationUtils.loadAnimation(SettingActivity.this, R.anim.push_down_out);
							switch(position){
							case 0 : 
								General.criteria="THISWEEK";
								AsyncgetChartsAndDocumentsCount();
								rlyout_options.startAnimation(pushdown_out);
							    rlyout_options.setVisibility(View.GONE);
								break;
							case 1 :
								General.criteria="LASTWEEK";
								AsyncgetChartsAndDocumentsCount();
								rlyout_options.startAnimation(pushdown_out);
							    rlyout_options.setVisibility(View.GONE);
								break;
							case 2:
								General.criteria="LAST2WEEKS";
								AsyncgetChartsAndDocumentsCount();
								rlyout_options.startAnimation(pushdown_out);
							    rlyout_options.setVisibility(View.GONE);
								break;
							case 3:
								General.criteria="LASTMONTH";
								AsyncgetChartsAndDocumentsCount();
								rlyout_options.startAnimation(pushdown_out);
							    rlyout_options.setVisibility(View.GONE);
								break;
							case 4:
								General.criteria="ALL";
								AsyncgetChartsAndDocumentsCount();
								rlyout_options.startAnimation(pushdown_out);
							    rlyout_options.setVisibility(View.GONE);
								break;
							}
							// The label text comes from the same list that built the rows, so it
							// always matches the tapped row.
							tv_setting_options.setText(""+al_options.get(position));

						}
					});

				} catch (Exception e) {
					System.out.println(""+e);
				}
			}
		});
		// Hides the popup and disables itself until the popup is opened again.
		btn_hidepopup   .setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				btn_hidepopup.setEnabled(false);
				final Animation pushdown_out   = AnimationUtils.loadAnimation(SettingActivity.this, R.anim.push_down_out);
				rlyout_options.startAnimation(pushdown_out);
				rlyout_options.setVisibility(View.GONE);

			}
		});

		// The chart tab icon reflects whether the provider is chart-subscribed; every tab case
		// below resets it the same way.
		if(General.isChartSbcribedProvider){
			rbtn_chart                .setButtonDrawable(R.drawable.rbtn_charts_selector);
		}
		else{
			rbtn_chart                .setButtonDrawable(R.drawable.rbtn_documents_selector); 
		}
		btn_privacypolicy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(SettingActivity.this,PrivacyPolicy.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);				
			}
		});
		// Tab bar navigation. Most cases start the target screen and finish this one. The
		// scheduler case does not finish, so this activity stays in the back stack. The logout tab
		// only resets the icon.
		r_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtn_history: 
					if(General.isChartSbcribedProvider){
						rbtn_chart			  .setButtonDrawable(R.drawable.rbtn_charts_selector);
					}
					else
						rbtn_chart			  .setButtonDrawable(R.drawable.rbtn_documents_selector); 

					Intent mIntent = new Intent(SettingActivity.this,History.class);
					startActivity(mIntent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					finish();
					break;
				case R.id.rbtn_chart:
					if(General.isChartSbcribedProvider){
						rbtn_chart   .setButtonDrawable(R.drawable.rbtn_charts_selector);
					}
					else
					{
						rbtn_chart   .setButtonDrawable(R.drawable.rbtn_documents_selector); 
					}
					// The same tab opens ChartActivity for chart-subscribed providers and
					// DocumentActivity for everyone else.
					if(General.isChartSbcribedProvider){
						Intent cIntent = new Intent(SettingActivity.this,ChartActivity.class);
						startActivity(cIntent);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						finish();
					}
					else{
						Intent dIntent = new Intent(SettingActivity.this,DocumentActivity.class);
						startActivity(dIntent);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						finish();
					}
					break;
				case R.id.rbtn_scheduler:
					if(General.isChartSbcribedProvider){
						rbtn_chart			  .setButtonDrawable(R.drawable.rbtn_charts_selector);
					}
					else
						rbtn_chart			  .setButtonDrawable(R.drawable.rbtn_documents_selector); 
					Intent sIntent = new Intent(SettingActivity.this,SchedulerActivity.class);
					startActivity(sIntent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					break;
				case R.id.rbtn_logout:
					if(General.isChartSbcribedProvider){
						rbtn_chart			  .setButtonDrawable(R.drawable.rbtn_charts_selector);
					}
					else
						rbtn_chart			  .setButtonDrawable(R.drawable.rbtn_documents_selector); 
				break;
				case R.id.rbtn_searchpatient: 
					if(General.isChartSbcribedProvider){
						rbtn_chart			  .setButtonDrawable(R.drawable.rbtn_charts_selector);
					}
					else
						rbtn_chart			  .setButtonDrawable(R.drawable.rbtn_documents_selector); 
					// The search tab returns to the last sub-screen: 1 opens
					// AppointmentdetailHistory, 2 opens MediaActivity, and any other value opens
					// SearchPatientActivity.
					if(SearchPatientActivity.last_subactivity==1){
						Intent intent1 = new Intent(SettingActivity.this,AppointmentdetailHistory.class);
						startActivity(intent1);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						finish();
					}
					else if(SearchPatientActivity.last_subactivity==2){
						Intent intent = new Intent(SettingActivity.this,MediaActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						finish();
					}
					else{
						Intent intent = new Intent(SettingActivity.this,SearchPatientActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						finish();}	
					break;
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A blank practice code counts as an expired session: a toast is shown and Login opens
			// with CLEAR_TOP and NEW_TASK. If the field is null, the resulting exception is caught
			// and printed.
			if(General.practice_Code.trim().equals("")){
				Toast.makeText(SettingActivity.this, "Session expired, please Login again.", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(SettingActivity.this, Login.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				startActivity(intent);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				finish();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Badges appear only for positive counts; zero hides the badge with INVISIBLE, which keeps
		// its layout space.
		if(General.unuploaded_Counter>0)
		{
			tv_counter.setText(""+General.unuploaded_Counter);
			tv_counter.setVisibility(View.VISIBLE);
		}
		else{
			tv_counter.setText("");
			tv_counter.setVisibility(View.INVISIBLE);
		}	
		if(General.counter_chart>0)
		{
			tv_chrt_doc_counter.setText(""+General.counter_chart);
			tv_chrt_doc_counter.setVisibility(View.VISIBLE);
		}
		else{
			tv_chrt_doc_counter.setText("");
			tv_chrt_doc_counter.setVisibility(View.INVISIBLE);
		}
		// The label wording follows the subscription flag, matching the fifth popup entry.
		if(General.isChartSbcribedProvider){
			tv_lable.setText("Encounter Criteria");
		}else{
			tv_lable.setText("Doc. Criteria");
		}
		// Maps the stored criteria code back to its display text; an unrecognised code leaves the
		// label unchanged.
		if(General.criteria.trim().equalsIgnoreCase("THISWEEK")){
			tv_setting_options.setText("This Week");}
		else if(General.criteria.trim().equalsIgnoreCase("LASTWEEK")){
			tv_setting_options.setText("Last Week");
		}
		else if(General.criteria.trim().equalsIgnoreCase("LAST2WEEKS")){
			tv_setting_options.setText("Last Two Weeks");
		}
		else if(General.criteria.trim().equalsIgnoreCase("LASTMONTH")){
			tv_setting_options.setText("Last Month");
		}
		else if(General.criteria.trim().equalsIgnoreCase("ALL")){
			if(General.isChartSbcribedProvider)
				tv_setting_options.setText("All Encounters");
			else
				tv_setting_options.setText("All Documents");
		}
	}
	/**
	 * Builds a custom untitled dialog that is not cancelable, so only its two buttons close it.
	 * btn_no just dismisses, and btn_yes performs the full logout.
	 */
	private void ShowAlertDialog() {
		try {
			final Dialog dialog = new Dialog(SettingActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.altpromt2);
			dialog.setCancelable(false);
			Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
			Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
			TextView tv_altitle = (TextView) dialog.findViewById(R.id.tv_title);
			TextView tv_alm = (TextView) dialog.findViewById(R.id.tv_message);
			// A transparent ColorDrawable, so only the layout's own background shows
			// around the dialog content.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			tv_altitle.setText("talkDictate");
			tv_alm.setText(logoutmessage);	
			btn_no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			/* delete files and logout*/
			btn_yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears in-memory state first, then deletes each entry of the temp directory,
					// then the directory itself. File.delete on a directory succeeds only when it
					// is empty, so non-empty subdirectories stay behind.
					clearData();
					File myDir = new File("/sdcard/MTBC_Dictate_Temp");
					/* whether the directory exists or not */
					if (myDir.isDirectory()) {
						String[] children = myDir.list();
						for (int i = 0; i < children.length; i++) {
							new File(myDir, children[i]).delete();
						}
						myDir.delete();
					}
					// CLEAR_TOP with NEW_TASK drops the activities above Login so the user starts
					// a fresh session.
					Intent mIntent = new Intent(SettingActivity.this,Login.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					startActivity(mIntent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					finish();
					dialog.dismiss();
				}
			});
			dialog.show();

		} catch (Exception e) {
			Log.e("Logout",""+e);
		}
	}
	/**
	 * Back presses are ignored; the user leaves this screen only through the tabs or logout.
	 */
	@Override
	public void onBackPressed() {
	}
	/**
	 * Drops the Record table from the private PatientInfo database; IF EXISTS makes repeated calls
	 * harmless.
	 */
	private void DropTable(){
		try {
 			SQLiteDatabase history_db=  this.openOrCreateDatabase
					("PatientInfo", Context.MODE_PRIVATE, null);
			String tablename="";
				tablename="Record";
			history_db.execSQL("DROP TABLE IF EXISTS '"+tablename+"'");
			history_db.close();
 		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	/**
	 * Resets static state across activities to logged-out defaults, with the criteria returning to
	 * THISWEEK. All steps run in order inside one try, so an exception at any step skips every
	 * later step, including DropTable and the list clears.
	 */
	public void clearData(){
		try {
			MediaActivity.pinfo= new String[]{};
			MediaActivity.recview_day=0;
			MediaActivity.recview_month=0;
			MediaActivity.recview_year=0;
			MediaActivity.trackposition = 0;
			SchedulerActivity.DAY = SchedulerActivity.MONTH = SchedulerActivity.YEAR=0;
			SchedulerActivity.is_pause_recording=false;
			General.upload_status  = false;
			General.isChartSbcribedProvider=false;
			General.Location_Code="";
			General.Provider_Code="";
			General.practice_Code="";
			General.hash_Code="";
			General.passWord = "";
			General.user_Name= "";
			General.user_Type= "";
			General.pAcount = "";
			General.pName = "";
			General.counter_chart=0;
			General.unuploaded_Counter	=0;
			General.criteria="THISWEEK";
			General.mValueForServiceParameter="";
			SearchPatientActivity.last_subactivity	= 0;
			SearchPatientActivity.str_patient_name = "";
			SearchPatientActivity.Srch_By_Name = "";
			General.AL_APMNT_STATUS.clear();
			// The appointment status list and provider object are cleared and then nulled, so
			// later code must recreate them before use.
			General.AL_APMNT_STATUS=null;
			General.mObjProvider.mALFilterType.clear();
			General.mObjProvider.mALLocationInfo.clear();
			General.mObjProvider.mALProviderInfo.clear();
			General.mObjProvider=null;
			DropTable();
			// These two lists may not have been created yet, hence the null checks before
			// clearing.
			if(null != History.phinfo)
			History.phinfo.clear();
			if(null != SchedulerActivity.al_appointment)
			SchedulerActivity.al_appointment.clear();
			
		} catch (Exception e) {
			System.out.println("Clear Data :: "+e);
		}
	}
	private void AsyncgetChartsAndDocumentsCount(){
		// Sends the current practice, provider and location codes to GetChartsAndDocumentsCount;
		// the overridden callback receives the raw result string.
		new GetChartsAndDocumentsCount(SettingActivity.this,General.practice_Code, General.Provider_Code, General.Location_Code){
			@Override
			public void getChartsAndDocumentsCountResult(final String Result) {
				try {
					// The callback may run off the UI thread, so all parsing and view updates are
					// posted to a main-looper Handler.
					Handler h= new Handler(Looper.getMainLooper());
					h.post(new Runnable() {
						
						@Override
						public void run() {
							
							try {
								// Expects a JSON array of objects. Each object may carry Count and
								// ChartScribe, and later objects overwrite earlier values. An
								// empty array shows an error toast, and text that is not valid
								// JSON is printed without changing the UI.
								JSONArray jsonArray = new JSONArray(Result);
								if(jsonArray.length()>0){
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										// The check looks at the whole object's text, so a match
										// in a key or a value both pass before get("Count") is
										// called.
										if(jsonObject.toString().contains("Count")){
											// Strips the literal "anyType{}" marker and trims
											// before parsing. Example: {"Count":" 7 "} yields 7,
											// and the badge shows "7". An empty count keeps the
											// previous counter_chart, as in the scheduler.
											String count = jsonObject.get("Count").toString().replace("anyType{}", "").trim();
											if (count.length() > 0) General.counter_chart =  Integer.parseInt(count);
										}	
										if(jsonObject.toString().contains("ChartScribe")){
											// Boolean.parseBoolean returns true only for "true" in
											// any case; any other text sets the flag to false.
											General.isChartSbcribedProvider =Boolean.parseBoolean(jsonObject.get("ChartScribe").toString().replace("anyType{}", "").trim());
										}
									}
									// Redraws the chart or document badge with the same
									// positive-only rule used in onResume.
									if(General.counter_chart>0)
									{
										tv_chrt_doc_counter.setText(""+General.counter_chart);
										tv_chrt_doc_counter.setVisibility(View.VISIBLE);
									}
									else{
										tv_chrt_doc_counter.setText("");
										tv_chrt_doc_counter.setVisibility(View.INVISIBLE);
									}
								}
								else{
									Toast.makeText(SettingActivity.this, "Error getting records", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException   e2) {
								e2.printStackTrace();
							}
						}
					});
						
				}
				catch (Exception e) {
					Log.e("Exception ", ""+e);
				}
			}
		}.execute();

	}
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Writes the same keys that onCreate reads, with "locationcode" serving as the marker for
		// a saved session.
		super.onSaveInstanceState(savedInstanceState);
		try {
			savedInstanceState.putString("url", Connection.url);
			savedInstanceState.putString("locationcode", General.Location_Code);
			savedInstanceState.putString("providercode", General.Provider_Code);
			savedInstanceState.putString("practicecode", General.practice_Code);
			savedInstanceState.putString("General.passWord", General.passWord);
			savedInstanceState.putString("General.user_Name", General.user_Name);
			savedInstanceState.putInt("counter_chart", General.counter_chart);
			savedInstanceState.putInt("unuploaded_Counter", General.unuploaded_Counter);
			savedInstanceState.putBoolean("is_sbcribedprovider", General.isChartSbcribedProvider);
		} catch (Exception e) {
			e.printStackTrace();
		
		}
	}
}
