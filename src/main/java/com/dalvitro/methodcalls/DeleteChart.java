/*
 * Posts a chart ID and patient account to Appointment/DeleteFromTranscribedCharts on a background
 * thread behind a non-cancelable dialog. It then passes the raw reply to DeletechartResult on the
 * UI thread. Only the chart ID and account come from the constructor. Practice, provider, location
 * and criteria are read from the static General fields when doInBackground runs, so they must be
 * set by then.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.talkDictate.General;

import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

public abstract class DeleteChart extends AsyncTask<String, Void, Void> {

    Connection conn;
    private Context context;
    private String Result;
    private MyProgress dialog;
    String Pat_acc,ChartID;

    public DeleteChart(Context context,String ChartID, String pat_acc) {
        this.context = context;
        this.ChartID=ChartID;
        Pat_acc = pat_acc;
    }

    @Override
    protected void onPreExecute() {
        dialog = new MyProgress(context, "", "Signing please wait");
        dialog.show();
        dialog.setCancelable(false);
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
            // Receives null when the post threw before Result was assigned. A subclass exception
            // is caught and printed, so super.onPostExecute still runs.
            DeletechartResult(Result);
        } catch (Exception e) {
            System.out.println("" + e);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            Deletechart();
        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }
        return null;
    }
    private void Deletechart() {
        try {
            JsonObject inputPatientObj = new JsonObject();
            inputPatientObj.addProperty("ChartID", ChartID);
            inputPatientObj.addProperty("PatientAccount", Pat_acc);
            // These General values are read at the moment the task runs, not when it is
            // constructed. A null one is sent as JSON null.
            inputPatientObj.addProperty("PracticeCode", General.practice_Code);
            // VisitDate is always sent as an empty string for this request.
            inputPatientObj.addProperty("VisitDate", "");
            inputPatientObj.addProperty("Criteria", General.criteria);
            inputPatientObj.addProperty("ProviderCode", General.Provider_Code);
            inputPatientObj.addProperty("LocationCode", General.Location_Code);

            Result = RestClient.post("Appointment/DeleteFromTranscribedCharts", inputPatientObj);
        } catch (Exception e) {
            System.out.println("" + e);
        }
    }

    public abstract void DeletechartResult(String result);
}
