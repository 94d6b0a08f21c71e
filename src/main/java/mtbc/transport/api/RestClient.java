/*
 * Blocking JSON POST client for the REST API. The root is General.environment + "api/" once the
 * environment lookup has set it, else BASE_URL. Sends the same credential and device headers as
 * SaveDocument and returns the reply body as text for any HTTP status (so a 401's "Authorization
 * has been denied" message reaches the caller), or null when the request itself fails.
 */
package mtbc.transport.api;

import android.os.Build;

import com.dalvitro.gcp.GetGCPEnvironment;
import com.dalvitro.talkDictate.General;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RestClient {
    public static String BASE_URL = GetGCPEnvironment.BASE_URL + "api/";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = GetGCPEnvironment.getOkHttpClientBuilder().build();

    public static String post(String path, JsonObject body) {
        return send(path, body.toString());
    }

    public static String post(String path, Object body) {
        return send(path, new Gson().toJson(body));
    }

    private static String send(String path, String json) {
        String root = General.environment != null && !General.environment.isEmpty()
                ? General.environment + "api/" : BASE_URL;
        Request.Builder request = new Request.Builder()
                .url(root + path)
                .post(RequestBody.create(JSON, json))
                .header("validUserID", General.user_Name.trim())
                .header("validPassword", General.passWord.trim())
                .header("deviceInfo", "Android Version Release: " + Build.VERSION.RELEASE + " Hardware: " + Build.HARDWARE
                        + " DictatetalkDictate 8.0.10 Model: " + Build.MODEL);
        if (General.Authorization != null && !General.Authorization.isEmpty()) {
            request.header("Authorization", General.Authorization);
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            return null;
        }
    }
}
