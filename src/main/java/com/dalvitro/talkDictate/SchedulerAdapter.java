/*
 * Binds a list of appointments to rows in a scheduler list and turns taps on those rows into
 * recording, upload, camera and chart-note actions. getView picks each row's action icon from the
 * appointment's upload flag and from whether a matching mp3 exists in AudioRecording, and it
 * stores that icon's drawable id in the icon's tag. On API 23 and later, taps go through
 * askForPermission, which either requests the permission or runs the action at once. The shared
 * fromRow flag decides which of the two recording methods runs. Uploads run in UploadFile, which
 * reads the file, Base64-encodes it, adds a SHA-512 hex digest and posts JSON; on success it
 * removes the local history row and file and returns to SchedulerActivity. State is shared through
 * static fields of SchedulerActivity (selected date), MediaActivity (pinfo array, return date) and
 * General (codes, flags, key).
 */
package com.dalvitro.talkDictate;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.model.Appointment;
import com.dalvitro.rateapp.AESHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;

import mtbc.transport.CheckNetwork;
import mtbc.transport.api.RestClient;

public class SchedulerAdapter extends ArrayAdapter<Appointment> {
    private Context context;
    String fontPath = "fonts/RobotoLight.ttf";

    /**
     * Set to the tapped row's position just before an upload starts; -1 means this adapter has not
     * started an upload yet.
     */
    static int RowPosition = -1;
    /**
     * Reassigned whenever a new row is inflated, so it holds the icon of the most recently
     * inflated row, not of any particular appointment.
     */
    public View iconView;
    Typeface font;
    public static String isalreadyleftID = "0";
    /**
     * Static and overwritten on every getView call, so it refers to whichever row was bound last;
     * the click listeners work from the captured position instead.
     */
    public static ViewHolder holder;
    /**
     * A separate list filled from the constructor argument; getView indexes this list while the
     * base ArrayAdapter counts rows from the list passed to super.
     */
    private ArrayList<Appointment> al_apmnts;
    /**
     * Reused across getView calls: the first bind block sets it, and the upload-flag and file-scan
     * blocks below read it for the same row.
     */
    private Appointment obj_apmnt;
    /**
     * Written by the icon and row tap listeners just before askForPermission; when the permission
     * is already granted it selects openRecordingFromRow (true) or openRecording (false).
     */
    public static boolean fromRow = false;
    Activity activity;

    /**
     * Opened afresh and closed in each DeleteRecord call; it holds the encrypted History table.
     */
    private SQLiteDatabase db = null;
    private String db_name = "PatientInfo";
    private String tab_name = "History";
    public static boolean isalreadyleft=false;

