/*
 * Shows the sign-in screen and checks the typed user name and password. On submit it looks up the
 * server environment through GetGCPEnvironment, then checks the credentials through
 * AuthenticationCall, and routes to a two-factor dialog, the provider picker or the scheduler. On
 * the first run after install it also rewrites stored preference values through AESHelper, and
 * reads, drops and re-inserts the History table with encrypted columns. Remembered credentials are
 * kept AES-encrypted in default preferences under key_un and key_pw and are filled back in on
 * start. Shared state lives in static fields of General, so General.Key_seed must be set before
 * any encrypt or decrypt call, which onCreate does first.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvitro.appinstallation.CheckApplicationInstallation;
import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.gcp.GCPResponseModel;
import com.dalvitro.gcp.GetGCPEnvironment;
import com.dalvitro.model.History_arrayList;
import com.dalvitro.rateapp.AESHelper;
import com.dalvitro.rateapp.AppRater;
import com.dalvitro.talkDictate.Interface.TFACallBacks;
import com.dalvitro.talkDictate.TwoFactorAuthentication.ObjTFA;

import cz.msebera.android.httpclient.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mtbc.transport.CheckNetwork;

/**
 * Holds view references and login state as instance fields; the Runnable fields below are UI
 * actions meant for the UI thread, and in this class only LoginStatus_false is posted with
 * runOnUiThread.
 */
public class Login extends Activity {

	private Button btn_login;
	private EditText edt_username, edt_password;
	private CheckBox check_remember;
	/**
	 * UserName holds the trimmed typed name; Password holds the value General.encrypt returns, not
	 * the raw text.
	 */
	private String UserName;
	private String Password;
	private MyProgress progressDialog;
	/**
	 * Filled by check_issaved from the private Login preferences file, true when the key is
	 * missing.
	 */
	private boolean load_usrnam_paswrd;
	int user_count;
	SharedPreferences sharedPreferences;

