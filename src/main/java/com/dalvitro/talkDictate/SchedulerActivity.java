/*
 * Shows one day's appointment list for the logged-in provider and location, fetched from a REST
 * endpoint, and lets the user step between days, pick a date, and change the provider, location
 * and status filter. The selected date lives in the static YEAR, MONTH (1-based) and DAY fields.
 * The date-changing handlers rebuild an "MM/DD/YYYY" string from them and start a new Appointments
 * task: its background step fills the static al_appointment list and its post step rebinds the
 * list view. Login fields sit in the static General holder and are mirrored into a local SQLite
 * table. onCreate drops and recreates that table, onCreate and onPause insert the current values,
 * and getRecord reads them back when the user name is blank. The bottom radio group opens other
 * screens, most of which finish this one, and startup asks for camera permission and then storage
 * permission.
 */
package com.dalvitro.talkDictate;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.model.Appointment;
import com.dalvitro.model.Provider;
import com.dalvitro.rateapp.AESHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import mtbc.transport.CheckNetwork;
import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the date, navigation and dropdown views registered in
 * init, so onClick dispatches on the view id.
 */
public class SchedulerActivity extends Activity implements View.OnClickListener {

    private Button btn_next, btn_previous;
    private TextView txt_day, txt_date, txt_counter, tv_chrt_doc_counter, mTVProvider, mTVLocation, mTVFilter;
    /**
     * Currently shown date. MONTH is 1-based (1 for January), unlike Calendar and DatePicker. All
     * three at 0 means no date has been chosen yet, which onResume treats as a cue to use today.
     * Being static, the values outlive this instance and are seen by any new one.
     */
    static int DAY = 0, MONTH = 0, YEAR = 0;
    private SchedulerAdapter adapter;
    private int day_of_week;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
     */
    private String[] dayofweek = {"Sunday", "Monday", "Tuesday",
            "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Month name of the shown date, set wherever the date label is redrawn and reused by
     * LoadValues for the patient info text.
     */
    private static String Month_of_Year;
    private ListView lv_appointment_info;
    /**
     * Result of the latest appointment fetch. getAppointment replaces it with a fresh list at the
     * start of each fetch, and LoadValues and the adapter read it by position.
     */
    public static ArrayList<Appointment> al_appointment;
    /**
     * Indexed by MONTH minus 1.
     */
    private String[] monthofyear = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    /**
     * Kept so onClick can skip opening a second date dialog while one is already showing.
     */
    Dialog date_dialog;
    private DatePicker datepicker;
    private ImageView img_norecfound;

    /**
     * countCall counts started Appointments tasks and countCallpost counts finished ones. The
     * shared progress dialog is dismissed only when the two match, so overlapping fetches keep it
     * up until the last one ends.
     */
    int countCall = 0, countCallpost = 0;
    private Button btn_selectprovider;


    private RadioGroup r_group;
    private RadioButton rbtn_chart;
    private LinearLayout rlyout_selectprovider;
    static boolean is_pause_recording;
    private RelativeLayout rlyout_showdatedialog, mRLProvider, mRLLocation, mRLFilter;
    private ImageButton mImgBtnChangeProvider, mImgBtnChangeLocation, mImgBtnStatus;

    /**
     * Permission request codes. onRequestPermissionsResult matches them by their literal values
     * 0x3, 0x5 and 0x2.
     */
    static final Integer WRITE_EXST = 0x3;
    static final Integer CAMERA = 0x5;
    static final Integer CALL = 0x2;
    /**
     * True while the startup camera request is pending. A denial in that state moves on quietly to
     * the storage request instead of showing the settings prompt.
     */
    public static boolean fromOnCreate = false;
    /**
     * Raw response body of the last appointment request.
     */
    private String result;
    /**
     * Progress dialog shared by overlapping Appointments tasks; null when none has been created or
     * after the last task dismissed it.
     */
    private MyProgress dialog;
    /**
     * Shared by SaveProviderValue, CreateDatabase and getRecord, each of which opens the database
     * and closes it again.
     */
    private SQLiteDatabase db = null;
    /**
     * Working calendar for the shown date. It starts at the moment of construction and is reset
     * from YEAR, MONTH and DAY, or from the date picker, before each label refresh.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Database and table holding the saved login record. getCounter opens the same database by its
     * literal name to read its History table.
     */
    private String db_name = "PatientInfo";
    private String tab_name = "Record";

    /**
     * Declares ParseException but does nothing; the platform still builds the activity through
     * this no-argument constructor.
     */
    public SchedulerActivity() throws ParseException {

    }


    /**
     * Sets up the screen in a fixed order: a possible early fetch driven by the saved status
     * filter, a launcher check, layout, camera permission, state restore, view lookup, table
     * reset, record save, and finally the tab listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Reads the preference stored with the user name as its own key; a matching value marks a
        // user who has already stored a filter on this device.
        String spfUserName = General.sharedPreferencesfilter.getString(General.user_Name, null);
        if (spfUserName != null && General.user_Name.equalsIgnoreCase(spfUserName)) {
            General.editorFilter.putString(General.user_Name, General.user_Name);
            General.editorFilter.apply();    // FOR SPECIFIC USER

            // The status filter is kept per user under the user name plus "ApptStatus". When
            // found, it becomes the ShowAppointmentStatusIDs value sent with every fetch.
            String apptStatus = General.sharedPreferencesfilter.getString((General.user_Name + "ApptStatus"), null);
            if (apptStatus != null) {
                General.mValueForServiceParameter = apptStatus;

                try {
                    CheckNetwork cn = new CheckNetwork();
                    if (!cn.isInternetconnected(SchedulerActivity.this)) {
                        Toast.makeText(SchedulerActivity.this,
                                "Internet is not available.", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // The date string is MM/DD/YYYY with zero padding. MONTH 3 and DAY 7 give
                        // "03/07/" followed by YEAR, and MONTH 11 and DAY 5 give "11/05/" followed
                        // by YEAR. The fetch uses whatever the static date holds at this point.
                        new Appointments()
                                .execute(MONTH < 10 ?
                                        "0" + MONTH + "/" + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR : MONTH
                                                + "/" + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {       // FOR NEW USER
            // For a user without the stored marker, a filter already stored under their key is
            // loaded the same way. Afterwards the marker and the current filter value are written,
            // so the next start takes the first branch.
            String apptStatus = General.sharedPreferencesfilter.getString((General.user_Name + "ApptStatus"), null);
            if (apptStatus != null) {
                General.mValueForServiceParameter = apptStatus;
                try {
                    CheckNetwork cn = new CheckNetwork();
                    if (!cn.isInternetconnected(SchedulerActivity.this)) {
                        Toast.makeText(SchedulerActivity.this,
                                "Internet is not available.", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        new Appointments()
                                .execute(MONTH < 10 ?
                                        "0" + MONTH + "/" + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR : MONTH
                                                + "/" + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            General.editorFilter.putString(General.user_Name, General.user_Name);
            // Stores General.mValueForServiceParameter as it stands, which is either the value
            // just loaded or whatever an earlier screen left in it.
            General.editorFilter.putString(General.user_Name + "ApptStatus", General.mValueForServiceParameter);    // FOR SPECIFIC USER
            General.editorFilter.apply();
        }

        // Check whether activity is launcher activity,if not then kill current activity.
        IsLauncherActivity obj_startupactivity;
        // IsLauncherActivity decides whether this screen may run. When it says no, the activity
        // finishes and the whole process is killed.
        obj_startupactivity = new IsLauncherActivity();

        if (!obj_startupactivity.LauncherActivity(this)) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // Call layout from resources
        setContentView(R.layout.scheduler);
        try {
            // Runtime permissions exist only from API 23. fromOnCreate marks this as the startup
            // request, so a denial does not open the settings prompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fromOnCreate = true;
                askForPermission(Manifest.permission.CAMERA, CAMERA);
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }

        // Restores the values written by onSaveInstanceState under the same keys, then reloads the
        // saved login record. Missing keys read back as 0, null or false.
        if (savedInstanceState != null) {

            try {
                Connection.url = savedInstanceState.getString("url");

                General.counter_chart = savedInstanceState.getInt("counter_chart");
                General.Location_Code = savedInstanceState.getString("locationcode");
                General.Provider_Code = savedInstanceState.getString("providercode");
                General.practice_Code = savedInstanceState.getString("practicecode");
                General.unuploaded_Counter = savedInstanceState.getInt("unuploaded_Counter");
                General.isChartSbcribedProvider = savedInstanceState.getBoolean("is_sbcribedprovider");
                YEAR = savedInstanceState.getInt("year");
                MONTH = savedInstanceState.getInt("month");
                DAY = savedInstanceState.getInt("day");
                // Runs while the saved-record table still holds rows, since CreateDatabase below
                // drops it.
                getRecord();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        /**
         * Initialize views from scheduler layout
         */
        init();
        // Drops and recreates the table, then SaveProviderValue writes the current login values as
        // the first new row.
        CreateDatabase();
        SaveProviderValue();
        // Listens for radio buttons click event
        r_group
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    // Every branch first sets the chart tab icon to the chart or document style,
                    // based on isChartSbcribedProvider, and most then start a screen with a fade.
                    // The scheduler tab starts nothing. The settings tab leaves this activity
                    // running, while the others finish it.
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        switch (checkedId) {
                            case R.id.rbtn_chart:
                                if (General.isChartSbcribedProvider)
                                    rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
                                else
                                    rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
                                // Subscribed providers go to ChartActivity and all others go to
                                // DocumentActivity.
                                if (General.isChartSbcribedProvider) {
                                    // Start ChartActivity activity
                                    Intent intent_chart = new Intent(
                                            SchedulerActivity.this,
                                            ChartActivity.class);

                                    startActivity(intent_chart);
                                    overridePendingTransition(R.anim.fadein,
                                            R.anim.fadeout);

                                    finish();
                                } else {
                                    // Start DocumentActivity activity
                                    Intent intent_document = new Intent(
                                            SchedulerActivity.this,
                                            DocumentActivity.class);

                                    startActivity(intent_document);
                                    overridePendingTransition(R.anim.fadein,
                                            R.anim.fadeout);

                                    finish();
                                }
                                break;
                            case R.id.rbtn_scheduler:

                                if (General.isChartSbcribedProvider)

                                    rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);

                                else
                                    rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
                                break;

                            case R.id.rbtn_searchpatient:
                                if (General.isChartSbcribedProvider)
                                    rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
                                else
                                    rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
                                // last_subactivity records the patient screen that was open last:
                                // 1 reopens AppointmentdetailHistory, 2 reopens MediaActivity, and
                                // any other value opens the search screen.
                                if (SearchPatientActivity.last_subactivity == 1) {
                                    Intent intent_patientinfo = new Intent(
                                            SchedulerActivity.this,
                                            AppointmentdetailHistory.class);

                                    startActivity(intent_patientinfo);
                                    overridePendingTransition(R.anim.fadein,
                                            R.anim.fadeout);
                                    finish();
                                } else if (SearchPatientActivity.last_subactivity == 2) {
                                    Intent intent_patientinfo = new Intent(
                                            SchedulerActivity.this,
                                            MediaActivity.class);

                                    startActivity(intent_patientinfo);
                                    overridePendingTransition(R.anim.fadein,
                                            R.anim.fadeout);
                                    finish();
                                } else {
                                    Intent intent_patientinfo = new Intent(
                                            SchedulerActivity.this,
                                            SearchPatientActivity.class);
                                    startActivity(intent_patientinfo);
                                    overridePendingTransition(R.anim.fadein,
                                            R.anim.fadeout);
                                    finish();
                                }


                                break;
                            case R.id.rbtn_history:
                                if (General.isChartSbcribedProvider)
                                    rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
                                else
                                    rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);

