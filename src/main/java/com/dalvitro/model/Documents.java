/*
 * Mutable record of one stored document and the patient it belongs to: the constructor sets all
 * six string fields in argument order, and getters and setters read or replace each one without
 * checks.
 */
package com.dalvitro.model;

public class Documents {

	/**
	 * Package-private, so classes in the same package can change these without the setters.
	 */
	String doc_id = "", doc_name = "", doc_created_date = "",
			doc_uploaded_date = "";
	String doc_pname = "";
	String doc_pgender = "";

	/**
	 * Every argument is a String, so mixing up the created and uploaded dates compiles and stores
	 * them swapped; the empty defaults are always overwritten.
	 */
	public Documents(String recive_doc_id, String recive_doc_name,
			String recive_doc_created_date, String recive_doc_uploaded_date,
			String recive_doc_pname, String recive_doc_pgender) {

		doc_id = recive_doc_id;
		doc_name = recive_doc_name;
		doc_created_date = recive_doc_created_date;
		doc_uploaded_date = recive_doc_uploaded_date;
		doc_pname = recive_doc_pname;
		doc_pgender = recive_doc_pgender;
	}

	public String getDoc_id() {
		return doc_id;
	}

	public void setDoc_id(String doc_id) {
		this.doc_id = doc_id;
	}

	public String getDoc_name() {
		return doc_name;
	}

	public void setDoc_name(String doc_name) {
		this.doc_name = doc_name;
	}

	public String getDoc_created_date() {
		return doc_created_date;
	}

	public void setDoc_created_date(String doc_created_date) {
		this.doc_created_date = doc_created_date;
	}

	public String getDoc_uploaded_date() {
		return doc_uploaded_date;
	}

	public void setDoc_uploaded_date(String doc_uploaded_date) {
		this.doc_uploaded_date = doc_uploaded_date;
	}

	public String getDoc_pname() {
		return doc_pname;
	}

	public void setDoc_pname(String doc_pname) {
		this.doc_pname = doc_pname;
	}

	public String getDoc_pgender() {
		return doc_pgender;
	}

	public void setDoc_pgender(String doc_pgender) {
		this.doc_pgender = doc_pgender;
	}

}
