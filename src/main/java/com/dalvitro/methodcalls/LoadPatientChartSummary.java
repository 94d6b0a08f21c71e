/*
 * Runs a background task for a patient chart summary scoped by practice, provider, location,
 * patient account and the IsSubs flag, and delivers a SoapObject to LoadPatChartSummaryDataResult.
 * A progress dialog is shown first and dismissed before the callback. Nothing in this class
 * assigns Result, so the callback receives null.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;

import com.dalvitro.appinstallation.MyProgress;

import mtbc.transport.Connection;

import org.ksoap2.serialization.SoapObject;

public abstract class LoadPatientChartSummary extends AsyncTask<String, Void, Void> {
    Connection conn;
    String Practicecode;
    String ProviderCode;
    String LocationCode;
    String Pat_acc;
    String IsSubs;
    private SoapObject Result;
    private Context context;
    private MyProgress dialog;

    public LoadPatientChartSummary(Context c, String practicecode, String providercode, String locationCode, String pat_acc, String isSubs) {
        context = c;

        Practicecode = practicecode;
        ProviderCode = providercode;
        LocationCode = locationCode;
        Pat_acc = pat_acc;
        IsSubs = isSubs;

    }

    protected void onPreExecute() {

        dialog = new MyProgress(context, "", "Loading please wait");
        dialog.show();
        super.onPreExecute();
    }

    protected void onPostExecute(Void unused) {
        try {
            // Dismissal comes before the callback so a throwing subclass cannot leave the dialog
            // on screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            this.LoadPatChartSummaryDataResult(Result);

        } catch (Exception ex) {
            System.out.println("" + ex);
        }
        super.onPostExecute(unused);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // Any exception here is printed and swallowed, so onPostExecute always runs
            // afterwards.
            LoadPatChartSummaryData();
        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }

        return null;
    }


    abstract public void LoadPatChartSummaryDataResult(SoapObject result);

    private void LoadPatChartSummaryData() {
    }


}