	/**
	 * Database name shared by every SQLite helper below; each helper opens it, assigns db and
	 * closes it again.
	 */
	String db_name = "PatientInfo";
	private String tab_name = "History";
	/**
	 * Reassigned by each database helper and not kept open between calls.
	 */
	private SQLiteDatabase db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When LauncherActivity returns false the activity finishes and the process is killed, so
		// the rest of onCreate does not run in that case.
		if (!new IsLauncherActivity().LauncherActivity(this)){
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		// Checks for the same fixed package name that displayaltdialog offers to install.
		CheckApplicationInstallation.isInstalled(this, "cn.wps.moffice_eng");

		Timer myTimer = new Timer();
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs once on the Timer's own background thread about 1 ms after scheduling and
				// writes ten identical log lines.
				for (int counter = 0; counter < 10; counter++) {
					Log.i("TAG", "  inside method ");
				}
			}
		}, 1);


		//Rate Our App
		try{
			// AppRater failures are printed and ignored, so the login screen still loads.
			AppRater.app_launched(this);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

		setContentView(R.layout.login);
		btn_login = (Button) findViewById(R.id.btn_login);
		edt_username = (EditText) findViewById(R.id.edt_username);
		edt_password = (EditText) findViewById(R.id.edt_password);
		check_remember = (CheckBox) findViewById(R.id.check_remember);

		// Must run before readandwriteString, readandwritedb and LoadUserNamePassword, because
		// each of them passes this seed to AESHelper.
		General.Key_seed=getResources().getString(R.string.Key_Seed).trim();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag key is spelled is_encrpted and marks that the one-time migration below has
		// already run.
		boolean is_encrypted = sp.getBoolean("is_encrpted", false);

		General.sharedPreferencesfilter = getApplicationContext().getSharedPreferences("filterPrefrences", Context.MODE_PRIVATE);
		General.editorFilter = General.sharedPreferencesfilter.edit();

		// The flag is committed before migrating, so a migration that throws partway is not
		// attempted again on the next launch.
		if(!is_encrypted){
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("is_encrpted", true);
			editor.commit();
			readandwriteString();
			// checkDataBase returns false only when the database cannot be opened read-only, so a
			// fresh install skips the table rewrite.
			if(checkDataBase()){
				readandwritedb();
			}

		}

		// Index 1 selects RobotoRegular; only the login button uses it, and both fields keep the
		// default face.
		String[] fontpath = { "fonts/RobotoLight.ttf", "fonts/RobotoRegular.ttf" };


		int index = 1;
		Typeface typeface = Typeface.createFromAsset(getAssets(),fontpath[index]);
		btn_login.setTypeface(typeface);

		edt_password.setTypeface(Typeface.DEFAULT);
		edt_username.setTypeface(Typeface.DEFAULT);

		// The watchers show or hide the right-side delete icon, which the touch listeners below
		// treat as a clear button.
		edt_username.addTextChangedListener(txt_watcher_usernaem);
		edt_password.addTextChangedListener(txt_watcher_password);

		// true installs the password character set on edt_password and false installs the user
		// name set on edt_username, each with a 50-character cap.
		setFilteronedittext(true);
		setFilteronedittext(false);


		try{
			// Fills both fields from the remembered encrypted values; an entry that fails to
			// decrypt leaves its field empty.
			LoadUserNamePassword();
		}
		catch(Exception ex){
			Log.e("Master :" + "oncreate", ex + "");
		}

		// getExternalCacheDir creates the external cache directory if it is missing; the result is
		// only logged.
		getExternalCacheDir();



		Log.d("directory",String.valueOf(getExternalCacheDir()));


		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabled to block double submits. The paths below re-enable it: alertmsg, the
				// offline branch, the environment-result catch and the authentication response.
				btn_login.setEnabled(false);
				UserName = edt_username.getText().toString().trim();

				// Password takes the General.encrypt value of the untrimmed text, while the checks
				// below use the trimmed text.
				Password = General.encrypt(edt_password.getText().toString());

				try{
					InputMethodManager inputManager = (InputMethodManager) Login.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(
							edt_username.getWindowToken(), 0);
					inputManager.hideSoftInputFromWindow(
							edt_password.getWindowToken(), 0);
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				// The checks run in this order: both empty, either one over 50 after trimming,
				// password empty, user name empty. Example: an empty name with password abc
				// reaches the last branch and focuses the user name field.
				if (edt_username.getText().toString().trim().length() < 1 && edt_password.getText().toString().trim().length() < 1) {
					alertmsg(edt_password, "Please enter Username and Password",true);
				}else if (edt_username.getText().toString().trim().length()>50||edt_password.getText().toString().trim().length()>50) {
					// false means the dialog leaves focus where it is after OK.
					alertmsg(edt_username, "Username/Password field length should be lessthan 50",false);
				} else {if (edt_password.getText().toString().trim().length() < 1) {
					alertmsg(edt_password, "Please enter Password",true);
				} else if (edt_username.getText().toString().trim().length() < 1) {
					alertmsg(edt_username,"Please enter Username",true);
				} else {


					// The remember choice is saved before the network check, so it takes effect
					// even when the device is offline.
					if(check_remember.isChecked()){
						SaveUserNamePassword();
					}else{
						removeUserNamePassword();
					}

					// Offline devices get a toast and the button back, and no request is made.
					if (CheckNetwork.isInternetconnected(Login.this)) {

						String User_Name = UserName;
						// The environment lookup sends these as its credential headers.
						General.passWord = Password;
						General.user_Name = UserName;
						// GetGCPEnvironment is given the user name, and its result URL is stored
						// in General.environment before AuthenticationCall is started.
						new GetGCPEnvironment(Login.this, User_Name) {
							@Override
							public void saveGCPEnvironmentResult(GCPResponseModel gcpResult) {
								try{
									General.environment = gcpResult.environmentUrl;

									// Provider and location count as unset when both are empty or
									// both are 0; in that case defaults are fetched through
									// ProviderActivity before authentication.
									if((General.Provider_Code.trim().equals("") && General.Location_Code
											.trim().equals(""))
											||(General.Provider_Code.trim().equals("0") && General.Location_Code
											.trim().equals("0")))
									{
										ProviderActivity.getdef_provider_n_location(Login.this);
									}

									// Authentication
									new AuthenticationCall(Login.this) {
										@Override
										public void getAuthenticationResponse(boolean userExist) {

											btn_login.setEnabled(true);

											if (userExist) {
												Log.d("Status", "userexist");


												try{
													// The two-factor dialog appears only when an email
													// or phone is known, isVerifiedUser is the text
													// false and IS_MultiAuthActivate is true, with case
													// ignored.
													if ((General.EMAIL != null || General.PHONE_NO != null) && (General.isVerifiedUser!=null && General.isVerifiedUser.equalsIgnoreCase("false"))
															&& General.IS_MultiAuthActivate.equalsIgnoreCase("true")){

																// Navigation waits for the Success callback; failure
																// only shows the message and leaves the user on this
																// screen.
																ObjTFA.INSTANCE.getInstance().tfaSettingDialog(Login.this, General.EMAIL, General.PHONE_NO, new TFACallBacks() {
																	@Override
																	public void Success(String result) {
																		// Same routing as the branch without two-factor:
																		// fetch defaults when unset, then check again. If
																		// still unset, ProviderActivity opens; otherwise
																		// SchedulerActivity opens.
																		if ((General.Provider_Code.trim().equals("") && General.Location_Code
																				.trim().equals(""))
																				||(General.Provider_Code.trim().equals("0") && General.Location_Code
																				.trim().equals("0"))){
																			ProviderActivity.getdef_provider_n_location(Login.this);

																			// This second check sees whatever
																			// getdef_provider_n_location wrote into General.
																			if ((General.Provider_Code.trim().equals("") && General.Location_Code
																					.trim().equals(""))
																					||(General.Provider_Code.trim().equals("0") && General.Location_Code
																					.trim().equals("0")))
																			{
																				startActivity(new Intent(
																						Login.this,
																						ProviderActivity.class));
																				overridePendingTransition(
																						R.anim.push_down_in, 0);
																			}
																			else
																			{
																				Intent activity = new Intent(
																						Login.this,
																						SchedulerActivity.class);
																				// CLEAR_TOP with NEW_TASK removes any activities
																				// above an existing SchedulerActivity instance; this
																				// activity does not call finish itself.
																				activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																				activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																				startActivity(activity);
																				overridePendingTransition(
																						R.anim.push_down_in, 0);
																			}
																		}else {
																			Intent activity_sch = new Intent(Login.this, SchedulerActivity.class);
																			activity_sch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																			activity_sch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																			startActivity(activity_sch);
																			overridePendingTransition(R.anim.push_down_in, 0);
																			}
																	}

																	@Override
																	public void failure(String errorMsg) {
																		Toast.makeText(Login.this, errorMsg, Toast.LENGTH_LONG).show();
																	}
																});


													}else	if ((General.Provider_Code.trim().equals("") && General.Location_Code
															.trim().equals(""))
															||(General.Provider_Code.trim().equals("0") && General.Location_Code
															.trim().equals("0")))
													{

														// Defaults are fetched again here, because a value
														// set before authentication may still be empty or 0.
														ProviderActivity.getdef_provider_n_location(Login.this);

														if ((General.Provider_Code.trim().equals("") && General.Location_Code
																.trim().equals(""))
																||(General.Provider_Code.trim().equals("0") && General.Location_Code
																.trim().equals("0")))
														{
															// Still unset after the fetch, so the user picks a
															// provider and location.
															startActivity(new Intent(
																	Login.this,
																	ProviderActivity.class));
															overridePendingTransition(
																	R.anim.push_down_in, 0);
														}
														else
														{

															Intent activity = new Intent(
																	Login.this,
																	SchedulerActivity.class);
															activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
															activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
															startActivity(activity);
															overridePendingTransition(
																	R.anim.push_down_in, 0);

														}
													}else {
														// Both codes are already set, so the user goes
														// straight to the scheduler.
														Intent activity = new Intent(Login.this, SchedulerActivity.class);
														activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														startActivity(activity);
														overridePendingTransition(R.anim.push_down_in, 0);
													}


												}catch (Exception e){
													e.printStackTrace();
												}

											} else {
												runOnUiThread(LoginStatus_false);
											}

										}
									}.execute();
								}
								catch (Exception ex) {
									// Any exception while handling the environment result is
									// reported as missing internet, and the button is enabled
									// again.
									btn_login.setEnabled(true);
									Toast.makeText(Login.this, "Internet is not available.",
											Toast.LENGTH_SHORT).show();
								}

							}
						}.execute();
					}
					else {
						btn_login.setEnabled(true);

						Toast.makeText(getApplicationContext(),"Internet is not available.", Toast.LENGTH_SHORT).show();
					}
				}

				}
			}
		});


		// ACTION_DOWN forces focus, and ACTION_UP near the right edge clears the text. Returning
		// false lets the EditText still handle the event as usual.
		edt_username.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						v.requestFocus();
						v.setFocusable(true);
						v.setFocusableInTouchMode(true);
						break;

					case MotionEvent.ACTION_UP:
						try {
							if ((edt_username.getText().toString().trim().length() > 0)) {
								// Index 2 of getCompoundDrawables is the right drawable, which
								// txt_watcher_usernaem sets only while text is present.
								final int DRAWABLE_RIGHT = 2;

								Drawable drawableRight = edt_username
										.getCompoundDrawables()[DRAWABLE_RIGHT];
								// The hit zone is five times the icon width. Example: with right
								// at 600 and an icon 24 wide the zone is 120, so an up event with
								// x of 480 or more clears the field.
								int drawableWidth = drawableRight.getBounds()
										.width() * 5;
								int clearButtonEnd = edt_username.getRight();

								if (event.getX() >= (clearButtonEnd - drawableWidth)) {
									edt_username.setText("");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
				}
				return false;
			}
		});

		edt_password.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						v.requestFocus();
						v.setFocusable(true);
						v.setFocusableInTouchMode(true);
						break;

					case MotionEvent.ACTION_UP:
						try {
							// Same clear zone as the user name field, but the test is strictly
							// greater and the text is not trimmed; a missing icon throws and is
							// caught.
							if ((edt_password.getText().toString().length() > 0)
									&& (event.getX() > (edt_password
									.getRight() - (edt_password
									.getCompoundDrawables()[2]
									.getBounds().width()) * 5))) {
								edt_password.setText("");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
				}
				return false;
			}
		});
	}

	/**
	 * Sends the task to the background instead of finishing this activity.
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	/**
	 * Posted from the authentication callback when the user does not exist; it re-enables login
	 * and shows a one-button dialog.
	 */
	private Runnable LoginStatus_false = new Runnable() {

		@Override
		public void run() {
			try {
				btn_login.setEnabled(true);

				final Dialog dialog = new Dialog(Login.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.altpromt1);
				Button btn_cancel = (Button) dialog.findViewById(R.id.btn_ok);
				TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
				TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_message);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				tv_title.setText("talkDictate");
				tv_msg.setText("Invalid Username/Password");
				btn_cancel.setText("Ok");


				btn_cancel.setOnClickListener(new View.OnClickListener() {



					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} catch (Exception e) {
				System.out.println("Login :: displayAltDialog : " + e);
			}
		}

	};

	/**
	 * Shows the delete icon on the right while text is present and removes it when the field is
	 * empty; the touch listener reads the icon bounds from here.
	 */
	private TextWatcher txt_watcher_usernaem = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			if (s.length() > 0) {
				Drawable img = getBaseContext().getResources().getDrawable(
						R.drawable.img_delete);
				edt_username.setCompoundDrawablesWithIntrinsicBounds(null, null,
						img, null);
			} else {
				edt_username.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
			}

		}
	};

	/**
	 * Same icon toggling, for the password field.
	 */
	private TextWatcher txt_watcher_password = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			if (s.length() > 0) {
				Drawable img = getBaseContext().getResources().getDrawable(
						R.drawable.img_delete);
				edt_password.setCompoundDrawablesWithIntrinsicBounds(null, null, img,null);
			} else {
				edt_password.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
			}
		}
	};

	/**
	 * Empty-fields dialog; its OK button also clears the password and focuses that field.
	 */
	private Runnable UP_Field = new Runnable() {

		@Override
		public void run() {
			try {
				btn_login.setEnabled(true);

				final Dialog dialog = new Dialog(Login.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.altpromt1);
				Button btn_cancel = (Button) dialog.findViewById(R.id.btn_ok);
				TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
				TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_message);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				tv_title.setText("talkDictate");
				tv_msg.setText("Please enter Username and Password");
				btn_cancel.setText("Ok");

				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						edt_password.setText("");
						edt_password.requestFocus();

					}
				});

				dialog.show();
			} catch (Exception e) {
				System.out.println("Login :: displayAltDialog : " + e);
			}

		}
	};

	/**
	 * Creates a new MyProgress on each run and stores it in progressDialog so that DismissDialog
	 * can close it; the button is re-enabled here as well.
	 */
	private Runnable ShowDialog = new Runnable() {

		@Override
		public void run() {

			try {
				btn_login.setEnabled(true);
				progressDialog=new MyProgress(Login.this, "", "Verifying Username and Password");
				progressDialog.show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Dismisses only when a dialog exists and is still showing, so running it twice does nothing
	 * the second time.
	 */
	private Runnable DismissDialog = new Runnable() {

		@Override
		public void run() {
			try {

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Saves user name, location and provider from General, runs the MediaActivity calls, then
	 * writes the saved values back with the user name upper-cased, replacing anything those calls
	 * set. When SchedulerActivity.is_pause_recording is set, recordings are combined and saved
	 * after loading.
	 */
	private Runnable loaddata = new Runnable() {

		@Override
		public void run() {
			try {

				String user_name=General.user_Name;
				String loc_code=General.Location_Code;
				String prov_code=General.Provider_Code;

				MediaActivity media = new MediaActivity();
				media.loadData(Login.this);

				if (SchedulerActivity.is_pause_recording) {
					media.CombineRecFiles();

					media.savedataindb(Login.this);
				}

				General.user_Name=user_name.toUpperCase();
				General.Location_Code=loc_code;
				General.Provider_Code=prov_code;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * User-name-missing dialog; OK focuses the user name field.
	 */
	private Runnable UserField = new Runnable() {

		@Override
		public void run() {
			try {
				btn_login.setEnabled(true);

				final Dialog dialog = new Dialog(Login.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.altpromt1);
				Button btn_cancel = (Button) dialog.findViewById(R.id.btn_ok);
				TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
				TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_message);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				tv_title.setText("talkDictate");
				tv_msg.setText("Please enter Username");
				btn_cancel.setText("Ok");

				btn_cancel.setOnClickListener(new View.OnClickListener() {



					@Override
					public void onClick(View v) {
						dialog.dismiss();
						edt_username.requestFocus();
					}
				});
				dialog.show();
			} catch (Exception e) {
				System.out.println("Login :: displayAltDialog : " + e);
			}
		}
	};

	/**
	 * Password-missing dialog; OK focuses the password field.
	 */
	private Runnable PasswordField = new Runnable() {

		@Override
		public void run() {
			try {
				btn_login.setEnabled(true);

				final Dialog dialog = new Dialog(Login.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.altpromt1);
				Button btn_cancel = (Button) dialog.findViewById(R.id.btn_ok);
				TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
				TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_message);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				tv_title.setText("talkDictate");
				tv_msg.setText("Please enter Password");
				btn_cancel.setText("Ok");


				btn_cancel.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View v) {
						dialog.dismiss();
						edt_password.requestFocus();

					}
				});
				dialog.show();
			} catch (Exception e) {
				System.out.println("Login :: displayAltDialog : " + e);
			}
		}

	};

	/**
	 * Length dialog; OK only closes it and leaves focus where it is.
	 */
	private Runnable UP_Length = new Runnable() {

		@Override
		public void run() {
			try {
				btn_login.setEnabled(true);

				final Dialog dialog = new Dialog(Login.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.altpromt1);
				Button btn_cancel = (Button) dialog.findViewById(R.id.btn_ok);
				TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
				TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_message);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				tv_title.setText("talkDictate");
				tv_msg.setText("Username/Password field length should be less than 50");
				btn_cancel.setText("Ok");

				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			} catch (Exception e) {
				System.out.println("Login :: displayAltDialog : " + e);
			}
		}
	};

	/**
	 * Toast for an unresponsive web service; it also re-enables login.
	 */
	private Runnable ShowToast = new Runnable() {

		@Override
		public void run() {
			try {
				btn_login.setEnabled(true);
				Toast.makeText(Login.this,
						"Try again web service is not responding",
						Toast.LENGTH_SHORT).show();
			} catch (Exception ex) {
				Log.e("Master :" + "runnable_Showtoast", ex + "");
			}
		}
	};

	private Runnable ShowToastConn = new Runnable() {
		@Override
		public void run() {
			try {
				btn_login.setEnabled(true);
				Toast.makeText(Login.this, "Internet is not available.",
						Toast.LENGTH_SHORT).show();
			} catch (Exception ex) {
				Log.e("Master :" + "runnable_ShowToastConn", ex + "");
			}
		}
	};
	/**
	 * Shared dialog for click validation: re-enables login, shows alt_msg in altpromt1 and, when
	 * is_request_focus is true, focuses edt after OK. The flag is copied into a final local so the
	 * click listener can capture it.
	 */
	private void alertmsg(final EditText edt, String alt_msg,boolean is_request_focus) {
		final boolean is_req_focus=is_request_focus;
		try {
			btn_login.setEnabled(true);
			final Dialog dialog = new Dialog(Login.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.altpromt1);
			Button btn_cancel = (Button) dialog.findViewById(R.id.btn_ok);
			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
			TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_message);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			tv_title.setText("talkDictate");
			tv_msg.setText(alt_msg);
			btn_cancel.setText("Ok");
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

					if (is_req_focus) {

						edt.requestFocus();
					}
				}
			});
			dialog.show();

		} catch (Exception e) {
			System.out.println("Login :: displayAltDialog : " + e);
		}
	}

	/**
	 * Builds a form-encoded query: each name and value is URL-encoded as UTF-8 and the pairs are
	 * joined with &. Example: (a,1) and (b,x y) give a=1&b=x+y; an empty list gives an empty
	 * string.
	 */
	private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return result.toString();
	}

	/**
	 * Stores the trimmed user name and the untrimmed raw password, each AES-encrypted with
	 * Key_seed, under key_un and key_pw, and also refreshes UserName and Password the way the
	 * click handler does.
	 */
	public void SaveUserNamePassword() {
		try {
			SharedPreferences.Editor editor;
			SharedPreferences loginSharedPrefrences = PreferenceManager.getDefaultSharedPreferences(Login.this);
			editor = loginSharedPrefrences.edit();
			UserName = edt_username.getText().toString().trim();
			Password =  General.encrypt(edt_password.getText().toString());
			editor.putString("key_un", AESHelper.encrypt(General.Key_seed,UserName));
			editor.putString("key_pw", AESHelper.encrypt(General.Key_seed,edt_password.getText().toString()));
			editor.commit();
		} catch (Exception ex) {
			Log.e("Master :" + "Load Sharedpreferences", ex + "");
		}
	}


	/**
	 * Writes empty strings instead of removing the keys, so LoadUserNamePassword later passes
	 * empty entries to decrypt.
	 */
	public void removeUserNamePassword() {
		try {
			SharedPreferences.Editor editor;
			SharedPreferences loginSharedPrefrences = PreferenceManager.getDefaultSharedPreferences(Login.this);
			editor = loginSharedPrefrences.edit();
			editor.putString("key_un", "");
			editor.putString("key_pw","");
			editor.commit();
		} catch (Exception ex) {
			Log.e("Master :" + "Load Sharedpreferences", ex + "");
		}
	}

	/**
	 * Each value is decrypted in its own try, so a failure on one field keeps the other; the
	 * cursors are then moved to the end of the filled text.
	 */
	public void LoadUserNamePassword() {
		try {
			String decrypted_username = "";
			String decrpted_password = "";

			SharedPreferences loginSharedPrefrences=PreferenceManager.getDefaultSharedPreferences(this);

			try {
				decrypted_username =AESHelper.decrypt(General.Key_seed,loginSharedPrefrences.getString("key_un", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				decrpted_password = AESHelper.decrypt(General.Key_seed,loginSharedPrefrences.getString("key_pw",""));
			} catch (Exception e) {
				e.printStackTrace();
			}

			edt_username.setText(decrypted_username);
			edt_password.setText(decrpted_password);
			edt_username.setSelection(edt_username.getText().length());
			edt_password.setSelection(edt_password.getText().length());
		}

		catch (Exception ex) {
			Log.e("Master :" + "LoadUsernamepassword", ex + "");
		}
	}


	/**
	 * Reads ischecked from the private Login file, true when the key is missing.
	 */
	public void check_issaved() {

		try {
			sharedPreferences = getSharedPreferences("Login",
					Context.MODE_PRIVATE);
			load_usrnam_paswrd = sharedPreferences.getBoolean("ischecked", true);

		} catch (Exception ex) {
			Log.e("Master :" + "Check_issaved", ex + "");
		}
	}


	/**
	 * Builds an InputFilter for one field and installs it ahead of a 50-character LengthFilter.
	 */
	private void setFilteronedittext(final boolean is_password) {
		try {

			InputFilter filt_edittxt = new InputFilter() {

				public CharSequence filter(CharSequence source, int start,
										   int end, Spanned dest, int dstart, int dend) {

					CharSequence s_return = "";
					// Only the inserted chunk from start to end is checked, not the whole field.
					String str = source.toString().substring(start, end);

					boolean isValid = false;

					if (is_password) {
                        // Each field gets its own set of allowed characters; any character outside
                        // the set makes the whole chunk invalid.
                        isValid = str.matches("[A-Za-z0-9*^=+#{},!$\\[_;|.?/`~:()@]+");
                    } else {
                        isValid = str.matches("[A-Za-z0-9-&`^%=+#{}\\],!$\\[_;'()@]+");
                    }

					// Returning null keeps the chunk and an empty string drops it. An invalid
					// chunk whose source is a SpannableStringBuilder is returned with its digits
					// removed; example: a1 b becomes a b.
					if (!isValid) {
						if ((source instanceof SpannableStringBuilder)) {
							s_return = (str.replaceAll("[\\d]", ""));
						}
					} else {
						s_return = null;
					}
					return s_return;
				}
			};
			if (is_password) {
				edt_password.setFilters(new InputFilter[] { filt_edittxt,
						new InputFilter.LengthFilter(50) });
			} else {
				edt_username.setFilters(new InputFilter[] { filt_edittxt,
						new InputFilter.LengthFilter(50) });
			}

		} catch (Exception ex) {
			Log.e("SearhPatient", ex + "");
		}
	}

	/**
	 * Hex-encodes the SHA-512 digest of the UTF-8 bytes, giving 128 lowercase characters. Masking
	 * with 0xff turns a signed byte such as -1 into 255 (ff), and single digits are zero-padded,
	 * so 0x0a becomes 0a. On an exception, whatever was appended so far is returned.
	 */
	public String getEncryptedPassword(String str) {
		StringBuffer sb = new StringBuffer();

		try {
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			md.update(str.getBytes("UTF-8"));
			byte byteData[] = md.digest();
			for (int i = 0; i < byteData.length; i++) {
				String hex = Integer.toHexString(0xff & byteData[i]);
				if (hex.length() < 2)
					sb.append('0');
				sb.append(hex);
			}

		} catch (Exception ex) {
			System.out.println("" + ex);
		}
		return new String(sb);
	}
	/**
	 * Two-button prompt: Yes asks CheckApplicationInstallation to install the package that
	 * onCreate checks, and No only closes the dialog.
	 */
	private void displayaltdialog() {
		try {
			final Dialog dialog = new Dialog(Login.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.altpromt2);
			Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
			Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
			TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_message);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			tv_title.setText("talkDictate");
			tv_msg.setText("This application requires Document Viewer. Would you like to install it now?");

			btn_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			btn_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckApplicationInstallation.installApplication(Login.this, "cn.wps.moffice_eng");
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception ex) {
			Log.e("Logout", ex + "");
		}
	}
	/**
	 * Case-insensitive match on trimmed values that stops at the first hit; an empty list returns
	 * false.
	 */
	boolean isprovidecodeexists(ArrayList<String> strArray, String pro_code) {
		boolean is_check = false;

		for (int i = 0; i < strArray.size(); i++) {
			if (pro_code.trim().equalsIgnoreCase(strArray.get(i).toString().trim())) {
				is_check = true;

				break;
			}
		}
		return is_check;
	}



	/**
	 * One-time migration that rewrites plain preference values as AES text with Key_seed.
	 * Non-empty values are encrypted and empty ones stay empty, except the seven p_info entries,
	 * which are encrypted even when empty. Any exception stops the migration silently, and values
	 * already committed stay encrypted.
	 */
	public void readandwriteString() {
		try {
			SharedPreferences loginSharedPrefrences=PreferenceManager.getDefaultSharedPreferences(this);

			String un=loginSharedPrefrences.getString("key_un", "");
			String pass=loginSharedPrefrences.getString("key_pw","");
			SharedPreferences.Editor editor = loginSharedPrefrences.edit();

			if(un.length()>0) editor.putString("key_un",AESHelper.encrypt(General.Key_seed,un)); else editor.putString("key_un","");
			if(pass.length()>0) editor.putString("key_pw",AESHelper.encrypt(General.Key_seed,pass)); else editor.putString("key_pw", "");
			editor.commit();

			SharedPreferences sharedpreferences = getSharedPreferences("RecordingView",Context.MODE_PRIVATE);
			editor = sharedpreferences.edit();

			String elapsetime,username_preference,providercode,locationcode;
			String p_info[]=new  String[7];
			// Reads p_info0 through p_info6.
			for (int i=0;i<p_info.length;i++){
				p_info[i]=sharedpreferences.getString("p_info"+i, "");
			}

			elapsetime = sharedpreferences.getString("Elapsetime", "");
			// The user name is upper-cased before it is encrypted.
			username_preference=sharedpreferences.getString("username", "").toUpperCase();
			providercode = sharedpreferences.getString("providercode", "");
			locationcode = sharedpreferences.getString("locationcode", "");

			if(elapsetime.length()>0) editor.putString("Elapsetime",AESHelper.encrypt(General.Key_seed,elapsetime) ); else editor.putString("Elapsetime", "");
			if(username_preference.length()>0) editor.putString("username", AESHelper.encrypt(General.Key_seed,username_preference)); else editor.putString("username", "");
			if(providercode.length()>0) editor.putString("providercode",AESHelper.encrypt(General.Key_seed,providercode) ); else editor.putString("providercode", "");
			if(locationcode.length()>0) editor.putString("locationcode",AESHelper.encrypt(General.Key_seed,locationcode) ); else editor.putString("locationcode", "");

			for (int i=0;i<p_info.length;i++){
				editor.putString("p_info"+i, AESHelper.encrypt(General.Key_seed,p_info[i]));
			}
			editor.commit();

			// Per-user preferences are stored in a file named after the user name; the remembered
			// user's file is the one migrated.
			SharedPreferences sharedPreferencesuserinfo = getSharedPreferences(un + "",Context.MODE_MULTI_PROCESS);

			// un still holds the value read at the start, before encryption, so the file opened is
			// the one named by the plain remembered user name.
			String def_prov_code=sharedPreferencesuserinfo.getString("providercode", "");
			String def_loc_code=sharedPreferencesuserinfo.getString("locationcode", "");
			editor = sharedPreferencesuserinfo.edit();
			if(def_prov_code.length()>0)editor.putString("providercode",AESHelper.encrypt(General.Key_seed,def_prov_code)); else editor.putString("providercode","");
			if(def_loc_code.length()>0) editor.putString("locationcode", AESHelper.encrypt(General.Key_seed,def_loc_code)); else editor.putString("locationcode", "");
			editor.commit();

		} catch (Exception ex) {
		}

	}

	/**
	 * Reads every History row, drops History and Record, then recreates History and writes the
	 * rows back encrypted only when at least one row was read; with no rows the table stays
	 * dropped.
	 */
	public void readandwritedb(){
		ArrayList<History_arrayList> history_Array_list = new ArrayList<History_arrayList>();
		try{
			history_Array_list=listofhistory();

			DropTable();

			if (history_Array_list!=null && history_Array_list.size()>0){
				CreateTable();
				SaveHistoryValues(history_Array_list);
			}
		}
		catch(Exception ex){

		}
	}


	/**
	 * The table names are quoted as literals; Record is dropped too and is not recreated by this
	 * class.
	 */
	private void DropTable(){
		try {
			db = openOrCreateDatabase(db_name,MODE_PRIVATE, null);
			db.execSQL("DROP TABLE IF EXISTS '" + tab_name + "'");
			db.execSQL("DROP TABLE IF EXISTS 'Record'");
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Columns are read by position 0 to 10, in the order CreateTable declares them, and each value
	 * is trimmed. A null column throws, and the catch returns the rows gathered so far.
	 */
	public ArrayList<History_arrayList> listofhistory() {
		Cursor cursor = null;
		ArrayList<History_arrayList> list = new ArrayList<History_arrayList>();
		try {
			db = openOrCreateDatabase(db_name, MODE_PRIVATE,null);
			cursor = db.query(tab_name, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				History_arrayList arr_HistoryArrayList = new History_arrayList();
				arr_HistoryArrayList.setAppointment_id(cursor.getString(0).trim());
				arr_HistoryArrayList.setTime(cursor.getString(1).trim());
				arr_HistoryArrayList.setPacount(cursor.getString(2).trim());
				arr_HistoryArrayList.setPatname(cursor.getString(3).trim());
				arr_HistoryArrayList.setRec_date(cursor.getString(4).trim());
				arr_HistoryArrayList.setApmnt_date(cursor.getString(5).trim());
				arr_HistoryArrayList.setUser_Name(cursor.getString(6).trim());
				arr_HistoryArrayList.setProvider_Code(cursor.getString(7).trim());
				arr_HistoryArrayList.setLocation_Code(cursor.getString(8).trim());
				arr_HistoryArrayList.setUploaded(cursor.getString(9).trim());
				arr_HistoryArrayList.setFile_Id(cursor.getString(10).trim());
				list.add(arr_HistoryArrayList);
			}
			cursor.close();
			db.close();

		} catch (Exception e) {
			Log.e("Login", "Get Record" + e);
			cursor.close();
			db.close();
		}

		return list;
	}
	/**
	 * Eleven NOT NULL columns, so insert rejects any row that carries a null value.
	 */
	private void CreateTable() {
		try {
			String str_tab = "CREATE TABLE IF NOT EXISTS " + tab_name
					+ "(ap_id TEXT NOT NULL ,   Time NUMERIC NOT NULL ,  Pacount TEXT NOT NULL ,Pname TEXT NOT NULL ,Rec_date TEXT NOT NULL ," +
					"Apmnt_date NUMERIC NOT NULL ,User_Name TEXT NOT NULL ,Provider_Code TEXT NOT NULL ,Location_Code TEXT NOT NULL ,Uploaded TEXT NOT NULL ,File_Id TEXT NOT NULL )";
			db = openOrCreateDatabase(db_name, MODE_PRIVATE, null);
			db.execSQL(str_tab);
			db.close();
		} catch (Exception ex) {
			Log.e("Login :" + "CreateDatabase", ex + "");
		}
	}

	/**
	 * Time and Apmnt_date are stored unchanged and every other column is AES text. The key pname
	 * matches the column Pname because SQLite column names are case-insensitive. Only the first
	 * four encrypted values are trimmed.
	 */
	private void SaveHistoryValues(ArrayList<History_arrayList> list) {
		try {
			db = openOrCreateDatabase(db_name, MODE_PRIVATE,
					null);
			if (list != null && list.size()>0){
				for (int i = 0; i < list.size(); i++) {

					ContentValues values = new ContentValues();
					values.put("ap_id", AESHelper.encrypt(General.Key_seed,list.get(i).getAppointment_id().trim()));
					values.put("pname", AESHelper.encrypt(General.Key_seed,list.get(i).getPatname().trim()));
					values.put("Pacount", AESHelper.encrypt(General.Key_seed,list.get(i).getPacount().trim()));
					values.put("Time", list.get(i).getTime());
					values.put("Rec_date", AESHelper.encrypt(General.Key_seed,list.get(i).getRec_date().trim()));
					values.put("Apmnt_date", list.get(i).getApmnt_date());
					values.put("User_Name", AESHelper.encrypt(General.Key_seed,list.get(i).getUser_Name()));
					values.put("Provider_Code", AESHelper.encrypt(General.Key_seed,list.get(i).getProvider_Code()));
					values.put("Location_Code", AESHelper.encrypt(General.Key_seed,list.get(i).getLocation_Code()));
					values.put("Uploaded", AESHelper.encrypt(General.Key_seed,list.get(i).getUploaded()));
					values.put("File_Id", AESHelper.encrypt(General.Key_seed,list.get(i).getFile_Id()));
					db.insert(tab_name, null, values);
				}
			}
		} catch (Exception ex) {
			db.close();
			Log.e("Exception Login :" + "Database", ex + "");
		}
		db.close();
	}

	/**
	 * Returns false only when opening the file read-only throws SQLiteException; otherwise it
	 * closes the handle and returns true.
	 */
	private boolean checkDataBase() {
		boolean checkDB = true;

		SQLiteDatabase checkDb = null;

		try {
			String myPath = getDatabasePath(db_name).getPath();
			checkDb = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {
			return false;
		}
		if (checkDb != null) {
			try {
				checkDb.close();
			} catch (SQLiteException e) {
			}
		}
		return checkDB;
	}

	/**
	 * Reads your_int_key from the preferences file named after General.user_Name, and returns 0
	 * when the key is missing.
	 */
	public int get_user_login_counter(){

		String fileName = General.user_Name;

		SharedPreferences sharedpreferences = getSharedPreferences(fileName, Context.MODE_PRIVATE);

		return sharedpreferences.getInt("your_int_key", 0);
	}
}
