/*
 * Drives the photo annotation screen. open() signs in, starts CameraActivity from a scheduler row
 * and hands it a 300×420 bitmap as the camera result. The helpers then dispatch synthetic touches
 * to the ShapeDrawableView that sits inside CameraActivity.CanvasBackground. Results are read from
 * the static ShapeDrawableView.pathShapes list and from the screen's static undo, redo and delete
 * views, not from the activity instance. One test saves through the assignee form and then checks
 * the server through RestClient; another stops the server before the upload and expects the
 * failure message.
 */
package com.dalvitro.talkDictate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvitro.annotation.PathShapesDrawing;
import com.dalvitro.annotation.ShapeDrawableView;
import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.model.Appointment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import mtbc.transport.api.RestClient;

/** J22: annotate a photo of a patient document and save it for the patient; the drawing rules it rests on. */
@Config(qualifiers = "w600dp-h1100dp")
public class AnnotationTest extends AppTest {
    /**
     * The static list the view draws from, in creation order with the newest last; assertions read
     * it directly after each gesture.
     */
    private static final List<PathShapesDrawing> SHAPES = ShapeDrawableView.pathShapes;

    /** Signs in, taps the scheduler's camera icon for patient 5001 and hands the screen the photo the camera returns. */
    private CameraActivity open() {
        Login login = signIn("drsmith", "Smith123");
        ArrayList<Appointment> list = new ArrayList<>();
        // A single appointment at index 0, the row that openCamera(0) acts on, for patient account
        // 5001, the account the save test later queries.
        list.add(new Appointment("09:00 AM", "CONFIRMED", "BROWN, ALICE", "7001", "5001", "false", "false"));
        // The adapter's camera action is called directly, so no scheduler list has to be shown or
        // clicked.
        new SchedulerAdapter(login, list, login).openCamera(0);
        CameraActivity cam = next(login, CameraActivity.class);
        // The screen asked for the photo with startActivityForResult; that same intent is reused
        // to deliver the result.
        Intent capture = shadowOf(cam).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A blank 300×420 bitmap in the "data" extra, the thumbnail form ACTION_IMAGE_CAPTURE
        // returns when no output URI is given.
        shadowOf(cam).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 420, Bitmap.Config.ARGB_8888)));
        // Runs the work the result handler posted, so the canvas and its drawing view exist before
        // any touch is sent.
        shadowOf(Looper.getMainLooper()).idle();
        return cam;
    }

    private static ShapeDrawableView canvas() {
        // The drawing view is the frame's first child, while the photo is the frame's background.
        return (ShapeDrawableView) ((FrameLayout) CameraActivity.CanvasBackground).getChildAt(0);
    }

    private static void touch(int action, int x, int y) {
        // Down time 0 and meta state 0; each event is recycled after dispatch to return it to the
        // pool.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        canvas().dispatchTouchEvent(e);
        e.recycle();
    }

    /** Finger down at (x0,y0), four moves to (x1,y1), up there. */
    private static void drag(int x0, int y0, int x1, int y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 4; i++)
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    private static void tap(int x, int y) {
        // There is no move between down and up, so the finger never drags.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private static void tool(CameraActivity cam, int id) {
        cam.findViewById(id).performClick();
    }

    private static PathShapesDrawing last() {
        // This throws on an empty list; every caller draws a shape first.
        return SHAPES.get(SHAPES.size() - 1);
    }

    @Test
    public void annotatesPhotoAndSavesItForThePatient() {
        CameraActivity cam = open();
        // assertSame checks that the background is the same Bitmap object held in
        // CameraActivity.photo, not a copy.
        assertSame(CameraActivity.photo, ((BitmapDrawable) CameraActivity.CanvasBackground.getBackground()).getBitmap());
        View frame = CameraActivity.CanvasBackground;           // the photo is not stretched: the frame has its proportions
        // 300/420 ≈ 0.714; the 0.01 tolerance absorbs rounding of the frame's pixel size.
        assertEquals(300f / 420, frame.getWidth() / (float) frame.getHeight(), 0.01f);

        ((Spinner) cam.findViewById(R.id.sp_color)).setSelection(1);
        ((Spinner) cam.findViewById(R.id.sp_stroke)).setSelection(2);
        // Spinner selections reach their listeners through posted callbacks; idling applies color
        // index 1 and stroke index 2 before the circle is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        tool(cam, R.id.btn_circle);
        drag(100, 100, 300, 250);
        // The circle takes the color and stroke chosen in the spinners.
        assertEquals("c", last().getShape_name());
        assertEquals("Blue", last().getColorName());
        assertEquals("16", last().getStrokeSize());
        // Once a shape exists, the delete button is enabled.
        assertTrue(CameraActivity.Delete_Selecteshape.isEnabled());

        tool(cam, R.id.btn_text);
        // In text mode a tap opens the text prompt instead of drawing.
        tap(120, 400);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.edt_annot_text)).setText("Left knee");
        // Done adds a text shape anchored at the tapped point (120,400).
        prompt.findViewById(R.id.btn_text_done).performClick();
        assertEquals("Left knee", last().getShape_Text());
        assertEquals(new Point(120, 400), last().getStartPoint());
        // The circle and the text.
        assertEquals(2, SHAPES.size());

        // Undo removes the newest shape and redo restores the same text shape.
        CameraActivity.img_undo.performClick();
        assertEquals(1, SHAPES.size());
        CameraActivity.img_redo.performClick();
        assertEquals("t", last().getShape_name());

        cam.findViewById(R.id.btn_save).performClick();
        // The save form appears only after its user list has loaded in the background; the check
        // skips the still-recorded text prompt.
        waitFor(() -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().findViewById(R.id.lv_assignedto) != null);
        Dialog form = ShadowDialog.getLatestDialog();
        ListView users = form.findViewById(R.id.lv_assignedto);
        assertEquals(2, users.getCount());
        // Picks the second of the two users, passing a freshly built row view.
        users.performItemClick(users.getAdapter().getView(1, null, users), 1, 1);
        form.findViewById(R.id.btn_save_doc).performClick();
        // A successful upload finishes the screen.
        waitFor(cam::isFinishing);

        JsonObject q = new JsonObject();
        q.addProperty("PracticeCode", General.practice_Code);
        q.addProperty("PatientAccount", "5001");
        q.addProperty("IsSub", "false");
        // Asks the server for the patient's chart summary; the first entry's document name ends in
        // .png, so the annotated photo was stored as an image.
        JsonArray latest = JsonParser.parseString(RestClient.post("Chart/GetPatientChartSummary", q)).getAsJsonArray();
        assertTrue(latest.get(0).getAsJsonObject().get("WORD_DOCUMENT_NAME").getAsString().endsWith(".png"));
    }

    @Test
    public void aSaveThatCannotReachTheServerSaysItFailed() {
        CameraActivity cam = open();
        tool(cam, R.id.btn_circle);
        drag(100, 100, 300, 250);
        cam.findViewById(R.id.btn_save).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_assignedto) != null);
        server.stop();                                          // the connection is lost before the upload
        // The upload is attempted against the stopped server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_doc).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null
                && "Document saving failed".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString()));
        // Every progress dialog shown during the attempt must be closed again after the failure.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof MyProgress) assertFalse(d.isShowing());
        // A failed save does not finish the screen.
        assertFalse(cam.isFinishing());
    }

    @Test
    public void tapsPickShapesByTheirOutlineOrNearTheirLine() {
        CameraActivity cam = open();
        tool(cam, R.id.btn_circle);
        // Circle bounded by (100,100)-(300,300), centred at (200,200); rectangle
        // (350,100)-(550,250); horizontal line at y=500 from x=50 to 350.
        drag(100, 100, 300, 300);
        tool(cam, R.id.btn_rectangle);
        drag(350, 100, 550, 250);
        tool(cam, R.id.btn_line);
        drag(50, 500, 350, 500);
        // A tap on empty canvas, far from all three shapes, before the picking checks.
        tap(200, 800);
        PathShapesDrawing circle = SHAPES.get(0), rect = SHAPES.get(1), line = SHAPES.get(2);

        // a circle is picked on its outline, not inside; a rectangle on its edges
        tap(200, 200);
        assertFalse(circle.getIsSelected());
        tap(103, 200);
        assertTrue(circle.getIsSelected());
        assertEquals(1, CameraActivity.What_toDraw);
        // (450,175) is the rectangle's centre; (545,175) is 5 px inside its right edge at x=550.
        tap(450, 175);
        assertFalse(rect.getIsSelected());
        tap(545, 175);
        assertTrue(rect.getIsSelected());
        // 5 px off a horizontal line picks it, though an older shape is selected; 30 px off does not
        tap(200, 505);
        assertTrue(line.getIsSelected());
        assertFalse(rect.getIsSelected());
        // (200,530) is 30 px off the line, too far to pick it.
        tap(200, 530);
        assertFalse(line.getIsSelected());
        // Taps never add shapes, so the count is still three.
        assertEquals(3, SHAPES.size());
    }

    @Test
    public void undoRedoDeleteAndClearWalkTheHistory() {
        CameraActivity cam = open();
        tool(cam, R.id.btn_freehand);
        // Two freehand strokes, starting at y=100 and y=300.
        drag(50, 100, 250, 140);
        drag(50, 300, 250, 340);
        CameraActivity.img_undo.performClick();
        CameraActivity.img_undo.performClick();
        // Two undos empty the list and disable undo.
        assertEquals(0, SHAPES.size());
        assertFalse(CameraActivity.img_undo.isEnabled());
        CameraActivity.img_redo.performClick();
        // Redo brings back the older stroke (start y=100) first and stays enabled, because the
        // second stroke is still in the redo history.
        assertEquals(100, SHAPES.get(0).getStartPoint().y);
        assertTrue(CameraActivity.img_redo.isEnabled());

        tool(cam, R.id.btn_arrow);
        drag(100, 500, 300, 600);
        // Drawing a new shape after an undo drops the redo history.
        assertFalse(CameraActivity.img_redo.isEnabled());
        // Delete removes the arrow just drawn and leaves the redone freehand stroke ("f").
        CameraActivity.Delete_Selecteshape.performClick();
        assertEquals("f", last().getShape_name());
        assertEquals(1, SHAPES.size());

        // Clear removes every shape but keeps the original photo as the background.
        cam.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, SHAPES.size());
        assertSame(CameraActivity.photo, ((BitmapDrawable) CameraActivity.CanvasBackground.getBackground()).getBitmap());
    }

    @Test
    public void handlesResizeAndBodiesMoveWithTheFinger() {
        CameraActivity cam = open();
        tool(cam, R.id.btn_rectangle);
        // Rectangle from (100,100) to (300,250).
        drag(100, 100, 300, 250);
        // the tail handle resizes; the body moves with the finger, also grabbed just outside an edge
        drag(300, 250, 350, 400);
        assertEquals(new Point(350, 400), last().getEndPoint());
        assertEquals(new Point(100, 100), last().getStartPoint());

        // (350,250) lies on the right edge and selects the body; moving it by (+50,+50) shifts
        // both corners, giving (150,150)-(400,450).
        tap(350, 250);
        drag(350, 250, 400, 300);
        assertEquals(new Point(150, 150), last().getStartPoint());
        // (145,300) is 5 px left of the left edge at x=150 and still grabs the body; another
        // (+50,+50) gives (200,200)-(450,500).
        tap(145, 300);
        drag(145, 300, 195, 350);
        assertEquals(new Point(200, 200), last().getStartPoint());
        assertEquals(new Point(450, 500), last().getEndPoint());
        assertEquals(1, SHAPES.size());

        // a bottom-to-top line moves down to wherever the canvas is high enough
        tool(cam, R.id.btn_line);
        // A line drawn upward from (100,350) to (250,250); its midpoint is (175,300).
        drag(100, 350, 250, 250);
        // Grabbing the midpoint and moving 300 px down shifts both ends by 300: (100,650) and
        // (250,550). The tall screen qualifier leaves room below.
        drag(175, 300, 175, 600);
        assertEquals(new Point(100, 650), last().getStartPoint());
        assertEquals(new Point(250, 550), last().getEndPoint());
    }
}
