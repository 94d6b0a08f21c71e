/*
 * Fetches a page of transcribed document names from Appointment/TranscribedDocumentsName on a
 * background thread and passes the raw response string to TranscribeDocResult on the UI thread.
 * The constructor fixes the provider, practice, date and paging values. TranscribeDoc turns them
 * into a JSON body together with the shared General.criteria. When IsloadMore is true, no progress
 * dialog is shown or dismissed, and only the callback runs.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.talkDictate.General;

import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

public abstract class TranscribeDocument extends AsyncTask<String, Void, Void> {

    // DEFINING STRING FOR WEB METHOD AND ITS RESULT//
    private Context context;
    private MyProgress dialog;
    Connection conn;
    private String Result;
    String ProviderCode,PracticeCode,Date;
    /**
     * Both are sent as strings: Start_pindex under the key StartIndex and End_pindex under the key
     * PageSize.
     */
    int Start_pindex, End_pindex;
    boolean IsloadMore=false;
    public TranscribeDocument(Context context, String ProviderCode, String PracticeCode, String Date, int Start_pindex, int End_pindex , boolean IsloadMore) {
        this.context = context;
        this.ProviderCode=ProviderCode;
        this.PracticeCode=PracticeCode;
        this.Date=Date;
        this.Start_pindex=Start_pindex;
        this.End_pindex=End_pindex;
        this.IsloadMore=IsloadMore;
    }

    @Override
    protected void onPreExecute() {
        if(!IsloadMore) {
            dialog = new MyProgress(context, "", "Loading please wait");

            dialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        // PROGRESS DISMISS//
        try {
            // Matches the test in onPreExecute, so a dismiss is only tried when a dialog was
            // created.
            if(!IsloadMore) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // Exceptions from this callback are printed and swallowed, and super.onPostExecute
            // still runs.
            TranscribeDocResult(Result);
        } catch (Exception e) {
            System.out.println("" + e);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            TranscribeDoc();

        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }

        return null;
    }


    /*###################################TRANSCRIBED DOCUMENTS..####################################
 * Fetch transcribed document names*/
    private void TranscribeDoc()
    {
        try {
            JsonObject postData = new JsonObject();
            postData.addProperty("ProviderCode", ProviderCode);
            postData.addProperty("PracticeCode", PracticeCode);
            // The constructor's Date value goes out under the key WordUploadedDate.
            postData.addProperty("WordUploadedDate", Date);
            postData.addProperty("StartIndex", String.valueOf(Start_pindex));
            postData.addProperty("PageSize", String.valueOf(End_pindex));
            postData.addProperty("Criteria", General.criteria );

            Result= RestClient.post("Appointment/TranscribedDocumentsName", postData);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Receives the server's response text, or null when the request threw.
     */
    public abstract void TranscribeDocResult(String result);
}
