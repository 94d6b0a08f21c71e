package com.dalvitro.talkDictate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.StandInServer;

/** What the app's tests share: the stand-in server on 127.0.0.1, the settings that point the app at it, and waiting for its background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        retrofitCallsBackOnMainThread();
        General.Provider_Code = "";
        General.Location_Code = "";
        General.environment = null;
        General.Authorization = "";
        General.user_Name = "";
        General.passWord = "";
        server = StandInServer.start(0);
        String root = "http://127.0.0.1:" + server.port() + "/";
        System.setProperty("talkdictate.api", root + "TalkDictateAPI/");
        System.setProperty("talkdictate.tfa", root);
        com.dalvitro.gcp.GetGCPEnvironment.BASE_URL = root + "TalkDictateAPI/";
        mtbc.transport.api.RestClient.BASE_URL = root + "TalkDictateAPI/api/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Restarts the stand-in, on the same port, on a copy of its seed changed by edit (call before signing in). */
    protected void reseed(Consumer<JsonObject> edit) throws Exception {
        JsonObject seed = seed();
        edit.accept(seed);
        int port = server.port();
        server.stop();
        server = new StandInServer(port, seed.toString());
    }

    protected static JsonObject seed() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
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

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }

    /** Builds and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches the app as Android does from the manifest: Main, then the login screen it brings up. */
    protected static Login launch() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        return next(main, Login.class);
    }

    /** Signs a seeded user in through the app's own AuthenticationCall, as Login does, and returns the login screen it ran on. */
    protected static Login signIn(String user, String password) {
        Login login = launch();
        General.user_Name = user;
        General.passWord = General.encrypt(password);
        boolean[] result = new boolean[2];
        new AuthenticationCall(login) {
            @Override
            public void getAuthenticationResponse(boolean exist) {
                result[0] = true;
                result[1] = exist;
            }
        }.execute();
        waitFor(() -> result[0]);
        if (!result[1]) throw new AssertionError("sign-in refused for " + user);
        return login;
    }

    protected static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
