/*
 * Fetches the user's providers and locations from User/GetProvidersAndLocation, rebuilds the
 * shared General.mObjProvider lists from the response, then passes the raw response string, or
 * null when it can't be read, to a subclass. Parsing happens on the worker thread in
 * getProviderLocation_Count. As a result, the lists in General are already refreshed when
 * getProviderLocation_CountResult runs on the UI thread after the dialog is dismissed.
 */
package com.dalvitro.methodcalls;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.model.Provider;
import com.dalvitro.talkDictate.General;

import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetProviderLocation_Count extends AsyncTask<String, Void, Void> {
    Connection conn;
    String Username;
    String PracticeCode;
    String UserType;
    private String mResult;
    private Context context;
    private MyProgress dialog;

    public GetProviderLocation_Count(Context c, String username, String practiceCode, String usertype) {
        context = c;
        Username = username;
        PracticeCode = practiceCode;
        UserType = usertype;

    }

    protected void onPreExecute() {
        dialog = new MyProgress(context, "", "Loading please wait");
        dialog.show();

        super.onPreExecute();
    }

    protected void onPostExecute(Void unused) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            this.getProviderLocation_CountResult(mResult);

        } catch (Exception ex) {
            System.out.println("" + ex);

        }
        super.onPostExecute(unused);
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            getProviderLocation_Count();

        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }

        return null;
    }


    abstract public void getProviderLocation_CountResult(String result);

    private void getProviderLocation_Count() {
        try {
            JsonObject json = new JsonObject();
            // The request reads the user name, practice code and user type from General, not from
            // the values passed to the constructor.
            json.addProperty("UserName", General.user_Name);
            json.addProperty("PracticeCode", General.practice_Code);
            json.addProperty("UserType", General.user_Type);
            mResult = RestClient.post("User/GetProvidersAndLocation", json);

            Log.d("Result -->", mResult.toString());

            JSONObject jobject = new JSONObject(mResult);

            // An empty JSON object leaves General.mObjProvider and its lists untouched.
            if (jobject.length() > 0) {
                if (General.mObjProvider == null) {
                    General.mObjProvider = new Provider();
                }
                // If either key or an item's field is absent, the read throws before the lists are
                // cleared, so they keep their earlier entries and the subclass gets null.
                JSONArray pArray = jobject.getJSONArray("Providers");
                JSONArray lArray = jobject.getJSONArray("Locations");
                ArrayList<Provider.ProviderInfo> pList = new ArrayList<Provider.ProviderInfo>();
                ArrayList<Provider.LocationInfo> lList = new ArrayList<Provider.LocationInfo>();
                for (int i = 0; i < pArray.length(); i++) {
                    JSONObject pJSON = pArray.getJSONObject(i);
                    Provider.ProviderInfo objPInfo = new Provider.ProviderInfo();
                    // Each value has the literal text anyType{} removed and is then trimmed, so a
                    // field whose text is exactly anyType{} becomes an empty string. Names also
                    // pass through General.toTitleCase.
                    objPInfo.mCode = pJSON.get("Provider_Code").toString().replace("anyType{}", "").trim();
                    objPInfo.mName = General.toTitleCase(pJSON.get("FULL_PROVIDER_NAME").toString().replace("anyType{}", "").trim());
                    pList.add(objPInfo);
                }
                for (int i = 0; i < lArray.length(); i++) {
                    JSONObject lJSON = lArray.getJSONObject(i);
                    Provider.LocationInfo objLInfo = new Provider.LocationInfo();
                    objLInfo.mCode = lJSON.get("Location_Code").toString().replace("anyType{}", "").trim();
                    objLInfo.mName = General.toTitleCase(lJSON.get("Location_Name").toString().replace("anyType{}", "").trim());
                    objLInfo.mPracticeCode = lJSON.get("Practice_Code").toString().replace("anyType{}", "").trim();
                    lList.add(objLInfo);
                }
                // Existing entries are cleared so repeated calls replace the lists instead of
                // appending duplicates.
                if (General.mObjProvider.mALProviderInfo != null) {
                    if (General.mObjProvider.mALProviderInfo.size() > 0) {
                        General.mObjProvider.mALProviderInfo.clear();
                    }
                }
                if (General.mObjProvider.mALLocationInfo != null) {
                    if (General.mObjProvider.mALLocationInfo.size() > 0) {
                        General.mObjProvider.mALLocationInfo.clear();
                    }
                }
                General.mObjProvider.mALProviderInfo.addAll(pList);
                General.mObjProvider.mALLocationInfo.addAll(lList);
            }

        } catch (Exception e) {
            mResult = null;
            System.out.println("" + e);
        }
    }

}
