/*
 * Shows one visit's chart summary as an expandable list of headed sections and lets the user sign
 * the chart. onCreate reads patientAccount, PracticeCode, visitDate and chartID first from saved
 * state and then from the intent extras, and restores the shared General session fields and
 * Connection.url. onResume loads the summary through LoadChartSummary while groupList is still
 * empty, then builds groupList and map_rec_detail for ChartdetailAdapter on the main thread. The
 * sign button calls deleteChart, whose reply shows the outcome and updates General.counter_chart
 * and General.isChartSbcribedProvider.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.methodcalls.DeleteChart;
import com.dalvitro.methodcalls.LoadChartSummary;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtbc.transport.Connection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ChartDetailActivity extends Activity
{
	
	private ImageView img_norecfound;
	private List<String> groupList;
	private List<Spanned> childList;

	private ExpandableListView expListView;
	private Map<String, List<Spanned>> map_rec_detail;
	private ImageButton btn_signed,btn_done;
	private SoapObject Chartsummary_result,deleteChart_result;
	
	private MyProgress dialog;
	private String patientAccount = "";
	private String PracticeCode = "";
	private String visitDate = "";
	private String chartID = "";
	
	private boolean isfromrecview = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// If the IsLauncherActivity check fails, the activity finishes and the app's own process
		// is killed.
		if(!new IsLauncherActivity().LauncherActivity(this))
		{
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		setContentView(R.layout.chartdetail);
		img_norecfound=(ImageView) findViewById(R.id.img_norecfound);
		expListView = (ExpandableListView) findViewById(R.id.exlv_chartdetail);

		btn_signed=(ImageButton) findViewById(R.id.btn_chrtdetail_signed);
		btn_done = (ImageButton) findViewById(R.id.btn_chrtdetail_done);

		if (savedInstanceState!=null) {

			try {
				// The "locationcode" key serves as the marker that onSaveInstanceState ran, so a
				// bundle without it restores nothing; any exception here is only printed.
				if (savedInstanceState.containsKey("locationcode")){

					this.chartID = savedInstanceState.getString("chartID");
					this.visitDate = savedInstanceState.getString("visitDate");
					this.PracticeCode = savedInstanceState.getString("PracticeCode");
					this.patientAccount = savedInstanceState.getString("patientAccount");
					Connection.url = savedInstanceState.getString("url");
					General.counter_chart = savedInstanceState.getInt("counter_chart");
					General.Location_Code = savedInstanceState.getString("locationcode");
					General.Provider_Code = savedInstanceState.getString("providercode");
					General.practice_Code = savedInstanceState.getString("practicecode");
					General.unuploaded_Counter = savedInstanceState.getInt("unuploaded_Counter");
					General.isChartSbcribedProvider = savedInstanceState.getBoolean("is_sbcribedprovider");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Extras are read after the saved state, so intent values overwrite restored ones; a
		// missing string key yields null, and rec_view defaults to false.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			patientAccount = extras.getString("patientAccount");
			PracticeCode = extras.getString("PracticeCode");
			visitDate = extras.getString("visitDate");
			chartID = extras.getString("chartID");
			isfromrecview=extras.getBoolean("rec_view", false);
		}
		
			// The sign button is hidden whenever the shared General.issigned flag is true.
			if(General.issigned==true) {
			btn_signed	.setVisibility(View.GONE);
		}else {
			btn_signed	.setVisibility(View.VISIBLE);
		}
		
		btn_signed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A null groupList means no summary has been built yet, because an empty server
				// result never assigns it.
				if (groupList==null) {
						
							DialogClass dialog =new DialogClass(ChartDetailActivity.this);
							dialog.displayAltDialog("talkDictate", "There is no chart to sign",0);
												}
				else if (isfromrecview==true) {
					
					deleteChart();
				}
				else if (groupList!=null) {
					// Otherwise at least one loaded section is needed before signing is sent.
					if (groupList.size()>0) {
						deleteChart();
						}
					else{
						DialogClass dialog =new DialogClass(ChartDetailActivity.this);
						dialog.displayAltDialog("talkDictate", "This chart is not signed",0);
						
					}
				}else {
					
					DialogClass dialog =new DialogClass(ChartDetailActivity.this);
					dialog.displayAltDialog("talkDictate", "This chart is not signed",0);
				}
				

			}
		});
		
		
		btn_done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The fade transition is set before finish so it applies to this close.
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				ChartDetailActivity.this.finish();
			}
		});
			
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Any progress dialog still showing is dismissed so it does not outlive the paused window.
		if (dialog!=null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// An empty practice code counts as an expired session: Login is opened on a cleared
			// task and this screen finishes. A null value throws inside trim and is only printed
			// by the catch.
			if(General.practice_Code.trim().equals(""))
			{
				Toast.makeText(ChartDetailActivity.this, "Session expired, please Login again.", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(ChartDetailActivity.this,Login.class); 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Loading only while groupList is null or empty keeps an already built list when the user
		// returns. An empty server result leaves groupList null, so that case requests again on
		// every resume.
		if (groupList==null || groupList.isEmpty()) {

			new LoadChartSummary(ChartDetailActivity.this, patientAccount, PracticeCode, visitDate, chartID)
			{

				@Override
				public void LoadChartSummaryResult(final String Result) {
					try {
					// The parsing and view updates are posted to the main looper, so they run on
					// the UI thread whichever thread delivers the result.
					Handler mainHandler = new Handler(Looper.getMainLooper());

						mainHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									try {
										
										Log.d("Result -->", Result.toString());
										
										// The result must be a JSON array of objects with
										// "heading" and "detail"; a parse failure is only printed
										// and the screen stays unchanged.
										JSONArray JsonArray = new JSONArray(Result);
										
										if (JsonArray.length() > 0) {
											
											
											groupList = new ArrayList<String>();
											map_rec_detail=new LinkedHashMap<String, List<Spanned>>();

											for (int i = 0; i < JsonArray.length(); i++) {
												childList=new ArrayList<Spanned>();
												JSONObject jobj_recinfo=JsonArray.getJSONObject(i);
												// The "anyType{}" marker is stripped, so an empty
												// field becomes an empty string.
												String header=jobj_recinfo.getString("heading").toString().replace("anyType{}", "").trim();
												String detail=jobj_recinfo.getString("detail").toString().replace("anyType{}", "").trim();
											
												// A heading seen before gets no second group; its
												// detail joins the first one's below.
												List<Spanned> earlier = map_rec_detail.get(header.trim());
												if (earlier == null) {
													groupList.add(header.trim());
												}
												
												
												// A detail that is "null" in any case, or an empty
												// detail, gets a placeholder; for example heading
												// "Allergies" with an empty detail shows "No
												// Allergies recorded".
												if(!(detail.equalsIgnoreCase("null")) && detail.trim()!=null && !(detail.toLowerCase().trim()).equalsIgnoreCase(""))
												{
													// Detail text is rendered as HTML, with
													// MyHtmlTagHandler handling tags that Html does not
													// support.
													Spanned sp =Html.fromHtml(detail.trim(), null, new MyHtmlTagHandler());
													childList.add(sp);
												}
												else
												{
													childList.add(Html.fromHtml("No " + header.trim() +" recorded"));
												}
												// Entries are keyed by heading in insertion order.
												// A second section with the same heading adds its
												// detail to the first section's list.
												if (earlier != null) {
													earlier.addAll(childList);
												} else {
													map_rec_detail.put(groupList.get(groupList.size()-1), childList);
												}
											}
											
											if (groupList.size()>0) {
												img_norecfound.setVisibility(View.GONE);
												ChartdetailAdapter expListAdapter = new ChartdetailAdapter(ChartDetailActivity.this,groupList,map_rec_detail);
												expListView.setAdapter(expListAdapter);

												// Every group is expanded so all details are visible
												// without tapping.
												for (int i = 0; i < groupList.size(); i++) {
													expListView.expandGroup(i);
												}			
											}else {
												img_norecfound=(ImageView) findViewById(R.id.img_norecfound);
												img_norecfound.setBackgroundResource(R.drawable.img_search_recnotfound);
												img_norecfound.setVisibility(View.VISIBLE);
											}
											
										}else {
											// An empty array shows the not-found image instead of
											// the list.
											img_norecfound=(ImageView) findViewById(R.id.img_norecfound);
											img_norecfound.setBackgroundResource(R.drawable.img_search_recnotfound);
											img_norecfound.setVisibility(View.VISIBLE);
										}
										
										
									
									} catch (JSONException jsException) {
										jsException.printStackTrace();
									}
							}

							});

						
						}
					catch(Exception e){

						Log.e("Exception ",""+e);
						// Failures while posting the work are reported to the user as missing
						// internet.
						Toast.makeText(ChartDetailActivity.this, "Internet is not available.", Toast.LENGTH_SHORT).show();
					}
				

				}
			}.execute();
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves exactly like the Done button, including the fade transition.
		btn_done.performClick();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {

			// These keys match the ones onCreate reads. rec_view is not saved because the intent
			// extras are read again on recreation.
			outState.putString("patientAccount",patientAccount);
			outState.putString("PracticeCode", PracticeCode);
			outState.putString("visitDate",visitDate);
			outState.putString("chartID", chartID);

			outState.putString("url", Connection.url);
			outState.putString("locationcode", General.Location_Code);
			outState.putString("providercode", General.Provider_Code);
			outState.putString("practicecode", General.practice_Code);
			outState.putInt("counter_chart", General.counter_chart);
			outState.putInt("unuploaded_Counter", General.unuploaded_Counter);
			outState.putBoolean("is_sbcribedprovider", General.isChartSbcribedProvider);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends chartID and patientAccount through DeleteChart; this is the signing action behind
	 * btn_signed. The reply is a JSON object that may hold "UpdateStatus" and "ChartsDocsCount"
	 * arrays, and only the first element of each is read.
	 */
	private void deleteChart() {

		new DeleteChart(ChartDetailActivity.this,chartID,patientAccount)
		{

			@Override
			public void DeletechartResult(final String Result)
			{
				try {
					Handler mainHandler = new Handler(Looper.getMainLooper());

						mainHandler.post(new Runnable() 
						{

							@Override
							public void run() {
								Log.d("Result -->", Result.toString());
								
								try {
								JSONObject jobjRecording = new JSONObject(Result);
								if (jobjRecording.length()>0) {
								
									// Key presence is tested as a substring of the whole JSON
									// text; if the text matches but the key is not an array,
									// getJSONArray throws and the outer catch only prints it.
									if (jobjRecording.toString().contains("UpdateStatus")) {
										
										JSONArray jarray = jobjRecording.getJSONArray("UpdateStatus");
										
										if (jarray.length()>0) {
																			
											JSONObject jobj=jarray.getJSONObject(0);
											String updatestatus = jobj.get("Status").toString().replace("anyType{}", "").trim().trim();
											
											// Only the status "Success*SUCCESS", compared ignoring
											// case, counts as signed; any other value shows the
											// not-signed message.
											if (updatestatus.equalsIgnoreCase("Success*SUCCESS"))
											{
													
												try 
												{
													// The dialog is built inline because its OK button
													// has to navigate. It is not made non-cancelable, so
													// dismissing it with back skips that navigation.
													final Dialog dialog = new Dialog(ChartDetailActivity.this);
													dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
													dialog.setContentView(R.layout.altpromt1);
													 Button btnOk=(Button) dialog.findViewById(R.id.btn_ok);
													 TextView tv_title=(TextView) dialog.findViewById(R.id.tv_title);
													 TextView tv_msg=(TextView) dialog.findViewById(R.id.tv_message);
								
													dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
													tv_title.setText("talkDictate");
													tv_msg.setText("This chart has been successfully signed.");
													btnOk.setText("Ok");
													btnOk.setOnClickListener(new View.OnClickListener() {
												
														@Override
														public void onClick(View v) {
				
															dialog.dismiss();
																		
															// When opened from the recording view the screen
															// just closes; otherwise ChartActivity is started
															// and this screen finishes.
															if (isfromrecview==true) {
																overridePendingTransition(
																		R.anim.fadein,
																		R.anim.fadeout);
																ChartDetailActivity.this
																		.finish();
															}else {
																Intent intent2 = new Intent(ChartDetailActivity.this,
																		ChartActivity.class);
																startActivity(intent2);
																overridePendingTransition(R.anim.fadein, R.anim.fadeout);
																ChartDetailActivity.this.finish();
															}
														}
													});
													dialog.show();
										} 
										catch (Exception e) 
										{
											System.out.println("ChartActivity :: displayAltDialog : "+e);
										}
													
	
											}else{
													DialogClass dialog =new DialogClass(ChartDetailActivity.this);
													dialog.displayAltDialog("This chart is not signed.");
												}
											}
									}
									// The counts are applied whether or not the signing succeeded.
									if (jobjRecording.toString().contains("ChartsDocsCount")) {
										JSONArray jarraycount = null;
										jarraycount = jobjRecording.getJSONArray("ChartsDocsCount");

										if (jarraycount.length() > 0) {
											JSONObject jobjc = jarraycount.getJSONObject(0);
											String count =  jobjc.get("Count").toString().replace("anyType{}","").trim();
											// An empty Count leaves General.counter_chart
											// unchanged; otherwise it is parsed as a decimal
											// integer.
											if (!(count.equalsIgnoreCase(""))) {
												General.counter_chart = Integer.parseInt(count);
											}
											
											
											String chartScribe =  jobjc.get("ChartScribe").toString().replace("anyType{}","").trim();
											if (!(chartScribe.equalsIgnoreCase(""))) {
												// Boolean.parseBoolean gives true only for "true" in
												// any case, so any other non-empty text sets false.
												General.isChartSbcribedProvider = Boolean.parseBoolean(chartScribe);
											}
											
										}
									}
								}else{
									// An empty reply object is reported as a connection problem.
									DialogClass dialog =new DialogClass(ChartDetailActivity.this);
									dialog.displayAltDialog("Internet is not available please try later.");
								}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						});

				} catch (Exception e) {
					Log.e("Exception ", "" + e);
					DialogClass dialog = new DialogClass(ChartDetailActivity.this);
					dialog.displayAltDialog("Internet is not available please try later.");
				}
				
			}
		}.execute();
	}
}
