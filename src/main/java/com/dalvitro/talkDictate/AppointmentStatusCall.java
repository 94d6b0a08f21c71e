/*
 * Fetches the appointment statuses for a practice, provider and location in the background and
 * rebuilds two shared lists from them: General.AL_APMNT_STATUS and the filter entries in
 * General.mObjProvider.mALFilterType. The task returns nothing and has no onPostExecute, so
 * results reach callers only through those statics, and readers must wait for the task to finish.
 */
package com.dalvitro.talkDictate;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.dalvitro.model.AppointmentStatus;
import com.dalvitro.model.Provider;

import java.util.ArrayList;

import mtbc.transport.api.RestClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentStatusCall extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... params) {

        // Expects at least three params in the order practice code, provider code, location code;
        // passing fewer throws here, outside the try.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("PracticeCode", params[0]);
        jsonObject.addProperty("ProviderCode", params[1]);
        jsonObject.addProperty("LocationCode", params[2]);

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

            // Both lists are cleared before parsing, so a failure partway leaves them empty or
            // holding only the entries read so far.
            General.AL_APMNT_STATUS.clear();
            General.mObjProvider.mALFilterType.clear();

            // An empty response object skips the loop and leaves both lists empty.
            if (result.length() > 0) {
                JSONArray appresultarray = result.getJSONArray("Record_Update");
                for (int i = 0; i < appresultarray.length(); i++) {
                    JSONObject object = appresultarray.getJSONObject(i);
                    AppointmentStatus objAppointmentStatus = new AppointmentStatus();
                    Provider.FilterType objFilterType = new Provider.FilterType();

                    // Each status fills a matching AppointmentStatus and FilterType from the same
                    // values, with the literal anyType{} placeholder replaced by an empty string.
                    objAppointmentStatus.mApmntStatusId = objFilterType.mApmntStatusId =
                            object.get("Appointment_Status_Id").toString().replace("anyType{}", "");
                    objAppointmentStatus.mApmntStatusDesc = objFilterType.mApmntStatusDesc =
                            General.toTitleCase(object.get("Appointment_Status_Description").toString()
                                    .replace("anyType{}", ""));
                    objAppointmentStatus.mApmntLocationId = objFilterType.mApmntLocationId =
                            object.get("location_id").toString().replace("anyType{}", "");
                    General.AL_APMNT_STATUS.add(objAppointmentStatus);
                    // Every filter entry built here ends unselected, status ids 0, 4 and 5
                    // included.
                    objFilterType.isSelected = false;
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
        return null;
    }
}
