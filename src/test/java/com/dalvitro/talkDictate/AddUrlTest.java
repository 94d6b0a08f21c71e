package com.dalvitro.talkDictate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import mtbc.transport.Connection;

/** J21: a typed server address is stored and the app goes on to Main; empty input is refused. */
public class AddUrlTest extends AppTest {
    @Test
    public void typedAddressIsStoredAndMainOpensLogin() {
        AddUrl_Activity a = Robolectric.buildActivity(AddUrl_Activity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_url)).setText("  http://127.0.0.1:" + server.port() + "/  ");
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("http://127.0.0.1:" + server.port() + "/", Connection.url);
        next(next(a, Main.class), Login.class);
    }

    @Test
    public void blankAddressShowsMessageAndStays() {
        Connection.url = "http://kept/";
        AddUrl_Activity a = Robolectric.buildActivity(AddUrl_Activity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_url)).setText("   ");
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter your url", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("http://kept/", Connection.url);
    }
}
