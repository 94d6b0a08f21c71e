/*
 * Mutable record of one history entry with eleven private string fields: it can be built empty and
 * filled through setters, or filled in one call through the eleven-argument constructor, and each
 * getter returns exactly what was last stored.
 */
package com.dalvitro.model;

public class History_arrayList {

	/**
	 * Each field starts empty, so an object built with the no-argument constructor returns empty
	 * strings, not null, from every getter.
	 */
	private String Appointment_id 	= "";
	private String patname 			= "";
	private String Pacount			= "";
	private String Time 			= "";
	private String Rec_date 		= "";
	private String Apmnt_date 		= "";
	private String User_Name 		= "";
	private String Provider_Code 	= "";
	private String Location_Code 	= "";
	private String Uploaded 		= "";
	private String File_Id 			= "";

    /**
     * Leaves all eleven fields at their empty-string defaults.
     */
    public History_arrayList() {
		super();
	}

    /**
     * Parameters are matched by position only and all are Strings, so swapping rec_date and
     * apmnt_date compiles without complaint.
     */
    public History_arrayList(String appointment_id, String patname, String pacount, String time,
                             String rec_date, String apmnt_date, String user_Name, String provider_Code,
                             String location_Code, String uploaded, String file_Id)
	{
		super();
		// Java names are case-sensitive, so Appointment_id and the parameter appointment_id are
		// different names and the field can be assigned without this; patname shares its
		// parameter's exact name and therefore needs this.
		Appointment_id = appointment_id;
		this.patname = patname;
		Pacount = pacount;
		Time = time;
		Rec_date = rec_date;
		Apmnt_date = apmnt_date;
		User_Name = user_Name;
		Provider_Code = provider_Code;
		Location_Code = location_Code;
		Uploaded = uploaded;
		File_Id = file_Id;
	}

	public String getAppointment_id() {
		return Appointment_id;
	}

	public void setAppointment_id(String appointment_id) {
		Appointment_id = appointment_id;
	}

	public String getPatname() {
		return patname;
	}

	public void setPatname(String patname) {
		this.patname = patname;
	}

	public String getPacount() {
		return Pacount;
	}

	public void setPacount(String pacount) {
		Pacount = pacount;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getRec_date() {
		return Rec_date;
	}

	public void setRec_date(String rec_date) {
		Rec_date = rec_date;
	}

	public String getApmnt_date() {
		return Apmnt_date;
	}

	public void setApmnt_date(String apmnt_date) {
		Apmnt_date = apmnt_date;
	}

	public String getUser_Name() {
		return User_Name;
	}

	public void setUser_Name(String user_Name) {
		User_Name = user_Name;
	}

	public String getProvider_Code() {
		return Provider_Code;
	}

	public void setProvider_Code(String provider_Code) {
		Provider_Code = provider_Code;
	}

	public String getLocation_Code() {
		return Location_Code;
	}

	public void setLocation_Code(String location_Code) {
		Location_Code = location_Code;
	}

	public String getUploaded() {
		return Uploaded;
	}

	public void setUploaded(String uploaded) {
		Uploaded = uploaded;
	}

	public String getFile_Id() {
		return File_Id;
	}

	public void setFile_Id(String file_Id) {
		File_Id = file_Id;
	}
}
