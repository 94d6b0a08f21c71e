/*
 * Mutable result row from a patient search: the constructor stores five strings, and getters and
 * setters expose each one.
 */
package com.dalvitro.model;

public class PatientSearch {
	String pName = "", pDOB = "", pAccout = "", provider_code = "";
	/**
	 * Text, not boolean; the "false" default is always overwritten by the constructor, so the
	 * field is null if the caller passes null.
	 */
	String is_deceased = "false";

	public PatientSearch(String recive_name, String receive_DOB,
						 String receive_account, String recive_providerId, String recive_is_deceased) {

		pName = recive_name;
		pDOB = receive_DOB;
		pAccout = receive_account;
		provider_code = recive_providerId;
		is_deceased = recive_is_deceased;
	}

	public String getIs_deceased() {
		return is_deceased;
	}

	public void setIs_deceased(String is_deceased) {
		this.is_deceased = is_deceased;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getpDOB() {
		return pDOB;
	}

	public void setpDOB(String pDOB) {
		this.pDOB = pDOB;
	}

	/**
	 * Accessor names follow the field spelling pAccout, so callers must use getpAccout and
	 * setpAccout.
	 */
	public String getpAccout() {
		return pAccout;
	}

	public void setpAccout(String pAccout) {
		this.pAccout = pAccout;
	}

	public String getProvider_code() {
		return provider_code;
	}

	public void setProvider_code(String provider_code) {
		this.provider_code = provider_code;
	}
}
