/*
 * Mutable, sortable record of one appointment in a list: the constructor fills every field except
 * heading, the accessors read and write them, and compareTo orders records by their appointment
 * date text so a list of them can go straight into a standard sort.
 */
package com.dalvitro.model;

public class AppointmentDetail implements Comparable<AppointmentDetail> {

	/**
	 * Public fields can be written directly, bypassing the setters; heading stays empty until
	 * setHeading is called.
	 */
	public String
	time_from = "",
	pname = "",
	apmnt_id = "",
	paccount = "",
	status = "",
	is_uploadstatus = "",
	Apmnt_date = "",
	heading="",
	file_id = "";
	/**
	 * Package-private numeric key supplied through the constructor's objtid argument.
	 */
	int id = 0;

	public AppointmentDetail(int objtid, String time_from, String name, String apmntid, String
			 account, String status, String is_uploadstatus, String Apmnt_date, String file_id) {
		this.id        = objtid;
		this.time_from = time_from;
		this.pname     = name;
		this.apmnt_id  = apmntid;
		this.paccount  = account;
		this.status    = status;
		this.is_uploadstatus = is_uploadstatus;
		this.Apmnt_date = Apmnt_date;
		this.file_id = file_id;
	}

	public int getId(){
		return id;
	}

	public void setId(int id){
		this.id = id;
	}

	public String getTime(){
		return time_from;
	}

	public void setTime(String time) {
		this.time_from = time;
	}

	public String getName(){
		return pname;
	}

	public void setName(String name) {
		this.pname = name;
	}

	public String getApmntId(){
		return apmnt_id;
	}

	public void setApmntId(String apmntid) {
		this.apmnt_id = apmntid;
	}

	public String getPatientAccount(){
		return paccount;
	}

	public void setPatientAccount(String paccount) {
		this.paccount = paccount;
	}

	public String getStatus(){
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public String getUploadStatus() {
		return is_uploadstatus;
	}

	public void setUploadStatus(String is_uploadstatus) {
		this.is_uploadstatus = is_uploadstatus;
	}

	public void setApmntDate(String apmntDate) {
		this.Apmnt_date = apmntDate;
	}
	public String getApmnttDate(){
		return Apmnt_date;
	}
	public String getHeading(){
		return heading;
	}
	public void setHeading(String heading) {
		this.heading = heading;
	}
	@Override
	public int compareTo(AppointmentDetail dr) {
		return this.getApmnttDate().trim().compareTo(dr.getApmnttDate().trim());	
	}
}
