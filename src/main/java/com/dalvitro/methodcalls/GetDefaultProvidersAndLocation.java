/*
 * Runs a background task keyed by a user name and practice code and delivers a SoapObject to
 * getDefaultProvidersAndLocationResult on the UI thread. No progress dialog is shown, and nothing
 * in this class assigns Result, so the subclass callback receives null.
 */
package com.dalvitro.methodcalls;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import mtbc.transport.Connection;

import org.ksoap2.serialization.SoapObject;

public abstract class GetDefaultProvidersAndLocation extends AsyncTask<String, Void, Void> {
    Connection conn;
    String Username;
    String PracticeCode;
    private SoapObject Result;
    private Context context;
    private ProgressDialog dialog;

    public GetDefaultProvidersAndLocation(Context c, String username, String practiceCode) {
        context = c;
        Username = username;
        PracticeCode = practiceCode;

    }

    protected void onPreExecute() {

        super.onPreExecute();
    }

    protected void onPostExecute(Void unused) {
        try {
            // An exception thrown by the subclass callback is caught and printed, and
            // super.onPostExecute still runs.
            this.getDefaultProvidersAndLocationResult(Result);

        } catch (Exception ex) {
            System.out.println("" + ex);
        }
        super.onPostExecute(unused);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            getDefaultProvidersAndLocation();

        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }

        return null;
    }


    abstract public void getDefaultProvidersAndLocationResult(SoapObject result);

    private void getDefaultProvidersAndLocation() {

    }
}
