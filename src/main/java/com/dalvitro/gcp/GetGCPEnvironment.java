/*
 * Looks up a user's service environment while a progress dialog is shown, then gives a
 * GCPResponseModel to the subclass through saveGCPEnvironmentResult. onPreExecute shows the dialog
 * on the UI thread. doInBackground only enqueues a Retrofit call, so that call's callback
 * dismisses the dialog, not onPostExecute. The Retrofit client is rebuilt on each call from the
 * static BASE_URL and the OkHttp builder below. The credential headers come from the static
 * General.user_Name and General.passWord, which must be set before execute().
 */
package com.dalvitro.gcp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.talkDictate.General;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public abstract class GetGCPEnvironment extends AsyncTask<String, Void, Void> {

    private Context context;
    private MyProgress dialog;
    String userName;
    /**
     * Public and mutable. getClient reads it on every call, and onResponse also copies it into the
     * result as environmentUrl.
     */
    public static String BASE_URL = System.getProperty("talkdictate.api", "https://api.example/TalkDictateAPI/");

    public GetGCPEnvironment(Context context, String userName) {
        this.context = context;
        this.userName = userName;
    }

    @Override
    protected void onPreExecute() {
        dialog = new MyProgress(context, "", "Setting Environment");
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        // Adds nothing to the base behaviour. doInBackground returns as soon as the call is
        // enqueued, so this runs before the reply arrives, and the dialog stays up until the
        // callback dismisses it.
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            getGCPEnvironmentLink();
        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }
        return null;
    }

    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        // Uses the platform's default certificate and hostname checks
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // BASIC keeps the credential headers out of the log
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // All three timeouts are 120 seconds. The logging interceptor is added as an application
        // interceptor, so it sees each request once, not once per redirect or retry.
        builder.readTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).connectTimeout(120, TimeUnit.SECONDS).addInterceptor(logging);
        return builder;
    }

    private void getGCPEnvironmentLink() {

        try {
            // enqueue returns at once and runs the callback later on the Android main thread,
            // which is why the callback may dismiss the dialog. Calling trim() on a null
            // General.user_Name or passWord throws before any request is made, and the outer catch
            // handles that case.
            GetGCPEnvironment.RAPIClient.getClient().create(GetGCPEnvironment.ApiInterface.class).getGCP(userName, "application/json", General.user_Name.trim(), General.passWord.trim(), "Android Version Release: " + Build.VERSION.RELEASE + " Hardware: " + Build.HARDWARE + " DictatetalkDictate 8.0.10 Model: " + Build.MODEL).enqueue(new Callback<GCPResponseModel>() {
                // Retrofit calls this for any HTTP reply, error statuses included. The model
                // handed on is built here from BASE_URL with isGCP set to false, and the reply
                // itself is only logged.
                @Override
                public void onResponse(Call<GCPResponseModel> call, Response<GCPResponseModel> response) {
                    Log.d("Response SaveDocuments", response.toString());
                    GCPResponseModel model = new GCPResponseModel();
                    model.environmentUrl = BASE_URL;
                    model.message = "Success";
                    model.isGCP = false;
                    model.status = " Success";

                    try {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        // Runs after the dismiss, on the main thread. An exception thrown by the
                        // subclass is caught and printed, so it does not escape the callback.
                        saveGCPEnvironmentResult(model);

                    } catch (Exception e) {
                        System.out.println("" + e);
                    }
                }

                // Network and conversion errors end here. The dialog is dismissed and the
                // subclass receives a null result.
                @Override
                public void onFailure(Call<GCPResponseModel> call, Throwable e) {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    Log.d("Error ", "" + e);
                    saveGCPEnvironmentResult(null);
                }
            });
        } catch (Exception e) {

            // Reached when building or enqueuing the call throws, for example on a null
            // credential. No callback will run in that case, so the dialog must be closed here.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            System.out.println("" + e);
        }
    }

    public static class RAPIClient {

        /**
         * Builds a new Retrofit instance on every call, so a changed BASE_URL takes effect on the
         * next request. Retrofit requires that base URL to end with a slash.
         */
        public static Retrofit getClient() {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(GetGCPEnvironment.getOkHttpClientBuilder().build())
                    .build();
            return retrofit;
        }
    }

    public interface ApiInterface {

                /**
                 * The user name goes in the UserName query parameter; the credentials and a device
                 * description go in headers.
                 */
                @GET("api/User/IsGCPEnvironment")
                Call<GCPResponseModel> getGCP(
                        @Query("UserName") String lookupUserName,
                        @Header("Content-Type") String contentType,
                        @Header("validUserID") String userName,
                        @Header("validPassword") String passWord,
                        @Header("deviceInfo") String deviceInfo);
            }


    public abstract void saveGCPEnvironmentResult(GCPResponseModel result);
}
