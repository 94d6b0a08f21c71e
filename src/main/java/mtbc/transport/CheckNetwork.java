/*
 * Static checks on a Context: whether the active network is connected, and whether the app has a
 * recorded installer package; failures yield false.
 */
package mtbc.transport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class CheckNetwork

{

  private static boolean is_connected = false;

  public static boolean isInternetconnected(Context mcontext)

  {

    try

    {

      ConnectivityManager connectivitymanager = (ConnectivityManager) mcontext.

        getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();

      is_connected = networkinfo != null && networkinfo.isConnected();

    }

    catch (Exception e)

    {

      System.out.println("Connection : " + e);

    }

    // On an exception the value left by the previous call is returned, which is false before any
    // call succeeds.
    return is_connected;

  }
  public static boolean isStoreVersion(Context context) {
	    boolean result = false;
	    try {
	        // A null or empty installer name gives false, as does any Throwable.
	        if (!TextUtils.isEmpty(context.getPackageManager().getInstallerPackageName(context.getPackageName())))
	            result = true;
	    } catch (Throwable e ) {
	    }
	    return result;
	}

}
