/*
 * Shows the privacy policy page in a WebView, with a back button that closes the screen. Links
 * stay inside the view, except mailto and tel links, which go to the mail and dialer apps. A
 * progress bar is visible while each page loads.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

public class PrivacyPolicy extends Activity {
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// If the launcher check fails, the activity finishes and the process is killed, so the
		// layout below is never set up in that case.
		if (!new IsLauncherActivity().LauncherActivity(PrivacyPolicy.this)) {

			finish();
			Process.killProcess(Process.myPid());
		}
		setContentView(R.layout.privacypolicy);
		
		mBtnBack =(Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
		WebView wv=(WebView)findViewById(R.id.wvPrivacyPlicy);
		mProgress=(ProgressBar)findViewById(R.id.progressBar2);
		wv.loadUrl("https://www.company.example/andriod/privacy-policy-dictate");
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.clearHistory();
		wv.clearCache(true);
		// The client is installed after loadUrl has been called, and mProgress is assigned before
		// this, so it is non-null inside the callbacks.
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("mailto:")) {
					Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(mailIntent);
				}else if (url.startsWith("tel:")) {
					Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(dialIntent);
				}else {
					view.loadUrl(url);
				}
				// Every branch returns true, so the WebView never follows a link by itself;
				// ordinary links are loaded explicitly through view.loadUrl and mail or phone
				// links never reach the page.
				return true;
			}
			
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgress.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			
			public void onPageFinished(WebView view, String url) {
				mProgress.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});

	}
	private ProgressBar mProgress;
	private Button mBtnBack;
}
