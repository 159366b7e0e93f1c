/*
 * Finds Wi-Fi access points whose SSID starts with ModelName, joins one as an open network and
 * then starts RemoteControlUIActivity. onStart restores the last joined SSID and calls Initial,
 * which starts a scan when Wi-Fi is on. Wifi_State_Receiver and the Handler-posted
 * scanTimeoutRunnable both feed CameraControl_ScanBestAndActiveAPSSID. Its matches either fill the
 * context menu on ExitBtn for the user to pick from, or go straight to CameraControl_WiFiConfig.
 * connectToNetwork then polls every 500 ms until the link is up and calls SwitchToRemote.
 * WiFi_Status is shared by all these paths and decides which broadcasts and timer ticks are acted
 * on.
 */
package com.IxroBex.camera_control_app;

import PelroZo.PreferenceTag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Miravex.Cubic_Camera_Kitty.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class MainActivity extends Activity {

	WifiManager mainWifi;
	ConnectivityManager connectMgr;
	Button ExitBtn;
	Button ResetBtn;
	Button ReviewBtn;
	ProgressBar Progress_Bar;
	TextView ConnectedtoText;
	TextView txtAppVer;
	ContextMenu popupScanSSIDListMenu;
	/**
	 * Static, so it outlives this activity instance; the saved network is removed once before the
	 * first scan evaluation, and the flag is cleared again after a successful connect.
	 */
	static boolean bRemoveWIFI =  false;
	String ConnectToStr;  
	String ModelName                    = "C03";
	/**
	 * Seconds between scan retries; also the delay the receiver sets after the first scan result.
	 */
	public  static final int ConnectScanTimeOutSec            = 10;
	/**
	 * Counted in 500 ms polls, so 10 gives 20 polls before connectToNetwork gives up and rescans.
	 */
	public  static final int ConnectTimeOutSec                = 10;
	/**
	 * Holds one of WiFiScan..WiFiAbort; the receiver, the timer runnables and the menu callbacks
	 * each check it before acting.
	 */
	int	  WiFi_Status                   = -1;
	public static final int WiFiScan                          = 0;
	public static final int WiFiAlter                         = 1;
	public static final int WiFiConfirm                       = 2;
	public static final int WiFiSearch                        = 3;
	public static final int  WiFiConfig                       = 4;
	public static final int  WiFiConnect                      = 5;
	public static final int  WiFiAbort                        = 6;
	/**
	 * Caps the matched SSIDs kept; the menu resource needs items 0..14 for SSIDs, and index 15 is
	 * the item after them.
	 */
	public static final int  MaxSSIDNumber                    = 15;
	/**
	 * Network id from the configured list or from addNetwork; -1 means no target network.
	 */
	int  WiFiAp_ID                  = -1;
    IxroBexApp    theApp;
    static int                               RssiFailRetrytimes = 0;
    /**
     * Kept with surrounding double quotes, the form WifiConfiguration.SSID uses, so compareTo
     * against configured networks matches.
     */
    String                                   BestAndActiveAPSSID;  	
    /**
     * The SSID saved at the last start, used only by RemoveNetWork.
     */
    String                                   OldBestAndActiveAPSSID;
	boolean bConnectSuccessful      = false;
	boolean bIsFirstConnect           = false;  
	Wifi_State_Receiver                    mRcv;
	int MatchSSID_Count                = 0;
	/**
	 * Connections with RSSI below this many dBm count as weak in connectToNetwork.
	 */
	public static final int FailRSSILevel                     = -65;   //RSSI -65 ~ -255
	public static final int FailRSSIMaxRetryTimes             = 3;
	/**
	 * Matched scan results sorted strongest first; the menu item at index i shows entry i, and
	 * both writers hold thelock.
	 */
	ArrayList<ScanResult> mStringList = new ArrayList<ScanResult>();
	/**
	 * Reassigned: goScan installs a scan-retry runnable and CameraControl_WiFiConfig a
	 * connect-poll runnable, so removeCallbacks only cancels whichever one is current.
	 */
	Runnable  scanTimeoutRunnable;
	int                Alter_Error_Type= 0;
	boolean             bAlter_Show = false ;
	AlertDialog.Builder                   alert_message;
	String                   Status;
	Handler                               timerHandler;
	private final ReentrantLock            thelock= new ReentrantLock();
	/**
	 * Matches from the last evaluation; UpdateSSIDMenu moves it into dwMenuCount and zeroes it, so
	 * a result set fills the menu once.
	 */
	int           ScanSSIDCount     = 0;
	int  TimeOutCount      = 0;
	int ScanTimes                   = 0;
	/**
	 * While true, the first timer tick comes after 500 ms and evaluates the existing results
	 * instead of scanning again.
	 */
	boolean  startup_scan           =true;
	int dwMenuCount    = 0;
	
	

	/**
	 * Volume keys then adjust the music stream, which the startup sound plays on.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }	
	
	private void myLog(String message) {
		Log.d(getClass().getSimpleName(), message);
	}

	/**
	 * True only for MEDIA_MOUNTED; a read-only mount reports a different state and fails the
	 * check.
	 */
	private static boolean checkStorage() {
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}
	
	/**
	 * Finishes at once if the app is already past the not-connected state. Otherwise
	 * requestWindowFeature runs before setContentView, as the framework requires, and the views
	 * and dialog are prepared before onStart needs them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theApp = (IxroBexApp)getApplication();
		if(theApp.getConnectionState() != IxroBexApp.CONNECTION_STATE_NOT_CONNECT){
			finish();
		}
		else{
		    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		    
		    ConnectToStr = (String)getResources().getString(R.string.str_connectto);
		    setContentView(R.layout.activity_main);
		    bConnectSuccessful = false;
			Initial_Alter();
			Initial_Button_Listener();
			PackageManager m = getPackageManager();
			String s = getPackageName();
			// On NameNotFoundException the version text is left unchanged; it is hidden in
			// Initial_Button_Listener anyway.
			try {
			    PackageInfo p = m.getPackageInfo(s, 0);
			    s = p.versionName;
			    txtAppVer.setText(s);
			} catch (NameNotFoundException e) {
			}
			
			// The sound is created and started off the main thread; MediaPlayer.create returns
			// null when it cannot prepare the resource, so nothing plays then, and the player
			// releases itself on completion.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					MediaPlayer mp = MediaPlayer.create(MainActivity.this,
							R.raw.powerup_sound_1);
					if (mp != null) {
						mp.start();
						mp.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
							}
						});
					}
				}
			}).start();
		}
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        
        // A state other than not-connected, such as the CONNECT_OK set by SwitchToRemote, makes
        // this activity mark GO_CLOSE and finish instead of scanning again.
        if(theApp.getConnectionState() != IxroBexApp.CONNECTION_STATE_NOT_CONNECT){
			theApp.setConnectionState(IxroBexApp.CONNECTION_STATE_GO_CLOSE);
			finish();
		}
		else{
			RestoreParameter();

			if(bIsFirstConnect){
				( (TextView)findViewById(R.id.downloadLiveApp) ).setVisibility(View.VISIBLE);
			}
			
			
			// The storage dialog has only a negative button, and it ends the process.
			if(!checkStorage()) {
				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				dlg.setTitle(R.string.str_no_storage);
				dlg.setNegativeButton(android.R.string.no, new OnClickListener() {
									  public void onClick(DialogInterface dialog, int which) {
										  System.exit(0);
									  }
							    } );
				dlg.show();
			}
			else {
				Initial();								     
			}
		}
    }
	
    @Override
	protected void onStop() { 
	    super.onStop();
	    // The scan stops with the activity; onStart starts a new one through Initial.
	    if (mRcv != null) {
	    	timerHandler.removeCallbacks(scanTimeoutRunnable);
	    	unregisterReceiver(mRcv);
	    	mRcv = null;
	    }
	    // WiFiAbort makes the receiver ignore every broadcast until StartWiFiScan sets WiFiScan
	    // again.
	    WiFi_Status = WiFiAbort;
 		Status ="Press Connect Button ..."; 	
 	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
		
	/**
	 * ExitBtn serves both to exit on click and as the anchor of the SSID context menu that
	 * UpdateSSIDMenu opens; txtAppVer must be bound here before onCreate writes the version into
	 * it.
	 */
	void Initial_Button_Listener() {
		ExitBtn=(Button)findViewById(R.id.ExitBtn);
		ReviewBtn=(Button)findViewById(R.id.imageReviewBtn);
		Progress_Bar=(ProgressBar)findViewById(R.id.progressBar1);
		txtAppVer=(TextView)findViewById(R.id.txtAPPVer);
		txtAppVer.setVisibility(View.INVISIBLE);
		ExitBtn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v){
              System.exit(0);
           }
        } );
		
		ReviewBtn.setOnClickListener(new View.OnClickListener() {
	           @Override
	           public void onClick(View v){
	        	   String extension = new String();
	        	   extension = "jpg";
	        	   MimeTypeMap mime  = MimeTypeMap.getSingleton();
	        	   String type = mime.getMimeTypeFromExtension(extension);
	        	   
	        	   	String root = Environment.getExternalStorageDirectory().toString();
	        	   	File myDir = new File(root + "/DCIM");
	        	   	String fullpath;
	        	   	fullpath = myDir.getPath();
	        	   	
	        	   	// Ends the scan loop: the runnable reposts only while WiFi_Status is WiFiScan,
	        	   	// and the receiver skips WiFiAbort.
	        	   	WiFi_Status = WiFiAbort;
	        	   
	        	   	// The generic gallery view is tried first; the vendor-specific action runs
	        	   	// only if starting it throws.
	        	   	if(!GeneralActionView(fullpath))
	        	   	{
	        	   		if(!HTCActionView(fullpath))
	        	   		{
	        	   			myLog("no way to lauch action");
	        	   		}
	        	   	}
	        	}
	        } );
		registerForContextMenu(ExitBtn);
		ConnectedtoText=(TextView)findViewById(R.id.Wait_Connect);	
	}
	
	/**
	 * The menu is inflated each time it opens and the reference is kept so UpdateSSIDMenu can
	 * rename and hide the SSID items.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if(v.getId() == R.id.ExitBtn)
		{
			menu.setHeaderTitle(R.string.ssid_scan_list);
		    getMenuInflater().inflate(R.menu.ssidlistmenu, menu);
		    popupScanSSIDListMenu = menu;
		    popupScanSSIDListMenu.getItem(MaxSSIDNumber).setCheckable(false);
		    myLog("onCreateContextMenu:");
	    }		
	}
	
	/**
	 * Opens the external images collection with ACTION_VIEW; returns false when startActivity
	 * throws, for example when no activity handles the intent.
	 */
	boolean GeneralActionView(String fullpath) {
		boolean result = true;
		
		try {
			File photoFile = new File(fullpath);
			Uri photoURI = Uri.fromFile(photoFile);
			
			Intent 	intent = new Intent(Intent.ACTION_VIEW);
		 	// use anyway, don't require specified class name
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivity(intent);		
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	
	/**
	 * Sends a vendor-specific view action with the path as a file URI typed image/jpeg; any
	 * exception gives false.
	 */
	boolean HTCActionView(String fullpath) {
		boolean result = true;
		
		try {
			
			File photoFile = new File(fullpath);
			Uri photoURI = Uri.fromFile(photoFile);
			
			Intent 	intent = new Intent("com.htc.album.action.VIEW_PHOTO_FROM_CAMERA");
					intent.addCategory("android.intent.category.DEFAULT");
					intent.setDataAndType(Uri.fromFile(new File(fullpath)), "image/jpeg");
					startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Records the current network id in the app before any switch happens. With Wi-Fi off, it
	 * shows the dialog whose yes button enables Wi-Fi and starts scanning; with Wi-Fi on, it scans
	 * directly.
	 */
	void Initial() {
		mainWifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		connectMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		
        if (mainWifi != null)
        {
        	theApp.setConnectNetworkID(mainWifi.getConnectionInfo().getNetworkId());
        }
        
        startup_scan = true;
		if (!mainWifi.isWifiEnabled()) 
		{
			theApp.setWiFiOnOffState(false);
			Alter_Error_Type = WiFiAbort;
			displayErrorAlter();
		} 
		else
		{
			theApp.setWiFiOnOffState(true);
			StartWiFiScan();
		}		      
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back ends the whole process rather than just finishing the activity.
	    if(keyCode == KeyEvent.KEYCODE_BACK) {
	    	System.exit(0);
	        return true;
	    } 

	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Starts a scan and a new timeout runnable. With startup_scan set, the first tick comes after
	 * 500 ms and evaluates results; later ticks every 10 s start another scan. The runnable
	 * reposts only while WiFi_Status is WiFiScan, so any state change ends the loop. timerHandler
	 * must already exist, which StartWiFiScan ensures.
	 */
	void goScan()
	{
		Log.d("BroadcastReceiver", "go Scan:");
		mainWifi.startScan();	
		
		scanTimeoutRunnable = new Runnable() {
		       @Override
		       public void run() {
		    	 if (startup_scan){
		    		 startup_scan = false;
		    		 bConnectSuccessful = false;
		    		 CameraControl_ScanBestAndActiveAPSSID();		    		 
		    	 }
		    	 else{
			    	 Log.d("BroadcastReceiver", "go Scan retry");
			         if(ConnectedtoText.getVisibility() != View.INVISIBLE)
			         	ConnectedtoText.setVisibility(View.VISIBLE);
			         mainWifi.startScan();
		    	 }		    	 
		         if (WiFi_Status == WiFiScan){
		        	 Log.d("BroadcastReceiver", "post delay 0 Wifi status : " + WiFi_Status);

		             timerHandler.postDelayed(this, ConnectScanTimeOutSec*1000);
		         }
		       }
		   };
		   
		Log.d("BroadcastReceiver", "post delay 1");
		timerHandler.postDelayed(scanTimeoutRunnable, startup_scan ? 500 : (ConnectScanTimeOutSec*1000));
	}
	
	/**
	 * The Handler is created on the calling thread, so all posted runnables run there. It must
	 * exist before goScan, which posts to it.
	 */
	void StartWiFiScan(){	
		mRcv = new Wifi_State_Receiver();
    	IntentFilter filter = new IntentFilter(); 
    	filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    	filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    	timerHandler = new Handler();
		registerReceiver(mRcv, filter);
		WiFi_Status = WiFiScan;
		goScan();
	}

	
	/**
	 * A single builder is reused, and the positive button reads Alter_Error_Type at click time.
	 * For WiFiAbort it enables Wi-Fi and starts scanning, and for NoDSCFound_Error it resets
	 * ScanTimes. Either way it clears bAlter_Show and returns to WiFiScan.
	 */
	void Initial_Alter(){
		alert_message = new AlertDialog.Builder(this);
		alert_message.setTitle(R.string.alter_WiFiDisable);
		alert_message.setPositiveButton(android.R.string.yes,  new OnClickListener() { 
			   public void onClick(DialogInterface dialog, int which) { 
                    switch(Alter_Error_Type){
		            case WiFiAbort:	
                         mainWifi.setWifiEnabled(true);
                         StartWiFiScan();
			        	 break;
					

		            case RemoteControl_Error_Define.NoDSCFound_Error:
		                 ScanTimes = 0;
		        	     break;
                    default:
                	     break;
                    }
                    bAlter_Show = false;
                    WiFi_Status = WiFiScan;
			   } 
		});

		alert_message.setNegativeButton(android.R.string.no, new OnClickListener() {
				  public void onClick(DialogInterface dialog, int which) {
					  System.exit(0);
				  }
		} );		
		
	}
	
	
	
	/**
	 * bAlter_Show stops a second dialog from stacking while one is open. WiFiAlter keeps the
	 * receiver from evaluating scan results until the user answers.
	 */
	void displayErrorAlter(){
		if((alert_message != null) && !bAlter_Show){
	        bAlter_Show = true;
	        WiFi_Status = WiFiAlter;
            switch(Alter_Error_Type)
	        {
		        case WiFiAbort:
	                 alert_message.setTitle(R.string.alter_WiFiDisable);
	                 break;

	            case RemoteControl_Error_Define.NoDSCFound_Error:
	                 alert_message.setTitle(R.string.alter_NoDSCFound);
	                 break;
	           default:
	                 break;
	        }
	
	        alert_message.show();
	    }		
	}	
	
    
	
	/**
	 * Runs only with matches pending and in WiFiConfirm. With 3 matches, items 0..2 get the SSIDs
	 * in signal order and items 3..14 are hidden. The items are written after showContextMenu,
	 * through the reference onCreateContextMenu stored.
	 */
	void UpdateSSIDMenu(){
		if((ScanSSIDCount > 0) && (WiFi_Status == WiFiConfirm))
		{
			thelock.lock();
			dwMenuCount = ScanSSIDCount;
			ScanSSIDCount = 0;
			ExitBtn.showContextMenu();
			int i;
			for(i=0;i<dwMenuCount;i++)
			{
				popupScanSSIDListMenu.getItem(i).setTitle(mStringList.get(i).SSID);
				popupScanSSIDListMenu.getItem(i).setVisible(true);
				popupScanSSIDListMenu.getItem(i).setCheckable(false);
			}
			for(i=dwMenuCount;i<MaxSSIDNumber;i++)
				popupScanSSIDListMenu.getItem(i).setVisible(false);
			thelock.unlock();
			Progress_Bar.setVisibility(View.INVISIBLE);
			ConnectedtoText.setVisibility(View.INVISIBLE);
		}
	}
	
	
	@Override
	public void onContextMenuClosed(Menu menu)
	{
		// The status is still WiFiConfirm only if no item handler moved it on, so a dismissed menu
		// restarts scanning.
		if(WiFi_Status == WiFiConfirm)
		{
			ReInitialScan();
			goScan();			
		}
		super.onContextMenuClosed(menu);
	}
	
	/**
	 * Any item other than Scan Again is taken as an SSID. A title C03_A becomes "\"C03_A\"" to
	 * match configured SSIDs, the previously saved network is removed first, and then the
	 * configuration and connection are started.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		if (item.getItemId()== R.id.ssidlist_item_ScanAgain)
		{
			ReInitialScan();
			goScan();
			ConnectedtoText.setVisibility(View.VISIBLE);
		}
		else
		{
			WiFiAp_ID = -1;
			RemoveNetWork();
			BestAndActiveAPSSID = "\"" + item.getTitle() + "\"";
			myLog("BestAndActiveAPSSID:" + BestAndActiveAPSSID);
			WiFi_Status = WiFiSearch;	
			CameraControl_WiFiConfig();
		}
		myLog("SSID:" + item.getTitle());		
		Progress_Bar.setVisibility(View.VISIBLE);
		return true;
	}
	
	/**
	 * The timer and receiver are stopped first, and mRcv is nulled so onStop does not unregister
	 * it a second time, which would throw. The chosen SSID is saved for the next start. CONNECT_OK
	 * makes onStart finish this activity when it comes back.
	 */
	private void SwitchToRemote()
	{	
		String Macaddress;

		timerHandler.removeCallbacks(scanTimeoutRunnable);
		unregisterReceiver(mRcv);
		mRcv = null;
		SaveParameter();
		WiFi_Status = WiFiAbort;
		myLog("getDetailedState OK");	
		theApp.setConnectionState(IxroBexApp.CONNECTION_STATE_WIFI_CONNECT_OK);
		bConnectSuccessful = true;
		Intent myIntent = new Intent();
		WifiInfo info1 = mainWifi.getConnectionInfo();
		
		// getMacAddress gives this device's adapter address, while the access point's BSSID goes
		// to the app object.
		Macaddress = info1.getMacAddress();
		theApp.setZTEMacAddress(info1.getBSSID());
		myIntent.setClass(this, RemoteControlUIActivity.class);
        myIntent.putExtra("MacAddress", Macaddress);
		startActivity(myIntent);
	}

	/**
	 * The first call in a process removes the saved network and blocks the calling thread for 2 s.
	 * Then up to 15 results whose SSID starts with ModelName are kept, and the method notes
	 * whether the saved SSID is among them.
	 */
	void CameraControl_ScanBestAndActiveAPSSID(){
		List<ScanResult> results = mainWifi.getScanResults();
		boolean PrevCameraFound = false;		
		if (!bRemoveWIFI)
		{
			RemoveNetWork();
			bRemoveWIFI = true;
			DelayFun(2000);
		}		
		if (results != null)
		{
			thelock.lock();
			ScanSSIDCount = 0;
			mStringList.clear();
			for (ScanResult res : results) 
			{
				if( (ScanSSIDCount < MaxSSIDNumber) && (res.SSID.startsWith(ModelName)))
				{
					// BestAndActiveAPSSID is quoted, so the raw scan SSID is wrapped in quotes
					// before comparing.
					if ( (BestAndActiveAPSSID != null) && (BestAndActiveAPSSID.compareTo("\"" + res.SSID + "\"")==0))
					    PrevCameraFound = true;
                    mStringList.add(res);
					ScanSSIDCount++;
				}
			}
			
			if (mStringList.size() > 1)
			{
				// strongest signal first
				Collections.sort(mStringList,new Comparator<ScanResult>() 
				{
					@Override
					  public int compare(ScanResult info1, ScanResult info2) {
					         // Levels are negative dBm: with -40 as info1 and -70 as info2 the
					         // result is -30, so -40 sorts first.
					         return  (info2.level- info1.level);
					  }
				});
			}
			
			thelock.unlock();
			
			// The scan timer is cancelled only when something matched; with no match the retry
			// loop keeps running.
			if (ScanSSIDCount > 0){
				Log.d("BroadcastReceiver", "remove delay 1");
				timerHandler.removeCallbacks(scanTimeoutRunnable);				
				if (bIsFirstConnect )
				{
				        WiFi_Status = WiFiConfirm;							
				}
				else
				{		
					// An automatic connect happens only when exactly one AP matched and it is the
					// saved one. A saved C03_A seen alone connects directly, while C03_A alongside
					// C03_B shows the menu.
					if ((ScanSSIDCount == 1) && PrevCameraFound)
					{						 
						  WiFi_Status = WiFiSearch;
						  CameraControl_WiFiConfig();
					}
					else
					{
						  WiFi_Status = WiFiConfirm;
					}
				}

				if (WiFi_Status == WiFiConfirm)
				    UpdateSSIDMenu();
			}		
		}
	}
	
	/**
	 * Returns false only when enableNetwork fails, and callers then rescan. When the current
	 * network is not the target, it disconnects and enables the target.
	 */
	boolean connectToNetwork(){
		boolean result = false;		
		final WifiInfo info = mainWifi.getConnectionInfo();		
		final NetworkInfo netinfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);	
		Log.d("BroadcastReceiver", "info.getNetworkId():" + info.getNetworkId() + " WiFiAp_ID:" + WiFiAp_ID);
        if (WiFiAp_ID != info.getNetworkId())
	    {
        	Log.d("BroadcastReceiver", "disconnect current and connect to new ");
        	mainWifi.disconnect();
        	if(!mainWifi.enableNetwork(WiFiAp_ID, true))
        		return result;
	    }
       
		   
        // Connected means the supplicant state maps to OBTAINING_IPADDR, the Wi-Fi NetworkInfo
        // reports connected, and the connection is on WiFiAp_ID.
        if (((WifiInfo.getDetailedStateOf(info.getSupplicantState()) == DetailedState.OBTAINING_IPADDR )&& netinfo.isConnected()) && (WiFiAp_ID == info.getNetworkId())) 
	    {
    		int RSSI = mainWifi.getConnectionInfo().getRssi();
    		// A weak link rescans up to 3 times: at -70 dBm, retry counts 0, 1 and 2 rescan, and
    		// the fourth success proceeds to SwitchToRemote.
    		if ((RSSI >= -255) && (RSSI < FailRSSILevel ) && (RssiFailRetrytimes < FailRSSIMaxRetryTimes)){ 
	    		RssiFailRetrytimes++;
    			Log.d("BroadcastReceiver", "Fails RSSI: " + RSSI + RssiFailRetrytimes);
	    		ReInitialScan();
	    		goScan();
	    		return true;
	    	}
			SwitchToRemote();
		    bRemoveWIFI = false;
    		RssiFailRetrytimes = 0;
	    }
        else 
        {
        		Log.d("BroadcastReceiver", "current state :" + WifiInfo.getDetailedStateOf(info.getSupplicantState()) + 
	          		  "netstate :" + netinfo.getDetailedState());
	        	// After ConnectTimeOutSec seconds of polls the camera is looked for again.
	        	if (++TimeOutCount > ConnectTimeOutSec * 2) {
	        		ReInitialScan();
	        		goScan();
	        		return true;
	        	}
	        	mainWifi.reconnect();
	        	// This reposts the connect-poll runnable installed by CameraControl_WiFiConfig,
	        	// which calls back into this method.
	        	timerHandler.postDelayed(scanTimeoutRunnable, 500);
        }
          return true;	
	}
	
	
	/**
	 * Relies on WiFiAp_ID being -1 on entry when no configuration matches, so the add branch runs;
	 * otherwise a stale id is used. Nothing happens if the configured list is null.
	 */
	void CameraControl_WiFiConfig(){				
        List<WifiConfiguration> wifiList = mainWifi.getConfiguredNetworks();		
		if(wifiList != null)
		{
			for(WifiConfiguration cfg: wifiList)
			{
				if( (cfg.SSID != null) && (cfg.SSID.compareTo(BestAndActiveAPSSID) == 0))
				{
					WiFiAp_ID = cfg.networkId;   
					Status = "WiFiConfig to " + cfg.SSID;
					WiFi_Status = WiFiConfig;	
					Log.d("123",cfg.SSID + ":" + BestAndActiveAPSSID + ":" + WiFiAp_ID );
					break;
				}
			}
			
	        if (WiFiAp_ID == -1)
	        {
	                // The network is added as open, with no key management, using the quoted SSID.
	                WifiConfiguration conf = new WifiConfiguration();
	                conf.allowedKeyManagement.set(KeyMgmt.NONE);
	                conf.SSID = BestAndActiveAPSSID;  
					conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE); //open Auth
	                WiFiAp_ID = mainWifi.addNetwork(conf);
	                if(WiFiAp_ID == -1)
	                {
	                	ReInitialScan();
	                	goScan();
	                }
	        }
	        
	        if(WiFiAp_ID != -1)
	        {
	        	Log.d("BroadcastReceiver", "Go to connect");
	        	ConnectedtoText.setVisibility(View.INVISIBLE);
	    		Toast.makeText(MainActivity.this, ConnectToStr+BestAndActiveAPSSID, Toast.LENGTH_SHORT).show();
	    		WiFi_Status = WiFiConnect;
	    		TimeOutCount = 0;
	    		// Replaces the scan runnable, so later removeCallbacks and postDelayed calls act
	    		// on the connect poll; TimeOutCount restarts the 20-poll budget.
	    		scanTimeoutRunnable = new Runnable() {
	 		       @Override
	 		       public void run() {
	 		    	   Log.d("BroadcastReceiver", "connect time out , post delay 2");
	 		    	   if (!connectToNetwork()) {
	 		    		   ReInitialScan();
	 		    		   goScan();
	 		    	   }
	 		       }
	 		   };

	        	// The first attempt runs at once; later attempts come from the poll runnable.
	        	if (!connectToNetwork())
	        	{
        		   ReInitialScan();
               	   goScan();
               	   myLog("enable network fail");
	        	}
	        }			
		}	
	}
	   
	/**
	 * Removes every configured network whose SSID equals the saved one, and resets WiFiAp_ID when
	 * it removes one. It does nothing before a saved SSID exists.
	 */
	void RemoveNetWork()
	{		 
		myLog("remove OldBestAndActiveAPSSID:" + OldBestAndActiveAPSSID);
		if(OldBestAndActiveAPSSID != null)
		{
            List<WifiConfiguration> wifiList = mainWifi.getConfiguredNetworks();		
			
			if(wifiList != null)
			{
				for(WifiConfiguration cfg: wifiList)
				{
					if( (cfg.SSID != null) && cfg.SSID.compareTo(OldBestAndActiveAPSSID) == 0)
					{
						mainWifi.removeNetwork(cfg.networkId);
						WiFiAp_ID = -1;
					}
				}
			}
		}
	}

	
    /**
     * Stored quoted, in this activity's private preferences; commit writes synchronously before
     * the next activity starts.
     */
    private void SaveParameter(){
		SharedPreferences perf = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = perf.edit();
		myLog("Put defaultSSID:" + BestAndActiveAPSSID);
		editor.putString(PreferenceTag.PreferDefaultDSC, BestAndActiveAPSSID);
		editor.commit();
	}
	
	/**
	 * A missing key marks a first connect, which always goes through the menu. Otherwise the saved
	 * value also becomes the one RemoveNetWork deletes.
	 */
	private void RestoreParameter(){
		SharedPreferences perf = getPreferences(MODE_PRIVATE);	
		BestAndActiveAPSSID = perf.getString(PreferenceTag.PreferDefaultDSC, null);
		WiFi_Status = WiFiScan;
		ReInitialScan();
		bIsFirstConnect = (BestAndActiveAPSSID == null);	
		myLog("bIsFirstConnect:" + Boolean.toString(bIsFirstConnect));
		if(!bIsFirstConnect){
		    OldBestAndActiveAPSSID = BestAndActiveAPSSID;
		    myLog("OldBestAndActiveAPSSID:" + OldBestAndActiveAPSSID);
		}
		else{
			myLog("Not bIsFirstConnect:" + BestAndActiveAPSSID);
		}
	}
	
	/**
	 * Clears results and counters and returns to WiFiScan; callers follow it with goScan to
	 * restart the loop.
	 */
	void ReInitialScan()
	{		
		ScanSSIDCount = 0;
		ScanTimes = 0;
		mStringList.clear();
		WiFi_Status = WiFiScan;
		Progress_Bar.setVisibility(View.VISIBLE);
		ConnectedtoText.setVisibility(View.VISIBLE);
	}			

	
	/**
	 * Sleeps on the calling thread; an interruption is logged and ends the wait early.
	 */
	static void DelayFun(int msec) {
		try {
			Thread.sleep(msec);
		} catch (InterruptedException ie) {
			Log.d("SocketInit", "Fail Exception" + ie);
		}
	}   	
    	   
    /**
     * Ignores everything in WiFiAbort. In WiFiConnect, network changes are only logged, because
     * connectToNetwork polling decides success. In WiFiScan, scan results are evaluated.
     */
    class Wifi_State_Receiver extends BroadcastReceiver 
    {
    	 @Override
    	 public void onReceive(Context context, Intent intent) 
    	 {
    		 Log.d("BroadcastReceiver", "onReceive:" + intent.getAction());
            if(WiFi_Status != WiFiAbort)
            {
	    		 if( (WiFi_Status == WiFiConnect) && (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))) 
	    		 {
	    			  NetworkInfo info=(NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
	    			  WifiInfo winfo=(WifiInfo)intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
	    			  // Events for other network ids are dropped; an event without WifiInfo still
	    			  // goes on.
	    			  if ((winfo != null) && (winfo.getNetworkId() != WiFiAp_ID))
	    			  {
	    				  return;
	    			  }
	    			  
	    			  if (info.getType() == ConnectivityManager.TYPE_WIFI) 
	    			  {	 
	    				  Log.d("BroadcastReceiver", "network state :" + info.getDetailedState()); 	        			  
		    			  if(info.getDetailedState() == DetailedState.CONNECTED)
		    			  {
		    				  Log.d("BroadcastReceiver", "Get connected notify");
		    			  }
	    			  }
	    		}
	    		 else if((WiFi_Status == WiFiScan) && (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))) 
	    	     {
	    			  // The first scan result moves the pending 500 ms startup tick out to 10 s,
	    			  // so the same results are not evaluated twice.
	    			  if(startup_scan){
	    				  startup_scan = false;
	    				  timerHandler.removeCallbacks(scanTimeoutRunnable);
	    				  timerHandler.postDelayed(scanTimeoutRunnable, (ConnectScanTimeOutSec*1000));
	    				  }  
	    			  bConnectSuccessful = false;
	           		  CameraControl_ScanBestAndActiveAPSSID();
	    	     } 	    		
            } 
        }        
        
     }
     
}
