/*
 * Tree-like mutable holder: each Provider owns three fresh lists, and ProviderInfo and
 * LocationInfo subclass it, so every nested entry also carries its own name, code and empty lists.
 */
package com.dalvitro.model;

import java.util.ArrayList;

public class Provider {

	public String mName = "", mCode = "";
	public ArrayList<ProviderInfo> mALProviderInfo = new ArrayList<ProviderInfo>();
	public ArrayList<LocationInfo> mALLocationInfo = new ArrayList<LocationInfo>();
	public ArrayList<FilterType> mALFilterType = new ArrayList<FilterType>();

	public static class ProviderInfo extends Provider {}
	public static class LocationInfo extends Provider {public String mPracticeCode = "";}
	/**
	 * Not a Provider subclass; isSelected starts false.
	 */
	public static class FilterType {
		public String  mApmntStatusId   = "",
					   mApmntStatusDesc = "",
					   mApmntLocationId = "";
		public boolean isSelected	    = false;
	}
}
