package com.IxroBex.camera_control_app;

import NetWorkManager.NetCommandMgr;
import NetWorkManager.ObjHandleList_Structure;
import NetWorkManager.Parameter_Structure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;

import com.Miravex.Cubic_Camera_Kitty.R;
import com.IxroBex.camera_control_app.download.data.ImageDatabase;
import com.IxroBex.camera_control_app.download.data.Photo;
import com.net.StreamSurface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RemoteControlUIActivity extends Activity implements
		SettingDialog.SettingDialogInterface, StreamSurface.StreamSurfaceListener {

	/**
	 * Static so the static getimage can reach the camera connection without an activity instance.
	 */
	private static NetCommandMgr NetCmdMgr = new NetCommandMgr();

	private Thread Check_Thread;
	private AlertDialog.Builder altDialog;
	private ProgressDialog pDownloadDialog;
	private DownloadFileFromURL downloadtask;
	private ProgressDialog pDeleteDialog;
	private DeleteTask deletetask;
	private Parameter_Structure ParamData;
	static List<ObjHandleList_Structure> ObjectHandleArray = new ArrayList<ObjHandleList_Structure>();

	IxroBexApp theApp;

	boolean g_cancel_done;
	ImageButton imageVideoModeButton;
	ImageButton imageSlowModeButton;

	boolean mSelfTimer;

	ProgressDialog ResetWaitDialog;

	int mSoftSkinSetting;
	int mBright;
	int mStillImageSize;
	boolean mNeverFirmwareVersionRemind;

	int NormalRatio;
	int SlowRatio;
	int BroadcastRatio;

        /**
         * Element 0 holds the sequence number of the running download; 0 means nothing is in
         * flight to cancel.
         */
        int[] CuurentDLSeqNum;

	void ResetUISettings(){

		Log.d("Z01","Reset Start");
		
		// Fills defaults first; the reads below overwrite individual fields with the camera's
		// current values.
		NetCmdMgr.NetCommandMgr_GetInitialParam(ParamData);

		byte[] scenemode = new byte[1];
		byte Err = 0;
		Err = NetCmdMgr.NetCommandMgr_GetSceneMode(scenemode);
		// Errors are only logged; the field is still copied from the array either way.
		if(Err != 0)  Log.d("Z01", "NetCommandMgr_GetSceneMode err : " + (int)Err);
		ParamData.SceneModeValue = scenemode[0];

		byte[] TouchEnable = new byte[1];
		Err = NetCmdMgr.NetCommandMgr_GetTouchEnable(TouchEnable);
		if(Err != 0)  Log.d("Z01", "NetCommandMgr_GetTouchEnable err : " + (int)Err);
		ParamData.TouchShot = TouchEnable[0];

		byte[] WideAngleEnable = new byte[1];
		Err = NetCmdMgr.NetCommandMgr_GetWideAngleEnable(WideAngleEnable);
		if(Err != 0)  Log.d("Z01", "NetCommandMgr_GetWideAngleEnable err : " + (int)Err);
		ParamData.WideAngle = WideAngleEnable[0];

		byte[] SkinBeautyEnable = new byte[1];
		Err = NetCmdMgr.NetCommandMgr_GetSkinBeautyEnable(SkinBeautyEnable);
		if(Err != 0)  Log.d("Z01", "NetCommandMgr_GetSkinBeautyEnable err : " + (int)Err);
		ParamData.SkinBeauty = SkinBeautyEnable[0];

		short[] EVCompValue = new short[1];
		Err = NetCmdMgr.NetCommandMgr_GetEVCompensation(EVCompValue);
		if(Err != 0)  Log.d("Z01", "NetCommandMgr_GetEVCompensation err : " + (int)Err);
		ParamData.EVCompValue = EVCompValue[0];

		byte[] UpsideDownEnable = new byte[1];
		Err = NetCmdMgr.NetCommandMgr_GetUpsideDownEnable(UpsideDownEnable);
		if(Err != 0)  Log.d("Z01", "NetCommandMgr_GetUpsideDownEnable err : " + (int)Err);
		ParamData.UpsideDown = UpsideDownEnable[0];

		byte[] ImageRatio = new byte[1];
		Err = NetCmdMgr.NetCommandMgr_GetImageResolution(ImageRatio);
		if(Err != 0)  Log.d("Z01", "NetCommandMgr_GetImageResolution err : " + (int)Err);
		ParamData.ImageRatioValue = ImageRatio[0];

		byte[] VideoRatio = new byte[1];
		Err = NetCmdMgr.NetCommandMgr_GetVideoResolution(VideoRatio);
		if(Err != 0)  Log.d("Z01", "NetCommandMgr_GetImageResolution err : " + (int)Err);
		ParamData.VideoResolutionValue = VideoRatio[0];
		NormalRatio = VideoRatio[0];
		// The slow-motion ratio is forced back to 12 here, whatever value was restored from
		// preferences.
		SlowRatio = 12;

		byte[] YoutubeStreamingSizeRatio= new byte[1];
		// Unlike the other reads, this return code is not checked.
		NetCmdMgr.NetCommandMgr_GetYoutubeStreamingResolution(YoutubeStreamingSizeRatio);
		BroadcastRatio = YoutubeStreamingSizeRatio[0];
		ParamData.YoutubeStreamingSize = YoutubeStreamingSizeRatio[0];

		{
			byte[] TimeLapseFPS = new byte[1];
			Err = NetCmdMgr.NetCommandMgr_GetTimeLapseFrameRate(TimeLapseFPS);
			if(Err != 0)  Log.d("Z01", "NetCommandMgr_GetTimeLapseFrameRate err : " + (int)Err);
			ParamData.TimeLapseFPS = TimeLapseFPS[0];

			int[] TimeLapseRate = new int[1];
			Err = NetCmdMgr.NetCommandMgr_GetTimeLapseRate(TimeLapseRate);
			if(Err != 0)  Log.d("Z01", "NetCommandMgr_GetTimeLapseRate err : " + (int)Err);
			ParamData.TimeLapseRate = TimeLapseRate[0];
			// The time-lapse rate is floored at 2, so a camera value of 0 or 1 is stored as 2.
			if( ParamData.TimeLapseRate < 2 )ParamData.TimeLapseRate = 2;

			int[] TimeLapseDuration = new int[1];
			Err = NetCmdMgr.NetCommandMgr_GetTimeLapseDuration(TimeLapseDuration);
			if(Err != 0)  Log.d("Z01", "NetCommandMgr_GetTimeLapseDuration err : " + (int)Err);
			// The stored duration is one more than the camera value, e.g. 0 becomes 1.
			ParamData.TimeLapseDuration = TimeLapseDuration[0] + 1;

			byte[] SpeakerVolume = new byte[1];
			Err = NetCmdMgr.NetCommandMgr_GetAudioLevel(SpeakerVolume);
			if(Err != 0)  Log.d("Z01", "NetCommandMgr_GetAudioLevel err : " + (int)Err);
			ParamData.SoundVolume = SpeakerVolume[0];

			byte[] bandmode = new byte[1];
			Err = NetCmdMgr.NetCommandMgr_GetBandMode(bandmode);
			if(Err != 0)  Log.d("Z01", "NetCommandMgr_GetBandMode err : " + (int)Err);
			// Band mode is capped at 1; any larger camera value is stored as 1.
			if( bandmode[0] > 1 )ParamData.BandMode = 1;
			else ParamData.BandMode = bandmode[0] ;

			ParamData.RecordingMode = 0;
		}
		mSelfTimer = false;

		ResetAutoPowerOffAPI(true);
		SetRemainCountString(true);
		
		// UI changes are posted to the main thread so this method can run on a worker thread while
		// the network calls block. ResetWaitDialog must already exist here, because it is
		// dismissed unconditionally.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				imageVideoModeButton.setImageResource(R.drawable.lcd_btn_video_fhd);
				imageSlowModeButton.setImageResource(R.drawable.lcd_btn_video_hd);
				UpdateImageRatioIcon();
				UpdateLVIcon();

				ResetWaitDialog.dismiss();
				SetButtonEnable(true);
			}
		});
		
		Log.d("Z01","Reset End");

	}
	/**
	 * The loop is bounded by ObjListTotalSize[0], not by the list size, so the count is
	 * decremented with every removal to keep both in step. Only the first matching handle is
	 * removed, and the break avoids reading shifted indices. The thumbnail URL must be a decimal
	 * integer, or parseInt throws.
	 */
	boolean checkAndDeleteFromObjectHandle(Photo item) {
    	Log.d("download_activity","check object handle table");
    	boolean ret = false;
    	int id = Integer.parseInt(item.getThumbnailUrl());
    	for(int i=0; i < ObjListTotalSize[0]; i++) {
    		if (ObjectHandleArray.get(i).Objhandle == id) {
    			ret = true;
    			ObjectHandleArray.remove(i);
    			ObjListTotalSize[0]--;
    			break;
    		}
    	}
    	return ret;
    }

	long prvCardId;

	boolean mIsPrevSD;

	short[] ObjListTotalSize;



	/**
	 * The thumbnail is streamed into DCIM/temp.jpg, decoded, and then the file is deleted. A
	 * nonzero return code discards the bitmap even if decoding succeeded, and any exception also
	 * yields null.
	 */
	public static Bitmap getimage(int id) {
		long[] size = new long[1];
		Bitmap bmp = null;

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/DCIM/");

		String fname = "temp.jpg";

		if (!myDir.isDirectory()) {
			myDir.mkdir();
		}
		File file = new File(myDir, fname);

		try {
			FileOutputStream out = new FileOutputStream(file);
			Log.d("Z01", "get from wifi" + Integer.toHexString(id));
			byte retCode = NetCmdMgr.NetCommandMgr_FileGetThumb(id, out, size);
			Log.d("Z01", "retCode=" + retCode + "  size:" + size[0]);
			Log.d("Z01", "get from wifi end" + Integer.toHexString(id));

			out.flush();
			out.close();
			bmp = BitmapFactory.decodeFile(file.getPath());
			file.delete();

			if (retCode != 0) {
				bmp = null;

			}

		} catch (Exception e) {
			Log.d("Z01", "getimage e:" + e);
			bmp = null;

		}

		return bmp;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			pDownloadDialog = new ProgressDialog(this);
			pDownloadDialog.setMessage(getString(R.string.str_download_msg));
			pDownloadDialog.setIndeterminate(false);
			pDownloadDialog.setMax(100);
			pDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDownloadDialog.setCancelable(true);
			pDownloadDialog.setCanceledOnTouchOutside(false);

			pDownloadDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getResources().getString(android.R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface Dialog, int which) {
							// Cancels the task first. If a download sequence number is in flight,
							// the camera is told to cancel as well, and this handler returns only
							// after g_cancel_done becomes true.
							downloadtask.cancel(true);

							if(CuurentDLSeqNum[0] != 0){
								g_cancel_done =false;
								// Only one checker thread runs at a time; a second cancel reuses
								// the pending one.
								if(Check_Thread == null){
									Check_Thread = new Thread(new Runnable() {
										@Override
										public void run() {
											 NetCmdMgr.NetCommandMgr_CancelCammond(CuurentDLSeqNum[0]);
											 DelayFun(500);
											if(g_cancel_done ==true) {
												Check_Thread =null;
												Log.d("Z01", "Is Canceled");
											}else{
												 byte Err = NetCmdMgr.NetCommandMgr_CancelCammondGetReply();
													// A reply of 0 or -1 counts as a finished cancel;
													// any other code leaves the flag false.
													if( Err == 0 || Err == -1 ){
													g_cancel_done =true;
												 	Log.d("Z01", "NetCommandMgr_CancelCammondGetReply err : " + (int)Err);
												 	}
												Check_Thread =null;
											}
										}
									});
									Check_Thread.start();
								}
								// Wait until the camera has acknowledged the cancel
								while(true)
								{
									if(g_cancel_done ==true) 
										break;	
									else DelayFun(100);
								}
							}
							downloadtask = null;
						}
					});

			pDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface Dialog) {
					downloadtask.cancel(true);
					if(CuurentDLSeqNum[0] != 0){
						g_cancel_done =false;
						// Unlike the button path, the cancel command is sent here before the
						// checker thread starts, so the thread only polls for the reply.
						NetCmdMgr.NetCommandMgr_CancelCammond(CuurentDLSeqNum[0]);
						if(Check_Thread == null){
							Check_Thread = new Thread(new Runnable() {
								@Override
								public void run() {
									 DelayFun(500);
									if(g_cancel_done ==true) {
										Check_Thread =null;
										Log.d("Z01", "Is Canceled");
									}else{
										 byte Err = NetCmdMgr.NetCommandMgr_CancelCammondGetReply();
									 	if( Err == 0 || Err == -1 ){
									 		g_cancel_done =true;
									 	 	Log.d("Z01", "NetCommandMgr_CancelCammondGetReply err : " + (int)Err);
									 	 	}
										Check_Thread =null;
									}
								}
							});
							Check_Thread.start();
						}
						while(true)
						{
							if(g_cancel_done ==true) 
								break;	
							else DelayFun(100);
						}
					}
					downloadtask = null;
				}
			});
			pDownloadDialog.show();
			return pDownloadDialog;
		case 1:
			altDialog = new AlertDialog.Builder(this);
			altDialog
					.setMessage(R.string.str_no_picture)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();

								}
							});

			return altDialog.show();
		case 2:
			pDeleteDialog = new ProgressDialog(this);
			pDeleteDialog.setMessage(getString(R.string.str_delete_msg));
			pDeleteDialog.setIndeterminate(false);
			pDeleteDialog.setMax(100);
			pDeleteDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDeleteDialog.setCancelable(true);
			pDeleteDialog.setCanceledOnTouchOutside(false);

			pDeleteDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getResources().getString(android.R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface Dialog, int which) {
							deletetask.cancel(true);
							deletetask = null;
						}
					});

			pDeleteDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface Dialog) {
							deletetask.cancel(true);
							deletetask = null;
						}
					});
			pDeleteDialog.show();
			return pDeleteDialog;
		case 3:
			altDialog = new AlertDialog.Builder(this);
			altDialog.setMessage(R.string.str_delete_confirm)
					.setCancelable(false)
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									// The delete task starts only after the user confirms; the
									// progress dialog's cancel paths stop it and drop the
									// reference.
									deletetask = new DeleteTask();
									deletetask.execute();

								}
							});

			return altDialog.show();

		default:
			break;
		}

		return null;
	}
	
	public static String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			// The extension is lowercased with Locale.US, so "PHOTO.JPG" maps the same as
			// "photo.jpg"; an unknown extension returns null.
			type = mime.getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
		}
		return type;
	}

	private void SaveParameter(){
		// Mode 0 is private, per-activity preferences, so only this activity shares these keys.
		SharedPreferences perf = getPreferences(0);
		SharedPreferences.Editor editor = perf.edit();
		editor.putLong("PreviousCardId", prvCardId);
		// The key is spelled "PeviousUseSD" and must match the read in RestoreParameter exactly.
		editor.putBoolean("PeviousUseSD", ParamData.UseStorageValue == 32);
		editor.putInt("SoftSkinSetting", mSoftSkinSetting);
		editor.putInt("BrightnessSetting", mBright);
		editor.putInt("StillImageSizeSetting", mStillImageSize);
		editor.putBoolean("NeverNewFirmwareRemind",mNeverFirmwareVersionRemind);
		editor.putInt("Slow",SlowRatio);
		editor.putInt("Normal",NormalRatio);
		editor.putInt("Broadcast",BroadcastRatio);
		editor.commit();
	}
	private void RestoreParameter(){
		SharedPreferences perf = getPreferences(0);
		prvCardId = perf.getLong("PreviousCardId", 0);
		mIsPrevSD = perf.getBoolean("PeviousUseSD",false);
		mSoftSkinSetting = perf.getInt("SoftSkinSetting", 0);
		// Values above the allowed maximum fall back to the defaults (skin 0, brightness 2, image
		// size 0); only the upper bound is checked.
		if (mSoftSkinSetting >3 )mSoftSkinSetting =0;
		mBright = perf.getInt("BrightnessSetting", 2);
		if (mBright >4 )mBright =2;
		mStillImageSize =perf.getInt("StillImageSizeSetting", 0);
		if (mStillImageSize >2 )mStillImageSize =0;

		mNeverFirmwareVersionRemind = perf.getBoolean("NeverNewFirmwareRemind", false);

		// Defaults apply on first launch, before SaveParameter has written anything.
		SlowRatio=perf.getInt("Slow", 12);
		NormalRatio=perf.getInt("Normal", 4);

		BroadcastRatio=perf.getInt("Broadcast", 0);
	}

	// Cache key built from the storage type and the last four bytes of the MAC address
	private long getCardId() {
		String[] strAddr;
		long retValue;
		if (ParamData.UseStorageValue == 16) {
			strAddr = theApp.getZTEMacAddress().split(":");
			// Packs the last four MAC octets under a storage tag: MAC 00:11:12:34:56:78 with
			// storage 16 gives 0x2000000000 | 0x12345678 = 0x2012345678. The address must have at
			// least six colon-separated hex parts, or this throws.
			retValue = 0x2000000000L | ((Integer.parseInt(strAddr[2], 16) << 24) + 
								 (Integer.parseInt(strAddr[3], 16) << 16) + 
								 (Integer.parseInt(strAddr[4], 16) << 8) + 
								 Integer.parseInt(strAddr[5], 16));
		}
		else {
			// Same packing with tag 0x4000000000 for every storage value other than 16, so the two
			// storage kinds never share an id.
			strAddr = theApp.getZTEMacAddress().split(":");
			retValue = 0x4000000000L | ((Integer.parseInt(strAddr[2], 16) << 24) + 
							                                 (Integer.parseInt(strAddr[3], 16) << 16) + 
							                                 (Integer.parseInt(strAddr[4], 16) << 8) + 
							                                 Integer.parseInt(strAddr[5], 16)); 
		}
		return retValue;
	}

	boolean cardIdBeenChecked;

	/**
	 * Runs once per activity instance. When the id differs from the stored one, the image database
	 * is cleared and the new id is saved at once, so the next launch does not clear it again.
	 */
	void CheckCardIdForCache() {
		if (cardIdBeenChecked == false) {
			cardIdBeenChecked = true;
			long currentCardId = getCardId();
			if (currentCardId != prvCardId) {
				ImageDatabase.delete();
				prvCardId = currentCardId;
				SaveParameter();
			}
		}
	}
}
