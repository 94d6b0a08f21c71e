/*
 * Mutable record of one chart: the constructor takes nine strings in a fixed order and stores each
 * in its own package-private field, and paired getters and setters expose every field with no
 * checks or conversion.
 */
package com.dalvitro.model;

public class Chart {

	/**
	 * These five fields start as empty strings, but the constructor always overwrites them, so the
	 * defaults never survive construction.
	 */
	String chart_id = "", chart_visitdate = "", chart_created_date = "";
	String chart_apmntid = "", chart_patientaccount = "";
	/**
	 * Unlike the fields above, these carry no empty-string default; the constructor still assigns
	 * them, so they hold whatever the caller passed, null included.
	 */
	String chart_practicecode, chart_providercode, chart_pname, chart_pgender;

	/**
	 * Argument order matters because all nine are strings: swapping the visit date and created
	 * date, for example, compiles and stores the wrong value.
	 */
	public Chart(String recive_chart_id, String recive_chart_visitdate,
			String recive_chart_created_date, String recive_chart_apmntid,
			String recive_chart_patientaccount, String recive_chart_practicecode,
			String recive_chart_providercode, String recive_chart_pname,
			String recive_chart_pgender) {

		chart_id = recive_chart_id;
		chart_visitdate = recive_chart_visitdate;
		chart_created_date = recive_chart_created_date;

		chart_apmntid = recive_chart_apmntid;
		chart_patientaccount = recive_chart_patientaccount;

		chart_practicecode = recive_chart_practicecode;
		chart_providercode = recive_chart_providercode;
		chart_pname = recive_chart_pname;
		chart_pgender = recive_chart_pgender;
	}
	
	public String getChart_id() {
		return chart_id;
	}

	public void setChart_id(String chart_id) {
		this.chart_id = chart_id;
	}

	public String getChart_visitdate() {
		return chart_visitdate;
	}

	public void setChart_visitdate(String chart_visitdate) {
		this.chart_visitdate = chart_visitdate;
	}

	public String getChart_created_date() {
		return chart_created_date;
	}

	public void setChart_created_date(String chart_created_date) {
		this.chart_created_date = chart_created_date;
	}

	public String getChart_apmntid() {
		return chart_apmntid;
	}

	public void setChart_apmntid(String chart_apmntid) {
		this.chart_apmntid = chart_apmntid;
	}

	public String getChart_patientaccount() {
		return chart_patientaccount;
	}

	public void setChart_patientaccount(String chart_patientaccount) {
		this.chart_patientaccount = chart_patientaccount;
	}

	public String getChart_practicecode() {
		return chart_practicecode;
	}

	public void setChart_practicecode(String chart_practicecode) {
		this.chart_practicecode = chart_practicecode;
	}

	public String getChart_providercode() {
		return chart_providercode;
	}

	public void setChart_providercode(String chart_providercode) {
		this.chart_providercode = chart_providercode;
	}

	public String getChart_pname() {
		return chart_pname;
	}

	public void setChart_pname(String chart_pname) {
		this.chart_pname = chart_pname;
	}

	/**
	 * Gender is kept as raw text with no validation.
	 */
	public String getChart_pgender() {
		return chart_pgender;
	}

	public void setChart_pgender(String chart_pgender) {
		this.chart_pgender = chart_pgender;
	}

}