                                // Start History activity

                                Intent intent_history = new Intent(
                                        SchedulerActivity.this, History.class);
                                startActivity(intent_history);
                                overridePendingTransition(R.anim.fadein,
                                        R.anim.fadeout);
                                finish();
                                break;

                            // Unlike the chart, search and history tabs, this does not call
                            // finish, so this activity stays on the back stack beneath the
                            // settings screen.
                            case R.id.rbtn_logout:
                                if (General.isChartSbcribedProvider)
                                    rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
                                else
                                    rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);

                                // Start Setting activity

                                Intent intent_logout = new Intent(
                                        SchedulerActivity.this,
                                        SettingActivity.class);
                                startActivity(intent_logout);
                                overridePendingTransition(R.anim.fadein,
                                        R.anim.fadeout);

                                break;

                            default:
                                break;

                        }
                    }
                });
    }

    /**
     * Requests one permission only when it is not already granted. Both branches issue the same
     * request, so the rationale check does not change the outcome. The answer arrives in
     * onRequestPermissionsResult with the given code.
     */
    public void askForPermission(String permission, Integer requestCode) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

            if (shouldShowRequestPermissionRationale(permission)) {
                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                requestPermissions(new String[]{permission}, requestCode);

            } else {
                requestPermissions(new String[]{permission}, requestCode);
            }
        }


    }


    /**
     * Checks the first permission in the array again instead of reading grantResults. A grant
     * drives the next step by request code. A denial outside startup shows a prompt leading to the
     * app's settings page, and a startup camera denial continues to the storage request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {

            // An empty permissions array, which an interrupted request yields, throws here and
            // falls through to the catch.
            if (checkSelfPermission(permissions[0])
                    == PackageManager.PERMISSION_GRANTED) {

                switch (requestCode) {

                    // Storage granted: no further step.
                    case 0x3:
                        break;
                    // Camera granted: clears the startup flag and, when a second array entry is
                    // present, parses it as a row position and opens the camera for that row. It
                    // then chains the storage request, so startup asks for camera first and
                    // storage second.
                    case 0x5: {
                        SchedulerActivity.fromOnCreate = false;
                        if (permissions.length > 1)
                            adapter.openCamera(Integer.parseInt(permissions[1]));

                        askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);

                        break;
                    }
                    case 0x2:

                        // Call granted: the position maps to an on-screen child by subtracting the
                        // first visible position, so position 7 with first visible 5 gives child
                        // 2. getChildAt returns null when the row is off screen.
                        if (permissions.length > 1) {
                            int pos = Integer.parseInt(permissions[1]);
                            adapter.askForPermission(permissions[0], CALL, pos, lv_appointment_info.getChildAt(pos - lv_appointment_info.getFirstVisiblePosition()));
                        }
                        break;
                }
            } else if (!fromOnCreate) {

                if (permissions.length > 0) {
                    // Splits the permission name on dots and shows the third segment in lower
                    // case, so "android.permission.CAMERA" gives "camera". A name with fewer than
                    // three segments throws and is caught below.
                    String [] val = permissions[0].split("\\.");
                    new AlertDialog.Builder(SchedulerActivity.this)
                            .setMessage("Please allow " + val[2].toLowerCase() + " permission")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Opens this app's details page in system settings, where the
                                    // permission can be granted by hand.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.dalvitro.talkDictate"));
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
                            .setIcon(R.drawable.img_appicon).show();
                }
            } else if (requestCode == CAMERA) {
                // A camera denial at startup goes on to the storage request, as a grant does.
                SchedulerActivity.fromOnCreate = false;
                askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the scheduler layout's views, routes their clicks to onClick, and sets fonts. The
     * light face (index 0) goes on the date and the three dropdown labels, and the regular face
     * (index 1) on the day label. An exception, such as a missing font asset, skips every later
     * step, and the fields not yet assigned stay null.
     */
    private void init() {
        try {
            Typeface[] fonts = new Typeface[2];
            String[] fontPath = {"fonts/RobotoLight.ttf", "fonts/RobotoRegular.ttf"};
            fonts[0] = Typeface.createFromAsset(getAssets(), fontPath[0]);
            fonts[1] = Typeface.createFromAsset(getAssets(), fontPath[1]);
            r_group = (RadioGroup) findViewById(R.id.rgroup_main);
            rbtn_chart = findViewById(R.id.rbtn_chart);
            txt_day = findViewById(R.id.txt_day);
            txt_date = findViewById(R.id.txt_date);
            txt_counter = findViewById(R.id.txt_counter);
            btn_previous = findViewById(R.id.btn_previous);
            btn_next = findViewById(R.id.btn_next);
            tv_chrt_doc_counter = findViewById(R.id.txt_chartcounter);
            lv_appointment_info = findViewById(R.id.lv_appointment_info);
            img_norecfound = findViewById(R.id.img_norecfound);
            datepicker = findViewById(R.id.datePicker);
            rlyout_showdatedialog = findViewById(R.id.rlyout_dateday);
            rlyout_selectprovider = findViewById(R.id.rlyout_provider);

            mRLProvider = findViewById(R.id.rlyoutProvider);
            mRLLocation = findViewById(R.id.rlyoutLocation);
            mRLFilter = findViewById(R.id.rlyoutFilter);
            mTVProvider = findViewById(R.id.tvProvider);
            mTVLocation = findViewById(R.id.tvLocation);
            mTVFilter = findViewById(R.id.tvFilter);

            mImgBtnChangeProvider = findViewById(R.id.imgbtn_provider);
            mImgBtnChangeLocation = findViewById(R.id.imgbtn_location);
            mImgBtnStatus = findViewById(R.id.imgbtn_statusfilter);

            btn_previous.setOnClickListener(this);
            btn_next.setOnClickListener(this);

            rlyout_showdatedialog.setOnClickListener(this);

            mRLProvider.setOnClickListener(this);
            mRLLocation.setOnClickListener(this);
            mRLFilter.setOnClickListener(this);
            mImgBtnChangeProvider.setOnClickListener(this);
            mImgBtnChangeLocation.setOnClickListener(this);
            mImgBtnStatus.setOnClickListener(this);

            txt_day.setTypeface(fonts[1]);
            txt_date.setTypeface(fonts[0]);
            mTVProvider.setTypeface(fonts[0]);
            mTVLocation.setTypeface(fonts[0]);
            mTVFilter.setTypeface(fonts[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Hands the shown date to MediaActivity's recview fields. onResume reads them back when
     * recview_year is non-zero and then clears them, so returning from that screen reopens the
     * same day.
     */
    public void getreturningpoint() {
        try {
            MediaActivity.recview_day = DAY;
            MediaActivity.recview_month = MONTH;
            MediaActivity.recview_year = YEAR;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same chart-or-document icon choice as in the tab listener and onPostExecute.
     */
    private void setButtonBackground() {
        try {
            if (General.isChartSbcribedProvider)

                rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
            else
                rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the current login values as another row on each pause; getRecord later keeps the
     * values of the last row it reads.
     */
    @Override
    protected void onPause() {
        super.onPause();

        SaveProviderValue();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user name is blank, reloads the login values from the saved-record table;
        // onResume repeats the same check.
        if (General.user_Name.trim().equals("")) {
            getRecord();
        }
    }

    /**
     * Save selected provider value.
     */
    private void SaveProviderValue() {
        // Each value goes through AESHelper.encrypt with General.Key_seed before insertion, and
        // the user name is upper-cased first. Column names must match the CREATE TABLE in
        // CreateDatabase. Rows are only appended, never updated, so repeated calls add rows.
        try {
            db = openOrCreateDatabase(db_name, MODE_PRIVATE, null);
            ContentValues cv = new ContentValues();

            cv.put("practice_code", AESHelper.encrypt(General.Key_seed, General.practice_Code));
            cv.put("provider_code", AESHelper.encrypt(General.Key_seed, General.Provider_Code));
            cv.put("hash_code", AESHelper.encrypt(General.Key_seed, General.hash_Code));
            cv.put("location_code", AESHelper.encrypt(General.Key_seed, General.Location_Code));
            cv.put("User_Name", AESHelper.encrypt(General.Key_seed, General.user_Name.toUpperCase()));
            cv.put("passWord", AESHelper.encrypt(General.Key_seed, General.passWord));
            cv.put("WebEhr_isEnable", AESHelper.encrypt(General.Key_seed, General.is_webehr_enable));
            db.insert(tab_name, null, cv);

        } catch (Exception _ex) {
            db.close();
            Log.e("Schedler:Create DB", "" + _ex);
        }

        db.close();
    }

    /**
     * Rebuilds the screen each time it shows. It restores login values if needed, sends the user
     * back to Login when no practice code is known, and loads status filters when they are
     * missing. It then picks the date, starts a fetch, and refreshes the day label and both
     * counters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        General.is_From = "schedular";

        CheckNetwork cn = new CheckNetwork();

        // Must run before the practice-code test, so a blank session can be refilled from the
        // database first.
        if (General.user_Name.trim().equals("")) {
            getRecord();
        }
        // Without a practice code there is no session. The login screen starts with CLEAR_TOP and
        // NEW_TASK, and this activity ends before any fetch.
        if (General.practice_Code.trim().equals("")) {
            Toast.makeText(SchedulerActivity.this, "Session expired, please Login again.", Toast.LENGTH_SHORT).show();
            Intent sign_in = new Intent(SchedulerActivity.this, Login.class);
            sign_in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sign_in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(sign_in);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            finish();
            return;
        } else {


            if (General.isChartSbcribedProvider)
                rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
            else
                rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);


            // Status filter choices load only when the provider object or its filter list is
            // missing or empty, so later resumes reuse the cached list.
            if (General.mObjProvider == null || General.mObjProvider.mALFilterType == null
                    || General.mObjProvider.mALFilterType.size() <= 0) {
                new AppointmentStatusCall()
                        .execute(General.practice_Code,
                                General.Provider_Code, General.Location_Code);
            }

            Calendar c;
            try {
                // A recview_year of 0 means getreturningpoint handed over no date; otherwise that
                // handed-over date replaces the kept one.
                if (MediaActivity.recview_year == 0) {
                    // With no date yet, today is taken from calendar. Calendar.MONTH starts at 0,
                    // so 1 is added: January is 0 there and becomes MONTH 1.
                    if (MONTH == 0 && DAY == 0 && YEAR == 0) {
                        try {
                            YEAR = calendar.get(Calendar.YEAR);

                            MONTH = calendar.get(Calendar.MONTH) + 1;
                            DAY = calendar.get(Calendar.DAY_OF_MONTH);
                            if (!cn.isInternetconnected(SchedulerActivity.this)) {
                                Toast.makeText(SchedulerActivity.this,
                                        "Internet is not available.", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                new Appointments()
                                        .execute(MONTH < 10 ?
                                                "0" + MONTH + "/" + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR : MONTH
                                                        + "/" + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR);
                            }
                        } catch (Exception e) {
                            Log.e("Scheduler: init", "" + e);
                        }
                    } else {
                        // A date is already set, from a previous visit or a restored state, so it
                        // is fetched unchanged.
                        try {
                            if (!cn.isInternetconnected(SchedulerActivity.this)) {
                                Toast.makeText(SchedulerActivity.this,
                                        "Internet is not available.", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                new Appointments()
                                        .execute(MONTH < 10 ?
                                                "0" + MONTH + "/" + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR : MONTH
                                                        + "/" + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR);
                            }
                        } catch (Exception e) {
                            Log.e("Scheduler: init", "" + e);
                        }
                    }
                } else {
                    try {
                        DAY = MediaActivity.recview_day;
                        MONTH = MediaActivity.recview_month;
                        YEAR = MediaActivity.recview_year;
                        c = Calendar.getInstance();
                        // This label is overwritten after the branch by the fuller check, which
                        // also compares the year.
                        if (DAY == c.get(Calendar.DAY_OF_MONTH)
                                && (calendar.get(Calendar.MONTH) == c
                                .get(Calendar.MONTH))) {

                            day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;

                            txt_day.setText("Today");
                        } else {

                            day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;

                            txt_day.setText(dayofweek[day_of_week]);
                        }
                        Month_of_Year = monthofyear[MONTH - 1];
                        datepicker.updateDate(YEAR, MONTH - 1,
                                DAY);
                        txt_date.setText(Month_of_Year + " " + DAY + ", "
                                + YEAR);
                        if (!cn.isInternetconnected(SchedulerActivity.this)) {
                            Toast.makeText(SchedulerActivity.this,
                                    "Internet is not available.", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            new Appointments()
                                    .execute(MONTH < 10 ?
                                            "0" + MONTH + "/" + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR : MONTH
                                                    + "/" + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR);
                        }
                        // Cleared so a later resume without a hand-over falls back to the kept
                        // date.
                        MediaActivity.recview_day = 0;
                        MediaActivity.recview_month = 0;
                        MediaActivity.recview_year = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // calendar takes MONTH minus 1 because it counts months from 0; day_of_week is
                // then derived from the shown date.
                calendar.set(YEAR, MONTH - 1, DAY);
                c = Calendar.getInstance();
                // "Today" needs the day, month and year to match the current clock. DAY_OF_WEEK
                // runs from 1 (Sunday) to 7, so subtracting 1 indexes dayofweek: 4 gives index 3,
                // "Wednesday".
                if (DAY == c.get(Calendar.DAY_OF_MONTH)
                        && (calendar.get(Calendar.MONTH) == c
                        .get(Calendar.MONTH)) && calendar.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {

                    day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;

                    txt_day.setText("Today");
                } else {

                    day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;

                    txt_day.setText(dayofweek[day_of_week]);
                }
                Month_of_Year = monthofyear[MONTH - 1];
                datepicker.updateDate(YEAR, MONTH - 1, DAY);
                txt_date.setText(Month_of_Year + " " + DAY + ", "
                        + YEAR);
                setButtonBackground();
                // getCounter sets General.unuploaded_Counter just before it is shown below.
                getCounter();
                // Counters show only when positive. Zero or less hides the badge but keeps its
                // space, because INVISIBLE still takes part in layout.
                if (General.unuploaded_Counter > 0) {
                    txt_counter.setText("" + General.unuploaded_Counter);
                    txt_counter.setVisibility(View.VISIBLE);
                } else {
                    txt_counter.setText("");
                    txt_counter.setVisibility(View.INVISIBLE);
                }
                if (General.counter_chart > 0) {
                    tv_chrt_doc_counter.setText("" + General.counter_chart);
                    tv_chrt_doc_counter.setVisibility(View.VISIBLE);
                } else {
                    tv_chrt_doc_counter.setText("");
                    tv_chrt_doc_counter.setVisibility(View.INVISIBLE);
                }
            } catch (Exception _ex) {
                Log.e("Scheduler:onResume", "" + _ex);
            }
        }
    }

    /**
     * Writes the shown date and the session fields that onCreate reads back under the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {

            outState.putInt("day", DAY);
            outState.putInt("year", YEAR);
            outState.putInt("month", MONTH);
            outState.putInt("unuploaded_Counter", General.unuploaded_Counter);
            outState.putInt("counter_chart", General.counter_chart);
            outState.putString("url", Connection.url);
            outState.putString("locationcode", General.Location_Code);
            outState.putString("providercode", General.Provider_Code);
            outState.putString("practicecode", General.practice_Code);
            outState.putBoolean("is_sbcribedprovider", General.isChartSbcribedProvider);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call getAppointments Web-Service
     */
    private void getAppointments() {
        // Refetches the currently shown date without changing it; used after provider, location or
        // status changes.
        try {
            CheckNetwork cn = new CheckNetwork();

            if (!cn.isInternetconnected(SchedulerActivity.this)) {
                Toast.makeText(SchedulerActivity.this,
                        "Internet is not available.", Toast.LENGTH_SHORT).show();
            } else {

                new Appointments()
                        .execute(MONTH < 10 ?
                                "0" + MONTH + "/" + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR : MONTH
                                        + "/" + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles clicks for the views registered in init. The three dropdown pairs share one pattern.
     * When General.mObjProvider already holds the matching list, the popup opens at once.
     * Otherwise a DropdownCall loads the data, and its callback opens the popup whatever result it
     * reports.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_previous:
                try {
                    previousDay();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.rlyout_dateday:
                // Only one date dialog at a time; once it is dismissed, the next click builds a
                // new one.
                if (date_dialog == null || !date_dialog.isShowing()) {
                    ShowDateDialogue();
                }

                break;
            case R.id.btn_next:
                try {
                    nextDay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.rlyoutLocation:
            case R.id.imgbtn_location:

                if (General.mObjProvider.mALLocationInfo != null
                        && General.mObjProvider.mALLocationInfo.size() > 0) {
                    getLocationsdropdown();

                } else {

                    new DropdownCall(SchedulerActivity.this) {

                        @Override
                        public void getDropdownResult(boolean result) {

                            getLocationsdropdown();
                        }
                    }.execute();
                }

                break;
            case R.id.imgbtn_provider:

            case R.id.rlyoutProvider:
                if (General.mObjProvider.mALProviderInfo != null
                        && General.mObjProvider.mALProviderInfo.size() > 0) {
                    getProvidersdrodown();

                } else {

                    new DropdownCall(SchedulerActivity.this) {

                        @Override
                        public void getDropdownResult(boolean result) {

                            getProvidersdrodown();
                        }
                    }.execute();
                }

                break;
            case R.id.imgbtn_statusfilter:

            case R.id.rlyoutFilter:
                if (General.mObjProvider.mALFilterType != null
                        && General.mObjProvider.mALFilterType.size() > 0) {
                    getStatusdropdown();

                } else {

                    new DropdownCall(SchedulerActivity.this) {

                        @Override
                        public void getDropdownResult(boolean result) {

                            getStatusdropdown();
                        }
                    }.execute();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Opens a single-choice provider popup anchored to the left of the provider row. On a
     * confirmed choice it shows the name when it is not blank, then refetches the day and recounts
     * recordings; both steps read General.Provider_Code.
     */
    private void getProvidersdrodown() {

        new SchedulerSetting() {

            @Override
            public void updateScheduler(boolean result, String providerName) {

                if (result) {

                    if (!providerName.trim().equals("")) {
                        mTVProvider.setText("" + providerName);
                    }
                    getAppointments();
                    getCounter();
                }
            }
        }.displayPopup(SchedulerActivity.this, mRLProvider, SchedulerSetting.PopupLocation.Left,
                SchedulerSetting.ListItemSelection.SingeChoice, SchedulerSetting.SelectedOption.Provider);
    }

    /**
     * Works like the provider popup but is centred under the location row. A confirmed choice also
     * reloads the status filter list for the current practice, provider and location before
     * refetching.
     */
    private void getLocationsdropdown() {

        new SchedulerSetting() {

            @Override
            public void updateScheduler(boolean result, String locationName) {

                if (result) {

                    if (!locationName.trim().equals("")) {
                        mTVLocation.setText("" + locationName);
                    }

                    new AppointmentStatusCall()
                            .execute(General.practice_Code,
                                    General.Provider_Code, General.Location_Code);

                    getAppointments();
                    getCounter();
                }

            }
        }.displayPopup(SchedulerActivity.this, mRLLocation, SchedulerSetting.PopupLocation.Center,
                SchedulerSetting.ListItemSelection.SingeChoice, SchedulerSetting.SelectedOption.Location);
    }

    /**
     * Multi-choice status popup anchored to the right. It refetches whenever updateScheduler is
     * called, whatever the result flag says.
     */
    private void getStatusdropdown() {

        new SchedulerSetting() {

            @Override
            public void updateScheduler(boolean result, String filterName) {
                getAppointments();
            }
        }.displayPopup(SchedulerActivity.this, mRLFilter, SchedulerSetting.PopupLocation.Right,
                SchedulerSetting.ListItemSelection.MultiChoice, SchedulerSetting.SelectedOption.Filter);
    }

    /**
     * Show date picker dialog.
     */
    private void ShowDateDialogue() {
        // Builds a new untitled dialog on each call, with a transparent window background so only
        // the layout's own shape shows.
        try {

            date_dialog = new Dialog(SchedulerActivity.this);
            date_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            date_dialog.setContentView(R.layout.datepickerxml);
            Button btn_set_date = date_dialog.findViewById(R.id.setdate);
            Button btn_cancel_date = date_dialog.findViewById(R.id.dismisss);
            // The dialog's own picker; the field keeps the layout's picker, which onDateSet updates.
            final DatePicker datepicker = date_dialog.findViewById(R.id.datePicker1);

            date_dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));

            date_dialog.setCancelable(true);
            // The picker starts at the shown date, using MONTH minus 1 for its 0-based month. Its
            // change listener only resets calendar to the shown date; the picked values are read
            // when Set is pressed.
            datepicker.init(YEAR, MONTH - 1, DAY,
                    new DatePicker.OnDateChangedListener() {

                        @Override
                        public void onDateChanged(DatePicker view,
                                                  int year, int monthOfYear, int dayOfMonth) {

                            calendar.set(YEAR, MONTH - 1, DAY);

                        }
                    });

            btn_set_date.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {

                    // Passes the picker's 0-based month through unchanged; onDateSet adds 1
                    // itself.
                    SchedulerActivity.this.onDateSet(this,
                            datepicker.getYear(),
                            datepicker.getMonth(),
                            datepicker.getDayOfMonth());
                    date_dialog.dismiss();
                }
            });

            btn_cancel_date.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    date_dialog.dismiss();
                }
            });

            date_dialog.show();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * @param listener     click listener that confirmed the date
     * @param yearselected
     * @param monthOfYear
     * @param dayOfMonth
     */
    public void onDateSet(View.OnClickListener listener, int yearselected, int monthOfYear,
                          int dayOfMonth) {

        // Stores the picked date, so monthOfYear 0 becomes MONTH 1 and labels "January". It then
        // redraws the labels, syncs the layout's picker and fetches.
        YEAR = yearselected;
        MONTH = monthOfYear + 1;
        DAY = dayOfMonth;

        calendar.set(yearselected, monthOfYear, dayOfMonth);


        Calendar c = Calendar.getInstance();
        if (calendar.get(Calendar.DAY_OF_MONTH) == c
                .get(Calendar.DAY_OF_MONTH)
                && (calendar.get(Calendar.MONTH) == c.get(Calendar.MONTH)) && calendar.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
            day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            txt_day.setText("Today");
        } else {
            day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            txt_day.setText(dayofweek[day_of_week]);
        }

        Month_of_Year = monthofyear[MONTH - 1];
        txt_date.setText(Month_of_Year + " " + DAY + ", " + YEAR);
        // The layout picker is the starting point that nextDay and previousDay read.
        datepicker.updateDate(yearselected, monthOfYear, dayOfMonth);

        try {
            CheckNetwork cn = new CheckNetwork();

            if (!cn.isInternetconnected(SchedulerActivity.this)) {
                Toast.makeText(SchedulerActivity.this,
                        "Internet is not available.", Toast.LENGTH_SHORT).show();

            } else {

                new Appointments().execute(MONTH < 10 ? "0" + MONTH + "/"
                        + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR : MONTH + "/"
                        + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR);
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }

    /**
     * Load selected patient detail
     *
     * @param pos position
     */
    public void LoadValues(int pos) {
        // Fills MediaActivity.pinfo with seven strings for the appointment at pos: 0 patient name,
        // 1 start time, 2 shown date as text, 3 a composite key, 4 patient account, 5 upload
        // status, 6 appointment id. A pos outside al_appointment throws and is caught, leaving the
        // new array with null entries.
        try {
            MediaActivity.pinfo = new String[7];
            Appointment appointment = al_appointment.get(pos);
            String patientName = appointment.getPatient_name();
            String timeFrom = appointment.getTimefrom();
            String appointmentID = appointment.getApmnt_id();
            String patientAccount = appointment.getPatient_account();
            String isUploadStatus = appointment.getIs_uploadstatus();

            MediaActivity.pinfo[0] = patientName;
            MediaActivity.pinfo[2] = Month_of_Year + " " + DAY + ", " + YEAR;
            MediaActivity.pinfo[4] = patientAccount;
            MediaActivity.pinfo[1] = timeFrom;
            // Joins, with underscores, the appointment id, account, provider, location, upload
            // status, zero-padded month and day, year and start time. The time loses its spaces
            // and its colons turn into dashes, so "10:30 AM" becomes "10-30AM".
            MediaActivity.pinfo[3] = appointmentID + "_" + patientAccount + "_"
                    + General.Provider_Code + "_" + General.Location_Code + "_"
                    + isUploadStatus + "_" + (MONTH < 10 ? "0" + MONTH : MONTH)
                    + "_" + (DAY < 10 ? "0" + DAY : DAY) + "_" + YEAR + "_"
                    + timeFrom.replaceAll(" ", "").replaceAll(":", "-");
            MediaActivity.pinfo[5] = isUploadStatus;
            MediaActivity.pinfo[6] = appointmentID;

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Get tomorrow's schedule.
     */
    private void nextDay() {

        // Starts from the layout picker's date, which onDateSet, onResume and the previous step
        // keep in line with the shown date.
        calendar.set(datepicker.getYear(), datepicker.getMonth(),
                datepicker.getDayOfMonth());

        // Calendar.add rolls over month and year: the last day of month index 11 plus one gives
        // day 1 of month index 0 in the next year, and MONTH becomes 1.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        MONTH = (calendar.get(Calendar.MONTH) + 1);
        YEAR = calendar.get(Calendar.YEAR);
        DAY = calendar.get(Calendar.DAY_OF_MONTH);
        // Keeps the picker in step, so the next press continues from this date.
        datepicker.updateDate(YEAR, MONTH - 1, DAY);


        Calendar c = Calendar.getInstance();
        if (calendar.get(Calendar.DAY_OF_MONTH) == c
                .get(Calendar.DAY_OF_MONTH)
                && (calendar.get(Calendar.MONTH) == c.get(Calendar.MONTH)) && calendar.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
            day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            txt_day.setText("Today");
        } else {
            day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            txt_day.setText(dayofweek[day_of_week]);
        }


        Month_of_Year = monthofyear[MONTH - 1];
        txt_date.setText(Month_of_Year + " " + DAY + ", " + YEAR);

        try {
            CheckNetwork cn = new CheckNetwork();

            if (!cn.isInternetconnected(SchedulerActivity.this)) {
                Toast.makeText(SchedulerActivity.this,
                        "Internet is not available.", Toast.LENGTH_SHORT).show();
            } else {

                new Appointments().execute(MONTH < 10 ? "0" + MONTH + "/"
                        + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR : MONTH + "/"
                        + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR);
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }

    /**
     * Get previous Day's schedule.
     */
    private void previousDay() {
        calendar.set(datepicker.getYear(), datepicker.getMonth(),
                datepicker.getDayOfMonth());

        // Subtracting a day from day 1 rolls back into the previous month's last day, and from day
        // 1 of month index 0 into day 31 of month index 11 in the prior year.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        MONTH = (calendar.get(Calendar.MONTH) + 1);
        YEAR = calendar.get(Calendar.YEAR);
        DAY = calendar.get(Calendar.DAY_OF_MONTH);
        datepicker.updateDate(YEAR, MONTH - 1, DAY);

        Calendar c = Calendar.getInstance();
        if (calendar.get(Calendar.DAY_OF_MONTH) == c
                .get(Calendar.DAY_OF_MONTH)
                && (calendar.get(Calendar.MONTH) == c.get(Calendar.MONTH)) && calendar.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
            day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            txt_day.setText("Today");
        } else {
            day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            txt_day.setText(dayofweek[day_of_week]);
        }


        Month_of_Year = monthofyear[MONTH - 1];
        txt_date.setText(Month_of_Year + " " + DAY + ", " + YEAR);

        try {
            CheckNetwork cn = new CheckNetwork();

            if (!cn.isInternetconnected(SchedulerActivity.this)) {
                Toast.makeText(SchedulerActivity.this,
                        "Internet is not available.", Toast.LENGTH_SHORT).show();
            } else {

                new Appointments().execute(MONTH < 10 ? "0" + MONTH + "/"
                        + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR : MONTH + "/"
                        + (DAY < 10 ? "0" + DAY : DAY) + "/" + YEAR);
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }

    /**
     * Drop and recreate the saved-login record table
     */
    private void CreateDatabase() {
        try {

            // Seven NOT NULL text columns, in the order getRecord reads them by index 0 to 6. The
            // DROP first discards every row written earlier, so only values saved after this call
            // remain.
            String str_usertab = "CREATE TABLE IF NOT EXISTS " + tab_name
                    + "(practice_code TEXT NOT NULL ,   provider_code TEXT NOT NULL ,  hash_code TEXT NOT NULL ,location_code TEXT NOT NULL ,User_Name TEXT NOT NULL,passWord TEXT NOT NULL,WebEhr_isEnable TEXT NOT NULL)";

            db = openOrCreateDatabase(db_name, MODE_PRIVATE, null);
            db.execSQL("DROP TABLE IF EXISTS '" + tab_name + "'");
            db.execSQL(str_usertab);
            db.close();
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }

    /**
     * Count recordings on external storage that have a matching history entry.
     */
    public int getCounter() {
        // Resets the shared counter first, so a failure below leaves it at 0 or partly counted;
        // the return value always equals General.unuploaded_Counter.
        General.unuploaded_Counter = 0;
        Cursor cur;

        // User, provider and location are compared in their AESHelper.encrypt forms built with
        // General.Key_seed, and those values are spliced directly into the SQL text.
        String selectQuery = "SELECT * FROM History WHERE User_Name = '"
                + AESHelper.encrypt(General.Key_seed, General.user_Name)
                + "' and Provider_Code = '"
                + AESHelper.encrypt(General.Key_seed, General.Provider_Code)
                + "' and Location_Code='"
                + AESHelper.encrypt(General.Key_seed, General.Location_Code)
                + "'";

        try {
            SQLiteDatabase database = openOrCreateDatabase("PatientInfo", MODE_PRIVATE, null);
            cur = database.rawQuery(selectQuery, null);
            if (cur != null) {
                // Recordings are looked for in the AudioRecording folder at the root of external
                // storage.
                File extstore = Environment.getExternalStorageDirectory();

                File storage;
                storage = new File(extstore + "/AudioRecording");
                File list[] = storage.listFiles();

                if (storage.exists()) {


                    for (int i = 0; i < list.length; i++) {
                        String fname = "";
                        String filePath;
                        filePath = list[i].getName();
                        // getName already holds no path separators, so the split keeps the whole
                        // name.
                        String[] val = filePath.split("/");
                        filePath = "" + val[val.length - 1];
                        // Drops the last four characters, an extension such as ".mp3", so
                        // "abc.mp3" gives "abc". A name shorter than four characters throws and
                        // ends the count.
                        fname = filePath.substring(0, filePath.length() - 4);

                        // Each file rescans the cursor from the first row, and the break stops at
                        // the first matching row, so a file counts at most once. The worst case
                        // takes files times rows comparisons.
                        cur.moveToFirst();
                        while (cur.isAfterLast() == false) {

                            if (fname.equals(AESHelper.decrypt(General.Key_seed, cur.getString(0).toString()))) {
                                // Recording has a history entry
                                General.unuploaded_Counter = General.unuploaded_Counter + 1;

                                break;
                            }

                            cur.moveToNext();
                        }
                    }


                }
            }

            cur.close();
            database.close();
        } catch (Exception e) {
            Log.e("History", "" + e);
        }
        return General.unuploaded_Counter;
    }

    /**
     * Getting last saved user preferences,(Provider value), from database.
     */
    private void getRecord() {
        Cursor cur;
        String selectQuery = "SELECT * FROM " + tab_name + " ";
        try {
            db = openOrCreateDatabase(db_name, MODE_PRIVATE, null);
            cur = db.rawQuery(selectQuery, null);
            // Walks every row and overwrites the General fields from each, so the last row wins
            // when several exist, and an empty table leaves the fields unchanged. Columns are read
            // by position in CreateDatabase's order, and the user name is upper-cased as
            // SaveProviderValue also does.
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {

                General.practice_Code = String.valueOf(AESHelper.decrypt(General.Key_seed, cur.getString(0)));
                General.Provider_Code = String.valueOf(AESHelper.decrypt(General.Key_seed, cur.getString(1)));
                General.hash_Code = String.valueOf(AESHelper.decrypt(General.Key_seed, cur.getString(2)));
                General.Location_Code = String.valueOf(AESHelper.decrypt(General.Key_seed, cur.getString(3)));
                General.user_Name = String.valueOf(AESHelper.decrypt(General.Key_seed,
                        cur.getString(4))).toUpperCase();
                General.passWord = String.valueOf(AESHelper.decrypt(General.Key_seed, cur.getString(5)));
                General.is_webehr_enable = String.valueOf(AESHelper.decrypt(General.Key_seed, cur.getString(6)));
                // Move to Next Row if exists
                cur.moveToNext();
            }

            // close the cursor
            cur.close();
            db.close();
        } catch (Exception e) {
            Log.e("Retrieve Record from db", "" + e);
        }
    }

    /*
      *
      * Format a fixed sample date
      */

    public String getCurrentDate() {
        // Always returns the same fixed day, whatever the clock says. It parses a literal in
        // day/month/year order and writes it as full month name, two-digit day and year, with the
        // month name in the device's default locale.
        Date date = null;

        SimpleDateFormat inFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            date = inFormat.parse("04/05/2010");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat outFormat = new SimpleDateFormat("MMMM dd, yyyy");


        return outFormat.format(date);
    }

    /**
     * Called when tap on back button.
     */
    @Override
    public void onBackPressed() {
        //Disable the back key.

    }

    /**
     * Loads one day's appointments. onPreExecute shows or reuses the progress dialog, and
     * doInBackground calls the REST service with the MM/DD/YYYY string passed to execute.
     * onPostExecute then updates the counters, the provider and location labels and the list on
     * the UI thread.
     */
    private class Appointments extends AsyncTask<String, Void, Void> {

        Appointments() {
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);


            if (General.isChartSbcribedProvider)
                rbtn_chart.setButtonDrawable(R.drawable.rbtn_charts_selector);
            else
                rbtn_chart.setButtonDrawable(R.drawable.rbtn_documents_selector);

            if (General.counter_chart > 0) {
                tv_chrt_doc_counter.setText("" + General.counter_chart);
                tv_chrt_doc_counter.setVisibility(View.VISIBLE);
            } else {
                tv_chrt_doc_counter.setText("");
                tv_chrt_doc_counter.setVisibility(View.INVISIBLE);
            }

            if (General.unuploaded_Counter > 0) {
                txt_counter.setText("" + General.unuploaded_Counter);
                txt_counter.setVisibility(View.VISIBLE);
            } else {
                txt_counter.setText("");
                txt_counter.setVisibility(View.INVISIBLE);
            }

            // Looks up display names for the current provider and location codes, ignoring case
            // and surrounding spaces. The first match wins, and a label stays as it was when
            // nothing matches. The location loop runs only when the provider list exists.
            if (General.mObjProvider.mALProviderInfo != null) {

                for (Provider.ProviderInfo mPro : General.mObjProvider.mALProviderInfo) {

                    if (mPro.mCode.trim().equalsIgnoreCase(General.Provider_Code.trim())) {

                        mTVProvider.setText("" + mPro.mName);
                        break;
                    }

                }

                for (Provider.LocationInfo mLoc : General.mObjProvider.mALLocationInfo) {

                    if (mLoc.mCode.trim().equalsIgnoreCase(General.Location_Code.trim())) {

                        mTVLocation.setText("" + mLoc.mName);
                        break;
                    }

                }
            }


            // A null list leaves the view as it is; an empty list replaces the list with the
            // no-record image.
            if (al_appointment != null) {
                if (al_appointment.size() > 0) {
                    try {

                        img_norecfound.setVisibility(View.GONE);
                        // Looks the list view up again before showing it.
                        lv_appointment_info = findViewById(R.id.lv_appointment_info);
                        lv_appointment_info.setVisibility(ListView.VISIBLE);
                        // A new adapter is built over the shared list on every fetch instead of
                        // updating the previous one.
                        adapter = new SchedulerAdapter(SchedulerActivity.this,
                                al_appointment, SchedulerActivity.this);
                        adapter.notifyDataSetChanged();
                        lv_appointment_info
                                .setAdapter(adapter);
                        // Runs once after login: islogin is cleared at once, then the first row's
                        // front view slides left after 500 ms and back later.
                        if (General.islogin && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            General.islogin = false;
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int adjustTransaction = 0;
                                    try {

                                        if (al_appointment != null && al_appointment.size() > 0) {
                                            // Depends on the row layout: child 1 of the first row
                                            // is the view that moves, and child 1 of child 0 is
                                            // the button whose width sets the distance.
                                            ViewGroup vg = (ViewGroup) lv_appointment_info.getChildAt(0);
                                            View vg1 = vg.getChildAt(1);
                                            ViewGroup vg2 = (ViewGroup) vg.getChildAt(0);
                                            View vgImgBtn = vg2.getChildAt(1);

                                            vgImgBtn.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            adjustTransaction = vgImgBtn.getMeasuredWidth();
                                            // The slide distance is 2.5 times the button's width,
                                            // so a 40-pixel button moves the row 100 pixels left
                                            // over 500 ms.
                                            adjustTransaction = (int) (adjustTransaction * 2.5);
                                            vg1.animate().translationX(-adjustTransaction).setDuration(500);


                                        }
                                    } catch (Exception _ex) {
                                        System.out.println("" + _ex);
                                    }
                                }
                            }, 500);
                            // Runs 2000 ms after posting, then slides the row back to 0.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        if (al_appointment != null && al_appointment.size() > 0) {
                                            ViewGroup vg = (ViewGroup) lv_appointment_info.getChildAt(0);
                                            View vg1 = vg.getChildAt(1);
                                            vg1.animate()
                                                    .translationX(0)
                                                    .setDuration(500);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 2000);
                        }

                    } catch (IllegalStateException ex) {
                        System.out.println("" + ex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (lv_appointment_info.isShown()) {
                            lv_appointment_info.setVisibility(ListView.GONE);
                        }
                        img_norecfound.setBackgroundResource(R.drawable.img_search_recnotfound);
                        img_norecfound.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Counts this finish; the dialog closes only when finishes equal starts. With two
            // overlapping fetches countCall is 2. The first finish makes countCallpost 1 and keeps
            // the dialog, and the second makes it 2, dismisses the dialog and resets both
            // counters.
            ++countCallpost;
            if (dialog != null) {

                if (dialog.isShowing() && countCall == countCallpost) {
                    dialog.dismiss();
                    dialog = null;
                    countCall = 0;
                    countCallpost = 0;
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is created only for the first task of a batch; later tasks just raise the
            // count.
            ++countCall;
            if (dialog == null) {
                dialog = new MyProgress(SchedulerActivity.this, "",
                        "Loading please wait");
                dialog.show();
            }
        }


        @Override
        protected void onCancelled() {
            // Dismisses the dialog on cancellation without changing the counters.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * Runs off the UI thread. Any exception is printed, and onPostExecute still runs with
         * whatever al_appointment holds.
         */
        @Override
        protected Void doInBackground(String... params) {
            try {

                getAppointment(params[0]);
            } catch (Exception _ex) {
                System.out.println("" + _ex);
            }
            return null;
        }

        /**
         * Fetch appointments and chart/document counts for the given date.
         */
        private void getAppointment(String apptDate) {
            // The request body carries ProviderCode, PracticeCode, LocationCode, AppDate in
            // MM/DD/YYYY form, empty VisitDate and UploadedDate, Criteria, and the status filter
            // ids from General.
            try {

                // A new list is assigned before the request, so the previous day's rows are gone
                // even when the request fails, and the list then stays empty.
                al_appointment = new ArrayList<Appointment>();
                JsonObject jsonParams = new JsonObject();

                jsonParams.addProperty("ProviderCode", General.Provider_Code);
                jsonParams.addProperty("PracticeCode", General.practice_Code);
                jsonParams.addProperty("LocationCode", General.Location_Code);
                jsonParams.addProperty("AppDate", apptDate);
                jsonParams.addProperty("VisitDate", "");
                jsonParams.addProperty("UploadedDate", "");
                jsonParams.addProperty("Criteria", General.criteria);
                jsonParams.addProperty("ShowAppointmentStatusIDs", General.mValueForServiceParameter);

                result = RestClient.post("Chart/GetAppointmentsAndChartsDocsCount", jsonParams);
                // Both the "Appointments" and "ChartsDocsCount" arrays must be present; a missing
                // one throws, and the method ends with only a log line.
                JSONObject json = new JSONObject(result);
                Log.d("Result -->", result.toString());
                JSONArray JArrayapplist = json.getJSONArray("Appointments");
                JSONArray JArrayCountlist = json.getJSONArray("ChartsDocsCount");

                if (json.length() > 0) {
                    if (JArrayapplist.length() > 0) {
                        for (int i = 0; i < JArrayapplist.length(); i++) {
                            JSONObject Jobj = JArrayapplist.getJSONObject(i);
                            // The literal "anyType{}" is removed from each field, leaving an empty
                            // string when the field held nothing else.
                            String Apmnt_Time = Jobj.get("Time_From").toString().replace("anyType{}", "").trim();
                            String Apmmt_Status = General.toTitleCase(Jobj.get("Appointment_Status").toString().replace("anyType{}", "").trim());
                            String Pat_Name = General.toTitleCase(Jobj.get("Patient_Name").toString().replace("anyType{}", "").trim());
                            String Appointment_Id = Jobj.get("Appointment_Id").toString().replace("anyType{}", "").trim();
                            String Patient_Account = Jobj.get("Patient_Account").toString().replace("anyType{}", "").trim();
                            String IsUploadStatus = Jobj.get("IsUploadStatus").toString().replace("anyType{}", "").trim();
                            String IsDead = Jobj.get("Is_Dead").toString().replace("anyType{}", "").trim();

                            // Re-cases the name word by word. Splitting on single spaces yields
                            // empty words where spaces repeat, and those are skipped. Each kept
                            // word gets an upper-case first letter, the rest lower case, and a
                            // trailing space, so "AB  CD" becomes "Ab Cd ".
                            String val[] = Pat_Name.split("\\ ");

                            Pat_Name = "";
                            for (int j = 0; j < val.length; j++) {

                                if (!val[j].trim().equals("")) {

                                    val[j] = val[j].toLowerCase();
                                    val[j] = val[j].substring(0, 1).toUpperCase() + val[j].substring(1);
                                    Pat_Name = Pat_Name + val[j] + " ";

                                }
                            }

                            // Names longer than 20 characters, counting the trailing space, are
                            // cut to their first 20 and given "...", so a 25-character result
                            // shows 20 characters plus the dots.
                            if (Pat_Name.length() > 20) {
                                Pat_Name = Pat_Name.substring(0, 20) + "...";

                            }


                            Appointment mApp = new Appointment(Apmnt_Time, Apmmt_Status, Pat_Name,
                                    Appointment_Id, Patient_Account, IsUploadStatus, IsDead);
                            al_appointment.add(mApp);
                        }
                    } else {
                        // View changes must run on the UI thread, so the no-record state is posted
                        // there.
                        runOnUiThread(Norecordfound);
                    }

                    if (JArrayCountlist.length() > 0) {

                        for (int i = 0; i < JArrayCountlist.length(); i++) {

                            JSONObject Jobj = JArrayCountlist.getJSONObject(i);

                            // A placeholder ChartScribe reads as false, and any text other than
                            // "true" also parses as false. With several entries the last one sets
                            // both values, and a placeholder or empty Count leaves counter_chart
                            // unchanged.
                            String scribeStatus = Jobj.get("ChartScribe").toString().replace("anyType{}", "false").trim().toLowerCase();

                            General.isChartSbcribedProvider = Boolean.parseBoolean(scribeStatus);
                            String counterStr = Jobj.get("Count").toString();
                            if (!counterStr.equalsIgnoreCase("anyType{}") && !counterStr.equals(""))
                                General.counter_chart = Integer.parseInt(counterStr);

                        }
                    }
                } else {
                    // An empty response object shows the no-record image and an error toast.
                    runOnUiThread(Norecordfound);
                    runOnUiThread(displayMessage);
                }
            } catch (Exception e) {

                Log.e("Exception ", "" + e);
            }
        }

    }

    /**
     * Hides the list when it is on screen and shows the no-record image; posted with runOnUiThread
     * from the background fetch.
     */
    private Runnable Norecordfound = new Runnable() {

        public void run() {
            try {
                if (lv_appointment_info.isShown()) {
                    lv_appointment_info.setVisibility(ListView.GONE);

                }
                img_norecfound.setBackgroundResource(R.drawable.img_search_recnotfound);
                img_norecfound.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Short error toast, posted to the UI thread together with Norecordfound when the response
     * object is empty.
     */
    private Runnable displayMessage = new Runnable() {
        public void run() {
            try {
                Toast.makeText(SchedulerActivity.this,
                        "Error getting records", Toast.LENGTH_SHORT)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


}
