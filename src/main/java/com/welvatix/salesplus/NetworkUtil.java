/*
 * Reports whether any Wi-Fi or mobile network is currently connected, by scanning every network
 * the ConnectivityManager lists.
 */
package com.welvatix.salesplus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {

        boolean isWifiAvailable = false;
        boolean isMobileAvailable = false;

        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = conMan.getAllNetworkInfo();
        // Types are matched by name ignoring case; connected networks of other types, such as
        // Ethernet, never make the result true, and an empty array gives false.
        for (NetworkInfo netInfo : networkInfo) {
            if(netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if(netInfo.isConnected())
                    isWifiAvailable = true;
            if(netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if(netInfo.isConnected())
                    isMobileAvailable = true;
        }

        return isWifiAvailable || isMobileAvailable;
    }
}
