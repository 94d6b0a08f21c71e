/*
 * Shows a drop-down popup under an anchor view that lets the user pick a provider, a location or a
 * set of appointment statuses, and reports the choice through the abstract updateScheduler
 * callback. displayPopup inflates and positions the window, fills the list from the shared
 * General.mObjProvider lists, and restores checked rows from SharedPreferences named after
 * General.user_Name. It also wires the check-all box, row clicks and dismissal. Row clicks update
 * General's provider, location or status state. On dismissal the selected status IDs are joined
 * into General.mValueForServiceParameter, saved, and passed on by calling updateScheduler.
 */
package com.dalvitro.talkDictate;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalvitro.model.Provider;

import java.util.ArrayList;

public abstract class SchedulerSetting {
	private ArrayAdapter mAdapter;
	private Boolean chkBox;
    private CheckBox btnMakeSelection;
	private SharedPreferences spget,checkAllPref;
	private SharedPreferences.Editor editorset,editorCheckAll;
	private ListView mLVSetting;
	/**
	 * Reset to false each time a popup opens and set by any row click. onDismiss uses it to choose
	 * between rebuilding the status list and calling updateScheduler(true, ...), or a plain
	 * updateScheduler(false, ...).
	 */
	private boolean isModified = false;
	/**
	 * Display name of the provider or location that was clicked, handed to updateScheduler; a
	 * status click sets it to empty.
	 */
	private String mStrSelectedOption = "";


	public enum PopupLocation {Left, Center, Right};
	public enum ListItemSelection {SingeChoice,MultiChoice};
	public enum SelectedOption {Provider,Location,Filter};

	/**
	 * Scratch list of row labels, created per popup and repeatedly cleared and refilled from
	 * mALFilterType so its positions match that list's indexes.
	 */
	ArrayList<String> mALOption;

	/**
	 * Called on dismissal with true and the chosen name when a click left a non-empty status ID
	 * list, and with false when no row was clicked.
	 */
	public abstract void updateScheduler(boolean result, String strProviderLocation);
	/**
	 * Rows of the open popup, in the same order as the General list they came from, so a clicked
	 * position indexes both; status rows also serve as preference keys.
	 */
	String[] mData = null;
	int count = 0;


