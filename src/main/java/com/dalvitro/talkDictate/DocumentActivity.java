/*
 * Shows the provider's list of transcribed documents, loaded page by page from the server, and
 * lets the user sign one or view it. onResume asks TranscribeDocument for rows 1 to end_pindex,
 * turns the JSON rows into Documents in al_documents and passes them to doctlist. doctlist binds
 * the adapter and a scroll listener that calls loadMoreListItems for the next 50 rows. Tapping a
 * row sets selecteddoc and opens a Sign/View dialog: Sign calls DeleteDocument and shows a result
 * prompt, while View passes the storage permission check and then calls viewDocument. viewDocument
 * downloads the file as Base64, writes it to a cache folder and shows it as HTML, in a MuPDF view
 * or as an image; onStop later empties that folder. Session values live in static General fields
 * and are saved to and restored from the instance-state Bundle.
 */
package com.dalvitro.talkDictate;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvitro.appinstallation.CheckApplicationInstallation;
import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.methodcalls.DeleteDocument;
import com.dalvitro.methodcalls.DownloadDocument;
import com.dalvitro.methodcalls.TranscribeDocument;
import com.dalvitro.model.Documents;
import com.dalvitro.mupdfDemo.MuPDF;
import com.dalvitro.mupdfDemo.MuPDFReaderView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mtbc.transport.CheckNetwork;
import mtbc.transport.Connection;

import org.docx4j.XmlUtils;
import org.docx4j.convert.out.html.HtmlExporterNonXSLT;
import org.docx4j.openpackaging.io.LoadFromZipNG;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The radio group at the bottom switches to the other main screens; every choice except settings
 * finishes this activity.
 */
