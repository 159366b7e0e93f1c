package com.IxroBex.camera_control_app;
import NetWorkManager.Parameter_Structure;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Miravex.Cubic_Camera_Kitty.R;
import com.net.StreamSurface;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemoteControlUIActivity extends Activity implements SettingDialog.SettingDialogInterface,
StreamSurface.StreamSurfaceListener{

	private static byte AllReady = 0x07;

	ProgressDialog progressDialog;

	private Parameter_Structure ParamData;


	Dialog TimeLapse_box;
	String ImageRemainCountStr;
	EditText etPicNum, etShutInterval;
	int iPicNum, iShutInterval;

	TextView tvHur, tvMin, tvSec;
	TextView tvMaxNum, tvVideoLength;
	TextView tvPowerMessage;
	int RemainTimelapseCount;
	
	/**
	 * Returns true only for a non-empty string made up entirely of ASCII letters and digits.
	 */
	public boolean isAlphaNumeric(String s) {
		Pattern pattern = Pattern.compile("^[0-9a-zA-Z]+$");
		Matcher matcher = pattern.matcher(s);

		return matcher.matches();
	}

	boolean GeneralActionView(String fullpath) {
		// Both the success and the failure paths reset auto power-off and dismiss progressDialog.
		// The method returns true only if startActivity did not throw.
		boolean isOpen = false;
		File fileImg = null;

		try {
			fileImg = new File(fullpath);
			Uri uri = Uri.fromFile(fileImg);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivity(intent);
			ResetAutoPowerOffAPI(true);
			progressDialog.dismiss();
			isOpen = true;
		} catch (Exception e) {
			e.printStackTrace();
			ResetAutoPowerOffAPI(true);
			progressDialog.dismiss();

		}

		return isOpen;
	}
	//For HTC devices
	boolean HTCActionView(String fullpath){
		Uri uri = null;
		Intent intent;
		boolean isOpen = false;
		// Same flow as GeneralActionView but passes false to ResetAutoPowerOffAPI.
		try {
			uri = Uri.fromFile(new File(fullpath));
			intent = new Intent("com.htc.album.action.VIEW_PHOTO_FROM_CAMERA");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setDataAndType(Uri.fromFile(new File(fullpath)),"image/jpeg");
			startActivity(intent);
			ResetAutoPowerOffAPI(false);
			progressDialog.dismiss();
			isOpen = true;


		} catch (Exception e) {
			e.printStackTrace();
			ResetAutoPowerOffAPI(false);
			progressDialog.dismiss();


		}
		return isOpen;
	}

	void Image_Browse(String FolderPath){
		// FolderPath is appended without a separator, so it must begin with one.
		File root = new File(Environment.getExternalStorageDirectory().getPath()+FolderPath);
		Uri uri = Uri.fromFile(root);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivityForResult(intent, 1);
	}
	public class AutoPowerOffSettingAction implements Runnable{
		private int myParam;

		public AutoPowerOffSettingAction(int Param){
			myParam = Param;
		}


		public void run() {
			byte Err;
			Log.d("Z01","AutoPowerOffSettingAction:"+Integer.toString(myParam));
			// The value is narrowed to a short before sending.
			Err = NetCmdMgr.NetCommandMgr_SetAutoPoweroffTime((short)myParam);
			if(Err != 0){
				Log.d("Z01", "Auto Poweroff time Set err : "+Err);
			}
				

		}
	}

	public class EVCompensationAction implements Runnable{
		private short myParam;

		public EVCompensationAction(short Param){
			myParam = Param;
		}


		public void run() {
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_SetEVCompensation((short)myParam);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_SetEVCompensation err : "+Err);
		}
	}

	public class SceneSettingAction implements Runnable{
		private int myParam;

		public SceneSettingAction(int Param){
			myParam = Param;
		}


		public void run() {
			byte Err;
			// The value is narrowed to a byte, so values outside -128..127 wrap.
			Err = NetCmdMgr.NetCommandMgr_SetSceneMode((byte)myParam);
			if(Err != 0)
				Log.d("Z01", "Scene Mode Set err : "+Err);
				

		}
	}
	public class SkinBeautySettingAction implements Runnable{
		private int myParam;
		
		public SkinBeautySettingAction(int Param){
			myParam = Param;
		}
		

		public void run() {
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_SetSkinBeautyEnable((byte)myParam);
			if(Err != 0)
				Log.d("Z01", "Skin Beauty Set err : "+Err);
		}
	}

	public class SetSelfTimerEnable implements Runnable{
		private int Param;

		public SetSelfTimerEnable(int myParam){
			this.Param = myParam;
		}

		public void run() {
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_SetSelfTimerEnable(Param);
			if(Err != 0)
				Log.d("Z01", "Set Self Timer err:"+Err);


		}
		
	}

	public class SetStillResolution implements Runnable{
		int mParam;

		public SetStillResolution(int param) {
			this.mParam = param;
		}

		public void run() {
			byte[] Oldresolution = new byte[1];
			byte Err;

			Err = NetCmdMgr.NetCommandMgr_GetImageResolution(Oldresolution);

			if(Err != 0)
				Log.d("Z01", "Resolution Get err : "+Err);


			// The resolution is written only when it differs from the current one, and only then
			// is the remaining count refreshed. A failed read is logged, but the comparison still
			// runs on the buffer.
			if(Oldresolution[0]!=this.mParam){
				Err = NetCmdMgr.NetCommandMgr_SetImageResolution((byte)mParam);
				if(Err != 0)
					Log.d("Z01", "Resolution Set err : "+Err);

				SetRemainCountString(true);
			}




		}
	}

	public class SetTimeLapseDuration implements Runnable{
		private int Param;

		public SetTimeLapseDuration(int myParam){
			this.Param = myParam;
		}

		public void run() {
			byte Err;
			int[] GetData = new int[1];
			Err = NetCmdMgr.NetCommandMgr_GetTimeLapseDuration(GetData);
			if(Err != 0)
				Log.d("Z01", "Get Timelapse duration err:"+Err);
			// The duration is written only if it changed. The remaining count is refreshed only
			// when SceneModeValue is 2.
			if(GetData[0]!=Param){

				Err = NetCmdMgr.NetCommandMgr_SetTimeLapseDuration(Param);

				if(Err != 0)
					Log.d("Z01", "Set Timelapse duration err:"+Err);

				if(ParamData.SceneModeValue==2){
					SetRemainCountString(true);


				}
			}


		}
	}



	//TimeLapse
	void execTimeLapseSetup() {

		final View TimeLapse_dlg_view = getLayoutInflater().inflate(
				R.layout.timelapse_setting_layout, null);
		TimeLapse_box = new Dialog(this);
		TimeLapse_box.setTitle(R.string.TimeLapse_Title);
		TimeLapse_box.setContentView(TimeLapse_dlg_view);

		TimeLapse_box.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (TimeLapse_box != null && !TimeLapse_box.isShowing()) {
			WindowManager.LayoutParams lp = TimeLapse_box.getWindow().getAttributes();

			int Rotataion = getRotation();
			// For rotation values 1 or 9 the dialog takes the decor size as it is. Otherwise width
			// and height are swapped, because orientation is then forced to portrait.
			if(Rotataion == 1 || Rotataion == 9){
				lp.width = getWindow().getDecorView().getWidth();
				lp.height = getWindow().getDecorView().getHeight();
			}
			else{
				lp.height = getWindow().getDecorView().getWidth();
				lp.width = getWindow().getDecorView().getHeight();
			}
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
			TimeLapse_box.getWindow().setAttributes(lp);

			TimeLapse_box.show();
		}
		tvMaxNum = (TextView) TimeLapse_dlg_view
				.findViewById(R.id.TextView2);

		etPicNum = (EditText) TimeLapse_dlg_view
				.findViewById(R.id.EditText1);
		etShutInterval = (EditText) TimeLapse_dlg_view
				.findViewById(R.id.EditText2);

		tvHur = (TextView) TimeLapse_dlg_view.findViewById(R.id.TextView8);
		tvMin = (TextView) TimeLapse_dlg_view.findViewById(R.id.TextView10);
		tvSec = (TextView) TimeLapse_dlg_view.findViewById(R.id.TextView12);
		tvPowerMessage = (TextView) TimeLapse_dlg_view.findViewById(R.id.TextView14);
		tvVideoLength = (TextView) TimeLapse_dlg_view.findViewById(R.id.TextView16);


		// The power message is hidden when ACStatus is -1.
		tvPowerMessage.setVisibility((-1==ParamData.ACStatus) ? View.INVISIBLE : View.VISIBLE);
		// Frame limit: the smallest of the size-based limit, the length limit and the remaining count
		int frame_Size = 88;
		// The frame limit is the smallest of three caps. 4194304 / 88 = 47662 frames, which is
		// under the 51300 length cap, so 47662 is the result unless the remaining image count is
		// lower. ImageRemainCountStr must hold a decimal integer here, or parseInt throws.
		int MaxCountFrame = (4194304 / frame_Size);
		int MaxLengthFrame = (51300);
		int MaxReaminFrame = (MaxCountFrame>MaxLengthFrame) ? MaxLengthFrame:MaxCountFrame;
		MaxReaminFrame = (MaxReaminFrame>=Integer.parseInt(ImageRemainCountStr)) ? Integer.parseInt(ImageRemainCountStr):MaxReaminFrame;

		tvMaxNum.append(Integer.toString(MaxReaminFrame));
		
		// The stored duration is lowered to the remaining time-lapse count before the field is
		// filled.
		if(RemainTimelapseCount<ParamData.TimeLapseDuration)
			ParamData.TimeLapseDuration = RemainTimelapseCount;
		etPicNum.setText(Integer.toString(ParamData.TimeLapseDuration));
		iPicNum = ParamData.TimeLapseDuration;
		etShutInterval.setText(Integer.toString(ParamData.TimeLapseRate));
		iShutInterval = ParamData.TimeLapseRate;

		SetTimeLapseStr(ParamData.TimeLapseDuration,ParamData.TimeLapseRate);


		InputFilter filter = new InputFilter() { 

	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
	            // Rejects a '0' typed at position 0 of an empty span, so no number can start with
	            // zero. The clamped values written back by setText are never below 2, so they pass
	            // this filter.
	            if (dstart == 0 && dend == 0 && source.length() > 0 && source.charAt(0) == '0') 
	                return ""; 
	            return null; 
	        } 

	    }; 
		
		etPicNum.setFilters(new InputFilter[] { filter });//Don't accept 0 at the first one.

		final int MaxFrame = MaxReaminFrame;
		etPicNum.addTextChangedListener(new TextWatcher(){
			public void beforeTextChanged(CharSequence s, int start, int count, int after){	}
			public void onTextChanged(CharSequence s, int start, int before, int count){}
			// Empty text keeps the previous iPicNum. If parsing drops leading characters, the text
			// is rewritten to the parsed number. That setText runs this watcher again, and the
			// second pass lands in the else branch.
			public void afterTextChanged(Editable s){
				if(s.length() != 0 )
					iPicNum = Integer.parseInt(s.toString());

				String PicNumStrs = String.valueOf(iPicNum);
				if(PicNumStrs.length() < s.length()){
					etPicNum.setText(PicNumStrs.toCharArray(), 0, PicNumStrs.length());
					SetTimeLapseStr(iPicNum,iShutInterval);
				}
				else{
					PicNumStrs = String.valueOf(MaxFrame);
					// Values under 30 are raised in iPicNum only, and the typed text is left alone
					// so the user can keep typing digits. The focus listener later writes the
					// clamped value back.
					if(30>iPicNum){
						iPicNum = 30;
					}

			        else if (MaxFrame==iPicNum && s.length() > PicNumStrs.length()) {
						iPicNum = MaxFrame;
			        	etPicNum.setText(PicNumStrs.toCharArray(), 0, PicNumStrs.length());

					}
			        else if (MaxFrame < iPicNum) {
			        	iPicNum = MaxFrame;
			        	etPicNum.setText(PicNumStrs.toCharArray(), 0, PicNumStrs.length());

					}
					
					SetTimeLapseStr(iPicNum,iShutInterval);


				}
			}	
		});


		
		etPicNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On losing focus the field shows the clamped iPicNum. On gaining focus it is
				// cleared, and the empty text leaves iPicNum unchanged.
				if (!hasFocus) {
					etPicNum.setText(Integer.toString(iPicNum));
				}
				else{
					etPicNum.setText("");

				}
			}
		});
		
		
		etShutInterval.setFilters(new InputFilter[] { filter });//Don't accept 0 at the first one.
		etShutInterval.addTextChangedListener(new TextWatcher(){
			public void beforeTextChanged(CharSequence s, int start, int count, int after){	}
			public void onTextChanged(CharSequence s, int start, int before, int count){}
			public void afterTextChanged(Editable s){
				if(s.length() != 0)
					iShutInterval = Integer.parseInt(s.toString());

		        String ShutIntervalStrs = String.valueOf(iShutInterval);
				if(ShutIntervalStrs.length() < s.length()){
					etShutInterval.setText(ShutIntervalStrs.toCharArray(), 0, ShutIntervalStrs.length());
					SetTimeLapseStr(iPicNum,iShutInterval);
				}
				else{
					// The shutter interval is kept within 2..1800 seconds. Text outside that range
					// is replaced only when the value is above 1800.
					if(2>iShutInterval){
						iShutInterval = 2;
					}
			        else if (1800==iShutInterval && s.length() > 4) {
						iShutInterval = 1800;
			        	etShutInterval.setText(Integer.toString(iShutInterval));
					}
			        else if (1800<iShutInterval) {
						iShutInterval = 1800;
			        	etShutInterval.setText(Integer.toString(iShutInterval));
					}
					
					SetTimeLapseStr(iPicNum,iShutInterval);


				}
			}	
		});

		
		etShutInterval.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					etShutInterval.setText(Integer.toString(iShutInterval));

				}
				else
					etShutInterval.setText("");
			}
		});
		
		Button OKBtn = (Button) TimeLapse_dlg_view.findViewById(R.id.OKbutton);
		OKBtn.setOnClickListener(new View.OnClickListener() {
			

			public void onClick(View v) {

				ParamData.TimeLapseDuration = iPicNum;
				// The camera is sent the frame count minus one, while ParamData keeps the count
				// the user sees. Duration (17) is applied before rate (16), and each call waits
				// for its command to finish.
				CaptureSetting(17, iPicNum-1);

				ParamData.TimeLapseRate= iShutInterval;
				CaptureSetting(16, iShutInterval);

		    	TimeLapse_box.dismiss();


				
			}
		});
		TimeLapse_box.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Buttons and clicks are re-enabled only when ReadyStatus equals AllReady.
				// Otherwise they stay disabled after the dialog closes.
				if(AllReady==ParamData.ReadyStatus){
					unLockScreenRotation();
					SetButtonEnable(true);   
					SetClickEnable(true);
				}
				
			}
		});
	
	}

	private void SetTimeLapseStr(int a_iPicNum, int a_iShutInterval)
	{
		// Video length assumes 30 frames per second. For example, 47662 frames is 1588 s of video,
		// shown as 00:26:28.
		tvVideoLength.setText(String.format("%02d:%02d:%02d", a_iPicNum / (30*60*60), a_iPicNum / (30*60) % 60, a_iPicNum / 30 % 60));

		// Shooting time is frames times interval in seconds. For example, 300 frames at 10 s gives
		// 3000 s, shown as 00:50:00. The largest product, 51300 * 1800, still fits in an int.
		tvHur.setText(String.format("%02d", a_iPicNum*a_iShutInterval / 3600));
		tvMin.setText(String.format("%02d", a_iPicNum*a_iShutInterval / 60 % 60));
		tvSec.setText(String.format("%02d", a_iPicNum*a_iShutInterval %60));
	}

	void CaptureSetting(int a_dwCaptureSetting,int SettingValue){
		Thread t = null;

		if(a_dwCaptureSetting == 1){
			Log.d("Z01","SceneSetting");
			SceneSettingAction SceneSettingThread = new SceneSettingAction(SettingValue);
			t = new Thread(SceneSettingThread);
		}
		else if(a_dwCaptureSetting == 5){
			Log.d("Z01","EVComp");
			EVCompensationAction  EVCompensationThread = new EVCompensationAction((short)SettingValue);
			t = new Thread(EVCompensationThread);
		}
		
		else if(a_dwCaptureSetting == 6){
			Log.d("Z01","VideoMode");
			VideoModeSettingAction VideoModeSettingThread = new VideoModeSettingAction(SettingValue);
			t = new Thread(VideoModeSettingThread);
		}

		else if(a_dwCaptureSetting == 23){
			Log.d("Z01","YoutubeStreamingSizeSetting");
			YoutubeStreamingSizeSettingAction YoutubeStreamingSizeSettingThread = new YoutubeStreamingSizeSettingAction(SettingValue);
			t = new Thread(YoutubeStreamingSizeSettingThread);
		}
		else if(a_dwCaptureSetting == 7){
			Log.d("Z01","SoundVolume");
			SoundVolumeSettingAction SoundVolumeSettingThread = new SoundVolumeSettingAction(SettingValue);
			t = new Thread(SoundVolumeSettingThread);
		}

		else if(a_dwCaptureSetting == 8){
			Log.d("Z01","TouchShot");
			TouchShotSettingAction TouchShotSettingThread = new TouchShotSettingAction(SettingValue);
			t = new Thread(TouchShotSettingThread);
		}
		else if(a_dwCaptureSetting == 19){
			Log.d("Z01","WideAngle");
			WideAngleSettingAction WideAngleSettingThread = new WideAngleSettingAction(SettingValue);
			t = new Thread(WideAngleSettingThread);
		}
		else if(a_dwCaptureSetting == 22){
			Log.d("Z01","SkinBeauty");
			SkinBeautySettingAction SkinBeautySettingThread = new SkinBeautySettingAction(SettingValue);
			t = new Thread(SkinBeautySettingThread);
		}

		else if(a_dwCaptureSetting == 20){
			Log.d("Z01","UpsideDown");
			UpsideDownSettingAction UpsideDownSettingThread = new UpsideDownSettingAction(SettingValue);
			t = new Thread(UpsideDownSettingThread);
		}
		else if(a_dwCaptureSetting == 9){
			Log.d("Z01","FunctionModeSetting");
			ChangeFunctionMode FunctionModeSettingThread = new ChangeFunctionMode(SettingValue);
			t = new Thread(FunctionModeSettingThread);
		}
		
		else if(a_dwCaptureSetting == 10){
			Log.d("Z01","AutoPowerOffSetting");
			AutoPowerOffSettingAction AutoPowerOffSettingThread = new AutoPowerOffSettingAction(SettingValue);
			t = new Thread(AutoPowerOffSettingThread);
		}
		else if(a_dwCaptureSetting == 13){
			t =  new Thread(new SetStillResolution(SettingValue));
		}
		else if(a_dwCaptureSetting == 15){
			t =  new Thread(new SetSelfTimerEnable(SettingValue));
		}
		else if(a_dwCaptureSetting == 16){
			t =  new Thread(new SetTimeLapseRate(SettingValue));
		}
		else if(a_dwCaptureSetting == 17){
			t =  new Thread(new SetTimeLapseDuration(SettingValue));
		}
		


		// join blocks the calling thread until the network command returns, so settings are
		// applied strictly one after another. Codes with no matching branch leave t null and do
		// nothing.
		if(t!=null){
			try {
				t.start();
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	

}