	/**
	 * strPopupLocation aligns the popup to the anchor, selectionMode sets single or multiple
	 * choice, and mSelectedOption picks which list is shown and how clicks and dismissal are
	 * handled.
	 */
	public void displayPopup(final Context mContext, final View view, PopupLocation strPopupLocation,ListItemSelection selectionMode,final SelectedOption mSelectedOption)
	{
		try
		{
			final PopupWindow popupWindow = new PopupWindow(mContext);
			LayoutInflater mLayoutInflater = 
				    (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			isModified = false;
			
			View mPopUpView = mLayoutInflater.inflate(R.layout.popup_setting_scheduler, null);
			
			final ImageView img = (ImageView)mPopUpView.findViewById(R.id.img_uparrow);
			Button mBTNDone = (Button)mPopUpView.findViewById(R.id.btnDone);
			btnMakeSelection = (CheckBox)mPopUpView.findViewById(R.id.btnMakeSelection);
			
			// Checking the box marks every status selected in memory and in preferences, checks
			// every row and saves the joined IDs. Unchecking clears all of them, empties the saved
			// status parameter and asks the user to pick at least one.
			btnMakeSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {

                        mALOption.clear();
                        for (Provider.FilterType mFilterType : General.mObjProvider.mALFilterType) {
                            mALOption.add(mFilterType.mApmntStatusDesc);
                            mFilterType.isSelected = true;
                        }

                        Object[] mStrOption = mALOption.toArray(new String[mALOption.size()]);
                        for (Object mStrData : mStrOption) {
                            editorset.putBoolean(mStrData.toString(), true);
                        }

                        for (int k = 0; k < General.mObjProvider.mALFilterType.size(); k++) {
                            mLVSetting.setItemChecked(k, true);
                        }
                        // checkAll is read back when the next popup opens. Storing the user name
                        // under its own key marks this user's status choices as initialised.
                        editorset.putBoolean(General.user_Name + "checkAll", true);
                        editorset.putString(General.user_Name, General.user_Name);
                        editorset.apply();
                        editorset.commit();


                        // Rebuilt from mALFilterType so that position i in mStrFilter matches
                        // mALFilterType.get(i) when IDs are looked up.
                        mALOption.clear();
                        for (Provider.FilterType mFilterType : General.mObjProvider.mALFilterType) {
                            mALOption.add(mFilterType.mApmntStatusDesc);
                        }

                        String[] mStrFilter = mALOption.toArray(new String[mALOption.size()]);
                        int i = 0;
                        String strStatusID = "";
                        for (String data : mStrFilter) {
                            if (spget.getBoolean(data, false)) {
                                strStatusID = strStatusID + General.mObjProvider.mALFilterType.get(i).mApmntStatusId + ",";
                            }
                            i++;
                        }
                        if (strStatusID.trim().length() > 0) {
                            if (!strStatusID.equalsIgnoreCase("")) {
                                // Drops the trailing comma: statuses with IDs 1 and 3 saved as
                                // true give "1,3," and then "1,3".
                                General.mValueForServiceParameter = strStatusID.trim().substring(0, strStatusID.trim().length() - 1);
                                General.editorFilter.putString(General.user_Name + "ApptStatus", General.mValueForServiceParameter);
                                General.editorFilter.apply();
                            }
                        }
                        mAdapter.notifyDataSetChanged();

                    } else {

                        mALOption.clear();
                        for (Provider.FilterType mFilterType : General.mObjProvider.mALFilterType) {
                            mALOption.add(mFilterType.mApmntStatusDesc);
                        }

                        Object[] mStrOption = mALOption.toArray(new String[mALOption.size()]);
                        for (int k = 0; k < General.mObjProvider.mALFilterType.size(); k++) {
                            mLVSetting.setItemChecked(k, false);
                        }
                        for (Object mStrData : mStrOption) {
                            editorset.putBoolean(mStrData.toString(), false);
                        }

                        editorset.putBoolean(General.user_Name + "checkAll", false);
                        editorset.putString(General.user_Name, General.user_Name);
                        editorset.apply();
                        editorset.commit();

                        mALOption.clear();
                        for (Provider.FilterType mFilterType : General.mObjProvider.mALFilterType) {
                            mALOption.add(mFilterType.mApmntStatusDesc);
                            mFilterType.isSelected = false;
                        }

                        String[] mStrFilter = mALOption.toArray(new String[mALOption.size()]);
                        int i = 0;
                        String strStatusID = "";
                        for (String data : mStrFilter) {
                            if (spget.getBoolean(data, false)) {
                                strStatusID = strStatusID + General.mObjProvider.mALFilterType.get(i).mApmntStatusId + ",";
                            }
                            i++;
                        }
                        // With everything unchecked the parameter is always empty here, so the
                        // alert below is always shown.
                        General.mValueForServiceParameter = "";
                        General.editorFilter.putString(General.user_Name + "ApptStatus", General.mValueForServiceParameter);
                        General.editorFilter.apply();

                        if (General.mValueForServiceParameter.trim().equalsIgnoreCase("")) {
                            General.displayWebServiceStatusAlertDialog("Please select at least one Appointment Status.", mContext);
                        }

                    }

                    mAdapter.notifyDataSetChanged();

                }
            });
		
			mLVSetting = (ListView)mPopUpView.findViewById(R.id.lvPopupSettingScheduler);

			// Preferences are per user. The file is named after General.user_Name and holds one
			// boolean per status description, plus the checkAll and initialised markers.
			spget = mContext.getSharedPreferences(General.user_Name, Context.MODE_PRIVATE);
			editorset = spget.edit();
		
			popupWindow.setTouchable(true); 
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			popupWindow.setContentView(mPopUpView);
			popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            
			final int pos[] = new int[2]; 
			Point ptPopup = new Point();
			view.getLocationOnScreen(pos);
			ptPopup.x = pos[0];
			// Starts at the anchor's bottom-left corner in screen coordinates.
			ptPopup.y = pos[1] + view.getHeight();

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
			
