/*
 * Runs a patient search against User/SearchPatient on a background thread and passes the raw
 * response string to searchPatientResult on the UI thread. onPreExecute shows a progress dialog.
 * doInBackground builds a JSON body from the constructor fields and stores what RestClient.post
 * returns in Result. onPostExecute dismisses the dialog and delivers Result, which stays null if
 * the post threw.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;

import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

public abstract class SearchPatient extends AsyncTask<String, Void, Void> {

    // DEFINING STRING FOR WEB METHOD AND ITS RESULT//
    private Context context;
    private MyProgress dialog;
    Connection conn;
    /**
     * Written on the background thread and read in onPostExecute, and AsyncTask makes the write
     * visible there.
     */
    private String Result;
    String SearchText,PracticeCode,SearchOption,AdvanceSearchOption;

    public SearchPatient(Context context, String SearchText, String PracticeCode , String SearchOption, String AdvanceSearchOption) {
        this.context = context;
        this.SearchText=SearchText;
        this.PracticeCode=PracticeCode;
        this.SearchOption=SearchOption;
        this.AdvanceSearchOption=AdvanceSearchOption;
    }

    @Override
    protected void onPreExecute() {
        dialog = new MyProgress(context, "", "Loading please wait");

        dialog.show();

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        // PROGRESS DISMISS//
        try {
            if (dialog != null || dialog.isShowing()) {
                dialog.dismiss();
            }
            // Exceptions from the subclass callback are printed, and super.onPostExecute still
            // runs.
            searchPatientResult(Result);
        } catch (Exception e) {
            System.out.println("" + e);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            searchPatient();

        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }

        return null;
    }

    /*##################################SEARCH PATIENT::########################################
     * its a search method for patient
     */
    private void searchPatient()
    {
        try {
            JsonObject postData = new JsonObject();
            postData.addProperty("SearchText",SearchText);
            postData.addProperty("PracticeCode", PracticeCode);
            postData.addProperty("SearchOption", SearchOption);
            postData.addProperty("AdvanceSearchOption", "d");

            // The call is synchronous, so Result is set before doInBackground returns and
            // onPostExecute reads it.
            Result= RestClient.post("User/SearchPatient", postData);
        } catch (Exception e) {
            System.out.println( e);
        }
    }

    /**
     * Receives the server's response text, or null when the request threw.
     */
    public abstract void searchPatientResult(String result);
}
