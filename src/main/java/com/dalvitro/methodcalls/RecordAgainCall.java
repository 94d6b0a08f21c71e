/*
 * Runs a record-again task for one appointment id and passes a SoapObject to RecordAgainResult on
 * the UI thread, with no progress dialog. Nothing in this class assigns Result, so the callback
 * receives null.
 */
package com.dalvitro.methodcalls;

import android.os.AsyncTask;

import mtbc.transport.Connection;

import org.ksoap2.serialization.SoapObject;

public abstract class RecordAgainCall extends AsyncTask<String, Void, Void> {
    Connection conn;
    String Appointment_id;
    private SoapObject Result;

    public RecordAgainCall(String appointment_id) {
        Appointment_id = appointment_id;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onPostExecute(Void unused) {
        try {

            // Callback exceptions are caught and printed, so super.onPostExecute still runs.
            this.RecordAgainResult(Result);

        } catch (Exception ex) {
            System.out.println("" + ex);
        }
        super.onPostExecute(unused);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {

            RecordAgain();

        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }

        return null;
    }


    abstract public void RecordAgainResult(SoapObject result);

    private void RecordAgain() {
    }


}
