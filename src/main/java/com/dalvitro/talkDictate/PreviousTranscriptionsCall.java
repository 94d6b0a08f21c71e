/*
 * Posts the current provider, patient account, practice and location to the
 * previous-transcriptions endpoint on a background thread, along with an appointment date passed
 * to execute. It then hands the raw response string to the subclass through
 * getPreviousTranscriptions. A progress dialog is shown before the request and dismissed before
 * the callback runs. Any exception during the post leaves the result null, so implementations must
 * accept a null string.
 */
package com.dalvitro.talkDictate;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;

import mtbc.transport.api.RestClient;

public abstract class PreviousTranscriptionsCall extends AsyncTask<String, Void,Void > {
    /**
     * Written on the background thread and read in onPostExecute; it stays null when the request
     * throws.
     */
    private  String mSoapResult;
    private Context mContext;
    private MyProgress mProgressDialog;
    public abstract void getPreviousTranscriptions(String mResult);
    public PreviousTranscriptionsCall(Context mContext){
        this.mContext=mContext;
    }
    @Override
    protected void onPreExecute() {
        mProgressDialog=new MyProgress(mContext,"","Loading please wait");
        mProgressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("ProviderCode", General.Provider_Code);
            // Quote characters are stripped from the stored patient account before it is sent.
            jsonObject.addProperty("PatientAccount", General.pAcount.replace("\"", ""));
            // Only params[0] is read; calling execute with no arguments throws inside the try and
            // ends with a null result.
            jsonObject.addProperty("AppDate", params[0]);
            jsonObject.addProperty("PracticeCode", General.practice_Code);
            jsonObject.addProperty("LocationCode", General.Location_Code);
            mSoapResult=RestClient.post("Appointment/GetPreviousTranscriptions",jsonObject);
        }catch(Exception e){e.printStackTrace();}
        return null;
    }
    @Override
    protected void onPostExecute(Void result) {
        if(mProgressDialog!=null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        // AsyncTask runs this on the main thread after the dialog is gone, so implementations may
        // update views directly.
        getPreviousTranscriptions(mSoapResult);
        super.onPostExecute(result);
    }
}
