/*
 * Posts a file name, practice code and upload date to the User/DownloadFile endpoint on a worker
 * thread and hands the raw response string to a subclass. onPreExecute shows a progress dialog,
 * doInBackground fills Result, and onPostExecute passes Result to downloadFileResult on the UI
 * thread.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;

import mtbc.transport.api.RestClient;

public abstract class DownloadDocument extends AsyncTask<String, Void, Void> {
    private String Result;
    private Context context;
    /**
     * Static, so every instance shares one dialog reference and each onPreExecute replaces the
     * previous one.
     */
    public static MyProgress dialoge;

    public DownloadDocument(Context c) {
        context = c;
    }

    protected void onPreExecute() {
        dialoge = new MyProgress(context, "", "Loading please wait");
        dialoge.show();
        super.onPreExecute();
    }

    protected void onPostExecute(Void unused) {
        try {
            this.downloadFileResult(Result);

        } catch (Exception ex) {
            System.out.println("" + ex);
        }
        super.onPostExecute(unused);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // Expects params in the order file name, practice code, upload date. With fewer than
            // three, the index exception is caught below, Result stays null and downloadFileResult
            // still receives null.
            downloadFile(params[0], params[1], params[2]);
        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }

        return null;
    }


    abstract public void downloadFileResult(String result);

    private void downloadFile(String MyFileName, String PracticeCode, String UploadDate) {

        try {

            JsonObject json = new JsonObject();

            json.addProperty("MyFilename", MyFileName);
            json.addProperty("PracticeCode", PracticeCode);
            json.addProperty("UploadDate", UploadDate);

            Result = RestClient.post("User/DownloadFile", json);


        } catch (Exception se) {
            se.printStackTrace();
        }
    }


}
