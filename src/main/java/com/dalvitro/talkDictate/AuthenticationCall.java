/*
 * Logs the user in on a background thread and, on success, fills the shared General statics with
 * the session details, the default provider and location, the appointment-status lists and the
 * provider and location lists. Subclasses receive the outcome through getAuthenticationResponse.
 * onPostExecute calls it on the UI thread after passing any provider and location on to
 * ProviderActivity and before dismissing the progress dialog shown in onPreExecute. The requests
 * in doInBackground depend on order, because later ones read codes that earlier ones write.
 */
package com.dalvitro.talkDictate;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.model.AppointmentStatus;
import com.dalvitro.model.Provider;

import java.util.ArrayList;

import mtbc.transport.api.RestClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthenticationCall extends AsyncTask<String, Void, Void> {

    private Context mContext;
    private MyProgress mProgressDialog;
    private boolean isUserExist = false;
    /**
     * Receives true once the login status was userexist, and false otherwise.
     */
    public abstract void getAuthenticationResponse(boolean exist);

    public AuthenticationCall(Context mContext){
        this.mContext = mContext;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is shown before the background work starts and is closed only in
        // onPostExecute.
        mProgressDialog = new MyProgress(mContext, "", "Verifying Username and Password");
        mProgressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            JsonObject jsonObject = new JsonObject();
            // Credentials come from General.user_Name and General.passWord, which must be set
            // before execute; the params are not read.
            jsonObject.addProperty("UserName", General.user_Name);
            jsonObject.addProperty("Password", General.passWord);

            String response = RestClient.post("User/LoginUser", jsonObject);

            JSONObject result = new JSONObject(response);

            if (result.length() > 0) {
                if (result.length() > 0) {
                    // Status is compared ignoring case, after the anyType{} placeholder is removed
                    // and the text is trimmed. Any value other than userexist leaves isUserExist
                    // at its false default.
                    String status = result.get("Status").toString().replace("anyType{}", "").trim();
                    if (status.equalsIgnoreCase("userexist")) {
                        // isUserExist is set before the remaining fields are read, so an exception
                        // in the rest of this block still reports true to the callback.
                        isUserExist = true;
                        General.practice_Code = result.get("Practice_Code").toString().trim()
                                .replace("anyType{}", "").trim();
                        General.hash_Code = result.get("Hash_Code").toString().trim().replace("anyType{}", "").trim();
                        General.user_Type = result.get("USER_TYPE").toString().replace("anyType{}", "").trim();

                        // Unlike the other fields, a value equal to the anyType{} placeholder
                        // becomes ENABLED here rather than empty.
                        General.is_webehr_enable = result.get("PMS_WEBEHR_ENABLED").toString().trim()
                                .replace("anyType{}", "ENABLED").trim();
                        General.EMAIL = result.get("EMAIL").toString().trim().replace("anyType{}", "").trim();
                        General.PHONE_NO = result.get("PHONE_NO").toString().trim().replace("anyType{}", "").trim();
                        General.MFA_PREFERED_METHOD = result.get("MFA_PREFERED_METHOD").toString().trim().replace("anyType{}", "").trim();
                        General.IS_MultiAuthActivate = result.get("IS_MultiAuthActivate").toString().trim().replace("anyType{}", "").trim();
                        // IsVerifiedUser has its own catch, so a response without that key keeps
                        // the previous General.isVerifiedUser and the login still proceeds.
                        try {
                            General.isVerifiedUser = result.get("IsVerifiedUser").toString().trim().replace("anyType{}", "").trim();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONObject Accessobject = new JSONObject(result.get("AccessTokenInformation").toString().trim());
                        if (Accessobject.length() > 0) {
                            // Joins token_type and access_token with one space; for example, type
                            // "T" and token "abc" give "T abc". An empty AccessTokenInformation
                            // object leaves General.Authorization unchanged.
                            General.Authorization = Accessobject.get("token_type").toString().trim() + " " +
                                    Accessobject.get("access_token").toString().trim();
                        }

                        /*************set the Default provider And Location*******/
                        if(!General.Provider_Code.trim().equals("")
                                && !General.Location_Code.trim().equals("")){
                            // Codes already held are used as they are. When either code is blank,
                            // getDefaultProvidersAndLocation first fills them from the server and
                            // then requests the statuses itself. Both paths run after
                            // practice_Code is set above, which the status request sends.
                            getAppointmentStatuses();
                        } else {
                            getDefaultProvidersAndLocation();
                        }

                        /*******GetFullProvider_Location_count***/
                        getProviderLocation_Count();
                    } else {
                        if (status.equalsIgnoreCase("userdoesnotexist")) {
                            isUserExist = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a non-JSON response or a missing field, is only printed; the
            // task still finishes and reports the current isUserExist.
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        // Defaults are passed on unless both codes are blank or both are "0". A mixed pair, such
        // as provider "12" with location "", still reaches
        // ProviderActivity.setdef_provider_n_location.
        if((General.Provider_Code.trim().equals("") && General.Location_Code.trim().equals(""))
                || (General.Provider_Code.trim().equals("0") && General.Location_Code.trim().equals("0"))) {

        }else {
            ProviderActivity.setdef_provider_n_location(mContext);
        }

        // The callback runs while the dialog is still showing, because the dismiss comes after it.
        getAuthenticationResponse(isUserExist);
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        super.onPostExecute(aVoid);
    }

    /**
     * Requests the user's default provider and location, writes them into General.Provider_Code
     * and General.Location_Code, and then loads the statuses for them. Every element of
     * DefaultProviders overwrites the same two fields, so with two entries the second one wins. An
     * empty array keeps the old codes but still triggers the status request.
     */
    private void getDefaultProvidersAndLocation() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UserName", General.user_Name);
        jsonObject.addProperty("PracticeCode", General.practice_Code);
        try {
            String response = RestClient.post("User/GetDefaultProvidersAndLocation", jsonObject);
            JSONObject result = new JSONObject(response);
            if(result.length()>0)
            {
                JSONArray resultarray=result.getJSONArray("DefaultProviders");
                for(int i=0;i<resultarray.length();i++)
                {
                    JSONObject object=resultarray.getJSONObject(i);
                    General.Provider_Code=object.get("Provider_Code").toString().replace("anyType{}", "").trim();
                    General.Location_Code=object.get("Location_Code").toString().replace("anyType{}", "").trim();
                }
                getAppointmentStatuses();
            }
        }catch(Exception e){
            // A failure here is only logged, and the status request inside the try is skipped.
            Log.e("Exception ",""+e);
        }
    }

    /**
     * Rebuilds General.mObjProvider's provider and location lists from one response that holds
     * Providers and Locations arrays. Each name passes through General.toTitleCase, and every
     * value drops the anyType{} placeholder.
     */
    private void getProviderLocation_Count() {

        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("UserName", General.user_Name);
            jsonObject.addProperty("PracticeCode", General.practice_Code);
            jsonObject.addProperty("UserType", General.user_Type);

            String response = RestClient.post("User/GetProvidersAndLocation", jsonObject);
            Log.d("Result -->", response.toString());

            JSONObject result = new JSONObject(response);
            if (result.length() > 0) {
                if(General.mObjProvider == null)
                    General.mObjProvider = new Provider();

                // Both lists are reused rather than created here, so they must already exist for
                // the adds below to succeed.
                if (General.mObjProvider.mALProviderInfo != null && General.mObjProvider.mALProviderInfo.size() > 0)
                    General.mObjProvider.mALProviderInfo.clear();

                if(General.mObjProvider.mALLocationInfo != null && General.mObjProvider.mALLocationInfo.size() > 0 )
                    General.mObjProvider.mALLocationInfo.clear();

                JSONArray JArProviders = result.getJSONArray("Providers");
                // Both arrays are read before either loop, so a response missing Locations fills
                // neither list.
                JSONArray JArLocations = result.getJSONArray("Locations");

                for (int i = 0; i < JArProviders.length(); i++) {
                    JSONObject jsonObject1 = JArProviders.getJSONObject(i);
                    Provider.ProviderInfo objProviderInfo = new Provider.ProviderInfo();
                    objProviderInfo.mCode = jsonObject1.get("Provider_Code").toString().
                            replace("anyType{}", "").trim();
                    objProviderInfo.mName = General.toTitleCase(jsonObject1.get("FULL_PROVIDER_NAME").toString()
                            .replace("anyType{}", "").trim());

                    General.mObjProvider.mALProviderInfo.add(objProviderInfo);
                }
                for (int i = 0; i < JArLocations.length(); i++) {
                    JSONObject jsonObject1 = JArLocations.getJSONObject(i);
                    Provider.LocationInfo objLocationInfo = new Provider.LocationInfo();
                    objLocationInfo.mCode = jsonObject1.get("Location_Code").toString().replace("anyType{}", "").trim();
                    objLocationInfo.mName = General.toTitleCase(jsonObject1.get("Location_Name").toString()
                            .replace("anyType{}", "").trim());
                    objLocationInfo.mPracticeCode = jsonObject1.get("Practice_Code").toString().replace("anyType{}", "").trim();

                    General.mObjProvider.mALLocationInfo.add(objLocationInfo);
                }
            }
        } catch (Exception e) {
            // A failure is printed to standard output only, and any entries added before it
            // remain.
            System.out.println("" + e);
        }
    }

    /**
     * Fetches statuses for the current practice, provider and location codes and rebuilds
     * General.AL_APMNT_STATUS and the matching FilterType entries. It parallels
     * AppointmentStatusCall, except that filters here start selected.
     */
    private void getAppointmentStatuses() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("PracticeCode", General.practice_Code);
        jsonObject.addProperty("ProviderCode", General.Provider_Code);
        jsonObject.addProperty("LocationCode", General.Location_Code);

        try {
            String response = RestClient.post("Appointment/GetAppointmentStatuses", jsonObject);
            JSONObject result = new JSONObject(response);

            if (General.AL_APMNT_STATUS == null) {
                General.AL_APMNT_STATUS = new ArrayList<>();
            }
            if(General.mObjProvider==null)
                General.mObjProvider = new Provider();

            if(General.mObjProvider.mALFilterType == null)
                General.mObjProvider.mALFilterType = new ArrayList<>();

            // Both lists are cleared before parsing, so a failure partway leaves only the entries
            // read so far.
            General.AL_APMNT_STATUS.clear();
            General.mObjProvider.mALFilterType.clear();

            if (result.length() > 0) {
                JSONArray appresultarray = result.getJSONArray("Record_Update");
                for (int i = 0; i < appresultarray.length(); i++) {
                    JSONObject object = appresultarray.getJSONObject(i);
                    AppointmentStatus objAppointmentStatus = new AppointmentStatus();
                    Provider.FilterType objFilterType = new Provider.FilterType();

                    objAppointmentStatus.mApmntStatusId = objFilterType.mApmntStatusId =
                            object.get("Appointment_Status_Id").toString().replace("anyType{}", "");
                    objAppointmentStatus.mApmntStatusDesc = objFilterType.mApmntStatusDesc =
                            General.toTitleCase(object.get("Appointment_Status_Description").toString()
                                    .replace("anyType{}", ""));
                    objAppointmentStatus.mApmntLocationId = objFilterType.mApmntLocationId =
                            object.get("location_id").toString().replace("anyType{}", "");
                    General.AL_APMNT_STATUS.add(objAppointmentStatus);
                    // Filters start selected, and ids 0, 4 and 5, compared after trimming, are
                    // switched off; for example, an id of " 4" trims to "4" and that filter is
                    // unselected.
                    objFilterType.isSelected = true;

                    if(objAppointmentStatus.mApmntStatusId.trim().equals("0") ||
                            objAppointmentStatus.mApmntStatusId.trim().equals("4") ||
                            objAppointmentStatus.mApmntStatusId.trim().equals("5")){
                        objFilterType.isSelected = false;
                    }

                    General.mObjProvider.mALFilterType.add(objFilterType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
