/*
 * Mutable holder for one appointment row: the constructor fills all seven string fields at once,
 * getters and setters read and replace them one at a time, and a separate selection flag sits
 * outside the constructor and changes only through set_selected.
 */
package com.dalvitro.model;

public class Appointment {
	/**
	 * The empty-string and "false" defaults are always replaced by the only constructor, so a
	 * field holds null whenever a caller passes null.
	 */
	private String timefrom = "", apmnt_status = "", patient_name = "",
			apmnt_id = "", patient_account = "", is_uploadstatus = "";
	private String is_deceased	= "false";
	/**
	 * Package-private and not a constructor argument, so every new appointment starts unselected.
	 */
	boolean is_selected = false;

	public Appointment(String recive_timefrom, String recive_apmnt_status,
			String recive_patient_name, String recive_apmnt_id,
			String recive_patient_account, String recive_is_uploadstatus,String recive_is_deceased) {

		this.timefrom = recive_timefrom;
		this.apmnt_status = recive_apmnt_status;
		this.patient_name = recive_patient_name;
		this.apmnt_id = recive_apmnt_id;
		this.patient_account = recive_patient_account;
		this.is_uploadstatus = recive_is_uploadstatus;
		this.is_deceased = recive_is_deceased;
	}
	
	/**
	 * The deceased state is text, not a boolean, so callers must compare strings; "False" and
	 * "false" are different values here.
	 */
	public String getIs_deceased() {
		return is_deceased;
	}

	public void setIs_deceased(String is_deceased) {
		this.is_deceased = is_deceased;
	}

	public String getTimefrom() {
		return timefrom;
	}

	public void setTimefrom(String timefrom) {
		this.timefrom = timefrom;
	}

	public String getApmnt_status() {
		return apmnt_status;
	}

	public void setApmnt_status(String apmnt_status) {
		this.apmnt_status = apmnt_status;
	}

	public String getPatient_name() {
		return patient_name;
	}

	public void setPatient_name(String patient_name) {
		this.patient_name = patient_name;
	}

	public String getApmnt_id() {
		return apmnt_id;
	}

	public void setApmnt_id(String apmnt_id) {
		this.apmnt_id = apmnt_id;
	}

	public String getPatient_account() {
		return patient_account;
	}

	public void setPatient_account(String patient_account) {
		this.patient_account = patient_account;
	}

	public String getIs_uploadstatus() {
		return is_uploadstatus;
	}

	public void setIs_uploadstatus(String is_uploadstatus) {
		this.is_uploadstatus = is_uploadstatus;
	}
	
	public boolean is_selected() {
		return is_selected;
	}

	public void set_selected(boolean is_selected) {
		this.is_selected = is_selected;
	}
}
