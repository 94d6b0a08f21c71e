/*
 * Requests the encounter summary for one patient chart from Chart/LoadEncounterSummary_v2, sending
 * the patient account, practice code, visit date and chart id given to the constructor. The
 * response string is stored in Result on the worker thread. It is passed to LoadChartSummaryResult
 * on the UI thread once the dialog is gone.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;

import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

public abstract class LoadChartSummary extends AsyncTask<String, Void, Void> {
    Connection conn;
    String Pat_acc;
    String Practicecode;
    String Visitdate;
    String Chartid;
    private String Result;
    private Context context;
    private MyProgress dialog;

    public LoadChartSummary(Context c, String pat_acc, String practicecode, String visitdate, String chartid) {
        context = c;

        Pat_acc = pat_acc;
        Practicecode = practicecode;
        Visitdate = visitdate;
        Chartid = chartid;

    }

    protected void onPreExecute() {

        dialog = new MyProgress(context, "", "Loading please wait");
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it and the user
        // cannot back out while the request runs.
        dialog.setCancelable(false);
        dialog.show();
        super.onPreExecute();
    }

    protected void onPostExecute(Void unused) {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            // Receives null when the post failed, so subclasses must handle that case.
            this.LoadChartSummaryResult(Result);

        } catch (Exception ex) {
            System.out.println("" + ex);
        }
        super.onPostExecute(unused);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // Arguments passed to execute are not used; the request is built only from constructor
            // fields.
            LoadChartSummaryData();
        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }

        return null;
    }


    abstract public void LoadChartSummaryResult(String result);

    private void LoadChartSummaryData() {
        try {
            JsonObject json = new JsonObject();
            json.addProperty("PatientAccount", Pat_acc);
            json.addProperty("PracticeCode", Practicecode);
            json.addProperty("VisitDate", Visitdate);
            json.addProperty("ChartID", Chartid);

            Result = RestClient.post("Chart/LoadEncounterSummary_v2", json);

        } catch (Exception e) {
            System.out.println("" + e);
        }
    }


}
