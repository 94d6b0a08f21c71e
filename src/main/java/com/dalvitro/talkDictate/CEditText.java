/*
 * Provides an EditText that consumes the back key's release in onKeyPreIme, before the input
 * method or the view handle it.
 */
package com.dalvitro.talkDictate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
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
	    // Swallow the release of the back key while the keyboard is up
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
	        return true;
	    }        
	    // All other events, including the back key's press, go through the normal dispatchKeyEvent
	    // path.
	    return super.dispatchKeyEvent(event);
	}
}
