/*
 * Lists recorded dictation history rows and uploads a row's audio file when its upload icon is
 * tapped. getView binds each PHinfo to a recycled row and attaches a click listener. The listener
 * checks for a network connection and derives a visit date and time when the file name starts with
 * an underscore, then starts an UploadFile task. UploadFile reads the MP3 from external storage,
 * Base64-encodes it, signs it with a SHA-512 hex digest and posts it as JSON through RestClient to
 * one of two endpoints. On a success response it removes the matching History table row and the
 * file, decrements the shared unuploaded counter and reopens the History screen.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.rateapp.AESHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;

import mtbc.transport.api.RestClient;

public class HistoryAdapter extends ArrayAdapter<PHinfo>{

	private Context context;
	/**
	 * getView reads rows from this list, which the constructor fills once, so later changes to the
	 * list passed in are not seen here.
	 */
	private ArrayList<PHinfo> ph_info;
	/**
	 * DeleteRecord opens and closes this on each call, using db_name and tab_name for the private
	 * database and table.
	 */
	private SQLiteDatabase db = null;
	private String db_name="PatientInfo";
	private String tab_name="History";
	
	public HistoryAdapter(Context context,List<PHinfo> objects) {
		super(context, R.layout.custom_history, objects);
		this.context=context;
		ph_info= new ArrayList<PHinfo>();
		ph_info.addAll(objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is used only for newly inflated rows; a recycled view brings back the
		// holder stored in its tag.
		ViewHolder holder=new ViewHolder();

		LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Index 0 styles the time and name text, and index 1 styles the heading.
		final String array_Font[] = new String[]{"fonts/RobotoLight.ttf", "fonts/RobotoRegular.ttf"};


		if(convertView==null){
			convertView=inflater.inflate(R.layout.custom_history, parent,false);
			holder.tv_date=(TextView)convertView.findViewById(R.id.txt_hdate);
			holder.tv_time=(TextView)convertView.findViewById(R.id.txt_htime);
			holder.tv_name=(TextView)convertView.findViewById(R.id.txt_hname);
			holder.img_icon=(ImageView)convertView.findViewById(R.id.img_hicon);
			holder.tv_heading=(TextView)convertView.findViewById(R.id.tv_heading);
			holder.llyout_header=(LinearLayout)convertView.findViewById(R.id.llyout_heading);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		final PHinfo obj_phinfo= ph_info.get(position);
		if(!obj_phinfo.getHeading().equals("")){
			Typeface type = Typeface.createFromAsset(context.getAssets(), array_Font[1]);
			holder.llyout_header.setVisibility(LinearLayout.VISIBLE);
			holder.tv_heading.setText("" + obj_phinfo.getHeading());
			holder.tv_heading.setTypeface(type);
		}else{
			holder.llyout_header.setVisibility(LinearLayout.GONE);
		}
		holder.tv_time.setText(obj_phinfo.getTime());
		holder.tv_name.setText(obj_phinfo.getName());
		Typeface type = Typeface.createFromAsset(context.getAssets(), array_Font[0]);
		holder.tv_time.setTypeface(type);
		holder.tv_name.setTypeface(type);
		holder.img_icon.setImageResource(R.drawable.btn_upload_selector);
		holder.img_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					// A device without Wi-Fi or without mobile data has no info for it, which
					// counts as not connected.
					if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())){
						
						// DeleteFile builds the same path from the file name, so a successful
						// upload deletes this exact file.
						String existing=Environment.getExternalStorageDirectory().getPath()+"/AudioRecording/"+obj_phinfo.getFileName()+".mp3";
						// When the marker is 2 and this row's file name matches pinfo[3], ignoring
						// case and surrounding spaces, the marker is set back to 1 before
						// uploading.
						if(SearchPatientActivity.last_subactivity==2 && obj_phinfo.getFileName().trim().equalsIgnoreCase(MediaActivity.pinfo[3].trim())){
							SearchPatientActivity.last_subactivity=1;
						}
						// The first underscore-separated part becomes the appointment ID. An empty
						// first part, from a file name starting with "_", means there is no
						// appointment, so the visit date and time are derived here and the
						// no-appointment endpoint is used.
						String str_fileparts[] = obj_phinfo.getFileName().split("_");
						if (str_fileparts[0].trim().equalsIgnoreCase("")) {
							// Build the visit date (MMDDYY) from the row's date and the time (HHMMSS) from the file name
							String visitdate = obj_phinfo.getDate();
							// The ninth underscore part holds the time, split on "-" into hour,
							// then minutes (possibly followed by seconds and a PM marker), then an
							// optional last field.
							String str_timeparts[] = str_fileparts[8].split("-");
							String str_dateparts[] = visitdate.split(" ");
							// The second word loses its last character, General.getmonth turns the
							// first word into digits, and the third word keeps characters from
							// index 2, so a four-digit year becomes its last two digits.
							str_dateparts[1] = str_dateparts[1].trim().substring(0, str_dateparts[1].length() - 1);
							String str_visitdate = General.getmonth(str_dateparts[0].trim()) + str_dateparts[1] + str_dateparts[2].substring(2);
							String after = str_timeparts[0].trim();
							String str_time = "";
							String before = "", end = "";

							// A minutes field longer than five characters also carries seconds, so
							// "4530PM" gives minutes "45" and seconds "30". Otherwise seconds
							// default to "00".
							if (str_timeparts[1].trim().length() > 5) {
								before = str_timeparts[1].substring(0, 2);
								end = str_timeparts[1].substring(2, 4);
							} else {

								before = str_timeparts[1].substring(0, 2);
								end = "00";
							}
							if(str_timeparts[1].length()>=5){
							// The PM marker is looked for in the third field when there is one,
							// otherwise in the minutes field itself. 12 PM stays 12 and any other
							// PM hour gets 12 added, so "3-4530PM" has two fields, hour 3 becomes
							// 15, and the result is "154530".
							if (str_timeparts.length == 3) {
								if (str_timeparts[2].trim().contains("PM")){
									if (Integer.parseInt(after) != 12)
										after = "" + (Integer.parseInt(after) + 12);
									
								}

							} else if (str_timeparts.length == 2) {

								if (str_timeparts[1].trim().contains("PM")){
									if (Integer.parseInt(after) != 12)
										after = "" + (Integer.parseInt(after) + 12);
									
								}
							}
							// Parts that are a single one-character digit are zero-padded, so hour
							// "9", minutes "05" and seconds "00" give "090500".
							str_time = ""
							+ ((Integer.parseInt(after) < 10 && after.trim().length()<2) ?"0"+after:after)
							+ ((Integer.parseInt(before) < 10 && before.trim().length()<2) ?"0"+before:before)
							+ ((Integer.parseInt(end) < 10 && end.trim().length()<2) ?"0"+end:end);
							}else{
								
								// With fewer than five minute characters, the PM marker is the
								// last field or ends the minutes. For example, "3-45-PM" gives
								// "154500".
								if (str_timeparts[str_timeparts.length - 1].trim().contains("PM") && Integer.parseInt(after) != 12)
									after = "" + (Integer.parseInt(after) + 12);
								str_time = ""
								+ ((Integer.parseInt(after) < 10 && after.trim().length()<2) ?"0"+after:after)
								+ ((Integer.parseInt(before) < 10 && before.trim().length()<2) ?"0"+before:before)
								+ "00";
							}

							UploadFile uploadfile = new UploadFile(existing,true, str_visitdate, str_time.replaceAll(" ", ""));
							synchronized(uploadfile){
								// Task parameters by index are: 0 the file path, 1 the appointment
								// ID, 2 and 4 the patient account, 3 the file name, and 5 the
								// row's uploaded flag. doInBackground passes index 5 on as the
								// record-again value.
								uploadfile.execute(new String[]{existing,str_fileparts[0],obj_phinfo.getPatientAccount(),obj_phinfo.getFileName(),obj_phinfo.getPatientAccount(),String.valueOf(obj_phinfo.isuploaded())});
							}

						} else {
							// A non-empty first part is the appointment ID, so the visit date and
							// time go in empty.
							UploadFile uploadfile = new UploadFile(existing,true,"","");
							synchronized(uploadfile){
								uploadfile.execute(new String[]{existing,str_fileparts[0],obj_phinfo.getPatientAccount(),obj_phinfo.getFileName(),obj_phinfo.getPatientAccount(),String.valueOf(obj_phinfo.isuploaded())});
							}

						}

					}else{
						Toast.makeText(context.getApplicationContext(), "Internet is not available.", Toast.LENGTH_SHORT).show();
					}

				}catch(Exception e){
					// Any failure while preparing the upload is logged here and nothing is sent.
					// Examples are a file name with fewer than nine underscore parts or an hour
					// that cannot be parsed.
					Log.e("CustomHistory","" + e);
				}
			}
		});

		return convertView;
	}
	/**
	 * Stored in each row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView tv_date;
		TextView tv_time;
		TextView tv_name;
		TextView tv_heading;
		ImageView img_icon;
		LinearLayout llyout_header;
	}
	public class UploadFile extends AsyncTask<String, Integer, Double>{

		/**
		 * Reset to false at the start of each upload and set true only by a success response.
		 */
		boolean upload_status;
		/**
		 * Built when the task is constructed in the click listener on the main thread, so the
		 * background work can show toasts through it. Message 0 means uploaded and 1 means failed.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					Toast.makeText(context, "The file has been uploaded", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(context, "The file can not be upload due to limited or no Internet access", Toast.LENGTH_SHORT).show();
					break;
				}
			}};
			private String C_IP;
			private String Tag="UPLOADER";
			String exsistingFileName;
			/**
			 * Shown in onPreExecute and dismissed in onPostExecute, so it covers the whole
			 * background upload.
			 */
			MyProgress dialog;
			private String str_visitdate ="";
		    private String str_time="";
			
			   public UploadFile(String exsistingFileName,boolean progress, String str_visitdate, String str_time) {
					 this.exsistingFileName = exsistingFileName;
					 this.str_visitdate = str_visitdate;
					 this.str_time = str_time;
			    }
			
			/**
			 * Reads the whole file at exsistingFileName into memory and replaces audioData with
			 * its Base64 text, then hashes that text for the signature.
			 */
			public boolean uploadAudioData(String audioData,String appointmentID,String patientAccount,String IsRecordAgain) {

				try {
					upload_status=false;
					FileInputStream fileInputStream = null;
					fileInputStream = new FileInputStream(new File(exsistingFileName));
					// The buffer is sized from available(), with at least one byte so that a file
					// of zero bytes reads -1.
					int bytesAvailable = fileInputStream.available();
					byte[] buffer = new byte[Math.max(bytesAvailable, 1)];
					ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
					int bytesRead = 0;
					while ((bytesRead = fileInputStream.read(buffer, 0, buffer.length)) != -1) 
						byteOutStream.write(buffer,0,bytesRead);
					audioData = Base64.encodeToString(byteOutStream.toByteArray(), Base64.DEFAULT);
					String AudioSignature = getEncryptedAudio(audioData);
					// Sends the short display name of a fixed GMT+5 zone rather than the device's
					// zone.
					TimeZone tz = TimeZone.getTimeZone("GMT+5");
					String str_timezone = tz.getDisplayName(false, TimeZone.SHORT);
					try {
						// When the flag is "true", RecordAgain.recordAgain runs for the
						// appointment before the post. Exceptions from it or from the post are
						// caught here, so the stream is still closed afterwards.
						if(Boolean.parseBoolean(IsRecordAgain)){
							RecordAgain h_proxy = new RecordAgain();
							h_proxy.recordAgain(appointmentID);
						}
						// The size sent is the file's length on disk in bytes.
						long length = new File(exsistingFileName).length();
						upload_status = UploadAudioFile(audioData,AudioSignature,appointmentID,patientAccount,General.practice_Code,str_timezone,General.user_Name,General.Provider_Code,getIp(),IsRecordAgain,str_visitdate,str_time,String.valueOf(length));
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					fileInputStream.close();

					Log.e("UPLOAD STATUS",""+upload_status);
				} catch (MalformedURLException ex) {

					Log.e(Tag, "error: " + ex, ex);
				} catch (IOException ioe) {
					Log.e(Tag, "error: " + ioe, ioe);
				}
				return upload_status;
			}
			/**
			 * Builds the JSON body from the audio, signature, account and user fields, taking
			 * VisitDate and Time from the values given to the constructor.
			 */
			private boolean UploadAudioFile(String audioData, String audioSignature, String appointmentID, String patientAccount, String practiceCode, String timeZone, String userName, String providerCode, String ClientIP,String isRecordAgain,String visitDatr,String fileID,String fileSize) {
			 
				try {
					JsonObject jsonObjData = new JsonObject();
					
					jsonObjData.addProperty("AudioData",audioData);
					jsonObjData.addProperty("AudioSignature", audioSignature);
					jsonObjData.addProperty("PatientAccount", patientAccount);
					jsonObjData.addProperty("PracticeCode", practiceCode);
					jsonObjData.addProperty("TimeZone", timeZone);
					jsonObjData.addProperty("UserName", userName);
					jsonObjData.addProperty("ProviderCode", providerCode);
					jsonObjData.addProperty("ClientIP", ClientIP);
					jsonObjData.addProperty("IsRecordAgain", isRecordAgain);
					jsonObjData.addProperty("VisitDate", str_visitdate);
					
	                String response;
	                // A non-blank appointment ID selects the appointment endpoint, which also gets
	                // FileSize. Otherwise the no-appointment endpoint gets Time instead.
	                if(appointmentID != null && !appointmentID.trim().equalsIgnoreCase("")){
	                	jsonObjData.addProperty("AppointmentID", appointmentID);
	                	jsonObjData.addProperty("FileSize", fileSize);
	                	response=RestClient.post("Appointment/AudioFTPForiPhone", jsonObjData);
	                	
	                }else{
	                	jsonObjData.addProperty("Time", str_time);
	                	response=RestClient.post("Appointment/AudioFTPforPatienNoAppointmentWithFileID", jsonObjData);
	                	
	                }
						Log.d("Result >>>>", response);
					if (response != null) {
						// The check ignores case, so "Success" counts, but a response mentioning
						// both success and fail does not.
						if(response.toLowerCase().contains("success") && !response.toLowerCase().contains("fail"))
						{
							upload_status=true;
							Log.e("Result ","The file has been uploaded");
						}
					} else
						Log.e("No Record",""+response);
				} catch (OutOfMemoryError e) {
					Log.e("Exception ",""+e);
				} catch (Exception e) {
					Log.e("Exception ",""+e);
				}
				return upload_status;
			}
			@Override
			protected void onPreExecute() {
				// Runs on the main thread before doInBackground starts.
				dialog = new MyProgress(context, "", "Uploading please wait");
				dialog.show();
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(Double result) {
				if (dialog!=null && dialog.isShowing()) {
					dialog.dismiss();
				}
				super.onPostExecute(result);
			}
			/**
			 * Deletes the file AudioRecording/<name>.mp3 in external storage, where the name
			 * passed in is the row's file name.
			 */
			private void DeleteFile(String patient_AccountNo){
				try{
					String add = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioRecording/";
					File file = new File(add + patient_AccountNo + ".mp3");
					if (file.exists()) {
						file.delete();
					} else {
						Log.v("CustomListScheduler", "File Not Exist!");
					}

				}catch(Exception e){
					Log.e("Delete File Error!",""+e);
				}
			}
			/**
			 * Scans every History row, decrypts column 0 with General.Key_seed and compares it
			 * with the file name. On the first match it deletes the rows whose ap_id equals that
			 * stored encrypted value and whose File_Id equals the file name encrypted again, then
			 * stops.
			 */
			private void DeleteRecord(String patient_AccountNo){
				Cursor cursor=null;
				try{
					db=context.openOrCreateDatabase(db_name, context.MODE_PRIVATE, null);
					cursor=db.query(tab_name, null, null, null, null, null, null);
					cursor.moveToFirst();
					while(!cursor.isAfterLast()){
						// The stored id is encrypted; compare against its decrypted value
						if(patient_AccountNo.equals(AESHelper.decrypt(General.Key_seed,cursor.getString(0).toString())))
						{
							String query="";
							query="DELETE FROM "+tab_name+" WHERE ap_id = ? and  File_Id = ?";

							db.execSQL(query, new Object[]{cursor.getString(0).toString(), AESHelper.encrypt(General.Key_seed,patient_AccountNo)});
							break;
						}
						cursor.moveToNext();
					}
				}catch (Exception e) {
					Log.e("Custom History","Delete Record"+ e);
				}
				cursor.close();
				db.close();
			}

			/**
			 * Walks every network interface and address, and the last non-loopback address seen
			 * wins, whether IPv4 or IPv6. C_IP stays null if none is found.
			 */
			private String getIp() {
				try {
					for (Enumeration<NetworkInterface> en = NetworkInterface
							.getNetworkInterfaces(); en.hasMoreElements();) {
						NetworkInterface intf = en.nextElement();
						for (Enumeration<InetAddress> enumIpAddr = intf
								.getInetAddresses(); enumIpAddr.hasMoreElements();) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							if (!inetAddress.isLoopbackAddress()) {
								C_IP = inetAddress.getHostAddress().toString();

							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return C_IP;
			}
			/**
			 * Returns the SHA-512 digest of the text's UTF-8 bytes as 128 lowercase hex
			 * characters.
			 */
			public String getEncryptedAudio(String strAudio) {
				StringBuffer hexString = new StringBuffer();
				try {
					MessageDigest md = MessageDigest.getInstance("SHA-512");
					md.update(strAudio.getBytes("UTF-8"));
					byte messageDigest[] = md.digest();

					for (int i = 0; i<messageDigest.length; i++) {
						String h = Integer.toHexString(0xFF & messageDigest[i]);
						// One-digit bytes are padded, so 0x0A becomes "0a" rather than "a",
						// keeping two characters per byte.
						if (h.length()<2)
							hexString.append("0");
						hexString.append(h);
					}

				} catch (Exception ex) {
					System.out.println(ex.getMessage());
				}

				// If hashing throws, whatever was appended so far is returned, which may be empty.
				return new String(hexString);
			}
			@Override
			protected Double doInBackground(String... params) {
				try {
			        
			        if(uploadAudioData(params[0],params[1],params[2],params[5])==true) {
			        	
			        	 	DeleteRecord(params[3]);
			        	 	
							DeleteFile(params[3]);
							// The shared counter goes down once for each successful upload.
							General.unuploaded_Counter--;
							handler.sendEmptyMessage(0);
							
							// Reopening History and finishing the current screen need context to
							// be an Activity. Otherwise the cast throws after the record and file
							// are already deleted, and the catch below logs it.
							Intent i = new Intent(context,History.class);
							context.startActivity(i);
							
							((Activity) context).overridePendingTransition(R.anim.fadein,R.anim.fadeout);
							((Activity) context).finish();
			        } else
			        {
			        	handler.sendEmptyMessage(1);
			        }
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
				
				// Always returns null, so onPostExecute only dismisses the dialog.
				return null;
			}
	}
}
