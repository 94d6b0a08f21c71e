/*
 * Runs a background task for one patient account, provider and appointment date and passes a
 * SoapObject to AptmntHistoryResult on the UI thread. A progress dialog covers the call and is
 * dismissed before the callback. Nothing in this class assigns Result, so the callback receives
 * null.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;

import com.dalvitro.appinstallation.MyProgress;

import mtbc.transport.Connection;

import org.ksoap2.serialization.SoapObject;

public abstract class Get_AppointmentHistory extends AsyncTask<String, Void, Void> {
    Connection conn;
    String Pat_acc;
    String ProviderCode;
    String App_date;
    private SoapObject Result;
    private Context context;
    private MyProgress dialog;

    public Get_AppointmentHistory(Context c, String providercode, String pat_acc, String appDate) {
        context = c;
        ProviderCode = providercode;
        Pat_acc = pat_acc;
        App_date = appDate;


    }

    protected void onPreExecute() {
        dialog = new MyProgress(context, "", "Loading please wait");
        dialog.show();

        super.onPreExecute();
    }

    protected void onPostExecute(Void unused) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Called even when the worker step failed, since doInBackground only prints its
            // exception.
            this.AptmntHistoryResult(Result);

        } catch (Exception ex) {
            System.out.println("" + ex);

        }
        super.onPostExecute(unused);
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            AptmntHistory();

        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }

        return null;
    }

    abstract public void AptmntHistoryResult(SoapObject result);

    private void AptmntHistory() {


    }


}
