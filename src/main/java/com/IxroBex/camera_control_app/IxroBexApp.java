/*
 * Keeps process-wide connection state for the app: a numeric connection stage, a network id, a
 * stored MAC string and Wi-Fi and hotspot on/off flags, all read and written through plain getters
 * and setters with no checks. onCreate resets the stage to not-connected and stores the instance
 * in a static field, so other code reaches this state through getInstance, which returns null
 * until onCreate or setInstance has run.
 */
package com.IxroBex.camera_control_app;

import android.app.Application;
import android.util.Log;

public class IxroBexApp extends Application {

	private static IxroBexApp m_instance;
	private static final String TAG = "AppAction";

	/**
	 * These are the values for connectionState, but setConnectionState stores any int without
	 * checking it against them.
	 */
	public final static int CONNECTION_STATE_NOT_CONNECT = 1;
	public final static int CONNECTION_STATE_BLE_SELECT = 2;
	public final static int CONNECTION_STATE_BLE_CONNECT_OK = 3;
	public final static int CONNECTION_STATE_AP_CONNECT_OK = 4;
	public final static int CONNECTION_STATE_WIFI_CONNECT_OK = 5;
	public final static int CONNECTION_STATE_SOCKET_CONNECT_OK = 6;
	public final static int CONNECTION_STATE_CMD_INIT_OK = 7;
	public final static int CONNECTION_STATE_INTERNET_CONNECT_OK = 8;
	public final static int CONNECTION_STATE_GO_CLOSE = 9;

	/**
	 * Until onCreate runs this is 0, which matches none of the constants.
	 */
	int connectionState;
	int connectNetworkID;
	
	boolean HotspotOnOffState = false;
	boolean WiFiOnOffState = false; 
	
	public int getConnectionState() {
		return connectionState;
	}

	public void setConnectionState(int connectionState) {
		this.connectionState = connectionState;
	}
	public int getConnectNetworkID() {
		return connectNetworkID;
	}

	public void setConnectNetworkID(int connectNetworkID) {
		this.connectNetworkID = connectNetworkID;
	}
	
	String ZTEMacAddress;
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	public String getZTEMacAddress() {
		return ZTEMacAddress;
	}

	public void setZTEMacAddress(String mac) {
		this.ZTEMacAddress = mac;
	}
	
	public boolean getWiFiOnOffState(){
		return WiFiOnOffState;
	}
	
	
	public void setWiFiOnOffState(boolean bWiFiOn){
		WiFiOnOffState = bWiFiOn;
	}
	
	public boolean getHotspotOnOffState(){
		return HotspotOnOffState;
	}
	
	
	public void setHotspotOnOffState(boolean bHotspotOn){
		HotspotOnOffState = bHotspotOn;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		connectionState = IxroBexApp.CONNECTION_STATE_NOT_CONNECT;
		// The state is reset before the instance is published, so any caller of getInstance sees
		// CONNECTION_STATE_NOT_CONNECT.
		m_instance = this;
		Log.v(TAG, "Instance Initial");
		initNetCtrlMgr();
	}

	private void initNetCtrlMgr() {
	}

	public static IxroBexApp getInstance() {
		return m_instance;
	}

	/**
	 * Replaces the shared instance; passing null makes getInstance return null.
	 */
	public static void setInstance(IxroBexApp IxroBexApp) {
		m_instance = IxroBexApp;
	}

}
