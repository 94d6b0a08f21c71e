/*
 * Shows simple alerts over the Activity it is given; the constructor casts the Context, so a
 * non-Activity context throws ClassCastException. The single-message and titled three-argument
 * overloads inflate altpromt1, cannot be cancelled, and close only through their OK button. The
 * two-argument overload shows a standard AlertDialog that closes itself after five seconds.
 * displayProgressDialog and dismissProgressDialog share the MyProgress field and must be called in
 * that order.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalvitro.appinstallation.MyProgress;

import java.util.Timer;
import java.util.TimerTask;

public class DialogClass 
{
	private Activity context;
	private MyProgress dialog;
	public DialogClass(Context cntxt)
	{
		this.context = (Activity) cntxt;
	}
	
	/**
	 * The title is always fixed text; only the message varies.
	 */
	public void displayAltDialog(String msg)
	{
		try 
		{
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.altpromt1);
			// With cancelable off, back and outside taps cannot close it, so OK is the only way
			// out.
			dialog.setCancelable(false);
			 Button btnOk=(Button) dialog.findViewById(R.id.btn_ok);
			 TextView tv_title=(TextView) dialog.findViewById(R.id.tv_title);
			 TextView tv_msg=(TextView) dialog.findViewById(R.id.tv_message);
		
			 // The transparent window background lets the layout's own shape show without the
			 // default dialog frame.
			 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			
			tv_title.setText("talkDictate");
			tv_msg.setText(msg);
			btnOk.setText("Ok");
			
			btnOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			System.out.println("DialogClass :: displayAltDialog : "+e);
		}
	}
	
	/**
	 * Same as the single-message form, but the caller supplies the title.
	 */
	public void displayAltDialog(String title, String msg, int temp) {
		
		try 
		{
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.altpromt1);
			dialog.setCancelable(false);
			Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
			TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_message);
		
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			
			tv_title.setText(title);
			tv_msg.setText(msg);
			btnOk.setText("Ok");
			
			btnOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			System.out.println("DialogClass :: displayAltDialog : "+e);
		}
		
		
		
	}
	
	public void displayAltDialog(String title, String msg)
	{
		
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setCancelable(false);
				final AlertDialog dialog = builder.create();
				dialog.show();
				// The timer fires once after 5000 ms, then dismisses the dialog and cancels itself
				// so its thread ends.
				final Timer t = new Timer();
				t.schedule(new TimerTask() {
					public void run() {
						dialog.dismiss();
						t.cancel();
					}
				}, 5000);
			} catch (Exception e) {
				System.out.println("Dialog " + e);
			}	
	}

	public void displayProgressDialog(String status)
	{
		dialog = new MyProgress(context, "", status);
		dialog.show();
	}
	/**
	 * Calling this before displayProgressDialog throws NullPointerException because the field is
	 * still null.
	 */
	public void dismissProgressDialog()
	{
		if (dialog.isShowing()) 
		{
			dialog.dismiss();
		}	
	}
}
