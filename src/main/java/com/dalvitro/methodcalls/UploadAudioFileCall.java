/*
 * Holds audio data and upload details for a background step and hands a SoapObject to
 * UploadFileResult on the UI thread. No progress dialog is involved: onPreExecute adds nothing to
 * the base class. doInBackground calls UploadFile and prints any exception. onPostExecute passes
 * Result to the subclass, and any exception it throws is printed and swallowed.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;

import mtbc.transport.Connection;

import org.ksoap2.serialization.SoapObject;

public abstract class UploadAudioFileCall extends AsyncTask<String, Void, Void> {

    // DEFINING STRING FOR WEB METHOD AND ITS RESULT//
    private Context context;

    Connection conn;
    private SoapObject Result;
    String Audiodata,Audiosignature, App_id,Patientaccount,Practicecode,timezone,username,Providercode,ClientIp,isRecordagain;

    /**
     * All ten strings are stored as given, and the Context is kept for the life of the task.
     */
    public UploadAudioFileCall(Context context, String Audiodata, String Audiosignature, String App_id, String Patientaccount, String Practicecode, String timezone, String username, String Providercode, String ClientIp, String isRecordagain) {
        this.context = context;
        this.Audiodata=Audiodata;
        this.Audiosignature=Audiosignature;
        this.App_id=App_id;
        this.Patientaccount=Patientaccount;
        this.Practicecode=Practicecode;
        this.timezone=timezone;
        this.username=username;
        this.Providercode=Providercode;
        this.ClientIp=ClientIp;
        this.isRecordagain=isRecordagain;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            // Runs on the UI thread after doInBackground, so subclasses may update views here.
            UploadFileResult(Result);
        } catch (Exception e) {
            System.out.println("" + e);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            UploadFile();

        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }

        return null;
    }

    // No upload is performed; Result stays null.
    private void UploadFile(){
    }

    /**
     * Receives the task's SoapObject result, which may be null.
     */
    public abstract void UploadFileResult(SoapObject result);
}