public class DocumentActivity extends Activity{
	private LinearLayout llyout_footer;
	private RadioGroup r_group;
	private RadioButton rbtn_chart;
	private TextView txt_counter;
	private ListView lv_documents;
	private ImageView img_norecfound;
	private ArrayAdapter<Documents> adapter;
	private MyProgress dialog;
	/**
	 * Backing list shared by the adapter, the item click handler, ShowAlertDialog and
	 * viewDocument. onResume replaces it with a new list, loadMoreListItems appends to it, and
	 * selecteddoc indexes into it.
	 */
	private ArrayList<Documents> al_documents;
	private SoapObject DeleteDocument_result,TranscribeDoc_result,DownloadDocument_result,Chart_doc_count_result;
	protected static final String TAG = "DocumentActivity";
	/**
	 * Path of the last downloaded file. A non-empty value makes onStop schedule DeleteFile, which
	 * resets it to empty once the folder is removed.
	 */
	private static String fPath="";
	private ImageView btn_back;
	/**
	 * Index of the tapped row in al_documents, or -1 when none is selected. It is static, so it
	 * outlives a recreated activity, and it is also saved in the Bundle under "s_doc".
	 */
	static int selecteddoc = -1;
	private ImageView imagePreview;
	WebView webview;
	String str_file="";
    /**
     * Looks up the MIME type for the extension of url through MimeTypeMap, so "x/report.pdf" gives
     * "application/pdf". It returns null when no type is mapped to the extension.
     */
    public static String getMimeType(String url) 
    {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) 
        {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
    /**
     * Holds the Sign/View dialog so that viewDocument can dismiss it, including when viewDocument
     * is reached later from onRequestPermissionsResult, which has no other reference to the
     * dialog.
     */
    Dialog viewDialog;
	private TextView tv_chrt_doc_counter;
	/**
	 * Stops the scroll listener from asking for another page while one is in flight. It is set
	 * true before a request and set back to false only when a page arrives with rows or parsing
	 * throws.
	 */
	private boolean isloading = false;
	/**
	 * These fields hold the 1-based row range of the current page request. After every page so far
	 * has loaded, end_pindex also equals the row count the list should hold when each page was
	 * full: 50 after the first page, 100 after the second.
	 */
	private int start_pindex = 1;
	private int end_pindex = 50;
	/**
	 * Date filter sent with every TranscribeDocument request. It starts empty and is changed only
	 * by a restored Bundle.
	 */
	private String date = "";
	/**
	 * Extension of the document being viewed, dot included. viewDocument sets it, and it chooses
	 * the viewer.
	 */
	private String file_ext = "";
	private LinearLayout webviewContainer;
	
	/**
	 * Sets up the window, restores session state and binds the views and the navigation listener.
	 * The list itself is fetched in onResume, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When IsLauncherActivity reports false, the activity finishes and the whole process is
		// killed, so nothing below runs in that case.
		boolean Boolean_launcheractivity = new IsLauncherActivity().LauncherActivity(DocumentActivity.this);
		if(!Boolean_launcheractivity)
		{
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		setContentView(R.layout.documents);
		try
		{
			// State is restored only when the "locationcode" key is present, which
			// onSaveInstanceState always writes. The static General fields may have been lost
			// together with the process.
			if(savedInstanceState != null)
			{
				if(savedInstanceState.containsKey("locationcode"))
				{
					date = savedInstanceState.getString("date");
					Connection.url = savedInstanceState.getString("url");
					selecteddoc = savedInstanceState.getInt("s_doc");
					General.end_pindex = savedInstanceState.getInt("end_pindex");
					General.counter_chart = savedInstanceState.getInt("counter_chart");
					General.Location_Code = savedInstanceState.getString("locationcode");
					General.Provider_Code = savedInstanceState.getString("providercode");
					General.practice_Code = savedInstanceState.getString("practicecode");
					General.user_Name = savedInstanceState.getString("General.user_Name");
					General.passWord = savedInstanceState.getString("General.passWord");
					General.unuploaded_Counter = savedInstanceState.getInt("unuploaded_Counter");
					General.isChartSbcribedProvider = savedInstanceState.getBoolean("is_sbcribedprovider");
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		r_group = (RadioGroup) findViewById(R.id.rgroup_main);
		rbtn_chart = (RadioButton) findViewById(R.id.rbtn_chart);
		txt_counter = (TextView) findViewById(R.id.txt_counter);
		lv_documents = (ListView) findViewById(R.id.lv_documents);
		img_norecfound = (ImageView) findViewById(R.id.img_norecfound);
		tv_chrt_doc_counter = (TextView) findViewById(R.id.txt_chartcounter);
		llyout_footer = (LinearLayout)findViewById(R.id.llyout_doc_footer);
		webview = (WebView) findViewById(R.id.webv_viewdoc);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		webviewContainer = (LinearLayout) findViewById(R.id.webviewContainer);
		imagePreview = (ImageView) findViewById(R.id.imagePreview);
		// The back button hides only the WebView and itself. The PDF container and the image
		// preview are closed in onBackPressed.
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(webview.getVisibility() == View.VISIBLE){
					webview.setVisibility(View.GONE);
					btn_back.setVisibility(View.GONE);
				}
			}
		});
	
		// The chart tab icon depends on whether the provider subscribes to charts. Each navigation
		// case below makes the same choice again before leaving.
		if (General.isChartSbcribedProvider) {
			rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector); 
		}else{
			rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
		}

		r_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				switch (checkedId) {
				case R.id.rbtn_searchpatient: {
					if (General.isChartSbcribedProvider) {
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					}else{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}
					try {
						// last_subactivity chooses where the search tab leads: 1 opens appointment
						// history, 2 opens media, and any other value opens the search screen.
						if (SearchPatientActivity.last_subactivity==1) {
							Intent testIntent = new Intent(DocumentActivity.this, AppointmentdetailHistory.class);
							startActivity(testIntent);
							overridePendingTransition(R.anim.fadein,R.anim.fadeout);
							finish();
						}
						else if (SearchPatientActivity.last_subactivity==2) {
							Intent testIntent = new Intent(DocumentActivity.this, MediaActivity.class);
							startActivity(testIntent);
							overridePendingTransition(R.anim.fadein,R.anim.fadeout);
							finish();
						}else{
							Intent testIntent = new Intent(DocumentActivity.this, SearchPatientActivity.class);
							startActivity(testIntent);
							overridePendingTransition(R.anim.fadein,R.anim.fadeout);
							finish();
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				case R.id.rbtn_history: {
					if (General.isChartSbcribedProvider) {
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					}
					else{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}
					Intent intent = new Intent(DocumentActivity.this, History.class); 
					startActivity(intent);
					overridePendingTransition(R.anim.fadein,R.anim.fadeout);
					finish();
				}
				break;
				case R.id.rbtn_scheduler: {
					if (General.isChartSbcribedProvider) {
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					}
					else{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}
					Intent intent = new Intent(DocumentActivity.this, SchedulerActivity.class); 
					startActivity(intent);
					overridePendingTransition(R.anim.fadein,R.anim.fadeout);
					finish();
				}
				break; 
				// Settings opens without finishing this activity, so this screen stays on the back
				// stack underneath.
				case R.id.rbtn_logout: {
					if (General.isChartSbcribedProvider) {
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					}
					else{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}
					Intent intent = new Intent(DocumentActivity.this, SettingActivity.class); 
					startActivity(intent);
					overridePendingTransition(R.anim.fadein,R.anim.fadeout);
				}
				break; 
				}
			}
		});
	}	

	/**
	 * Runs every time the screen comes to the front: it checks the session, reloads the list and
	 * refreshes both badge counters.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// An empty practice code means the session values are gone, so the user is sent to
			// Login with the task cleared above it.
			if (General.practice_Code.trim().equals("")) {
				Toast.makeText(DocumentActivity.this,"Session expired, please Login again.", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(DocumentActivity.this, Login.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.fadein,R.anim.fadeout);
				finish();
			}
			if (CheckNetwork.isInternetconnected(DocumentActivity.this)) {
				// Reloads from the first row up to the last page loaded on every resume, so the
				// list stays in step with the server after signing or coming back from another
				// screen.
				new TranscribeDocument(DocumentActivity.this,General.Provider_Code, General.practice_Code, date,1, end_pindex, false) {
					@Override
					public void TranscribeDocResult(String result) {	
						try {
							JSONObject obj = new JSONObject(result);
							// The TRANS_DOCUMENTS key is tested on the JSON text. Without it, the
							// else branch hides the list and clears the chart counter.
							if (obj.toString().contains("TRANS_DOCUMENTS")) {
								al_documents =new ArrayList<Documents>();
								JSONArray TranscribeDoc_arr = obj.getJSONArray("TRANS_DOCUMENTS");
								// Rows are parsed only when the response has no ChartsDocsCount
								// key. With that key present, al_documents stays a new empty list
								// and doctlist shows the no-record image.
								if (!obj.toString().contains("ChartsDocsCount")) {
									if (obj.toString().contains("TRANS_DOCUMENTS")) {
										if (TranscribeDoc_arr.length() >= 0) {
											for (int i = 0; i <TranscribeDoc_arr.length(); i++) {
												JSONObject subobj = TranscribeDoc_arr.getJSONObject(i);
												// getLong throws when FILE_ID is missing or not
												// numeric. The JSONException handler then ends the
												// whole result, and doctlist is not called.
												String lblDoc_ID = String.valueOf(subobj.getLong("FILE_ID"));
												// The text "anyType{}" is how an empty SOAP value
												// arrives, so removing it and trimming gives an
												// empty string.
												String lblDoc_name = subobj.get("WORD_DOCUMENT_NAME").toString().replace("anyType{}", "").trim();
												String lblDoc_createdDate = subobj.get("WORD_UPLOAD_DATE").toString().replace("anyType{}", "").trim();
												String lblDoc_gender = subobj.get("Gender").toString().replace("anyType{}", "").trim();
												String lblDoc_firstname = subobj.get("First_Name").toString().replace("anyType{}", "").trim();
												String doc_lastname = subobj.get("Last_NAME").toString().replace("anyType{}", "").trim();

												// Builds "Last, First" and title-cases each
												// space-separated word, skipping empty words left by
												// repeated spaces. For example, "SMITH" and "JOHN"
												// give the words "SMITH," and "JOHN", then "Smith,
												// John ", which is trimmed when the Documents object
												// is built.
												String patient_name = doc_lastname+", "+lblDoc_firstname;
												String[] split = patient_name.split("\\ ");
												patient_name = "";
												for (int k = 0; k < split.length; k++) {
													if(!split[k].trim().equals("")){
														split[k] = split[k].toLowerCase();
														split[k] = split[k].substring(0,1).toUpperCase()+split[k].substring(1);
														patient_name = patient_name+split[k]+" ";
													}
												}
												String lbldoc_created_date ="";
												// An empty upload date stays empty. Otherwise
												// changeDateFormat turns the server form
												// yyyy-MM-ddTHH:mm:ss into MM/dd/yyyy.
												if (!lblDoc_createdDate.equals("")) {
													lbldoc_created_date = changeDateFormat(lblDoc_createdDate);
												}
												// The created date is passed empty. The formatted
												// upload date takes the same position that
												// loadMoreListItems fills from WORD_UPLOAD_DATE.
												Documents docs = new Documents(lblDoc_ID, lblDoc_name, "", lbldoc_created_date, patient_name.trim(),lblDoc_gender);
												al_documents.add(docs);
											}
										}
									} 
								}
								doctlist();
							}else{
								// With no TRANS_DOCUMENTS in the response, the chart counter is
								// reset, the no-record image replaces the list, and the chart
								// badge is emptied.
								General.counter_chart = 0;
								img_norecfound.setVisibility(View.VISIBLE);
								lv_documents.setVisibility(View.GONE);
								if (General.counter_chart>0) {
									tv_chrt_doc_counter.setText(""+General.counter_chart);
								tv_chrt_doc_counter.setVisibility(View.VISIBLE);
								}else{
									tv_chrt_doc_counter.setText("");
									tv_chrt_doc_counter.setVisibility(View.INVISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}.execute();
			}
			else {
				Toast.makeText(DocumentActivity.this, "Internet is not available.", Toast.LENGTH_SHORT).show();
			}
			
			// Badge for items not yet uploaded, read from General. A count of zero or less hides
			// it but keeps its space in the layout.
			if (General.unuploaded_Counter > 0) {
				txt_counter.setVisibility(View.VISIBLE);
				txt_counter.setText(""+General.unuploaded_Counter);
			}else{
				txt_counter.setText("");
				txt_counter.setVisibility(View.INVISIBLE);
			}
			
			if(General.counter_chart>0){
				tv_chrt_doc_counter.setText(""+General.counter_chart);
				tv_chrt_doc_counter.setVisibility(View.VISIBLE);
				}else{
					tv_chrt_doc_counter.setText("");
					tv_chrt_doc_counter.setVisibility(View.INVISIBLE);
				}

		} catch (Exception e) {
			System.err.print(""+e);
		}

	}

	/**
	 * Closes the progress dialog before the window goes to the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		runOnUiThread(dismissDialog);
	}

	/**
	 * Dismisses the MyProgress dialog when it exists and is showing. onPause runs it through
	 * runOnUiThread.
	 */
	private Runnable dismissDialog =new Runnable() {
				
		@Override
		public void run() {
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}		
		}
	};

