/*
 * Collects chart notes for one patient account, typed or dictated, and sends them to a server as a
 * chart for the visit date. Speech results come back through onActivityResult and are appended to
 * the edit text. The send button cleans the text, builds the visit date from SchedulerActivity's
 * static day, month and year, checks connectivity and runs a CreateChart task. That task's
 * callback parses a JSON reply and shows one of several dialogs. Session values live in static
 * fields of General and SchedulerActivity; onSaveInstanceState writes them and onCreate reads them
 * back under the same keys, so both places must be changed together.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.methodcalls.CreateChart;

import java.util.ArrayList;

import mtbc.transport.CheckNetwork;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class SpeechToTextActivity extends Activity {
	
	private EditText edt_speechtotext;
	private ImageButton btn_sendchart, btn_sptotext, btn_back;
	private String chartnotes = "", visitdate="";
	private  MyProgress dialog; 
	private SoapObject CreateChart_result;
	/**
	 * Taken from the "paccount" intent extra and passed as the account to CreateChart; it stays
	 * empty when the intent has no extras at all.
	 */
	private String paccount = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    IsLauncherActivity isLauncherAct = new IsLauncherActivity();
		boolean islauncheractivity=isLauncherAct.LauncherActivity(SpeechToTextActivity.this);
		// When IsLauncherActivity rejects this activity, the screen is finished and the app's own
		// process is killed.
		if(!islauncheractivity) {
			SpeechToTextActivity.this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}		
		setContentView(R.layout.speechtotext);

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_sptotext = (ImageButton) findViewById(R.id.btn_mic);
		btn_sendchart = (ImageButton) findViewById(R.id.btn_send_trnsv_info); 
		edt_speechtotext = (EditText) findViewById(R.id.edt_speechtotext);
		

		
		
		// The keys read here must match those written in onSaveInstanceState. Everything sits in
		// one try block, so one failure skips all later fields. For example, a saved null username
		// makes toUpperCase throw, and then the date fields and counters are never restored.
		if(savedInstanceState != null){	
			try{
				if(savedInstanceState.containsKey("str_edtvalue"))
				{
					String str_edtvalue = savedInstanceState.getString("str_edtvalue");
					edt_speechtotext.setText(str_edtvalue);
				}
				
				General.counter_chart = savedInstanceState.getInt("counter_chart");
				General.Location_Code = savedInstanceState.getString("locationcode");
				General.Provider_Code = savedInstanceState.getString("providercode");
				General.practice_Code = savedInstanceState.getString("practicecode");
				General.user_Name = savedInstanceState.getString("username").toUpperCase();
				General.passWord = savedInstanceState.getString("password");
				SchedulerActivity.DAY = savedInstanceState.getInt("day");
				SchedulerActivity.YEAR = savedInstanceState.getInt("year");
				SchedulerActivity.MONTH = savedInstanceState.getInt("month");
				General.unuploaded_Counter = savedInstanceState.getInt("unuploaded_Counter");
				General.isChartSbcribedProvider = savedInstanceState.getBoolean("is_sbcribedprovider");
				
			}catch(Exception e){
				e.printStackTrace();
			}
										
		}	
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getString gives null when the extras exist but lack this key, so paccount can be
			// null here rather than empty.
			paccount = extras.getString("paccount");
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		// The note box takes half the display height in pixels, e.g. 960 on a 1920-pixel-high
		// screen.
		edt_speechtotext.setHeight(height/2);
		
		
		/*Speech to Clicklistener*/
		btn_sptotext.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
				
				try {
		            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		            // Request code 0 is the one onActivityResult checks before it accepts
		            // recognizer results.
		            startActivityForResult(intent, 0);
		        } catch (ActivityNotFoundException a) {
		        	// Reached when no activity on the device handles the speech recognition
		        	// intent.
		        	new DialogClass(
							SpeechToTextActivity.this).displayAltDialog(
							"talkDictate","Your device doesn't support Speech to Text");
		           
		        } 
			}
		});
		

		/*send chart info Clicklistener*/
		btn_sendchart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first so the result dialogs are not covered by it.
				hidekeyboard();
				chartnotes = edt_speechtotext.getText().toString();
				// Only a fully empty field is rejected; text made only of spaces is sent.
				if (chartnotes.equals("")) {

					new DialogClass(SpeechToTextActivity.this)
							.displayAltDialog("Enter chart notes");

				} else {
					// One leading and one trailing apostrophe are stripped, and the apostrophes
					// left are turned into backticks. For example 'it's' becomes it's and then
					// it`s. The isEmpty check is needed because a note of a single apostrophe is
					// already empty after the first strip.
					if (chartnotes.charAt(0) == '\''){
						chartnotes = chartnotes.substring(1,chartnotes.length());
					}
					if(!chartnotes.isEmpty() && chartnotes.charAt(chartnotes.length()-1) == '\''){
						chartnotes = chartnotes.substring(0,chartnotes.length()-1);
					}
					chartnotes = chartnotes.replaceAll("'", "`");
					// No zero padding is added: MONTH 3 and DAY 7 give "3/7/" followed by the
					// year.
					visitdate = SchedulerActivity.MONTH+"/"+SchedulerActivity.DAY+"/"+SchedulerActivity.YEAR;
					CheckNetwork cn = new CheckNetwork();
		 			boolean res=cn.isInternetconnected(SpeechToTextActivity.this);
		 			if(res==true){
		 				
		 				// The anonymous subclass supplies createChartResult, which receives the
		 				// server reply as a string.
		 				CreateChart createchart = new CreateChart(SpeechToTextActivity.this,
								paccount,
								General.practice_Code, visitdate,
								chartnotes, General.Provider_Code,
								General.Location_Code) {
		 					
		 					@Override
							public void createChartResult(final String Result) {
								try {
									// The Runnable is posted to the main looper, so the dialog
									// work runs on the UI thread whichever thread delivers the
									// result.
									Handler mainHandler = new Handler(Looper.getMainLooper());
									Runnable myRunnable = new Runnable() {
									   @Override
									public void run() {
											try {
												
												// The reply must parse as a JSON array. If it
												// doesn't, the failure dialog appears.
												JSONArray jArray = new JSONArray(Result);
												if (jArray.length() > 0) {
													// Replies are classed by substring tests on the
													// whole array text. "SuccessInAmendment" itself
													// contains "Success", so it has to be excluded here
													// for amendment replies to reach the next branch.
													// Any "fail" in any case rules out both success
													// branches.
													if (jArray.toString().contains("Success") && !jArray.toString().toLowerCase().contains("fail") && !jArray.toString().contains("SuccessInAmendment")) {
														
														try{
														final Dialog alertdialog = new Dialog(SpeechToTextActivity.this);
														alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
														alertdialog.setContentView(R.layout.altpromt1); 
														// The dialog can't be cancelled, so OK is the only
														// way to close it, and OK also finishes the screen.
														alertdialog.setCancelable(false);
														Button btn_ok = (Button) alertdialog.findViewById(R.id.btn_ok);
														TextView tv_title = (TextView) alertdialog.findViewById(R.id.tv_title);
														TextView tv_message = (TextView) alertdialog.findViewById(R.id.tv_message);
														alertdialog
														.getWindow()
														.setBackgroundDrawable(
																new ColorDrawable(android.graphics.Color.TRANSPARENT));
														tv_title.setText("talkDictate");
														tv_message.setText("Chart note has been sent successfully");
														btn_ok.setText("Ok");
														btn_ok.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																alertdialog.dismiss();
																SpeechToTextActivity.this.finish();
																
															}
														});
														alertdialog.show();
														}catch(Exception e)
														{
															System.out.println("DialogClass :: displayAltDialog : " + e);
														}
														
														
													} 
													//SuccessInAmendment
													else if (jArray.toString().contains("SuccessInAmendment") && !jArray.toString().toLowerCase().contains("fail")) {
														
														try{
															final Dialog alertdialog = new Dialog(SpeechToTextActivity.this);
															alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
															alertdialog.setContentView(R.layout.altpromt1); 
															alertdialog.setCancelable(false);
															Button btn_ok = (Button) alertdialog.findViewById(R.id.btn_ok);
															TextView tv_title = (TextView) alertdialog.findViewById(R.id.tv_title);
															TextView tv_message = (TextView) alertdialog.findViewById(R.id.tv_message);
															alertdialog
															.getWindow()
															.setBackgroundDrawable(
																	new ColorDrawable(android.graphics.Color.TRANSPARENT));
															tv_title.setText("talkDictate");
															tv_message.setText("Encounter is signed. Chart note has been saved in amendments section.");
															btn_ok.setText("Ok");
															btn_ok.setOnClickListener(new View.OnClickListener() {
																
																@Override
																public void onClick(View v) {
																	alertdialog.dismiss();
																	SpeechToTextActivity.this.finish();
																	
																}
															});
															alertdialog.show();
															}catch(Exception e)
															{
																System.out.println("DialogClass :: displayAltDialog : " + e);
															}
															
															
														} 
													else if (jArray.toString().contains("WEBEHRNOTENABLED")) {
														try{
															final Dialog alertdialog = new Dialog(SpeechToTextActivity.this);
															alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
															alertdialog.setContentView(R.layout.altpromt1); 
															alertdialog.setCancelable(false);
															Button btn_ok = (Button) alertdialog.findViewById(R.id.btn_ok);
															TextView tv_title = (TextView) alertdialog.findViewById(R.id.tv_title);
															TextView tv_message = (TextView) alertdialog.findViewById(R.id.tv_message);
															alertdialog
															.getWindow()
															.setBackgroundDrawable(
																	new ColorDrawable(android.graphics.Color.TRANSPARENT));
															tv_title.setText("talkDictate");
															tv_message.setText("Sorry! This feature is available for talkEHR practices only.");
															btn_ok.setText("Ok");
															btn_ok.setOnClickListener(new View.OnClickListener() {
																
																@Override
																public void onClick(View v) {
																	alertdialog.dismiss();
																	SpeechToTextActivity.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
																	SpeechToTextActivity.this.finish();
																	
																}
															});
															alertdialog.show();
															}catch(Exception e)
															{
																System.out.println("DialogClass :: displayAltDialog : " + e);
															}
													}
													else
													{
														new DialogClass(SpeechToTextActivity.this)
														.displayAltDialog("Chart note sending failed");
													}
												} else {
														new DialogClass(SpeechToTextActivity.this)
													.displayAltDialog("Chart note sending failed");
												}
												
											} catch (JSONException e) {
												e.printStackTrace();
												new DialogClass(SpeechToTextActivity.this)
												.displayAltDialog("Chart note sending failed");
											}
										}
									 };
								mainHandler.post(myRunnable);
								
								} catch (Exception e) {
									Log.e("CameraActivity Class ", "" + e);
									Toast.makeText(SpeechToTextActivity.this,
											"Internet is not available.",
											Toast.LENGTH_SHORT).show();
								}

							}
		 				};
		 				createchart.execute();
		 			} else {

						Toast.makeText(SpeechToTextActivity.this,
								"Internet is not available.",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		
		
		
		/*go back*/
		btn_back.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	

	/**
	 * Because super is not called, the system back key never finishes this screen; btn_back and
	 * the result dialogs' OK buttons are the ways out.
	 */
	@Override
	public void onBackPressed() {
		// back key is ignored on this screen
	}



	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	  super.onActivityResult(requestCode, resultCode, data);
	  // Cancelled or failed recognition, or a missing data intent, leaves the text unchanged.
	  if (requestCode == 0 && resultCode == RESULT_OK && null != data) {
		    // Only the first entry of the recognizer's list is used. It is joined to the existing
		    // text with a space, so "Hello" plus "world" gives "Hello world". On an empty field
		    // the result starts with a space. It goes in as a SpannableStringBuilder, so the input
		    // filter only strips its listed symbols instead of dropping the whole text.
		    ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		    String strSpeechToTextValue=edt_speechtotext.getText().toString()+" ";
		    edt_speechtotext.setText(new SpannableStringBuilder(strSpeechToTextValue+text.get(0)));
		    
		    // The cursor is moved to the end so further typing continues after the dictated words.
		    int value= edt_speechtotext.getText().toString().length();
		    edt_speechtotext.setSelection(value);
	  	}
	} 
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hiding the keyboard on pause keeps it from staying up after the screen leaves.
		hidekeyboard();
    	if(dialog!=null)
    	{
    		if (dialog.isShowing()) {
    			dialog.dismiss();
    		}
    	}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A blank practice code counts as an expired session. If the code is null, trim
			// throws, the exception is only printed and no redirect happens.
			if (General.practice_Code.trim().equals("")) {
				Toast.makeText(SpeechToTextActivity.this,"Session expired, please Login again.",Toast.LENGTH_SHORT).show();
				Intent IN = new Intent(SpeechToTextActivity.this, Login.class);
				// CLEAR_TOP removes the activities above an existing Login in the task, so the
				// user can't go back into this screen.
				IN.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				IN.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(IN);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The filter is set again on every resume and replaces the filter list set before.
		setFilteronedittext();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try{				
		// Each key here is read back in onCreate; a renamed key silently loses that value.
		outState.putString("str_edtvalue", edt_speechtotext.getText().toString());		
		outState.putString("locationcode", General.Location_Code);
		outState.putString("providercode", General.Provider_Code);
		outState.putString("practicecode", General.practice_Code);
		
		outState.putString("username",General.user_Name);
		outState.putString("password", General.passWord);
		
		outState.putInt("day", SchedulerActivity.DAY);
		outState.putInt("year", SchedulerActivity.YEAR);
		outState.putInt("month", SchedulerActivity.MONTH);
		outState.putInt("counter_chart", General.counter_chart);		
		
		outState.putInt("unuploaded_Counter", General.unuploaded_Counter);
		
		outState.putBoolean("is_sbcribedprovider", General.isChartSbcribedProvider);
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/*hide the softkeyboard */
	private void hidekeyboard() {
		// The edit text's window token is used, so this works whichever view has focus.
		try {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(edt_speechtotext.getWindowToken(),
							0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/*Only allow english keyboard entries and strip symbols like (£€¥ᴄπ)*/
	private void setFilteronedittext() {
		try {
			// chk is the slice being inserted. If all of it matches the allowed character class,
			// returning null keeps the input unchanged. Otherwise a SpannableStringBuilder source
			// comes back with only the listed symbols removed, and any other source is dropped
			// whole by returning an empty string. A deletion gives an empty chk, which fails the
			// "+" pattern, but both branches then return empty text, so deleting still works.
			InputFilter filter = new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					String chk = source.toString().substring(start, end);
					String res = "";
					if (!chk.matches("[A-Za-z,A-Za-z,0-9,@,+,*,/,\\-,?,'\n', ,(,),<,>,#,$,&,%,:,;,\",',!,~,`,|,{,},_,=,.]+")) {
				        if (source instanceof SpannableStringBuilder) {
				               return res= chk.replaceAll("[\u00a3\u20ac\u00a5\u1d04\u03c0]", "");
				           } else {
				             return res;  
				           }
				          }
			        else
			        {
			        	return null;	
			        }
				}
			};
			edt_speechtotext.setFilters(new InputFilter[] { filter });
		} catch (Exception e) {
			Log.e("CameraActivity", "" + e);
		}

	}
}
