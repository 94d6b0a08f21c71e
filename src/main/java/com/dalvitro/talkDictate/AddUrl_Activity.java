/*
 * Shows a screen where the user types a server URL. Pressing send stores the trimmed text in the
 * static Connection.url and in GetGCPEnvironment.BASE_URL, the root that the next login's
 * environment lookup and REST calls use, and opens Main; empty input only shows a prompt.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvitro.gcp.GetGCPEnvironment;

import mtbc.transport.Connection;

public class AddUrl_Activity extends Activity
{
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_url);
		
		final EditText addurl=(EditText)findViewById(R.id.et_url);
		Button send=(Button)findViewById(R.id.btn_send);
		
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Trimming first means input of only spaces, such as "   ", has length 0 and takes
				// the toast branch.
				if(addurl.getText().toString().trim().length()>0)
				{
					Connection.url = GetGCPEnvironment.BASE_URL = addurl.getText().toString().trim();
					Log.e("url", Connection.url);
					Intent intent=new Intent(AddUrl_Activity.this,Main.class);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(AddUrl_Activity.this, "Enter your url", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
}
