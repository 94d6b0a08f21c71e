/*
 * Lets a signed-in user pick a provider and a location from lists fetched from the server, then
 * stores the choice and opens the scheduler. On creation, GetProviderLocation_Count supplies
 * providers and locations, which fill parallel name and code lists; entries whose codes match
 * General.Provider_Code and General.Location_Code are preselected. Tapping either field slides up
 * one shared popup list, and picking a row writes the code into General and the name into the
 * field. Submit proceeds only when both names are set, and saves the codes encrypted, per user
 * name. Session values in General are saved to and restored from the instance state, and onResume
 * returns to Login when the practice code is empty.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.methodcalls.GetProviderLocation_Count;
import com.dalvitro.rateapp.AESHelper;

import java.util.ArrayList;

import mtbc.transport.Connection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProviderActivity extends Activity {
    private TextView spinner1, spinner2;
    private Button btn_submit,btn_cancel;
    private RelativeLayout rlyout_selectionpopup;
    private ImageButton btn_back;
    private TextView tv_title;
    /**
     * Display names of the current choice; an empty string means nothing is selected, which is
     * exactly what submit tests.
     */
    private String Provider_name;
    private String Location_name;
    /**
     * Parallel lists: index i of Provider_Name belongs to Provider_code i, and index i of
     * Locatin_Name belongs to Location_code i and Practice_Code i. The popup row index is used
     * directly on these lists, so they must be filled together and in the same order.
     */
    private ArrayList<String> Locatin_Name, Provider_Name,Provider_code,Practice_Code,Location_code;
    private ListView lv_selectoption;
    private MyProgress dialog;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Start empty so a name only appears once a server entry matches the stored code.
        Provider_name="";
        Location_name = "";
        if (!new IsLauncherActivity().LauncherActivity(ProviderActivity.this)) {
            finish();
            Process.killProcess(Process.myPid());
        }
        // NOT_TOUCH_MODAL lets touches outside this window pass to windows behind it, and
        // WATCH_OUTSIDE_TOUCH still delivers them here as ACTION_OUTSIDE, which onTouchEvent
        // answers with false.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        Provider_code = new ArrayList<String>();
        Location_code = new ArrayList<String>();
        Locatin_Name = new ArrayList<String>();
        Provider_Name = new ArrayList<String>();
        Practice_Code = new ArrayList<String>();

        setContentView(R.layout.provider);
        // When the activity is re-created, the General statics are reloaded from the bundle
        // written in onSaveInstanceState; the key strings on both sides must stay identical or the
        // value comes back as null or 0.
        if (savedInstanceState != null) {
           try {
               General.user_Name = savedInstanceState.getString("General.user_Name");
               General.passWord = savedInstanceState.getString("General.passWord");
               Connection.url = savedInstanceState.getString("url");
               General.counter_chart = savedInstanceState.getInt("counter_chart");
               General.Location_Code = savedInstanceState.getString("locationcode");
               General.Provider_Code = savedInstanceState.getString("providercode");
               General.practice_Code = savedInstanceState.getString("practicecode");
               General.unuploaded_Counter = savedInstanceState.getInt("unuploaded_Counter");
               General.isChartSbcribedProvider =savedInstanceState.getBoolean("is_sbcribedprovider");
           }catch (Exception e){e.printStackTrace();}
        }
        String[] fonts = new String[] { "fonts/RobotoLight.ttf",
                "fonts/RobotoRegular.ttf",
        };
        // Defining View Objects
        Typeface tf = Typeface.createFromAsset(getAssets(), fonts[1]);
        spinner1 = (TextView) findViewById(R.id.spinner1);
        spinner2 = (TextView) findViewById(R.id.spinner2);
        btn_submit = (Button) findViewById(R.id.btnSubmit);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        lv_selectoption=(ListView)findViewById(R.id.lv_selectoption);
        rlyout_selectionpopup=(RelativeLayout)findViewById(R.id.rlyout_selectionpopup);
        btn_submit.setTypeface(tf);
        General.selected_position=0;

        // Get Provider and Location
        try {
            // The result handling is posted to the main looper, so the lists and views are only
            // changed on the UI thread, whichever thread delivers mResult.
            new GetProviderLocation_Count(this,General.user_Name,General.practice_Code,General.user_Type) {
                public void getProviderLocation_CountResult(final String mResult) {
                    try {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            public void run() {
                                JSONObject jsonObject ;
                                try {

                                    // A null result, meaning no usable response, closes the screen
                                    // through the else branch below.
                                    if (mResult!=null) {
                                        jsonObject = new JSONObject(mResult);
                                        // An empty JSON object also closes the screen. A response
                                        // without a Providers or Locations array, or an item
                                        // without its fields, arrives here as null.
                                        if (jsonObject.length() > 0) {
                                            JSONArray jArryProvider = jsonObject.getJSONArray("Providers");
                                            JSONArray jArryLocation = jsonObject.getJSONArray("Locations");
                                            for (int i = 0; i < jArryProvider.length(); i++) {
                                                JSONObject subObject = jArryProvider.getJSONObject(i);
                                                // Each value has the literal anyType{} removed and
                                                // is trimmed; a field holding only that text becomes
                                                // an empty string.
                                                String s_Provider_code = subObject.get("Provider_Code").toString().replace("anyType{}","").trim();
                                                String s_Provider_Name = subObject.get("FULL_PROVIDER_NAME").toString().replace("anyType{}","").trim();

                                                Provider_code.add(s_Provider_code);
                                                Provider_Name.add(s_Provider_Name);
                                                // The match ignores case and surrounding spaces; for
                                                // example, a stored code "12 " matches a server code
                                                // "12". If several entries share a code, the last
                                                // one wins.
                                                if (General.Provider_Code.trim().equalsIgnoreCase(s_Provider_code.trim())) {
                                                    Provider_name = s_Provider_Name.trim();
                                                }
                                            }

                                            for (int i = 0; i < jArryLocation.length(); i++) {
                                                JSONObject subObject = jArryLocation.getJSONObject(i);
                                                String Location_code_ = subObject.get("Location_Code").toString().replace("anyType{}","").trim();
                                                String Location_Name_ = subObject.get("Location_Name").toString().replace("anyType{}","").trim();
                                                String Practice_code_ = subObject.get("Practice_Code").toString().replace("anyType{}","").trim();
                                                Location_code.add(Location_code_);
                                                Locatin_Name.add(Location_Name_);
                                                Practice_Code.add(Practice_code_);
                                                // The same matching chooses the location name from
                                                // the stored General.Location_Code.
                                                if (General.Location_Code.trim().equalsIgnoreCase(Location_code_.trim())) {
                                                    Location_name = Location_Name_.trim();
                                                }
                                            }
                                        }

                                        // A field keeps its layout text when no stored code
                                        // matched, because its name stays empty.
                                        if (jsonObject.length() > 0) {
                                            try {
                                                if (!Provider_name.trim().equals(""))
                                                    spinner1.setText("" + Provider_name);

                                                if (!Location_name.trim().equals(""))
                                                    spinner2.setText("" + Location_name);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            try {
                                                finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }else{
                                        try {
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        mainHandler.post(myRunnable);
                    }catch (Exception e){

                        Log.e("Exception ",""+e);
                    }
                }
            }.execute();
        }catch (Exception e){
            Log.e("GetproviderLocation",""+e);
        }
        // Defining Button Click Event Listener
        btn_submit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press the submit text is re-centred and laid out again; returning false lets
                // the normal click handling still run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn_submit.setGravity(Gravity.CENTER);
                    btn_submit.requestLayout();
                }
                return false;
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Validation example: with a provider chosen but no location, only the third
                    // branch matches and shows "Select Location."; with neither chosen, the
                    // combined message is shown instead.
                    if (Provider_name.trim().equalsIgnoreCase("") && Location_name.trim().equalsIgnoreCase("")) {
                        new DialogClass(ProviderActivity.this).displayAltDialog("Select Provider and Location.");
                    } else if (Provider_name.trim().equalsIgnoreCase("")) {
                        new DialogClass(ProviderActivity.this).displayAltDialog("Select Provider.");
                    } else if (Location_name.trim().equalsIgnoreCase("")) {
                        new DialogClass(ProviderActivity.this).displayAltDialog("Select Location.");
                    } else {
                        // Order matters: criteria is set, then the choice is persisted, then the
                        // scheduler is launched. The static appointment list is cleared
                        // afterwards, and that still happens before the scheduler is created,
                        // because startActivity only queues the launch while this handler is
                        // running on the main thread.
                        General.criteria="THISWEEK";
                        setdef_provider_n_location(ProviderActivity.this);
                        StartActivity();

                        if(SchedulerActivity.al_appointment!=null) {
                            SchedulerActivity.al_appointment.clear();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onbackpressed();
                } catch (Exception e) {
                    System.out.println("" + e);
                }
            }

        });

        // Defining select provider on Click Event Listener
        spinner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // A new adapter is built on each tap over the live Provider_Name list, so the
                    // rows always reflect the current list contents; each row gets a fixed dark
                    // colour and size 14.
                    final ArrayAdapter<String> ProviderAdapter = new ArrayAdapter<String>(ProviderActivity.this, R.layout.row_cam_typestatus, Provider_Name) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView text = (TextView) view.findViewById(android.R.id.text1);
                            text.setTextColor(Color.parseColor("#2A2A2A"));
                            text.setTextSize(14);
                            return view;
                        }
                    };
                    // The popup, its title and its list view are shared between the provider and
                    // location pickers; only the title, adapter and click listener differ.
                    tv_title.setText("Select Provider");

                    rlyout_selectionpopup.setVisibility(View.VISIBLE);
                    Animation bottomUp = AnimationUtils.loadAnimation(ProviderActivity.this,R.anim.push_down_in);
                    rlyout_selectionpopup.startAnimation(bottomUp);
                    lv_selectoption=(ListView)findViewById(R.id.lv_selectoption);
                    lv_selectoption.setVisibility(View.VISIBLE);
                    lv_selectoption.setAdapter(ProviderAdapter);

                    if (!Provider_name.trim().equals("")) {
                        // getPosition compares the row text with exact equality, unlike the
                        // case-insensitive code match used when the response was loaded.
                        int provider_position = ProviderAdapter.getPosition(Provider_name);
                        lv_selectoption.setSelection(provider_position);
                        lv_selectoption.setItemChecked(provider_position, true);
                    }

                    // The listener is replaced every time the popup opens, so a row tap updates
                    // whichever field last opened the popup.
                    lv_selectoption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                            // The row index is read straight from the parallel lists; for example,
                            // tapping row 2 sets General.Provider_Code to Provider_code.get(2).
                            // General changes at once, but the stored default only changes on
                            // submit.
                            General.Provider_Code=Provider_code.get(index);
                            Provider_name =Provider_Name.get(index);
                            spinner1.setText("" +Provider_name);
                            Animation bottomUp = AnimationUtils.loadAnimation(ProviderActivity.this,R.anim.push_down_out);
                            rlyout_selectionpopup.startAnimation(bottomUp);
                            rlyout_selectionpopup.setVisibility(View.GONE);
                        }
                    });

                } catch (Exception e) {
                    System.out.println("" + e);
                }
                // Runs after the try, so the field is re-centred vertically even when building the
                // popup failed.
                spinner1.setGravity(Gravity.CENTER_VERTICAL);
            }
        });


        // Defining select location on Click Event Listener
        spinner2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            try {
                                                spinner2.setGravity(Gravity.CENTER_VERTICAL);

                                                final ArrayAdapter<String> LocationAdapter = new ArrayAdapter<String>(ProviderActivity.this, R.layout.row_cam_typestatus, Locatin_Name) {
                                                    @Override
                                                    public View getView(int position, View convertView, ViewGroup parent) {
                                                        View view = super.getView(position, convertView, parent);
                                                        TextView text = (TextView) view.findViewById(android.R.id.text1);
                                                        text.setTextColor(Color.parseColor("#2A2A2A"));
                                                        text.setTextSize(14);
                                                        return view;
                                                    }
                                                };


                                                tv_title.setText("Select Location");
                                                rlyout_selectionpopup.setVisibility(View.VISIBLE);
                                                Animation bottomUp = AnimationUtils.loadAnimation(ProviderActivity.this,R.anim.push_down_in);
                                                rlyout_selectionpopup.startAnimation(bottomUp);
                                                lv_selectoption=(ListView)findViewById(R.id.lv_selectoption);
                                                lv_selectoption.setVisibility(View.VISIBLE);
                                                lv_selectoption.setAdapter(LocationAdapter);

                                                // Unlike the provider branch, the name is not
                                                // trimmed before the empty test; names from the list
                                                // were already trimmed when they were read.
                                                if (!Location_name.equals("")) {
                                                    int position = LocationAdapter.getPosition(Location_name);
                                                    lv_selectoption.setSelection(position);
                                                    lv_selectoption.setItemChecked(position, true);
                                                }
                                                lv_selectoption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                                                        // Only the location code is copied into General; the
                                                        // matching Practice_Code entry is not read here.
                                                        General.Location_Code=Location_code.get(index);
                                                        Location_name =Locatin_Name.get(index);
                                                        spinner2.setText("" +Location_name);
                                                        Animation bottomUp = AnimationUtils.loadAnimation(ProviderActivity.this,R.anim.push_down_out);
                                                        rlyout_selectionpopup.startAnimation(bottomUp);
                                                        rlyout_selectionpopup.setVisibility(View.GONE);
                                                    }
                                                });

                                            } catch (Exception e) {
                                                System.out.println("" + e);
                                            }

                                        }
                                    });


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Cancel hides the popup without touching any selection or General value.
                    btn_submit.setTypeface(tf);
                    Animation bottomUp = AnimationUtils.loadAnimation(ProviderActivity.this,R.anim.push_down_out);
                    rlyout_selectionpopup.startAnimation(bottomUp);
                    rlyout_selectionpopup.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the session statics under the same keys that onCreate reads when restoring.
        super.onSaveInstanceState(outState);
        try {

            outState.putInt("unuploaded_Counter", General.unuploaded_Counter);
            outState.putString("url", Connection.url);
            outState.putString("General.user_Name",General.user_Name);
            outState.putString("General.passWord",General.passWord);
            outState.putInt("counter_chart",General.counter_chart);
            outState.putString("locationcode",General.Location_Code);
            outState.putString("providercode",General.Provider_Code);
            outState.putString("practicecode", General.practice_Code);
            outState.putBoolean("is_sbcribedprovider",General.isChartSbcribedProvider);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Touches outside the window arrive as ACTION_OUTSIDE because of the window flags set in
     * onCreate; they return false, and every other event goes to the default handling.
     */
    public boolean onTouchEvent(MotionEvent touchevent) {
        switch (touchevent.getAction()) {
            case MotionEvent.ACTION_OUTSIDE:
                return false;
        }
        return super.onTouchEvent(touchevent);
    }

    @Override
    public void onBackPressed() {

        // Back is routed through onbackpressed, so an open popup is closed first and the activity
        // only finishes on a second press.
        onbackpressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        try {
            // An empty practice code is treated as an expired session; Login is started with
            // CLEAR_TOP and NEW_TASK, and this activity finishes. super.onResume still runs
            // afterwards in both cases.
            if (General.practice_Code.trim().equals("")) {
                Toast.makeText(ProviderActivity.this,"Session expired, please Login again.",Toast.LENGTH_SHORT).show();
                Intent intent=new Intent(ProviderActivity.this,Login.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                finish();
            }
        }catch (Exception e){e.printStackTrace();}
        super.onResume();
    }

    private void onbackpressed(){
        try {
            // isShown is true only while the popup and all its ancestors are visible, so it tells
            // whether a picker is open.
            if(rlyout_selectionpopup.isShown()){
                Animation bottomUp = AnimationUtils.loadAnimation(ProviderActivity.this,R.anim.push_down_out);
                rlyout_selectionpopup.startAnimation(bottomUp);
                rlyout_selectionpopup.setVisibility(View.GONE);
            }else{
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The preferences file is named after General.user_Name, so each user keeps a separate default
     * provider and location. Both codes are encrypted with General.Key_seed, and commit writes
     * synchronously. If encryption throws, nothing is committed and the earlier stored values
     * remain.
     */
    static public void setdef_provider_n_location(Context context){
        try {

            SharedPreferences.Editor editor = context.getSharedPreferences(""+General.user_Name, Context.MODE_MULTI_PROCESS).edit();
            editor.putString("providercode", AESHelper.encrypt(General.Key_seed,General.Provider_Code));
            editor.putString("locationcode",AESHelper.encrypt(General.Key_seed,General.Location_Code));
            editor.putBoolean("is_sbcribed",General.isChartSbcribedProvider);
            editor.commit();

        }catch (Exception e){ System.out.println(""+e);}

    }

    /**
     * Reads back what setdef_provider_n_location wrote. A missing code key passes an empty string
     * to decrypt, and a missing flag gives false. If a step throws, the fields after it keep their
     * earlier General values.
     */
    static public void getdef_provider_n_location(Context context){
        SharedPreferences sharedPreferences=null;
        try {
            sharedPreferences = context.getSharedPreferences(""+General.user_Name, Context.MODE_MULTI_PROCESS);
            General.Provider_Code=AESHelper.decrypt(General.Key_seed,sharedPreferences.getString("providercode", ""));
            General.Location_Code=AESHelper.decrypt(General.Key_seed,sharedPreferences.getString("locationcode",""));
            General.isChartSbcribedProvider= sharedPreferences.getBoolean("is_sbcribed",false);
        }catch (Exception e){ System.out.println(""+e);}

    }
    /**
     * Clears the patient search name and its sub-activity index, then opens the scheduler with
     * CLEAR_TOP and NEW_TASK. Failures are only logged, and the user stays on this screen.
     */
    private void StartActivity() {

        try {
            SearchPatientActivity.str_patient_name="";
            SearchPatientActivity.last_subactivity=0;
            Intent intent = new Intent(ProviderActivity.this, SchedulerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.push_down_in,R.anim.push_top_out);

        }catch (Exception e){
            Log.e("Provider : Load Chart",""+e);
        }
    }
}
