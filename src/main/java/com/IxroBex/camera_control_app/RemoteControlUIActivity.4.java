package com.IxroBex.camera_control_app;
import NetWorkManager.Parameter_Structure;

import android.app.Activity;
import android.graphics.Color;
import android.os.ConditionVariable;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.TextView;

import com.net.StreamSurface;

import java.io.File;

/**
 * Remote-control screen: mode buttons, shutter, touch shot, settings toggles and the switch to the
 * download view, with camera commands run on worker threads.
 */
public class RemoteControlUIActivity extends Activity implements SettingDialog.SettingDialogInterface, StreamSurface.StreamSurfaceListener {

	ImageButton LiveModeBtn;
	ImageButton StillModeBtn;
	ImageButton VideoModeBtn;
	ImageButton TimelapseModeBtn;
	ImageButton SlowModeBtn;
	ImageButton imageRatioButton;

	ImageButton TakeImageBtn;
	ImageButton PlayBackBtn;
	ImageButton TimeLapseSetButton;
	
	ImageButton imageDownloadButton;
	ImageButton imageVideoModeButton;
	ImageButton imageSlowModeButton;
	ImageButton imageSettingButton;

	TextView ImageRemainCountText;
	TextView VideoRecText;

	private Thread ThreadChangeToRV;
	// bits of ParamData.ReadyStatus
	private static byte TimeLapseReady = 0x02;
	private static byte VideoRecReady = 0x04;
	/**
	 * Equals 0x07. The download button compares ReadyStatus to this with ==, so any extra bit set
	 * also blocks it.
	 */
	private static byte AllReady = (byte)(VideoRecReady | TimeLapseReady | 0x01);
	long dtMili;
	int VideoRecSec;
	int CameraFuncMode;
	String mURL;
	String ImageRemainCountStr;
	int RemainCount;
	int RemainRecordTime;
	int RemainTimelapseCount;	
	int RemainSlowMotionTime;
	int MaxRecTime;
	int NormalRatio;
	int SlowRatio;
	int BroadcastRatio;
	private boolean g_bIsTimeLapsing;
	int DirectTransfer;
	boolean IsIRPFinish;
	boolean IsLVReady;

	private Parameter_Structure ParamData;
	Vendor_Focus_Result tFocusResult;
    private StreamSurface m_Surface;
    private ConditionVariable ModeChangeDone;
    final ConditionVariable startDone;

	boolean bAddTakeObjectHandle;
	boolean bInitialFinish;
	boolean mSelfTimer;
	int mSelfTimerCounter;
	boolean g_bModeSelectShow;
	int Alter_Warning_Type;

