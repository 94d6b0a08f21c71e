/*
 * Drives the login screen through Robolectric. Each test launches it and types credentials through
 * the shared helpers. It then reads what the app leaves behind: the progress dialogs, the started
 * activity, static General fields, the alert text or the latest toast. Successful logins finish
 * asynchronously, so those tests wait until another activity has been started before checking. The
 * failure paths check that the login button is enabled again and that no activity was started, so
 * the user can retry.
 */
package com.dalvitro.talkDictate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewRootImpl;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J2: logging in from the login screen, and the messages of its error paths. */
public class LoginTest extends LoginScreens {

    @Test
    public void loginWithDefaultProviderOpensScheduler() {
        Login login = launch();
        typeAndLogin(login, "drsmith", "Smith123");
        waitForNext(login);

        // Collects, in the order they were shown, the text of every dialog that has a txtMessage
        // view; other dialogs are skipped.
        List<String> progress = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.txtMessage) != null) progress.add(text(d, R.id.txtMessage));
        assertEquals(Arrays.asList("Setting Environment", "Verifying Username and Password"), progress);
        next(login, SchedulerActivity.class);
        // The login stores its result in static fields of General; the codes and the two provider
        // entries checked here come from the account typed above.
        assertEquals("101", General.Provider_Code);
        assertEquals("201", General.Location_Code);
        assertEquals("1010", General.practice_Code);
        assertEquals(2, General.mObjProvider.mALProviderInfo.size());
    }

    @Test
    public void loginWithoutDefaultProviderOpensProviderPicker() {
        Login login = launch();
        typeAndLogin(login, "frontdesk", "Desk123");
        waitForNext(login);

        next(login, ProviderActivity.class);
    }

    @Test
    public void emptyFieldsGetTheirMessages() {
        Login login = launch();
        typeAndLogin(login, "", "");
        // The empty-field messages are read without waiting: each alert is expected on screen as
        // soon as the click returns, before any network step.
        assertEquals("Please enter Username and Password", alertMessage());
        typeAndLogin(login, "drsmith", "");
        assertEquals("Please enter Password", alertMessage());
        typeAndLogin(login, "", "Smith123");
        assertEquals("Please enter Username", alertMessage());
        // Validation failures leave the login button usable and start no activity.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void backInAFieldWithTheKeyboardHiddenSendsTheAppToTheBackground() {
        Login login = launch();
        // Back is sent through the window's ViewRootImpl rather than to the activity directly, so
        // it takes the route of a real key press and reaches the focused field first.
        ViewRootImpl window = login.getWindow().getDecorView().getViewRootImpl();
        ((ShadowViewRootImpl) Shadow.extract(window)).callWindowFocusChanged(true);   // the login window is in front
        login.findViewById(R.id.edt_username).requestFocus();
        // A full press is sent, down then up, because Android completes back handling on the up
        // event.
        window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs the main-thread work the key posted, so its effect has happened before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(login).isTaskMovedToBack());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Login login = launch();
        typeAndLogin(login, "drsmith", "Smith124");
        // The refusal arrives asynchronously, so the test waits for the alert before reading it.
        waitFor(() -> alertMessage() != null);

        assertEquals("Invalid Username/Password", alertMessage());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void noNetworkAndUnreachableServerSayInternetIsNotAvailable() {
        Login login = launch();
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        // With no active network the check happens before any request, so the toast is expected
        // right after the click.
        shadowOf(cm).setActiveNetworkInfo(null);
        typeAndLogin(login, "drsmith", "Smith123");
        assertEquals("Internet is not available.", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());

        // Clears the recorded toast so the second wait cannot be satisfied by the first message.
        ShadowToast.reset();
        shadowOf(cm).setActiveNetworkInfo(connected);
        // The network is back but the server is stopped, so the same message now comes from the
        // failed request and arrives later; hence the wait.
        server.stop();
        typeAndLogin(login, "drsmith", "Smith123");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Internet is not available.", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
