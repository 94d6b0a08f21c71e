/*
 * Sends a document and its metadata to the server's User/SaveDocument endpoint through Retrofit
 * and gives the decoded reply to a subclass. onPreExecute shows a progress dialog on the UI
 * thread. doInBackground calls saveDocument, which copies the constructor fields into a
 * SaveDocRequest and enqueues the POST. The reply arrives later in a Retrofit callback, not in
 * onPostExecute, and that callback dismisses the dialog and calls saveDocumentResult. Each call
 * builds a fresh HTTP client from getOkHttpClientBuilder, which sets TLSv1.2, the system default
 * trust manager, the default hostname verifier and 120-second timeouts.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.request.SaveDocRequest;
import com.dalvitro.talkDictate.General;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public abstract class SaveDocument  extends AsyncTask<String, Void, Void> {

    // DEFINING STRING FOR WEB METHOD AND ITS RESULT//
    private Context context;
    /**
     * Created in onPreExecute and dismissed from the Retrofit callbacks, so it must exist before
     * saveDocument enqueues the call.
     */
    private MyProgress dialog;

    Connection conn;
    /**
     * The list has no element type, so its elements are whatever Gson produces for untyped JSON.
     */
    private List Result;
    /**
     * Set once in the constructor and copied one-to-one into the request body by saveDocument.
     */
    String Pat_acc,DocString,PracticeCode,Doctype_id,Doc_ext, ContentStartDate,ContentEndDate,Assigned_to,StatusID,Comments,ViewOnPhr,Confidential,Sign;

    public SaveDocument(Context context, String Pat_acc, String DocString, String PracticeCode, String Doctype_id, String Doc_ext, String ContentStartDate, String ContentEndDate, String Assigned_to, String StatusID, String Comments, String ViewOnPhr, String Confidential, String Sign) {
        this.context = context;
        this.Pat_acc=Pat_acc;
        this.DocString=DocString;
        this.PracticeCode=PracticeCode;
        this.Doctype_id=Doctype_id;
        this.Doc_ext=Doc_ext;
        this.ContentStartDate=ContentStartDate;
        this.ContentEndDate=ContentEndDate;
        this.Assigned_to=Assigned_to;
        this.StatusID=StatusID;
        this.Comments=Comments;
        this.ViewOnPhr=ViewOnPhr;
        this.Confidential=Confidential;
        this.Sign=Sign;
    }

    @Override
    protected void onPreExecute() {

        // The dialog is created and shown here and dismissed in the Retrofit onResponse or
        // onFailure callback.
        dialog = new MyProgress(context, "", "Sending Document");

        dialog.show();

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            // enqueue returns at once, so this finishes and onPostExecute runs before the server
            // replies.
            saveDocument();

        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }

        return null;
    }
    /**
     * Initialising the factory with a null KeyStore makes it use the platform's installed CA
     * certificates. It requires exactly one X509TrustManager and throws IllegalStateException
     * otherwise. A GeneralSecurityException becomes an AssertionError, which is an Error and so
     * passes through the catch (Exception) in getOkHttpClientBuilder.
     */
    static TrustManager[] getsystemDefaultTrustManager() {

        try {
            TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustFactory.init((KeyStore) null);

            TrustManager[] trustManager = trustFactory.getTrustManagers();

            if (trustManager.length != 1 || !(trustManager[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManager));
            }
            return trustManager;
        } catch (GeneralSecurityException e) {
            throw new AssertionError(); // The system has no TLS. Just give up.
        }
    }
    /**
     * Calls getsystemDefaultTrustManager twice, so the socket factory and the manager given to
     * OkHttp are separate instances built from the same system store. Any Exception raised while
     * building is rethrown wrapped in a RuntimeException.
     */
    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        try {
            final SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, getsystemDefaultTrustManager() , new SecureRandom());

            // Socket factory backed by the system default trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)getsystemDefaultTrustManager()[0]);
            // Delegates each check to the platform's default HTTPS hostname verifier.
            builder.hostnameVerifier(new HostnameVerifier() {

                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BASIC logs the request line and the response status and size, but no headers or
            // bodies.
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            // The read, write and connect limits are each 120 seconds.
            builder.readTimeout(120, TimeUnit.SECONDS);
            builder.writeTimeout(120, TimeUnit.SECONDS);
            builder.connectTimeout(120, TimeUnit.SECONDS);
            builder.addInterceptor(logging);

            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    public static class RAPIClient {

        /**
         * Builds a new Retrofit and OkHttpClient on every call. The Gson converter serialises
         * SaveDocRequest as the JSON body and decodes the reply into a List.
         */
        public static Retrofit getClient() {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(RestClient.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getOkHttpClientBuilder().build())
                    .build();
            return retrofit;
        }

    }


    /**
     * One POST that sends the request as the body, plus four headers that carry the authorization
     * value, the trimmed user name, the trimmed password and a device description.
     */
    public interface ApiInterface {
        @POST("User/SaveDocument")
        Call<List> saveDoc(
                @Body SaveDocRequest myJson,
                @Header("Authorization") String authorization,
                @Header("validUserID") String validUserID,
                @Header("validPassword") String validPassword,
                @Header("deviceInfo") String deviceInfo
        );
    }

    /*###################################..SAVE DOCUMENT..####################################
     * Save Document*/

    private void saveDocument() {
        try {
            SaveDocRequest postData=new SaveDocRequest();
            postData.patientAccount = Pat_acc;
            postData.docString = DocString;
            postData.practiceCode = PracticeCode;
            postData.docTypeID = Doctype_id;
            postData.docSubCatID = "";
            postData.docExt = Doc_ext;
            postData.contentStartDate = ContentStartDate;
            postData.contentEndDate = ContentEndDate;
            postData.assignedTo = Assigned_to;
            postData.statusID = StatusID;
            postData.comments = Comments;
            postData.viewOnPHR = ViewOnPhr;
            postData.confidential = Confidential;
            postData.sign = Sign;

            // General.user_Name and General.passWord must be non-null because trim is called on
            // them. If either is null, the exception is caught below, no callback runs and the
            // dialog stays shown. The deviceInfo header joins the OS release, hardware name, a
            // fixed app label and the device model.
            RAPIClient.getClient().create(ApiInterface.class)
                    .saveDoc(postData,General.Authorization,General.user_Name.trim(),General.passWord.trim(),
                            "Android Version Release: "+android.os.Build.VERSION.RELEASE+" Hardware: "+ Build.HARDWARE+" DictatetalkDictate 8.0.10 Model: "+android.os.Build.MODEL)
                    .enqueue(new Callback<List>() {

                        @Override
                        public void onResponse(Call<List> call, Response<List> response) {
                            Log.d("Response SaveDocuments", response.toString());
                            Result = new ArrayList();
                            // Retrofit's body() is null for non-2xx responses, so
                            // saveDocumentResult also gets null on an HTTP error status.
                            Result = response.body();
                            try {
                                if (dialog != null || dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                saveDocumentResult(Result);
                            } catch (Exception e) {
                                // Exceptions from the dismiss or from the subclass callback are
                                // printed and swallowed.
                                System.out.println("" + e);
                            }


                        }

                        @Override
                        public void onFailure(Call<List> call, Throwable t) {
                            Log.d("Error ", "" + t);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            saveDocumentResult(null);
                        }
                    });

        } catch (Exception e) {
            System.out.println("" + e);
        }
    }

    /**
     * Receives the raw server list, or null when the response has no body or the call failed.
     */
    public abstract void saveDocumentResult(List result);
}
