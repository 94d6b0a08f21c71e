/*
 * Binds appointment rows to a list and picks each row's icon from its upload status, from a paused
 * recording that matches the row, or from a pending audio file on external storage whose name is
 * built from the row's fields. Taps on a row or its icon branch on the drawable id stored in the
 * icon's tag: they open the recording screen after checks, show a notice, or start an UploadFile
 * task. UploadFile reads the audio file, encodes it as Base64, hashes it with SHA-512 and posts it
 * as JSON. On success it removes the matching database row and audio file, marks the row uploaded
 * and restarts the history screen. Much of the state is shared through static fields of
 * MediaActivity, SchedulerActivity and General, and these are read at bind, click and upload time.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.model.AppointmentDetail;
import com.dalvitro.rateapp.AESHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;

import mtbc.transport.CheckNetwork;
import mtbc.transport.Connection;
import mtbc.transport.api.RestClient;

public class AppointmentdetailAdapter extends ArrayAdapter<AppointmentDetail> {
	private Context context;
	/**
	 * A separate list filled from the constructor argument. Rows are read from it by position, so
	 * items added to the caller's list later are not seen here, though the items themselves are
	 * the same objects.
	 */
	private ArrayList<AppointmentDetail> pApmnt_info;
	/**
	 * Opened and closed by DeleteRecord for each call; the two names below pick the database and
	 * table it queries.
	 */
	private SQLiteDatabase db = null;
	private String db_name = "PatientInfo";
	private String tab_name = "History";
	private AppointmentDetail obj_apmnt = null;

	public AppointmentdetailAdapter(Context context,
			ArrayList<AppointmentDetail> ApmntYear_info) {
		// The superclass keeps the caller's list, so ArrayAdapter's item count comes from that
		// list while row data comes from the copy.
		super(context, R.layout.custom_apmnthistory, ApmntYear_info);
		this.context = context;
		pApmnt_info = new ArrayList<AppointmentDetail>();
		pApmnt_info.addAll(ApmntYear_info);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewHolder holder;
		Typeface tf;
		// Index 0 is used for the time and status text, index 1 for the section heading.
		String[] fonts = { "fonts/RobotoLight.ttf",
				"fonts/RobotoRegular.ttf", };

		// New views cache their child lookups in a ViewHolder stored as the view's tag. Recycled
		// views reuse it, so each field set below must be reset for every row or a recycled view
		// keeps the old row's state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_apmnthistory,
					parent, false);

			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.txt_apmnth_time);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.txt_apmnth_status);
			holder.img_icon = (ImageView) convertView
					.findViewById(R.id.img_apmnth_icon);

			holder.llyout_header = (LinearLayout) convertView
					.findViewById(R.id.llyout_heading);
			holder.llyout_row = (LinearLayout) convertView
					.findViewById(R.id.llyout_row);
			holder.llyout_rowinner = (LinearLayout) convertView
					.findViewById(R.id.llyout_rowinner);

			holder.tv_heading = (TextView) convertView
					.findViewById(R.id.tv_heading);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// obj_apmnt is a field shared by all rows and is overwritten on every getView. The click
		// listeners below re-read it by position, and UploadFile keeps the row it was set to when
		// the upload started.
		obj_apmnt = pApmnt_info.get(position);

		try {

			// A non-empty heading shows a section header above the row; an empty one hides it, so
			// a recycled view never keeps a previous row's header.
			if (!obj_apmnt.getHeading().equals("")) {

				tf = Typeface.createFromAsset(context.getAssets(), fonts[1]);
				holder.llyout_header.setVisibility(View.VISIBLE);

				holder.tv_heading.setText("" + obj_apmnt.getHeading());
				holder.tv_heading.setTypeface(tf);
			} else {
				holder.llyout_header.setVisibility(View.GONE);
			}

			// With three space-separated parts "a b c" the shown time is "ac", dropping the middle
			// part; any other shape is shown trimmed as it is.
			String[] str_time_main = obj_apmnt.getTime().trim().split(" ");

			if (str_time_main.length == 3) {
				holder.tv_time.setText(str_time_main[0] + str_time_main[2]);

			} else { 
				holder.tv_time.setText("" + obj_apmnt.getTime().trim());
			}

			if (!TextUtils.isEmpty(obj_apmnt.getStatus())) {
				holder.tv_status.setText("" + obj_apmnt.getStatus());
			}

			// The icon defaults to record. The later checks run in order (uploaded, recording in
			// progress, pending file) and each sets both image and tag, so the last match wins.
			// The tag is what the icon click handler branches on, so image and tag must change
			// together.
			tf = Typeface.createFromAsset(context.getAssets(), fonts[0]);

			holder.tv_time.setTypeface(tf);
			holder.tv_status.setTypeface(tf);
			holder.img_icon.setImageResource(R.drawable.btn_record_selector);
			holder.img_icon.setTag(R.drawable.img_record);

		} catch (Exception ex) {
			Log.e("CustomAppointmentHistory : getview", "" +  ex);
			Log.e("CustomAppointmentHistory : getview", ""  + ex);
		}
		Log.d("Patient Account", "" + obj_apmnt.getPatientAccount());
		try {
			if (obj_apmnt.getUploadStatus().trim().equalsIgnoreCase("true")) {
				holder.img_icon.setImageResource(R.drawable.btn_suces_selector);
				holder.img_icon.setTag(R.drawable.img_uploaded);

			}

			// A paused recording belongs to this row when pinfo[4] equals its patient account and
			// pinfo[6] equals its appointment id, both trimmed and compared ignoring case.
			if (SchedulerActivity.is_pause_recording == true) {
				if (MediaActivity.pinfo[4].trim().equalsIgnoreCase(
						obj_apmnt.getPatientAccount().trim())
						&& 
						MediaActivity.pinfo[6].trim()
								.equalsIgnoreCase(obj_apmnt.getApmntId().trim())) {
					holder.img_icon.setImageResource(R.drawable.img_recinprog);
					holder.img_icon.setTag(R.drawable.img_recinprog);

				}
			}

			// If a file with the name built below plus ".mp3" is in AudioRecording, the row gets
			// the upload icon. For example id "12", account "34", provider "P", location "L",
			// status "false", date "1/2/3" and time "9:30 AM" give
			// "12_34_P_L_false_1_2_3_9-30AM.mp3".
			File sdcard = Environment.getExternalStorageDirectory();
			File f_audiodir = new File(sdcard + "/AudioRecording");
			String new_Filename = "";
			if (f_audiodir.exists()) {
				File[] list = f_audiodir.listFiles();
				// The date must split into at least three parts on "/", otherwise an exception
				// jumps to the catch below and the icon keeps what earlier steps set.
				String[] str_split1 = obj_apmnt.getApmnttDate().trim()
						.split("/");
				// Name under which a pending recording of this appointment is stored
				new_Filename = obj_apmnt.getApmntId().trim() + "_"
						+ obj_apmnt.getPatientAccount() + "_"
						+ General.Provider_Code.trim() + "_"
						+ General.Location_Code.trim() + "_"
						+ obj_apmnt.getUploadStatus().trim() + "_"
						+ str_split1[0].trim() + "_" + str_split1[1].trim()
						+ "_" + str_split1[2].trim() + "_"
						+ obj_apmnt.getTime().trim().replaceAll(" ", "")
								.replaceAll(":", "-");
				for (int j = 0; j < list.length; j++) {
					String file_name = list[j].getName();
					// getName returns only the last path element, so this split leaves it whole;
					// the match ignores case.
					String[] str_split = file_name.split("/");
					if (str_split[str_split.length - 1].trim()
							.equalsIgnoreCase(new_Filename.trim() + ".mp3")) {
						holder.img_icon
								.setImageResource(R.drawable.btn_upload_selector);
						holder.img_icon.setTag(R.drawable.img_upload);
						break;
					}
				}
			}

		} catch (Exception ex) {
			Log.e("CustomListScheduler", "" + ex);

		}

		// Row tap handler. The position is captured per bind, so the row is fetched again rather
		// than trusting the shared field.
		holder.llyout_rowinner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					System.gc();
					obj_apmnt = pApmnt_info.get(position);

					final AppointmentdetailHistory obj_apmnthistory = new AppointmentdetailHistory();
					obj_apmnthistory.LoadValues(obj_apmnt.getId());
					boolean flag = true;
					// Checks run in this order: deceased patient, a paused recording of this same
					// row (shows a notice and stops), a "true" pinfo[5] (asks before replacing),
					// and otherwise the appointment date.
					if (General.is_deceased.equalsIgnoreCase("false")) {
						if (SchedulerActivity.is_pause_recording == true) {
							if (MediaActivity.pinfo[4].trim().equalsIgnoreCase(
									obj_apmnt.getPatientAccount().trim())
									&& 
									MediaActivity.pinfo[6]
											.trim()
											.equalsIgnoreCase(
													obj_apmnt.getApmntId()
															.trim())) {
								flag = false;
								try {

									DialogClass obj_Dailog = new DialogClass(
											context);
									obj_Dailog
											.displayAltDialog("Recording",
													"Recording already in progress for this patient.",
													0);
								} catch (Exception ex) {
									Log.e("CustomListScheduler:getview",
											"" + ex);
								}
							}
						}
						if (flag != false) {
							if (MediaActivity.pinfo[5].trim().equals("true")) {

								final Dialog dialog = new Dialog(context);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.altpromt2);
								Button btnno = (Button) dialog
										.findViewById(R.id.btn_no);
								Button btnyes = (Button) dialog
										.findViewById(R.id.btn_yes);
								TextView tv_title = (TextView) dialog
										.findViewById(R.id.tv_title);
								TextView tv_message = (TextView) dialog
										.findViewById(R.id.tv_message);

								dialog.getWindow().setBackgroundDrawable(
										new ColorDrawable(
												android.graphics.Color.TRANSPARENT));
								tv_title.setText("talkDictate");
								tv_message
										.setText("Recording already exists for this appointment. Do you want to replace it with a new recording?");
								btnno.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								// On yes, getreturningpoint is called on the loaded history object
								// before the recording screen opens, as in the date-checked path
								// below.
								btnyes.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										obj_apmnthistory.getreturningpoint();
										Intent intent = new Intent(context,
												com.dalvitro.talkDictate.MediaActivity.class);
										// Starting MediaActivity and then finishing the host needs
										// the adapter's context to be an Activity, or the cast
										// throws and the outer catch swallows it.
										context.startActivity(intent);
										((Activity) context).finish();
										dialog.dismiss();
									}

								});
								dialog.show();
							} else {

								// Calendar.MONTH is zero-based, hence the +1, and no part is
								// zero-padded, so the fifth day of March gives "3/5/" followed by
								// the year. A false result from compareDates is treated as a
								// future appointment.
								Calendar calendar = Calendar.getInstance();
								String currentDate = (calendar.get(Calendar.MONTH) + 1)
										+ "/"
										+ calendar.get(Calendar.DAY_OF_MONTH)
										+ "/" + calendar.get(Calendar.YEAR);
								if (General.compareDates(
										obj_apmnt.Apmnt_date, currentDate)) {
									obj_apmnthistory.getreturningpoint();
									Intent intent = new Intent(context,
											com.dalvitro.talkDictate.MediaActivity.class);
									context.startActivity(intent);
									((Activity) context).finish();
								} else {

									Toast.makeText(
											context,
											"Recording cannot be done for future appointment",
											Toast.LENGTH_LONG).show();

								}
							}
						}
					} else {
						Toast.makeText(context,
								"Not allowed for deceased patient",
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception ex) {
					ex.printStackTrace();

				}
			}
		});

		// Icon tap handler. It branches on the drawable id in the icon's tag; -1 stays when no tag
		// is set and matches no branch. Each test compares the Integer to an int by unboxing.
		holder.img_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					AppointmentdetailHistory obj_apmntdetails = new AppointmentdetailHistory();
					obj_apmnt = pApmnt_info.get(position);
					obj_apmntdetails.LoadValues(obj_apmnt.getId());
					Integer icon_tag = -1;
					if (holder.img_icon.getTag() != null) {
						icon_tag = (Integer) holder.img_icon.getTag();
					}

					// Separate if blocks are used, but the tag holds one value, so at most one
					// branch runs.
					if (icon_tag == R.drawable.img_recinprog) {
						try {

							DialogClass obj_Dailog = new DialogClass(context);
							obj_Dailog
									.displayAltDialog("Recording",
											"Recording already in progress for this patient.",
											0);
						} catch (Exception ex) {
							Log.e("CustomzListScheduler:getview", "" + ex);
						}
					}
					// Unlike the row tap, this path opens the recording screen with no replace
					// prompt and no getreturningpoint call.
					if (icon_tag == R.drawable.img_record) {
						try {
							if (General.is_deceased.equalsIgnoreCase("false")) {
								Calendar calendar = Calendar.getInstance();
								String currentDate = (calendar.get(Calendar.MONTH) + 1)
										+ "/"
										+ calendar.get(Calendar.DAY_OF_MONTH)
										+ "/" + calendar.get(Calendar.YEAR);
								if (General.compareDates(
										obj_apmnt.Apmnt_date, currentDate)) {

									Intent intent = new Intent(
											context,
											com.dalvitro.talkDictate.MediaActivity.class);
									context.startActivity(intent);
									((Activity) context).finish();
								} else {
									Toast.makeText(
											context,
											"Recording cannot be done for future appointment",
											Toast.LENGTH_LONG).show();
								}

							} else {
								Toast.makeText(context,
										"Not allowed for deceased patient",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception ex) {
							Log.e("Error!", "" + ex);
						}
					}
					// Upload runs only with a network connection and always uploads the file named
					// by pinfo[3] plus ".mp3", not one built from the tapped row.
					if (icon_tag == R.drawable.img_upload) {
						try {

							CheckNetwork obj = new CheckNetwork();
							if (obj
									.isInternetconnected(context)) {
								String str_dir_nam = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/AudioRecording/";
								String str_new_filename = MediaActivity.pinfo[3]
										+ ".mp3";
								// An empty pinfo[6] means there is no appointment id, so the visit
								// date and time are derived here for the no-appointment endpoint.
								if (MediaActivity.pinfo[6].trim().equals("")) {
									// pinfo[2] is split on spaces; the second part loses its last
									// character and a single digit gets a leading zero. For parts
									// "M", "5," and "1999" this gives getmonth("M") + "05" + "99".
									String[] str_splitdate = MediaActivity.pinfo[2]
											.split(" ");
									str_splitdate[1] = str_splitdate[1].trim()
											.substring(
													0,
													str_splitdate[1].length() - 1);
									String visitDate = General.getmonth(str_splitdate[0]
											.trim())
											+ (Integer.parseInt(str_splitdate[1]) < 10 && str_splitdate[1].length() < 2 ? "0"
													+ str_splitdate[1]
													: str_splitdate[1])
											+ str_splitdate[2].substring(2);

									if (MediaActivity.pinfo[1].toLowerCase()
											.contains("am")
											|| MediaActivity.pinfo[1]
													.toLowerCase().contains("pm")) {
										String str_apmnttime = MediaActivity.pinfo[1];
										MediaActivity.pinfo[1] = str_apmnttime
												.substring(0, 5)
												+ str_apmnttime
														.substring(5,
																str_apmnttime.length());
									}
									// With three parts a PM hour other than 12 gets 12 added, and
									// an hour below 10 written as one digit gets a leading zero;
									// minutes and the middle part are appended as they are. For
									// example "3:07 45 PM" gives "150745".
									String[] str_alltimes = MediaActivity.pinfo[1]
											.split(" ");
									String str_atime = "";
									if (str_alltimes.length == 3) {

										String min[] = str_alltimes[0]
												.split(":");
										if (str_alltimes.length == 3) {
											if (str_alltimes[2].trim()
													.contains("PM")) {

												if (Integer
														.parseInt(min[0]) != 12) {
													min[0] = ""
															+ (Integer
																	.parseInt(min[0]) + 12);
												}

											}
										}
										str_atime = ((Integer.parseInt(min[0]) < 10) && min[0]
												.trim().length() < 2 ? "0"
												+ Integer.parseInt(min[0])
												: min[0])
												+ ((Integer.parseInt(min[1]) < 10) && min[1]
														.trim().length() < 2 ? ""
														+ min[1]
														: min[1])
												+ ((Integer
														.parseInt(str_alltimes[1]) < 10) && str_alltimes[1]
														.trim().length() < 2 ? ""
														+ str_alltimes[1]
														: str_alltimes[1]);

									} else {

										// For other shapes the hour and minutes are appended as
										// they are, followed by "00", so "09:30" gives "093000".
										String min[] = str_alltimes[0]
												.split(":");
										str_atime = ((Integer.parseInt(min[0]) < 10) && min[0]
												.trim().length() < 2 ? ""
												+ min[0]
												: min[0])
												+ ((Integer.parseInt(min[1]) < 10) && min[1]
														.trim().length() < 2 ? ""
														+ min[1]
														: min[1]) + "00";

									}

									// The execute arguments are the file path, pinfo[6], pinfo[4],
									// pinfo[5] and the row's file id. The task copies obj_apmnt
									// when it is constructed, so later rebinding does not change
									// which row it updates.
									new UploadFile(str_dir_nam
											+ str_new_filename, true,
											Connection.url, visitDate, str_atime
													.replaceAll(" ", ""))
											.execute(
													str_dir_nam
															+ str_new_filename,
													MediaActivity.pinfo[6],
													MediaActivity.pinfo[4],
													MediaActivity.pinfo[5],
													obj_apmnt.file_id);

								} else {

									// With an appointment id the visit date and time are sent
									// empty.
									new UploadFile(str_dir_nam
											+ str_new_filename, true,
											Connection.url, "", "")
											.execute(
													str_dir_nam
															+ str_new_filename,
													MediaActivity.pinfo[6],
													MediaActivity.pinfo[4],
													MediaActivity.pinfo[5],
													obj_apmnt.file_id);
								}
							} else {
								Toast.makeText(context.getApplicationContext(),
										"Internet is not available.",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					// An uploaded row asks before replacing the recording; yes opens the recording
					// screen and finishes the host activity.
					if (icon_tag == R.drawable.img_uploaded) {
						try {

							if (General.is_deceased.equalsIgnoreCase("false")) {
								final Dialog dialog = new Dialog(context);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.altpromt2);
								Button btnno = (Button) dialog
										.findViewById(R.id.btn_no);
								Button btnyes = (Button) dialog
										.findViewById(R.id.btn_yes);
								TextView tv_title = (TextView) dialog
										.findViewById(R.id.tv_title);
								TextView tv_message = (TextView) dialog
										.findViewById(R.id.tv_message);

								dialog.getWindow().setBackgroundDrawable(
										new ColorDrawable(
												android.graphics.Color.TRANSPARENT));
								tv_title.setText("talkDictate");
								tv_message
										.setText("Recording already exists for this appointment. Do you want to replace it with a new recording?");
								btnno.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								btnyes.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										try {

											Intent intent = new Intent(
													context,
													com.dalvitro.talkDictate.MediaActivity.class);
											context.startActivity(intent);
											((Activity) context).finish();
											dialog.dismiss();
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}

								});
								dialog.show();

							} else {
								Toast.makeText(context,
										"Not allowed for deceased patient",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} catch (Exception ex) {
					Log.e("CustomAppointmentHistory", "" + ex);
				}
			}
		});
		return convertView;

	}

	/**
	 * The task runs in this order: onPreExecute shows a progress dialog, doInBackground decides
	 * whether to upload and posts the result to the handler, and onPostExecute dismisses the
	 * dialog. The Double result is always null.
	 */
	public class UploadFile extends AsyncTask<String, Integer, Double> {

		/**
		 * Set by getIp to the last non-loopback address it finds; it stays null if none is found.
		 */
		String C_IP;
		private String Tag = "UPLOADER";
		private String str_visitdate = "";
		private String str_time = "";

		String urlString;

		HttpURLConnection conn;
		String exsistingFileName;
		MyProgress dialog;

		/**
		 * Written by both uploadAudioData and UploadAudioFile; uploadAudioData resets it to false
		 * at its start, so an exception leaves false.
		 */
		boolean upload_status;
		// The row whose icon started this upload, kept because the adapter's field moves on as
		// the list rebinds rows.
		private final AppointmentDetail obj_apmnt = AppointmentdetailAdapter.this.obj_apmnt;
		/**
		 * This Handler binds to the thread that creates the task, so the toasts show there.
		 * Message 0 reports success and message 1 reports failure.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					Toast.makeText(context, "The file has been uploaded",
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(
							context,
							"The file can not be upload due to limited or no Internet access",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};

		/**
		 * Stores the file path, the service URL, and the visit date and time used only by the
		 * no-appointment request.
		 */
		public UploadFile(String audiofilename, boolean download_flag,
				String str_url, String str_vdate, String str_vtime) {
			this.exsistingFileName = audiofilename;
			this.urlString = str_url;
			this.str_visitdate = str_vdate;
			this.str_time = str_vtime;

		}

		/**
		 * Reads the file named at construction into memory, signs it, and sends it with the given
		 * ids. It returns false on read errors or a rejected post.
		 */
		public boolean uploadAudioData(String path, String str_ap_id,
				String str_patient_id, String isrecord_again, String str_file_id) {
			try {
				upload_status = false;

				FileInputStream fileInputStream = new FileInputStream(
						new File(exsistingFileName));

				/** Now append file data in to buffer */
				int availableBufferSize = fileInputStream.available();
				// The buffer is sized from available() once, with at least one byte so that an
				// empty file reads -1. The loop keeps reading until -1, so a file larger than that
				// first estimate is still read fully.
				byte[] fileBuffer = new byte[Math.max(availableBufferSize, 1)];
				ByteArrayOutputStream byte_stream = new ByteArrayOutputStream();
				int bufferReadLength = 0;
				while ((bufferReadLength = fileInputStream.read(fileBuffer, 0,
						fileBuffer.length)) != -1) {
					byte_stream.write(fileBuffer, 0, bufferReadLength);

				}
				// The signature is computed over this exact Base64 text, with its DEFAULT line
				// wrapping, so changing the encoding flags changes what the signature covers.
				String audio = Base64.encodeToString(
						byte_stream.toByteArray(), Base64.DEFAULT);

				String audioSignature = getEncryptedAudio(audio);

				// The zone is a fixed id, not the device's zone, and its short standard-time
				// display name is what gets sent.
				TimeZone tz = TimeZone.getTimeZone("GMT+5");

				try {
					File file = new File(exsistingFileName);
					// The file size in bytes, sent as text; only the appointment request includes
					// it.
					long file_length = file.length();

					upload_status = UploadAudioFile(audio, audioSignature,
							str_ap_id, str_patient_id,
							General.practice_Code, tz.getDisplayName(false, TimeZone.SHORT),
							General.user_Name, General.Provider_Code, getIp(),
							isrecord_again, str_visitdate, str_time, str_file_id,
							String.valueOf(file_length));

				} catch (Exception e) {
					e.printStackTrace();
				}

				fileInputStream.close();

				Log.e("UPLOAD STATUS", "" + upload_status);

			} catch (MalformedURLException e) {
				Log.e(Tag, "error: " + e, e);

			}

			catch (IOException e) {
				Log.e(Tag, "error: " + e, e);

			}

			return upload_status;
		}

		/**
		 * Builds one JSON body. With no appointment id it adds Time and posts to the
		 * no-appointment endpoint; otherwise it adds AppointmentID and FileSize. VisitDate is read
		 * from the task's field.
		 */
		private boolean UploadAudioFile(String audio, String audioSignature,
				String str_ap_id, String str_patient_id,
				String str_pract_code, String tz, String user_Name,
				String Provider_Code, String get_ip, String isrecord_again,
				String str_visitdate2, String str_time2, String str_file_id,
				String file_length) {
			String response;
			JsonObject obj = new JsonObject();
			obj.addProperty("AudioData", audio);
			obj.addProperty("AudioSignature", audioSignature);
			obj.addProperty("PatientAccount", str_patient_id);
			obj.addProperty("PracticeCode", str_pract_code);
			obj.addProperty("TimeZone", tz);
			obj.addProperty("UserName", user_Name);
			obj.addProperty("ProviderCode", Provider_Code);
			obj.addProperty("ClientIP", get_ip);
			obj.addProperty("VisitDate", str_visitdate);
			obj.addProperty("IsRecordAgain", isrecord_again);

			try {
				if (str_ap_id == null || str_ap_id.trim().equalsIgnoreCase("")) {
					obj.addProperty("Time", str_time2);

					response = RestClient.post(
							"Appointment/AudioFTPforPatienNoAppointmentWithFileID",
							obj);
				} else {

					obj.addProperty("AppointmentID", str_ap_id);
					obj.addProperty("FileSize", file_length);

					response = RestClient.post(
							"Appointment/AudioFTPForiPhone", obj);
				}

				Log.d("Result >>>>", response);

				// The upload counts as a success only when the response contains "success" and not
				// "fail", ignoring case. So "Success" passes, "Upload failed" does not, and a null
				// response leaves the status false.
				if (response != null) {
					if (response.toLowerCase().contains("success")
							&& !response.toLowerCase().contains("fail")) {
						upload_status = true;
						Log.e("Result ", "The file has been uploaded");

					}
				} else {
					Log.e("No Record", "" + response);

				}

			} catch (OutOfMemoryError oom) {
				Log.e("Exception ", "" + oom);

			} catch (Exception ex) {
				Log.e("Exception ", "" + ex);

			}

			return upload_status;
		}

		/**
		 * Walks every interface and address, overwriting C_IP each time, so the result is the last
		 * non-loopback address enumerated.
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
		 * Hex-encodes the SHA-512 digest of the Base64 text's UTF-8 bytes. Each byte is padded to
		 * two lowercase digits, giving 128 characters; if hashing fails the result is empty.
		 */
		public String getEncryptedAudio(String audio) {
			StringBuffer sb = new StringBuffer();
			try {
				MessageDigest md = MessageDigest.getInstance("SHA-512");
				byte[] arr = audio.getBytes("UTF-8");
				md.update(arr);
				byte[] byteData = md.digest();
				for (int i = 0; i < byteData.length; i++) {
					String hex = Integer.toHexString(0xff & byteData[i]);
					if (hex.length() < 2)
						sb.append("0");
					sb.append(hex);
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			return new String(sb);
		}

		/**
		 * Runs on the thread that called execute before doInBackground starts, so the progress
		 * dialog is up during the upload.
		 */
		@Override
		protected void onPreExecute() {

			dialog = new MyProgress(context, "", "Uploading please wait");
			dialog.show();
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(Double result) {
			if (dialog != null & dialog.isShowing())
				dialog.dismiss();
			super.onPostExecute(result);

		}

		/**
		 * When pinfo[5] is "true" it first calls recordAgain (with an appointment id) or
		 * recordAgain_NoApp (only when the row has a file id) and uploads only if that returns
		 * false. Otherwise it uploads with an empty file id. A path that skips the upload leaves
		 * flag false and shows the failure toast.
		 */
		@Override
		protected Double doInBackground(String... arg0) {
			try {
				boolean flag = false;
				if (MediaActivity.pinfo[5].trim().equalsIgnoreCase("true")) {
					RecordAgain obj_again = new RecordAgain();
					if (!MediaActivity.pinfo[6].equals("")) {

						if (!obj_again.recordAgain(MediaActivity.pinfo[6])) {
							flag = uploadAudioData(arg0[0], arg0[1], arg0[2],
									arg0[3], arg0[4]);
						}
					} else {

						if (!obj_apmnt.getFile_id().trim().equals("")) {
							if (!obj_again.recordAgain_NoApp(
									MediaActivity.pinfo[4], General.fileId)) {
								flag = uploadAudioData(arg0[0], arg0[1], arg0[2],
										arg0[3], arg0[4]);
							}

						}

					}

				} else {

					flag = uploadAudioData(arg0[0], arg0[1], arg0[2], arg0[3],
							"");
				}
				// On success the database row and audio file for pinfo[3] are removed, the row is
				// marked uploaded and the pending counter drops by one. The history screen then
				// restarts from this background thread while the toast goes through the handler.
				if (flag) {
					DeleteRecord(MediaActivity.pinfo[3]);

					DeleteFile();
					obj_apmnt.setUploadStatus("true");

					General.unuploaded_Counter--;

					handler.sendEmptyMessage(0);
					Intent intent = new Intent(context,
							AppointmentdetailHistory.class);
					context.startActivity(intent);
					((Activity) context).finish();
				} else {
					handler.sendEmptyMessage(1);

				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Deletes the same pinfo[3] file that the upload read; a missing file is only logged.
	 */
	private void DeleteFile() {
		try {
			String str_dir_nam = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/AudioRecording/";
			String str_new_filename = MediaActivity.pinfo[3] + ".mp3";
			File file = new File(str_dir_nam + str_new_filename);
			if (file.exists()) {
				file.delete();
			} else {
				Log.v("CustomListScheduler", "File Not Exist!");
			}
		} catch (Exception ex) {
			Log.e("Delete File Error!", "" + ex);

		}

	}

	/**
	 * Column 0 holds an encrypted id, so every row is decrypted and compared with the argument,
	 * which the caller passes as pinfo[3]. Only the first match is deleted. The DELETE reuses the
	 * stored ciphertext for ap_id and encrypts pinfo[3] for File_Id.
	 */
	private void DeleteRecord(String str_file_id) {
		Cursor c = null;

		try {

			db = context.openOrCreateDatabase(db_name,
					Context.MODE_PRIVATE, null);

			c = db.query(tab_name, null, null, null, null, null, null);
			c.moveToFirst();
			while (c.isAfterLast() == false) {

				String ap_id = AESHelper.decrypt(General.Key_seed,
						c.getString(0).toString());
				if (str_file_id.equals(ap_id)) {

					String sql = "DELETE FROM " + tab_name + " WHERE "
							+ "ap_id" + " = ? and  " + "File_Id" + " = ?";
					db.execSQL(sql, new Object[] {
							c.getString(0).toString(),
							AESHelper.encrypt(General.Key_seed,
									MediaActivity.pinfo[3]) });
					break;
				}
				c.moveToNext();
			}

		} catch (Exception ex) {
			Log.e("Custom AppointmentHistory", "Delete Record" + ex);
		}
		c.close();

		db.close();
	}

	/**
	 * Holds one row's child views so recycled rows skip findViewById; it is stored as the row
	 * view's tag, separate from the icon's drawable-id tag.
	 */
	class ViewHolder { 
		TextView tv_time,tv_status;
		ImageView img_icon;
		LinearLayout llyout_header;
		LinearLayout llyout_row,llyout_rowinner;
		TextView tv_heading;

	}

}
