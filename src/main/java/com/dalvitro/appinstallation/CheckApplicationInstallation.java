/*
 * Checks through PackageManager whether a package is installed, and opens a store details page for
 * a package through a market: URI. Both methods are static and share no state; the context only
 * supplies the package manager or starts the activity.
 */
package com.dalvitro.appinstallation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class CheckApplicationInstallation {

    public static boolean isInstalled(Context context,String packageName)
    {
        PackageManager pm = context.getPackageManager();
        boolean isApplicationInstalled;
        try {
            // Only success matters here: the returned PackageInfo is discarded, and
            // NameNotFoundException is the one case that maps to false.
            pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
            isApplicationInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isApplicationInstalled = false;
        }
        return isApplicationInstalled;
    }

    public static void installApplication(Context context, String packageName){
        String appPackageName =packageName;
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // If no installed app handles market: URIs, ActivityNotFoundException is caught and
        // ignored, so the call returns with nothing shown.
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
        }
    }
}
