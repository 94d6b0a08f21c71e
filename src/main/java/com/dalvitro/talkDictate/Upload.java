/*
 * Uploads a recorded audio file to a REST endpoint. uploadAudioData reads the whole file,
 * Base64-encodes it, and signs that text with a SHA-512 hex digest. It then passes the data, with
 * session values from General, to UploadAudioFile, which posts one JSON object. The result travels
 * through the shared static General.upload_status, which is cleared before each attempt and set
 * true only by a success reply. getIp supplies the client address sent with the request.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.TimeZone;

import mtbc.transport.api.RestClient;

public class Upload
{

	private String Tag = "UPLOADER";

	private String C_IP;

	private String exsistingFileName;

	private Activity context;

	public Upload(Activity activity, String exsistingFileName, boolean useOldConfig, String target)
	{

		this.exsistingFileName = exsistingFileName;

		this.context = activity;

	}

	/**
	 * Hashes the UTF-8 bytes of the given text, here the Base64 form of the audio rather than the
	 * raw file bytes, and returns 128 lowercase hex characters. If an exception occurs, it returns
	 * whatever had been appended so far.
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
				// Masking with 0xff maps a negative byte to 0..255. A value below 16, such as
				// 0x0a, gives the single digit "a", so a "0" is prepended to keep every byte two
				// characters wide.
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
		return (new String(sb));
	}

	/**
	 * Returns true only when the server reply counts as success. Any read or post failure leaves
	 * the false that was set at the start.
	 */
	public boolean uploadAudioData(String filePath, String appointmentId, String patientAccount, String isRecordAgain, String timeZone)
	{
		try
		{

			General.upload_status = false;

			File audioFile = new File(filePath);

			FileInputStream fis = new FileInputStream(audioFile);
			// at least one byte, so an empty file still reaches end of stream
			byte[] buffer = new byte[Math.max(fis.available(), 1)];

			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

			int len = 0;

			while ((len = fis.read(buffer, 0, buffer.length)) != -1)
			{
				byteBuffer.write(buffer, 0, len);
			}
			byte[] buf = byteBuffer.toByteArray();
			String file64 = Base64.encodeToString(buf, Base64.DEFAULT);

			String fileHash = getEncryptedAudio(file64);

			
			// The TimeZone field gets the short display name of this fixed GMT+5 zone, whatever
			// the device setting is.
			TimeZone tz = TimeZone.getTimeZone("GMT+5");
			try
			{
				System.gc();

				// FileSize is the on-disk length in bytes, sent as a decimal string.
				long size = new File(filePath).length();

				General.upload_status = UploadAudioFile(file64, fileHash, appointmentId, patientAccount, 
						General.practice_Code, tz.getDisplayName(false, TimeZone.SHORT), General.user_Name, General.Provider_Code, getIp(), 
						isRecordAgain, String.valueOf(size), timeZone);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			fis.close();

			Log.e("UPLOAD STATUS", "" + General.upload_status);

		}
		catch (MalformedURLException e)
		{
			Log.e(Tag, "error: " + e, e);

		}
		catch (IOException e)
		{

			Log.e(Tag, "error: " + e, e);

		}

		return General.upload_status;

	}

	// ///Upload Audio File
	private boolean UploadAudioFile(String file64, String fileHash, String appointmentId, String patientAccount, String practiceCode, String TimeZoneString, String username, String Providercode, 
			String IPAddress, String isRecordAgain, String fileSize, String timeZone)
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
			parent.addProperty("VisitDate", "");
			
			parent.addProperty("IsRecordAgain", isRecordAgain);
			parent.addProperty("appointmentId", appointmentId);
			parent.addProperty("FileSize", fileSize);
			
			String respose = RestClient.post("Appointment/AudioFTPForiPhone", parent);
			
			Log.d("Result >>>>" , respose);
			if (respose != null)
			{
				// The check ignores case: a reply such as "Success" passes, while "success, 1
				// failed" is rejected because it also contains "fail".
				if (respose.toLowerCase().contains("success") && !respose.toLowerCase().contains("fail"))
				{
					General.upload_status = true;
					Log.e("Result ", "The file has been uploaded");
				}
			}
			else
			{
				Log.e("No Record", "" + respose);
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
	 * Walks every interface and address and keeps the last non-loopback address found. If none is
	 * found, it returns the value from an earlier call, or null.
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
