/*
 * Holds the app's shared static state and a few small helpers. The static fields carry the login,
 * practice, provider and location codes, plus the provider and appointment-status lists that
 * DropdownCall fills and its callers read. The helpers convert month names, build recording file
 * names from the current codes, compare dates, show one web-service alert at a time, title-case
 * text and make an SHA-512 hex digest.
 */
package com.dalvitro.talkDictate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dalvitro.model.AppointmentStatus;
import com.dalvitro.model.Provider;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class General
{
	public static SharedPreferences sharedPreferencesfilter;
	public static SharedPreferences.Editor editorFilter;
	public static String Key_seed="";
	
	public static String Authorization = "";
	//Status
	public static String IS_MultiAuthActivate = "false";

	public static String isVerifiedUser="false";

	public static String MFA_PREFERED_METHOD = "";
	public static String PHONE_NO;
	public static String EMAIL;
	public static String environment,mValueForServiceParameter="";

	/**
	 * Sent in the appointment-status request and embedded in every name built by reNameFile.
	 */
	public static String Location_Code="";
	public static String Provider_Code="";

	protected static String hash_Code="";
	protected static String pName="";
	protected static String pAcount="";
	protected static String Provider_Name="";
	protected static String is_From = "schedular";
	protected static String fileId="";
	protected static int end_pindex = 50;
	protected static int counter_chart=-1;
	protected static  int selected_position=0;
	protected static int unuploaded_Counter=0;
	protected static boolean islogin=false;
	protected static boolean issigned = false;
	protected static boolean upload_status=false;
	protected static boolean isChartSbcribedProvider=false;
	protected static boolean hasapmntid_fuploaded=false;
	protected static String is_deceased = "false";
	protected static String is_webehr_enable="ENABLED";
	
	/**
	 * user_Name, practice_Code and user_Type form the body of the provider and location request.
	 */
	public static String user_Name = "";
	public static String passWord= "";
	public static String practice_Code = "";
	public static String user_Type = "";
	
	/**
	 * Shared with DropdownCall, which clears the lists inside these objects and refills them on
	 * each run instead of replacing the objects.
	 */
	public static Provider mObjProvider = new Provider();
	public static ArrayList<AppointmentStatus> AL_APMNT_STATUS = new ArrayList<AppointmentStatus>();
	
	public static String criteria = "THISWEEK";
	
	/**
	 * Set while an alert from displayWebServiceStatusAlertDialog is open, so later calls return
	 * without stacking another dialog.
	 */
	static boolean isOpen_displayWebServiceStatusAlertDialog = false;
	
	/**
	 * Takes full English month names, ignoring case and surrounding spaces. Any unrecognised text
	 * returns "01", and a null argument throws from trim.
	 */
	public static String getmonth(String month)
	{
		String MM = "01";
		
		if(month.trim().equalsIgnoreCase("January"))
		{
			MM = "01";
		}
		else if(month.trim().equalsIgnoreCase("February"))
		{
			MM = "02";
		}
		else if(month.trim().equalsIgnoreCase("March"))
		{
			MM = "03";
		}
		else if(month.trim().equalsIgnoreCase("April"))
		{
			MM = "04";
		}
		else if(month.trim().equalsIgnoreCase("May"))
		{
			MM = "05";
		}
		else if(month.trim().equalsIgnoreCase("June"))
		{
			MM = "06";
		}
		else if(month.trim().equalsIgnoreCase("July"))
		{
			MM = "07";
		}
		else if(month.trim().equalsIgnoreCase("August"))
		{
			MM = "08";
		}
		else if(month.trim().equalsIgnoreCase("September"))
		{
			MM = "09";
		}
		else if(month.trim().equalsIgnoreCase("October"))
		{
			MM = "10";
		}
		else if(month.trim().equalsIgnoreCase("November"))
		{
			MM = "11";
		}
		else if(month.trim().equalsIgnoreCase("December"))
		{
			MM = "12";
		}
		
		return MM;
	}
	
	
	
	public static String reNameFile(String Yr,String MM,String DD,String hh,String mm,String ss,String MicroSeconds)
	{
		String filename="";
		
		// Parts are joined with underscores in the order year, month, provider, location,
		// microseconds, day, hour, minute, second. In ss, spaces are removed and colons become
		// dashes, so an ss of "a b:c" ends the name with "ab-c".
		filename = Yr+"_"+MM+"_"+Provider_Code+"_"+Location_Code+"_"+MicroSeconds+"_"+DD.trim()+"_"+hh.trim()
				+"_"+mm.trim()+"_"+
				ss.trim().replaceAll(" ", "").replaceAll(":", "-").trim();
		
		return filename;
	}
	
	public static boolean compareDates(String d1,String d2)
	{
		boolean iscontinue=false;
		// Dates must be in MM/dd/yyyy form. The method returns true when d1 falls on or before d2,
		// and false when either string fails to parse.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		   try
		   {
		     Date date1 = sdf.parse(d1);
		     Date date2 = sdf.parse(d2);

		      if(date1.before(date2) || date1.equals(date2))
		      {
		    	  iscontinue = true;
		      }
		   }
		   catch (Exception e)
		   {
		    e.printStackTrace();
		   }
		return iscontinue;
	}
	
	public static void displayWebServiceStatusAlertDialog(String msg,Context mContext)
	{
		try
		{
			// Only one alert can be open at a time, and later messages are dropped while one is
			// showing.
			if(isOpen_displayWebServiceStatusAlertDialog)
			{
				return;
			}
			
			isOpen_displayWebServiceStatusAlertDialog = true;
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
			alertDialog.setTitle("talkDictate");
			alertDialog.setMessage(msg);
			alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
					// The flag is reset on Ok so the next call can show a dialog.
					isOpen_displayWebServiceStatusAlertDialog = false;
				}
			});
			// Closing it with back or a touch outside resets the flag too.
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isOpen_displayWebServiceStatusAlertDialog = false;
				}
			});
			 
			alertDialog.show();
		}
		catch(Exception e)
		{
			System.out.println(""+e);
			// The flag is also reset on failure, so a dialog that never opened does not block
			// later calls.
			isOpen_displayWebServiceStatusAlertDialog = false;
		}
	}

	
	public static String toTitleCase(String str) {
		 
		StringBuffer s = new StringBuffer();
 
		// Declare a matcher object, and call its find method
		Matcher m = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(str);
 
		while (m.find())
		{
			m.appendReplacement(s, m.group(1).toUpperCase() + m.group(2).toLowerCase());
		}
 
		// appendTail copies the text after the last match. Digits and punctuation pass through
		// unchanged, and a string with no letters is returned as is.
		return m.appendTail(s).toString();
	}
	
	
	//Hash Code 
	public static String encrypt(String input)
	{
		// The input is taken as US-ASCII bytes, so characters outside ASCII become '?' before
		// hashing. The result is 128 uppercase hex characters, or "" if anything throws, such as a
		// null input.
		StringBuffer sb = new StringBuffer();
		// getInstance() method is called with algorithm SHA-512

		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			md.update(input.getBytes(StandardCharsets.US_ASCII));
			byte[] digest = md.digest();

		     
		     for (int i = 0; i < digest.length; i++)
		     {
		     	// The %02X format prints each byte as two hex digits, and a negative byte such as
		     	// -1 prints as "FF".
		     	sb.append(String.format("%02X", digest[i]));
		     }

		}
		catch (Exception e)
		{
			System.out.println(""+e);
		}

		return new String(sb);
	}
}