			ViewGroup.LayoutParams popupParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopUpView.setLayoutParams(popupParams);
			// Measures the content with no size limit to learn its natural width, which the
			// alignment below needs before the window is shown.
			mPopUpView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),    
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
			int popuWidth = mPopUpView.getMeasuredWidth();
			img.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),    
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// Place the arrow's center on the anchor's bottom edge
			ptPopup.y-=img.getMeasuredHeight()/2;
			
			// Example for an anchor at x=100 that is 200 wide, with a popup 300 wide: Left gives
			// 100+25=125. Center gives 100+100-150=50 with the arrow centred. Right gives
			// 100+200-300-25=-25 with the arrow 20 pixels from the right edge.
			switch (strPopupLocation) 
			{
			case Left:
				
				ptPopup.x += view.getWidth()/8;	
				popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Left);
				break;
			case Center:
				
				ptPopup.x += view.getWidth()/2;
				ptPopup.x -= popuWidth / 2;
				popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				img.setLayoutParams(layoutParams);
				img.requestLayout();

				break;
			case Right:
				
				ptPopup.x += view.getWidth();
				ptPopup.x -= popuWidth + view.getWidth()/8 ;
				popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
				
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.setMargins(0, 0, 20, 0);
				img.setLayoutParams(layoutParams);
				img.requestLayout();
				
				
				break;
			default:
				break;
			}
			
			popupWindow.showAtLocation(mPopUpView, Gravity.NO_GRAVITY, ptPopup.x, ptPopup.y);
			int selectedRow = 0;
			// Reset for each popup and filled with the labels of the chosen list.
			mALOption = new ArrayList<String>();
			switch (mSelectedOption) 
			{
				case Provider:
					btnMakeSelection.setVisibility(View.GONE);
                    int i = 0;
					for (Provider.ProviderInfo mProviderInfo : General.mObjProvider.mALProviderInfo) {
						// Remembers the row whose code matches the current provider. With several
						// matches the last one wins, and with none row 0 is used.
						if (mProviderInfo.mCode.trim().equalsIgnoreCase(General.Provider_Code.trim())) {
							selectedRow = i;
						}
						
						i++;
						mALOption.add(mProviderInfo.mName);
					}
					mData = mALOption.toArray(new String[mALOption.size()]);
					break;
				case Location:
					btnMakeSelection.setVisibility(View.GONE);
					
					int j = 0;
					for (Provider.LocationInfo mLocationInfo : General.mObjProvider.mALLocationInfo) {
						if (mLocationInfo.mCode.trim().equalsIgnoreCase(General.Location_Code.trim())) {
							selectedRow = j;
						}
						j++;
						mALOption.add(mLocationInfo.mName);
					}
					mData = mALOption.toArray(new String[mALOption.size()]);
					break;
				case Filter:
					// Only the status list shows the check-all box and the Done button; provider
					// and location popups close on a click.
					btnMakeSelection.setVisibility(View.VISIBLE);
					mBTNDone.setVisibility(View.VISIBLE);
					
					for (Provider.FilterType mFilterType : General.mObjProvider.mALFilterType) {
						mALOption.add(mFilterType.mApmntStatusDesc);
					}
					mData = mALOption.toArray(new String[mALOption.size()]);
					break;
				default:
					break;
			}
			
			 mAdapter = new ArrayAdapter<String>(
	                mContext,
	                R.layout.row_selectable, mData
	        );
			
          switch (selectionMode) 
          {
          	case SingeChoice:
          		
          		mLVSetting.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
          		
          		break;
          
          	case MultiChoice:
          		
          		mLVSetting.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
          		
          		break;
          }
          // checkAll defaults to true when it was never saved. setChecked invokes the listener
          // above whenever it changes the box's state, so that listener may run here and rewrite
          // every status flag. mLVSetting, spget, editorset, mALOption and mAdapter must therefore
          // already be assigned before this point.
          chkBox = spget.getBoolean(General.user_Name + "checkAll", true);
        
          if (chkBox==true) {
			    	 btnMakeSelection.setChecked(true);

            } else {

			    	 btnMakeSelection.setChecked(false);
			    }
         mLVSetting.setAdapter(mAdapter);
          switch (mSelectedOption) 
          {
				case Provider:
					
					mLVSetting.setSelection(selectedRow);
			        mLVSetting.setItemChecked(selectedRow, true);
					
					break;
				
				case Location:
					
					mLVSetting.setSelection(selectedRow);
			        mLVSetting.setItemChecked(selectedRow, true);
					
					break;
          	case Filter:
          		// First use for this user: select every status
          		if(spget.getString(General.user_Name, "").equalsIgnoreCase(""))
          		{
          			for (String mStrData : mData) {
						editorset.putBoolean(mStrData, true);
					}
          			for(int k=0;k<General.mObjProvider.mALFilterType.size();k++)
          			{
          				mLVSetting.setItemChecked(k, true);
          			}
          			editorset.putString(General.user_Name, General.user_Name);
          			editorset.apply();
          			editorset.commit();
          		}else
          		{
          			// Otherwise each row is checked from its saved flag, and a missing flag counts
          			// as unchecked.
          			int k = 0;
          			for(String mStrData : mData) {
							mLVSetting.setItemChecked(k, spget.getBoolean(mStrData, false));
							k++;
          			}
          			
          			
          		}
          		
          		mAdapter.notifyDataSetChanged();
          		
				break;
			default:
				break;
          }
          		// Scrolls back to the first row after the per-option scroll above; checked rows
          		// are not affected.
          		if ( mLVSetting.getAdapter().getCount() > 0) 
          		{
					mLVSetting.setSelection(0);
				}
          		
          		mBTNDone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						popupWindow.dismiss();
						
					}
				});
          		
          		// Copies the saved flags into each FilterType.isSelected, treating missing flags
          		// as unselected like the status rows above, for every kind of popup. The Provider
          		// branch of onDismiss builds its ID list from these flags.
          		mALOption.clear();
			for (Provider.FilterType mFilterType : General.mObjProvider.mALFilterType) {
				mALOption.add(mFilterType.mApmntStatusDesc);
			}
			Object[] mStrOption = mALOption.toArray(new String[mALOption.size()]);
			int j = 0;
			for (Object mStrData : mStrOption) {
				General.mObjProvider.mALFilterType.get(j).isSelected = spget.getBoolean(mStrData.toString(), false);
				j++;
			}
          
          mLVSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			
			@Override
			public void onItemClick(AdapterView<?> parent, View rowView, int position,
					long id) {
				
				
				isModified = true;
				
				
				switch (mSelectedOption) 
				{
					case Provider:
						
						// Provider and location choices reset the criteria to THISWEEK and store
						// the code in General. They then call
						// ProviderActivity.setdef_provider_n_location and close the popup, which
						// runs onDismiss.
						General.criteria="THISWEEK";
						General.Provider_Code = General.mObjProvider.mALProviderInfo.get(position).mCode;
						mStrSelectedOption = General.mObjProvider.mALProviderInfo.get(position).mName;
						ProviderActivity.setdef_provider_n_location(mContext);
						popupWindow.dismiss();
						
						break;
						
					case Location:
						General.criteria="THISWEEK";
						General.Location_Code = General.mObjProvider.mALLocationInfo.get(position).mCode;
						mStrSelectedOption = General.mObjProvider.mALLocationInfo.get(position).mName;
						ProviderActivity.setdef_provider_n_location(mContext);
						popupWindow.dismiss();
						
						break;
	
					case Filter:
						mStrSelectedOption = "";
						// A status click toggles the flag and saves it under the row's label (an
						// untick also clears checkAll, so the next popup keeps the choice). This
						// depends on mData and mALFilterType having the same order, which the
						// Filter case above builds. The popup stays open.
						General.mObjProvider.mALFilterType.get(position).isSelected = !General.mObjProvider.mALFilterType.get(position).isSelected;
						editorset.putBoolean(mData[position], General.mObjProvider.mALFilterType.get(position).isSelected);
						if (!General.mObjProvider.mALFilterType.get(position).isSelected) editorset.putBoolean(General.user_Name + "checkAll", false);
						editorset.apply();
						editorset.commit();
						Log.d("filterstatus"+mData[position], ""+General.mObjProvider.mALFilterType.get(position).isSelected);
						break;
	
					default:
						break;
				}
				
				
				
			}
          });
          
          popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					
					if (isModified) 
					{
						switch (mSelectedOption) 
						{
							case Provider:
							{
								// Joins the IDs of statuses flagged in memory: flags on IDs 2 and
								// 5 give "2,5". With none flagged, the parameter keeps its
								// previous value.
								String strStatusID = "";
								for (Provider.FilterType mFilterType : General.mObjProvider.mALFilterType) {
									if (mFilterType.isSelected) {
										strStatusID = strStatusID + mFilterType.mApmntStatusId + ",";
									}
								}
								
								if (!strStatusID.equalsIgnoreCase("")) {
									General.mValueForServiceParameter = strStatusID.trim().substring(0, strStatusID.trim().length() - 1);
								}
							
								break;
							}
							case Location:
							{
								mALOption.clear();
								for (Provider.FilterType mFilterType : General.mObjProvider.mALFilterType) {
									mALOption.add(mFilterType.mApmntStatusDesc);
								}
								
								String[] mStrFilter = mALOption.toArray(new String[mALOption.size()]);
								int i = 0;
								String strStatusID = "";
								for (String data : mStrFilter) {
									// Unlike the Filter branch, a status with no saved flag counts
									// as selected here.
									if (spget.getBoolean(data, true)) {
										strStatusID = strStatusID + General.mObjProvider.mALFilterType.get(i).mApmntStatusId + ",";
									}
									i++;
								}
								
								if (mStrFilter.length > 0) 
								{
									if (strStatusID.trim().length() > 0) {
										if (!strStatusID.equalsIgnoreCase("")) {
											General.mValueForServiceParameter = strStatusID.trim().substring(0, strStatusID.trim().length() - 1);
										}
									}
								}
								break;
							}
							case Filter:
							{
								mALOption.clear();
								for (Provider.FilterType mFilterType : General.mObjProvider.mALFilterType) {
									mALOption.add(mFilterType.mApmntStatusDesc);
								}
								
								String[] mStrFilter = mALOption.toArray(new String[mALOption.size()]);
								int j = 0;
								String strStatus = "";

                                for (String data : mStrFilter) {
                                    // A status with no saved flag counts as unselected. If none
                                    // are selected, the alert is shown and
                                    // mValueForServiceParameter keeps its previous value.
                                    if (spget.getBoolean(data, false)) {

                                        strStatus = strStatus + General.mObjProvider.mALFilterType.get(j).mApmntStatusId + ",";
                                    }
                                    j++;
                                }
                                if (strStatus.trim().length() > 0) 
								{
                                    if (!strStatus.equalsIgnoreCase("")) 
									{
                                        General.mValueForServiceParameter = strStatus.trim().substring(0, strStatus.trim().length() - 1);
                                       
                                    }

                                } else {
									General.displayWebServiceStatusAlertDialog("Please select at least one Appointment Status.", mContext);
								}
								break;
							}
	
							default:
								break;
						}
						
						// The scheduler is refreshed only when a status list exists, but the value
						// is saved under user_Name + "ApptStatus" either way.
						if(General.mValueForServiceParameter.trim().length()>0)
						{
							
							updateScheduler(true, mStrSelectedOption);
							
						}
						
						General.editorFilter.putString(General.user_Name + "ApptStatus", General.mValueForServiceParameter);
						General.editorFilter.apply();
						
						
					}else
					{
						// Closing without clicking a row still notifies the subclass, with false.
						updateScheduler(false, mStrSelectedOption);
					}
					popupWindow.dismiss();
				}
			});
			
			

		}
		catch(Exception e)
		{
			// Any exception while building the popup is only printed. The method returns normally,
			// and the popup may already be showing.
			System.out.println(""+e);
		}
	}
	public void showFilterData() {
	}
}
