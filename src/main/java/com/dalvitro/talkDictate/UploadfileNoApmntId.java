/*
 * Uploads a recording that has no appointment id to its own REST endpoint, using the same read,
 * Base64 and SHA-512 signature path as the appointment upload. uploadAudioData reads the file
 * through getBytesFromFile and builds the signature. It passes session values from General, the
 * device address from getIp and the constructor's time to UploadAudioFile, which posts the JSON.
 * General.upload_status is reset to false at the start of each upload and set true only on a
 * success reply, so after a call it reflects only that call.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.TimeZone;

import mtbc.transport.api.RestClient;

public class UploadfileNoApmntId
{

	private String Tag = "UPLOADER";

	private String C_IP;

	private String exsistingFileName;

	private String str_visitdate = "";

	private String str_time = "";

	private Activity context;

	/**
	 * The time argument is kept for the JSON "time" field of every upload made through this
	 * instance.
	 */
	public UploadfileNoApmntId(Activity activity, String exsistingFileName, boolean useOldConfig, String target, String visitDate, String time)
	{

		this.exsistingFileName = exsistingFileName;
		context = activity;

		this.str_visitdate = visitDate;
		this.str_time = time;

	}

	/**
	 * Returns the SHA-512 digest of the text's UTF-8 bytes as 128 lowercase hex characters, with
	 * each byte padded to two digits; for example, 0x05 becomes "05".
	 */
	public static String getEncryptedAudio(String audio)
	{
		StringBuffer sb = new StringBuffer();

		try
		{

			MessageDigest md = MessageDigest.getInstance("SHA-512");

			md.update(audio.getBytes("UTF-8"));
			byte[] mb = md.digest();

			for (int i = 0; i < mb.length; i++)
			{
				String s = Integer.toHexString(mb[i] & 0xff);
				if (s.length() < 2)
				{
					sb.append("0");
				}
				sb.append(s);
			}
		}

		catch (Exception ex)
		{
			System.out.println(ex.getMessage());
		}

		return new String(sb);

	}

	/**
	 * Copies the stream into memory through a buffer as large as audioFile's length, writing only
	 * the count each read returns, until read reports end of stream.
	 */
	public byte[] toByteArray(InputStream fis, File audioFile) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] bytes = new byte[(int) audioFile.length()];
		int r = 0;

		while (r != -1)
		{
			r = fis.read(bytes);

			if (r != -1)
			{
				bos.write(bytes, 0, r);
			}

		}
		bos.close();
		return bos.toByteArray();
	}

	/**
	 * Reads the whole file into one array sized to its length. The loop advances offset by each
	 * partial read and stops at the end of the array or of the stream. A short stream throws an
	 * IOException instead of returning a partly filled array, and a missing file makes the
	 * FileInputStream constructor throw.
	 */
	public static byte[] getBytesFromFile(File file) throws IOException
	{
		if (file.exists())
		{
			Log.d("exit", "true");
			MediaPlayer mp = new android.media.MediaPlayer();
			try
			{
				mp.setDataSource(file.getPath());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mp.release();

		}

		long length = file.length();

		if (length > Integer.MAX_VALUE)
		{
			// File is too large
			Log.d("erroe", "size is to large");
		}

		byte[] bytes = new byte[(int) length];

		int offset = 0;
		int numRead = 0;
		InputStream is = new FileInputStream(file);
		try
		{
			while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)
			{
				offset += numRead;
			}
		}
		finally
		{
			is.close();
		}

		// Ensure all the bytes have been read in
		if (offset < bytes.length)
		{
			throw new IOException("Could not completely read file " + file.getName());
		}

		return bytes;
	}

	/**
	 * If reading fails, the exception is printed and false is returned; nothing is posted.
	 */
	public boolean uploadAudioData(String filePath, String patientAccount, String isRecordAgain)
	{
		byte[] mybytearray = new byte[0];

		General.upload_status = false;

		File audioFile = new File(filePath);

		try
		{

			MTBCDictateContext.getContext().getContentResolver().openInputStream(Uri.fromFile(audioFile)).close();

			mybytearray = getBytesFromFile(audioFile);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		String file64 = Base64.encodeToString(mybytearray, Base64.DEFAULT);

		String fileHash = getEncryptedAudio(file64);

		// TimeZone is sent as the short name of a fixed GMT+5 zone, not the device zone.
		TimeZone tz = TimeZone.getTimeZone("GMT+5");

		try
		{
			System.gc();

			General.upload_status = UploadAudioFile(file64, fileHash, patientAccount, 
					General.practice_Code, tz.getDisplayName(false, TimeZone.SHORT), General.user_Name, General.Provider_Code, getIp(), 
					str_visitdate, isRecordAgain, str_time);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		Log.e("UPLOAD STATUS", "" + General.upload_status);

		return General.upload_status;

	}

	// ///Upload Audio File
	private boolean UploadAudioFile(String file64, String fileHash, String patientAccount, String practiceCode, String TimeZoneString, 
			String username, String Providercode, String IPAddress,String visitDate, String isRecordAgain, String time)
	{

		try
		{

			JsonObject parent = new JsonObject();

			parent.addProperty("AudioData", file64);
			parent.addProperty("AudioSignature", fileHash);
			parent.addProperty("PatientAccount", patientAccount);
			parent.addProperty("PracticeCode", practiceCode);
			parent.addProperty("TimeZone", TimeZoneString);
			parent.addProperty("UserName", username);
			parent.addProperty("ProviderCode", Providercode);
			parent.addProperty("ClientIP", IPAddress);
			parent.addProperty("VisitDate", visitDate);
			parent.addProperty("IsRecordAgain", isRecordAgain);
			parent.addProperty("time", time);

			String response = RestClient.post("Appointment/AudioFTPforPatienNoAppointmentWithFileID", parent);

			Log.d("Result >>>>" , response);

			if (response != null)
			{

				// The reply counts as success only if, ignoring case, it contains "success" and
				// not "fail". Anything else leaves upload_status false.
				if (response.toLowerCase().contains("success") && !response.toLowerCase().contains("fail"))

				{
					General.upload_status = true;

					Log.e("Result ", "The file has been uploaded");

				}
			}
			else
			{
				Log.e("No Record", "" + response);
			}
		}
		catch (OutOfMemoryError e)
		{
			Log.e("Exception ", "" + e);

		}
		catch (Exception e)
		{
			Log.e("Exception ", "" + e);
		}

		return General.upload_status;
	}

	/**
	 * Keeps the last non-loopback address across all interfaces. If there is none, it returns the
	 * earlier C_IP value, or null.
	 */
	private String getIp()
	{

		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
					{
						C_IP = inetAddress.getHostAddress().toString();
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return C_IP;
	}
}
