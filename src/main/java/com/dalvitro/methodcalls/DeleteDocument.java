/*
 * Posts a file ID to Appointment/DeleteFromTranscribedDocs on a background thread while a progress
 * dialog is shown, then passes the raw reply to deleteDocResult on the UI thread. Practice,
 * provider, location and criteria come from static General fields read when the task runs.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.talkDictate.General;

import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

public abstract class DeleteDocument extends AsyncTask<String, Void, Void> {

    Connection conn;
    private Context context;
    private String Result;
    private MyProgress dialog;
    String Doc_id;
    String uploadedDate;

    public DeleteDocument(Context context, String doc_id, String uploadedDate) {
        this.context = context;
        Doc_id = doc_id;
        this.uploadedDate = uploadedDate;
    }

    @Override
    protected void onPreExecute() {
        dialog = new MyProgress(context, "", "Signing please wait");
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
            // Result is null if deleteDoc failed before assigning it, and the subclass receives
            // that null.
            deleteDocResult(Result);
        } catch (Exception e) {
            System.out.println("" + e);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            deleteDoc();
        } catch (Exception e) {
            System.out.println("Signing Document Error" + e);
        }
        return null;
    }
    private void deleteDoc() {
        try {
            // The keys are the server's JSON names. General fields that are null are added as JSON
            // null.
            JsonObject inputPatientObj = new JsonObject();

            inputPatientObj.addProperty("FileID", Doc_id);
            inputPatientObj.addProperty("PracticeCode", General.practice_Code);
            inputPatientObj.addProperty("ProviderCode",General.Provider_Code );
            inputPatientObj.addProperty("LocationCode", General.Location_Code);
            inputPatientObj.addProperty("UploadedDate", uploadedDate);
            inputPatientObj.addProperty("Criteria", General.criteria);
            Result = RestClient.post("Appointment/DeleteFromTranscribedDocs", inputPatientObj);
        } catch (Exception e) {
            // Errors are printed with a stack trace and not rethrown, so doInBackground's own
            // catch never sees them.
            e.printStackTrace();
        }
    }

    public abstract void deleteDocResult(String result);
}
