/*
 * The photo annotation screen for one patient account ("paccount" extra from SchedulerAdapter).
 * It takes a photo with the camera app (the "data" Bitmap the camera returns), shows it as the
 * background of the canvas frame, sized to the photo's proportions, and puts a ShapeDrawableView
 * over it. ShapeDrawableView reads and writes the static fields below: the tool codes (1 circle,
 * 2 rectangle, 3 line, 4 arrow, 5 freehand, 6 text), the colour and stroke names, the
 * undo/redo/delete buttons, the canvas frame and the photo, and calls ShowTextAlert for text. Save
 * renders the frame to a PNG and sends it with SaveDocument after the user picks the document type
 * and the users it is assigned to from Get_DocDetail's reply.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalvitro.annotation.ShapeDrawableView;
import com.dalvitro.methodcalls.Get_DocDetail;
import com.dalvitro.methodcalls.SaveDocument;
import com.dalvitro.model.DMSUsers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import mtbc.transport.CheckNetwork;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraActivity extends Activity {

    /** The tool in use and the one chosen by the user (ShapeDrawableView switches What_toDraw back to it). */
    public static int What_toDraw = 5, Prvious_What_toDraw = 5;
    /** Names ShapeDrawableView knows; the defaults are the first entries of annot_colors and annot_strokes. */
    public static String colorName = "Red", strokeSize = "8";
    public static View CanvasBackground;
    public static Bitmap photo;
    public static Button img_undo, img_redo, Delete_Selecteshape;
    public static InputMethodManager imm;
    private static ShapeDrawableView drawview;

    private static final int TAKE_PHOTO = 1;
    private String paccount = "";
    private Button[] tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.camera);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            paccount = extras.getString("paccount");
        }
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        CanvasBackground = findViewById(R.id.frame_canvas);
        img_undo = (Button) findViewById(R.id.btn_undo);
        img_redo = (Button) findViewById(R.id.btn_redo);
        Delete_Selecteshape = (Button) findViewById(R.id.btn_delete);

        // A new screen starts with no shapes; the list is static and would keep the last patient's.
        if (savedInstanceState == null) {
            ShapeDrawableView.pathShapes.clear();
            photo = null;
            What_toDraw = Prvious_What_toDraw;
        }
        // Built in code: the layout holds only the frame it is added to.
        drawview = new ShapeDrawableView(this);
        ((FrameLayout) CanvasBackground).addView(drawview);
        if (photo != null) {
            CanvasBackground.setBackgroundDrawable(new BitmapDrawable(getResources(), photo));
        }
        ((View) CanvasBackground.getParent()).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                fitCanvasToPhoto();
            }
        });
        Delete_Selecteshape.setEnabled(false);
        drawview.unDOreDoEnable();

        tools = new Button[] { (Button) findViewById(R.id.btn_circle), (Button) findViewById(R.id.btn_rectangle),
                (Button) findViewById(R.id.btn_line), (Button) findViewById(R.id.btn_arrow),
                (Button) findViewById(R.id.btn_freehand), (Button) findViewById(R.id.btn_text) };
        for (int i = 0; i < tools.length; i++) {
            final int code = i + 1;
            tools[i].setSelected(code == Prvious_What_toDraw);
            tools[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deselect first, or the still-selected shape would be edited by the new tool.
                    drawview.removeselection();
                    What_toDraw = code;
                    Prvious_What_toDraw = code;
                    for (Button b : tools)
                        b.setSelected(b == v);
                }
            });
        }

        Spinner sp_color = (Spinner) findViewById(R.id.sp_color);
        sp_color.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.annot_colors)));
        sp_color.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // New shapes read colorName; Change_Paintcolor recolours the selected one.
                colorName = parent.getItemAtPosition(position).toString();
                drawview.Change_Paintcolor(colorName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Spinner sp_stroke = (Spinner) findViewById(R.id.sp_stroke);
        sp_stroke.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.annot_strokes)));
        sp_stroke.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                strokeSize = parent.getItemAtPosition(position).toString();
                drawview.Change_Stroke(strokeSize);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        img_undo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                drawview.UNDO();
            }
        });
        img_redo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                drawview.REDO();
            }
        });
        Delete_Selecteshape.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                drawview.DeleteShape();
            }
        });
        findViewById(R.id.btn_clear).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                drawview.clearDrawing();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CheckNetwork.isInternetconnected(CameraActivity.this)) {
                    Toast.makeText(CameraActivity.this, "Internet is not available.", Toast.LENGTH_SHORT).show();
                    return;
                }
                new Get_DocDetail(CameraActivity.this, General.practice_Code) {

                    @Override
                    public void getdoc_detailResult(String result) {
                        showSaveDialog(result);
                    }
                }.execute();
            }
        });

        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No camera app found.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PHOTO)
            return;
        // Without an output file the camera app returns the picture as the "data" Bitmap extra.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            photo = (Bitmap) data.getExtras().get("data");
            CanvasBackground.setBackgroundDrawable(new BitmapDrawable(getResources(), photo));
            fitCanvasToPhoto();
        } else if (photo == null) {
            finish();
        }
    }

    /**
     * Gives the canvas frame the photo's proportions, as large as the area around it allows, so
     * the photo as its background is not stretched on screen or in the saved document.
     */
    private static void fitCanvasToPhoto() {
        View area = (View) CanvasBackground.getParent();
        if (photo == null || area.getWidth() == 0 || area.getHeight() == 0)
            return;
        float scale = Math.min(area.getWidth() / (float) photo.getWidth(), area.getHeight() / (float) photo.getHeight());
        int width = Math.round(photo.getWidth() * scale), height = Math.round(photo.getHeight() * scale);
        if (CanvasBackground.getLayoutParams().width != width || CanvasBackground.getLayoutParams().height != height)
            CanvasBackground.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A blank practice code counts as an expired session, as on the other screens.
        if (General.practice_Code == null || General.practice_Code.trim().equals("")) {
            Toast.makeText(CameraActivity.this, "Session expired, please Login again.", Toast.LENGTH_SHORT).show();
            Intent IN = new Intent(CameraActivity.this, Login.class);
            IN.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            IN.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(IN);
            finish();
        }
    }

    /**
     * Called by ShapeDrawableView on a tap in text mode (the keyboard is already forced up). The
     * typed text is HTML-escaped, with line breaks as <br>, because the view draws it through
     * Html.fromHtml. Empty text adds nothing.
     */
    public static void ShowTextAlert(final Point start, final Point end) {
        final Dialog dialog = new Dialog(drawview.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cam_textprompt);
        dialog.setCancelable(false);
        final EditText edt_text = (EditText) dialog.findViewById(R.id.edt_annot_text);
        dialog.findViewById(R.id.btn_text_done).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String value = edt_text.getText().toString();
                if (value.trim().length() > 0)
                    drawview.Done_edittext(TextUtils.htmlEncode(value).replace("\n", "<br>"), start, end);
                imm.hideSoftInputFromWindow(edt_text.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_text_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(edt_text.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reads Get_DocDetail's reply, {"DocumentTypes":[{"DocTypeID","DocTypeName"}...],
     * "Users":[{"UserID","UserName"}...]}, and shows the save form.
     */
    private void showSaveDialog(String result) {
        final ArrayList<String> al_typeid = new ArrayList<String>();
        ArrayList<String> al_typename = new ArrayList<String>();
        final ArrayList<DMSUsers> al_user = new ArrayList<DMSUsers>();
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jTypes = jObject.getJSONArray("DocumentTypes");
            for (int i = 0; i < jTypes.length(); i++) {
                al_typeid.add(jTypes.getJSONObject(i).getString("DocTypeID"));
                al_typename.add(jTypes.getJSONObject(i).getString("DocTypeName"));
            }
            JSONArray jUsers = jObject.getJSONArray("Users");
            for (int i = 0; i < jUsers.length(); i++) {
                al_user.add(new DMSUsers(jUsers.getJSONObject(i).getString("UserID"), jUsers.getJSONObject(i).getString("UserName")));
            }
        } catch (Exception e) {
            new DialogClass(CameraActivity.this).displayAltDialog("Document details could not be loaded.");
            return;
        }

        final Dialog dialog = new Dialog(CameraActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cam_savedocument);
        final Spinner sp_doctype = (Spinner) dialog.findViewById(R.id.sp_doctype);
        sp_doctype.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, al_typename));
        final AssignedtoAdapter adapter = new AssignedtoAdapter(this, al_user);
        ListView lv_assignedto = (ListView) dialog.findViewById(R.id.lv_assignedto);
        lv_assignedto.setAdapter(adapter);
        lv_assignedto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                al_user.get(position).setSelected(!al_user.get(position).isSelected());
                adapter.notifyDataSetChanged();
            }
        });
        final EditText edt_comments = (EditText) dialog.findViewById(R.id.edt_comments);
        dialog.findViewById(R.id.btn_cancel_doc).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_save_doc).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sp_doctype.getSelectedItemPosition() < 0) {
                    new DialogClass(CameraActivity.this).displayAltDialog("Select document type");
                    return;
                }
                ArrayList<String> al_assigned = new ArrayList<String>();
                for (DMSUsers user : al_user) {
                    if (user.isSelected())
                        al_assigned.add(user.getId());
                }
                dialog.dismiss();
                saveDocument(al_typeid.get(sp_doctype.getSelectedItemPosition()), TextUtils.join(",", al_assigned), edt_comments.getText().toString());
            }
        });
        dialog.show();
    }

    /**
     * Draws the canvas frame (photo and shapes, without selection handles) into a PNG and sends it
     * as the patient's document, dated with the scheduler's day as SpeechToTextActivity does.
     */
    private void saveDocument(String doctypeid, String assignedto, String comments) {
        drawview.removeselection();
        Bitmap bitmap = Bitmap.createBitmap(CanvasBackground.getWidth(), CanvasBackground.getHeight(), Bitmap.Config.ARGB_8888);
        CanvasBackground.draw(new Canvas(bitmap));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        String docstring = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
        String date = SchedulerActivity.MONTH + "/" + SchedulerActivity.DAY + "/" + SchedulerActivity.YEAR;

        new SaveDocument(CameraActivity.this, paccount, docstring, General.practice_Code, doctypeid, ".png", date, date,
                assignedto, "", comments, "false", "false", "false") {

            @Override
            public void saveDocumentResult(final List result) {
                // The callback may come on Retrofit's thread; the dialogs need the main one.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        if (result != null && result.toString().contains("Success") && !result.toString().toLowerCase().contains("fail")) {
                            Toast.makeText(CameraActivity.this, "Document has been saved successfully", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            new DialogClass(CameraActivity.this).displayAltDialog("Document saving failed");
                        }
                    }
                });
            }
        }.execute();
    }
}
