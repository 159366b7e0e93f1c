package com.IxroBex.camera_control_app;

import NetWorkManager.CameraFWInfo_Structure;
import NetWorkManager.File_Object_Info_Structure;
import NetWorkManager.NetCommandMgr;
import NetWorkManager.Parameter_Structure;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Miravex.Cubic_Camera_Kitty.R;
import com.IxroBex.camera_control_app.download.data.ImageDatabase;
import com.net.StreamSurface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class RemoteControlUIActivity extends Activity implements
		SettingDialog.SettingDialogInterface, StreamSurface.StreamSurfaceListener {
	TextView ImageRemainCountText;
	TextView VideoRecText;

	ImageView brightIcon;
	ImageView SDCardIcon;
	ImageView VideoRecing;
	ImageButton imageSlowModeButton;
	ImageButton imageDownloadButton;
	ImageButton imageVideoModeButton;
	ImageButton imageRatioButton;
	ImageButton TimeLapseSetButton;

	boolean g_bModeSelectShow = false;
	boolean IsDisplayFocusRect = false;
	// Button application
	ImageButton ImagemodeChangeButton;
	ImageButton PlayBackBtn;
	ImageButton imageSettingButton;

	// For Setting
	SettingDialog settingdlg;

	IxroBexApp theApp;

	private CameraFWInfo_Structure tDSC_UpdateFWData;
	private Parameter_Structure ParamData;

	int RemainCount;
	int RemainRecordTime;
	int RemainTimelapseCount;
	int RemainSlowMotionTime;
	int MaxVideoFreeTime;
	long lFreeByte;
	long lTotalByte;

	int MaxRecTime;
	String ImageRemainCountStr;

	ProgressDialog ResetWaitDialog;
	ProgressDialog progressDialog;
	boolean IsDisplayLV;
	boolean bActive;
	Thread mEventThread;
	WifiManager mainWifi;
	int DirectTransfer;
	boolean IsIRPFinish = false;
	File myDir;
	int NormalRatio;
	int SlowRatio;
	int BroadcastRatio;
	private static NetCommandMgr NetCmdMgr = new NetCommandMgr();

	/**
	 * Order matters here. The flags are cleared first, then the event thread is interrupted, then
	 * the socket is closed. With false, Wi-Fi is dropped and System.exit(0) ends the process, so
	 * only true reaches finish().
	 */
	void DisconnectHandle(boolean bExitAPP) {
		IsDisplayLV = false;
		bActive = false;

		if (mEventThread != null) {
			mEventThread.interrupt();
		}
		if (false == NetCmdMgr.closeSocket())
			Log.d("Z01", "Close socket fail");
		if (false == bExitAPP) {
			Log.d("123...", "Start disconnect");
			mainWifi.disconnect();
			theApp.setConnectionState(1);
			Log.d("123...", "End");
			System.exit(0);
		}

		
		IsDisplayFocusRect = false;

		RemoteControlUIActivity.this.finish();
	}

	/* set osd show status LiveView */
	void DisplayVideoLVOSD(boolean a_bshow) {
		int OSDVisibility;
		/* the recording text is visible while the rest of the OSD is hidden */
		int RecTextVisibility;

		if (a_bshow == false) {
			OSDVisibility = View.INVISIBLE;
			RecTextVisibility = View.VISIBLE;
			brightIcon.setVisibility(View.INVISIBLE);
		} else {
			OSDVisibility = View.VISIBLE;
			RecTextVisibility = View.INVISIBLE;
			if (0 != ParamData.EVCompValue)
				brightIcon.setVisibility(View.VISIBLE);
			else
				brightIcon.setVisibility(View.INVISIBLE);
		}
		if(5 == ParamData.SceneModeValue)
		{
			RecTextVisibility = View.INVISIBLE;
		}
		/* recording icon */
		VideoRecing.setVisibility(View.INVISIBLE);
		// In this combination the recording text is removed from layout instead of just being
		// hidden.
		if ((1 == ParamData.SceneModeValue)
				&& (2 == ParamData.RecordingMode) && (1 == DirectTransfer)) {
					RecTextVisibility = View.GONE;
		}
		VideoRecText.setVisibility(RecTextVisibility);	
		
		if(5 == ParamData.SceneModeValue)
		{
			ImageRemainCountText.setVisibility(View.INVISIBLE);
			SDCardIcon.setVisibility(View.INVISIBLE);
		}
		else
		{
			ImageRemainCountText.setVisibility(OSDVisibility);
			SDCardIcon.setVisibility(OSDVisibility);
		}
        /* LiveView button */
        PlayBackBtn.setEnabled(a_bshow);
        imageSettingButton.setEnabled(a_bshow);
        ImagemodeChangeButton.setEnabled(a_bshow);
        imageVideoModeButton.setEnabled(a_bshow);
		imageSlowModeButton.setEnabled(a_bshow);
		imageDownloadButton.setEnabled(a_bshow);
		imageRatioButton.setEnabled(a_bshow);
		TimeLapseSetButton.setEnabled(a_bshow);
	}

	// for downloading one single file
	String GetObjecttoSave(int a_dwObjectHandle) {
		int[] CurrentDLSeqNum = new int[1];
		int[] bReplyFlag = new int[1];
		long[] bWriteSize = new long[1];
		byte Err;
		File_Object_Info_Structure FileObjectInfo = new File_Object_Info_Structure();

		Err = NetCmdMgr.NetCommandMgr_GetFileObjectInfo(a_dwObjectHandle, FileObjectInfo);
		if (Err != 0) {
			Log.d("Z01", "Get obj info err : " + Err);
		}

		String filename = String.valueOf(FileObjectInfo.FileName);
		File file = null;
		try {

			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/DCIM");
			if (!myDir.isDirectory()) {
				myDir.mkdir();
			}
			file = new File(myDir, filename);
			// The file name comes from the camera, so names like "../x" are rejected here. The
			// separator is appended so that a sibling such as "DCIMx" does not pass the prefix
			// test.
			if (!file.getCanonicalPath().startsWith(
					myDir.getCanonicalPath() + File.separator)) {
				Log.d("Z01", "Invalid file name : " + filename);
				return null;
			}
			if (file.exists()) {
				// A local file of the same size counts as already downloaded, and the camera is
				// not asked again. Otherwise the stale copy is removed and fetched in full.
				if (file.length() == FileObjectInfo.fileSize) {
					Log.d("file", "return");
					return file.getPath();
				} else {
					Log.d("file", "delete");
					file.delete();
				}
			}
			FileOutputStream out = new FileOutputStream(file);
			long fileSize = FileObjectInfo.fileSize;
			bWriteSize[0] = 0;
			// The reply flag is seeded without the 0x01000000 bit so that the first pass of the
			// loop does not stop.
			bReplyFlag[0] = 0x02000000;
			Err = NetCmdMgr.NetCommandMgr_DownloadFileCommand(
					a_dwObjectHandle, CurrentDLSeqNum);
			if (Err != 0) {
				Log.d("Z01", "NetCommandMgr_DownloadFileCommand  err : " + Err);
			}

			// The loop ends on any nonzero Err, once fileSize bytes are written, or when a
			// fragment reply sets bit 0x01000000. Err is tested first, so a failed download
			// command writes nothing.
			while (true) {
				if (Err != 0) {
					break;
				}
				if (bWriteSize[0] >= fileSize) {
					break;
				}
				if ((0x01000000 & bReplyFlag[0]) == 0x01000000) {
					break;
				}
				Err = NetCmdMgr.NetCommandMgr_SaveFullImageFragment(out,
						bWriteSize, bReplyFlag);

			}
			NetCmdMgr.NetCommandMgr_DownloadFileStatisticsInfo();
			out.flush();
			out.close();
			return file.getPath();
		} catch (Exception e) {
		}
		return null;
	}
	
	
	/**
	 * Writes a_Save_Size bytes starting at offset into a file named "2M_<millis>.jpg". The file is
	 * then registered with MediaStore and a scan is broadcast so the gallery lists it.
	 */
	String Save_File(byte[] a_ba_SaveByteArray, int a_Save_Size,int offset) {
		if (false == myDir.isDirectory()) {
			myDir.mkdir();
		}
		String fname;
		Random generator = new Random();
		int n = 10000;
		n = generator.nextInt(n);
		fname = "2M_" + System.currentTimeMillis() + ".jpg";
		File file = new File(myDir, fname);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(a_ba_SaveByteArray, offset, a_Save_Size);
			out.flush();
			out.close();
			// Tell the media scanner about the new file so that it is
			// immediately available to the user.
			ContentValues values = new ContentValues(2);
			String filepath = file.getPath();
			String MimeType = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension("jpg");
			final File jpgFile = new File(filepath);
			values.put(MediaStore.Images.Media.TITLE, jpgFile.getName());
			values.put(MediaStore.Images.Media.DISPLAY_NAME, jpgFile.getName());
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, jpgFile.lastModified());
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, MimeType);
			values.put(MediaStore.MediaColumns.DATA, filepath);
			values.put(MediaStore.MediaColumns.SIZE, jpgFile.length());
			Uri uri = this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			this.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			
		} catch (Exception e) {
		}
		return file.getPath();
	}

	/**
	 * An interrupt ends the sleep early and is only logged. Thread.sleep clears the interrupt flag
	 * when it throws.
	 */
	static void DelayFun(int msec) {
		try {
			Thread.sleep(msec);
		} catch (InterruptedException ie) {
			Log.d("SocketInit", "Fail Exception" + ie);
		}
	}

	public class UpdateFWAction implements Runnable {
		private CameraFWInfo_Structure myParam;

		public UpdateFWAction(CameraFWInfo_Structure tCamFWInfo) {
			myParam = tCamFWInfo;
		}

		public void run() {
			Log.d("Z01", "UpdateFWAction");
		 	byte Err = NetCmdMgr
					.NetCommandMgr_UpdateCamFW(myParam);
			if (Err != 0) {
				Log.d("Z01", "UpdateFW err : " + Err);
			}
			// Of all errors, only 0x27 reaches the user. The warning type is set before the post,
			// because this runs on a worker thread and the dialog must be shown on the UI thread.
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

	void UpdateVideoModeIcon() {
		Log.d("Z01", "UpdateVideoModeIcon:" + ParamData.SceneModeValue+":" + ParamData.YoutubeStreamingSize);
		// Scene mode 5 picks its icon from YoutubeStreamingSize. In other modes, resolution values
		// other than 4, 0 and 2 leave the icon unchanged.
		if(ParamData.SceneModeValue == 5)
		{
			if(ParamData.YoutubeStreamingSize == 1)
				imageVideoModeButton.setImageResource(R.drawable.lcd_btn_video_hd);
			else
				imageVideoModeButton.setImageResource(R.drawable.lcd_btn_video_wvga);
		}
		else if (ParamData.VideoResolutionValue == 4) {

			imageVideoModeButton.setImageResource(R.drawable.lcd_btn_video_fhd);

		} else if (ParamData.VideoResolutionValue == 0) {

			imageVideoModeButton.setImageResource(R.drawable.lcd_btn_video_hd);

		} else if (ParamData.VideoResolutionValue == 2) {

			imageVideoModeButton.setImageResource(R.drawable.lcd_btn_video_wvga);

		}
	}
	
	void UpdateSlowModeIcon() {
		// Only values 12 and 14 change the icon. Any other value keeps the current one.
		switch (ParamData.VideoResolutionValue) {
		case 12:
			imageSlowModeButton.setImageResource(R.drawable.lcd_btn_video_hd);
			break;
		case 14:
			imageSlowModeButton.setImageResource(R.drawable.lcd_btn_video_wvga);
			break;
		}
	}
	
	void UpdateImageRatioIcon() {
		if (ParamData.ImageRatioValue == 0) {
			imageRatioButton
					.setImageResource(R.drawable.lcd_btn_imageratio_8m);
		} else if (ParamData.ImageRatioValue == 1) {
			imageRatioButton
					.setImageResource(R.drawable.lcd_btn_imageratio_12m);

		} else if (ParamData.ImageRatioValue == 2) {
			imageRatioButton
					.setImageResource(R.drawable.lcd_btn_imageratio_16m);

		}
	}

	
	public void onChangeMode(View button) {
		// Nothing happens until IsIRPFinish is set.
		if (false == IsIRPFinish) {
		} else {

			if (false == g_bModeSelectShow) {

				ShowModeBtn(true);
				SetButtonEnable(false);
				SetClickEnable(false);
			} else {
				debugLog("View.Visible");
				ShowModeBtn(false);
				SetButtonEnable(true);
				SetClickEnable(true);
			} 
			// Re-enabled in both branches so the same button can toggle the panel back.
			ImagemodeChangeButton.setEnabled(true);
			ImagemodeChangeButton.setClickable(true);

		}
	}

	public void ChangeLVMode(int LVMode) {
		if (false == IsIRPFinish) {
		} else {
			
			if (0 != ParamData.EVCompValue)
				brightIcon.setVisibility(View.VISIBLE);
			else
				brightIcon.setVisibility(View.INVISIBLE);

			// Mode 5 uses BroadcastRatio, mode 3 uses SlowRatio, and modes 0, 1 and 2 use
			// NormalRatio. Any other LVMode keeps the current values, but both settings are still
			// sent.
			if (LVMode == 5) {
				ParamData.SceneModeValue = 5;
				ParamData.VideoResolutionValue = BroadcastRatio;
			}
			else if (LVMode == 1) {
				ParamData.SceneModeValue = 1;
				ParamData.VideoResolutionValue = NormalRatio;

			} else if (LVMode == 3) {
				ParamData.SceneModeValue = 3;
				ParamData.VideoResolutionValue = SlowRatio;

			} else if (LVMode == 2) {
				ParamData.SceneModeValue = 2;
				ParamData.VideoResolutionValue = NormalRatio;

			} else if (LVMode == 0) {
				ParamData.SceneModeValue = 0;
				ParamData.VideoResolutionValue = NormalRatio;

			}

			// Scene mode is sent before the resolution that belongs to it.
			CaptureSetting(1, ParamData.SceneModeValue);

			CaptureSetting(6, ParamData.VideoResolutionValue);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ParamData.SceneModeValue == 3) {
						UpdateSlowModeIcon();
					}
				}
			});

			// Shows the string from the last SetRemainCountString call. It is not recomputed for
			// the new mode here.
			ImageRemainCountText.setText(ImageRemainCountStr.toCharArray(), 0,
					ImageRemainCountStr.length());

			ShowModeBtn(false);
		}
	}

	public class BandModeSettingAction implements Runnable {
		private byte myParam;

		public BandModeSettingAction(byte myParam) {
			this.myParam = myParam;
		}

		public void run() {
			Log.d("Z01", "BandModeSettingAction:" + Integer.toString(myParam));
			 byte Err = NetCmdMgr.NetCommandMgr_SetBandMode(myParam);
			 if (Err != 0) {
				 Log.d("Z01", "Band Mode Set err : " + Err);
			 }
			 
			// The camera reboots after the band change, and DisconnectHandle(false) then exits the
			// app.
			NetCmdMgr.NetCommandMgr_RebootSettings();
			DisconnectHandle(false);

		}
	}

	public class ResetSettingsAction implements Runnable {
		public void run() {
			Log.d("Z01", "ResetSettingsAction");
			byte Err = NetCmdMgr.NetCommandMgr_ResetSettings();
			if (Err != 0) {
				Log.d("Z01", "Reset err : " + Err);
			}
			ResetUISettings();
		}
	}

	public class FormatStoreAction implements Runnable {
		public void run() {
			// The local image database and objetHandleInitDone are cleared before formatting,
			// whatever the result.
			ImageDatabase.delete();
			objetHandleInitDone = false;
			Log.d("Z01", "FormatStoreAction");
			byte Err = NetCmdMgr.NetCommandMgr_FormatSDCard((byte) 0);
			if (Err != 0) {
				Log.d("Z01", "Format card err : " + Err);
			} else {
				// The upgrade-file flag is cleared only after a successful format.
				tDSC_UpdateFWData.dwDSC_ExistUpgradeFile = 0;
			}

		}
	}

	public class ResetAutoPowerOffAction implements Runnable {
		private int myParam;

		void ResetAutoPowerOffParam(int myParam) {
			this.myParam = myParam;
		}

		public void run() {
			Log.d("Z01", "ResetAutoPowerOffAction:" + Integer.toString(myParam));
			byte Err = NetCmdMgr
					.NetCommandMgr_SetAutoPoweroffTime((short) myParam);
			if (Err != 0) {
				Log.d("Z01", "Auto Poweroff time Set err : " + Err);
			}
		}
	}

	/**
	 * Each action runs its camera command on a new thread. Format and reset also close the
	 * settings dialog, show a non-cancelable progress dialog and disable the buttons.
	 */
	void SetupMenuSetting(int a_dwSetupAction) {

		if (a_dwSetupAction == R.id.setting_item_format) {
			Thread t = new Thread(new FormatStoreAction());

			t.start();
			
			if (null != settingdlg && settingdlg.isShowing()) {
				settingdlg.dismiss();
			}
			progressDialog = ProgressDialog.show(
					RemoteControlUIActivity.this,
					getResources().getString(R.string.RemoteControl),
					getResources().getString(R.string.APPProcessing), false,
					false);

			// disable all user operation
			SetButtonEnable(false);
		}
		if (a_dwSetupAction == R.id.setting_item_reset) {
			Thread t = new Thread(new ResetSettingsAction());

			t.start();
			
			if (null != settingdlg && settingdlg.isShowing()) {
				settingdlg.dismiss();
			}
			ResetWaitDialog = ProgressDialog.show(
					RemoteControlUIActivity.this,
					getResources().getString(R.string.RemoteControl),
					getResources().getString(R.string.APPProcessing), false,
					false);

			// disable all user operation
			SetButtonEnable(false);
		}
		if (a_dwSetupAction == R.id.setting_item_bandmode) {
			BandModeSettingAction BandModeOffSettingThread = new BandModeSettingAction(
					ParamData.BandMode);
			Thread t = new Thread(BandModeOffSettingThread);
			t.start();
		}
		if (a_dwSetupAction == R.id.setting_item_update) {
			UpdateFWAction UpdateCamFWAction = new UpdateFWAction(
					tDSC_UpdateFWData);
			Thread t = new Thread(UpdateCamFWAction);
			t.start();
		}
	}

	/**
	 * Always returns true. The command runs asynchronously, and a failure is only logged.
	 */
	boolean ResetAutoPowerOffAPI(boolean a_bIsAPPRunning) {
		final ResetAutoPowerOffAction p = new ResetAutoPowerOffAction();
		p.ResetAutoPowerOffParam(ParamData.AutoPowerOffTime);

		new Thread(p).start();
		return true;
	}

	/**
	 * With true, fresh values are read from the camera first. On error the UI error is shown and
	 * the string is left as it was. With false, only the cached values are formatted. Scene modes
	 * other than 0 to 3 leave the string unchanged.
	 */
	void SetRemainCountString(boolean a_bWifiupdate) {
		if (true == a_bWifiupdate) {
			int[] RmdCount = new int[1];
			int[] RmdRcTime = new int[1];
			int[] RmdTLCount = new int[1];
			int[] RmdSLTime = new int[1];
			long[] FreeSpace = new long[1];
			long[] TotalSpace = new long[1];
			int[] MaxFreeTime = new int[1];
			byte Err = NetCmdMgr.NetCommandMgr_GetFreeSpace(RmdCount,
					RmdRcTime, RmdTLCount, RmdSLTime, FreeSpace, TotalSpace,
					MaxFreeTime);
			if (Err != 0) {
				Log.e("Z01", "Get Free Space err : " + Err);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						uiShowErr();
					}
				});
				return;
			} else {
				RemainCount = RmdCount[0];
				RemainRecordTime = RmdRcTime[0];
				RemainTimelapseCount = RmdTLCount[0];
				RemainSlowMotionTime = RmdSLTime[0];
				lFreeByte = FreeSpace[0];
				lTotalByte = TotalSpace[0];
				MaxVideoFreeTime = MaxFreeTime[0];
			}
		}
		if (0 == ParamData.SceneModeValue) {
			ImageRemainCountStr = Integer.toString(RemainCount);
		} else if (1 == ParamData.SceneModeValue) {
			MaxRecTime = MaxVideoFreeTime;
			// Seconds are shown as hh:mm:ss. For example, 3725 gives "01:02:05".
			ImageRemainCountStr = String.format(
					"%02d",
					(int) RemainRecordTime / 3600)
					+ ":"
					+ String.format("%02d",
							(RemainRecordTime % 3600 / 60)) + ":"
					+ String.format("%02d", (RemainRecordTime % 3600 % 60));

		} else if (3 == ParamData.SceneModeValue) {
			MaxRecTime = MaxVideoFreeTime;
			ImageRemainCountStr = String.format(
					"%02d",
					(int) RemainSlowMotionTime / 3600)
					+ ":"
					+ String.format("%02d",
							(RemainSlowMotionTime % 3600 / 60)) + ":"
					+ String.format("%02d", (RemainSlowMotionTime % 3600 % 60));

		} else if (2 == ParamData.SceneModeValue) {
			Log.e("Z01", "SetRemainCountString, RemainTimelapseCount:" + RemainTimelapseCount);
			// Fewer than 30 remaining time-lapse shots are shown as 0.
			if(30 > RemainTimelapseCount)
			{
				RemainTimelapseCount = 0;
			}
			// Uses the smaller of the remaining count and TimeLapseDuration. For example, count
			// 100, duration 60 and rate 2 give MaxRecTime 120.
			int TLDuration = (RemainTimelapseCount <= ParamData.TimeLapseDuration)?RemainTimelapseCount:ParamData.TimeLapseDuration;
			MaxRecTime = ParamData.TimeLapseRate * TLDuration;
			ImageRemainCountStr = Integer.toString(RemainTimelapseCount);
		}
	}

}
