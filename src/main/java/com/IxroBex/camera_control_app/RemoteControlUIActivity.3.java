package com.IxroBex.camera_control_app;

import NetWorkManager.NetCommandMgr;
import NetWorkManager.Parameter_Structure;
import NetWorkManager.Validation_Data_Structure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.ConditionVariable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miravex.Cubic_Camera_Kitty.R;
import com.net.StreamSurface;
import java.io.IOException;

public class RemoteControlUIActivity extends Activity  implements SettingDialog.SettingDialogInterface,StreamSurface.StreamSurfaceListener {
	
    static final int HORIZONTAL = 1;
    static final int VERTICAL = 2;
    static final int MAIN_PAGE = 3;
	static int ProtocolVersion = 0x0004;
	
	private static byte NotReady = 0;
	/**
	 * 3 | 4 evaluates to 7, so ReadyStatus must equal 7 exactly to count as fully ready; partial
	 * values such as 3 or 4 do not match.
	 */
	private static byte AllReady = 3 | 4;
	
    int currentView;
	View viewCapture;
	View viewDownload;	
	ImageView SDCardIcon;		
	ImageView RecLoopIcon;
	ImageView selftimerIcon;
	ImageView TouchShotIcon;
	ImageView SkinBeautyIcon;
	ImageView Batterylevel;	
	ImageView brightIcon;		 
	ImageButton imageRatioButton;		
	TextView  CurrentModeText;
	ImageButton TimeLapseSetButton;
	ImageButton ImagemodeChangeButton;
	ImageButton imageVideoModeButton;
	ImageButton imageSlowModeButton;
	TextView   ImageRemainCountText;	
	ImageButton TakeImageBtn;
	String  ImageRemainCountStr;
	boolean IsNoSDcard;
	int RemainTimelapseCount;
	String[] currentModeStr;
	
	
	private static NetCommandMgr NetCmdMgr = new NetCommandMgr();	
	private Validation_Data_Structure tDSC_ValidationData;
	private Parameter_Structure ParamData;
	private ConditionVariable LVStreamingDone;

	IxroBexApp theApp;
	Thread mEventThread;
	ProgressDialog ProgressBar;
	ProgressDialog progressDialog;

	boolean mSelfTimer;	

	boolean bActive; 
	boolean bForceBackKey;
	
    AlertDialog.Builder  alert_box;	
    AlertDialog.Builder alter_Error;
    AlertDialog.Builder alter_Warning;
    
	Dialog Dialog_Alert;
	Dialog Dialog_Error;	
	Dialog Dialog_Warning;
	
	int Alter_Error_Type;
	int Prev_Alter_Error_Type;
	int Alter_Message_Type;
	int Alter_Warning_Type;
    boolean bAlter_Show;
    boolean bAlter_Message_Show;	
    boolean bAlter_Warning_Show;

