/*
 * Posts a chart note for a patient visit to Chart/CreateChart on a background thread while a
 * progress dialog is shown. It then returns the raw reply string to the subclass through
 * createChartResult. The constructor captures six values, doInBackground packs them into a
 * JsonObject, and the reply is kept in Result for onPostExecute to read on the UI thread.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;

import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

public abstract class CreateChart extends AsyncTask<String, Void, Void> {

    Connection conn;
    private Context context;
    /**
     * Written on the worker thread and read in onPostExecute, which AsyncTask runs only after
     * doInBackground returns. It stays null when the post throws, and createChartResult then
     * receives null.
     */
    private String Result;
    private MyProgress dialog;
    String Pat_acc,Practicecode,Visitdate,chartsnotes,Providercode,locationcode;

    public CreateChart(Context context, String pat_acc, String practicecode, String visitdate, String chartsnotes, String providerCode, String locationCode) {
        this.context = context;
        Pat_acc = pat_acc;
        Practicecode = practicecode;
        Visitdate = visitdate;
        this.chartsnotes = chartsnotes;
        Providercode=providerCode;
        locationcode=locationCode;
    }

    @Override
    protected void onPreExecute() {
        dialog = new MyProgress(context, "", "Sending chart note");
        dialog.show();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // Called after the dialog is dismissed. Exceptions thrown by the subclass are caught
            // and printed, so super.onPostExecute still runs.
            createChartResult(Result);
        } catch (Exception e) {
            System.out.println("" + e);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            createChart();
        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }
        return null;
    }
    private void createChart() {
        try {
            // The property names are the server's JSON keys. A null constructor argument is added
            // as JSON null.
            JsonObject inputPatientObj = new JsonObject();
            inputPatientObj.addProperty("PatientAccount", Pat_acc);
            inputPatientObj.addProperty("PracticeCode", Practicecode);
            inputPatientObj.addProperty("VisitDate", Visitdate);
            inputPatientObj.addProperty("ChartNotes", chartsnotes);
            inputPatientObj.addProperty("ProviderCode", Providercode);
            inputPatientObj.addProperty("LocationCode", locationcode);

            Result = RestClient.post("Chart/CreateChart", inputPatientObj);
            Log.d("Result >>>>", Result);
        } catch (Exception e) {
            System.out.println("" + e);
        }
    }

    private Runnable ShowDialog = new Runnable() {
        @Override
        public void run() {
            dialog = new MyProgress(context, "", "Sending chart note");
            dialog.show();
        }
    };
    private Runnable DismissDialog = new Runnable() {
        @Override
        public void run() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };
    /**
     * Receives the server reply on the UI thread, or null when the post failed.
     */
    public abstract void createChartResult(String result);
}
