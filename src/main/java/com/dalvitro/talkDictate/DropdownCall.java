/*
 * Loads the provider, location and appointment-status lists from the server in the background and
 * hands a yes/no result to the subclass when done. onPreExecute shows a progress dialog on the UI
 * thread. doInBackground runs two REST requests in a fixed order and writes the parsed results
 * into the shared static fields of General, mainly General.mObjProvider and
 * General.AL_APMNT_STATUS. onPostExecute dismisses the dialog and calls getDropdownResult. Callers
 * must set the practice, provider, location and user fields of General before executing the task,
 * because both request bodies are built from them.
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
import org.json.JSONObject;

public abstract class DropdownCall extends AsyncTask<String,Void , Void>
{
	/**
	 * Held only so onPreExecute can build the progress dialog.
	 */
	private Context mContext;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, but only if it is still showing.
	 */
	private MyProgress dialog;
	public DropdownCall(Context con)
	{
		mContext=con;
	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();

		dialog = new MyProgress(mContext, "", "Loading please wait");
		dialog.show();
	}

	@Override
	protected Void doInBackground(String... params)
	{
		// Providers and locations are fetched first, then statuses. Each method catches its own
		// exceptions, so a failed first request does not stop the second.
		getProviderLocation_Count();
		getAppointmentStatuses();

		return null;
	}
	
	
	private void getAppointmentStatuses()
	{
		// The request body comes from General fields. Provider_Code and Location_Code are read as
		// they stand and are not set by this task.
		JsonObject strObj = new JsonObject(); 
		strObj.addProperty("PracticeCode", General.practice_Code);
		strObj.addProperty("ProviderCode", General.Provider_Code);
		strObj.addProperty("LocationCode", General.Location_Code);
		
		try
		{
			String strStatuses = RestClient.post("Appointment/GetAppointmentStatuses", strObj);
			
			// These null checks recreate the shared containers, so the clear and add calls below
			// cannot hit a missing list.
			if(General.AL_APMNT_STATUS == null)
			{
				General.AL_APMNT_STATUS = new ArrayList<AppointmentStatus>();
			}
			
			if(General.mObjProvider == null)
			{
				General.mObjProvider = new Provider();
			}
			
			if(General.mObjProvider.mALFilterType == null)
			{
				General.mObjProvider.mALFilterType = new ArrayList<Provider.FilterType>();
			}
			
			// The lists are cleared only after the post returns, so a thrown request keeps the old
			// lists. An empty response leaves them empty, and a JSON error after this point leaves
			// them empty or partly filled.
			General.AL_APMNT_STATUS.clear();
			General.mObjProvider.mALFilterType.clear();
			
			if(strStatuses != null && strStatuses.length() > 0)
			{
				JSONObject JObject = new JSONObject(strStatuses);
				JSONArray jsonMainArr = JObject.getJSONArray("Record_Update");
				
				for (int k=0; k < jsonMainArr.length(); k++)
		        {
					JSONObject jsonChildNode = jsonMainArr.getJSONObject(k);
					
					AppointmentStatus mObjAppointmentStatus = new AppointmentStatus();
					Provider.FilterType mObjFilterType = new Provider.FilterType();
					
					
					// Each value has "anyType{}" stripped, so a field holding exactly that token
					// becomes "".
					mObjAppointmentStatus.mApmntStatusId = jsonChildNode.get("Appointment_Status_Id").toString().replace("anyType{}", "");
					mObjFilterType.mApmntStatusId = mObjAppointmentStatus.mApmntStatusId;
					
					mObjAppointmentStatus.mApmntStatusDesc = jsonChildNode.get("Appointment_Status_Description").toString().replace("anyType{}", "");
					mObjAppointmentStatus.mApmntStatusDesc = General.toTitleCase(mObjAppointmentStatus.mApmntStatusDesc);
					// Each status gets a matching filter entry with the same id, title-cased
					// description and location. The two lists therefore grow in step, one entry
					// per array element.
					mObjFilterType.mApmntStatusDesc = mObjAppointmentStatus.mApmntStatusDesc;
					
					mObjAppointmentStatus.mApmntLocationId = jsonChildNode.get("location_id").toString().replace("anyType{}", "");
					mObjFilterType.mApmntLocationId = mObjAppointmentStatus.mApmntLocationId;
					
					
					General.AL_APMNT_STATUS.add(mObjAppointmentStatus);
					// Every parsed status starts selected unless the check below turns it off.
					mObjFilterType.isSelected = true;
					
					// statuses 0, 4 and 5 start out unselected
					if(mObjAppointmentStatus.mApmntStatusId.trim().equals("0") || mObjAppointmentStatus.mApmntStatusId.trim().equals("4") || mObjAppointmentStatus.mApmntStatusId.trim().equals("5"))
					{
						mObjFilterType.isSelected = false;
					}
					
					General.mObjProvider.mALFilterType.add(mObjFilterType);
		        }
			}
			
			Log.d("", "");
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	private void getProviderLocation_Count()
	{
		try 
		{
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("UserName",General.user_Name);
			jsonObject.addProperty("PracticeCode",General.practice_Code);
			jsonObject.addProperty("UserType",General.user_Type);

			String strResult = RestClient.post("User/GetProvidersAndLocation", jsonObject);

			// The response is parsed before any list is cleared, so an unparseable or null
			// response throws into the catch and keeps the previous provider and location lists.
			JSONObject jResultObject = new JSONObject(strResult);

			Log.d("Result -->", strResult.toString());

			if(jResultObject != null && jResultObject.length() > 0)
			{
				if(General.mObjProvider == null)
				{
					General.mObjProvider = new Provider();
				}

				// Existing entries are removed so each list holds only this response.
				if(General.mObjProvider.mALProviderInfo != null && General.mObjProvider.mALProviderInfo.size() > 0)
				{
					General.mObjProvider.mALProviderInfo.clear();
				}

				if(General.mObjProvider.mALLocationInfo != null && General.mObjProvider.mALLocationInfo.size() > 0)
				{
					General.mObjProvider.mALLocationInfo.clear();
				}

				JSONArray jProviderArray = jResultObject.getJSONArray("Providers");
				JSONArray jLocationArray = jResultObject.getJSONArray("Locations");

				JSONObject jProviderObject = null;
				JSONObject jLocationObject = null;
				Provider.ProviderInfo mObjProviderInfo = null;
				Provider.LocationInfo mObjLocationInfo = null;

				for(int m = 0; m < jProviderArray.length(); m++)
				{
					jProviderObject = jProviderArray.getJSONObject(m);

					mObjProviderInfo = new Provider.ProviderInfo();

					// Values have the placeholder token stripped and are then trimmed, so a code
					// of " 12 " is stored as "12".
					mObjProviderInfo.mCode = jProviderObject.get("Provider_Code").toString().replace("anyType{}", "").trim();
					mObjProviderInfo.mName = jProviderObject.get("FULL_PROVIDER_NAME").toString().replace("anyType{}", "").trim();
					mObjProviderInfo.mName = General.toTitleCase(mObjProviderInfo.mName);

					General.mObjProvider.mALProviderInfo.add(mObjProviderInfo);
				}

				for(int m = 0; m < jLocationArray.length(); m++)
				{
					jLocationObject = jLocationArray.getJSONObject(m);

					mObjLocationInfo = new Provider.LocationInfo();

					mObjLocationInfo.mCode = jLocationObject.get("Location_Code").toString().replace("anyType{}", "").trim();

					mObjLocationInfo.mName = jLocationObject.get("Location_Name").toString().replace("anyType{}", "").trim();
					mObjLocationInfo.mName = General.toTitleCase(mObjLocationInfo.mName);

					mObjLocationInfo.mPracticeCode = jLocationObject.get("Practice_Code").toString().replace("anyType{}", "").trim();

					General.mObjProvider.mALLocationInfo.add(mObjLocationInfo);
				}
			}
		}
		catch(Exception e)
		{
			System.out.println(""+e);
		}
	}

	@Override
	protected void onPostExecute(Void result) 
	{
		try
		{
			if (dialog != null && dialog.isShowing())
			{
			    dialog.dismiss();
			}
			
			// The result reflects only the status request: true when at least one status was
			// parsed, even if the provider or location lists came back empty.
			if(General.mObjProvider.mALFilterType.size() > 0)
			{
				getDropdownResult(true);
			}
			else
			{
				getDropdownResult(false);
			}
		}
		catch(Exception e)
		{
			System.out.println(""+e);
		}


		super.onPostExecute(result);
	}

	/**
	 * Implemented by the caller. It runs on the UI thread after the dialog is dismissed, and true
	 * means the filter list is non-empty.
	 */
	public abstract void getDropdownResult(boolean res);
}
