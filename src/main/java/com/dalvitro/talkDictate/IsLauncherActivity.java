package com.dalvitro.talkDictate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Utility that reports whether Main is this package's launch activity.
 */
public class IsLauncherActivity{

	public boolean LauncherActivity(Context context){
		try {
			Intent i = new Intent(context, Main.class);
			ComponentName mCN = i.getComponent();
			PackageManager pm = context.getPackageManager();
			// If the package has no launch intent, this returns null and the call below throws.
			// The exception is then caught here and the method reports false.
			Intent startActivityIntent = pm.getLaunchIntentForPackage(context.getPackageName());
			ComponentName mCN2 = startActivityIntent.getComponent();
			return mCN2.getClassName().equals(mCN.getClassName());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
