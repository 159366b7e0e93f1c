package com.IxroBex.camera_control_app;

import NetWorkManager.NetCommandMgr;
import NetWorkManager.Parameter_Structure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.net.StreamSurface;

public class RemoteControlUIActivity extends Activity implements
		SettingDialog.SettingDialogInterface, StreamSurface.StreamSurfaceListener {
	// for network action and LVStream action.
	private static NetCommandMgr NetCmdMgr = new NetCommandMgr();
	private static byte NotReady = 0x00;
	/**
	 * The ready mask covers the three lowest status bits.
	 */
	private static byte AllReady = 0x07;
	// UI object.
	Dialog Dialog_Alert;
	ProgressDialog ProgressBar;
	ImageView RecLoopIcon;
	ImageButton TakeImageBtn;
	Dialog TimeLapse_box;
	AlertDialog dlg;
	Thread mEventThread;
	WifiManager mainWifi;
	boolean objetHandleInitDone;
	SettingDialog settingdlg;
	IxroBexApp theApp;
	boolean bAddTakeObjectHandle;

	private Parameter_Structure ParamData;
	int QVShowFrameCount;
	boolean IsLVReady;
	boolean IsIRPFinish;
	int lCheckEventTime;

	int lastObjectHandle;

	// images icon on up-right
	ImageView countDownIcon;

	ProgressDialog progressDialog;

	// LVstream
	String mURL;

	int VideoRecSec;
	int MaxRecTime;
	int DirectTransfer;
	int mSelfTimerCounter;
	long dtMili;
	String ImageRemainCountStr;
	int RemainCount;
	int RemainRecordTime;
	int RemainTimelapseCount;
	int RemainSlowMotionTime;
	int MaxVideoFreeTime;
	long lFreeByte;
	int NormalRatio;
	int SlowRatio;

	private ConditionVariable ModeChangeDone;
	private ConditionVariable LVStreamingDone;

	// For timelapse capture , lasting check current mode.
	private boolean g_bIsTimeLapsing;
	private int TLCap_CurrentShot;
	private int TLCap_RemainShot;
	private int TLCap_TotalShot;

	private int BeatFail;
	int CameraFuncMode;
	
	// set the alter done indicator
    boolean bAlter_Show;
    boolean bAlter_Message_Show;
    boolean bAlter_Warning_Show;
    int Alter_Error_Type;
    int Alter_Warning_Type;
    boolean g_cancel_done;

	private Handler handler;
	private Runnable HeartBeatRunnable;

	/**
	 * Refreshes the remaining-count text off the UI thread, then updates the text, icons and
	 * buttons in onPostExecute on the UI thread.
	 */
	class UpdateRemainCount extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setName(getClass().getSimpleName());
			SetRemainCountString(true);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ImageRemainCountText.setText(ImageRemainCountStr.toCharArray(), 0,
					ImageRemainCountStr.length());
			ImageRemainCountText.setVisibility(View.VISIBLE);
			UpdateLVIcon();
			SetButtonEnable(true);
			SetClickEnable(true);
		}
	}

	public class UpdateSceneMode implements Runnable {
		@Override
		public void run() {
			byte[] scenemode = new byte[1];
			byte Err = NetCmdMgr.NetCommandMgr_GetSceneMode(scenemode);
			if (Err != 0) {
				Log.d("Z01", "NetCommandMgr_GetSceneMode err : " + (int) Err);
			}
			// If the call fails, scenemode[0] keeps its zeroed default, so the mode falls back to
			// 0.
			ParamData.SceneModeValue = scenemode[0];
			// unsupported scene modes fall back to 0
			if (5 < ParamData.SceneModeValue || 4 == ParamData.SceneModeValue) {
				ParamData.SceneModeValue = 0;
			}
			Log.d("Z01", "UpdateSceneMode");
		}
	}

	/**
	 * Dispatches one camera event by CamdID[0], where Param holds its data and Count[0] gives how
	 * many values were sent. Most work runs on the calling thread, and UI changes are posted with
	 * runOnUiThread.
	 */
	void HandleDeviceEvent(int[] CamdID, int[] Param, byte[] Count) {
		byte Err;
		String string = "";
		for (int index = 0; index < Count[0]; index++) {
			string = new StringBuilder(String.valueOf(string))
					.append(Param[index]).append(" ").toString();
		}

		// Power-off stops the event thread before the socket closes, restores Wi-Fi to the state
		// kept in theApp, and returns without other handling.
		if (CamdID[0] == 49314) {
			if (mEventThread != null) {
				mEventThread.interrupt();// interrupt the event thread.
			}

			if (!NetCmdMgr.closeSocket()) {
				Log.d("Z01", "Close socket fail");
			}
			mainWifi.disconnect();
			mainWifi.setWifiEnabled(theApp.getWiFiOnOffState());
			Log.d("Z01", "EVENT_ID_POWEROFF");
			runOnUiThread(new Runnable() {
				public void run() {
					Alter_Error_Type = 1;
					bAlter_Show = false;
					displayErrorAlter();
				}
			});
			return;
		}

		if (CamdID[0] == 49313) {
			QVShowFrameCount = 0;
			int dObjhandle = Param[0];

			Log.d("Z01", "dObjhandle:" + Integer.toHexString(dObjhandle));

			if (ParamData.SceneModeValue == 2) {
				GetQVImageAction Get_QV_Process = new GetQVImageAction();
				Get_QV_Process.run();
			}

			Log.d("Z01", "EVENT_QUICKVIEW_COMPLETE");
		} else if (CamdID[0] == 49316) {
			int dObjhandle = Param[0];
			Log.d("Z01", "dObjhandle:" + Integer.toHexString(dObjhandle));
			Log.d("Z01", "EVENT_VIDEO_QV_THUMB_COMPLETE");
		} else if (CamdID[0] == 16397) {
			int X_TakePicture = Param[0];
			// While this flag is set, the live-view-ready event refuses to start streaming, and
			// only complete-capturing or the status event changes it.
			if ((ParamData.SceneModeValue == 2)
					&& (1 == DirectTransfer))
				g_bIsTimeLapsing = true;

			ParamData.ReadyStatus = NotReady;
			mSelfTimerCounter = 0;
			IsIRPFinish = false;
			if (ParamData.SceneModeValue != 1) {
				// With no shots remaining, no object handle is added, and normal video mode leaves
				// the flag unchanged.
				if (RemainCount == 0)
					bAddTakeObjectHandle = false;
				else
					bAddTakeObjectHandle = true;

			}
			runOnUiThread(new Runnable() {
				public void run() {
					countDownIcon.setVisibility(View.INVISIBLE);
					SetButtonEnable(false);
					SetClickEnable(false);
					// This runs after SetButtonEnable(false), so the take button stays usable only
					// in time-lapse with direct transfer.
					if ((ParamData.SceneModeValue == 2)
							&& (1 == DirectTransfer)) {

						TakeImageBtn.setEnabled(true);

					}
				}
			});
			Log.d("Z01", "EVENT_START_CAPTURING:" + Boolean.toString(IsIRPFinish));
		} else if (CamdID[0] == 16395) {

			Log.d("Z01", "EVENT_STOP_CAPTURING");
		} else if (CamdID[0] == 16393) {
			int Data0 = Param[0];
			ParamData.ReadyStatus = (byte) Param[1];

			// This must run before DirectTransfer is cleared, because the check reads it.
			if ((ParamData.SceneModeValue == 2)
					&& (1 == DirectTransfer))
				g_bIsTimeLapsing = false;
			DirectTransfer = 0;
			// All three low bits must be set, so 0x0F passes and 0x05 does not.
			if ((ParamData.ReadyStatus & AllReady) == AllReady) {
				SetRemainCountString(true);
				runOnUiThread(new Runnable() {
					public void run() {
						if (progressDialog != null)
				        {
				            progressDialog.dismiss();
				        }
						ProgressBar.dismiss();
						if (ParamData.SceneModeValue == 0) {
							ImageRemainCountStr = Integer.toString(RemainCount);
						} else if (ParamData.SceneModeValue == 2) {
							VideoRecSec = 200000000;
							// Duration times rate, e.g. 10 * 30 = 300.
							MaxRecTime = ParamData.TimeLapseDuration
									* ParamData.TimeLapseRate;
							ImageRemainCountStr = Integer
									.toString(RemainTimelapseCount);
						}
						IsIRPFinish = true;
						ShowModeBtn(false);
						UpdateLVIcon();
						DisplayVideoLVOSD(true);
						SetButtonEnable(true);
						SetClickEnable(true);
					}
				});
			}

			Log.d("Z01", "EVENT_COMPLETE_CAPTURING ReadyStatus:"
					+ (int) ParamData.ReadyStatus);
		} else if (CamdID[0] == 16398) {
			int dwData1 = Param[0];
			int dwData2 = Param[1];
			MaxVideoFreeTime = Param[2];
			MaxRecTime = MaxVideoFreeTime;
			// The current resolution is saved under the mode in effect before the switch below
			// changes SceneModeValue, and the complete-recording event restores it from the same
			// field.
			if (3 == ParamData.SceneModeValue)
				SlowRatio = ParamData.VideoResolutionValue;
			else
				NormalRatio = ParamData.VideoResolutionValue;

			ParamData.VideoResolutionValue = dwData2;
			ParamData.ReadyStatus = NotReady;
			mSelfTimerCounter = 0;// reset the count.

			lockScreenRotation();
			// Only 9 selects slow motion, and any other value selects normal video and closes
			// every open dialog.
			switch (dwData1) {
			case 9:
				ParamData.SceneModeValue = 3;
				break;
			default:
				ParamData.SceneModeValue = 1;
				if (Dialog_Alert != null)
				{
					if (Dialog_Alert.isShowing())
					{
					    Dialog_Alert.cancel();
				        bAlter_Message_Show = false;
					}
				}
				if (settingdlg != null)
				{
					if (settingdlg.isShowing())
						settingdlg.dismiss();
				}
				if (TimeLapse_box != null)
				{
					if (TimeLapse_box.isShowing())
						TimeLapse_box.dismiss();
				}
				if (dlg != null)
				{
					if (dlg.isShowing())
						dlg.dismiss();
				}
					
				break;
			}
			runOnUiThread(new Runnable() {
				public void run() {
					countDownIcon.setVisibility(View.INVISIBLE);
					UpdateSlowModeIcon();
					UpdateVideoModeIcon();
					SetRemainCountString(false);
					ShowModeBtn(false);
					UpdateLVIcon();
					TakeImageBtn.setEnabled(true);
					TakeImageBtn.setImageLevel(2);
					RecLoopIcon
							.setVisibility((ParamData.SceneModeValue != 1
									|| ParamData.RecordingMode != 2 || 1 != DirectTransfer) ? View.GONE
									: View.VISIBLE);
				}
			});
			VideoRecSec = 0;
			Log.d("Z01", "EVENT_START_RECORDING ");
		} else if (CamdID[0] == 16396) {
			UpdateSceneMode UpdateSceneAction = new UpdateSceneMode();
			new Thread(UpdateSceneAction).start();
			Log.d("Z01", "EVENT_STOP_RECORDING");
		} else if (CamdID[0] == 16394) {
			if (3 == ParamData.SceneModeValue)
				ParamData.VideoResolutionValue = SlowRatio;
			else
				ParamData.VideoResolutionValue = NormalRatio;

			DirectTransfer = 0;
			ParamData.ReadyStatus = (byte) Param[0];
			Log.d("Z01", "EVENT_COMPLETE_RECORDING");
			VideoRecSec = 200000000;
			if ((ParamData.ReadyStatus & AllReady) == AllReady) {
				SetRemainCountString(true);
				runOnUiThread(new Runnable() {
					public void run() {
						if (progressDialog != null)
				        {
				            progressDialog.dismiss();
				        }
						ProgressBar.dismiss();
						UpdateSlowModeIcon();
						UpdateVideoModeIcon();
						UpdateLVIcon();
						SetButtonEnable(true);
						SetClickEnable(true);
						DisplayVideoLVOSD(true);
					}
				});
			}
			IsIRPFinish = true;
		} else if (CamdID[0] == 16400) {
			TLCap_CurrentShot = Param[0];
			TLCap_RemainShot = Param[1];
			TLCap_TotalShot = Param[2];
			Log.d("Z01", "EVENT_TIME_LAPSE_CAPTURE_ONE: " + TLCap_CurrentShot
					+ "/" + TLCap_TotalShot + "(" + TLCap_RemainShot + ")");
		} else if (CamdID[0] == 16390) {
			ParamData.BatteryLevel = Param[0];
			ParamData.ACStatus = (byte) Param[1];
			Log.d("Z01", "EVENT_BATTERY_LEVEL_CHANGED");
			UpdateBatteryLevel();
		} else if (CamdID[0] == 16402) {
			if (ParamData.FuncMode != 2) {
				Log.d("Start LV fail", "Not control mode");
				return;
			}
			if (g_bIsTimeLapsing) {
				Log.d("Start LV fail", "TimeLapsing");
				return;
			}

			// Streaming is started only once until IsLVReady is cleared, and the URL is read even
			// when the start reports an error.
			if (!IsLVReady) {
				// Start LV stream
				Log.d("Start LV.", "Start");
				Err = NetCmdMgr.NetCommandMgr_StartLVStream();
				if (Err != 0) {
					Log.d("Z01",
							"NetCommandMgr_StartLVStream err : " + Err);
				}
				mURL = NetCmdMgr.NetCommandMgr_GetURL();
				IsLVReady = true;
				Log.d("Start LV.", "End");
			}

			unLockScreenRotation();

			if (progressDialog != null)
		    {
		        progressDialog.dismiss();
		    }
			
			// Streaming Start
			new Thread(new StreamingStart(mURL)).start();
			Log.d("Z01", "EVENT_LVSTRAM_READY");
		} else if (CamdID[0] == 16386) {
			int dwFileType = Param[0];

			lastObjectHandle = Param[1];
			RemainCount = Param[3];
			RemainRecordTime = Param[5];
			RemainTimelapseCount = Param[7];
			RemainSlowMotionTime = Param[9];

			// free bytes: low word in Param[10], high word in Param[11]
			long lTempNum = Param[11] & ~0L;
			// The low word is read as unsigned: Param[10] = -1 gives 4294967295, and with
			// Param[11] = 1 the total is 4294967296 + 4294967295 = 8589934591.
			lFreeByte = (Param[10] < 0) ? (0x100000000L + Param[10])
					: Param[10];
			lTempNum <<= 32;
			lFreeByte += lTempNum;
			// The remaining free time is capped to what the card reports for the active video
			// mode, and photo and time-lapse leave it unchanged.
			switch (ParamData.SceneModeValue) {
			case 3:
				if (MaxVideoFreeTime > RemainSlowMotionTime)
					MaxVideoFreeTime = RemainSlowMotionTime;

				break;
			case 1:
				if (MaxVideoFreeTime > RemainRecordTime)
					MaxVideoFreeTime = RemainRecordTime;

				break;
			default:
				break;
			}
			Log.d("Z01", "EVENT_OBJECT_ADDED");
			// This turns the stored start time into elapsed milliseconds, so it must be set to a
			// current time again before the next capture for the log to mean anything.
			dtMili = System.currentTimeMillis() - dtMili;
			Log.d("CaptureTime", "ms:" + Long.toString(dtMili));
			objetHandleInitDone = false;
			lCheckEventTime = 500;
			SetRemainCountString(false);
		} else if (CamdID[0] == 16401) {
			// The value is set before open() so threads released from ModeChangeDone read the new
			// mode.
			CameraFuncMode = (byte) Param[0];
			Log.d("Z01", "EVENT_FUNCTION_MODE_CHANGE_DONE:" + Param[0]);
			ModeChangeDone.open();
		} else if (CamdID[0] == 16399) {
			Log.d("Z01", "EVENT_VIDEO_PLAYBACK_FINISH");
		} else if (CamdID[0] == 16) {
			int SequenceNum_eq_0x100More = Param[0];

			Log.d("Z01", "EVENT_CMD_CANCELED");
			Log.d("Z01", "Seqnum:" + Integer.toString(SequenceNum_eq_0x100More));
			// The cancel reply is fetched only once, and the flag is set even when the call fails.
			if (!g_cancel_done) {

				Err = NetCmdMgr.NetCommandMgr_CancelCammondGetReply();
				g_cancel_done = true;
				if (Err != 0) {
					Log.d("Z01",
							"NetCommandMgr_CancelCammondGetReply err : "
									+ Err);
				}
			}
		} else if (CamdID[0] == 16400) {
			int dwTheNumberOfShotImage = Param[0];
			int dwRemainImageCount = Param[1];
			int dwTotalImageCount = Param[2];
			Log.d("Z01", "EVENT_TIME_LAPSE_CAPTURE_ONE");

		} else if (CamdID[0] == 20481) {
			ParamData.FuncMode = Param[0];
			int dwDRStatus = Param[1];
			int dwCurrentCount = Param[2];
			ParamData.ReadyStatus = (byte) Param[3];
			lastObjectHandle = Param[4];
			int dwTimeLapseTotalCount = Param[5];
			Log.d("Z01", "Function:" + ParamData.FuncMode);
			Log.d("Z01", "DRStatus:" + dwDRStatus);
			Log.d("Z01", "CurrentCount:" + dwCurrentCount);
			Log.d("Z01", "ReadyStatus:" + ParamData.ReadyStatus);
			Log.d("Z01", "lastObjectHandle:" + Integer.toHexString(lastObjectHandle));
			Log.d("Z01", "TimeLapseTotalCount:" + dwTimeLapseTotalCount);

			IsLVReady = true;

			// Status 1 and 5 mean time-lapse, with live view not ready, and unknown values keep
			// the current scene mode.
			switch (dwDRStatus) {
			case 0:
				ParamData.SceneModeValue = 0;
				break;
			case 1:
				IsLVReady = false;
				g_bIsTimeLapsing = true;
				ParamData.SceneModeValue = 2;
				break;
			case 2:
				ParamData.SceneModeValue = 1;
				break;
			case 4:
				ParamData.SceneModeValue = 0;
				break;
			case 5:
				IsLVReady = false;
				g_bIsTimeLapsing = true;
				ParamData.SceneModeValue = 2;
				break;
			default:
				break;

			}
			// All status fields are written before waiters on LVStreamingDone are released.
			LVStreamingDone.open();

		} else if (CamdID[0] == 5) {
			Log.d("Z01", "EVENT_SD_CARD_FORMAT_BEGIN");
		} else if (CamdID[0] == 6) {
			Log.d("Z01", "EVENT_SD_CARD_FORMAT_END");
			(new UpdateRemainCount()).execute((Void) null);
			if (progressDialog != null)
	        {
	            progressDialog.dismiss();
	        }
		} else if (CamdID[0] == 20482) {
			BeatFail = 0;
			// Removing first keeps a single pending heartbeat, which now runs 3000 ms after the
			// last reply.
			handler.removeCallbacks(HeartBeatRunnable);
			handler.postDelayed(HeartBeatRunnable, 3000);
		} else if (CamdID[0] == 3
				|| CamdID[0] == 18
				|| CamdID[0] == 24) {
			Log.d("Z01", "EVENT_CARD_ERROR");
			runOnUiThread(new Runnable() {
				public void run() {
					Alter_Warning_Type = 2;
					displayWarningAlter();
				}
			});
		} else if (CamdID[0] == 16391
				|| CamdID[0] == 16392) {

			byte ErrorCode = (byte) Param[0];
			switch (ErrorCode) {
			case 50:
				Alter_Warning_Type = 1;
				displayWarningAlter();
				break;
			default:
				VideoRecSec = 200000000;
				DirectTransfer = 0;
				// After an error the camera is treated as fully ready, and the warning is skipped
				// in photo mode while shots remain.
				ParamData.ReadyStatus = AllReady;
				Log.d("Z01",
						"EVENT_ERROR_CAPTURING/EVENT_ERROR_RECORDING");
				runOnUiThread(new Runnable() {
					public void run() {
						Alter_Warning_Type = 0;
						if (ParamData.SceneModeValue != 0 || RemainCount == 0)
						    displayWarningAlter();
						UpdateLVIcon();
					}
				});
				break;
			}

		} else if (CamdID[0] == 23) {
			Log.d("Z01", "EVENT_VIDEO_PLAY_ERROR");
		} else if (CamdID[0] == 19) {
			Log.d("Z01", "EVENT_HIGH_TEMPERATURE");
			runOnUiThread(new Runnable() {
				public void run() {
					// The shown flag is cleared first so the high-temperature warning displays
					// again even if one was shown before.
					bAlter_Warning_Show = false;
					Alter_Warning_Type = 4;
					displayWarningAlter();
				}
			});
		}

	}
}
