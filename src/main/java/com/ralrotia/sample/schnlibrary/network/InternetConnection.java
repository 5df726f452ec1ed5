/*
 * Reports whether the device currently has an active network by asking the system connectivity
 * service for its active network info.
 */
package com.ralrotia.sample.schnlibrary.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection
{
    public static boolean checkIsActive(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Any non-null active network counts as connected; its connection state is not checked
        // further.
        if (netInfo != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
