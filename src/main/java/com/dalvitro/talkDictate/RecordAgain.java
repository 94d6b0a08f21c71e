/*
 * Asks the server to let an appointment, or a patient file with no appointment, be recorded again,
 * and reports the outcome through the is_already_recorded flag. Both methods post a small JSON
 * body through RestClient and read the "Result" text of the first element of the returned JSON
 * array. They clear the flag only when that text reports success; any other reply, and any
 * exception, leaves the flag as it was.
 */
package com.dalvitro.talkDictate;

import android.util.Log;

import com.google.gson.JsonObject;

import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

import org.json.JSONArray;
import org.ksoap2.serialization.SoapObject;

public class RecordAgain {
    String URL = Connection.url;
    private SoapObject RecordAgain_result, RecordAgainNoapp_result;
    private boolean is_bitset = true;
    /**
     * Starts true and is only ever set to false, never back to true, so once a call on an instance
     * reports success every later call on that instance also returns false.
     */
    private boolean is_already_recorded = true;

    public boolean recordAgain(String strApptHdrID) {
        try {
            JsonObject obj = new JsonObject();
            obj.addProperty("AppointmentID", strApptHdrID);

            String wsRST = RestClient.post("User/RecordAgainIPhone", obj);
            Log.d("Result >>>>", wsRST);
            // The reply must be a JSON array; an empty array makes getJSONObject(0) throw, which
            // lands in the catch below and leaves the flag unchanged.
            JSONArray jsonArray = new JSONArray(wsRST);
            Object objResult = jsonArray.getJSONObject(0).get("Result");
            // Removes the "anyType{}" placeholder, so a result of exactly that text becomes empty
            // and does not count as success.
            String strResult = objResult.toString().replace("anyType{}", "").trim();

            if (strResult != null) {

                if (strResult.toString().trim().toLowerCase().contains("success")) {
                    is_already_recorded = false;
                } else {
                    Log.e("No Record", "" + strResult);
                }

            } else {
                Log.e("No Record", "" + wsRST);
            }

        } catch (OutOfMemoryError e) {
            Log.e("Exception ", "" + e);

        } catch (Exception e) {
            Log.e("Exception ", "" + e);
        }
        return is_already_recorded;
    }

    /*
        Method name : recordAgain_NoApp()
        Nedded Parameter : String for PatientAccount number and FileID
        Calls webservice
                    - RecordAgainForPatientWithNoAppointments
        Return type : Boolean (True or False)
    */

    public boolean recordAgain_NoApp(String strPatientAccount, String strFileID) {
        try {

            JsonObject obj = new JsonObject();
            obj.addProperty("PatientAccount", strPatientAccount);
            obj.addProperty("FileID", strFileID);

            String wsRST = RestClient.post("Appointment/RecordAgainForPatientWithNoAppointments", obj);
            Log.d("Result>>>>", wsRST);

            // A denial reply is answered with true before any JSON parsing, without touching the
            // flag.
            if (wsRST.contains("Authorization has been denied for this request.")) {
                return true;
            } else {
                JSONArray jsonArray = new JSONArray(wsRST);
                if (jsonArray.length() > 0) {
                    Object objResult = jsonArray.getJSONObject(0).get("Result");
                    String strResult = objResult.toString().replace("anyType{}", "").trim();
                    if (strResult != null) {

                        if (strResult.toLowerCase().contains("success")) {
                            // Needs "success" and no "fail" in the text, ignoring case: "Success"
                            // clears the flag, while "Success: 0, Fail: 1" leaves it true.
                            if (!strResult.toLowerCase().contains("fail")) {
                                is_already_recorded = false;
                            }
                        }

                    } else {
                        Log.e("No Record", "" + wsRST);

                    }
                } else {
                    Log.e("No Record", "" + wsRST);

                }
            }
        } catch (OutOfMemoryError e) {
            Log.e("Exception ", "" + e);
        } catch (Exception e) {
            Log.e("Exception ", "" + e);
        }
        return is_already_recorded;

    }
}
