/*
 * Loads the document drop-down details for a practice from User/GetDocumentsDropDownDetails and
 * hands the raw response string to getdoc_detailResult. A progress dialog is shown before the
 * worker call and removed in onPostExecute before the callback runs.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;

import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

public abstract class Get_DocDetail extends AsyncTask<String, Void, Void> {
    Connection conn;
    String PracticeCode;
    private String Result;
    private Context context;
    private MyProgress dialog;

    public Get_DocDetail(Context c, String practicecode) {
        context = c;

        PracticeCode = practicecode;


    }

    protected void onPreExecute() {
        dialog = new MyProgress(context, "", "Loading please wait");
        dialog.show();

        super.onPreExecute();
    }

    protected void onPostExecute(Void unused) {
        try {
            if (dialog != null || dialog.isShowing()) {
                dialog.dismiss();
            }
            // Result is null if the post threw, because getdoc_detail catches the exception before
            // the assignment completes.
            this.getdoc_detailResult(Result);

        } catch (Exception ex) {
            System.out.println("" + ex);

        }
        super.onPostExecute(unused);
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            getdoc_detail();

        } catch (Exception e) {
            System.out.println("Provider" + e);
        }

        return null;
    }


    abstract public void getdoc_detailResult(String result);

    private void getdoc_detail() {
        try {
            JsonObject json = new JsonObject();
            // The practice code is the only field sent; the params passed to execute are ignored.
            json.addProperty("PracticeCode", PracticeCode);
            Result = RestClient.post("User/GetDocumentsDropDownDetails", json);


        } catch (Exception e) {
            System.out.println("" + e);
        }
    }


}
