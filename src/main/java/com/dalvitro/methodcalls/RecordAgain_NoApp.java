/*
 * Asks Appointment/RecordAgainForPatientWithNoAppointments to record again for a patient account
 * and file id. It hands the raw response string to RecordAgain_NoAppResult on the UI thread, and
 * no dialog is shown.
 */
package com.dalvitro.methodcalls;

import android.os.AsyncTask;

import com.google.gson.JsonObject;

import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

import org.json.JSONObject;

public abstract class RecordAgain_NoApp extends AsyncTask<String, Void, Void> {
    Connection conn;
    String Pat_Acc;
    String Fileid;
    private String Result;

    public RecordAgain_NoApp(String pat_Acc, String fileid) {
        Pat_Acc = pat_Acc;
        Fileid = fileid;
    }

    protected void onPreExecute() {

        super.onPreExecute();
    }

    protected void onPostExecute(Void unused) {
        try {
            // Receives null if the post itself threw, since the exception is caught before Result
            // is assigned.
            this.RecordAgain_NoAppResult(Result);
        } catch (Exception ex) {
            System.out.println("" + ex);
        }
        super.onPostExecute(unused);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // Execute params are ignored; the request uses only the constructor values.
            RecordAgain_NoAppointment();

        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }

        return null;
    }


    abstract public void RecordAgain_NoAppResult(String result);

    private void RecordAgain_NoAppointment() {
        try {

            JsonObject json = new JsonObject();
            json.addProperty("PatientAccount", Pat_Acc);
            json.addProperty("FileID", Fileid);
            // Result is assigned before parsing, so the callback gets the raw text even when the
            // JSONObject parse below throws.
            Result = RestClient.post("Appointment/RecordAgainForPatientWithNoAppointments", json);
            // parsed only so that a non-JSON response is reported here
            JSONObject jobj = new JSONObject(Result);

        } catch (Exception e) {
            System.out.println("" + e);
        }

    }


}