	public class CheckDeviceEventAction implements Runnable
    {
		public void run() // thread body
		{
			// The single-element arrays act as out-parameters that NetCommandMgr_CheckDeviceEvent
			// fills in.
			byte[] bEventCount = new byte[1];
			int[] bEventID = new int[1];
			int[] bEventParam = new int[128];
			// IsCheckEventStop stays false while polling and turns true only after bActive is
			// cleared and the current check call has returned.
			IsCheckEventStop = false;
			while(bActive)
			{
				boolean bResult = NetCmdMgr.NetCommandMgr_CheckDeviceEvent(bEventID,bEventParam,bEventCount);
				if(bResult)
				{
					HandleDeviceEvent(bEventID,bEventParam,bEventCount);
				}
			}
			IsCheckEventStop = true;
			
		}
	} 

	
	void reInitUI(int newview){
		
		// Nothing is done when the requested view is already current, so repeated orientation
		// events do not rebuild the layout.
		if (currentView != newview) {
			View root = findViewById(android.R.id.content).getRootView();
			currentView = newview;
			if (currentView == HORIZONTAL) {
				viewCapture.setVisibility(View.VISIBLE);
				viewDownload.setVisibility(View.GONE);
				setLayoutLandscape(root);
			} else if (currentView == VERTICAL) {
				viewCapture.setVisibility(View.VISIBLE);
				viewDownload.setVisibility(View.GONE);
				setLayoutPortrait(root);
			} else if (currentView == MAIN_PAGE) {
				viewCapture.setVisibility(View.GONE);
				viewDownload.setVisibility(View.VISIBLE);
			}			
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// On the main page a configuration change reloads the photos instead of switching between
		// portrait and landscape layouts.
		if(currentView == MAIN_PAGE){
			loadPhotos();
		}
		else{
		 reInitUI(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT?VERTICAL:HORIZONTAL);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	
	private void lockScreenRotation() {
		setRequestedOrientation(getRotation());
	}

	private void unLockScreenRotation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	
	void Initial_TimerAndClass ()
	{		
		alert_box = new AlertDialog.Builder (this);
		alert_box.setTitle (R.string.formatMessage);		
		alert_box.setCancelable (false);
		alert_box.setPositiveButton (R.string.Yes, new DialogInterface.OnClickListener () {
			public void onClick (DialogInterface dialog, int whichBtn)
			{				
				switch (Alter_Message_Type)
				{
					case 0:
						SetupMenuSetting (R.id.setting_item_format);	
						bAlter_Message_Show = false;
						break;
					case 1:
						// The flag is set before the synthetic back key press and release, so it
						// is already set when the key is handled.
						bForceBackKey = true;
						dispatchKeyEvent (new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
						dispatchKeyEvent (new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
						debugLog ("BackKey_Error!");
						break;
					case 2:
						bActive = false;
						DisconnectHandle (true);
						break;
					case 3:
						SetupMenuSetting (R.id.setting_item_reset);
						bAlter_Message_Show = false;
						break;	
					case 4:
						// toggle the band mode between 1 and 0
						if (1 == ParamData.BandMode)
							ParamData.BandMode = 0;
						else
							ParamData.BandMode = 1;
						SetupMenuSetting (R.id.setting_item_bandmode);
						bActive = false;
						break;
					case 5:
						SetupMenuSetting (R.id.setting_item_update);
						bAlter_Message_Show = false;
						break;
					case 6:
						bActive = false;
						DisconnectHandle (true);
						break;
				}
			}
		});
		alert_box.setNegativeButton (R.string.No, new DialogInterface.OnClickListener () {
			public void onClick (DialogInterface dialog, int whichBtn)
			{
				bAlter_Message_Show = false;
			}
		});
		
		alter_Error = new AlertDialog.Builder (this);
		alter_Error.setTitle (R.string.alter_disconnect);
		alter_Error.setPositiveButton (R.string.Yes, new DialogInterface.OnClickListener () {
			public void onClick (DialogInterface dialog, int whichBtn)
			{
				bAlter_Show = false;
				switch (Alter_Error_Type)
				{
					case 1:
					case 2:
					case 6:
					case 8:
						bActive = false;
						bForceBackKey = true;
						dispatchKeyEvent (new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
						dispatchKeyEvent (new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
						break;
				}
			}
		});
		alter_Error.setNegativeButton (R.string.No, new DialogInterface.OnClickListener () {
			public void onClick (DialogInterface dialog, int whichBtn)
			{
				bAlter_Show = false;
				progressDialog = ProgressDialog.show (RemoteControlUIActivity.this, getResources ().getString (R.string.RemoteControl),
				                                      getResources ().getString (R.string.APPProcessing), false, true);
				// DisconnectHandle(false) runs on its own thread so the UI thread stays free while
				// the progress dialog is shown.
				Thread DisconnectThread = new Thread (new Runnable () {
					public void run ()
					{
						DisconnectHandle (false);
					}
				}, "disconnect action");
				DisconnectThread.start ();
			}
		});
		alter_Error.setCancelable (false);
		
		alter_Warning = new AlertDialog.Builder (this);
		alter_Warning.setTitle (R.string.alter_memory_full);
		alter_Warning.setPositiveButton (android.R.string.ok, new DialogInterface.OnClickListener () {
			public void onClick (DialogInterface dialog, int whichBtn)
			{
				switch (Alter_Warning_Type)
				{
				case 0:
				case 1:
				case 9:
				case 10:
					bAlter_Warning_Show = false;
					// Buttons are re-enabled only when the camera reports the full ready value
					// (7).
					if(AllReady == ParamData.ReadyStatus)
						SetButtonEnable(true);					
					break;
					case 2:
					case 3:
					case 4:
						bActive = false;
						DisconnectHandle (true);
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						bAlter_Warning_Show = false;
						break;
				}
			}
		});
		alter_Warning.setCancelable (false);
				
		ProgressBar = new ProgressDialog (this);
		ProgressBar.setMessage (getResources ().getString (R.string.Capture));
		ProgressBar.setTitle (R.string.PleaseWait);
		ProgressBar.setProgressStyle (ProgressDialog.STYLE_HORIZONTAL);
		ProgressBar.setProgress (0);
		ProgressBar.setMax (100);
		ProgressBar.dismiss ();
	}

	void displayErrorAlter ()
	{
		// bAlter_Show keeps a second error dialog from stacking on an open one. The button
		// handlers clear it.
		if ((alter_Error != null) && (!bAlter_Show))
		{
			// After a disconnect (type 1) or packet error (type 8) alert has been shown once, no
			// later error alert of any type is displayed.
			if(1 == Prev_Alter_Error_Type || 8 == Prev_Alter_Error_Type)
				return;
			
			bAlter_Show = true;
			switch (Alter_Error_Type)
			{
				case 1:
					alter_Error.setTitle (R.string.alter_disconnect);
					break;
				case 2:
					alter_Error.setTitle (R.string.alter_FWVersionOlder);
					break;
				case 3:
					alter_Error.setTitle (R.string.alter_no_sdcard);
					break;	
				case 4:
					alter_Error.setTitle (R.string.alter_memory_full);
					break;	
				case 8:
					alter_Error.setTitle (R.string.alter_PTPIP_Packet_Error);
					break;
			}
			Prev_Alter_Error_Type = Alter_Error_Type;
			Dialog_Error = alter_Error.show ();
		}
	}	
	void displayMessageAlter ()
	{
		if ((alert_box != null) && (!bAlter_Message_Show))
		{
			bAlter_Message_Show = true;
			switch (Alter_Message_Type)
			{
				case 0:
					alert_box.setTitle (R.string.formatMessage);
					break;
				case 1:
					alert_box.setTitle (R.string.alter_BackKEYWarning);
					break;
				case 2:
					alert_box.setTitle (R.string.alter_AutoPowerOffWarning);
					break;				
				case 3:
					alert_box.setTitle (R.string.ResetMessage);
					break;
				case 4:
					alert_box.setTitle (R.string.alter_SwitchBandModeWarning);
					break;
				case 5:
					alert_box.setTitle (R.string.new_firmware_available);				
					break;
			}
			Dialog_Alert = alert_box.show ();
		}
	}
	void displayWarningAlter ()
	{
		if ((alter_Warning != null) && (!bAlter_Warning_Show))
		{
			bAlter_Warning_Show = true;
			// The builder is reused, so the title and message from the previous warning are
			// cleared first. Otherwise the message from type 5 would carry over to type 6.
			alter_Warning.setMessage (null);
			alter_Warning.setTitle (null);
			switch (Alter_Warning_Type)
			{
				case 0:
					alter_Warning.setTitle (R.string.alter_memory_full);
					break;
				case 1:
					alter_Warning.setTitle (R.string.alter_BatteryEmptyWarning);
					break;
					
				case 2:
					alter_Warning.setTitle (R.string.alter_CardErrWarning);
					break;					
				case 3:
					alter_Warning.setTitle (R.string.alter_LensErrWarning);
					break;	
				case 4:
					alter_Warning.setTitle (R.string.alter_TemperatureErrWarning);
					break;
				case 5:
					alter_Warning.setTitle (R.string.alter_input_incorrect);
					alter_Warning.setMessage (R.string.alter_input_format);
					break;	
				case 6:
					alter_Warning.setTitle (R.string.alter_password_confirm_error);					
					break;
				case 7:
					alter_Warning.setTitle (R.string.alter_broadcast_channel_status);
					alter_Warning.setMessage (R.string.alter_token_not_get);
					break;
				case 8:
					alter_Warning.setTitle (R.string.alter_broadcast_feature_status);
					alter_Warning.setMessage (R.string.alter_YoutubeFeature_not_enable);	
					break;
				case 9:
					alter_Warning.setTitle (R.string.alter_Broadcast_memory_full);
					break;
				case 10:
					alter_Warning.setTitle (R.string.alter_UpdateFWErrWarning);
					break;
			}
		 Dialog_Warning=	alter_Warning.show ();
		}
	}
	
	void UpdateLVIcon ()
	{		
		if (ImageRemainCountStr != null)
		{
			ImageRemainCountText.setText (ImageRemainCountStr.toCharArray (), 0, ImageRemainCountStr.length ());
			ImageRemainCountText.setVisibility (View.VISIBLE);
		}
		// In mode 5 the remaining count and storage icon are hidden, which overrides the VISIBLE
		// set just above.
		if (5 == ParamData.SceneModeValue)
		{
			ImageRemainCountText.setVisibility (View.INVISIBLE);
			SDCardIcon.setVisibility (View.INVISIBLE);
		}
		else
		{
			ImageRemainCountText.setVisibility (View.VISIBLE);
			SDCardIcon.setVisibility (View.VISIBLE);
		}		
				
		if(currentModeStr==null)
			currentModeStr = getResources ().getStringArray (R.array.CurrentModeTextArray);
		
		ImagemodeChangeButton.setImageLevel (ParamData.SceneModeValue);
		// SceneModeValue indexes CurrentModeTextArray directly, so it must be less than the array
		// length.
		CurrentModeText.setText(currentModeStr[ParamData.SceneModeValue]);
		
		// Mode 0 is treated as still capture. Any other mode shows the video-style shutter: level
		// 2 when NotReady, level 1 otherwise.
		boolean isStill = ParamData.SceneModeValue == 0 ? true :false;
		
		debugLog("isStill"+isStill);
				
		if(isStill)
		{
			TakeImageBtn.setImageLevel (0);
		}
		else
		{
			TakeImageBtn.setImageLevel (ParamData.ReadyStatus==NotReady ? 2: 1);
		}		
	
		imageRatioButton.setVisibility (isStill ?View.VISIBLE:View.GONE);
		
		TouchShotIcon.setVisibility(ParamData.TouchShot == 1 && isStill?View.VISIBLE:View.INVISIBLE);		
		SkinBeautyIcon.setVisibility(ParamData.SkinBeauty == 1 && isStill?View.VISIBLE:View.INVISIBLE);
		RecLoopIcon.setVisibility (ParamData.SceneModeValue==1 && ParamData.RecordingMode==2?View.VISIBLE:View.GONE);

		selftimerIcon.setVisibility(mSelfTimer && isStill ?View.VISIBLE:View.INVISIBLE);
		brightIcon.setVisibility (ParamData.EVCompValue==0 ?View.INVISIBLE:View.VISIBLE);
		int EVSelect;
		// EV values map to icon levels like this: 1000 gives 1, 0 gives 2, -1000 gives 3, -2000
		// gives 4, and any other value gives 0. The icon is hidden when the value is 0.
		switch (ParamData.EVCompValue)
		{
			case 1000:
				EVSelect = 1;
				break;
			case 0:
				EVSelect = 2;
				break;
			case -1000:
				EVSelect = 3;
				break;
			case -2000:
				EVSelect = 4;
				break;
			default:
				EVSelect = 0;
		}
		brightIcon.setImageLevel (EVSelect);
		
		
		if(ParamData.SceneModeValue == 1 ||
		   ParamData.SceneModeValue == 5)
			imageVideoModeButton.setVisibility (View.VISIBLE);
		else
			imageVideoModeButton.setVisibility (View.GONE);
							
		UpdateVideoModeIcon();
		imageSlowModeButton.setVisibility(ParamData.SceneModeValue==3?View.VISIBLE:View.GONE);
		
		if (ParamData.SceneModeValue == 2)
		{
			TimeLapseSetButton.setVisibility (View.VISIBLE);
			// The time-lapse button is enabled only when RemainTimelapseCount is at least 30, so
			// 29 disables it.
			TimeLapseSetButton.setEnabled (30<=RemainTimelapseCount?true:false);
		}
		else
			TimeLapseSetButton.setVisibility (View.GONE);
	}
	void  UpdateStorageIcon()
	{
		// Only 0x10 shows the SD card icon. Any other value shows internal storage and sets
		// IsNoSDcard.
		SDCardIcon.setImageResource (ParamData.UseStorageValue == 0x10?R.drawable.lcd_ic_sdcard:R.drawable.lcd_ic_internal);
		if(ParamData.UseStorageValue!=0x10)//sd card not exist
			IsNoSDcard = true;
		else
			IsNoSDcard = false;
	}	
	
	boolean Initial_PTP_IP_Connect (byte[] mac_addr, byte[] guid, byte[] IP_addr)
	{
		try
		{
			Log.d ("Z01", "Initial_PTP_IP_Connect..Start");
			int nRetry=3;
			while(nRetry>0)
			{
				// The IP bytes are decoded as UTF-8. The IOException catch also covers an
				// unsupported encoding, and in that case the method returns false.
				if (!NetCmdMgr.Initialize (new String (IP_addr, "UTF-8")))
				{			
					Log.d ("Z01", "Initial_PTP_IP_Connect Fail,Retry times remain:"+nRetry);			
					// This allows three attempts with a 500 ms pause after each of the first two
					// failures, about 1000 ms of waiting at most. The pre-decrement makes the
					// third failure return false without a delay.
					if(--nRetry>0)
						DelayFun(500);
					else
						return false;					
				}
				else
				{
					theApp.setConnectionState(6);
					break;
				}
					
				
			}
			
			// The event thread is started before validation, so device events can already be
			// handled while the validation exchange runs.
			mEventThread = new Thread (new CheckDeviceEventAction (), "event check");
			mEventThread.start ();
			Log.d ("Initial_Connect..", "End");

			byte Err = NetCmdMgr.NetCommandMgr_CheckValidation (guid, ProtocolVersion, tDSC_ValidationData);
			if (0 != Err)
			{
				Log.d ("Z01", "NetCommandMgr_CheckValidation Err" + Err);
				return false;
			}
			
			// This waits until another path opens LVStreamingDone. Closing it afterwards makes the
			// next block() wait again.
			LVStreamingDone.block();
			LVStreamingDone.close();
			
			// A protocol version mismatch is only logged; the connection still returns true.
			if (tDSC_ValidationData.dwDSC_ProtocolVersion != ProtocolVersion)
			{
				Log.d ("Z01", "protocal ver is different, APP is " + ProtocolVersion + " , camera is " + tDSC_ValidationData.dwDSC_ProtocolVersion);
			}
		}
		catch (IOException e)
		{
			Log.d ("Z01", "Initial_PTP_IP_Connect" + e);
			return false;
		}
		return true;
	}
	
	void UpdateBatteryLevel ()
	{
		// The icon update is posted to the UI thread, since views may only be changed there; this
		// method can therefore be called from any thread.
		runOnUiThread (new Runnable()		
		{ 
			public void run() 
            { 
				UpdateBatteryIcon();           
            } 
		});		
	}
	void UpdateBatteryIcon ()
	{
		// An ACStatus of -1 shows image level 255 and skips the low-battery check entirely.
		if (ParamData.ACStatus == -1)
			Batterylevel.setImageLevel (255);
		else
		{
			Batterylevel.setImageLevel (ParamData.BatteryLevel);
			// A level below 25 raises warning type 1. Repeated calls do not stack dialogs, because
			// displayWarningAlter returns while a warning is still showing.
			if (ParamData.BatteryLevel < 25)
			{
				Alter_Warning_Type = 1;
				displayWarningAlter ();
			}
		}
	}
	

	
}
