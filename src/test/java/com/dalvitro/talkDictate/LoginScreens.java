package com.dalvitro.talkDictate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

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

    /** The login sets the environment to this test's server; later tests in this JVM run their own. */
    @After
    public void forgetEnvironment() {
        General.environment = null;
    }

    /**
     * On a device Retrofit hands its callbacks to the main looper; it chooses that (its Android platform) only when
     * java.vm.name is "Dalvik", which Robolectric's JVM is not. So its platform is set to the Android one here, once
     * per sandbox, whichever test used Retrofit first.
     */
    static void retrofitCallsBackOnMainThread() {
        try {
            Field platform = Class.forName("retrofit2.Platform").getDeclaredField("PLATFORM");
            platform.setAccessible(true);
            if (platform.get(null).getClass().getSimpleName().equals("Android")) return;
            Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
            android.setAccessible(true);
            Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            unsafe.putObject(unsafe.staticFieldBase(platform), unsafe.staticFieldOffset(platform), android.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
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

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
