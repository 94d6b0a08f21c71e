/*
 * Runs the two-factor check that Login opens for an account with email and phone on file: a
 * selection dialog for the method, then a PIN dialog that takes the code the server last issued.
 * Because several dialogs can be on screen at once, the helpers find a dialog by a view it
 * contains. Tests advance main looper time to run the resend countdown, and one test stops and
 * restarts the server to make a resend fail.
 */
package com.dalvitro.talkDictate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.chaos.view.PinView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StandInServer;

/** J4: the two-factor check that Login runs for drjones (email and phone on file, not yet verified). */
public class TwoFactorTest extends LoginScreens {

    /** The dialog on screen that holds the given view, or null. */
    static Dialog shown(int viewId) {
        // Keeps the last showing dialog that holds the view, so if two match, the later one in the
        // shown list wins; returns null when none match.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(viewId) != null) found = d;
        return found;
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    /** Logs drjones in and waits for the method selection dialog. */
    Login loginToSelection() {
        Login login = launch();
        typeAndLogin(login, "drjones", "Jones123");
        // The selection dialog is the one holding the proceed button.
        waitFor(() -> shown(R.id.proccedSettingBtn) != null);
        return login;
    }

    static Dialog waitForPinDialog() {
        // Waits until the PIN dialog is showing and its PinView is enabled; the tests below show
        // the view disabled once the code expires and enabled again after a resend.
        waitFor(() -> shown(R.id.tFAPinView) != null && shown(R.id.tFAPinView).findViewById(R.id.tFAPinView).isEnabled());
        return shown(R.id.tFAPinView);
    }

    static void type(Dialog pinDialog, String code) {
        PinView pin = pinDialog.findViewById(R.id.tFAPinView);
        // Appends one character at a time to the PinView's text, as typing would, so its text
        // watchers see each change.
        for (char c : code.toCharArray()) pin.getText().append(c);
    }

    @Test
    public void emailCodeIsVerifiedAndTheSchedulerOpens() {
        Login login = loginToSelection();
        Dialog selection = shown(R.id.proccedSettingBtn);
        RadioButton email = selection.findViewById(R.id.emailRadioBtn);
        // Email is the method selected by default.
        assertTrue(email.isChecked());
        assertEquals("Receive code on m******clinic.example", email.getText().toString());

        click(selection, R.id.proccedSettingBtn);
        Dialog pinDialog = waitForPinDialog();
        assertEquals("We've sent an OTP code to your\n email m******clinic.example", text(pinDialog, R.id.tfaDescription));
        type(pinDialog, StandInServer.lastOtp());
        waitForNext(login);

        next(login, SchedulerActivity.class);
        // Both the PIN dialog and the selection dialog are closed once the scheduler starts.
        assertFalse(pinDialog.isShowing());
        assertFalse(selection.isShowing());
    }

    @Test
    public void wrongCodeIsRefusedAndANewCodeCanBeRequestedAfterTheCountdown() {
        Login login = loginToSelection();
        click(shown(R.id.proccedSettingBtn), R.id.proccedSettingBtn);
        Dialog pinDialog = waitForPinDialog();
        String code = StandInServer.lastOtp();
        // Picks a code that cannot match: "1111" unless the real code is "1111", in which case
        // "2222".
        type(pinDialog, code.equals("1111") ? "2222" : "1111");
        waitFor(() -> "Invalid OTP Code. Try again.".equals(ShadowToast.getTextOfLatestToast()));
        PinView pin = pinDialog.findViewById(R.id.tFAPinView);
        // After a refused code the PIN is cleared and no activity is started.
        assertEquals("", pin.getText().toString());
        assertNull(shadowOf(login).peekNextStartedActivity());

        View resend = pinDialog.findViewById(R.id.resendCodeBtn);
        assertEquals(View.GONE, resend.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        // After 55 s the timer shows 2:0x, which fits a three-minute countdown (180 − 55 = 125 s =
        // 2:05).
        assertTrue(text(pinDialog, R.id.resendCodeTimerText).matches("(?s).*Request new code in 2:0\\d minutes"));
        // 55 + 126 = 181 s, just past the three-minute mark where the code expires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(126));
        assertEquals("The code has expired", text(pinDialog, R.id.resendCodeTimerText));
        assertFalse(pin.isEnabled());
        resend.performClick();
        waitFor(() -> pin.isEnabled());
        type(pinDialog, StandInServer.lastOtp());
        waitForNext(login);
        next(login, SchedulerActivity.class);
    }

    @Test
    public void methodCanBeChangedAndTheCheckCancelled() {
        Login login = loginToSelection();
        Dialog selection = shown(R.id.proccedSettingBtn);
        // Choosing SMS switches the masked target in the PIN dialog to the phone number.
        click(selection, R.id.smsRadioBtn);
        click(selection, R.id.proccedSettingBtn);
        Dialog pinDialog = waitForPinDialog();
        assertEquals("We've sent an OTP code to your\n phone number *** *** **67", text(pinDialog, R.id.tfaDescription));

        // Changing the method closes the PIN dialog and shows the selection dialog again.
        click(pinDialog, R.id.changeOTPMethod);
        assertFalse(pinDialog.isShowing());
        assertTrue(selection.isShowing());
        click(selection, R.id.cancelOTPSelectionDialog);
        assertFalse(selection.isShowing());
        // Cancelling re-enables the login button and starts no activity.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void afterAFailedResendTheOtherMethodOpensItsPinDialog() throws Exception {
        loginToSelection();
        Dialog selection = shown(R.id.proccedSettingBtn);
        click(selection, R.id.proccedSettingBtn);
        Dialog pinDialog = waitForPinDialog();
        // 181 s runs past the countdown, so the resend button can be used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        int port = server.port();
        // Stopping the server makes the resend fail with "Server error"; it is restarted on the
        // same port so later requests reach it again.
        server.stop();
        click(pinDialog, R.id.resendCodeBtn);
        waitFor(() -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
        server = StandInServer.start(port);

        // After the failed resend, switching to SMS still opens a new PIN dialog for the phone.
        click(pinDialog, R.id.changeOTPMethod);
        click(selection, R.id.smsRadioBtn);
        click(selection, R.id.proccedSettingBtn);
        Dialog smsDialog = waitForPinDialog();
        assertEquals("We've sent an OTP code to your\n phone number *** *** **67", text(smsDialog, R.id.tfaDescription));
    }
}
