package com.dalvitro.talkDictate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** What the login-area tests share: a fresh session, Retrofit as on a device, typing on the login screen. */
public abstract class LoginScreens extends AppTest {

    @Before
    public void freshSession() {
        retrofitCallsBackOnMainThread();
        General.Provider_Code = "";
        General.Location_Code = "";
        General.environment = null;
        General.Authorization = "";
        General.user_Name = "";
        General.passWord = "";
    }

    /**
     * Retrofit picks its Android platform (callbacks on the main looper, as on a device) only when java.vm.name is
     * "Dalvik"; OkHttp reads the same property and must keep its JVM platform, so it is loaded first.
     */
    static void retrofitCallsBackOnMainThread() {
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new retrofit2.Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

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
}
