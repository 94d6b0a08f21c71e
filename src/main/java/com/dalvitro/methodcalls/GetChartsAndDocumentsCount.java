/*
 * Requests chart and document counts for one provider, practice and location from
 * Chart/GetChartsAndDocumentsCount and returns the raw response string to a subclass. The codes
 * are fixed at construction, and a progress dialog is shown before the worker call. onPostExecute
 * dismisses the dialog before calling getChartsAndDocumentsCountResult with Result.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.talkDictate.General;

import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

public abstract class GetChartsAndDocumentsCount extends AsyncTask<String, Void, Void> {
    Connection conn;
    String PracticeCode;
    String ProviderCode;
    String LocationCode;
    private String Result;
    private Context context;
    private MyProgress dialog;

    public GetChartsAndDocumentsCount(Context c, String practicecode, String providercode, String locationCode) {
        context = c;

        PracticeCode = practicecode;
        ProviderCode = providercode;
        LocationCode = locationCode;

    }

    protected void onPreExecute() {
        dialog = new MyProgress(context, "", "Loading please wait");
        dialog.show();
        super.onPreExecute();
    }

    protected void onPostExecute(Void unused) {
        try {
            // Dismisses first so the dialog is gone even if the subclass callback throws; the
            // callback's exception is only printed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            this.getChartsAndDocumentsCountResult(Result);

        } catch (Exception ex) {
            System.out.println("" + ex);
        }
        super.onPostExecute(unused);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {


            // The params passed to execute are ignored; the request is built only from the
            // constructor fields and General.criteria.
            getChartsAndDocumentsCount();

        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }

        return null;
    }


    abstract public void getChartsAndDocumentsCountResult(String result);

    private void getChartsAndDocumentsCount() {
        try {
            JsonObject json = new JsonObject();
            json.addProperty("ProviderCode", ProviderCode);
            json.addProperty("PracticeCode", PracticeCode);
            json.addProperty("LocationCode", LocationCode);
            // The three date filters are sent as empty strings, as is the status filter below, so
            // only the codes and the shared General.criteria vary between calls.
            json.addProperty("AppDate", "");
            json.addProperty("VisitDate", "");
            json.addProperty("UploadedDate", "");
            json.addProperty("Criteria", General.criteria);
            json.addProperty("ShowAppointmentStatusIDs", "");
            Result = RestClient.post("Chart/GetChartsAndDocumentsCount", json);
            // Logging happens after Result is assigned, so an exception here still leaves Result
            // set for the callback.
            Log.d("Result -->", Result.toString());

        } catch (Exception e) {
            System.out.println("" + e);
        }
    }

}
