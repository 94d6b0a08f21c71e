/*
 * A TextView whose onKeyPreIme swallows the back key's release before the input method sees it;
 * all other key events, including the back key's press, go to dispatchKeyEvent.
 */
package com.dalvitro.talkDictate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

public class TextView_Custom extends TextView {
	
	Context context;

	public TextView_Custom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public TextView_Custom(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
	}

	public TextView_Custom(Context context) {
		super(context);
		this.context = context;
		
	}

	@Override public boolean onKeyPreIme(int keyCode, KeyEvent event) {

	    // Only ACTION_UP is consumed; the back key's ACTION_DOWN falls through to dispatchKeyEvent
	    // below.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

	        switch (event.getAction()) {
            case KeyEvent.ACTION_UP:
                return true;
	        }

	    }
	    return super.dispatchKeyEvent(event);
	}

}
