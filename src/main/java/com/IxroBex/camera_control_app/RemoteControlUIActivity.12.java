package com.IxroBex.camera_control_app;

import NetWorkManager.CameraFWInfo_Structure;
import NetWorkManager.DRStatus_Structure;
import NetWorkManager.NetCommandMgr;
import NetWorkManager.Parameter_Structure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.Miravex.Cubic_Camera_Kitty.R;
import com.net.StreamSurface;
import java.util.Timer;

public class RemoteControlUIActivity extends Activity implements
		SettingDialog.SettingDialogInterface, StreamSurface.StreamSurfaceListener {
	
	/**
	 * Static, so every instance of this activity shares one command manager.
	 */
	private static NetCommandMgr NetCmdMgr = new NetCommandMgr();
	private static byte NotReady = (byte)0x00;
	boolean bInitialFinish;
	boolean IsLVReady;
	boolean mNeverFirmwareVersionRemind;
	MediaPlayer mp;
    private Parameter_Structure ParamData;

    ProgressDialog progressDialog;

    IxroBexApp theApp;
    ImageButton TakeImageBtn;
    
	String mURL;
	Timer Videotimer;
	int VideoRecSec;
	int MaxRecTime;
	int DirectTransfer;
	int Alter_Error_Type;
	private ConditionVariable ModeChangeDone;
	int CameraFuncMode;
	int SlowRatio;
	int BroadcastRatio;
	int NormalRatio;
	boolean bAlter_Show;
	private CameraFWInfo_Structure tDSC_UpdateFWData;
	
	class InitialRemoteControlTask extends
	AsyncTask<byte[], Integer, Integer> {

		private static final int INIT_ERR_PTPIP_FAIL = 1;
		private static final int INIT_ERR_FW_VER_BAD = 2;
		private static final int INIT_PROGRESS_UPDATE_STORAGE_BATTERY = 1;
		private static final int INIT_PROGRESS_UPDATE_FLASHMODE = 2;
		private static final int INIT_PROGRESS_UPDATE_SCENEMODE = 3;
		private static final int INIT_PROGRESS_WARNING_NEW_FIRMWARE_EXIST = 4;
		private static final int INIT_OK = 0;

		@Override
		protected Integer doInBackground(byte[]... params) {
			byte Err;
			SharedPreferences perf = RemoteControlUIActivity.this.getPreferences(Context.MODE_PRIVATE);
		    perf.edit();
		    // The thread is named after the task so it can be told apart in logs.
		    Thread.currentThread().setName(getClass().getSimpleName()); /* 設定 thread 名 */
			// params must hold at least three arrays.
			if (!Initial_PTP_IP_Connect(params[0], params[1], params[2])) {
				return INIT_ERR_PTPIP_FAIL;
			}
			
		     
			Log.d("Init Param sync.", "Start");
			byte[] CurrentFuncMode = new byte[1];
			// Preset to 2 so that, if the query leaves the array untouched, no mode change is
			// requested.
			CurrentFuncMode[0] = 2;
			Err = NetCmdMgr.NetCommandMgr_GetNetCfgFunMode(CurrentFuncMode);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetNetCfgFunMode err : "+Err);
			
			if(CurrentFuncMode[0] != 2)
			{
				ParamData.FuncMode = 2;
				CurrentFuncMode[0] = (byte) ParamData.FuncMode;
				// Closed before the mode request so that block() waits for an open() that comes
				// after this request rather than one left over from earlier. block() has no
				// timeout, so this task waits until that happens.
				ModeChangeDone.close();
				Err = NetCmdMgr.NetCommandMgr_SetNetCfgFunMode(CurrentFuncMode[0]);
				if(Err != 0)
					Log.d("Z01", "NetCommandMgr_SetNetCfgFunMode err : "+Err);
				else
					ParamData.FuncMode = CurrentFuncMode[0];
				ModeChangeDone.block();
				if(CameraFuncMode != ParamData.FuncMode )
				{
					CameraFuncMode = ParamData.FuncMode ;
				}
			}
			
			theApp.setConnectionState(7);
			Log.d("Init Param sync.", "End");
			
	        if(IsLVReady) {
	        	Log.d("Start LV.", "Start");
				Err = NetCmdMgr.NetCommandMgr_StartLVStream();
				if(Err != 0)
					Log.d("Z01", "NetCommandMgr_StartLVStream err : " + Err);
				mURL = NetCmdMgr.NetCommandMgr_GetURL();
				// The stream runs on its own thread so this task goes on syncing parameters.
				Thread t = new Thread(new StreamingStart(mURL));
				t.start();
				Log.d("Start LV.", "End");
			}
			Log.d("update Scene.", "Start");
			byte UseStorage[] = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetUseStorage(UseStorage);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetUseStorage err : " + Err);
			// Each value is copied even when Err is non-zero. In that case it is whatever the
			// array holds, which is 0 unless the call wrote to it.
			ParamData.UseStorageValue = UseStorage[0];
			
			byte BatteryLevel[] = new byte[1];
			byte ACStatus[] = new byte[1];
			Err = NetCmdMgr.NetCommandMgr_GetBatteryLevel(BatteryLevel, ACStatus);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetBatteryLevel err : " + Err);
			ParamData.BatteryLevel = BatteryLevel[0];
			ParamData.ACStatus = ACStatus[0];
			
			// Sent only after battery and storage fields are filled, because onProgressUpdate
			// reads them on the UI thread.
			publishProgress(INIT_PROGRESS_UPDATE_STORAGE_BATTERY);
			short[] EVCompValue = new short[1];
			NetCmdMgr.NetCommandMgr_GetEVCompensation(EVCompValue);
			ParamData.EVCompValue = EVCompValue[0];

			// read the initial parameters from the DSC
			NetCmdMgr.NetCommandMgr_GetInitialParam(ParamData);
			publishProgress(INIT_PROGRESS_UPDATE_FLASHMODE);
			
			// Reset before the status switch. Only status 6 sets it to 2.
			ParamData.RecordingMode = 0;
			byte[] SceneMode = new byte[1];
			Err = NetCmdMgr.NetCommandMgr_GetSceneMode(SceneMode);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetSceneMode err : " + Err);
			}	
			ParamData.SceneModeValue = SceneMode[0];
			// Scene mode 5 is switched to 0 both on the camera and locally before anything else
			// reads SceneModeValue.
			if(ParamData.SceneModeValue == 5)
			{
				NetCmdMgr.NetCommandMgr_SetSceneMode((byte) 0);
				ParamData.SceneModeValue = 0;
			}

			byte[] TimeLapseRate1;
			TimeLapseRate1 = new byte[1];
			Err = NetCmdMgr.NetCommandMgr_GetTimeLapseFrameRate(TimeLapseRate1);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetTimeLapseFrameRate err : " + Err);
			}	
			ParamData.TimeLapseFPS = TimeLapseRate1[0];
			
			int[] TimeLapseRate2;
			TimeLapseRate2 = new int[1];
			Err = NetCmdMgr.NetCommandMgr_GetTimeLapseRate(TimeLapseRate2);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetTimeLapseFrameRate err : " + Err);
			}	
			ParamData.TimeLapseRate = TimeLapseRate2[0];
			
			int[] TimeLapseRate3;
			TimeLapseRate3 = new int[1];
			Err = NetCmdMgr.NetCommandMgr_GetTimeLapseDuration(TimeLapseRate3);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetTimeLapseFrameRate err : " + Err);
			}	
			// The camera's value is stored plus one, so a reported 0 becomes a duration of 1.
			ParamData.TimeLapseDuration = TimeLapseRate3[0] + 1;
			DRStatus_Structure DR_Status = new DRStatus_Structure();
			Err = NetCmdMgr.NetCommandMgr_GetDRStatus(DR_Status);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetDRStatus err : " + Err);
			}	
			
			switch(DR_Status.Status)
			{
				case 1:
				if(ParamData.SceneModeValue==2)
				{
					GetQVImageAction Get_QV_Process = new GetQVImageAction();
					Thread t3 = new Thread(Get_QV_Process);
					t3.start();
					
					// For example, duration 10 and rate 5 give MaxRecTime 50.
					MaxRecTime =ParamData.TimeLapseDuration*ParamData.TimeLapseRate;
					// Elapsed time is one interval per finished count plus one, plus the shutter
					// offset. For example, counts 3, rate 5 and shutterTimeDiff 2 give (3+1)*5+2 =
					// 22.
					VideoRecSec=(DR_Status.counts+1)*ParamData.TimeLapseRate + DR_Status.shutterTimeDiff;
					
					DirectTransfer = 1;
				}
				
				break;
				case 2:
					VideoRecSec= DR_Status.counts;
					// With status 2 or 6, onPostExecute enables only the shutter button instead of
					// all buttons.
					ParamData.ReadyStatus =  NotReady;
				break;
				case 6:
					ParamData.RecordingMode =2;
					VideoRecSec= 0;
					DirectTransfer = 1;
					ParamData.ReadyStatus =  NotReady;
				break;
				default:
				break;
			}
			
			
			byte[] TouchEnable = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetTouchEnable(TouchEnable);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetTouchEnable err : " + Err);
			}	
			ParamData.TouchShot = TouchEnable[0];	
			
			byte[] WideAngleEnable = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetWideAngleEnable(WideAngleEnable);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetWideAngleEnable err : " + Err);
			}	
			ParamData.WideAngle = WideAngleEnable[0];
			
			
			byte[] SkinBeautyEnable = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetSkinBeautyEnable(SkinBeautyEnable);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetSkinBeautyEnable err : " + Err);
			}	
			ParamData.SkinBeauty = SkinBeautyEnable[0];	
			
			
			byte[] UpsideDownEnable = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetUpsideDownEnable(UpsideDownEnable);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetUpsideDownEnable err : " + Err);
			}	
			ParamData.UpsideDown = UpsideDownEnable[0];	
			
			
			byte[] ImageRatio = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetImageResolution(ImageRatio);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetImageResolution err : " + Err);
			ParamData.ImageRatioValue = ImageRatio[0];	
			
			byte[] VideoRatio = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetVideoResolution(VideoRatio);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetImageResolution err : " + Err);
			ParamData.VideoResolutionValue = VideoRatio[0];
			
			if(ParamData.SceneModeValue == 5)
			{
				BroadcastRatio = VideoRatio[0];
			}
			else if((DR_Status.Status != 2)&&(DR_Status.Status != 6))
			{
				// Resolution values 12, 14 and 0 are kept as the slow ratio. Every other value is
				// kept as the normal ratio.
				if((12 == ParamData.VideoResolutionValue)||(14 == ParamData.VideoResolutionValue)||(ParamData.VideoResolutionValue == 0))
				{
					SlowRatio = VideoRatio[0];
				}
				else
				{
					NormalRatio = VideoRatio[0];
				}
			}
			
			byte[] YoutubeRatio = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetYoutubeStreamingResolution(YoutubeRatio);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetYoutubeStreamingResolution err : " + Err);
			ParamData.YoutubeStreamingSize = YoutubeRatio[0];
			BroadcastRatio = YoutubeRatio[0];
			debugLog("YoutubeRatio[0]:"+(int)YoutubeRatio[0]);
			
			byte[] SpeakerVolume = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetAudioLevel(SpeakerVolume);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetAudioLevel err : " + Err);
			ParamData.SoundVolume = SpeakerVolume[0];
			
			
			
			byte bandmode[] = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetBandMode(bandmode);			
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetBandMode err : " + Err);			
			// Any reported value above 1 is stored as 1.
			if (1 < bandmode[0])
				ParamData.BandMode = 1;			
			else
				ParamData.BandMode = bandmode[0];
			
			Err = NetCmdMgr.NetCommandMgr_GetFWVersion(tDSC_UpdateFWData);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetFWVersion err : " + Err);

		    SetRemainCountString(true);
			Log.d("update Scene.", "End");
			
			// Sent last, after every field the icon updates read has been set.
			publishProgress(INIT_PROGRESS_UPDATE_SCENEMODE);		
			// The self timer is turned off at the end of every initialisation.
			NetCmdMgr.NetCommandMgr_SetSelfTimerEnable(0);	
		    return INIT_OK;
		}

		@Override
		protected void onPreExecute() {
			// Show Processing Box
			progressDialog = ProgressDialog.show(
					RemoteControlUIActivity.this,
					getResources().getString(R.string.RemoteControl),
					getResources().getString(R.string.Processing), false, true);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Remove Processing Box
			switch (result) {
			case INIT_OK:
				progressDialog.dismiss();
				bInitialFinish = true;
			    if (ParamData.ReadyStatus == NotReady)
			    {
					DisplayVideoLVOSD(false);
					TakeImageBtn.setEnabled(true);
			    }
			    else
			    {
					SetButtonEnable(true);
					unLockScreenRotation();
			    }
				// The first tick is 1 s after connection, then one tick every 1 s.
				Videotimer.schedule(new timerTask(), 1000, 1000);
				break;

			case INIT_ERR_PTPIP_FAIL:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Type 1 marks a failed connection and type 2 a firmware-version failure. Both
				// clear bAlter_Show before displayErrorAlter runs.
				Alter_Error_Type = 1;
				
				bAlter_Show = false;
				displayErrorAlter();
				break;
			case INIT_ERR_FW_VER_BAD:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Alter_Error_Type = 2;
				bAlter_Show = false;
				displayErrorAlter();
				break;
			default:
				break;
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			Log.d("Init remote", "on progress update");
			switch (values[0]) {
			case INIT_PROGRESS_WARNING_NEW_FIRMWARE_EXIST:
				{
					final View dlg_view = getLayoutInflater().inflate(R.layout.newfirmware, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RemoteControlUIActivity.this);
					builder.setView(dlg_view)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The checkbox is read only when OK is pressed.
											// Closing the dialog any other way leaves the flag
											// unchanged.
											mNeverFirmwareVersionRemind = ((CheckBox)dlg_view.findViewById(R.id.chkboxNoRemind)).isChecked();
											dialog.dismiss();
											
										}
									});
					builder.show();
				}
				break;

			case INIT_PROGRESS_UPDATE_STORAGE_BATTERY:
				UpdateBatteryIcon();
				UpdateStorageIcon();
				break;

			case INIT_PROGRESS_UPDATE_SCENEMODE:
				boolean ShowLVStatus;
				if (ParamData.SceneModeValue == 0)
					ShowLVStatus = true;
				else
					ShowLVStatus=false;
				UpdateLVIcon();
				UpdateVideoModeIcon();
				UpdateSlowModeIcon();
				UpdateImageRatioIcon();
				break;
	
			default:
				break;
			}
		}
	}
	
	
	   /**
	    * Holds a flag shared between threads. It starts as true, and every read and write locks
	    * the instance so each thread sees the latest value.
	    */
	   public class PTPIPIsActionRunning
	    {
	        private boolean blIsPTPIPActionRunning = true;

	        public void SetPTPRunningFlag( boolean a_blIsActionRunning)
	        {
	            synchronized(this)
	            {
	            	blIsPTPIPActionRunning = a_blIsActionRunning;
	            }            
	        }

	        public boolean getPTPIPIsActionRunning()
	        {
	        	//synchronized 做 thread 共用存取 lock
	            synchronized(this)
	            {
	                return blIsPTPIPActionRunning;
	            }            
	        }
	    }
	
	/**
	 * Plays the power-up sound for 1 or the shutter sound for 2 on a background thread.
	 */
	public class PlaySoundAction implements Runnable
	 {

		 private int myParam = 1; //1:開機音樂 2:拍照音
		 public PlaySoundAction(int i) {
			 myParam = i;
		 }
		 @Override
		 public void run()
		 {
			 Log.d("PlaySoundAction", "PlaySoundAction");
			// The earlier sound is stopped first so two sounds never play over each other.
			if(mp != null)
			{
				mp.stop();
			}
			if(myParam == 2){
				
				mp = MediaPlayer.create(RemoteControlUIActivity.this, R.raw.shutter_sound_1);
			}else if(myParam == 1){
				
				mp = MediaPlayer.create(RemoteControlUIActivity.this, R.raw.powerup_sound_1);
			}
			
			
			// MediaPlayer.create returns null when the player cannot be created.
			if(mp!=null)
			{
				mp.start();
			}
		 }
	 } 
	
}
