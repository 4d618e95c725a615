/*
 * Answers questions about wifi and mobile network state using the system connectivity service,
 * which the constructor fetches once. It can also open the system wifi picker through the stored
 * context.
 */
package uk.co.fenroren.wednesday.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils {

	private static final int TYPE_MOBILE = ConnectivityManager.TYPE_MOBILE;
	private static final int TYPE_WIFI = ConnectivityManager.TYPE_WIFI;
	
	private static final String TAG = "ConnectivityUtils";
	
	private ConnectivityManager mManager;
	private Context mContext;
	
	public ConnectivityUtils(Context context) {
		mContext = context;
		mManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
		
	public int getNetworkPreference() {
		return mManager.getNetworkPreference();
	}
	
	/**
	 * The wifi info is used without a null check, so the wifi methods rely on the device reporting
	 * a wifi network.
	 */
	public boolean isWifiAvailable() {
		NetworkInfo networkInfo = mManager.getNetworkInfo(TYPE_WIFI);
		return networkInfo.isAvailable();
	}
	
	public boolean isWifiConnected() {
		NetworkInfo networkInfo = mManager.getNetworkInfo(TYPE_WIFI);
		return networkInfo.isConnected();
	}
	
	/**
	 * True only in the in-between state, when the network is connecting but not yet connected.
	 */
	public boolean isWifiConnecting() {
		NetworkInfo networkInfo = mManager.getNetworkInfo(TYPE_WIFI);
		return networkInfo.isConnectedOrConnecting() && !networkInfo.isConnected();
	}
	
	public boolean isMobileAvailable() {
		NetworkInfo networkInfo = mManager.getNetworkInfo(TYPE_MOBILE);
		// A device with no mobile radio, such as a wifi-only tablet, has no mobile network info
		return networkInfo != null && networkInfo.isAvailable();
	}
	
	public boolean isMobileConnected() {
		NetworkInfo networkInfo = mManager.getNetworkInfo(TYPE_MOBILE);
		return networkInfo != null && networkInfo.isConnected();
	}
	
	public boolean isMobileConnecting() {
		NetworkInfo networkInfo = mManager.getNetworkInfo(TYPE_MOBILE);
		return networkInfo != null && networkInfo.isConnectedOrConnecting() && !networkInfo.isConnected();
	}
	
	/**
	 * Mobile is checked first, and wifi is queried only when mobile is not connected.
	 */
	public boolean isConnected() {
		return isMobileConnected() || isWifiConnected();
	}
	
	/**
	 * Opens the system screen for choosing a wifi network, started from the context given to the
	 * constructor.
	 */
	public void pickWifiNetwork() {
		Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
		mContext.startActivity(intent);
	}
}
