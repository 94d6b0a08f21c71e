/*
 * Matches UploadAudioFileCall but carries a visit date and a time in place of an app id. The
 * constructor stores the values. doInBackground calls UploadFile and prints any exception.
 * onPostExecute passes Result to UploadFileResult on the UI thread and swallows any exception the
 * subclass throws.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;

import mtbc.transport.Connection;

import org.ksoap2.serialization.SoapObject;

public abstract class UploadAudioWithNoApp extends AsyncTask<String, Void, Void> {

    // DEFINING STRING FOR WEB METHOD AND ITS RESULT//
    private Context context;
    Connection conn;
    private SoapObject Result;
    String Audiodata,Audiosignature,Patientaccount,Practicecode,timezone,username,Providercode,ClientIp,isRecordagain,visitdata,Time;
    /**
     * The parameter order differs from the field order: visitdata comes before isRecordagain, and
     * Time is last, so callers must pass arguments in exactly this sequence.
     */
    public UploadAudioWithNoApp(Context context, String Audiodata, String Audiosignature, String Patientaccount, String Practicecode, String timezone, String username, String Providercode, String ClientIp,String visitdata, String isRecordagain, String Time) {
        this.context = context;
        this.Audiodata=Audiodata;
        this.Audiosignature=Audiosignature;
        this.Patientaccount=Patientaccount;
        this.Practicecode=Practicecode;
        this.timezone=timezone;
        this.username=username;
        this.Providercode=Providercode;
        this.ClientIp=ClientIp;
        this.visitdata=visitdata;
        this.isRecordagain=isRecordagain;
        this.Time=Time;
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
