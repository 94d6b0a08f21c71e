/*
 * Tests the chart and document lists against the seeded server. The @Before resets the static
 * General session fields, so no test inherits paging, criteria or a selection from an earlier one.
 * Screens are reached through helpers that sign in, build the activity and wait for its first list
 * load; reseed alters the server data before sign-in to create paging, extra summary sections or
 * odd documents. Signing is checked both normally and after a direct RestClient call has already
 * removed the item on the server. Viewing is checked for .docx, .pdf, .png and .jpg files, and for
 * a missing file and an unreadable one.
 */
package com.dalvitro.talkDictate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitro.methodcalls.DownloadDocument;
import com.dalvitro.model.Documents;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.docx4j.dml.wordprocessingDrawing.Inline;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPartAbstractImage;
import org.docx4j.wml.Drawing;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J17 (charts awaiting signature, paging) and J18 (a chart's summary, signing it) for drsmith (provider 101, ChartScribe);
 * J19 (documents awaiting signature: list, paging, viewing .docx/.pdf/.png/.jpg, signing) for drjones (provider 102).
 */
public class ChartsTest extends AppTest {

    @Before
    public void freshSession() {
        // General's fields are static and outlive each activity, so every session value these
        // screens read is set here before each test.
        General.environment = null;
        General.Provider_Code = "";
        General.Location_Code = "";
        General.criteria = "LASTMONTH";
        // 50 matches the first page size the paging tests expect.
        General.end_pindex = 50;
        General.selected_position = 0;
        General.issigned = false;
        DocumentActivity.selecteddoc = -1;
    }

    @Test
    public void chartsAwaitingSignatureByCriteria() {
        // The first seeded provider, whose pending charts are listed.
        signIn("drsmith", "Smith123");
        ListView list = charts().findViewById(R.id.lv_chart);

        // LASTMONTH: the four pending charts of the last month, newest first; the 45-day-old and the signed one are left out
        assertEquals(4, list.getCount());
        // Row 0 is the newest chart, visited one day ago.
        assertEquals("Brown, Alice", row(list, 0, R.id.tv_chart_pname));
        assertEquals("Visit Date: " + daysAgo(1), row(list, 0, R.id.tv_chartvisitdate));
        assertEquals("Female", row(list, 0, R.id.tv_chart_pgender));
        assertEquals("Garcia, Carlos", row(list, 1, R.id.tv_chart_pname));
        // The pending-chart counter matches the rows shown.
        assertEquals(4, General.counter_chart);
        assertTrue(General.isChartSbcribedProvider);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        // 4 seeded charts plus 60 copies make 64 pending, of which the first page shows 50.
        ChartActivity screen = chartsWithCopies(60).get();
        ListView list = screen.findViewById(R.id.lv_chart);
        assertEquals(50, list.getCount());

        // Selecting the last row asks for the next page; the wait ends once rows were added and
        // the loading footer is hidden again.
        list.setSelection(49);
        waitFor(() -> list.getCount() > 50 && screen.findViewById(R.id.llyout_footer).getVisibility() == View.GONE);

        // 50 + 14 = 64, and row 0 is unchanged, so the page was appended rather than replacing the
        // list.
        assertEquals(64, list.getCount());
        assertEquals("Brown, Alice", row(list, 0, R.id.tv_chart_pname));
    }

    @Test
    public void anEmptyNextPageKeepsTheRowsShown() throws Exception {
        ChartActivity screen = chartsWithCopies(46).get();      // exactly one full page: 4 + 46
        ListView list = screen.findViewById(R.id.lv_chart);
        assertEquals(50, list.getCount());

        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);     // the next page's request waits until the footer is seen
        // The footer is shown while the page request is held back.
        list.setSelection(49);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llyout_footer).getVisibility());
        // Releases the held request, which returns no rows.
        held.forEach(Runnable::run);
        waitFor(() -> screen.findViewById(R.id.llyout_footer).getVisibility() == View.GONE);
        // The 50 rows stay, and the no-records image is not shown for an empty later page.
        assertEquals(50, list.getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.img_norecfound).getVisibility());
    }

    @Test
    public void aPausedChartListStillScrolls() throws Exception {
        // 4 + 20 = 24 rows, fewer than a page.
        ActivityController<ChartActivity> screen = chartsWithCopies(20);
        ListView list = screen.get().findViewById(R.id.lv_chart);
        // More rows exist than are laid out, so scrolling by the list height reaches further rows.
        assertTrue(list.getChildCount() < list.getCount());

        screen.pause();                                         // e.g. a screen partly covers it
        list.scrollListBy(list.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        screen.resume();
        // After resume the list must still hold all 24 rows.
        waitFor(() -> list.getCount() == 24);
    }

    @Test
    public void chartSummaryShownAndSigned() {
        signIn("drsmith", "Smith123");
        ChartActivity list = charts();
        // Opens the newest chart's summary.
        ChartDetailActivity detail = openRow(list, 0);

        ExpandableListView sections = detail.findViewById(R.id.exlv_chartdetail);
        // The summary loads in the background; the adapter is set only when it arrives.
        waitFor(() -> sections.getExpandableListAdapter() != null);
        ChartdetailAdapter adapter = (ChartdetailAdapter) sections.getExpandableListAdapter();
        assertEquals(4, adapter.getGroupCount());
        assertEquals("Assessment", adapter.getGroup(2));
        Spanned assessment = (Spanned) adapter.getChild(2, 0);
        assertEquals("Acute bronchitis. Fluids, rest, follow up in 1 week.", assessment.toString());
        // The first bold span starts at offset 0, so the assessment text begins in bold.
        StyleSpan bold = assessment.getSpans(0, assessment.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(0, assessment.getSpanStart(bold));
        assertEquals("No Allergies recorded", adapter.getChild(3, 0).toString());
        // The allergies section is expanded without a tap.
        assertTrue(sections.isGroupExpanded(3));

        detail.findViewById(R.id.btn_chrtdetail_signed).performClick();
        // The success dialog's OK starts a fresh ChartActivity.
        Dialog done = waitForDialog("This chart has been successfully signed.");
        done.findViewById(R.id.btn_ok).performClick();

        ChartActivity again = next(detail, ChartActivity.class);
        ListView after = again.findViewById(R.id.lv_chart);
        // One chart fewer, both in the list and in the counter text, and the next chart moves to
        // the top.
        waitFor(() -> after.getCount() == 3);
        assertEquals("3", ((TextView) again.findViewById(R.id.txt_chartcounter)).getText().toString());
        assertEquals("Garcia, Carlos", row(after, 0, R.id.tv_chart_pname));
    }

    @Test
    public void aDetailWithTheLettersNullInAWordIsShown() throws Exception {
        // Adds a fifth summary section whose text contains "Null" inside a word; it must be shown
        // unchanged as group 4.
        reseed(seed -> seed.getAsJsonArray("charts").get(0).getAsJsonObject().getAsJsonArray("summary")
                .add(JsonParser.parseString("[\"Obstetric History\", \"Nulliparous, no prior pregnancies.\"]")));
        signIn("drsmith", "Smith123");
        ExpandableListView sections = openRow(charts(), 0).findViewById(R.id.exlv_chartdetail);
        waitFor(() -> sections.getExpandableListAdapter() != null);
        assertEquals("Obstetric History", sections.getExpandableListAdapter().getGroup(4));
        assertEquals("Nulliparous, no prior pregnancies.", sections.getExpandableListAdapter().getChild(4, 0).toString());
    }

    @Test
    public void signingAChartSignedElsewhereIsRefused() {
        signIn("drsmith", "Smith123");
        ChartDetailActivity detail = openRow(charts(), 0);
        waitFor(() -> ((ExpandableListView) detail.findViewById(R.id.exlv_chartdetail)).getExpandableListAdapter() != null);
        // Removes chart 7001 from the pending list directly on the server, so the app's own sign
        // request finds it already gone.
        JsonObject sign = new JsonObject();
        sign.addProperty("ChartID", "7001");
        sign.addProperty("PatientAccount", "5001");
        sign.addProperty("PracticeCode", General.practice_Code);
        sign.addProperty("ProviderCode", "101");
        sign.addProperty("LocationCode", "201");
        sign.addProperty("Criteria", "ALL");
        mtbc.transport.api.RestClient.post("Appointment/DeleteFromTranscribedCharts", sign);

        detail.findViewById(R.id.btn_chrtdetail_signed).performClick();

        // The refusal keeps the detail screen open, and the counter drops to 3, matching the
        // server.
        waitForDialog("This chart is not signed.");
        assertFalse(detail.isFinishing());
        assertEquals(3, General.counter_chart);
    }


    @Test
    public void documentsListedViewedAsHtmlAndSigned() {
        // The second seeded provider, whose four pending documents are listed newest first.
        signIn("drjones", "Jones123");
        DocumentActivity screen = documents();
        ListView list = screen.findViewById(R.id.lv_documents);
        assertEquals(4, list.getCount());
        assertEquals("Nguyen, Linda", row(list, 0, R.id.tv_doc_pname));
        assertEquals("Upload Date: " + daysAgo(1), row(list, 0, R.id.tv_doc_uploaddetail));
        assertEquals("Patel, Ravi", row(list, 3, R.id.tv_doc_pname));

        choose(screen, 0, "View");
        WebView page = screen.findViewById(R.id.webv_viewdoc);
        // The .docx is converted to HTML; waitLong allows for docx4j's slow first load.
        waitLong(() -> page.getVisibility() == View.VISIBLE);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Seen for recurring migraines. Started sumatriptan 50 mg as needed."));
        // Back hides the viewer again.
        screen.onBackPressed();
        assertEquals(View.GONE, page.getVisibility());

        // After signing, OK reopens the list, which now has 3 documents.
        choose(screen, 0, "Sign");
        waitForDialog("This document has been successfully signed.").findViewById(R.id.btn_ok).performClick();
        ListView after = next(screen, DocumentActivity.class).findViewById(R.id.lv_documents);
        waitFor(() -> after.getAdapter() != null);
        assertEquals(3, after.getCount());
        assertEquals("Patel, Ravi", row(after, 0, R.id.tv_doc_pname));
    }

    @Test
    public void pdfPngAndJpgDocumentsShown() throws Exception {
        signIn("drjones", "Jones123");
        DocumentActivity screen = documents();

        choose(screen, 1, "View");
        LinearLayout pdf = screen.findViewById(R.id.webviewContainer);
        waitFor(() -> pdf.getChildCount() > 0);
        assertEquals(View.VISIBLE, pdf.getVisibility());
        // The PDF reader's first child is a TextView whose text starts with the document's version
        // and page count.
        assertTrue(((TextView) pdf.getChildAt(0)).getText().toString().startsWith("PDF document 1.4\n1 page"));
        screen.onBackPressed();
        choose(screen, 1, "View");                          // viewed again: one reader, not two
        waitFor(() -> pdf.getVisibility() == View.VISIBLE);
        // Viewing the same PDF again reuses the single reader view.
        assertEquals(1, pdf.getChildCount());
        screen.onBackPressed();

        choose(screen, 2, "View");
        ImageView image = screen.findViewById(R.id.imagePreview);
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        // The seeded PNG is shown at its own size, 120×80.
        Bitmap png = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(120, png.getWidth());
        assertEquals(80, png.getHeight());
        screen.onBackPressed();

        choose(screen, 3, "View");
        WebView page = screen.findViewById(R.id.webv_viewdoc);
        waitFor(() -> page.getVisibility() == View.VISIBLE);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The JPG is embedded in the HTML as a base64 data URI of its seeded bytes.
        assertTrue(html.contains("<img src=\"data:image/png;base64," + seedFile("Patel_Chest_Xray.jpg") + "\" hspace=10 width=100% "));
    }

    @Test
    public void documentsLoadMoreAppendsTheNextPage() throws Exception {
        // 55 copies of document index 2, with file ids 8100 to 8154, uploaded 3 days ago: 4 + 55 =
        // 59 pending.
        reseed(seed -> {
            JsonArray documents = seed.getAsJsonArray("documents");
            for (int i = 0; i < 55; i++) {
                JsonObject d = documents.get(2).deepCopy().getAsJsonObject();
                d.addProperty("FILE_ID", 8100 + i);
                d.addProperty("WORD_DOCUMENT_NAME", "Nguyen_Photo_" + i + ".png");
                d.addProperty("day", -3);
                documents.add(d);
            }
        });
        signIn("drjones", "Jones123");
        ActivityController<DocumentActivity> controller = documentsScreen();
        DocumentActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.lv_documents);
        assertEquals(50, list.getCount());

        list.setSelection(49);
        waitFor(() -> list.getCount() > 50 && screen.findViewById(R.id.llyout_doc_footer).getVisibility() == View.GONE);

        // The second page brings the total to 59; the last row is the oldest seeded document,
        // uploaded 16 days ago.
        assertEquals(59, list.getCount());
        assertEquals("Patel, Ravi", row(list, 58, R.id.tv_doc_pname));
        assertEquals("Upload Date: " + daysAgo(16), row(list, 58, R.id.tv_doc_uploaddetail));

        android.widget.ListAdapter before = list.getAdapter();  // the screen is left and comes back: all rows reload
        // A full lifecycle round trip; the reload must restore all 59 rows, not just the first
        // page.
        controller.pause().stop().restart().resume();
        waitFor(() -> list.getAdapter() != before);
        assertEquals(59, list.getCount());
        assertEquals("Nguyen, Linda", row(list, 0, R.id.tv_doc_pname));
    }

    @Test
    public void docxImagesAreStoredAndLinked() throws Exception {
        // Builds a .docx in memory: a text paragraph followed by a paragraph holding the seeded
        // PNG.
        byte[] photo = android.util.Base64.decode(seedFile("Nguyen_Skin_Photo.png"), 0);
        WordprocessingMLPackage word = WordprocessingMLPackage.createPackage();
        // The image is embedded in the package, not linked, since the link argument is false.
        Inline inline = BinaryPartAbstractImage.createImagePart(word, photo).createImageInline("photo", "photo", 1, 2, false);
        ObjectFactory factory = new ObjectFactory();
        P paragraph = factory.createP();
        org.docx4j.wml.R run = factory.createR();
        Drawing drawing = factory.createDrawing();
        drawing.getAnchorOrInline().add(inline);
        run.getContent().add(drawing);
        paragraph.getContent().add(run);
        word.getMainDocumentPart().addParagraphOfText("Wound photo");
        word.getMainDocumentPart().getContent().add(paragraph);
        ByteArrayOutputStream docx = new ByteArrayOutputStream();
        word.save(docx);
        // Added as file 8200 uploaded today, so it becomes row 0.
        reseed(seed -> seed.getAsJsonArray("documents").add(document(8200, "Nguyen_Wound.docx",
                java.util.Base64.getEncoder().encodeToString(docx.toByteArray()))));
        signIn("drjones", "Jones123");
        DocumentActivity screen = documents();

        choose(screen, 0, "View");
        WebView page = screen.findViewById(R.id.webv_viewdoc);
        waitLong(() -> page.getVisibility() == View.VISIBLE);

        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Wound photo"));
        // The first img source in the HTML must point to a file in the app's "images" directory
        // that holds exactly the photo's bytes.
        Matcher src = Pattern.compile("<img[^>]*src=\"([^\"]+)\"").matcher(html);
        assertTrue(html, src.find());
        File images = screen.getDir("images", 0);
        assertTrue(src.group(1), src.group(1).startsWith(images.toURI().toString()));
        // The stored file's name is the part of the URI after the last '/'.
        File stored = new File(images, src.group(1).substring(src.group(1).lastIndexOf('/') + 1));
        assertArrayEquals(photo, Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void missingFileAndUnreadableDocumentGiveTheirMessages() throws Exception {
        reseed(seed -> {
            // An empty body should give "No record found"; plain text named .doc should give
            // "Invalid Document Format".
            seed.getAsJsonArray("documents").add(document(8201, "Nguyen_Gone.pdf", ""));
            seed.getAsJsonArray("documents").add(document(8202, "Nguyen_Old_Letter.doc",
                    java.util.Base64.getEncoder().encodeToString("Plain text, not a Word package".getBytes())));
        });
        signIn("drjones", "Jones123");
        DocumentActivity screen = documents();

        // Both added documents are found by name rather than by row index.
        choose(screen, position(screen, "Nguyen_Gone.pdf"), "View");
        waitForDialog("No record found");
        // In both cases the download's progress dialog must be closed.
        assertFalse(DownloadDocument.dialoge.isShowing());

        choose(screen, position(screen, "Nguyen_Old_Letter.doc"), "View");
        waitLong(() -> dialogShown("Invalid Document Format"));
        assertFalse(DownloadDocument.dialoge.isShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.webv_viewdoc).getVisibility());
    }

    @Test
    public void signingADocumentSignedElsewhereIsRefused() {
        signIn("drjones", "Jones123");
        DocumentActivity screen = documents();
        // Removes file 8001 from the pending list directly on the server before the app tries to
        // sign it.
        JsonObject sign = new JsonObject();
        sign.addProperty("FileID", "8001");
        sign.addProperty("PracticeCode", General.practice_Code);
        sign.addProperty("ProviderCode", "102");
        sign.addProperty("Criteria", "ALL");
        mtbc.transport.api.RestClient.post("Appointment/DeleteFromTranscribedDocs", sign);

        choose(screen, 0, "Sign");

        waitForDialog("This document is not signed.");
        // The refusal starts no activity.
        assertTrue(shadowOf(screen).getNextStartedActivity() == null);
    }

    // --- helpers ---

    /** drsmith's charts with that many more pending ones of two days ago (copies of 7002). */
    ActivityController<ChartActivity> chartsWithCopies(int copies) throws Exception {
        // Copies of chart index 1, with ids 7100 onward, two days old, so they sort after the
        // seeded charts of the last day.
        reseed(seed -> {
            JsonArray charts = seed.getAsJsonArray("charts");
            for (int i = 0; i < copies; i++) {
                JsonObject c = charts.get(1).deepCopy().getAsJsonObject();
                c.addProperty("CHART_ID", String.valueOf(7100 + i));
                c.addProperty("day", -2);
                charts.add(c);
            }
        });
        signIn("drsmith", "Smith123");
        return chartsScreen();
    }

    /** ChartActivity started as the tab bars start it, once its list has come in. */
    static ChartActivity charts() {
        return chartsScreen().get();
    }

    static ActivityController<ChartActivity> chartsScreen() {
        ActivityController<ChartActivity> controller = Robolectric.buildActivity(ChartActivity.class, new Intent(app(), ChartActivity.class)).setup();
        ChartActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.lv_chart);
        // The wait ends when the first load brings rows or the no-records image appears.
        waitFor(() -> list.getAdapter() != null || screen.findViewById(R.id.img_norecfound).getVisibility() == View.VISIBLE);
        return controller;
    }

    static ChartDetailActivity openRow(ChartActivity screen, int position) {
        ListView list = screen.findViewById(R.id.lv_chart);
        // The position is also passed as the row id, with a freshly built row view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return next(screen, ChartDetailActivity.class);
    }

    /** The text a list row shows in the given view. */
    static String row(ListView list, int position, int id) {
        // Builds a fresh row view from the adapter, so rows outside the visible area can be read
        // too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString().trim();
    }

    /** Waits for a shown dialog whose message is text. */
    static Dialog waitForDialog(String text) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only dialogs still showing and holding a tv_message view are compared; a later
                // match replaces an earlier one.
                TextView message = d.isShowing() ? d.findViewById(R.id.tv_message) : null;
                if (message != null && message.getText().toString().equals(text)) found[0] = d;
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    /** DocumentActivity started as the tab bars start it, once its list has come in; storage may be written. */
    static DocumentActivity documents() {
        return documentsScreen().get();
    }

    static ActivityController<DocumentActivity> documentsScreen() {
        // Granted so the screens can write downloaded files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<DocumentActivity> controller = Robolectric.buildActivity(DocumentActivity.class, new Intent(app(), DocumentActivity.class)).setup();
        DocumentActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.lv_documents);
        waitFor(() -> list.getAdapter() != null || screen.findViewById(R.id.img_norecfound).getVisibility() == View.VISIBLE);
        return controller;
    }

    /** Taps a document row, then the "Sign" or "View" button of the dialog it brings up. */
    static void choose(DocumentActivity screen, int position, String button) {
        ListView list = screen.findViewById(R.id.lv_documents);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's btn_no is clicked when its label equals button; any other label clicks
        // btn_yes.
        Button sign = dialog.findViewById(R.id.btn_no), view = dialog.findViewById(R.id.btn_yes);
        (sign.getText().toString().equals(button) ? sign : view).performClick();
    }

    static int position(DocumentActivity screen, String name) {
        ListView list = screen.findViewById(R.id.lv_documents);
        for (int i = 0; i < list.getCount(); i++)
            if (((Documents) list.getItemAtPosition(i)).getDoc_name().equals(name)) return i;
        throw new AssertionError(name);
    }

    /** A pending document of drjones (provider 102) for patient 5003, uploaded today. */
    static JsonObject document(long id, String name, String base64) {
        JsonObject d = new JsonObject();
        d.addProperty("FILE_ID", id);
        d.addProperty("PATIENT_ACCOUNT", "5003");
        d.addProperty("PROVIDER_CODE", "102");
        d.addProperty("day", 0);
        d.addProperty("WORD_DOCUMENT_NAME", name);
        d.addProperty("b64", base64);
        return d;
    }

    static String seedFile(String name) throws Exception {
        // Reads the seed file from disk each time, so it returns the original seeded content, not
        // a reseeded copy.
        for (com.google.gson.JsonElement d : seed().getAsJsonArray("documents"))
            if (d.getAsJsonObject().get("WORD_DOCUMENT_NAME").getAsString().equals(name))
                return d.getAsJsonObject().get("b64").getAsString();
        throw new AssertionError(name);
    }

    static boolean dialogShown(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.isShowing() ? d.findViewById(R.id.tv_message) : null;
            if (message != null && message.getText().toString().equals(text)) return true;
        }
        return false;
    }

    /** waitFor, for the first docx4j conversion in a JVM (it loads its XML bindings first). */
    static void waitLong(java.util.function.BooleanSupplier condition) {
        // Like waitFor, but with a 120 s limit instead of 20 s and polling every 50 ms.
        long end = System.currentTimeMillis() + 120000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(50);
        }
    }

    static String daysAgo(int days) {
        // The L suffix keeps days*86400000 in long arithmetic; 25 days is 2,160,000,000 ms, which
        // would already overflow an int. The format matches the dates shown in the rows.
        return new SimpleDateFormat("MM/dd/yyyy").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }
}
