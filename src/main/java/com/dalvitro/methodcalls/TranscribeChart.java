/*
 * Fetches one page of transcribed charts from Chart/TranscribedCharts on a background thread and
 * passes the raw response string to getTranscribeChartResult on the UI thread. The body is built
 * from the provider, practice, location, visit date, paging values and the shared
 * General.criteria. IsLoadMore decides whether a blocking progress dialog is shown: when it is
 * true, no dialog is created or dismissed, and only the result callback runs.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.talkDictate.General;

import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

public abstract class TranscribeChart extends AsyncTask<String, Void, Void> {

    // DEFINING STRING FOR WEB METHOD AND ITS RESULT//
    private Context context;
    private MyProgress dialog;
    Connection conn;
    private String Result;
    String ProviderCode,PracticeCode,LocationCode,VisitDate;
    /**
     * Sent as strings, so StartIndex 20 and PageSize 10 go out as "20" and "10".
     */
    int StartIndex, PageSize;
    boolean IsLoadMore=false;
    public TranscribeChart(Context context, String ProviderCode, String PracticeCode, String LocationCode,  String VisitDate, int StartIndex, int PageSize , boolean IsLoadMore) {
        this.context = context;
        this.ProviderCode=ProviderCode;
        this.PracticeCode=PracticeCode;
        this.LocationCode=LocationCode;
        this.VisitDate=VisitDate;
        this.StartIndex=StartIndex;
        this.PageSize=PageSize;
        this.IsLoadMore=IsLoadMore;
    }

    @Override
    protected void onPreExecute() {
        // A dialog exists only when this is not a load-more request, which is why onPostExecute
        // repeats the same test before dismissing.
        if(!IsLoadMore) {
            dialog = new MyProgress(context, "", "Loading please wait");

            dialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        // PROGRESS DISMISS//
        try {
            if(!IsLoadMore) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // Called whether or not a dialog was shown, and it gets null if the post threw.
            getTranscribeChartResult(Result);
        } catch (Exception e) {
            System.out.println("" + e);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            getTranscribeChart();

        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }

        return null;
    }


    private void getTranscribeChart()
    {
        try {
            JsonObject postData = new JsonObject();
            postData.addProperty("ProviderCode",ProviderCode);
            postData.addProperty("PracticeCode", PracticeCode);
            postData.addProperty("LocationCode", LocationCode);
            postData.addProperty("VisitDate", VisitDate);
            postData.addProperty("StartIndex", String.valueOf(StartIndex));
            postData.addProperty("PageSize", String.valueOf(PageSize));
            // Read when the request is built on the background thread, so it picks up any change
            // made after execute() but before this line.
            postData.addProperty("Criteria", General.criteria);

            Result= RestClient.post("Chart/TranscribedCharts", postData);
        } catch (Exception e) {
            System.out.println( e);
        }
    }

    /**
     * Receives the server's response text, or null when the request failed.
     */
    public abstract void getTranscribeChartResult(String result);
}
