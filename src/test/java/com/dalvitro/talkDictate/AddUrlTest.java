/*
 * Tests the screen where a server address is typed. A padded address is trimmed, stored in
 * Connection.url and then used for a login that reaches the scheduler. A blank entry raises a
 * toast, starts nothing and leaves the stored address unchanged.
 */
package com.dalvitro.talkDictate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.dalvitro.gcp.GetGCPEnvironment;

import mtbc.transport.Connection;

/** J21: a typed server address is the one the next login uses; empty input is refused. */
public class AddUrlTest extends LoginScreens {
    @Test
    public void typedAddressIsUsedByTheNextLogin() {
        // Because the default base cannot answer, reaching SchedulerActivity proves the login went
        // to the typed address.
        GetGCPEnvironment.BASE_URL = "http://127.0.0.1:1/TalkDictateAPI/";     // nothing listens there
        String typed = "http://127.0.0.1:" + server.port() + "/TalkDictateAPI/";
        AddUrl_Activity a = Robolectric.buildActivity(AddUrl_Activity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_url)).setText("  " + typed + "  ");
        a.findViewById(R.id.btn_send).performClick();
        assertEquals(typed, Connection.url);
        Login login = next(next(a, Main.class), Login.class);
        typeAndLogin(login, "drsmith", "Smith123");
        waitForNext(login);
        next(login, SchedulerActivity.class);
    }

    @Test
    public void blankAddressShowsMessageAndStays() {
        // A known value set first shows that a refused entry does not overwrite the stored
        // address.
        Connection.url = "http://kept/";
        AddUrl_Activity a = Robolectric.buildActivity(AddUrl_Activity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_url)).setText("   ");
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter your url", ShadowToast.getTextOfLatestToast());
        // No activity is started, so the screen stays where it is.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("http://kept/", Connection.url);
    }
}
