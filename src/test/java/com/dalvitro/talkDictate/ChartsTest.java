package com.dalvitro.talkDictate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import server.StandInServer;

/** J17 (charts awaiting signature, paging) and J18 (a chart's summary, signing it), for drsmith (provider 101, ChartScribe). */
public class ChartsTest extends AppTest {

    @Before
    public void freshSession() {
        General.environment = null;
        General.Provider_Code = "";
        General.Location_Code = "";
        General.criteria = "LASTMONTH";
        General.end_pindex = 50;
        General.selected_position = 0;
        General.issigned = false;
        DocumentActivity.selecteddoc = -1;
    }

    @Test
    public void chartsAwaitingSignatureByCriteria() {
        signIn("drsmith", "Smith123");
        ListView list = charts().findViewById(R.id.lv_chart);

        // LASTMONTH: the four pending charts of the last month, newest first; the 45-day-old and the signed one are left out
        assertEquals(4, list.getCount());
        assertEquals("Brown, Alice", row(list, 0, R.id.tv_chart_pname));
        assertEquals("Visit Date: " + daysAgo(1), row(list, 0, R.id.tv_chartvisitdate));
        assertEquals("Female", row(list, 0, R.id.tv_chart_pgender));
        assertEquals("Garcia, Carlos", row(list, 1, R.id.tv_chart_pname));
        assertEquals(4, General.counter_chart);
        assertTrue(General.isChartSbcribedProvider);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        reseed(seed -> {
            JsonArray charts = seed.getAsJsonArray("charts");
            for (int i = 0; i < 60; i++) {
                JsonObject c = charts.get(1).deepCopy().getAsJsonObject();
                c.addProperty("CHART_ID", String.valueOf(7100 + i));
                c.addProperty("day", -2);
                charts.add(c);
            }
        });
        signIn("drsmith", "Smith123");
        ChartActivity screen = charts();
        ListView list = screen.findViewById(R.id.lv_chart);
        assertEquals(50, list.getCount());

        list.setSelection(49);
        waitFor(() -> list.getCount() > 50 && screen.findViewById(R.id.llyout_footer).getVisibility() == View.GONE);

        assertEquals(64, list.getCount());
        assertEquals("Brown, Alice", row(list, 0, R.id.tv_chart_pname));
    }

    @Test
    public void chartSummaryShownAndSigned() {
        signIn("drsmith", "Smith123");
        ChartActivity list = charts();
        ChartDetailActivity detail = openRow(list, 0);

        ExpandableListView sections = detail.findViewById(R.id.exlv_chartdetail);
        waitFor(() -> sections.getExpandableListAdapter() != null);
        ChartdetailAdapter adapter = (ChartdetailAdapter) sections.getExpandableListAdapter();
        assertEquals(4, adapter.getGroupCount());
        assertEquals("Assessment", adapter.getGroup(2));
        Spanned assessment = (Spanned) adapter.getChild(2, 0);
        assertEquals("Acute bronchitis. Fluids, rest, follow up in 1 week.", assessment.toString());
        StyleSpan bold = assessment.getSpans(0, assessment.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(0, assessment.getSpanStart(bold));
        assertEquals("No Allergies recorded", adapter.getChild(3, 0).toString());
        assertTrue(sections.isGroupExpanded(3));

        detail.findViewById(R.id.btn_chrtdetail_signed).performClick();
        Dialog done = waitForDialog("This chart has been successfully signed.");
        done.findViewById(R.id.btn_ok).performClick();

        assertEquals(3, General.counter_chart);
        ListView after = next(detail, ChartActivity.class).findViewById(R.id.lv_chart);
        waitFor(() -> after.getCount() == 3);
        assertEquals("Garcia, Carlos", row(after, 0, R.id.tv_chart_pname));
    }

    @Test
    public void signingAChartSignedElsewhereIsRefused() {
        signIn("drsmith", "Smith123");
        ChartDetailActivity detail = openRow(charts(), 0);
        waitFor(() -> ((ExpandableListView) detail.findViewById(R.id.exlv_chartdetail)).getExpandableListAdapter() != null);
        JsonObject sign = new JsonObject();
        sign.addProperty("ChartID", "7001");
        sign.addProperty("PatientAccount", "5001");
        sign.addProperty("PracticeCode", General.practice_Code);
        sign.addProperty("ProviderCode", "101");
        sign.addProperty("LocationCode", "201");
        sign.addProperty("Criteria", "ALL");
        mtbc.transport.api.RestClient.post("Appointment/DeleteFromTranscribedCharts", sign);

        detail.findViewById(R.id.btn_chrtdetail_signed).performClick();

        waitForDialog("This chart is not signed.");
        assertFalse(detail.isFinishing());
        assertEquals(3, General.counter_chart);
    }

    // --- helpers ---

    /** Restarts the stand-in on a copy of its seed changed by edit (call before signing in). */
    void reseed(Consumer<JsonObject> edit) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(seed);
        server.stop();
        server = new StandInServer(0, seed.toString());
        mtbc.transport.api.RestClient.BASE_URL = "http://127.0.0.1:" + server.port() + "/TalkDictateAPI/api/";
    }

    /** ChartActivity started as the tab bars start it, once its list has come in. */
    static ChartActivity charts() {
        ChartActivity screen = Robolectric.buildActivity(ChartActivity.class, new Intent(app(), ChartActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_chart);
        waitFor(() -> list.getAdapter() != null || screen.findViewById(R.id.img_norecfound).getVisibility() == View.VISIBLE);
        return screen;
    }

    static ChartDetailActivity openRow(ChartActivity screen, int position) {
        ListView list = screen.findViewById(R.id.lv_chart);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return next(screen, ChartDetailActivity.class);
    }

    /** The text a list row shows in the given view. */
    static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString().trim();
    }

    /** Waits for a shown dialog whose message is text. */
    static Dialog waitForDialog(String text) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView message = d.isShowing() ? d.findViewById(R.id.tv_message) : null;
                if (message != null && message.getText().toString().equals(text)) found[0] = d;
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    static String daysAgo(int days) {
        return new SimpleDateFormat("MM/dd/yyyy").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }
}
