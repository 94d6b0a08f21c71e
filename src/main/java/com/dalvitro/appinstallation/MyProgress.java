/*
 * An AlertDialog that swaps its content for the progress_view layout, fills in the title and
 * message, makes itself non-cancelable and starts its ProgressWheel each time show() is called.
 * The two-argument constructor keeps the default title and replaces only the message.
 */
package com.dalvitro.appinstallation;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.dalvitro.talkDictate.R;

public class MyProgress extends AlertDialog {
	String mProgress_Message ="Loading...";
	String mTitle ="talkDictate";
	public MyProgress(Context context, String message) {
		super(context);
		this.mProgress_Message =message;
	}
	public MyProgress(Context context, String title, String message) {
		super(context);
		this.mProgress_Message =message;
		this.mTitle =title;
	}

	TextView txtMessage;

	@Override
	public void show() {
		// The layout is set after super.show() because AlertDialog installs its own content when
		// it is first shown, and that would replace a layout set earlier.
		super.show();
		this.setContentView(R.layout.progress_view);
        ((TextView) findViewById(R.id.txtMessage)).setText(mProgress_Message);
        ((TextView) findViewById(R.id.txtTitle)).setText(mTitle);
		ProgressWheel pw_spinner = (ProgressWheel) findViewById(R.id.pw_spinner);
		setCancelable(false);
		pw_spinner.spin();
	}
}
