package com.IxroBex.camera_control_app;

import NetWorkManager.NetCommandMgr;
import NetWorkManager.Parameter_Structure;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import com.net.StreamSurface;
import java.util.TimerTask;

public class RemoteControlUIActivity extends Activity implements
		SettingDialog.SettingDialogInterface, StreamSurface.StreamSurfaceListener {
	/**
	 * Static, so every instance of this activity shares one command manager.
	 */
	private static NetCommandMgr NetCmdMgr = new NetCommandMgr();
	private Parameter_Structure ParamData;

	// Video Record variable
	private boolean mSelfTimer = false;
	ProgressDialog progressDialog;
	int MaxRecTime, VideoRecSec;
	TextView VideoRecText;
	ImageView VideoRecing, countDownIcon;
	int mSelfTimerCounter;
	int DirectTransfer;
	// Start of Display Widget

	public class VideoRecAction implements Runnable {
		byte Err;
		private int myParam = 1;
		private byte bRecType;

		public VideoRecAction(int myParam, byte a_bRecType) {
			this.myParam = myParam;
			bRecType = a_bRecType;
		}

		public void run() {

			Log.d("Z01", "VideoRecAction" + myParam + bRecType);
			// A myParam of 1 starts recording with bRecType; any other value stops it.
			if (myParam == 1) {
				Err = NetCmdMgr.NetCommandMgr_VideoStartRecord(bRecType);
			} else {
				Err = NetCmdMgr.NetCommandMgr_VideoStopRecord();

			}
			if (Err != 0x00) {
				Log.d("Z01", "Video action err:" + Err);
			}

			// Runs whether or not the start or stop command failed.
			progressDialog.dismiss();

		}
	}

	public class WideAngleSettingAction implements Runnable {
		private int myParam;

		public WideAngleSettingAction(int myParam) {
			this.myParam = myParam;
		}

		public void run() {
			byte Err = 0x00;
			Err = NetCmdMgr.NetCommandMgr_SetWideAngleEnable((byte) myParam);
			if (Err != 0x00) {
				Log.d("Z01", "Wide Angle Set err : " + Err);
			}
		}
	}

	public class YoutubeStreamingSizeSettingAction implements Runnable {
		private int myParam;

		public YoutubeStreamingSizeSettingAction(int myParam) {
			this.myParam = myParam;
		}

		public void run() {
			byte ActionNeeded = 0;
			byte[] VideoSize = new byte[1];
			byte Err = 0x00;
			Err = NetCmdMgr.NetCommandMgr_GetYoutubeStreamingResolution(VideoSize);
			if(Err != 0x00) {
				Log.d("Z01", "outubeStreaming Resolution Get err : " + Err);
			}
			// If the read fails, VideoSize[0] stays 0, so the set is sent unless myParam is 0.
			if (VideoSize[0] != myParam) {
				ActionNeeded = 1;	
			}
			if (ActionNeeded == 1) {
				Err = NetCmdMgr
						.NetCommandMgr_SetYoutubeStreamingResolution((byte) myParam);
				if (Err != 0x00) {
					Log.d("Z01", "outubeStreaming Set err : " + Err);
				}
				// Any value at or above MaxRecTime makes timerTask return early, so counting stops
				// on later ticks outside scene mode 0.
				VideoRecSec = 200000000;
			}
		}

	}
	
	public class timerTask extends TimerTask {

		@Override
		public void run() {

			// In scene mode 0, the timer only drives the self-timer countdown, and each tick
			// returns early once it reaches 0.
			if (ParamData.SceneModeValue == 0) {
				if(mSelfTimerCounter == 0) {
					return;
				}
			} else {
				if (VideoRecSec >= MaxRecTime)
					return;
				// keep the counter low while recording with direct transfer in recording mode 2
				if ((1 == ParamData.SceneModeValue)
						&& (1 == DirectTransfer)&&
						(2 == ParamData.RecordingMode))
					if (2 < VideoRecSec)
						VideoRecSec = 2;
				VideoRecSec++;

			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// A running self-timer countdown takes precedence over the recording display.
					if ((true == mSelfTimer) && (mSelfTimerCounter > 0)) {

						countDownIcon.setVisibility(ImageView.VISIBLE);
						countDownIcon.setImageLevel(mSelfTimerCounter);
						mSelfTimerCounter--;
					}

					else {

						// The live-view overlay is hidden on the first recorded second only.
						if (VideoRecSec == 1) {
							DisplayVideoLVOSD(false);
						}
						String VideoRecStr;
						// Shows the remaining time, e.g. MaxRecTime 7200 and VideoRecSec 125 leave
						// 7075 s, shown as "01:57:55".
						if (MaxRecTime > 3600) {
							VideoRecStr = String.format("%02d",
									(MaxRecTime - VideoRecSec) / 3600)
									+ ":"
									+ String.format(
											"%02d",
											((MaxRecTime - VideoRecSec) % 3600) / 60)
									+ ":"
									+ String.format(
											"%02d",
											((MaxRecTime - VideoRecSec) % 3600) % 60);
						} else if (MaxRecTime > 60) {
							// For example, MaxRecTime 600 and VideoRecSec 10 leave 590 s, shown as
							// "09:50".
							VideoRecStr = String.format("%02d",
									(MaxRecTime - VideoRecSec) / 60)
									+ ":"
									+ String.format("%02d",
											((MaxRecTime - VideoRecSec) % 60));

						} else {
							VideoRecStr = String.format("%02d", (MaxRecTime
									- VideoRecSec));
						}
						VideoRecText.setText(VideoRecStr.toCharArray(), 0,
								VideoRecStr.length());
						// Toggling visibility each tick makes the recording indicator blink.
						VideoRecing
								.setVisibility(VideoRecing.getVisibility() == ImageView.VISIBLE ? ImageView.INVISIBLE
										: ImageView.VISIBLE);

					}
				}
			});
		}
	}

	// End of Display Widget

	class Wifi_State_Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (intent.getAction()
					.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo netinfo = (NetworkInfo) intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				WifiInfo winfo = (WifiInfo) intent
						.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);

				// the Wi-Fi info extra is only present while connected
				Log.d("Remote RCV", "State change , netinfo state "
						+ netinfo.getDetailedState() + " wifi info: "
						+ (winfo != null ? WifiInfo.getDetailedStateOf(winfo
								.getSupplicantState()) : null));

			}

			else if (intent.getAction().equals(
					WifiManager.RSSI_CHANGED_ACTION)) {

				// Falls back to 0 if the extra is absent.
				int newRSSI = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
				UpdateWifiStrength(newRSSI);

			}
		}

	}

	
}
