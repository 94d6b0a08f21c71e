package com.dalvitro.talkDictate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** What the login-area tests share: typing on the login screen and reading its dialogs. */
public abstract class LoginScreens extends AppTest {

    /** Types the credentials into the login screen and taps its login button. */
    static void typeAndLogin(Login login, String user, String password) {
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Waits until the screen has started another activity. */
    static void waitForNext(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
    }

    /** The message of the app's alert dialog (altpromt1) on screen, or null. */
    static String alertMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d != null && d.isShowing() ? d.findViewById(R.id.tv_message) : null;
        return msg == null ? null : msg.getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