    /**
     * The font is created once from assets here and applied to the three text views of every row.
     */
    public SchedulerAdapter(Context context, ArrayList<Appointment> list, Activity activity) {
        super(context, R.layout.custom_scheduler, list);
        this.context = context;
        this.al_apmnts = new ArrayList<Appointment>();
        al_apmnts.addAll(list);
        this.activity =  activity;
        font = Typeface.createFromAsset(context.getAssets(), fontPath);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Views are inflated and looked up only for new rows; recycled rows bring back their
        // ViewHolder from the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_scheduler, parent, false);
            iconView = (ImageView) convertView.findViewById(R.id.img_icon);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.tv_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.tv_aptmntstatus = (TextView) convertView.findViewById(R.id.txt_appointmentstatus);
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.img_docinfo = (ImageView) convertView.findViewById(R.id.img_docinfo);
            holder.img_chartnote = (ImageView) convertView.findViewById(R.id.img_chartnote);
            holder.rlyout_detail = (RelativeLayout) convertView.findViewById(R.id.rlyout_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row starts in the record state. The icon's tag carries a drawable id that the open
        // methods later compare against, so the image and the tag are always set together.
        try {
            obj_apmnt = al_apmnts.get(position);
            holder.tv_time.setText(obj_apmnt.getTimefrom());
            holder.tv_name.setText(obj_apmnt.getPatient_name());
            holder.tv_aptmntstatus.setText(obj_apmnt.getApmnt_status().trim());
            holder.tv_time.setTypeface(font);
            holder.tv_name.setTypeface(font);
            holder.tv_aptmntstatus.setTypeface(font);
            holder.img_icon.setImageResource(R.drawable.btn_record_selector);
            holder.img_icon.setTag(R.drawable.img_record);
            // The row position stored in these tags lets a view identify its row; the listeners
            // below capture position directly.
            holder.img_chartnote.setTag(position);
            holder.img_docinfo.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A trimmed, case-insensitive "true" upload flag switches the row to the uploaded
            // state.
            if (obj_apmnt.getIs_uploadstatus().trim().equalsIgnoreCase("true")) {
                holder.img_icon.setImageResource(R.drawable.btn_suces_selector);
                holder.img_icon.setTag(R.drawable.img_uploaded);
            }
        } catch (Exception e) {
            Log.e("CustomListScheduler", "" + e);
        }

        // This scan runs after the upload-flag check, so a matching local recording overrides the
        // uploaded state with the upload state. If listFiles fails and returns null, the exception
        // is caught and logged.
        try {
            int i;
            String path = Environment.getExternalStorageDirectory() + "/AudioRecording";
            File f = new File(path);
            if (f.exists()) {
                File[] list = f.listFiles();
                for (i = 0; i < list.length; i++) {
                    String name = list[i].getName();
                    // File.getName already returns only the last path segment, so this split
                    // leaves the name unchanged.
                    String[] flname = name.split("/");
                    String fullname = flname[flname.length - 1];
                    // Expected name: appointment id, account, provider, location, upload flag,
                    // two-digit month, two-digit day, year and start time. Spaces are removed from
                    // the time and colons become dashes. For example, id 12, account 345, provider
                    // P, location L, flag false, month 3, day 7 and time "09:30 AM" give
                    // "12_345_P_L_false_03_07_<year>_09-30AM.mp3".
                    String filename = obj_apmnt.getApmnt_id().trim() + "_" + obj_apmnt.getPatient_account() + "_" + General.Provider_Code.trim() + "_" + General.Location_Code.trim() + "_" + (obj_apmnt.getIs_uploadstatus().trim()) + "_" + ((SchedulerActivity.MONTH < 10) ? "0" + SchedulerActivity.MONTH : SchedulerActivity.MONTH) + "_" + ((SchedulerActivity.DAY < 10) ? "0" + SchedulerActivity.DAY : SchedulerActivity.DAY) + "_" + SchedulerActivity.YEAR + "_" + obj_apmnt.getTimefrom().trim().replaceAll(" ", "").replaceAll(":", "-") + ".mp3";
                    // Names are compared ignoring case, and the first match ends the loop.
                    if (fullname.equalsIgnoreCase(filename)) {
                        holder.img_icon.setImageResource(R.drawable.btn_upload_selector);
                        holder.img_icon.setTag(R.drawable.img_upload);
                        break;

                    }
                }
            }
        } catch (Exception e) {
            Log.e("", "" + e);
        }

        holder.img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // From API 23 the permission is checked at run time, so the tap goes through
                    // askForPermission with fromRow false. Older versions call openRecording
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        SchedulerActivity.fromOnCreate = false;
                        fromRow = false;
                        askForPermission(Manifest.permission.RECORD_AUDIO, SchedulerActivity.CALL, position, v);
                    } else {
                        openRecording(position, v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.img_icon.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The swipe distance is 2.5 times the icon's measured width, truncated to an int; a
        // 40-pixel icon gives 100.
        final int width = holder.img_icon.getMeasuredWidth();

        SwipeTouchListener obj_swipeListener;
        String apids = al_apmnts.get(position).getApmnt_id();
        obj_swipeListener = new SwipeTouchListener(holder.rlyout_detail, (int) (2.5 * width), apids);

        // Swipe handling is attached only for patients whose deceased flag is exactly "false".
        // This check is case-sensitive, unlike the upload-flag check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && al_apmnts.get(position).getIs_deceased().equals("false")) {
            holder.rlyout_detail.setOnTouchListener(obj_swipeListener);
        }

        // Same routing as the icon tap, but fromRow is set to true so the row variant of the
        // recording flow runs.
        holder.rlyout_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        SchedulerActivity.fromOnCreate = false;
                        fromRow = true;
                        askForPermission(Manifest.permission.RECORD_AUDIO, SchedulerActivity.CALL, position, v);
                    } else {
                        openRecordingFromRow(position, v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

       // The document-info icon asks for CAMERA instead of RECORD_AUDIO and ends in openCamera.
       holder.img_docinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        SchedulerActivity.fromOnCreate = false;
                        askForPermission(Manifest.permission.CAMERA, SchedulerActivity.CAMERA, position, v);
                    } else {
                       openCamera(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // No permission is needed here. A null or empty flag does nothing, "ENABLED" opens
        // SpeechToTextActivity with the patient account, "NOTENABLED" shows a toast, and any other
        // value does nothing.
        holder.img_chartnote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (General.is_webehr_enable == null || General.is_webehr_enable.length() <= 0)
                        return;
                    if (General.is_webehr_enable.equalsIgnoreCase("ENABLED")) {
                        String paccout = al_apmnts.get(position).getPatient_account();
                        Intent obj_Page = new Intent(context, SpeechToTextActivity.class);
                        obj_Page.putExtra("paccount", paccout);
                        context.startActivity(obj_Page);
                    } else if (General.is_webehr_enable.equalsIgnoreCase("NOTENABLED")) {

                        Toast.makeText(context, "Sorry! This feature is available for talkEHR practices only.", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                }

            }
        });

        return convertView;
    }

    /**
     * Uses the same flag gating as the chart-note tap, but opens CameraActivity with the patient
     * account.
     */
    public void openCamera(int position) {
        try {
            if (General.is_webehr_enable == null || General.is_webehr_enable.length() <= 0)
                return;
            if (General.is_webehr_enable.equalsIgnoreCase("ENABLED")) {
                String paccout = al_apmnts.get(position).getPatient_account();
                Intent obj_Page = new Intent(context, CameraActivity.class);
                obj_Page.putExtra("paccount", paccout);
                context.startActivity(obj_Page);
            } else if (General.is_webehr_enable.equalsIgnoreCase("NOTENABLED")) {

                Toast.makeText(context, "Sorry! This feature is available for talkEHR practices only.", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
        }
    }

    /**
     * Row-tap recording flow, allowed only for patients whose deceased flag is exactly "false". It
     * first refuses when a paused recording belongs to this same patient account (pinfo[4]) and
     * appointment id (pinfo[6]). After that it branches only on the uploaded state; every other
     * icon state falls through to the date check and a new recording.
     */
    public void openRecordingFromRow(int position, View v) {
        try {
            if ((al_apmnts.get(position).getIs_deceased()).equals("false")) {
                System.gc();
                boolean canRecord = true;

                // All three conditions must hold. A paused recording for a different patient does
                // not block a new one.
                if (SchedulerActivity.is_pause_recording == true &&
                        MediaActivity.pinfo[4].trim().equalsIgnoreCase(al_apmnts.get(position).getPatient_account().trim())
                        && MediaActivity.pinfo[6].trim().equalsIgnoreCase(al_apmnts.get(position).getApmnt_id().trim())) {
                    try {
                        DialogClass obj_dlg = new DialogClass(context);
                        obj_dlg.displayAltDialog("Recording", "Recording already in progress for this patient.", 0);
                    } catch (Exception e) {
                        Log.e("CustomListScheduler:getview", "" + e);
                    }
                    canRecord = false;
                }

                if (canRecord != false) {
                    new SchedulerActivity().LoadValues(position);
                    // Reads the drawable id stored in the icon's tag by getView to decide whether
                    // a recording was already uploaded.
                    final int iconTag = (int) ((ImageView) v.findViewById(R.id.img_icon)).getTag();
                    if (iconTag == R.drawable.img_uploaded) {
                        // Assigning & inflating custom dialog box.
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.altpromt2);

                        final Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
                        final Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
                        final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
                        final TextView tv_content = (TextView) dialog.findViewById(R.id.tv_message);

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        tv_title.setText("talkDictate");
                        tv_content.setText("Recording already exists for this appointment. Do you want to replace it with a new recording?");

                        btn_no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // Confirming the replacement saves the scheduler date as the return point,
                        // opens MediaActivity and finishes the hosting activity. The cast requires
                        // the adapter's context to be an Activity.
                        btn_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getreturningpoint();
                                Intent obj_Page = new Intent(context, MediaActivity.class);
                                context.startActivity(obj_Page);
                                ((Activity) context).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                                ((Activity) context).finish();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        Calendar cal = Calendar.getInstance();
                        // Today is built as month/day/year without zero padding, in the same
                        // format as the selected date, and compareDates receives both strings.
                        // Recording proceeds only when it returns true; otherwise the appointment
                        // is reported as future.
                        String todaysdate = (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH) + "/" + cal.get(Calendar.YEAR);
                        if (General.compareDates((SchedulerActivity.MONTH + "/" + SchedulerActivity.DAY + "/" + SchedulerActivity.YEAR), todaysdate) == true) {
                            getreturningpoint();
                            Intent obj_Page = new Intent(context, MediaActivity.class);
                            context.startActivity(obj_Page);
                            ((Activity) context).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                            ((Activity) context).finish();
                        } else {
                            Toast.makeText(context, "Recording cannot be done for future appointment", Toast.LENGTH_LONG).show();
                        }

                    }
                }

            } else {
                //if value is true
                Toast.makeText(getContext(), "Not allowed for deceased patient.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Icon-tap flow that picks an action from the icon's tag: in-progress shows a dialog, record
     * starts a recording, upload sends the file, and uploaded asks before re-recording. LoadValues
     * failures are logged, and the tag checks still run.
     */
    public void openRecording(int position, View v) {
        try {
            new SchedulerActivity().LoadValues(position);
        } catch (Exception e) {
            Log.e("CustomListScheduler:getview", "" + e);
        }
        // When v is the icon itself, findViewById returns v because its own id matches.
        final int iconTag = (int) ((ImageView) v.findViewById(R.id.img_icon)).getTag();
        if (iconTag == R.drawable.img_recinprog) {
            try {
                DialogClass obj_dlg = new DialogClass(context);
                obj_dlg.displayAltDialog("Recording", "Recording already in progress for this patient.", 0);
            } catch (Exception e) {
                Log.e("CustomListScheduler:getview", "" + e);
            }
        }
        // Record path: same deceased and date checks as the row flow, but it starts MediaActivity
        // without finishing the current activity.
        if (iconTag == R.drawable.img_record) {
            try {
                if ((al_apmnts.get(position).getIs_deceased()).equals("false")) {
                    Calendar cal = Calendar.getInstance();
                    String todaysdate = (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH) + "/" + cal.get(Calendar.YEAR);
                    if (General.compareDates((SchedulerActivity.MONTH + "/" + SchedulerActivity.DAY + "/" + SchedulerActivity.YEAR), todaysdate) == true) {
                        getreturningpoint();
                        Intent obj_Page = new Intent(context, MediaActivity.class);
                        context.startActivity(obj_Page);
                    } else {
                        Toast.makeText(context, "Recording cannot be done for future appointment", Toast.LENGTH_LONG).show();
                    }
                } else {
                    //if value is true
                    Toast.makeText(getContext(), "Not allowed for deceased patient.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("CustomListScheduler:getview", "" + e);
            }
        }
        // Upload path: needs a network. The file name comes from pinfo[3], and the execute
        // arguments are passed in the order path, appointment id (pinfo[6]), account (pinfo[4]),
        // repeat flag (pinfo[5]). That order matches the parameters of uploadAudioData.
        if (iconTag == R.drawable.img_upload) {
            try {
                CheckNetwork obj_net = new CheckNetwork();
                boolean IsNetwork = obj_net.isInternetconnected(context);
                if (IsNetwork == true) {
                    final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioRecording/";
                    String fullname = MediaActivity.pinfo[3] + ".mp3";
                    UploadFile upfile = new UploadFile(path + fullname, true);
                    RowPosition = position;
                    synchronized (upfile) {
                        upfile.execute(path + fullname, MediaActivity.pinfo[6], MediaActivity.pinfo[4], MediaActivity.pinfo[5]);
                    }
                } else {
                    Toast.makeText(context.getApplicationContext(), "Internet is not available.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Uploaded path: the same replace-recording confirmation as the row flow, with the same
        // navigation and finish on yes.
        if (iconTag == R.drawable.img_uploaded) {
            try {
                // Assigning & inflating custom dialog box.
                final Dialog dlg = new Dialog(context);
                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dlg.setContentView(R.layout.altpromt2);

                final Button btn_no = (Button) dlg.findViewById(R.id.btn_no);
                final Button btn_yes = (Button) dlg.findViewById(R.id.btn_yes);
                final TextView tv_title = (TextView) dlg.findViewById(R.id.tv_title);
                final TextView tv_content = (TextView) dlg.findViewById(R.id.tv_message);

                dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                tv_title.setText("talkDictate");
                tv_content.setText("Recording already exists for this appointment. Do you want to replace it with a new recording?");

                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });

                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getreturningpoint();
                        Intent obj_Page = new Intent(context, MediaActivity.class);
                        context.startActivity(obj_Page);
                        ((Activity) context).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        ((Activity) context).finish();
                        dlg.dismiss();
                    }
                });
                dlg.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * When the permission is missing, the row position is packed as a second string in the
     * permissions array given to requestPermissions. Both the rationale branch and the other
     * branch send the same request. When the permission is granted, RECORD_AUDIO runs a recording
     * flow chosen by fromRow, and any other permission opens the camera.
     */
    public void askForPermission(String permission, Integer requestCode, int position, View v) {
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {

                activity.requestPermissions(new String[]{permission, String.valueOf(position)}, requestCode);


            } else {
                //And finally ask for the permission

                activity.requestPermissions(new String[]{permission, String.valueOf(position)}, requestCode);


            }
        } else {
            if (permission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
                if (fromRow) {
                    openRecordingFromRow(position, v);
                } else {
                    openRecording(position, v);
                }
            } else {
                openCamera(position);
            }

        }
    }


    /**
     * Runs one upload. onPreExecute shows a progress dialog, doInBackground uploads and on success
     * cleans up and navigates, and onPostExecute dismisses the dialog. The file read uses the path
     * given to the constructor.
     */
    public class UploadFile extends AsyncTask<String, Integer, Double> {
        MyProgress dialog;

        String exsistingFileName;
        private String Tag = "UPLOADER";
        public UploadFile(String exsistingFileName, boolean isrepeat) {
            this.exsistingFileName = exsistingFileName;
        }

        boolean upload_status;
        /**
         * The no-argument Handler binds to the looper of the thread that creates the task, so the
         * toasts run on that thread. Message 0 reports success and 1 reports failure.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(getContext(), "The file has been uploaded", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(getContext(), "The file can not be upload due to limited or no Internet access", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        /**
         * Starts a worker thread and joins it, so the caller blocks until the upload finishes. The
         * result is the shared upload_status field, which the worker resets to false first. An
         * interrupted join returns whatever the field holds at that moment.
         */
        public boolean uploadAudioData(final String existingFileName, final String apmnt_id, final String paccount, final String isrepeat) {
            Thread t;
            t = new Thread() {

                public void run() {
                    try {
                        upload_status = false;
                        // Opens the path stored by the constructor, not the existingFileName
                        // argument; openRecording passes the same path to both.
                        FileInputStream fis = new FileInputStream(new File(exsistingFileName));
                        // available() sizes the buffer, and the loop copies every chunk read into
                        // baos until read returns 0 or -1.
                        int size = fis.available();

                        byte[] buffer = new byte[size];
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int s;
                        // An empty file reads 0 bytes, never -1, so the loop also ends on 0.
                        while ((s = fis.read(buffer, 0, size)) > 0) {
                            baos.write(buffer, 0, s);
                        }
                        String strAudioData = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        // The digest is computed over the Base64 text, not over the raw audio
                        // bytes.
                        String audioSignature = getEncryptedAudio(strAudioData);

                        // A fixed GMT+5 zone supplies the short standard-time name sent as the
                        // TimeZone field.
                        TimeZone tz = TimeZone.getTimeZone("GMT+5");
                        try {
                            File file = new File(exsistingFileName);
                            // FileSize reports the raw file length in bytes, not the length of the
                            // Base64 payload.
                            long length = file.length();
                            upload_status = UploadAudioFile(strAudioData, audioSignature, apmnt_id, paccount, General.practice_Code, tz.getDisplayName(false, TimeZone.SHORT),
                                    General.user_Name, General.Provider_Code, getIp(), isrepeat, String.valueOf(length));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        fis.close();
                        Log.e("UPLOAD STATUS", "" + upload_status);
                    } catch (MalformedURLException ex) {
                        Log.e(Tag, "error: " + ex, ex);
                    } catch (IOException ioe) {
                        Log.e(Tag, "error: " + ioe, ioe);
                    }
                }
            };
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return upload_status;
        }

        /**
         * Sends the audio and its metadata as JSON and treats the reply as a success only if,
         * ignoring case, it contains "success" and does not contain "fail". For example, "Upload
         * Success" gives true and "success: failed" gives false. This method never sets the status
         * to false; it relies on the caller's reset.
         */
        private boolean UploadAudioFile(String AudioData, String audioSignature, String apmnt_id, String PatientAccount, String PracticeCode, String TimeZone, String UserName, String ProviderCode, String ipadress, String IsRecordAgain, String fileSize) {
            try {
                JsonObject paramsData = new JsonObject();
                paramsData.addProperty("AudioData", AudioData);
                paramsData.addProperty("AudioSignature", audioSignature);
                paramsData.addProperty("PatientAccount", PatientAccount);
                paramsData.addProperty("PracticeCode", PracticeCode);
                paramsData.addProperty("TimeZone", TimeZone);
                paramsData.addProperty("UserName", UserName);
                paramsData.addProperty("ProviderCode", ProviderCode);
                paramsData.addProperty("ClientIP", ipadress);
                paramsData.addProperty("VisitDate", "");
                paramsData.addProperty("IsRecordAgain", IsRecordAgain);
                paramsData.addProperty("appointmentId", apmnt_id);
                paramsData.addProperty("FileSize", fileSize);
                String result = RestClient.post("Appointment/AudioFTPForiPhone", paramsData);
                Log.d("Result >>>>", result);
                if (result != null) {
                    // A null reply and any thrown error, including OutOfMemoryError from a large
                    // payload, leave upload_status unchanged.
                    if (result.toLowerCase().contains("success") && !result.toLowerCase().contains("fail")) {
                        upload_status = true;
                        Log.e("Result ", "The file has been uploaded");
                    }
                } else {
                    Log.e("No Record", "" + result);
                }
            } catch (OutOfMemoryError e) {
                Log.e("Exception ", "" + e);
            } catch (Exception e) {
                Log.e("Exception ", "" + e);
            }
            return upload_status;
        }

        /**
         * Keeps the last address found across calls; it stays null if no non-loopback address is
         * ever seen.
         */
        private String C_IP;

        /**
         * Walks every interface and address; each non-loopback address overwrites the previous
         * one, so the last one listed wins, whether IPv4 or IPv6.
         */
        private String getIp() {
            try {
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                while (en.hasMoreElements()) {
                    NetworkInterface NI = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddress = NI.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                        InetAddress ia = enumIpAddress.nextElement();
                        if (!ia.isLoopbackAddress()) {
                            C_IP = ia.getHostAddress().toString();
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return C_IP;
        }

        /**
         * Returns the SHA-512 digest of the UTF-8 text as lowercase hex. The mask turns a signed
         * byte such as -1 into ff, and single digits are padded, so 0x0A becomes "0a" and the
         * result is 128 characters. On an exception the hex written so far is returned.
         */
        public String getEncryptedAudio(String strAudioData) {
            StringBuffer sb = new StringBuffer();
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-512");
                md.update(strAudioData.getBytes("UTF-8"));
                byte[] digest = md.digest();


                for (int i = 0; i < digest.length; i++) {
                    String h = Integer.toHexString(digest[i] & 0xFF);
                    if (h.length() < 2)
                        sb.append("0");
                    sb.append(h);
                }
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }

            return new String(sb);
        }

        @Override
        protected void onPreExecute() {
            dialog = new MyProgress(getContext(), "", "Uploading please wait");
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Double result) {
            // Dismisses the progress dialog created in onPreExecute once the background work has
            // ended.
            if (dialog != null & dialog.isShowing())
                dialog.dismiss();
            super.onPostExecute(result);
        }

        /**
         * If pinfo[5] is "true" (a re-recording), it uploads only when RecordAgain reports false;
         * otherwise the status stays false and the failure toast is shown. On success it removes
         * the history row, then the file, shows the success toast, saves the return date and
         * reopens SchedulerActivity. It always returns null.
         */
        @Override
        protected Double doInBackground(
                String... args) {
            try {
                boolean status = false;
                if (MediaActivity.pinfo[5].trim().equalsIgnoreCase("true")) {
                    boolean isRecent = new RecordAgain().recordAgain(MediaActivity.pinfo[6]);
                    if (isRecent == false) {
                        status = uploadAudioData(args[0], args[1], args[2], args[3]);
                    }
                } else {
                    status = uploadAudioData(args[0], args[1], args[2], args[3]);
                }
                if (status) {
                    DeleteRecord(MediaActivity.pinfo[3]);
                    DeleteFile();
                    handler.sendEmptyMessage(0);

                    getreturningpoint();
                    Intent obj_Page = new Intent(getContext(), SchedulerActivity.class);
                    context.startActivity(obj_Page);
                    ((Activity) context).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    ((Activity) context).finish();

                } else {
                    handler.sendEmptyMessage(1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Renames the recording to todelete/todelete.mp3 and deletes both paths. If the rename
     * succeeds, the original path no longer exists; if it fails, for example because the target
     * folder is missing, the last delete removes the original.
     */
    private void DeleteFile() {
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioRecording/";
            File obj_f = new File(path, MediaActivity.pinfo[3] + ".mp3");
            if (obj_f.exists()) {
                File file = new File(Environment.getExternalStorageDirectory() + "/todelete/todelete.mp3");
                obj_f.renameTo(file);
                file.delete();
                obj_f.delete();
            } else {
                Log.v("CustomListScheduler", "File Not Exist!");
            }
        } catch (Exception e) {
            Log.e("CustomListScheduler", "Delete File Error!" + e);
        }
    }

    /**
     * Scans the whole History table and decrypts column 0 with Key_seed. At the first value equal
     * to AP_ID, it deletes rows whose ap_id equals that stored value and whose File_Id equals
     * pinfo[3] encrypted with the same key. If nothing matches, no row is deleted.
     */
    private void DeleteRecord(String AP_ID) {
        Cursor c1 = null;
        try {
            db = context.openOrCreateDatabase(db_name, Context.MODE_PRIVATE, null);
            c1 = db.query(tab_name, null, null, null, null, null, null);
            c1.moveToFirst();
            while (!c1.isAfterLast()) {
                String str = AESHelper.decrypt(General.Key_seed, c1.getString(0).toString());
                if (AP_ID.equals(str)) {
                    String SQL = "DELETE FROM " + tab_name + " WHERE ap_id = ? and  File_Id = ?";
                    db.execSQL(SQL, new Object[]{c1.getString(0).toString(), AESHelper.encrypt(General.Key_seed, MediaActivity.pinfo[3])});
                    break;
                } else {
                    c1.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e("CustomListScheduler", "Delete Record" + e);
        }
        c1.close();
        db.close();
    }

    /**
     * Caches the view lookups of one inflated row; getView stores it as the row view's tag.
     */
    class ViewHolder {
        TextView tv_time;
        TextView tv_name;
        TextView tv_aptmntstatus;
        ImageView img_icon;
        ImageView img_docinfo;
        ImageView img_chartnote;
        RelativeLayout rlyout_detail;
    }

    /**
     * Copies the scheduler's selected date into MediaActivity's return fields; each navigation to
     * MediaActivity or back to SchedulerActivity calls this first.
     */
    private void getreturningpoint() {
        MediaActivity.recview_day = SchedulerActivity.DAY;
        MediaActivity.recview_month = SchedulerActivity.MONTH;
        MediaActivity.recview_year = SchedulerActivity.YEAR;
    }

}