	/**
	 * Attaches all click and touch listeners. The views and m_Surface must already be assigned, or
	 * these calls throw.
	 */
	void Initial_Button_Listener()
	{
			
			PlayBackBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{  
					if(IsIRPFinish)
					{
						Thread t = new Thread(new GetLastImageAction(), "get latest image");
						t.start();
					}
				}
			});
			

		    findViewById(android.R.id.content).getRootView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
		    	  @Override
		    	  public void onLayoutChange(View v, int left, int top, int right, int bottom,
		    	      int oldLeft, int oldTop, int oldRight, int oldBottom) {
			 		if(m_Surface.getSurfaceReady())
			 		{
			 			if((oldRight-oldLeft != (right - left)) || ((oldBottom-oldTop != bottom - top)))
				 			{
					 			Log.d("Z01", "surface layout change  height:" + (bottom-top)+ " width:" + (right-left) + " top:" + top + " right:" + right);
							    int w = right - left;
							    int h = bottom - top;
				 				}
							
			 		}
		    	  }

		    	});	
		    
		    m_Surface.setOnTouchListener(new OnTouchListener()
		    {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {

					if(bInitialFinish == false)
						return false;
					
					// Touch shots are allowed only in scene mode 0, with TouchShot on, the mode
					// selector hidden, no capture pending and no view switch running.
					if(ParamData.TouchShot == 0 || g_bModeSelectShow == true || ParamData.SceneModeValue != 0 || IsIRPFinish == false || ThreadChangeToRV != null)
						return false;

					
					if(RemainCount == 0)
					{
						bAddTakeObjectHandle = false;
						Alter_Warning_Type = 0;
						displayWarningAlter();
						return false;
					}
					
                    // The domain is reset before every mapping, because CalculateTouchArea fills
                    // the same shared result object.
                    tFocusResult.DomainX = 640;
                    tFocusResult.DomainY = 480;
        			if(!m_Surface.CalculateTouchArea((int) event.getX(), (int) event.getY(), tFocusResult))
        				return false;

					int bAction = event.getAction();
					
					// Only ACTION_DOWN starts a shot. Returning false leaves the event to the
					// view's own handling.
					if (bAction == MotionEvent.ACTION_DOWN)
					{
						// Cleared before the thread starts, so a second touch or shutter press
						// cannot start another capture until IsIRPFinish is set true again.
						IsIRPFinish = false;
						bAddTakeObjectHandle = true;
						SetButtonEnable(false);
						Log.d("Z01", "11 tFocusResult.CenterX:" + tFocusResult.CenterX + " tFocusResult.CenterY" + tFocusResult.CenterY);
						// The self-timer count is reset to 3 for each shot.
						if(mSelfTimer)
							mSelfTimerCounter = 3;						    							
						Thread t = new Thread(new TouchShotAction(), "touch shot action");
						t.start();
					}
					return false;
				}
		    	
		    });
		    
			TakeImageBtn.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					if(bInitialFinish == false)
						return false;	
					
					if(ThreadChangeToRV != null)
						return false;
					
					// Scene values follow the mode buttons' ChangeLVMode arguments: 0 still, 1
					// video, 2 time-lapse, 3 slow. Time-lapse needs at least 30 remaining shots;
					// video checks record time only when RecordingMode is 0.
					if(ParamData.SceneModeValue == 0 && RemainCount == 0 || 
							 ParamData.SceneModeValue == 1 && ParamData.RecordingMode == 0 && RemainRecordTime == 0 ||
							 ParamData.SceneModeValue == 3 && RemainSlowMotionTime == 0 ||
							 ParamData.SceneModeValue == 2 && 30 > RemainTimelapseCount)
					{
						// Warns only on ACTION_DOWN, so one gesture shows one dialog.
						if(event.getAction() == MotionEvent.ACTION_DOWN)
							{
							Alter_Warning_Type = 0;
					        displayWarningAlter();
							}
						return false;
					}
					
					int bAction = event.getAction();
					VideoRecText.setTextColor(Color.WHITE);
					
					if(bAction == MotionEvent.ACTION_DOWN)
					{
						// Records when the shutter was pressed.
						dtMili = System.currentTimeMillis();
						
						if(ParamData.SceneModeValue == 1 || ParamData.SceneModeValue == 2 || ParamData.SceneModeValue == 3)
						{
						
							TakeImageBtn.setImageLevel(2);
							SetButtonEnable(false);
							if(VideoRecSec < MaxRecTime)
								VideoRecSec = MaxRecTime;
							else
								lockScreenRotation();
						}
						else
						{
							// The still path claims the IsIRPFinish flag here and refuses the
							// press if a capture is still pending.
							if(IsIRPFinish == false)
								return false;
							else
								IsIRPFinish = false;
							SetButtonEnable(false);
							lockScreenRotation();
						}
						bAddTakeObjectHandle = true;
						
						if(ParamData.SceneModeValue == 1 || ParamData.SceneModeValue == 3)
						{
							// Video uses RecordingMode as the record type; slow mode always sends
							// 0x01.
							byte bRecType = 0;
							if(1 ==ParamData.SceneModeValue)
								bRecType = (byte)ParamData.RecordingMode;
							else if(3 ==ParamData.SceneModeValue)
								bRecType = 0x01;
								
							 Thread t;
							 VideoRecAction VideoRecThread;
							// With the ready bit set this press starts recording; otherwise it
							// stops, and the record type is not used.
							if((ParamData.ReadyStatus & VideoRecReady) == VideoRecReady )
							{
								DirectTransfer = 1;
								VideoRecThread = new VideoRecAction(1,bRecType);								
							}
							else
								VideoRecThread = new VideoRecAction(2,(byte)0);
							t = new Thread(VideoRecThread, "video record thread");
							t.start();
						}
						else if(ParamData.SceneModeValue == 2)
						{
							 Thread t;
							 TimeLapseCaptureAction TimeLapsecaptureThread;
							// Starting a time-lapse stops the live stream and marks live view not
							// ready. Without the ready bit, the press stops the time-lapse.
							if((ParamData.ReadyStatus & TimeLapseReady) == TimeLapseReady )
							{
								g_bIsTimeLapsing = true;
								DirectTransfer = 1;
								TimeLapsecaptureThread = new TimeLapseCaptureAction(1);
								StreamingStop();
								IsLVReady = false; 
							}
							else
								TimeLapsecaptureThread = new TimeLapseCaptureAction(2);
							t = new Thread(TimeLapsecaptureThread, "timelapse capture thread");
							t.start();
						}
						else
						{
							if(mSelfTimer)
								mSelfTimerCounter = 3;
							
							Thread t;
							t = new Thread(new CaptureStillAction(), "capture still action");
							t.start();
						}
					}
					return false;
				}
			});

			
			imageDownloadButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{  
					if(AllReady == ParamData.ReadyStatus)
					{
						StreamingStop();
						// A non-null ThreadChangeToRV marks a switch in progress; the touch
						// handlers refuse input while it is set. Both branches below clear it, or
						// later presses would be ignored.
						if(ThreadChangeToRV == null)
						{
							ThreadChangeToRV = new Thread(new Runnable() {
								public void run() {
									
									// Closed before the command is sent, so block() waits for this
									// mode change and not for an earlier open.
									ModeChangeDone.close();
									CaptureSetting(9, 1);
									ModeChangeDone.block();
									
									// If the function mode changed, streaming is restarted instead
									// of opening the download view.
									if(CameraFuncMode != ParamData.FuncMode)
									{
										CameraFuncMode = ParamData.FuncMode;
										ThreadChangeToRV = null;
										Thread t = new Thread(new StreamingStart(mURL));
										t.start();

									}
									else
									{
										// Closed before the thumbnail thread starts, so block()
										// returns only after that thread opens it.
										startDone.close();
										Thread getThumbnailThread = new Thread(new RemoteControl_GetThumbnailAction());
										getThumbnailThread.start();
										startDone.block();										
										runOnUiThread(new Runnable() {
									         @Override 
									         public void run() {
									        	 	debugLog("ChangeToDownLoadView");
									        	 	ChangeToDownLoadView();
									        	 	debugLog("ChangeToDownLoadView2");
									         }
									     });
										
										ThreadChangeToRV = null;
									}									
								}
								});	
							ThreadChangeToRV.start();			
						}
					}
				}
			});
			

			
			imageRatioButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{  
					if(IsIRPFinish == false)
						return;
					
					SetButtonEnable(false);
					SetClickEnable(false);
					
							byte byData;
							// Cycles the ratio 0 -> 2 -> 1 -> 0. Any unknown value becomes 2. The
							// local copy is updated before the command is sent.
							switch(ParamData.ImageRatioValue)
							{
								case 0x01:
									byData = 0;
									break;
								case 0x02:
									byData = 1;
									break;
								default:
									byData = 2;
									break;
							}
							
							ParamData.ImageRatioValue = byData;
							CaptureSetting(13, byData);
							
							if(ParamData.SceneModeValue == 0)
							{
								UpdateImageRatioIcon();
								ImageRemainCountText.setText(ImageRemainCountStr.toCharArray(), 0, ImageRemainCountStr.length());
							}
							SetButtonEnable(true);
							SetClickEnable(true);
				}
			});
			

			imageVideoModeButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{  
					if(ParamData.SceneModeValue == 5)
					{
						byte byData;
						// Toggles the broadcast size between 1 and 2. Any value other than 1
						// becomes 1.
						if(ParamData.YoutubeStreamingSize == 0x01)
							byData = 2;
						else
							byData = 1;
						ParamData.YoutubeStreamingSize = byData;
						CaptureSetting(23, byData);
						if(ParamData.SceneModeValue == 5)
						{
							UpdateVideoModeIcon();
							BroadcastRatio = byData;
						}
					}
					else if(ParamData.SceneModeValue == 1)
					{
						byte byData;
						// Cycles resolution 0 -> 2 -> 4 -> 0. Any other value becomes 0.
						switch(ParamData.VideoResolutionValue)
						{
							case 0x00:
								byData = 2;
								break;
							case 0x02:
								byData = 4;
								break;
							default:
								byData = 0;
								break;
						}
						
						ParamData.VideoResolutionValue = byData;
						CaptureSetting(6, byData);
						if(ParamData.SceneModeValue == 1)
						{					
							UpdateVideoModeIcon();
							ImageRemainCountText.setText(ImageRemainCountStr.toCharArray(), 0, ImageRemainCountStr.length());
							NormalRatio = byData;
						}
					}
				}
			});			

			
			imageSlowModeButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{  
					if(IsIRPFinish == false)
						return;
					
					SetButtonEnable(false);
					SetClickEnable(false);
					
							byte byData;
							// Toggles slow resolution: 14 (0x0E) becomes 12, anything else becomes
							// 14.
							switch(ParamData.VideoResolutionValue)
							{
								case 0x0E:
									byData = 12;
									break;
								default:
									byData = 14;
									break;
							}
							
							ParamData.VideoResolutionValue = byData;
							CaptureSetting(6, byData);
							if(ParamData.SceneModeValue == 3)
							{									
								UpdateSlowModeIcon();
								ImageRemainCountText.setText(ImageRemainCountStr.toCharArray(), 0, ImageRemainCountStr.length());
								SlowRatio = byData;
							}
							SetButtonEnable(true);
							SetClickEnable(true);
				}
			});	
			
			imageSettingButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{  
					execSetup();					
				}
			});
			
			
			TimeLapseSetButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) {  
					
							RemoteControlUIActivity.this.SetButtonEnable(false);
							RemoteControlUIActivity.this.SetClickEnable(false);
							
									execTimeLapseSetup();		
				}
			});			
			
			
			StillModeBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) {
					ChangeLVMode(0);					
				}
			});
			
			VideoModeBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) {
					ChangeLVMode(1);					
				}
			});
			
			TimelapseModeBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) {
					ChangeLVMode(2);					
				}
			});
			
			SlowModeBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) {
					ChangeLVMode(3);					
				}
			});		

			LiveModeBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) {
					ChangeLVMode(5);					
				}
			});
	}
	
	
	public class GetLastImageAction implements Runnable
	{      
		public void run() 
        {
			Log.d("GetLastImageAction", "GetLastImageAction");
            String fileMIMEType = null ;
			String filePathURI = new String();
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			fileMIMEType = mime.getMimeTypeFromExtension("jpg"); 
			String path = Environment.getExternalStorageDirectory().toString();
    		File myDir = new File(path + "/DCIM");
    		filePathURI = myDir.getPath();	

            // HTCActionView is tried only when GeneralActionView returns false. Both receive the
            // DCIM folder path on external storage.
            if(!GeneralActionView(filePathURI))
            {
            	if(!HTCActionView(filePathURI))
            	{
            		Log.e("Z01", "no way to lauch action");
            	}
            }	
             
        }
	}

	public class CaptureStillAction implements Runnable
	{          
		public void run() {
			Log.d("Z01","CaptureStillAction");
			lCheckEventTime = 250;
			IsDisplayFocusRect = false;
			byte  Err = NetCmdMgr.NetCommandMgr_CaptureShutterPress();
			if(Err != 0)
			{
				Log.d("Z01","Capture Shutter fail:" + Err);
			}
		}
	}	
	
	/**
	 * Runs the touch-shot command with the area computed in tFocusResult by the touch listener.
	 */
	public class TouchShotAction implements Runnable
	{          
		public void run() {
			Log.d("Z01","TouchShotAction");
			byte  Err = NetCmdMgr.NetCommandMgr_SetAreaAndTouchShot(tFocusResult);
			if(Err != 0)
			{
				Log.d("Z01","touch shot fail:" + Err);
			}
			lCheckEventTime = 250;
			IsDisplayFocusRect = false;
		}
	}	
	
    /**
     * myParam 1 starts recording with bRecType; any other value stops recording. The progress
     * dialog is dismissed whether or not the command fails.
     */
    public class VideoRecAction implements Runnable
    { 
   	 private int myParam = 1;
   	 private byte bRecType;
   	 byte Err;
   	 public VideoRecAction(int param ,byte RecType)
   	 { 
   		 myParam = param;
   		 bRecType = RecType;
   	 }
   	 
       public void run()
       {
    	   Log.d("Z01","VideoRecAction" + myParam + bRecType);
    	   if(myParam == 1)
    	   {
    		   Err = NetCmdMgr.NetCommandMgr_VideoStartRecord(bRecType);
    	   }
    	   else
    	   {
    		   Err = NetCmdMgr.NetCommandMgr_VideoStopRecord();
    	   }

    		if(Err != 0)
    		{
    			Log.d("Z01","Video action err:" + Err);
    		}
    		progressDialog.dismiss();
		}
    }

}
