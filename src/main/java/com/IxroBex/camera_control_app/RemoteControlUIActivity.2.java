package com.IxroBex.camera_control_app;
import NetWorkManager.NetCommandMgr;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Miravex.Cubic_Camera_Kitty.R;
import com.net.StreamSurface;
import com.net.stream.stream_state;
import java.util.Timer;

/**
 * Camera remote-control screen. It shows the stream surface and control buttons, and it rearranges
 * the same views in code for landscape or portrait instead of inflating a separate layout.
 */
public class RemoteControlUIActivity extends Activity implements SettingDialog.SettingDialogInterface, StreamSurface.StreamSurfaceListener {
    Dialog Dialog_Error, Dialog_Alert, Dialog_Warning;
	boolean bInitialFinish;
	boolean g_bModeSelectShow;
	boolean bAlter_Show;
	ImageButton StillModeBtn , VideoModeBtn , SlowModeBtn ,TimelapseModeBtn , LiveModeBtn;
	ImageButton PlayBackBtn,TakeImageBtn;
	WifiManager mainWifi;
	ImageButton ImagemodeChangeButton , imageSettingButton,imageDownloadButton,imageRatioButton, imageVideoModeButton, imageSlowModeButton;
	private StreamSurface m_Surface;
    View viewCapture, viewDownload;  
    int QVShowFrameCount;
    int RemainTimelapseCount;
    private Handler handler; 
	int currentOrientaion;
	private Runnable HeartBeatRunnable;
	int DirectTransfer;
	int Alter_Error_Type;
    Timer Videotimer;
    ProgressDialog progressDialog;
    short[] ObjListTotalSize;
    boolean objetHandleInitDone;
    boolean IsIRPFinish;
    boolean isAppStop;
    Handler wifi_msg_handler;
    private Runnable wifi_msg_toast;
    
    ImageView wifiStrengthIcon, brightIcon;
    ImageView selftimerIcon, countDownIcon;
    ImageView SDCardIcon, SkinBeautyIcon, TouchShotIcon, RecLoopIcon;
    ImageView Batterylevel;
    ImageView VideoRecing;
    TextView VideoRecText;
	TextView ImageRemainCountText;
	int currentView;
	TextView CurrentModeText;
	ImageButton TimeLapseSetButton;
	IxroBexApp theApp;
	
	LinearLayout layoutMain;
	LinearLayout layoutFunction;
	RelativeLayout layoutMiddle;
	LinearLayout layoutControl;
	LinearLayout layoutSpace;
	LinearLayout layoutSceneMode;
	
