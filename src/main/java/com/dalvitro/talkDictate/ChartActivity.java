/*
 * Shows the provider's transcribed charts as a paged list, with a bottom tab bar that switches to
 * the scheduler, history, settings and patient-search screens. Session values live in static
 * fields of General; onSaveInstanceState writes them to the Bundle and onCreate reads them back.
 * Each onResume clears the list and requests rows 1 to General.end_pindex through TranscribeChart.
 * The callback moves to the main thread, turns each TRANS_CHARTS entry into a Chart, and calls
 * chartList, which binds the adapter and installs the click and scroll listeners. Scrolling to the
 * end calls loadingmoretranscribeCharts, which fetches the next 50 rows and appends them, with
 * isloading holding back further page requests while one is pending.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.model.Chart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import mtbc.transport.CheckNetwork;
import mtbc.transport.Connection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartActivity extends Activity {
	// Global variables and objects
	private RadioGroup r_group;
	private RadioButton rbtn_chart;
	private TextView txt_counter, tv_chrt_doc_counter;
	private LinearLayout llyout_footer;
	private ListView lv_charts;
	private String METHOD_TRANSCRIBECHART = "transcribedCharts_V3";
	private MyProgress Dialog;
	private ArrayList<Chart> al_charts;
	/**
	 * Set before a page request and cleared when its result is handled; onScroll starts no new
	 * page while it is true. A null page result leaves it true, which stops paging for this
	 * activity instance.
	 */
	private boolean isloading = false;
	/**
	 * First row index of the next request: reset to 1 on every resume, then set to end_pindex + 1
	 * for each further page.
	 */
	private int start_pindex = 1;
	/**
	 * Only the restored Bundle value ever changes this; it is passed unchanged as the date
	 * argument of every TranscribeChart request.
	 */
	private String date = "";
	private ImageView img_norecfound;
	/**
	 * Built in chartList over the same al_charts object, so rows added to al_charts appear once
	 * notifyDataSetChanged is called.
	 */
	private ArrayAdapter<Chart> adapter;
	private String Chart_doc_count_result;
	private String METHOD_CHART_DOC_COUNT = "GetChartsAndDocumentsCount_V2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When the IsLauncherActivity check returns false, the activity finishes and the whole
		// process is killed, so nothing below runs in that case.
		if (new IsLauncherActivity().LauncherActivity(ChartActivity.this)) {

		} else {
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		setContentView(R.layout.chart);
		
		
		
		// After the process is recreated, the static fields in General start at their defaults;
		// this puts back the session values saved by onSaveInstanceState.
		if (savedInstanceState != null) {
			try {
				// "locationcode" acts as the marker that a full set of values was saved; the key
				// names must match those written in onSaveInstanceState.
				if (savedInstanceState.containsKey("locationcode")) {
					date =  savedInstanceState.getString("date");
					Connection.url =  savedInstanceState.getString("url");
					General.user_Name =  savedInstanceState.getString("General.user_Name");
					General.passWord =  savedInstanceState.getString("General.passWord");
					General.end_pindex =  savedInstanceState.getInt("end_pindex");
					
					General.counter_chart =  savedInstanceState.getInt("counter_chart");
					General.Location_Code =  savedInstanceState.getString("locationcode");
					General.Provider_Code =  savedInstanceState.getString("providercode");
					General.practice_Code =  savedInstanceState.getString("practicecode");
					General.unuploaded_Counter =  savedInstanceState.getInt("unuploaded_Counter");
					General.isChartSbcribedProvider =  savedInstanceState.getBoolean("is_sbcribedprovider");
				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		// Initlizing objects

		r_group = (RadioGroup) findViewById(R.id.rgroup_main);
		rbtn_chart = (RadioButton) findViewById(R.id.rbtn_chart);
		txt_counter = (TextView) findViewById(R.id.txt_counter);
		lv_charts = (ListView) findViewById(R.id.lv_chart);
		img_norecfound = (ImageView) findViewById(R.id.img_norecfound);
		tv_chrt_doc_counter = (TextView) findViewById(R.id.txt_chartcounter);
		llyout_footer = (LinearLayout) findViewById(R.id.llyout_footer);

		// Subscribed providers get the charts icon on the first tab, others the documents icon;
		// every branch of the tab listener repeats this choice.
		if (General.isChartSbcribedProvider) {
			rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
		} else {
			rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
		}

		al_charts = new ArrayList<Chart>();

		// Handling tab control

		r_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedid) {
				
				// Every navigating case except settings calls finish(), so only settings keeps
				// this screen in the back stack and returns to it through onResume.
				switch (checkedid) {
				case R.id.rbtn_chart:
					if (General.isChartSbcribedProvider) {
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					} else {
						rbtn_chart
								.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}
					break;
				case R.id.rbtn_scheduler:

					if (General.isChartSbcribedProvider) {
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					} else {
						rbtn_chart
								.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}

					// Finishing here means the next visit to this screen creates it again and runs
					// onCreate.
					Intent intent_scheduler = new Intent(ChartActivity.this,SchedulerActivity.class);
					startActivity(intent_scheduler);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					finish();

					break;

				case R.id.rbtn_logout:
					if (General.isChartSbcribedProvider) {
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					} else {
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}

					// No finish() here, so leaving settings comes back to this activity and
					// onResume reloads the list.
					Intent intent_setting = new Intent(ChartActivity.this,SettingActivity.class);
					startActivity(intent_setting);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);

					break;
				case R.id.rbtn_history:

					if (General.isChartSbcribedProvider) {
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					} else {
						rbtn_chart
								.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}

					Intent intenthistory = new Intent(ChartActivity.this,History.class);
					startActivity(intenthistory);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					finish();

					break;

				case R.id.rbtn_searchpatient:
					if (General.isChartSbcribedProvider) {
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					} else {
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}
					try {
						// Reopens the patient-search area at its last screen: 1 goes to
						// AppointmentdetailHistory, 2 to MediaActivity, any other value to
						// SearchPatientActivity.
						if (SearchPatientActivity.last_subactivity == 1) {
							Intent activity = new Intent(ChartActivity.this,AppointmentdetailHistory.class);
							startActivity(activity);
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							finish();
						} else if (SearchPatientActivity.last_subactivity == 2) {
							Intent activity = new Intent(ChartActivity.this,MediaActivity.class);
							startActivity(activity);
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							finish();
						} else {
							Intent activity = new Intent(ChartActivity.this,SearchPatientActivity.class);
							startActivity(activity);
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							finish();

						}
					} catch (Exception aException) {
						aException.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		try {

			// Each resume starts from an empty list at row 1, so the list always comes fresh from
			// the server.
			al_charts = new ArrayList<Chart>();
			start_pindex = 1;
			// An empty practice code is treated as an expired session: a toast shows, Login starts
			// with the back stack cleared, and this activity finishes.
			if (General.practice_Code.trim().equals("")) {
				Toast.makeText(ChartActivity.this,
						"Session expired, please Login again.",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(
						com.dalvitro.talkDictate.ChartActivity.this, Login.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				finish();
			}

			// Without a connection, only the toast shows; the list stays as onPause left it and
			// the badges below are still set.
			if (CheckNetwork
					.isInternetconnected(com.dalvitro.talkDictate.ChartActivity.this)) {

				// The first request spans rows 1 to General.end_pindex in one call. If paging had
				// raised end_pindex by 50 twice, this one request covers all those pages, so
				// setSelection in chartList can reach the saved row. The final flag is false here
				// and true for page requests.
				new com.dalvitro.methodcalls.TranscribeChart(
						com.dalvitro.talkDictate.ChartActivity.this,
						General.Provider_Code, General.practice_Code,
						General.Location_Code, date, start_pindex,
						General.end_pindex, false) {

					@Override
					public void getTranscribeChartResult(String Result) {
						try {
							// The row handling is posted to the main looper because it changes
							// views and the adapter, which must happen on the UI thread.
							Handler mainHandler = new Handler(Looper
									.getMainLooper());

							Runnable myRunnable = new Runnable() {
								@Override
								public void run() {
									// A null result shows the no-record image and empties any rows
									// shown (see the else branch at the end).
									if (Result != null) {

										try {
											Log.d("Result ", Result);
											JSONObject jsonObject_result = new JSONObject(
													Result);

											// An empty JSON object changes nothing: the list,
											// image and badges stay as they were.
											if (jsonObject_result.length() > 0) {

												// When the list is non-empty, it is cleared in
												// place, so an adapter already bound to that list
												// object sees the change.
												if (al_charts != null
														&& al_charts.size() > 0) {
													al_charts.clear();
												} else {
													al_charts = new ArrayList<Chart>();
												}

												// The key is found by searching the serialized text.
												// Once it matches, getJSONArray must succeed;
												// otherwise a JSONException skips the rest of this
												// handling, including the count update below.
												if (jsonObject_result
														.toString()
														.contains("TRANS_CHARTS")) {

													JSONArray jsonArray_result = jsonObject_result
															.getJSONArray("TRANS_CHARTS");

													if (jsonArray_result.length() > 0) {

														for (int i = 0; i < jsonArray_result
																.length(); i++) {

															JSONObject jsonObject = jsonArray_result
																	.getJSONObject(i);
															// Each field is read with get, which throws
															// JSONException when a key is missing, so one
															// incomplete row aborts the whole response. The text
															// "anyType{}" is removed so that absent values
															// become empty strings.
															String chartid = jsonObject.get(
																	"CHART_ID")
																	.toString()
																	.replace(
																			"anyType{}",
																			"")
																	.trim();

															String visitdatte = jsonObject
																	.get("VISIT_DATE")
																	.toString()
																	.replace(
																			"anyType{}",
																			"")
																	.trim();
															String createddate = jsonObject
																	.get("CREATED_DATE")
																	.toString()
																	.replace(
																			"anyType{}",
																			"")
																	.trim();
															String appointmentid = jsonObject
																	.get("APPOINTMENT_ID")
																	.toString()
																	.replace(
																			"anyType{}",
																			"")
																	.trim();
															String patientaccount = jsonObject
																	.get("PATIENT_ACCOUNT")
																	.toString()
																	.replace(
																			"anyType{}",
																			"")
																	.trim();
															String practicecode = jsonObject
																	.get("PRACTICE_CODE")
																	.toString()
																	.replace(
																			"anyType{}",
																			"")
																	.trim();
															String providercode = jsonObject
																	.get("PROVIDER_CODE")
																	.toString()
																	.replace(
																			"anyType{}",
																			"")
																	.trim();
															String gender = jsonObject
																	.get("Gender")
																	.toString()
																	.replace(
																			"anyType{}",
																			"")
																	.trim();
															String firstname = jsonObject
																	.get("First_Name")
																	.toString()
																	.replace(
																			"anyType{}",
																			"")
																	.trim();
															String lastname = jsonObject
																	.get("Last_NAME")
																	.toString()
																	.replace(
																			"anyType{}",
																			"")
																	.trim();

															// Visit dates are stored already reformatted to
															// MM/dd/yyyy, or as empty when they can't be parsed.
															String newvisitdate = changeDateFormat(visitdatte);

															// Example: last "SMITH" and first "JOHN PAUL" give
															// "SMITH, JOHN PAUL", which splits on single spaces
															// into "SMITH,", "JOHN", "PAUL".
															String fullname = lastname
																	+ ", "
																	+ firstname;

															String[] splitname = fullname
																	.split("\\ ");
															String patientname = "";
															// Each non-blank word is lowercased, then its first
															// character is uppercased, giving "Smith, John Paul
															// " with a trailing space. Empty words from repeated
															// spaces are skipped, so substring(0, 1) always has
															// a character to take.
															for (int n = 0; n < splitname.length; n++) {
																if (!splitname[n]
																		.trim()
																		.equals("")) {
																	splitname[n] = splitname[n]
																			.toLowerCase();
																	splitname[n] = splitname[n]
																			.substring(
																					0,
																					1)
																			.toUpperCase()
																			+ splitname[n]
																					.substring(1);
																	patientname += splitname[n]
																			+ " ";
																}
															}

															// Argument order must match the Chart constructor,
															// which is positional and takes strings only.
															Chart chart = new Chart(
																	chartid,
																	newvisitdate,
																	createddate,
																	appointmentid,
																	patientaccount,
																	practicecode,
																	providercode,
																	patientname,
																	gender);
															al_charts.add(chart);

														}
														// Binding happens only after every row is built;
														// chartList makes a new adapter each time.
														chartList();

													} else {

														// An empty TRANS_CHARTS array is shown as "no
														// records": the image appears and any rows still
														// listed are removed.
														try {
															img_norecfound = (ImageView) findViewById(R.id.img_norecfound);
															img_norecfound
																	.setBackgroundResource(R.drawable.img_search_recnotfound);
															img_norecfound
																	.setVisibility(View.VISIBLE);

															// Only a non-empty list is cleared, and al_charts
															// holds rows only once chartList has set adapter, so
															// adapter is not null on this path.
															if (al_charts != null
																	&& al_charts
																			.size() > 0) {
																al_charts
																		.clear();
																adapter
																		.notifyDataSetChanged();
															}

															if (General.counter_chart > 0) {
																tv_chrt_doc_counter
																		.setText(General.counter_chart
																				+ "");
																tv_chrt_doc_counter
																		.setVisibility(View.VISIBLE);
															} else {

																tv_chrt_doc_counter
																		.setText("");
																tv_chrt_doc_counter
																		.setVisibility(View.INVISIBLE);
															}
														} catch (Exception e) {
															e.printStackTrace();
														}
													}

												} else {

													// Same handling as an empty array, used when the
													// response has no TRANS_CHARTS at all.
													try {
														img_norecfound = (ImageView) findViewById(R.id.img_norecfound);
														img_norecfound
																.setBackgroundResource(R.drawable.img_search_recnotfound);
														img_norecfound
																.setVisibility(View.VISIBLE);

														if (al_charts != null
																&& al_charts
																		.size() > 0) {
															al_charts.clear();
															adapter
																	.notifyDataSetChanged();
														}

														if (General.counter_chart > 0) {
															tv_chrt_doc_counter
																	.setText(General.counter_chart
																			+ "");
															tv_chrt_doc_counter
																	.setVisibility(View.VISIBLE);
														} else {

															tv_chrt_doc_counter
																	.setText("");
															tv_chrt_doc_counter
																	.setVisibility(View.INVISIBLE);
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}

												// The count section is read after the rows, so the
												// badge that chartList just set still shows the
												// earlier General.counter_chart; the new value is
												// shown when the badges are next set.
												if (jsonObject_result
														.toString()
														.contains(
																"ChartsDocsCount")) {

													JSONArray jsonArray_result = jsonObject_result
															.getJSONArray("ChartsDocsCount");

													if (jsonArray_result.length() > 0) {

														for (int i = 0; i < jsonArray_result
																.length(); i++) {

															JSONObject jsonObject = jsonArray_result
																	.getJSONObject(i);
															// ChartScribe is lowercased before parseBoolean, so
															// only "true" (in any case) subscribes; any other
															// value except the placeholder clears the flag.
															String chartscribe = jsonObject
																	.get("ChartScribe")
																	.toString()
																	.toLowerCase();

															if (!chartscribe
																	.equalsIgnoreCase("anyType{}")) {
																General.isChartSbcribedProvider = Boolean
																		.parseBoolean(chartscribe
																				.trim());
															}

															// The count is kept only when it is neither the
															// placeholder nor empty; a blank count leaves the
															// previous value.
															String count = jsonObject
																	.get("Count")
																	.toString()
																	.trim();

															if (!count
																	.equalsIgnoreCase("anyType{}")
																	&& !count
																			.equals("")) {
																General.counter_chart = Integer
																		.parseInt(count
																				.trim());
															}
														}

													}

												}

											}

										} catch (JSONException e) {
											// Parse errors are only logged, so the screen keeps
											// whatever state this handler had reached.
											e.printStackTrace();

										}
									} else {
										try {
											img_norecfound = (ImageView) findViewById(R.id.img_norecfound);
											img_norecfound
													.setBackgroundResource(R.drawable.img_search_recnotfound);
											img_norecfound
													.setVisibility(View.VISIBLE);

											if (al_charts != null
													&& al_charts.size() > 0) {
												al_charts.clear();
												adapter.notifyDataSetChanged();
											}

											if (General.counter_chart > 0) {
												tv_chrt_doc_counter
														.setText(General.counter_chart
																+ "");
												tv_chrt_doc_counter
														.setVisibility(View.VISIBLE);
											} else {

												tv_chrt_doc_counter.setText("");
												tv_chrt_doc_counter
														.setVisibility(View.INVISIBLE);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							};
							mainHandler.post(myRunnable);
						} catch (Exception aException) {
							// This catch covers only building and posting the runnable; exceptions
							// thrown later inside run() on the main thread are not caught here.
							General.counter_chart = 0;
							Log.e("Exception ", "" + aException);

							Toast.makeText(com.dalvitro.talkDictate.ChartActivity.this,
									"Error getting records", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}.execute();

			} else {
				Toast.makeText(com.dalvitro.talkDictate.ChartActivity.this,
						"Internet is not available.", Toast.LENGTH_SHORT)
						.show();
			}

			// The badges use the General values at this point and don't wait for the callback,
			// which updates the chart badge itself when it handles the result.
			if (General.unuploaded_Counter > 0) {
				txt_counter.setText(General.unuploaded_Counter + "");
				txt_counter.setVisibility(View.VISIBLE);
			} else {
				txt_counter.setText("");
				txt_counter.setVisibility(View.INVISIBLE);
			}

			if (General.counter_chart > 0) {
				tv_chrt_doc_counter.setText(General.counter_chart + "");
				tv_chrt_doc_counter.setVisibility(View.VISIBLE);
			} else {

				tv_chrt_doc_counter.setText("");
				tv_chrt_doc_counter.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			Toast.makeText(com.dalvitro.talkDictate.ChartActivity.this,
					"Error getting records", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The body is empty, so the back key does nothing on this screen; the tab bar is the way to
	 * leave it.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing an open dialog here keeps it from outliving the window when the activity goes
		// to the background.
		if (Dialog != null && Dialog.isShowing()) {
			Dialog.dismiss();
		}

		// The list is emptied while the screen is away, and onResume fetches it again. A non-empty
		// list implies chartList has run, so adapter is set.
		if (al_charts != null && al_charts.size() > 0) {
			al_charts.clear();
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			
			// Each key here must match the one read in onCreate; "locationcode" doubles as the
			// marker that restore checks for.
			outState.putString("date", date);
			outState.putString("url", Connection.url);
			outState.putString("locationcode", General.Location_Code);
			outState.putString("providercode", General.Provider_Code);
			outState.putString("practicecode", General.practice_Code);
			outState.putString("General.passWord", General.passWord);
			outState.putString("General.user_Name", General.user_Name);
			outState.putInt("counter_chart", General.counter_chart);
			outState.putInt("end_pindex", General.end_pindex);
			outState.putInt("unuploaded_Counter", General.unuploaded_Counter);
			outState.putBoolean("is_sbcribedprovider", General.isChartSbcribedProvider);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void loadingmoretranscribeCharts() {

		// Set first so that further onScroll calls made while this request is pending don't start
		// a second page.
		isloading = true;
		// Pages are 50 rows: with end_pindex at 50, the request is for rows 51 to 100 and
		// end_pindex becomes 100.
		start_pindex = General.end_pindex + 1;
		General.end_pindex += 50;

		// The footer stays visible until the result is handled; every path in the runnable hides
		// it again.
		llyout_footer.setVisibility(View.VISIBLE);

		new com.dalvitro.methodcalls.TranscribeChart(
				com.dalvitro.talkDictate.ChartActivity.this, General.Provider_Code,
				General.practice_Code, General.Location_Code, date,
				start_pindex, General.end_pindex, true) {

			@Override
			public void getTranscribeChartResult(String Result) {
				try {
					// Appending and notifying must run on the UI thread, so the work is posted to
					// the main looper.
					Handler mainHandler = new Handler(Looper.getMainLooper());

					Runnable myRunnable = new Runnable() {
						@Override
						public void run() {
							if (Result != null) {
								try {
									Log.d("Result -->", Result.toString());
									JSONObject jsonObject_result = new JSONObject(
											Result);
									// A response without TRANS_CHARTS throws here and goes to the
									// JSONException catch, which rolls the page bounds back.
									JSONArray jsonArray_result = jsonObject_result
											.getJSONArray("TRANS_CHARTS");

									if (Result != null) {

										// Rows are appended after those already shown; the list is
										// never cleared on this path.
										if (jsonArray_result.length() > 0) {

											for (int i = 0; i < jsonArray_result
													.length(); i++) {

												JSONObject jsonObject = jsonArray_result
														.getJSONObject(i);
												String chartid = jsonObject
														.get("CHART_ID")
														.toString()
														.replace("anyType{}","").trim();

												String visitdatte = jsonObject
														.get("VISIT_DATE")
														.toString()
														.replace("anyType{}",
																"").trim();
												String createddate = jsonObject
														.get("CREATED_DATE")
														.toString()
														.replace("anyType{}",
																"").trim();
												String appointmentid = jsonObject
														.get("APPOINTMENT_ID")
														.toString()
														.replace("anyType{}",
																"").trim();
												String patientaccount = jsonObject
														.get("PATIENT_ACCOUNT")
														.toString()
														.replace("anyType{}",
																"").trim();
												String practicecode = jsonObject
														.get("PRACTICE_CODE")
														.toString()
														.replace("anyType{}",
																"").trim();
												String providercode = jsonObject
														.get("PROVIDER_CODE")
														.toString()
														.replace("anyType{}",
																"").trim();
												String gender = jsonObject
														.get("Gender")
														.toString()
														.replace("anyType{}",
																"").trim();
												String firstname = jsonObject
														.get("First_Name")
														.toString()
														.replace("anyType{}",
																"").trim();
												String lastname = jsonObject
														.get("Last_NAME")
														.toString()
														.replace("anyType{}",
																"").trim();

												// Fields, date and name are built exactly as in
												// onResume, so paged rows look the same as
												// first-page rows.
												String newvisitdate = changeDateFormat(visitdatte);

												String fullname = lastname
														+ ", " + firstname;

												String[] splitname = fullname
														.split("\\ ");
												String patientname = "";
												for (int n = 0; n < splitname.length; n++) {
													if (!splitname[n].trim()
															.equals("")) {
														splitname[n] = splitname[n]
																.toLowerCase();
														splitname[n] = splitname[n]
																.substring(0, 1)
																.toUpperCase()
																+ splitname[n]
																		.substring(1);
														patientname += splitname[n]
																+ " ";
													}
												}

												Chart chart = new Chart(
														chartid, newvisitdate,
														createddate,
														appointmentid,
														patientaccount,
														practicecode,
														providercode,
														patientname, gender);
												// The adapter shares this list, so the
												// notifyDataSetChanged below is all that is needed
												// to show the new rows.
												al_charts.add(chart);

											}
										} else {

											// An empty next page ends the paging; the rows shown stay.
											try {
												if (General.counter_chart > 0) {
													tv_chrt_doc_counter
															.setText(General.counter_chart
																	+ "");
													tv_chrt_doc_counter
															.setVisibility(View.VISIBLE);
												} else {

													tv_chrt_doc_counter
															.setText("");
													tv_chrt_doc_counter
															.setVisibility(View.INVISIBLE);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										// Cleared only after the rows are added, so a scroll to
										// the new end can ask for the following page.
										isloading = false;

										if (al_charts != null
												&& al_charts.size() > 0) {
											adapter.notifyDataSetChanged();
										}

										llyout_footer.setVisibility(View.GONE);

									} else {
										isloading = true;
										if (al_charts != null
												&& al_charts.size() > 0) {
											adapter.notifyDataSetChanged();
										}
										llyout_footer.setVisibility(View.GONE);
									}

								} catch (JSONException e) {
									// Example: if start_pindex was 51, end_pindex goes back from
									// 100 to 50, so the same rows 51 to 100 are requested next
									// time.
									isloading = false;
									// The page is asked for again on the next scroll.
									General.end_pindex = start_pindex - 1;
									llyout_footer.setVisibility(View.GONE);
									e.printStackTrace();
								}
							} else {
								// A null page result leaves isloading true and the bounds
								// advanced, so no more pages are requested until the activity is
								// recreated.
								isloading = true;

								if (al_charts != null && al_charts.size() > 0) {
									adapter.notifyDataSetChanged();
								}

								llyout_footer.setVisibility(View.GONE);
							}
						}
					};
					mainHandler.post(myRunnable);
				} catch (Exception aException) {

					Log.e("Exception ", "" + aException);
					isloading = false;
					Toast.makeText(com.dalvitro.talkDictate.ChartActivity.this,
							"Internet is not available.", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}.execute();
	}

	/**
	 * Converts a server timestamp in yyyy-MM-dd'T'HH:mm:ss form into MM/dd/yyyy. Null, empty or
	 * unparsable input gives an empty string instead of an exception.
	 */
	private String changeDateFormat(String date) {

		SimpleDateFormat inputFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy");

		Date dateget = null;
		try {
			if (date == null || date.equals("")) {

				return "";

			} else {
				// parse(String) reads from the start and may stop early, so text after the
				// seconds, such as fractions or a zone suffix, is ignored. Both formats use the
				// default time zone, so the calendar date is not shifted.
				dateget = inputFormat.parse(date); // parse input
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return outputFormat.format(dateget);

	}

	/**
	 * Binds al_charts to a new ChartAdapter and installs the click and scroll listeners. It is
	 * called only after the first page is parsed, so every resume replaces the listeners.
	 */
	private void chartList() {
		try {
			img_norecfound.setVisibility(View.GONE);
			lv_charts = (ListView) findViewById(R.id.lv_chart);
			// The application context is passed to the adapter, not the activity.
			adapter = new ChartAdapter(getApplication(), al_charts);
			lv_charts.setAdapter(adapter);

			// Restores the row last tapped, so returning from a chart's details shows the list
			// near that row. The first request spans all pages loaded so far, so a row from a
			// later page is still present.
			lv_charts.setSelection(General.selected_position);

			if (General.counter_chart > 0) {
				tv_chrt_doc_counter.setText(General.counter_chart + "");
				tv_chrt_doc_counter.setVisibility(View.VISIBLE);
			} else {

				tv_chrt_doc_counter.setText("");
				tv_chrt_doc_counter.setVisibility(View.INVISIBLE);
			}

			// On click event

			lv_charts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Stored in General so the selection survives this activity being recreated
					// before the next chartList call.
					General.selected_position = position;
					// The GMT timestamp and the time zone are only printed to standard output; the
					// intent below does not use them.
					SimpleDateFormat sdf_d = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss");
					sdf_d.setTimeZone(TimeZone.getTimeZone("GMT"));
					String d_d=sdf_d.format(new Date());
					
					System.out.println("" + d_d);
					TimeZone tzAmerica =TimeZone.getTimeZone("GMT+5");
					System.out.println("Time Zone : " + tzAmerica);

					// The visit date is already in MM/dd/yyyy form from changeDateFormat; it is
					// trimmed before it is sent.
					String visitdate = al_charts.get(position).getChart_visitdate().trim();

					Intent activity = new Intent(
							com.dalvitro.talkDictate.ChartActivity.this,
							ChartDetailActivity.class);
					// ChartDetailActivity gets the chart through these extra keys, so their names
					// and types must match what it reads.
					activity.putExtra("patientAccount",
							al_charts.get(position)
									.getChart_patientaccount());
					activity.putExtra("PracticeCode", al_charts
							.get(position).getChart_practicecode());
					activity.putExtra("visitDate", visitdate);
					activity.putExtra("chartID", al_charts.get(position)
							.getChart_id());
					activity.putExtra("itemPosition", position);
					startActivity(activity);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
			});

			lv_charts.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Example: with rows 40 to 49 shown on screen, firstVisibleItem 40 plus
					// visibleItemCount 10 gives 50, which equals a totalItemCount of 50, so the
					// end of the list is in view.
					int lastInScreen = firstVisibleItem + visibleItemCount;

					// Load the next page once the last row is visible
					if ((lastInScreen == totalItemCount) && isloading == false) {
						// A page is requested only if the list holds about a full set of rows.
						// With end_pindex at 50, 50 rows pass (50 >= 49), but 30 rows don't, since
						// a short page means the server had no more. After an empty page,
						// end_pindex stays 50 above the row count, so this test stops paging.
						if (totalItemCount >= General.end_pindex - 1) {

							loadingmoretranscribeCharts();

						}
					}
				}
			});

			if (General.counter_chart > 0) {
				tv_chrt_doc_counter.setText(General.counter_chart + "");
				tv_chrt_doc_counter.setVisibility(View.VISIBLE);
			} else {

				tv_chrt_doc_counter.setText("");
				tv_chrt_doc_counter.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
