/*
 * Bare record of three public string fields, all starting empty.
 */
package com.dalvitro.model;

public class AppointmentStatus {
	
	public String mApmntStatusId = "", mApmntStatusDesc = "", mApmntLocationId = "";

}// ~class AppointmentStatus