	/**
	 * Static, so one manager is shared by every instance of this activity and outlives each of
	 * them.
	 */
	private static NetCommandMgr NetCmdMgr = new NetCommandMgr();
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Discard touch events that happened before the last resume time.
		boolean ret;
		    // Returning true consumes the event, so no view receives a touch stamped earlier than
		    // resumeTime. Event times are uptime values, so while resumeTime is 0 nothing is
		    // dropped.
		    if (ev.getEventTime() < resumeTime) {
		        Log.v("Z01", "Discarded touch event with time earlier than onChangeMode()");
		        ret = true;
		    } else {
		        ret = super.dispatchTouchEvent(ev);
		    }
        return ret;
	}
	
	@Override
	public void StateChange(StreamSurface surface, stream_state StreamState, stream_state LastState) {
		// No stream state is handled here.
		switch(StreamState) {
		default:
			break;
		}
	}
	
	/**
	 * resume time
	 */
	
	private long resumeTime;
	
	void UpdateWifiStrength(int a_RSSI){
		// Nothing is updated while currentView is 3.
		if(currentView != 3){
			// With 5 levels the result is 0 to 4. The clamp keeps the image level in that range
			// even so.
			int level = WifiManager.calculateSignalLevel(a_RSSI, 5);
			if(level <0)
				level = 0;
			if(level > 4)
				level = 4;
			Log.d("Wifi Strength", "update wifi strength :"+ level+" : "+a_RSSI);
			wifiStrengthIcon.setImageLevel(level);
			// At level 3 or 4, a pending wifi_msg_toast callback is cancelled, so it never fires
			// once the signal is strong.
			if(level >= 3)
				if(wifi_msg_handler!=null) 
					wifi_msg_handler.removeCallbacks(wifi_msg_toast);
		}
	}

	public void PTPIPPacketErrorHandle(){	
    	Log.e("RemoteControl", "PTPIPPacketErrorHandle");
		// Callable from any thread, because the dialog work is posted to the UI thread. Error type
		// 8 and bAlter_Show are assigned before displayErrorAlter is called.
		runOnUiThread(new Runnable(){
        	public void run(){
        		Alter_Error_Type = 8;
        		bAlter_Show = false;
				displayErrorAlter();
        	}
        });   
    }

	@Override
	public void onDestroy() {
    	Log.d("Stop process", "On destroy start");
    	int retrycount = 10;
    	// Waits at most 10 × 300 ms, about 3 s, for the command lock to clear, then disconnects
    	// whether or not it cleared.
    	while(NetCmdMgr.IsExecuteCmdlocked() && 0<retrycount){
    		DelayFun(300);
    		retrycount--;
    	}    
    	DisconnectHandle(true);
    	Log.d("Stop process", "On destroy end");
		super.onDestroy();
		
		// ObjListTotalSize must be non-null with at least one element, or this throws.
		ObjListTotalSize[0] = 0;		
		objetHandleInitDone = false;	
		QVShowFrameCount = 0;
		DirectTransfer = 0;
		IsIRPFinish = true;
		if(progressDialog != null)
			progressDialog.dismiss();
    	// handler must be non-null here.
    	handler.removeCallbacks(HeartBeatRunnable);
		// Any dialog still showing is dismissed so that none outlives this activity's window.
		if(Dialog_Error != null){
			if(Dialog_Error.isShowing()){
				Dialog_Error.dismiss();
			}
		}				
		if(Dialog_Alert != null){
			if(Dialog_Alert.isShowing()){
				Dialog_Alert.dismiss();
			}
		}
		if(Dialog_Warning != null){
			if(Dialog_Warning.isShowing()){
				Dialog_Warning.dismiss();
			}
		} 		
		Log.d("onDestroy", "onDestroy");
	}

	@Override
	protected void onStop() {
		super.onStop();		
		Log.d("Stop process", "start on stop");
		isAppStop = true;
		SaveParameter();
		// Only when getConnectionState() is 9 does this branch run. It drops the current network,
		// waits for the command lock only if initialisation finished, restores the saved network
		// and the saved Wi-Fi on/off state, then calls System.exit(0), so the resets below it
		// never run in this branch.
		if(theApp.getConnectionState() == 9){			
    		/*remove AccessPoint from wifiManager*/		
    		WifiInfo wifiinfo = mainWifi.getConnectionInfo();		   
    		Log.d("onStop", "mainNetworkID:" + wifiinfo.getNetworkId());
    		mainWifi.removeNetwork(wifiinfo.getNetworkId());
    		Videotimer.cancel();
        	int retrycount = 10;
        	if(bInitialFinish){
	    		while(NetCmdMgr.IsExecuteCmdlocked() && 0<retrycount){
	    			DelayFun(300);
	    			retrycount--;
	    		} 
        	}
    	   	DisconnectHandle(true);              
            if (mainWifi != null) {
            	mainWifi.disconnect();
            	mainWifi.enableNetwork(theApp.getConnectNetworkID(), false);
            	mainWifi.reconnect();
            }
            mainWifi.setWifiEnabled(theApp.getWiFiOnOffState());
			System.exit(0);
		}
		// These resets run on every stop that does not exit.
		QVShowFrameCount = 0;
		IsIRPFinish = true;
		if(progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	void Initial_UI(){
		viewCapture = (View) findViewById(R.id.layoutCapture);		
		viewDownload = (View) findViewById(R.id.layoutDownload);
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		layoutFunction = (LinearLayout) findViewById(R.id.layoutFunction);
		layoutMiddle = (RelativeLayout) findViewById(R.id.layoutMiddle);
		layoutControl = (LinearLayout) findViewById(R.id.layoutControl);
		layoutSpace = (LinearLayout) findViewById(R.id.layoutSpace);
		layoutSceneMode = (LinearLayout) findViewById(R.id.layoutLVMode);
		
		Batterylevel = (ImageView) findViewById(R.id.imageViewBatt);
		TakeImageBtn = (ImageButton) findViewById(R.id.TakeImgBtn);
		StillModeBtn = (ImageButton) findViewById(R.id.StillModeBtn);
		VideoModeBtn = (ImageButton) findViewById(R.id.VideoModeBtn);
		TimelapseModeBtn = (ImageButton) findViewById(R.id.TimelapseModeBtn);
		SlowModeBtn = (ImageButton) findViewById(R.id.SlowModeBtn);
		LiveModeBtn = (ImageButton) findViewById(R.id.LiveModeBtn);
		// layoutSceneMode must already be assigned. When this runs on the UI thread, runOnUiThread
		// executes the posted Runnable at once and touches it.
		ShowModeBtn(false);
		TakeImageBtn.setImageLevel(0);
		PlayBackBtn = (ImageButton) findViewById(R.id.playbackBtn);
		
		m_Surface = (StreamSurface) findViewById(R.id.StreamSurfaceView);
		// The value is stored under the TAG_RTP_PORT key before the listener is attached.
		m_Surface.setTag(R.id.TAG_RTP_PORT, 65362);
		m_Surface.setListener(this);
			
		VideoRecText = (TextView) findViewById(R.id.VideoRecTime);
		SDCardIcon = (ImageView) findViewById(R.id.imageViewSD);
		VideoRecing = (ImageView) findViewById(R.id.VideoRecing);
		SkinBeautyIcon = (ImageView) findViewById(R.id.imageViewSkinBeauty);
		TouchShotIcon = (ImageView) findViewById(R.id.imageViewTouchShot);
		RecLoopIcon = (ImageView) findViewById(R.id.imageViewRecLoop);
		wifiStrengthIcon = (ImageView) findViewById(R.id.imageViewWifiStrength);
		brightIcon = (ImageView) findViewById(R.id.imageViewBrightness);
		selftimerIcon = (ImageView) findViewById(R.id.imageViewSelfTimer);
		countDownIcon = (ImageView) findViewById(R.id.imageViewCountDown);		
		wifiStrengthIcon.setVisibility(View.GONE);
		VideoRecText.setTextColor(Color.WHITE);
		VideoRecing.setVisibility(View.INVISIBLE);		
		VideoRecText.setVisibility(View.INVISIBLE);
		
		ImageRemainCountText = (TextView) findViewById(R.id.ImageRemaincount);
		ImageRemainCountText.setTextColor(Color.WHITE);		
		ImageRemainCountText.setVisibility(View.INVISIBLE);
		CurrentModeText = (TextView) findViewById(R.id.ModeText);
		CurrentModeText.setTextColor(Color.WHITE);		
        imageSettingButton = (ImageButton) findViewById(R.id.imageButton_setting);
        imageVideoModeButton = (ImageButton) findViewById(R.id.imageVideoModeButton);
        imageVideoModeButton.setVisibility(View.GONE);
        imageSlowModeButton = (ImageButton) findViewById(R.id.imageSlowModeButton);
        imageSlowModeButton.setVisibility(View.GONE);

        ImagemodeChangeButton = (ImageButton) findViewById(R.id.imageButton_changeMode);
        imageDownloadButton = (ImageButton) findViewById(R.id.btnDownload);
        imageRatioButton = (ImageButton) findViewById(R.id.imageResolutionButton);
        imageRatioButton.setVisibility(View.GONE);
        TimeLapseSetButton = (ImageButton) findViewById(R.id.TimeLaspeSetBtn);
        TimeLapseSetButton.setVisibility(View.GONE);

        
        // This must come after every button is looked up, because SetButtonEnable dereferences all
        // of them, including PlayBackBtn and TimeLapseSetButton.
        SetButtonEnable(bInitialFinish);
        WifiInfo wInfo = mainWifi.getConnectionInfo();
        int rssi = wInfo.getRssi();
        // wifiStrengthIcon must be found before this call, because UpdateWifiStrength sets its
        // image level.
        UpdateWifiStrength(rssi);
	}
	

	  void ShowModeBtn(boolean a_bShow){
		  // The flag changes at once, but the visibility changes are posted. Called off the UI
		  // thread, the flag can lead the views.
		  g_bModeSelectShow = a_bShow;
		  debugLog("g_bModeSelectShow:"+g_bModeSelectShow);
		  if(a_bShow){
		      this.runOnUiThread(new Runnable(){
			        @Override
				      public void run() {
			            StillModeBtn.setVisibility(View.VISIBLE);
			            VideoModeBtn.setVisibility(View.VISIBLE);
			            SlowModeBtn.setVisibility(View.VISIBLE);
			            TimelapseModeBtn.setVisibility(View.VISIBLE);
			            // LiveModeBtn is hidden in both branches.
			            LiveModeBtn.setVisibility(View.GONE);
			            layoutSceneMode.setVisibility(View.VISIBLE);
			          }
		       });
		  }else{
		      this.runOnUiThread(new Runnable(){
			        @Override
				      public void run() {
			            StillModeBtn.setVisibility(View.GONE);
			            VideoModeBtn.setVisibility(View.GONE);
			            SlowModeBtn.setVisibility(View.GONE);
			            TimelapseModeBtn.setVisibility(View.GONE);
			            LiveModeBtn.setVisibility(View.GONE);
			            layoutSceneMode.setVisibility(View.GONE);
			          }
		      });
		  }
	  }//ShowMode
	  
	  void SetButtonEnable(boolean a_bEnable){
				TakeImageBtn.setEnabled(a_bEnable);	
				ImagemodeChangeButton.setEnabled(a_bEnable);
				imageSettingButton.setEnabled(a_bEnable);
				imageDownloadButton.setEnabled(a_bEnable);
				imageRatioButton.setEnabled(a_bEnable);
		        imageVideoModeButton.setEnabled(a_bEnable);
		        imageSlowModeButton.setEnabled(a_bEnable);
		        // The time-lapse button stays disabled whenever RemainTimelapseCount is below 30,
		        // whatever a_bEnable is. For example, 29 disables it, and 30 lets it follow
		        // a_bEnable. SetClickEnable has no such threshold.
		        TimeLapseSetButton.setEnabled(30>RemainTimelapseCount?false:a_bEnable);
		        PlayBackBtn.setEnabled(a_bEnable);
	  }
	  
	  void SetClickEnable(boolean a_bEnable){
				TakeImageBtn.setClickable(a_bEnable);	
				ImagemodeChangeButton.setClickable(a_bEnable);
				imageSettingButton.setClickable(a_bEnable);
				imageDownloadButton.setClickable(a_bEnable);
				imageRatioButton.setClickable(a_bEnable);
		        imageVideoModeButton.setClickable(a_bEnable);
		        imageSlowModeButton.setClickable(a_bEnable);
		        TimeLapseSetButton.setClickable(a_bEnable);
		        PlayBackBtn.setClickable(a_bEnable);
	  }

	  /**
	   * Despite its name, this returns an ActivityInfo screen-orientation constant, not a Surface
	   * rotation.
	   */
	  int getRotation() {
	    int rotation = getWindowManager().getDefaultDisplay().getRotation();
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    int width = dm.widthPixels;
	    int height = dm.heightPixels;
	    int orientation;
	    // if the device's natural orientation is portrait:
	    if ((rotation == Surface.ROTATION_0
	            || rotation == Surface.ROTATION_180) && height > width ||
	        (rotation == Surface.ROTATION_90
	            || rotation == Surface.ROTATION_270) && width > height) {
	      switch(rotation) {
	      case Surface.ROTATION_0:
	        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	        break;
	      case Surface.ROTATION_90:
	        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	        break;
	      case Surface.ROTATION_180:
	        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	        break;
	      case Surface.ROTATION_270:
	        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	        break;
	      default:
	        Log.e("Z01", "Unknown screen orientation. Defaulting to " +
	            "portrait.");
	        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	      }
	    // if the device's natural orientation is landscape or if the device
	    // is square:
	    } else {
	      switch(rotation) {
	      case Surface.ROTATION_0:
	        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	        break;
	      case Surface.ROTATION_90:
	        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	        break;
	      case Surface.ROTATION_180:
	        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	        break;
	      case Surface.ROTATION_270:
	        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	        break;
	      default:
	        Log.e("Z01", "Unknown screen orientation. Defaulting to " +
	            "landscape.");
	        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	      }
	    }
	    return orientation;        
	  }

	  int getContentViewIdByOrientationSensor() {
	    // Portrait screen orientations give 2, all others 1.
          int viewId;
          // currentOrientaion is set to the same value that is returned.
          int rotation = getRotation();	    
          if (rotation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                  && rotation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
              viewId = 1;
              currentOrientaion = 1;
          } else {
              viewId = 2;
              currentOrientaion = 2;
          }
          return viewId;
	  }
	  	  
	  void setLayoutLandscape(View v) {
		  // In a vertical LinearLayout, a height of 0 lets the weight alone divide the height. The
		  // control column is split 3:1:4:4.
		  TakeImageBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4));
		  layoutSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  ImagemodeChangeButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
		  CurrentModeText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4));
		  layoutControl.setOrientation(LinearLayout.VERTICAL);
		  // Children are removed before being re-added, because adding a view that still has a
		  // parent throws. The add order sets the order on screen, top to bottom here.
		  layoutControl.removeAllViews();
		  layoutControl.addView(ImagemodeChangeButton);
		  layoutControl.addView(layoutSpace);
		  layoutControl.addView(TakeImageBtn);
		  layoutControl.addView(CurrentModeText);
		  
		  PlayBackBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  imageDownloadButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  imageRatioButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  TimeLapseSetButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  imageVideoModeButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  imageSlowModeButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  imageSettingButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  layoutFunction.setOrientation(LinearLayout.VERTICAL);
		  layoutFunction.removeAllViews();
		  layoutFunction.addView(PlayBackBtn);
		  layoutFunction.addView(imageDownloadButton);
		  layoutFunction.addView(imageVideoModeButton);
		  layoutFunction.addView(imageSlowModeButton);
		  layoutFunction.addView(TimeLapseSetButton);
		  layoutFunction.addView(imageRatioButton);
		  layoutFunction.setBackgroundResource(R.drawable.ui_lcd_bg_1920h_l);
		  layoutFunction.addView(imageSettingButton);
		  
		  layoutMain.setOrientation(LinearLayout.HORIZONTAL);
		  // layoutSceneMode is detached first so it can be re-added with new RelativeLayout rules.
		  layoutMiddle.removeView(layoutSceneMode);
		  layoutSceneMode.setOrientation(LinearLayout.VERTICAL);
		  layoutSceneMode.setBackgroundResource(R.drawable.lcd_bg_modemenu_h);
		  RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		  relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); 
		  relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		  relativeParams.setMargins(0, 0, 50, 0);
		  layoutMiddle.addView(layoutSceneMode, relativeParams);
		  // The weights 1, 8 and 1 give the middle area 8/10 of the width. For example, on a
		  // 1920-pixel-wide screen that is about 1536 pixels.
		  layoutFunction.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));		  
		  layoutMiddle.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 8));
		  layoutControl.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		  layoutControl.setBackgroundResource(R.drawable.ui_lcd_bg_1920h_r);
		  layoutMain.requestLayout();
  }

	  void setLayoutPortrait(View v) { 	  
	  	  // In a horizontal LinearLayout, a width of 0 lets the weight divide the width.
	  	  TakeImageBtn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT ,4));
		  layoutSpace.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		  ImagemodeChangeButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
		  CurrentModeText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4));
		  layoutControl.setOrientation(LinearLayout.HORIZONTAL);
		  // The portrait order reverses the control row compared with landscape.
		  layoutControl.removeAllViews();
		  layoutControl.addView(CurrentModeText);
		  layoutControl.addView(TakeImageBtn);
		  layoutControl.addView(layoutSpace);
		  layoutControl.addView(ImagemodeChangeButton);
		  layoutFunction.setBackgroundResource(R.drawable.ui_lcd_bg_1920h_t);
		  
		  PlayBackBtn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT , 1));
		  imageDownloadButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT , 1));
		  imageRatioButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1));
		  TimeLapseSetButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		  imageVideoModeButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		  imageSlowModeButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		  imageSettingButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		  layoutFunction.setOrientation(LinearLayout.HORIZONTAL);
		  layoutFunction.removeAllViews();		  
		  layoutFunction.addView(imageSettingButton);
		  layoutFunction.addView(imageVideoModeButton);
		  layoutFunction.addView(imageSlowModeButton);
		  layoutFunction.addView(imageRatioButton);
		  layoutFunction.addView(TimeLapseSetButton);
		  layoutFunction.addView(imageDownloadButton);
		  layoutFunction.addView(PlayBackBtn);		  
		  layoutMiddle.removeView(layoutSceneMode);
		  layoutSceneMode.setOrientation(LinearLayout.HORIZONTAL);
		  layoutSceneMode.setBackgroundResource(R.drawable.lcd_bg_modemenu_v);
		  RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		  relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 
		  relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		  relativeParams.setMargins(0, 0, 50, 0);
		  layoutMiddle.addView(layoutSceneMode, relativeParams);
		  layoutMain.setOrientation(LinearLayout.VERTICAL);
		  // The weights 1, 8 and 1 give the middle area 8/10 of the height.
		  layoutFunction.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));		  
		  layoutMiddle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 8));
		  layoutControl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  layoutControl.setBackgroundResource(R.drawable.ui_lcd_bg_1920h_b);
		  layoutMain.requestLayout();
	  }
}
