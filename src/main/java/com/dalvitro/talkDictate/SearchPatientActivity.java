/*
 * Runs a patient search screen. The user types a name, picks a mode (first name, last name, or
 * "LastName, FirstName"), and search() checks connectivity and format before searchPatient() sends
 * the query. The JSON result is parsed on the main looper into the static patientinfo list and
 * shown through SrchPatientAdapter. Tapping a row copies the account, name and deceased flag into
 * General and opens AppointmentdetailHistory. An add-patient popup sends first name, last name,
 * gender and birth date through CreatePatientCall and, on success, opens the same screen for the
 * new account. Session values in General are saved to and restored from the instance-state Bundle
 * and reloaded from the local database by getRecord().
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.methodcalls.AddPateintRequest;
import com.dalvitro.methodcalls.CreatePat_serializeobj;
import com.dalvitro.methodcalls.CreatePatientCall;
import com.dalvitro.methodcalls.SearchPatient;
import com.dalvitro.model.PatientSearch;
import com.dalvitro.rateapp.AESHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtbc.transport.CheckNetwork;
import mtbc.transport.Connection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPatientActivity extends Activity {
	private EditText edt_searchpatient;
	private Button  btn_cleartext;
	private TextView txt_counter,txt_ch_doc_counter;
	private ListView lv_searchpatient;
	private ImageView img_search_icon;
	/**
	 * Holds the birth-date dialog built by ShowDateDialogue. The set and cancel handlers there
	 * close it through this field, so it always refers to the dialog opened most recently.
	 */
	Dialog date_dialog;
	/**
	 * The gender picker lists these strings in this order, and the picked string is sent unchanged
	 * as the patient's gender.
	 */
	String[] Gender_list = { "Female", "Male" };
	private RadioGroup r_t_group,radio_group;
	private RadioButton btn_srch_fname, btn_srch_lname, btn_srch_name,rbtn_chart;
	private ImageButton add_pat;
	/**
	 * Static, so it outlives the activity. It is saved to and restored from the Bundle, and
	 * onResume resets it to 0.
	 */
	static int last_subactivity;
	/**
	 * Static, so the last query and mode survive this activity being recreated. str_patient_name
	 * is set in onPause and search(). Srch_By_Name is the mode string sent with the search:
	 * "firstname", "lastname" or "fullname". The default is "lastname".
	 */
	static String str_patient_name, Srch_By_Name = "lastname";
	/**
	 * Holds the raw result of the latest search so the Runnable posted to the main looper can
	 * check it for null.
	 */
	private String SearchPat_result;
	boolean ispopup_open=false;
	private String METHOD_SEARCHPATIENT = "searchPatient";
	private DatePicker datepicker;
	private ArrayAdapter<String> Gender_adapter;
	private SrchPatientAdapter adapter;
	/**
	 * Static, so results survive recreation and onResume can show them again without a new
	 * request. Row positions in the list view index straight into this list, so any adapter must
	 * be built from it.
	 */
	private  static ArrayList<PatientSearch> patientinfo;
	/**
	 * Opened afresh by each getRecord() call and closed at the end of a successful read.
	 */
	private SQLiteDatabase db = null;
	private String db_name = "PatientInfo";
	private String tab_name = "Record";
	/**
	 * YEAR, MONTH and DAY are shared by ShowDateDialogue and its set-date handler. After
	 * ShowDateDialogue fills them from today, MONTH is zero-based. The set handler stores the
	 * picker's month plus one, so after that it is one-based.
	 */
	static int YEAR;
	static int MONTH;
	static int DAY;
	/**
	 * calendar is replaced on each ShowDateDialogue call. calendar1 is captured when the activity
	 * object is built and serves as "today" in the future-date check.
	 */
	private Calendar calendar =Calendar.getInstance();
	private Calendar	calendar1 = Calendar.getInstance();
	/**
	 * This progress dialog is only touched here in onPause, where it is dismissed if it is
	 * showing.
	 */
	private MyProgress dialog;
	
	/**
	 * Installs two filters on the field: a regex filter and a length cap. For each inserted chunk,
	 * the filter returns null (keep it as typed) when the whole chunk matches the pattern. If the
	 * chunk does not match and the source is a SpannableStringBuilder, it keeps the chunk with
	 * digits stripped. Any other non-matching chunk is dropped by returning "". With
	 * "[A-Za-z.\\s-]+", a typed "a" is kept. A SpannableStringBuilder chunk "Ann7" becomes "Ann".
	 */
	public static void setPatternFilter(final EditText edt,final int length,final String pattern) {
		try {
			InputFilter filter = new InputFilter() {
				@Override
				public CharSequence filter(CharSequence src, int start, int end,
						Spanned dst, int dstart, int dend) {
					String typed = src.toString().substring(start, end);
					// The pattern string is compiled again on every edit the filter sees.
					Pattern p = Pattern.compile(pattern);
					Matcher m = p.matcher(typed);
					if (!m.matches()) {
						if (src instanceof SpannableStringBuilder)
							return typed.replaceAll("[\\d]", "");
					} else {
						return null;
					}
					
					return "";
				}
			};

			// The regex filter runs before LengthFilter, so the length cap applies to the text
			// left after filtering. setFilters replaces any filters the EditText already had.
			edt.setFilters(new InputFilter[] { filter,new InputFilter.LengthFilter(length)});
		} catch (Exception e) {
			Log.e("SearhPatient",""+e.toString());
		}
	}
	
	
	private OnItemClickListener listener=new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The row position is used directly as an index into patientinfo. This works
				// because showList and searchPatient both build the adapter from that same list.
				PatientSearch patientSearch = patientinfo.get(position);
				General.pAcount = patientSearch.getpAccout();
				General.pName = patientSearch.getpName();
				// All three General fields are set before AppointmentdetailHistory is started, so
				// they are already in place when that screen launches.
				General.is_deceased = patientSearch.getIs_deceased().toString();

				Intent patinfo = new Intent(SearchPatientActivity.this,
						AppointmentdetailHistory.class);
				startActivity(patinfo);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			} catch (Exception e) {
				Log.e("SearchPatient :listener",""+e);
			}
		}
	};
	
	private Runnable Norecordfound=new Runnable() {
		@Override
		public void run() {
			try {
				clearAdapter();
				// Shows the not-found image in place of the list. This is the same pair of steps
				// the empty and null branches of searchPatient perform.
				img_search_icon.setBackgroundResource(R.drawable.img_search_recnotfound);
				img_search_icon.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				Log.e("SearchPatient ",""+e);
			}
		}
	}; 
	
	private Runnable showList=new Runnable() {
		@Override
		public void run() {
			try {
				// The ListView is looked up again here because lv_searchpatient is only assigned
				// in this Runnable and in searchPatient. onResume can post this Runnable before
				// either has run in the current instance.
				lv_searchpatient = (ListView) findViewById(R.id.lv_patient);
				lv_searchpatient.setVisibility(View.VISIBLE);
				adapter = new SrchPatientAdapter(SearchPatientActivity.this,patientinfo);
				lv_searchpatient.setAdapter(adapter);
				lv_searchpatient.setOnItemClickListener(listener);
			} catch (Exception e) {
				Log.e("SearchPatient :showList",""+e);
			}
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// When the launcher check fails, the activity is finished and its own process is killed.
		if (!new IsLauncherActivity().LauncherActivity(SearchPatientActivity.this)) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		setContentView(R.layout.searchpatient);
		// These keys mirror the ones written in onSaveInstanceState. The first three are guarded
		// by containsKey, so the static defaults stay when a key is absent. The others are read
		// directly, so a missing key gives null, 0 or false. getRecord() then overwrites the
		// practice, provider and location codes with whatever the database holds.
		if (savedInstanceState!=null) {
		try {
			if(savedInstanceState.containsKey("patientname"))
				str_patient_name=savedInstanceState.getString("patientname");
			if(savedInstanceState.containsKey("subactivity"))
				last_subactivity=savedInstanceState.getInt("subactivity");
			if(savedInstanceState.containsKey("searchby"))
				Srch_By_Name=savedInstanceState.getString("searchby");
			Connection.url = savedInstanceState.getString("url");
			General.counter_chart = savedInstanceState.getInt("counter_chart");
			General.Location_Code=savedInstanceState.getString("locationcode");
			General.Provider_Code=savedInstanceState.getString("providercode");
			General.practice_Code=savedInstanceState.getString("practicecode");
			General.unuploaded_Counter = savedInstanceState.getInt("unuploaded_Counter");
			General.isChartSbcribedProvider = savedInstanceState.getBoolean("is_sbcribedprovider");
			 getRecord();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		// init() assigns every view the listeners below use, so it must run before they are
		// attached.
		init();
		
		edt_searchpatient.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				try {	
						// The search key triggers a search only when the trimmed text has 1 to 50
						// characters. In that case the keyboard is hidden, the search icon is
						// cleared, search() runs and true consumes the event. Empty or over-long
						// text shows a toast and returns false. The 50 matches the LengthFilter
						// set in setFilteronedittext.
						if(actionId==EditorInfo.IME_ACTION_SEARCH)
						{
							 if (v.getId() == edt_searchpatient.getId()) {
								 switch (actionId) {
								 case EditorInfo.IME_ACTION_SEARCH:
									 
										 if (edt_searchpatient.getText().toString().trim().length() > 0) {
											 if (edt_searchpatient.getText().toString().trim().length() <= 50) {
													InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								 						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
														img_search_icon.setVisibility(View.INVISIBLE);
														search();
														return true;
											 } else {
												 Toast.makeText(SearchPatientActivity.this,"Character Length Should be lessthan 50",Toast.LENGTH_SHORT).show();
											 }
									    }else {
											Toast.makeText(SearchPatientActivity.this,"The search field is empty",Toast.LENGTH_SHORT).show();
										}
									break;
								 }
							  }
						}
				} catch (Exception e) {
					Log.e("SearchPatient",""+e);
				}
				return false;
			}
		});
		
		/**
		 * Code to clear search buffer
		 */
		btn_cleartext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text leaves any listed results on screen. Only the field is emptied
				// and refocused.
				edt_searchpatient.setText("");
				edt_searchpatient.requestFocus();
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// SHOW_FORCED brings the keyboard up for the refocused field, so the user can
					// type straight away.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		/**
		 * Navigation tabs
		 */
		r_t_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// These are the bottom navigation tabs. Each branch first sets the chart tab's
				// icon from General.isChartSbcribedProvider, then starts its screen with the fade
				// animation.
				switch (checkedId) {
				case R.id.rbtn_history:
					
					if(General.isChartSbcribedProvider)
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					}else
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}
					Intent history = new Intent(SearchPatientActivity.this,
							History.class);
					startActivity(history);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);

					break;
				case R.id.rbtn_chart:
					
					// The chart tab opens ChartActivity for subscribed providers and
					// DocumentActivity for everyone else. Its icon is set to match the screen it
					// opens.
					if(General.isChartSbcribedProvider){
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
						Intent chart = new Intent(SearchPatientActivity.this,ChartActivity.class);
						startActivity(chart);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					} else {
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					    Intent document = new Intent(SearchPatientActivity.this,DocumentActivity.class);
						startActivity(document);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
					break;
				case R.id.rbtn_scheduler:
					
					if(General.isChartSbcribedProvider)
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					}else
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}
					Intent scheduler = new Intent(
							SearchPatientActivity.this,
							SchedulerActivity.class);
					startActivity(scheduler);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					break;
				
				// The logout tab only opens SettingActivity. Nothing here clears the session.
				case R.id.rbtn_logout:
					
					if(General.isChartSbcribedProvider)
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
					}else
					{
						rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
					}
					final Intent logout = new Intent(SearchPatientActivity.this,
							SettingActivity.class);
					startActivity(logout);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					
					break;

				default:
					break;
				}
			}
		});

		/**
		 * Search By
		 */
		radio_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// The input method manager is fetched once, when this listener object is created,
			// which happens after setContentView.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Each search-mode button sets the hint and Srch_By_Name, recolours the three
				// buttons and raises the keyboard. It also hides the icon and clears the current
				// results, so rows found under another mode don't stay listed. The search itself
				// is not re-run.
				switch (checkedId) {
				case R.id.btn_search_fname:
					edt_searchpatient.setHint("First Name");
					edt_searchpatient.requestFocus();
					Srch_By_Name = "firstname";
					btn_srch_fname.setTextColor(Color.WHITE);
					btn_srch_lname.setTextColor(Color.parseColor("#4364A6"));
					btn_srch_name.setTextColor(Color.parseColor("#4364A6"));
					btn_srch_fname.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.srch_selector));
					btn_srch_lname.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.srch_selector));
					btn_srch_name.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.srch_selector));
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
					
					img_search_icon.setVisibility(View.INVISIBLE);
					clearAdapter();
					break;
				case R.id.btn_search_lname:
					edt_searchpatient.setHint("Last Name");
					edt_searchpatient.requestFocus();
					Srch_By_Name = "lastname";
					btn_srch_lname.setTextColor(Color.WHITE);
					btn_srch_fname.setTextColor(Color.parseColor("#4364A6"));
					btn_srch_name.setTextColor(Color.parseColor("#4364A6"));
					btn_srch_fname.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.srch_selector));
					btn_srch_lname.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.srch_selector));
					btn_srch_name.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.srch_selector));
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
					
					img_search_icon.setVisibility(View.INVISIBLE);
					clearAdapter();
					break;
				case R.id.btn_search_name:
					edt_searchpatient.setHint("LastName, FirstName");
					edt_searchpatient.requestFocus();
					// search() only accepts this mode when the text contains a comma, which
					// matches the "LastName, FirstName" hint.
					Srch_By_Name = "fullname";
					btn_srch_name.setTextColor(Color.WHITE);
					btn_srch_fname.setTextColor(Color.parseColor("#4364A6"));
					btn_srch_lname.setTextColor(Color.parseColor("#4364A6"));
					btn_srch_fname.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.srch_selector));
					btn_srch_lname.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.srch_selector));
					btn_srch_name.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.srch_selector));
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
					
					
					img_search_icon.setVisibility(View.INVISIBLE);
					clearAdapter();
					break;

				default:
					break;
				}
			}
		});

	}
	/**
	 *   Initalize Variable 
	 */
		private void init() {
	          // Every view lookup and listener setup sits in one try block. An exception stops the
	          // remaining setup and is only printed.
	          try {
				 radio_group = (RadioGroup) findViewById(R.id.radiogroup);
				 btn_srch_fname = (RadioButton) findViewById(R.id.btn_search_fname);
				 btn_srch_lname = (RadioButton) findViewById(R.id.btn_search_lname);
				 btn_srch_name = (RadioButton) findViewById(R.id.btn_search_name);
				 edt_searchpatient = (EditText) findViewById(R.id.edt_searchText);
				 r_t_group = (RadioGroup) findViewById(R.id.rgroup_main);
				 rbtn_chart = (RadioButton) findViewById(R.id.rbtn_chart);
				 txt_counter = (TextView) findViewById(R.id.txt_counter);
				 btn_cleartext=(Button)findViewById(R.id.btn_cleartxtfield);
				 img_search_icon=(ImageView)findViewById(R.id.img_search_icon);
				 txt_ch_doc_counter = (TextView) findViewById(R.id.txt_chartcounter);
				 add_pat=(ImageButton)findViewById(R.id.btn_AddPat);
				 // Resets the icon to the plain search drawable. The not-found drawable is applied
				 // elsewhere when a search returns nothing.
				 img_search_icon.setBackgroundResource(R.drawable.img_search_icon);
				 edt_searchpatient.clearComposingText();
				 // Replaces the input type with only the no-suggestions flag, so the IME offers no
				 // word suggestions for this field.
				 edt_searchpatient.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				 // Must follow the lookup of edt_searchpatient, because it sets that field's
				 // filters.
				 setFilteronedittext();
				 if(General.isChartSbcribedProvider)
				 {
					 rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
				 }else
				 {
					 rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
				 }
				 // When SchedulerActivity.is_pause_recording is set, init opens
				 // AppointmentdetailHistory at once with no further check.
				 if(SchedulerActivity.is_pause_recording)
				 {
					Intent call = new Intent(SearchPatientActivity.this,AppointmentdetailHistory.class);
				    startActivity(call);
				 }
				 edt_searchpatient.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							edt_searchpatient.setFocusable(true);
							// The icon is hidden only if the field already has focus when the
							// click arrives.
							if (edt_searchpatient.isFocused()) {
								img_search_icon.setVisibility(View.INVISIBLE);
							}
							
						}
					});
				 
				 
				 // Each tap builds a fresh PopupWindow and inflated view. All form state lives in
				 // final locals captured by the listeners below, apart from Gender_adapter and the
				 // date-dialog fields.
				 add_pat.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	 						imm.hideSoftInputFromWindow(edt_searchpatient.getWindowToken(), 0);
	 						LayoutInflater layoutInflater1;
							PopupWindow pw = new PopupWindow(SearchPatientActivity.this);
							layoutInflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
							View popupView1 = layoutInflater1.inflate(R.layout.addpatientpopup, null);
							final LinearLayout Gender_layout = (LinearLayout) popupView1.findViewById(R.id.SearchListView1);
							final EditText edt_firstname = (EditText) popupView1.findViewById(R.id.edt_firstname);
							 // Both name fields accept at most 25 characters, limited to letters,
							 // dots, whitespace and hyphens.
							 setPatternFilter(edt_firstname, 25, "[A-Za-z.\\s-]+");
							final EditText edt_lastname = (EditText) popupView1.findViewById(R.id.edt_lastname);
							 setPatternFilter(edt_lastname, 25, "[A-Za-z.\\s-]+");
							final TextView tv_gender = (TextView) popupView1.findViewById(R.id.tv_Gender);
							final TextView tv_dob = (TextView) popupView1.findViewById(R.id.tv_dob);
							final LinearLayout llyout_dob = (LinearLayout) popupView1.findViewById(R.id.llyout_dob);
							final LinearLayout llyout_gender = (LinearLayout) popupView1.findViewById(R.id.llyout_gender);
							final TextView tv_createPat = (TextView) popupView1.findViewById(R.id.tv_createPat);
							final TextView tv_backbtn = (TextView) popupView1.findViewById(R.id.tv_backbtn);
							final ListView Gender_listview = (ListView) popupView1.findViewById(R.id.genderSearch);
							
							final RelativeLayout rlyout_addpat_main = (RelativeLayout) popupView1.findViewById(R.id.rlyout_AddPat_popup);
							final ImageView ClearLastName = (ImageView) popupView1.findViewById(R.id.ClearLastName);
						    final ImageView ClearFirstName = (ImageView) popupView1.findViewById(R.id.ClearfirstName);
						    
						    
						    // Both name fields start unfocusable, so the popup opens without a
						    // keyboard. A touch, the Next key, a clear icon or a validation
						    // message makes one of them focusable.
						    edt_lastname.setFocusable(false);
							edt_lastname.setFocusableInTouchMode(false);
							edt_lastname.setCursorVisible(false);
							
							edt_firstname.setFocusable(false);
							edt_firstname.setFocusableInTouchMode(false);
							edt_firstname.setCursorVisible(false);
							
						    edt_lastname.setOnTouchListener(new OnTouchListener() {
								
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									// Returning false lets the EditText's own touch handling run,
									// so the tap also places the cursor after focus is enabled.
									switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
									{
										edt_lastname.setFocusable(true);
										edt_lastname.setFocusableInTouchMode(true);
										edt_lastname.setCursorVisible(true);
										edt_lastname.requestFocus();
									}
										break;
									default:
										break;
								  }
									return false;
								}
							});
							
						    edt_firstname.setOnTouchListener(new OnTouchListener() {
								
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
									{
										edt_firstname.setFocusable(true);
										edt_firstname.setFocusableInTouchMode(true);
										edt_firstname.setCursorVisible(true);
										edt_firstname.requestFocus();
									}
										break;
									default:
										break;
									}
										
									return false;
								}
							});
							
							
							edt_lastname.setOnEditorActionListener(new OnEditorActionListener() {
								
								@Override
								public boolean onEditorAction(TextView v, int actionId,
										KeyEvent event) {
									// Next on the last name moves focus to the first name.
									// Returning true consumes every editor action, whatever the
									// action id.
									switch (actionId) {
									case EditorInfo.IME_ACTION_NEXT:
									  if (v.getId() == edt_lastname.getId()) {
										  edt_firstname.setFocusable(true);
										  edt_firstname.setFocusableInTouchMode(true);
										  edt_firstname.setCursorVisible(true);
												edt_firstname.requestFocus();
									  }
										break;

									default:
										break;
									}
									return true;
								}
							});
							
							edt_firstname.setOnEditorActionListener(new OnEditorActionListener() {
								
								@Override
								public boolean onEditorAction(TextView v, int actionId,
										KeyEvent event) {
									switch (actionId) {
									// Done hides the keyboard for both fields and makes both
									// unfocusable again, back to the popup's starting state.
									case EditorInfo.IME_ACTION_DONE:
										
										Log.e("DONE Pressed", "DONE Pressed");
										
										InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				 						imm.hideSoftInputFromWindow(edt_lastname.getWindowToken(),0);
										edt_lastname.setFocusable(false);
										edt_lastname.setFocusableInTouchMode(false);
										edt_lastname.setCursorVisible(false);
										
				 						imm.hideSoftInputFromWindow(edt_firstname.getWindowToken(),0);
										edt_firstname.setFocusable(false);
										edt_firstname.setFocusableInTouchMode(false);
										edt_firstname.setCursorVisible(false);
								
										break;

									default:
										break;
									}
									return true;
								}
							});
							
							// This adapter is stored in the activity field and rebuilt each time
							// the popup opens.
							Gender_adapter = new ArrayAdapter<String>(SearchPatientActivity.this, R.layout.patpopuplist, R.id.Name, Gender_list);
							
							
							edt_firstname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View view, boolean hasFocus) {

									if (hasFocus) {
										InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										lManager.showSoftInput(edt_firstname, InputMethodManager.SHOW_IMPLICIT);
									}
								}
							});
							edt_firstname.addTextChangedListener(new TextWatcher() {
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									// The clear icon appears only when the trimmed text is
									// non-empty, so whitespace-only input keeps it hidden.
									if (edt_firstname.getText().toString().trim().length() > 0) {
										ClearFirstName.setVisibility(View.VISIBLE);
									} else {
										ClearFirstName.setVisibility(View.GONE);
									}
								}

								@Override
								public void afterTextChanged(Editable s) {
									
								}

								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
									
								}
							});		
							
							ClearFirstName.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Clearing a name gives that field focus and makes the other
									// one unfocusable, so only one field takes input at a time.
									edt_firstname.setText("");
									edt_firstname.setFocusable(true);
									edt_firstname.setFocusableInTouchMode(true);
									edt_firstname.setCursorVisible(true);
									edt_firstname.requestFocus();
									
									edt_lastname.setFocusable(false);
									edt_lastname.setFocusableInTouchMode(false);
									edt_lastname.setCursorVisible(false);
								}
							});

							edt_lastname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View view, boolean hasFocus) {
									if (hasFocus) {
										InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										lManager.showSoftInput(edt_lastname, InputMethodManager.SHOW_IMPLICIT);
									}
								}
							});
							edt_lastname.addTextChangedListener(new TextWatcher() {
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									if (edt_lastname.getText().toString().trim().length() > 0) {
										ClearLastName.setVisibility(View.VISIBLE);
									} else {
										ClearLastName.setVisibility(View.GONE);
									}
								}

								@Override
								public void afterTextChanged(Editable s) {
							
								}

								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}
							});		
							
							ClearLastName.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									edt_lastname.setText("");
									edt_lastname.setFocusable(true);
									edt_lastname.setFocusableInTouchMode(true);
									edt_lastname.setCursorVisible(true);
									edt_lastname.requestFocus();
									
									edt_firstname.setFocusable(false);
									edt_firstname.setFocusableInTouchMode(false);
									edt_firstname.setCursorVisible(false);
								}
							});
							// Opening the gender list first hides the keyboard and locks both name
							// fields, then swaps the form for the list. A picked item is written
							// into tv_gender and the form comes back.
							llyout_gender.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			 						imm.hideSoftInputFromWindow(edt_lastname.getWindowToken(),0);
									edt_lastname.setFocusable(false);
									edt_lastname.setFocusableInTouchMode(false);
									edt_lastname.setCursorVisible(false);
									
			 						imm.hideSoftInputFromWindow(edt_firstname.getWindowToken(),0);
									edt_firstname.setFocusable(false);
									edt_firstname.setFocusableInTouchMode(false);
									edt_firstname.setCursorVisible(false);
									
									rlyout_addpat_main.setVisibility(View.GONE);
									Gender_layout.setVisibility(View.VISIBLE);
									Gender_listview.setAdapter(Gender_adapter);
									Gender_listview.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											tv_gender.setText((String) parent
													.getItemAtPosition(position));
											Gender_layout.setVisibility(View.GONE);
											rlyout_addpat_main.setVisibility(View.VISIBLE);
										}
									});
								}
							});
							
							tv_backbtn.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
								
									// Leaving the gender list with the back text keeps whatever
									// gender was already shown.
									Gender_layout.setVisibility(View.GONE);
									rlyout_addpat_main.setVisibility(View.VISIBLE);
								}
							});
							
							// Uses the same keyboard-hide and lock steps as the gender row, then
							// opens the date dialog. The dialog writes an MM/dd/yyyy date into
							// tv_dob.
							llyout_dob.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									//on the press of date below line shows date picker dialog
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			 						imm.hideSoftInputFromWindow(edt_lastname.getWindowToken(),0);
									edt_lastname.setFocusable(false);
									edt_lastname.setFocusableInTouchMode(false);
									edt_lastname.setCursorVisible(false);
									
			 						imm.hideSoftInputFromWindow(edt_firstname.getWindowToken(),0);
									edt_firstname.setFocusable(false);
									edt_firstname.setFocusableInTouchMode(false);
									edt_firstname.setCursorVisible(false);
									
									ShowDateDialogue(tv_dob);
								}
							});
							
							tv_createPat.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// All four values must be non-empty before a request is built.
									// Names are trimmed, while gender and date are checked
									// untrimmed here. When something is missing, the else-if chain
									// reports only the first gap, in the order last name, first
									// name, date of birth, gender.
									if(edt_firstname.getText().toString().trim().length()>0&&edt_lastname.getText().toString().trim().length()>0&&tv_gender.getText().toString().length()>0&&tv_dob.getText().toString().length()>0){
										CreatePat_serializeobj createPat_serializeobj = new CreatePat_serializeobj(
												edt_firstname.getText().toString().trim(),//firstName
												edt_lastname.getText().toString().trim(),//lastName
												tv_gender.getText().toString().trim(),//gender
												tv_dob.getText().toString().trim(),//dob
												"",
												"",
												"",
												"",
												"",
												"",
												"",
												"",
												"",
												"",
												"",
												"");
										
										// Only the name, gender and birth-date fields carry form
										// values. Every other request field is sent as an empty
										// string.
										AddPateintRequest addPateintRequest = new AddPateintRequest();
										addPateintRequest.addPat = new AddPateintRequest.AddPat();
										addPateintRequest.addPat.strFirstName = edt_firstname.getText().toString().trim();
										addPateintRequest.addPat.strLastName = edt_lastname.getText().toString().trim();
										addPateintRequest.addPat.strGender = tv_gender.getText().toString().trim();
										addPateintRequest.addPat.strDOB = tv_dob.getText().toString().trim();
										addPateintRequest.addPat.strCity = "";
										addPateintRequest.addPat.strState = "";
										addPateintRequest.addPat.strWorkphone ="";
										addPateintRequest.addPat.strMaritalStatus = "";
										addPateintRequest.addPat.strHomephoneType = "";
										addPateintRequest.addPat.strCellphoneType = "";
										addPateintRequest.addPat.strZip = "";
										addPateintRequest.addPat.strAddress = "";
										addPateintRequest.addPat.strCellphone = "";
										addPateintRequest.addPat.strAppname = "";
										addPateintRequest.addPat.strHomephone = "";
										addPateintRequest.addPat.strWorkphoneType ="";
										
										// The request goes out with General.practice_Code.
										// execute() starts the call, and createPatientResult
										// receives its reply.
										new CreatePatientCall(SearchPatientActivity.this,addPateintRequest,General.practice_Code){
											public void createPatientResult(final String Result) {
												try {
													if (Result != null) {
														
														// Success is detected by a case-insensitive
														// substring match on the reply. Any other non-empty
														// reply is shown as an alert, and a null reply gets
														// a generic error.
														if (Result.toString().toLowerCase().contains("patient created successfully")) {
															 
															try {
																final Dialog dialog = new Dialog(SearchPatientActivity.this);
																dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
																dialog.setContentView(R.layout.altpromt1);
																dialog.setCancelable(false);
																final Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
																TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
																TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
																dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
																tv_title.setText("talkDictate");
																tv_message.setText("Patient created successfully.");
																btn_ok.setText("Ok");
																
																btn_ok.setOnClickListener(new OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		dialog.dismiss();
																		// Expects the account to follow a '~' in the reply,
																		// with quote marks removed. For example, Patient
																		// created successfully~"1234" yields 1234. The
																		// account is read only when Ok is pressed.
																		General.pAcount = Result.toString().split("~")[1].replace("\"", "");
																		// Builds the name in the same "Last, First" form
																		// used for search rows, but without the 22-character
																		// truncation.
																		General.pName = edt_lastname.getText().toString().trim()+", "+edt_firstname.getText().toString().trim();
																		General.is_deceased = "false";

																		Intent patinfo = new Intent(SearchPatientActivity.this,AppointmentdetailHistory.class);
																		startActivity(patinfo);
																		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
																	}
																});
																dialog.show();
															} catch (Exception e) {
																System.out.println("DialogClass :: displayAltDialog : " + e);
															}
														} else if (Result.toString().trim().length() > 0) {
															new DialogClass(SearchPatientActivity.this).displayAltDialog(Result+ ".");
														}
													} else {
														new DialogClass(SearchPatientActivity.this).displayAltDialog("Error occured, please try again later.");
													}
												} catch (Exception e) {
										     Log.e("Exception ",""+e);
												}
											}
									}.execute();
								
										
								} else if(edt_lastname.getText().toString().trim().length()<=0){
									new DialogClass(SearchPatientActivity.this).displayAltDialog("Please enter Last Name.");
									edt_lastname.setFocusable(true);
									edt_lastname.setFocusableInTouchMode(true);
									edt_lastname.setCursorVisible(true);
									edt_lastname.requestFocus();
									
									edt_firstname.setFocusable(false);
									edt_firstname.setFocusableInTouchMode(false);
									edt_firstname.setCursorVisible(false);
									
								} else if(edt_firstname.getText().toString().trim().length()<=0){
									new DialogClass(SearchPatientActivity.this).displayAltDialog("Please enter First Name.");
									edt_firstname.setFocusable(true);
									edt_firstname.setFocusableInTouchMode(true);
									edt_firstname.setCursorVisible(true);
									edt_firstname.requestFocus();
									
									edt_lastname.setFocusable(false);
									edt_lastname.setFocusableInTouchMode(false);
									edt_lastname.setCursorVisible(false);
									
								} else if(tv_dob.getText().toString().trim().length()<=0){
									new DialogClass(SearchPatientActivity.this).displayAltDialog("Please select Date of Birth.");
									
								} else if(tv_gender.getText().toString().trim().length()<=0){
									new DialogClass(SearchPatientActivity.this).displayAltDialog("Please select Gender.");
								}
								
								}
							});
						
							pw.setTouchable(true);
							// The popup is focusable so its EditTexts can receive keyboard input.
							// ADJUST_PAN keeps the focused field visible above the keyboard.
							pw.setFocusable(true);
							pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
							pw.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
							pw.setWidth(WindowManager.LayoutParams.FILL_PARENT);
							pw.setHeight(WindowManager.LayoutParams.FILL_PARENT);
							pw.setContentView(popupView1);
							// A newly built window is never showing yet, so this check passes on
							// each tap.
							if (!pw.isShowing()) {
								pw.showAtLocation(popupView1, Gravity.CENTER, 0, 0);
							}
							pw.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss() {
								}
							});
						} catch (Exception e) {
						}
					}
				});
	} catch (Exception e) {
		 e.printStackTrace();
	   }
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		        // Saves the typed text, not just the last searched text, so onResume can restore
		        // whatever was in the field.
		        str_patient_name=edt_searchpatient.getText().toString();
	
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edt_searchpatient.getWindowToken(), 0);
	
			// The progress dialog is dismissed when the activity pauses, if it is showing.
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
			// A blank practice code sends the user to Login with CLEAR_TOP and NEW_TASK. finish()
			// does not return early, so the rest of this method still runs. If practice_Code is
			// null, the exception is swallowed and everything below is skipped.
			if(General.practice_Code.trim().equals(""))
			  {
				Toast.makeText(SearchPatientActivity.this, "Session expired, please Login again.", Toast.LENGTH_SHORT).show();
				Intent logout = new Intent(SearchPatientActivity.this, Login.class);
				logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(logout);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				finish();
			}
			
		
					last_subactivity = 0;
					
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edt_searchpatient.getWindowToken(),0);
			        
					// The badge counts come from General. A count of zero or less hides its badge
					// and empties its text.
					if (General.unuploaded_Counter > 0) {
						txt_counter.setText("" + General.unuploaded_Counter);
						txt_counter.setVisibility(View.VISIBLE);
					} else {
						txt_counter.setText("");
						txt_counter.setVisibility(View.INVISIBLE);
					}
			
					if (General.counter_chart > 0) {
						txt_ch_doc_counter.setText("" + General.counter_chart);
						txt_ch_doc_counter.setVisibility(View.VISIBLE);
					} else {
						txt_ch_doc_counter.setText("");
						txt_ch_doc_counter.setVisibility(View.INVISIBLE);
					}
				
					// An empty saved query only resets the mode to "lastname" and leaves the
					// buttons unchanged.
					if (str_patient_name.equals("")) {
							Srch_By_Name = "lastname";
				} else {
						if (Srch_By_Name.trim().equalsIgnoreCase("firstname")) {
							// performClick checks the saved mode's button. If that changes the
							// checked button, the mode listener runs and clears the results. The
							// emptied list then makes the check below re-run search().
							btn_srch_fname.performClick();
							btn_srch_fname.setTextColor(Color.WHITE);
							btn_srch_lname.setTextColor(Color.parseColor("#4364A6"));
							btn_srch_name.setTextColor(Color.parseColor("#4364A6"));
							btn_srch_fname.setBackgroundDrawable(getResources().getDrawable(R.drawable.srch_selector));
							btn_srch_lname.setBackgroundDrawable(getResources().getDrawable(R.drawable.srch_selector));
							btn_srch_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.srch_selector));
						} else if (Srch_By_Name.trim().equalsIgnoreCase("lastname")) {
							btn_srch_lname.performClick();
							btn_srch_fname.setTextColor(Color.parseColor("#4364A6"));
							btn_srch_lname.setTextColor(Color.WHITE);
							btn_srch_name.setTextColor(Color.parseColor("#4364A6"));
							btn_srch_fname.setBackgroundDrawable(getResources().getDrawable(R.drawable.srch_selector));
							btn_srch_lname.setBackgroundDrawable(getResources().getDrawable(R.drawable.srch_selector));
							btn_srch_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.srch_selector));
						} else {
							btn_srch_name.performClick();
							btn_srch_fname.setTextColor(Color.parseColor("#4364A6"));
							btn_srch_lname.setTextColor(Color.parseColor("#4364A6"));
							btn_srch_name.setTextColor(Color.WHITE);
							btn_srch_fname.setBackgroundDrawable(getResources().getDrawable(R.drawable.srch_selector));
							btn_srch_lname.setBackgroundDrawable(getResources().getDrawable(R.drawable.srch_selector));
							btn_srch_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.srch_selector));
						}
						
						if(!str_patient_name.equals(""))
						 {
							img_search_icon.setVisibility(View.INVISIBLE);
							// Puts the saved query back into the field and places the cursor at
							// its end.
							edt_searchpatient.setText(str_patient_name);
							edt_searchpatient.setSelection(str_patient_name.length());
							
							// A new network search runs only when no results are cached. This
							// avoids a request each time the user returns to the screen.
							if(patientinfo==null||patientinfo.isEmpty()) {
							search();
							}
						} 
						
						// Cached rows are shown again through showList, which finds the ListView
						// itself. A search started just above is asynchronous, so its results
						// normally arrive later by their own path.
						if (patientinfo!=null&&patientinfo.size()>0) {
							runOnUiThread(showList);
						} 
						
					}
		    } catch (Exception e) {
		    				}

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		try {
            // Each restart reloads the stored codes and credentials from the local database into
            // General.
            getRecord();
			
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// Every key written here must match the key read back in onCreate. Renaming one on
			// only one side silently loses that value.
			String patientname = edt_searchpatient.getText().toString();
		    outState.putInt("subactivity", last_subactivity);
		    outState.putInt("unuploaded_Counter", General.unuploaded_Counter);
			outState.putString("searchby", Srch_By_Name);
			outState.putString("patientname", patientname);
			outState.putString("url", Connection.url);
			outState.putInt("counter_chart", General.counter_chart);
			outState.putString("locationcode",General.Location_Code);
			outState.putString("providercode",General.Provider_Code);
			outState.putString("practicecode",General.practice_Code);
			outState.putBoolean("is_sbcribedprovider", General.isChartSbcribedProvider);
	      }catch (Exception e) {
	    	  e.printStackTrace();
	      }

		
	}

	private void setFilteronedittext() {
		try {
		// The class allows letters, digits, commas, dots, spaces and hyphens; the repeated commas
		// inside it are literal commas. A chunk that fails the check is dropped, unless the source
		// is a SpannableStringBuilder. In that case only the characters in "[@#$%^&*']" are
		// removed, so a pasted "O'Neil" becomes "ONeil".
		InputFilter filter = new InputFilter() {   
		public CharSequence filter(CharSequence src, int start, int end,
				Spanned dst, int dstart, int dend) {
			String typed =   src.toString().substring(start, end);
			Pattern p = Pattern.compile( "[A-Za-z,A-Za-z,0-9,., ,-]+" );
			Matcher m = p.matcher( typed );
			if (!m.matches()) {
				if (src instanceof SpannableStringBuilder)
					return typed.replaceAll("[@#$%^&*']", "");
			} else {
				return null;
			}
			return "";
			}
		};

		// Caps the search text at 50 characters, the same limit the search key handler checks.
		edt_searchpatient.setFilters( new InputFilter[]{ filter,new InputFilter.LengthFilter(50)  } );
		
		} catch (Exception e) {
			Log.e("SearhPatient",""+e);
		}
	}

	
	/**
	 * Hardware search button for searching patient
	 */
	public boolean onSearchRequested() {
		
		// Searches only when the trimmed text is non-empty. The framework's own handling still
		// runs and supplies the return value.
		if (edt_searchpatient.getText().toString()
				.trim().length() > 0) {
			
			search();
		}
		return super.onSearchRequested();
	}
	
	/**
	 * Method for making list handlers to search for the patient name
	 */
	private void search() {
		
	 try {
		// Offline, the user gets a toast and no request is sent. The previous results stay on
		// screen.
		if (!CheckNetwork.isInternetconnected(SearchPatientActivity.this)) {
			Toast.makeText(SearchPatientActivity.this,
					"Internet is not available.",Toast.LENGTH_SHORT).show();
			return;
		}
	
		// The trimmed text goes into the static str_patient_name, which searchPatient() passes to
		// SearchPatient.
		str_patient_name = edt_searchpatient.getText()
				.toString().trim();
		// In full-name mode the text must contain a comma. "Smith, John" is searched, while "Smith
		// John" only shows the format toast.
		if(Srch_By_Name.equals("fullname"))
		{
			if(str_patient_name.contains(","))
			{
				searchPatient();
			}else
			{
				Toast toast=Toast.makeText(SearchPatientActivity.this, "Please enter a search text in the format Last Name, First Name", Toast.LENGTH_SHORT);
				toast.setDuration(15000);
				toast.show();
			}
		}else
		{
			searchPatient();
		}
		
		
	} catch (Exception e) {
		Log.e("SearchPatient",""+e);
	}
		
	}
	private void searchPatient() {
		// Sends the name, practice code, mode and an empty last argument. The reply is handled by
		// posting to the main looper, so the list and icon updates run on the UI thread whichever
		// thread delivers the result.
		new SearchPatient(SearchPatientActivity.this,str_patient_name, General.practice_Code, Srch_By_Name, "") {
			@Override
			public void searchPatientResult(final String Result) {
				try 
				{
					SearchPat_result = Result;
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						// These fields belong to the posted Runnable and are overwritten for each
						// row in the loop.
						String first_name, last_name, dob, account_no,provider_code,IsDead;
						public void run() {
							if (SearchPat_result != null) {
							
								try {
									Log.d("Result -->", Result.toString());
									// A reply that is not a JSON array throws JSONException. The
									// exception is only printed, so the previous list stays on
									// screen. A missing key in any row aborts the whole parse the
									// same way.
									JSONArray jsonArray = new JSONArray(Result);
									if (jsonArray.length() > 0) {
										// A new list is built only for a non-empty array. An empty
										// array falls to the not-found branch instead.
										patientinfo = new ArrayList<PatientSearch>();
										for (int i = 0; i<jsonArray.length(); i++)
										 {
									    JSONObject obj = jsonArray.getJSONObject(i);
										first_name = obj.get("First_Name").toString().toLowerCase();
										// This title-cases the first letter, so "SMITH" becomes
										// "Smith". An empty name is left empty.
										if (first_name.length() > 0) first_name = first_name.substring(0,1).toUpperCase() + first_name.substring(1);
										
										// This check runs after title-casing, so equalsIgnoreCase
										// is needed: "anyType{}" has by then become "Anytype{}".
										if (first_name.equalsIgnoreCase("anyType{}")) {
											first_name = "";
										}
										
										last_name = obj.get("Last_Name").toString().toLowerCase();
										// This is the same title-casing as for the first name,
										// with an empty value left empty.
										if (last_name.length() > 0) last_name = last_name.substring(0,1).toUpperCase() + last_name.substring(1);
										
										if (last_name.equalsIgnoreCase("anyType{}")) {
											last_name = "";
										}
										// The date of birth, account number, provider code and
										// deceased flag are kept as received, with no case change.
										dob = obj.get("Date_Of_Birth").toString();
										if (dob.equalsIgnoreCase("anyType{}")) {
											dob = "";
										}
										account_no = obj.get("Patient_account").toString();
										if (account_no.equalsIgnoreCase("anyType{}")) {
											account_no = "";
										}
										provider_code = obj.get("provider_code").toString();
										if (provider_code.equalsIgnoreCase("anyType{}")) {
											provider_code = "";
										}
										IsDead = obj.get("Is_Dead").toString();
										if (IsDead.equalsIgnoreCase("anyType{}")) {
											IsDead = "";
										}
										
										
										Log.e("Search Patient ",first_name+" "+last_name+" "+dob+" "+account_no+" "+provider_code);
										String ptName=last_name+", "+first_name;
										// Names longer than 22 characters keep their first 21
										// characters plus "...". A 27-character "Last, First" thus
										// shows as 24 characters. The truncated form is also what
										// the row listener later copies into General.pName.
										if (ptName.length()>22) {
											ptName=ptName.substring(0, 21)+"...";
										}
										
										PatientSearch patientSearch=new PatientSearch(ptName, dob, account_no, provider_code,IsDead);
										patientinfo.add(patientSearch);
									    
										}
										
									// Uses the same steps as showList, so row clicks index into
									// the list just built.
									lv_searchpatient = (ListView) findViewById(R.id.lv_patient);
									lv_searchpatient.setVisibility(View.VISIBLE);
									adapter = new SrchPatientAdapter(SearchPatientActivity.this,patientinfo);
									lv_searchpatient.setAdapter(adapter);
									lv_searchpatient.setOnItemClickListener(listener);
									
								}else
								{
									Log.d("Search Patient","No Result Found");
									 clearAdapter();
									 img_search_icon.setBackgroundResource(R.drawable.img_search_recnotfound);
								     img_search_icon.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								}
							} else {
								
                                // A null reply is treated like an empty result.
                                clearAdapter();   
								img_search_icon.setBackgroundResource(R.drawable.img_search_recnotfound);
								img_search_icon.setVisibility(View.VISIBLE);
							}
						}
					});
				} catch (Exception e) {
					Log.e("Exception ",""+e);
				}
			}

		}.execute();
	}
	
	/**
	 * Clear list
	 */
	private void clearAdapter() {
		try {
			// Acts only when the list has rows. It empties the old list, which the bound adapter
			// still holds, and notifies the adapter so the ListView goes blank. It then replaces
			// patientinfo with a fresh list. If adapter is still null while rows exist, the
			// exception is caught and printed.
			if (patientinfo!=null&&patientinfo.size() > 0) 
	    	  {
	    		   patientinfo.clear();
	    		   patientinfo=new ArrayList<PatientSearch>();
	    		   adapter.notifyDataSetChanged();
	    	  }
			} catch (Exception e) {
				e.printStackTrace();
				}
	}

	/**
	 * Back navigation is disabled on this screen
	 */
	@Override
	public void onBackPressed() {
	} 
	
	
	  /**
	   * Reads every row of the Record table and decrypts columns 0 to 5 by position with AESHelper
	   * and General.Key_seed. Several rows mean the last one wins. No rows leave General
	   * unchanged. Any exception is only logged.
	   */
	  @SuppressWarnings("deprecation")
		private void getRecord() {
	        String selectQuery = "SELECT * FROM " + tab_name
	                + " ";
	        try {
	            db = openOrCreateDatabase(db_name, Context.MODE_PRIVATE, null);
	            Cursor c = db.rawQuery(selectQuery, null);
	            c.moveToFirst();
	            while (!c.isAfterLast()) {

	            	General.practice_Code = String.valueOf(AESHelper.decrypt(General.Key_seed, c.getString(0)));
		       		General.Provider_Code  = String.valueOf(AESHelper.decrypt(General.Key_seed, c.getString(1)));
		       		General.hash_Code = String.valueOf(AESHelper.decrypt(General.Key_seed, c.getString(2)));
		       		General.Location_Code = String.valueOf(AESHelper.decrypt(General.Key_seed, c.getString(3)));
		       		// The user name and password are upper-cased after decryption, before they are
		       		// stored.
		       		General.user_Name = String.valueOf(AESHelper.decrypt(General.Key_seed, c.getString(4))).toUpperCase();
		       		General.passWord =  String.valueOf(AESHelper.decrypt(General.Key_seed, c.getString(5))).toUpperCase();
	            	c.moveToNext();
	            }
	          
	            c.close();
		   	    db.close();
	        } catch (Exception e) {
	        	Log.e("RecordVoice :Retrieve Record from db",""+e);
	        }
		
	    }
	  
	 // Date picker dialog for the date of birth
		private void ShowDateDialogue(final TextView edt) {
			try {
				// Each call builds a new dialog and stores it in date_dialog, which the set and
				// cancel handlers dismiss.
				date_dialog = new Dialog(SearchPatientActivity.this);
				date_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				date_dialog.setContentView(R.layout.datepickerxml);
				Button cancel_date, set_date;
				set_date = (Button) date_dialog.findViewById(R.id.setdate);
				cancel_date = (Button) date_dialog.findViewById(R.id.dismisss);
				datepicker = (DatePicker) date_dialog.findViewById(R.id.datePicker1);
				date_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				date_dialog.setCancelable(true);
				// YEAR, MONTH and DAY start from the current date here. MONTH is zero-based, as
				// Calendar returns it.
				calendar = Calendar.getInstance();
				YEAR = calendar.get(Calendar.YEAR);
				MONTH = calendar.get(Calendar.MONTH);
			
				DAY = calendar.get(Calendar.DAY_OF_MONTH);

				try { // Reverse the order of the picker's first three spinners

					// Depends on the DatePicker's internal child layout. Any mismatch throws, is
					// ignored, and leaves the picker in its default order.
					ViewGroup viewGroup = (ViewGroup) datepicker.getChildAt(0);
					View yearView = viewGroup.getChildAt(0);

					ViewGroup y_group = (ViewGroup) yearView;
					View view1 = y_group.getChildAt(0);
					View view2 = y_group.getChildAt(1);
					View view3 = y_group.getChildAt(2);

					y_group.removeViewAt(2);
					y_group.removeViewAt(1);
					y_group.removeViewAt(0);
					y_group.addView(view3, 0);
					y_group.addView(view2, 1);
					y_group.addView(view1, 2);
				} catch (Exception e) {
				}

				int init_year;
				int init_month;
				int init_day;
				// An existing value is read as MM/dd/yyyy. For example, "03/15/1980" starts the
				// picker at year 1980, month index 2, day 15. Text that isn't in this form throws,
				// and the outer catch skips showing the dialog.
				if (edt.getText().toString().length() != 0) {
					init_year = Integer.parseInt(edt.getText().toString().split("/")[2]);
					init_month = Integer.parseInt(edt.getText().toString().split("/")[0])-1;
					init_day = Integer.parseInt(edt.getText().toString().split("/")[1]);
				}
				else
				{
					init_year = YEAR;
					init_month = MONTH;
					init_day = DAY;
				}
				datepicker.init(init_year, init_month, init_day, new OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						calendar.set(YEAR, MONTH + 1, DAY);
					}
				});

				// Setting For SetDate Button
				set_date.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picker's month is zero-based, so adding one makes MONTH one-based
						// for the text below.
						YEAR = datepicker.getYear();
						MONTH = datepicker.getMonth() + 1;
						DAY = datepicker.getDayOfMonth();
						// Single digits are padded with a zero. For example, March 5, 1980 gives
						// "03/05/1980", the form tv_dob is later parsed back from.
						String u_date = ((MONTH < 10) ? "0" + MONTH : MONTH)
								+ "/"
								+ ((DAY < 10) ? "0" + DAY : DAY)
								+ "/"
								+ YEAR;

						// "today" is built from calendar1, the date captured when the activity
						// object was created. The picked date converts MONTH back to zero-based
						// before the comparison.
						Calendar today = Calendar.getInstance();
						today.set(calendar1.get(Calendar.YEAR),
								calendar1.get(Calendar.MONTH),
								calendar1.get(Calendar.DATE));
						Calendar picked = Calendar.getInstance();
						picked.set(YEAR, MONTH - 1, DAY);

						// A future date shows an alert, clears the field and leaves the dialog
						// open so another date can be picked.
						if (picked.after(today)) {
							new DialogClass(SearchPatientActivity.this).displayAltDialog("Cannot select Future Date");
							edt.setText("");
						} else {
							edt.setText(u_date);
							date_dialog.dismiss();
						}

					}
				});

				cancel_date.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel closes the dialog and leaves the current birth date text
						// unchanged.
						date_dialog.dismiss();
					}
				});
				date_dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
  
}
