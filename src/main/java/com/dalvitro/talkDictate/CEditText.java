/*
 * Provides an EditText that consumes the back key's release in onKeyPreIme while the keyboard is
 * up, before the input method or the view handle it.
 */
package com.dalvitro.talkDictate;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.WindowInsets;
import android.widget.EditText;

public class CEditText extends EditText {

	Context context;
	
	public CEditText(Context context,AttributeSet attrs,int defStyle){

		super(context,attrs,defStyle);
		this.context = context;
	}
	
	public CEditText(Context context,AttributeSet attrs){
		super(context,attrs);
		this.context = context;
	}
	
	public CEditText(Context context){
		super(context);
		this.context = context;		
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	    // Swallow the release of the back key while the keyboard is up (shown in the window's
	    // insets from API 30); with the keyboard hidden, back goes on to the activity.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
	            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && getRootWindowInsets().isVisible(WindowInsets.Type.ime())) {
	        return true;
	    }        
	    // All other events, including the back key's press, go on to the input method and then
	    // the view.
	    return super.onKeyPreIme(keyCode, event);
	}
}
