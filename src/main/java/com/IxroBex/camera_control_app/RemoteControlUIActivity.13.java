package com.IxroBex.camera_control_app;

import NetWorkManager.CameraFWInfo_Structure;
import NetWorkManager.NetCommandMgr;
import NetWorkManager.ObjHandleList_Structure;
import NetWorkManager.Parameter_Structure;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.Miravex.Cubic_Camera_Kitty.R;
import com.IxroBex.camera_control_app.download.data.Photo;
import com.net.StreamSurface;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera remote-control screen. Its nested Runnables each send camera commands through one shared
 * NetCommandMgr. Command errors are logged, and the code carries on with whatever values it has.
 */
public class RemoteControlUIActivity extends Activity implements SettingDialog.SettingDialogInterface,
		StreamSurface.StreamSurfaceListener {

	/**
	 * Static, so the handle list and the command manager outlive any one instance of this
	 * activity.
	 */
	static List<ObjHandleList_Structure> ObjectHandleArray = new ArrayList<ObjHandleList_Structure>();
	static short Page_size = 10000;
	private static NetCommandMgr NetCmdMgr = new NetCommandMgr();
	TextView ImageRemainCountText;
	ImageButton TakeImageBtn;
	boolean objetHandleInitDone;
	private List<Photo> photos;
	short[] ObjListTotalSize;
	boolean IsLVReady;
	int lCheckEventTime;
	private Parameter_Structure ParamData;
	Vendor_Focus_Result tFocusResult;
	ProgressDialog progressDialog;
	boolean IsDisplayFocusRect;
	private StreamSurface m_Surface;
	private boolean mpPlaying;
	private boolean mpStopping;
	String mURL;
	int VideoRecSec;
	int DirectTransfer;
	private long resumeTime;
	String ImageRemainCountStr;
	int Alter_Warning_Type;
	private ConditionVariable LVStreamReady;
	private boolean g_bIsTimeLapsing;
	boolean reTryCam;
	final ConditionVariable startDone;

	public class UpdateSceneMode implements Runnable {

		public void run() {
			
			// The array starts zero-filled. If the read fails without writing it, scene mode falls
			// back to 0.
			byte[] scenemode = new byte[1];
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_GetSceneMode(scenemode);
			if (Err != 0) {
				Log.d("Z01", "NetCommandMgr_GetSceneMode err : " + Err);
			}
			ParamData.SceneModeValue = scenemode[0];
			if(ParamData.SceneModeValue>5 || ParamData.SceneModeValue == 4)
			{
				//Scene mode error, use auto
				ParamData.SceneModeValue = 0;
			}
			Log.d("Z01", "UpdateSceneMode");
		}
	}
	public class ResetSettingsAction implements Runnable {

		public void run() {
			
			Log.d("Z01","ResetSettingsAction");
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_ResetSettings();
			if (Err != 0) {
				Log.d("Z01", "Reset err : " + Err);
			}
			ResetUISettings();
		}
	}
	public class ResetAutoPowerOffAction implements Runnable {

		private int myParam;

		/**
		 * Must be called before run(). Otherwise myParam is 0.
		 */
		void ResetAutoPowerOffParam(int Param) {
			myParam = Param;
		}

		public void run() {
			Log.d("Z01","ResetAutoPowerOffAction:"+Integer.toString(myParam));
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_SetAutoPoweroffTime((short) myParam);
			if (Err != 0) {
				Log.d("Z01", "Auto Poweroff time Set err : " + Err);
			}
		}
	}
	public class SoundVolumeSettingAction implements Runnable {

		private int myParam;

		public SoundVolumeSettingAction(int Param) {
			myParam = Param;
		}

		public void run() {
			Log.d("Z01","SoundVolumeSettingAction:"+Integer.toString(myParam));
			byte Err;
			// The cast keeps only the low byte, so values above 127 wrap.
			Err = NetCmdMgr.NetCommandMgr_SetAudioLevel((byte) myParam);
			if (Err != 0) {
				Log.d("Z01", "Audio level Set err : " + Err);
			}
		}
	}

	public class SetTimeLapseDuration implements Runnable {
		private int Param;
		public SetTimeLapseDuration(int myParam)
		{
			Param = myParam;
		}
		public void run() {
			byte Err;
			// The value is sent only when it differs from what the camera reports. The remaining
			// count is refreshed only in scene mode 2.
			int[] GetData = new int[1];
			Err = NetCmdMgr.NetCommandMgr_GetTimeLapseDuration(GetData);
			if (Err != 0) {
				Log.d("Z01", "Get Timelapse duration err:" + Err);
			}
			if (GetData[0] != Param)
			{
				Err = NetCmdMgr.NetCommandMgr_SetTimeLapseDuration(Param);
				if (Err != 0)
				{
					Log.d("Z01", "Set Timelapse duration err:" + Err);
				}
				if(ParamData.SceneModeValue == 2)
					SetRemainCountString(true);
			}
		}
	}
	
	public class SetTimeLapseRate implements Runnable {
		private int Param;
		public SetTimeLapseRate(int myParam)
		{
			Param = myParam;
		}
		public void run() {
			byte Err;
			int[] GetData = new int[1];
			Err = NetCmdMgr.NetCommandMgr_GetTimeLapseRate(GetData);
			if (Err != 0) {
				Log.d("Z01", "Get Timelapse rate err:" + Err);
			}
			if (GetData[0] != Param)
			{
				Err = NetCmdMgr.NetCommandMgr_SetTimeLapseRatio(Param);
				if (Err != 0)
				{
					Log.d("Z01", "Set Timelapse rate err:" + Err);
				}
				if(ParamData.SceneModeValue == 2)
					SetRemainCountString(true);	
			}
		}
	}
	public class TimeLapseCaptureAction implements Runnable {

		private int myParam = 1;
		/**
		 * Kept as a field rather than a local so the UI Runnable below can read it.
		 */
		byte Err;

		public TimeLapseCaptureAction(int Param) {
			myParam = Param;
		}

		public void run() {
			Log.d("Z01", "TimeLapseCaptureAction:" + myParam);
			switch (myParam) {
				// Case 1 starts capture. If the start fails, it clears the time-lapse state,
				// restores the shutter button and switches back to live view.
				case 1:
					VideoRecSec = 0;
					lCheckEventTime = 250;
					Err = NetCmdMgr.NetCommandMgr_TimeLapseCaptureStart();
					 if (Err != 0) {
						 Log.d("123", "Timelapse err:" + Err);
						 g_bIsTimeLapsing = false;
						 DirectTransfer = 0;
						 runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Error 50 shows a battery warning. The text differs when
									// ACStatus is -1.
									if(Err == 50){
								    	if(ParamData.ACStatus == -1)
								    		Toast.makeText(RemoteControlUIActivity.this,  R.string.alter_AdapterTimelapseBatWarning, Toast.LENGTH_SHORT).show();
								    	else
								    		Toast.makeText(RemoteControlUIActivity.this,  R.string.alter_BatteryEmptyWarning, Toast.LENGTH_SHORT).show();
								    }
									
									TakeImageBtn.setImageLevel(1);
									SetButtonEnable(true);
								}
							});
						 VideoRecSec = 200000000;
	                        // Starts the live-view stream only if it is not already up, and stores
	                        // its URL for StreamingStart.
	                        if (IsLVReady == false) {
	                            Log.d("Start LV.", "Start");
	                            Err = NetCmdMgr.NetCommandMgr_StartLVStream();
	                            if (Err != 0) {
	                                Log.d("Z01", "NetCommandMgr_StartLVStream err : " + Err);
	                            }
	                            mURL = NetCmdMgr.NetCommandMgr_GetURL();
	                            IsLVReady = true;
	                            Log.d("Start LV.", "End");
	                        }

							unLockScreenRotation();
							if ( progressDialog !=null )
								progressDialog.dismiss();
							Thread t = new Thread(new StreamingStart(mURL));
							t.start();
	                        Log.d("Z01", "EVENT_LVSTRAM_READY");
					 }
					break;
				case 2:
					Err = NetCmdMgr.NetCommandMgr_TimeLapseCaptureStop();
					break;
				case 3:
					Err = NetCmdMgr.NetCommandMgr_TimeLapseCapturePause();
					break;
				case 4:
					Err = NetCmdMgr.NetCommandMgr_TimeLapseCaptureResume();
					break;
			}
			// On the failure path of case 1, Err may hold the result of StartLVStream rather than
			// the capture start.
			if (Err != 0) {
				Log.d("Z01", "Time Lapse action err:" + Err);
			}
		}
	}

	public class TouchShotSettingAction implements Runnable {

		private int myParam;

		public TouchShotSettingAction(int Param) {
			myParam = Param;
		}

		public void run() {
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_SetTouchEnable((byte) myParam);
			if (Err != 0) {
				Log.d("Z01", "Touch Shot Set err : " + Err);
			}
		}
	}
	
	public class SetSelfTimerEnable implements Runnable {
		private int Param;
		public SetSelfTimerEnable(int myParam)
		{
			Param = myParam;
		}
		
		public void run() {
			byte Err;
			
			Err = NetCmdMgr.NetCommandMgr_SetSelfTimerEnable(Param);
			if (Err != 0) {
				Log.d("Z01", "Set Self Timer err:" + Err);
			}
		}
	}

	public class SceneSettingAction implements Runnable {

		private int myParam;

		public SceneSettingAction(int Param) {
			myParam = Param;
		}

		public void run() {
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_SetSceneMode((byte) myParam);
			if (Err != 0) {
				Log.d("Z01", "Scene Mode Set err : " + Err);
			}
		}
	}

	public class VideoModeSettingAction implements Runnable {

		private int myParam;

		public VideoModeSettingAction(int Param) {
			myParam = Param;
		}

		public void run() {
			byte[] VideoSize = new byte[1];
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_GetVideoResolution(VideoSize);
			if (Err != 0) {
				Log.d("Z01", "Video Resolution Get err : " + Err);
			}
			// Like SetStillResolution, this sends the resolution only on change. Either way the
			// remaining count is set, forced only when the resolution changed.
			if (VideoSize[0] != myParam) {
				Err = NetCmdMgr.NetCommandMgr_SetVideoResolution((byte) myParam);
				if (Err != 0) {
					Log.d("Z01", "Video Resolution Set err : " + Err);
				}
				SetRemainCountString(true);	
				VideoRecSec = 200000000;
			} else
				SetRemainCountString(false);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					UpdateLVIcon();
					DelayFun(500);
					SetButtonEnable(true);
					SetClickEnable(true);
					// Reset resume time here
                    resumeTime = SystemClock.uptimeMillis();
				}
			});
		}
	}

	public class SetStillResolution implements Runnable {
		int mParam;
		public SetStillResolution(int param) {
			this.mParam = param;
		}
		
		@Override
		public void run() {
			byte[] Oldresolution = new byte[1];
			byte Err;

			Err = NetCmdMgr.NetCommandMgr_GetImageResolution(Oldresolution);
			if (Err != 0) {
				Log.d("Z01", "Resolution Get err : " + Err);
			}
			if (Oldresolution[0] != mParam) {
				Err = NetCmdMgr.NetCommandMgr_SetImageResolution((byte) mParam);
				if (Err != 0) {
					Log.d("Z01", "Resolution Set err : " + Err);
				}
				SetRemainCountString(true);	
			}
		}
	}

	public class SkinBeautySettingAction implements Runnable {

		private int myParam;

		public SkinBeautySettingAction(int Param) {
			myParam = Param;
		}

		public void run() {
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_SetSkinBeautyEnable((byte) myParam);
			if (Err != 0) {
				Log.d("Z01", "Skin Beauty Set err : " + Err);
			}
		}
	}

	public class UpsideDownSettingAction implements Runnable {

		private int myParam;

		public UpsideDownSettingAction(int Param) {
			myParam = Param;
		}

		public void run() {
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_SetUpsideDownEnable((byte) myParam);
			if (Err != 0) {
				Log.d("Z01", "Upside Down Set err : " + Err);
			}
		}
	}

	public class TouchShotAction implements Runnable {

		public void run() {
			Log.d("Z01","TouchShotAction");
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_SetAreaAndTouchShot(tFocusResult);
			if (Err != 0) {
				Log.d("Z01", "touch shot fail:" + Err);
			}
			lCheckEventTime = 250;
			IsDisplayFocusRect = false;
		}
	}

	public class UpdateFWAction implements Runnable {

		private CameraFWInfo_Structure myParam;

		public UpdateFWAction(CameraFWInfo_Structure Param) {
			myParam = Param;
		}

		public void run() {
			Log.d("Z01","UpdateFWAction");
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_UpdateCamFW(myParam);
			if (Err != 0) {
				Log.d("Z01", "UpdateFW err : " + Err);
			}
			// Only error 0x27 raises a warning, as type 10, shown on the UI thread.
			if (Err == 0x27) {
				Alter_Warning_Type = 10;					
				runOnUiThread(new Runnable() {
					@Override
					public void run() {	
						displayWarningAlter();
					}
				});	
			}
		}
	}

	public class RemoteControl_GetThumbnailAction implements Runnable {

		boolean isValidObject(int objhandle)
		{
			boolean ret = false;
			// Drops the top four bits before testing. For example, 0x04000001 has nonzero low bits
			// and type 1, so it is accepted as a video. 0x08000005 has type 2 and is rejected.
			// 0x04000000 has zero low 16 bits and is rejected.
			long Val = objhandle & 0x0FFFFFFF;
			if(0 != (Val & 0xFFFF))
			{
				// bits 26-27 of the handle hold the media type: 0 = image, 1 = video
				short format = (short)((Long.rotateRight(Val, 26))&0x3);
				if(format == 0 || format == 1)
				{
					ret = true;
				}
			}
			return ret;
		}
		
		boolean isVideoFile(int objhandle)
		{
			long Val = objhandle & 0x0FFFFFFF;
			// Reads the same two type bits as isValidObject but skips the low-bit check, so it
			// should only be called on handles that passed that test.
			short filetype = (short)((Long.rotateRight(Val, 26))&0x3);
			return (filetype == 1);
		}
		
		Photo createPhoto(int objhandle) {
			Photo currentPhoto = new Photo();
			currentPhoto.setCheck(false);
			currentPhoto.setVideoFile(isVideoFile(objhandle));
			String idstr = Integer.toString(objhandle);
			currentPhoto.setThumbnailUrl(idstr);
			currentPhoto.setImageUrl(idstr);
			return currentPhoto;
		}

		public void run() {
			byte Err;
			Log.i("Z01","Get totalnumber and thumbnail start");
			boolean ValidObject = true;
			// A failed handle request leaves objetHandleInitDone false, so the next run asks
			// again.
			if(objetHandleInitDone == false)
			{
				// The count is zeroed before the request and passed as the start offset, so a
				// fresh load always begins at 0 and fetches up to Page_size handles in one call.
				ObjListTotalSize[0] = 0;
				//Get total number
				CheckCardIdForCache();
				ObjectHandleArray.clear();
				Err = NetCmdMgr.NetCommandMgr_GetFileHandles((byte) 0,
						ObjListTotalSize[0], Page_size, (byte) 1,
						ObjectHandleArray, ObjListTotalSize);
				if (Err != 0) {
					Log.d("Z01", "Get file handles err : " + Err);
				}
				if(Err==0)
				{
					objetHandleInitDone = true;
				}
			}
			else
				Log.i("Z01","table already init");
			photos = new ArrayList<Photo>();
			Log.d("Z01", "obj number: " + ObjListTotalSize[0]);
			// Walks the handle list from last to first, so photos holds the newest entries first.
			// The list must hold at least ObjListTotalSize[0] entries.
			for (int j = 0; j < ObjListTotalSize[0]; j++) {
				int objHandle = ObjectHandleArray.get(ObjListTotalSize[0] - j - 1).Objhandle;	
				ValidObject = isValidObject(objHandle);
				if(ValidObject)
				{
					Photo currentPhoto = createPhoto(objHandle);
					photos.add(currentPhoto);
				}
			}
			// Opened on every path, including failure, so threads waiting on startDone are never
			// left blocked.
			startDone.open();
		}
	}

	class UpdateRemainCount extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs off the UI thread. onPostExecute then updates the views on the UI thread, so
			// ImageRemainCountStr must be non-null by then.
			Thread.currentThread().setName(this.getClass().getSimpleName());
			// Calculate the remaining count.
			SetRemainCountString(true);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			ImageRemainCountText.setText(ImageRemainCountStr.toCharArray(), 0, ImageRemainCountStr.length());
			// Set visible.
			ImageRemainCountText.setVisibility(View.VISIBLE);
			UpdateLVIcon();
			SetButtonEnable(true);
			SetClickEnable(true);
		}
	}
	
	class StreamingStart implements Runnable {
		String mUrl;
		StreamingStart(String url) {
			mUrl = url;
		}

		@Override
		public void run() {
			// A start request while the stream is playing or stopping is ignored and only logged.
			if (mpPlaying || mpStopping) {
				Log.d("Z01"," HandleURL >> In playing , url: " + mUrl);
			} else {
				m_Surface.setConnectByTCP(false);
				Log.i("Z01","HandleURL >> url: " + mUrl);
				m_Surface.setTag(R.id.TAG_CAM_URL, mUrl);
				m_Surface.setURL( mUrl );
				mpPlaying = true;
				mpStopping = false;
				m_Surface.setTag(R.id.TAG_WANNA_PLAY, false);
				// TAG_RTP_PORT must already hold an Integer, because unboxing a null tag throws.
				m_Surface.play((Integer)m_Surface.getTag(R.id.TAG_RTP_PORT));
				// Opened only after play() is issued, so waiters on LVStreamReady resume once the
				// stream has been started.
				LVStreamReady.open();	
			}
		}
	}
	class ReConnectRTP implements Runnable {
		StreamSurface mSurface;
		int camId;
		String mUrl;
		ReConnectRTP(StreamSurface surface, final int id, String url) {
			camId = id;
			mUrl = url;
			mSurface = surface;
		}

		@Override
		public void run() {
			// Stops and clears the URL before setting it again, so play() reconnects rather than
			// reusing the old session.
			mSurface.stop();
			mSurface.setURL(null);
			mSurface.setURL( mUrl );
			mSurface.play((Integer)mSurface.getTag(R.id.TAG_RTP_PORT));
			Log.d("block,error" ,"end Retry to connect :" + camId + " : " + mUrl );
			// Cleared only after the reconnect has been issued.
			reTryCam=false;
		}
	}
}