	/**
	 * When fPath names a downloaded file, DeleteFile is posted on a Handler to run 1500 ms later
	 * on this thread's looper.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(!fPath.equals("")){
			Handler myHandler = new Handler();
			myHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() 
	            {
	            	DeleteFile();
	            }
	        },  1500);  
		}
	}

	/**
	 * Closes each preview that is visible, in this order: image, WebView with its back button,
	 * then the PDF container. super is not called, so Back does not finish the activity here.
	 */
	@Override
	public void onBackPressed() {
			if(imagePreview != null && imagePreview.getVisibility() == View.VISIBLE){
			imagePreview.setVisibility(View.GONE);
		}if(webview != null && webview.getVisibility() == View.VISIBLE){
			webview.setVisibility(View.GONE);
			btn_back.setVisibility(View.GONE);
		}if(webviewContainer != null && webviewContainer.getVisibility() == View.VISIBLE){
			webviewContainer.setVisibility(View.GONE);
		}	
	}

	/**
	 * Writes the session and paging values that onCreate reads back. The keys must match the ones
	 * used in onCreate, and "locationcode" is the key that triggers the restore.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			outState.putString("url", Connection.url);
			outState.putString("date", date);
			outState.putString("locationcode", General.Location_Code);
			outState.putString("providercode", General.Provider_Code);
			outState.putString("practicecode", General.practice_Code);
			outState.putString("General.user_Name", General.user_Name);
			outState.putString("General.passWord", General.passWord);
			outState.putInt("s_doc",selecteddoc );
			outState.putInt("end_pindex", General.end_pindex);
			outState.putInt("counter_chart",General.counter_chart);
			outState.putInt("unuploaded_Counter", General.unuploaded_Counter);
			outState.putBoolean("is_sbcribedprovider", General.isChartSbcribedProvider);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds al_documents to a new DocumentAdapter and attaches the click and scroll listeners, or
	 * shows the no-record image for an empty list. A null list changes only the chart badge.
	 */
	private void doctlist(){
		try {
			if (al_documents != null) {
				if (al_documents.size() > 0) {
					img_norecfound.setVisibility(View.GONE);
					lv_documents = (ListView) findViewById(R.id.lv_documents);
					lv_documents.setVisibility(View.VISIBLE);
					adapter = new DocumentAdapter(getApplication(),al_documents);
					lv_documents.setAdapter(adapter);
					lv_documents.setSelection(selecteddoc);
					lv_documents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
							try {
								// Before the tapped row is highlighted, the previously selected
								// row gets the normal background again, but only if it is on
								// screen. getChildAt counts from the first visible row, so a
								// selected row 12 with row 10 first visible gives child 2.
								if (selecteddoc >= 0) {
									int firstVisiblePosition = lv_documents.getFirstVisiblePosition();
									int choice = selecteddoc - firstVisiblePosition;
									View view = lv_documents.getChildAt(choice);
									if (view != null) {
										view.setBackgroundColor(Color.parseColor("#F0F0F0"));
									}
								}
								arg1.setBackgroundColor(Color.parseColor("#C2CCDF"));
								selecteddoc = position;
								ShowAlertDialog();
								adapter.notifyDataSetChanged();
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					lv_documents.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView absListView, int i) {}
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							// Fires when the last row is visible and no page is loading.
							// totalItemCount equal to end_pindex means the last page came back
							// full, for example 50 rows for range 1 to 50, so another page may
							// exist. A short page stops further requests.
							if ((firstVisibleItem + visibleItemCount) == totalItemCount 	&& !isloading) {
								if (totalItemCount==end_pindex) {
									adapter.notifyDataSetChanged();
									loadMoreListItems();
								}
							}
						};
					});
				}else{
					img_norecfound.setVisibility(View.VISIBLE);
					lv_documents.setVisibility(View.GONE);
				}
			}
			
			if(General.counter_chart>0){
				tv_chrt_doc_counter.setText(""+General.counter_chart);
				tv_chrt_doc_counter.setVisibility(View.VISIBLE);
				}else{
					tv_chrt_doc_counter.setText("");
					tv_chrt_doc_counter.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the server timestamp pattern yyyy-MM-dd'T'HH:mm:ss and formats it as MM/dd/yyyy,
	 * using the default locale and time zone. Text that does not parse returns an empty string.
	 */
	public String changeDateFormat(String dateString) {
		SimpleDateFormat	sourceDateFormat 	= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss" );
		SimpleDateFormat	destinationDateFormat 	= new SimpleDateFormat("MM/dd/yyyy");

		Date		       date = null;
		if (dateString == null && dateString.equals("")) {
		}
		else {
			try
			{
				date 	= sourceDateFormat.parse(dateString);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				return "";
			}
		}

		return destinationDateFormat.format(date);
	}

	/**
	 * Turns MM/dd/yyyy into MM-dd-yyyy, the form viewDocument sends with the download request.
	 * Text that does not parse returns an empty string.
	 */
	public String changedateFormat(String dateString) {
		SimpleDateFormat	sourceDateFormat 	= new SimpleDateFormat("MM/dd/yyyy" );
		SimpleDateFormat	destinationDateFormat 	= new SimpleDateFormat("MM-dd-yyyy");

		Date		       date = null;
		if (dateString == null && dateString.equals("")) {
		}
		else {
			try
			{
				date 	= sourceDateFormat.parse(dateString);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				return "";
			}
		}

		return destinationDateFormat.format(date);
	}

	/**
	 * Success prompt after signing, and it cannot be cancelled. Ok starts a fresh
	 * DocumentActivity, so onResume reloads the list, then finishes the current one.
	 */
	private void startActivityDia() {

		try{
			final Dialog dialog = new Dialog(DocumentActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.altpromt1);
			dialog.setCancelable(false);

			final Button btn_ok		=  (Button) 	dialog.findViewById(R.id.btn_ok);
			final TextView tv_title	=  (TextView) 	dialog.findViewById(R.id.tv_title);
			final TextView tv_message	=  (TextView) dialog.findViewById(R.id.tv_message);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			tv_title.setText("talkDictate");
			tv_message.setText("This document has been successfully signed.");
			btn_ok.setText("Ok");

			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent Intent_intent = new Intent(DocumentActivity.this, DocumentActivity.class); 
					startActivity(Intent_intent); 
					overridePendingTransition(R.anim.fadein,R.anim.fadeout);
					dialog.dismiss(); 
					finish(); 
				} 
			});
				dialog.show();
			}catch(Exception e){
					System.out.println("DocumentActivity :: displayAltDialog : "+e);
			}
	}

	/**
	 * Fetches the next range of rows and appends them to al_documents. After the first page, start
	 * becomes 51 and end becomes 100.
	 */
	private void loadMoreListItems() {
		
		if(!CheckNetwork.isInternetconnected(DocumentActivity.this)){
			   Toast.makeText(DocumentActivity.this, "Internet is not available.",Toast.LENGTH_SHORT).show();
		   }else{
			    	// isloading is set before the request so that repeated onScroll callbacks
			    	// during loading do not send a second request.
			    	isloading = true;
					try {
						// request the next page of 50 documents
						start_pindex = end_pindex+1;
						end_pindex = end_pindex+50;
						llyout_footer.setVisibility(View.VISIBLE);
						new TranscribeDocument(DocumentActivity.this,General.Provider_Code, General.practice_Code, date,start_pindex, end_pindex,true) {
						@Override
						public void TranscribeDocResult(String result) {	
							try { 
								if (result != null) {
									JSONObject obj = new JSONObject(result);
									if (obj.toString().contains("TRANS_DOCUMENTS")) {
										JSONArray TranscribeDoc_arr = obj.getJSONArray("TRANS_DOCUMENTS");
										for (int i = 0; i < TranscribeDoc_arr.length(); i++) {
											JSONObject subobj = TranscribeDoc_arr.getJSONObject(i);
											// optString turns missing fields into empty strings
											// instead of throwing, unlike the first-page parsing
											// in onResume.
											String lblDoc_ID = subobj.optString("FILE_ID","").replace("anyType{}", "").trim();
											String lblDoc_name = subobj.optString("WORD_DOCUMENT_NAME","").replace("anyType{}", "").trim();
											String lblDoc_createdDate = subobj.optString("CREATED_DATE","").replace("anyType{}", "").trim();
											String lblDoc_uploadedDate = subobj.optString("WORD_UPLOAD_DATE","").replace("anyType{}", "").trim();
											String lblDoc_gender = subobj.optString("Gender","").toString().replace("anyType{}", "").trim();
											String lblDoc_firstname = subobj.optString("First_Name","").toString().replace("anyType{}", "").trim();
											String doc_lastname = subobj.optString("Last_NAME","").toString().replace("anyType{}", "").trim();

											String patient_name = doc_lastname+", "+lblDoc_firstname;
											String[] split = patient_name.split("\\ ");
											patient_name = "";
											for (int k = 0; k < split.length; k++) {
												if(!split[k].trim().equals("")){
													split[k] = split[k].toLowerCase();
													split[k] = split[k].substring(0,1).toUpperCase()+split[k].substring(1);
													patient_name = patient_name+split[k]+" ";
												}
											}

											String lbldoc_uploaded_date ="";
											if (!lblDoc_uploadedDate.equals("")) {
												lbldoc_uploaded_date = changeDateFormat(lblDoc_uploadedDate);
											}
											Documents docs = new Documents(lblDoc_ID, lblDoc_name, lblDoc_createdDate, lbldoc_uploaded_date, patient_name,lblDoc_gender);
											al_documents.add(docs);
										}
										// Only a page carrying TRANS_DOCUMENTS clears isloading.
										// The null and keyless branches leave it true, so
										// scrolling requests no further page.
										isloading = false;
										adapter.notifyDataSetChanged();
										llyout_footer.setVisibility(View.GONE);
									}else{
										adapter.notifyDataSetChanged();
										llyout_footer.setVisibility(View.GONE);
										isloading = true;
									}
								}else{
									adapter.notifyDataSetChanged();
									llyout_footer.setVisibility(View.GONE);
									isloading = true;
								}
							} catch (Exception e) {
								isloading = false;
								Log.e("Exception ", ""+ e);
							}
						}
					}.execute();
				}catch (Exception e) {
					System.out.println("Loading items onscroll in listview "+e);
				}
		   }
	}

	/**
	 * One-button notice about a missing connection. Unlike startActivityDia, it can be cancelled.
	 */
	private void tryAgainDia(){
		try{
			final Dialog dialog = new Dialog(DocumentActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.altpromt1);
			final Button btn_ok		=  (Button) 	dialog.findViewById(R.id.btn_ok);
			final TextView tv_title	=  (TextView) 	dialog.findViewById(R.id.tv_title);
			final TextView tv_message	=  (TextView) dialog.findViewById(R.id.tv_message);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			tv_title.setText("talkDictate");
			tv_message.setText("Internet is not available please try later.");
			btn_ok.setText("Ok"); 

			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) { 
					dialog.dismiss();
				} 
			});
			dialog.show();
		}catch(Exception e){System.out.println("DocumentActivity :: displayAltDialog : "+e);}
	}
	
	/**
	 * Notice shown when the sign status fails the success test or the sign response cannot be
	 * parsed.
	 */
	private void docnotsignedDia(){
		try{
			final Dialog dialog = new Dialog(DocumentActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.altpromt1);
			final Button btn_ok		=  (Button) 	dialog.findViewById(R.id.btn_ok);
			final TextView tv_title	=  (TextView) 	dialog.findViewById(R.id.tv_title);
			final TextView tv_message	=  (TextView) dialog.findViewById(R.id.tv_message);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			tv_title.setText("talkDictate");
			tv_message.setText("This document is not signed.");
			btn_ok.setText("Ok"); 

			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) { 
					dialog.dismiss();
				} 
			});
			dialog.show();
		}catch(Exception e){System.out.println("DocumentActivity :: displayAltDialog : "+e);}
	}
	
	/**
	 * Deletes every file in the cache temp folder and then the folder itself, and clears fPath so
	 * onStop stops scheduling cleanups. When the folder does not exist, fPath is left as it is.
	 */
	private void DeleteFile() {
		try {
			// same folder that viewDocument writes the downloaded copies to
			File myNewFolder = new File(getCacheDir(), "MTBC_Dictate_Temp");
			if (myNewFolder.isDirectory()) {
				String[] list_allfile = myNewFolder.list();
				for (int i = 0; i < list_allfile.length; i++) {
					File file = new File(myNewFolder, list_allfile[i]);
					file.delete();
					Log.e("Delete File ", list_allfile[i]);
				}
				myNewFolder.delete();
				fPath="";
			}
		} catch (Exception e) {
			Log.e("Delete File Error!", ""+e);
		}
	}

	/**
	 * Two-button dialog for the tapped row. The button with id btn_no is labelled Sign and the one
	 * with id btn_yes is labelled View.
	 */
	private void ShowAlertDialog() {
		try {
			final Dialog dialog = new Dialog(DocumentActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.altpromt2);
			final Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
			final Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
			final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
			final TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
			tv_title.setText("talkDictate");  
			btn_no.setText("Sign");
			btn_yes.setText("View");
			tv_message.setText("This Document is Read Only."); 
			btn_no.setOnClickListener(new View.OnClickListener() {
				@Override     
				public void onClick(View arg0) {
					try {
						dialog.dismiss();
						if(selecteddoc >-1){
							String doc_id=al_documents.get(selecteddoc).getDoc_id();
							// Signing is sent through DeleteDocument with the document id and its
							// trimmed upload date. The result is judged from the Status text of
							// the first DELETE_TRANS_DOCS entry.
							new DeleteDocument(DocumentActivity.this, doc_id, al_documents.get(selecteddoc).getDoc_uploaded_date().trim()) { 
								@Override    
								public void deleteDocResult(String result) {
									try{
										JSONObject obj = new JSONObject(result);
										if (obj.toString().contains("DELETE_TRANS_DOCS")) {
											JSONArray Delete_doc_arr = obj.getJSONArray("DELETE_TRANS_DOCS");
											JSONObject subobj_i = Delete_doc_arr.getJSONObject(0);
											String delete_doc_status = subobj_i.get("Status").toString().replace("anyType{}", "").trim();
											// The test ignores case and needs "success" without
											// "fail". For example, "Success" passes, while a text
											// containing both words counts as not signed.
											if(delete_doc_status.trim().toLowerCase().contains("success") 	&& !delete_doc_status.trim().toLowerCase().contains("fail")){
												selecteddoc = -1;
												startActivityDia();
												Log.i("delete Status : ",""+delete_doc_status);
											}else{
												docnotsignedDia();
											}
										}
										
										// Any non-empty Count lowers the local chart counter by
										// one; the returned number itself is not used. ChartScribe
										// sets the subscription flag: "true" in any case gives
										// true, any other non-empty text gives false.
										if (obj.toString().contains("ChartsDocsCount")) {
											JSONArray charts_doc_count_arr = obj.getJSONArray("ChartsDocsCount");
											JSONObject subobj_i = charts_doc_count_arr.getJSONObject(0);
											String counter_chart = subobj_i.get("Count").toString().replace("anyType{}", "").trim();
											if(!counter_chart.equalsIgnoreCase("")){
												General.counter_chart = General.counter_chart -1;
											}
											String counter_chart_scribe = subobj_i.get("ChartScribe").toString().replace("anyType{}", "").trim();
											if(!counter_chart_scribe.equalsIgnoreCase("")){
												General.isChartSbcribedProvider = Boolean.parseBoolean(counter_chart_scribe);
											}
										}
									} catch (JSONException e) {
										docnotsignedDia();
										e.printStackTrace();
									}
								}
							}.execute();
						}
						else{
							// Reached when no row is selected, that is, selecteddoc is -1.
							new DialogClass(DocumentActivity.this).displayAltDialog("talkDictate", "View a document", 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			btn_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewDialog = dialog;    
					// Runtime permissions exist from Android 6.0 (M). On older versions they are
					// granted at install time, so the document opens at once.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, SchedulerActivity.WRITE_EXST, dialog);
					} else {
						viewDocument();
					}
				}
			});
			dialog.show();
		} catch (Exception e) {
			Log.e("Document Activity", ""+e);
		}
	}

	/**
	   	Requests the given permission if it is not granted yet, otherwise opens the selected document.
   	*/
	public void askForPermission(String permission, Integer requestCode, Dialog dialog) {
		// When the permission is missing it is requested in either branch, and the answer arrives
		// in onRequestPermissionsResult with requestCode. When it is already granted, the document
		// opens directly.
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			if (shouldShowRequestPermissionRationale(permission)) {
				requestPermissions(new String[]{permission}, requestCode);
			} else {
				requestPermissions(new String[]{permission}, requestCode);
			}
		} else {
			viewDocument();
		}
	}
	
	/**
	 * Downloads the document at selecteddoc, saves it in the cache temp folder and shows it in the
	 * viewer that file_ext selects. selecteddoc must be a valid index into al_documents.
	 */
	private void viewDocument(){
		try{
			viewDialog.dismiss();
			
			CheckApplicationInstallation.isInstalled(DocumentActivity.this, "cn.wps.moffice_eng");

			final String docname = al_documents.get(selecteddoc).getDoc_name().trim();
			String dob = al_documents.get(selecteddoc).getDoc_uploaded_date().trim();

			if(!dob.equals("")){
				dob = changedateFormat(dob);
			}

			// The extension is the text after the last dot, with a dot added in front, so
			// "note.docx" gives ".docx". A name without a dot gives "." followed by the whole
			// name.
			file_ext = "."+docname.substring(docname.lastIndexOf(".")+1,docname.length());

			final String doc_dob = dob;

			// The request sends the document name, the practice code and the upload date in
			// MM-dd-yyyy form. downloadFileResult receives the file content as Base64 text.
			new DownloadDocument(DocumentActivity.this) {
				@Override
				public void downloadFileResult(String result) {
					try {
						str_file="";
						// A null or empty result shows "No record found" and stops.
						if (result == null || result.equalsIgnoreCase("")) {
							dialoge.dismiss();
							new DialogClass(DocumentActivity.this).displayAltDialog("talkDictate", "No record found", 0);
							return;
						}
						if(result != null){
							try {  
								String extstorage = Environment.getExternalStorageDirectory().getAbsolutePath();
								File myNewFolder = new File(getCacheDir(),"MTBC_Dictate_Temp");    
								if (!myNewFolder.exists()) {  
									myNewFolder.mkdirs();  
								}  
								String targetPath;
								// Names containing ".docx" are kept as they are. Any other name
								// gets "_temp" plus the extension added, so "a.doc" is saved as
								// "a.doc_temp.doc".
								if(docname.contains(".docx")){
									targetPath=myNewFolder + "/"+docname;
								}else{
									targetPath=myNewFolder + "/"+docname+"_temp"+file_ext;
								}
								// A name whose canonical path does not start inside the temp
								// folder, such as one containing "../", is refused with an
								// invalid-format message and nothing is written.
								String folderPath = myNewFolder.getCanonicalPath() + File.separator;
								if (!new File(targetPath).getCanonicalPath().startsWith(folderPath)) {
									if(dialoge != null && dialoge.isShowing()){
										dialoge.dismiss();
									}
									new DialogClass(DocumentActivity.this).displayAltDialog("talkDictate", "Invalid Document Format", 0);
									return;
								}
								// fPath is set before the write, so onStop schedules the cleanup
								// even if writing then fails.
								fPath=targetPath;
								FileOutputStream fos = new FileOutputStream(fPath, false);
								try {
									// The whole Base64 result is decoded into the file,
									// overwriting any earlier copy. The file is then marked
									// read-only.
									byte[] data_str=Base64.decode(result, Base64.DEFAULT);
									fos.write(data_str);
									fos.flush();
								} finally {
									fos.close();
								}
								new File(fPath).setReadOnly();
							}catch(Exception e){
								try {
									
								} catch (Exception e1) {
									if(dialoge != null && dialoge.isShowing()){
										dialoge.dismiss();
									}
									System.out.println(""+e1);
								}
							}
						}

						try {
							final File file = new File(fPath);
							// Doc, docx and rtf files are loaded with docx4j from the saved file
							// and exported to HTML on a new thread. The HTML reaches the WebView
							// through post because views may be changed only on the UI thread.
							if (file_ext.equalsIgnoreCase(".doc") || file_ext.equalsIgnoreCase(".docx") || file_ext.equalsIgnoreCase(".rtf") ) {
									try {
										Thread t = new Thread() {
											
											@Override
											public void run() {
												super.run();
												long threadTime = System.currentTimeMillis();
										        try {
										            	// Images from the document go to the app-private
										            	// "images" directory. Its URI is used as the base
										            	// URL so that the HTML's image links resolve.
										            	final String baseURL = getDir("images", MODE_PRIVATE).toURI().toString();

										                WordprocessingMLPackage wordMLPackage = (WordprocessingMLPackage) (new LoadFromZipNG()).get(file);

										                HtmlExporterNonXSLT exporter = new HtmlExporterNonXSLT(wordMLPackage,new AndroidFileConversionImageHandler("images", baseURL, false,DocumentActivity.this));

										                org.w3c.dom.Document doc = exporter.export();
										                
										                final String html = XmlUtils.w3CDomNodeToString(doc);
										                
										                webview.post(new Runnable() {
															public void run() {
																webview.setVisibility(View.VISIBLE);
																btn_back.setVisibility(View.VISIBLE);
																webview.loadDataWithBaseURL(baseURL, html, "text/html", null,null);
																if (dialoge != null && dialoge.isShowing()) {
																	dialoge.dismiss();
																}
															}
														});
										        } catch (final Throwable e) {
										        		if (dialoge != null && dialoge.isShowing()) {
										        			dialoge.dismiss();
										        		}
										        		runOnUiThread(new Runnable() {
															
															@Override
															public void run() {
																new DialogClass(DocumentActivity.this).displayAltDialog("talkDictate", "Invalid Document Format", 0);
															}
														});
										                e.printStackTrace();
										        }
										        long totalThreadTime = System.currentTimeMillis()-threadTime;
										        System.err.println("Total time: " + totalThreadTime +"ms");
											}
										};
										
										t.start();
									} catch (Exception e) {
										if(dialoge != null && dialoge.isShowing()){
					        				dialoge.dismiss();
					        			}
										e.printStackTrace();
									}
							} else if (file_ext.equalsIgnoreCase(".pdf")) {
								if(dialoge != null && dialoge.isShowing()){
									dialoge.dismiss();
								}
								try {
									webviewContainer.setVisibility(View.VISIBLE);
									MuPDF mupdf = new MuPDF(DocumentActivity.this);
									MuPDFReaderView readerView = mupdf.getPDFView(result);
									// Earlier reader views are removed first, so the container
									// holds only the current document.
									webviewContainer.removeAllViews();
									webviewContainer.addView(readerView, new ViewGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.FILL_PARENT));
								} catch (Exception e) {
									e.toString();
								}
							}else if(file_ext.trim().toLowerCase().equals(".png") || file_ext.trim().toLowerCase().equals(".jpg")){
								if(dialoge != null && dialoge.isShowing()){
									dialoge.dismiss();
								}
								// PNG is decoded straight into a bitmap. JPG is embedded as a data
								// URI in an HTML page whose image fills the WebView's width.
								if(file_ext.trim().toLowerCase().equals(".png")){
									byte[] decoded = Base64.decode(result,Base64.DEFAULT);
									Bitmap bitmap;
									bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
									imagePreview.setImageBitmap(bitmap);
									imagePreview.setVisibility(View.VISIBLE);
									
								}else{
									// Lets the user pinch-zoom the image page. The HTML is loaded
									// with an empty base URL, since the data URI needs nothing
									// else.
									webview.getSettings().setBuiltInZoomControls(true);
									String image = 
											"<!DOCTYPE html>" +
													"<html>" +
													"<body bgcolor=\"#fff\">" +
													"<img src=\"data:image/png;base64,"+ result+"\" hspace=10 width=100% vspace=10>"+
													"<br>";
									image +=	

											"</body>" +
													"</html>";               
									webview.loadDataWithBaseURL("", image, "text/html", "UTF-8", "");
									webview.setVisibility(View.VISIBLE);
									webview.setScrollX(0);
									webview.setScrollY(0);
								}
							}
						} catch (Exception e) {
							if(dialoge != null && dialoge.isShowing()){
								dialoge.dismiss();
							}
							System.out.println(""+e);
						}
						
					}catch(Exception e1){
						if(dialoge != null && dialoge.isShowing()){
							dialoge.dismiss();
						}
						Log.e("Exception ", ""+ e1);
						// Any exception while handling the result, apart from the inner handlers,
						// ends with the "Internet is not available" toast.
						Toast.makeText(DocumentActivity.this, "Internet is not available.",Toast.LENGTH_SHORT).show();
					}
				}
			}.execute(docname,General.practice_Code,doc_dob);
		}catch(Exception e){System.out.println(""+e);}
	}

	/**
	   	Opens the document once the storage permission is granted, otherwise asks the user to allow it in the app settings.
   	*/
	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] perm, int[] result) {
		super.onRequestPermissionsResult(requestCode, perm, result);
		try {
			// The permission state is read again with checkSelfPermission instead of from result.
			// Only the storage request code opens the document.
			if (checkSelfPermission(perm[0]) == PackageManager.PERMISSION_GRANTED) {
				if (requestCode == SchedulerActivity.WRITE_EXST) {
					viewDocument();
				}
			} else if (perm.length > 0) {
				String permission = perm[0];
				// The message names the permission by its third dot-separated part, so
				// "android.permission.WRITE_EXTERNAL_STORAGE" gives "write_external_storage".
				String parts[] = permission.split("\\.");

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("talkDictate")
						.setMessage("Please allow " + parts[2].toLowerCase() + " permission")
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, int id) {
								// Opens this app's system details page, where the user can grant
								// the permission by hand.
								startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:com.dalvitro.talkDictate")));
								dialog.dismiss();
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks whether to install a document viewer app. Yes passes its package name to
	 * CheckApplicationInstallation.installApplication, and No just closes the dialog.
	 */
	private void displayaltdialog(){

		try{
			final Dialog dialog = new Dialog(DocumentActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.altpromt2);
			final Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
			final Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
			final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
			final TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
			tv_title.setText("talkDictate");  
			tv_message.setText("This application requires Document Viewer. Would you like to install it now?");
			btn_no.setOnClickListener(new View.OnClickListener() {
				@Override     
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});	

			btn_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckApplicationInstallation.installApplication(DocumentActivity.this, "cn.wps.moffice_eng");
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			Log.e("Logout", ""+e);
		}
	}
}
