/*
 * Sends an AddPateintRequest to User/AddPatient on a background thread behind a progress dialog,
 * then gives the raw reply to the subclass through createPatientResult. The practice code passed to
 * the constructor is written into the request just before posting, so it replaces any practiceCode
 * the caller had already set.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;

import com.dalvitro.appinstallation.MyProgress;

import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

public abstract class CreatePatientCall extends AsyncTask<String, Void, Void> {

    Connection conn;
    private Context context;
    private String Result;
    private MyProgress dialog;
    String   Practice_Code="";
    AddPateintRequest addPateintRequest;

    /**
     * Only the reference to the request is kept. AddPatient changes that same object, so the
     * caller's instance also ends up with this practice code.
     */
    public CreatePatientCall(Context context,AddPateintRequest addPateintRequest, String practiceCode) {
        this.context = context;
        Practice_Code = practiceCode;
        this.addPateintRequest=addPateintRequest;
    }

    @Override
    protected void onPreExecute() {
        dialog = new MyProgress(context, "", "Creating patient");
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
            // Result is null here when the post threw, and the subclass receives that null.
            createPatientResult(Result);
        } catch (Exception e) {
            System.out.println("" + e);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            AddPatient();
        } catch (Exception e) {
            System.out.println("Creating Pat Error" + e);
        }
        return null;
    }
    private void AddPatient() {
        try {
            // A null addPateintRequest throws here. The catch below handles it, and Result stays
            // null.
            addPateintRequest.practiceCode=Practice_Code;
            Result = RestClient.post("User/AddPatient", addPateintRequest);
            System.out.println("" + Result);
        } catch (Exception e){
            System.out.println("" + e);
        }
    }

    public abstract void createPatientResult(String result);
}
