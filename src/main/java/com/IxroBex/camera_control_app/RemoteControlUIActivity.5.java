package com.IxroBex.camera_control_app;

import NetWorkManager.CameraFWInfo_Structure;
import NetWorkManager.Parameter_Structure;
import NetWorkManager.Validation_Data_Structure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.Miravex.Cubic_Camera_Kitty.R;
import com.net.StreamSurface;

public class RemoteControlUIActivity extends Activity implements SettingDialog.SettingDialogInterface, StreamSurface.StreamSurfaceListener {

	private Validation_Data_Structure tDSC_ValidationData; //DSC Device Information
	private CameraFWInfo_Structure tDSC_UpdateFWData; //DSC Upgrade Information
	private Parameter_Structure ParamData;
	short[] evTable;
	AlertDialog dlg;
	ImageView selftimerIcon;
	ImageView RecLoopIcon;
	ImageView TouchShotIcon;
	ImageView brightIcon;
	ImageView SkinBeautyIcon;
	String ImageRemainCountStr; 
	TextView ImageRemainCountText;
	SettingDialog settingdlg;
	int Alter_Message_Type;
	boolean mSelfTimer;

	/*For  More Setting ....*/
	void showAbout()
	{
		String ver;
		AlertDialog.Builder about_box = new AlertDialog.Builder(this,R.style.PinkDialogTheme);
		about_box.setTitle(R.string.str_about);
		View about_dlg_view=getLayoutInflater().inflate(R.layout.about_view,null);
		// If the package lookup fails, neither version text is set and both fields keep their
		// layout defaults.
		try {
			ver=this.getPackageManager().getPackageInfo(getPackageName(),0).versionName;
			TextView txt = (TextView)about_dlg_view.findViewById(R.id.txtVer);
			txt.setText(ver);
			// Camera FW version
			float fwversion;
			// Scales the firmware number down by 10000, keeping four decimals: 10300 shows as
			// 1.03.
			fwversion = Math.round(tDSC_ValidationData.dwDSC_FWVersion/10000f * 10000f)/10000f;
			TextView txt1 = (TextView)about_dlg_view.findViewById(R.id.txtFWVer);
			txt1.setText(new String(Float.toString(fwversion)));
		}catch (PackageManager.NameNotFoundException e1) {
		}
		about_box.setView(about_dlg_view);
		about_box.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dlg=about_box.show();
	}
	/**********************************************************
	 * Listener methods of setting dialog
	 **********************************************************/
	
	@Override
	public void handleOKClick() {
		settingdlg.getTitleId();
	}

	/**
	 * This method will be invoked when the setting dialog is closing.
	 */
	@Override
	public void endDialog() {
		// Only the setup menu clears the dialog and saves; clearing it lets execSetup build a
		// fresh one next time.
		if (settingdlg.getTitleId() == R.string.SetupMenu) {
			settingdlg = null;
			SaveParameter();
		}
		// Restores the remaining image count text whenever any setting dialog closes.
		ImageRemainCountText.setText(ImageRemainCountStr.toCharArray(), 0, ImageRemainCountStr.length()) ;
		
	}

	@Override
	public void handleTextClick(View v) {
		final Intent data = new Intent();
		// The tag holds the item's string resource id; Alter_Message_Type picks which confirmation
		// displayMessageAlter shows, and both band modes share type 4.
		switch (((Integer)v.getTag()).intValue()) {
		case R.string.setting_item_format:
			Alter_Message_Type = 0; //0 :Format Message
			displayMessageAlter();
			break;
		case R.string.setting_item_reset:
			Alter_Message_Type = 3;
			displayMessageAlter();
			break;
		case R.string.setting_item_update:
			Alter_Message_Type = 5;
			displayMessageAlter();
			break;
		case R.string.setting_item_bandmode_24G:
		case R.string.setting_item_bandmode_5G:
			Alter_Message_Type = 4;
			displayMessageAlter();
			break;
		case R.string.str_about:
			showAbout();
			break;
		}
	}

	@Override
	public void handleEditTextChanged(Editable txt) {
		SettingDialog.EditTextSpinnerViewItem edititem = null;
		SettingDialog.InfoTextViewItem infoitem = null;
		// type 5: edit text spinner item
		for (SettingDialog.ViewItem item:settingdlg.items) {
			if (item.getType() == 5) {
				if (txt == ((SettingDialog.EditTextSpinnerViewItem)item).getEditView().getEditableText()) {
					edititem = (SettingDialog.EditTextSpinnerViewItem)item;
					break;
				}
			}
		}
		// type 6: info text item
		for (SettingDialog.ViewItem item:settingdlg.items) {
			if (item.getType() == 6) {
				infoitem = (SettingDialog.InfoTextViewItem)item;
				break;
			}
		}
		// Nothing is clamped unless both an edit spinner item and an info item are present.
		if (edititem == null) return;
		if (infoitem == null) return;
		int a = 0;
		try {
			a = Integer.parseInt(txt.toString());
		} catch (NumberFormatException e) {
		}
		// Text that does not parse leaves a at 0, so it is reset to 1; values above getMaxNum are
		// cut to the maximum.
		if (a > edititem.getMaxNum()) {
			edititem.setEditText(String.valueOf(edititem.getMaxNum()));
		}
		if (a < 1) {
			edititem.setEditText(String.valueOf("1"));
			edititem.getEditView().getText();
		} 
		
		edititem.getId();
	}

	/**
	 * This method will be invoked when a switch item has been changed.
	 * The method is trivial. It will check whether the on/off state of the
	 * switch item changing or not.
	 */
	@Override
	public void handleSettingChanged(Switch switchButton, boolean v) {
		// Each case sends a capture setting only when the switch differs from the cached ParamData
		// value, then updates the cache so repeated events send nothing.
		switch (((Integer)switchButton.getTag()).intValue()) {
		case R.string.setting_item_SelfTimer:
			boolean newvalue = switchButton.isChecked();
			if (newvalue != this.mSelfTimer)
			{ //change the SelfTimer's value 
				this.mSelfTimer = newvalue;
				// Icons follow the switches only in scene mode 0; the recording loop icon only in
				// scene mode 1.
				if (ParamData.SceneModeValue == 0)
					selftimerIcon.setVisibility(mSelfTimer? View.VISIBLE : View.INVISIBLE);
				CaptureSetting(15, mSelfTimer ? 1 : 0);
			}
			break;
		case R.string.setting_item_wideangle:
			int i = switchButton.isChecked() ? 1 : 0;
			if (i != ParamData.WideAngle) {
				CaptureSetting(19, i);
				ParamData.WideAngle = i;
			}
			break;
		case R.string.setting_item_upsidedown:
			int b = switchButton.isChecked() ? 1  : 0;
			if (b != ParamData.UpsideDown) {
				CaptureSetting(20, b);
				ParamData.UpsideDown = b;
			}
			break;
			//For Touch Shot function,
		case R.string.setting_item_touchshot:
			byte TouchShotSet = (byte)(switchButton.isChecked() ? 1 : 0);
			if (TouchShotSet != ParamData.TouchShot) {
				CaptureSetting(8, TouchShotSet);
				ParamData.TouchShot = TouchShotSet;
				if (ParamData.SceneModeValue == 0)
					TouchShotIcon.setVisibility(ParamData.TouchShot == 1? View.VISIBLE : View.INVISIBLE);
				
			}
			break;
		case R.string.setting_item_skinbeauty:
			byte SkinBeautySet = (byte)(switchButton.isChecked() ? 1 : 0);
			if (SkinBeautySet != ParamData.SkinBeauty) {
				CaptureSetting(22, SkinBeautySet);
				ParamData.SkinBeauty = SkinBeautySet;
				if (ParamData.SceneModeValue == 0)
					SkinBeautyIcon.setVisibility(ParamData.SkinBeauty == 1? View.VISIBLE : View.INVISIBLE);
				
			}
			break;
		case R.string.setting_item_sound:
			// Sound on is sent as volume 3 and off as 0.
			int k = switchButton.isChecked() ? 3 : 0; 
			if (k != ParamData.SoundVolume) {
				CaptureSetting(7, k);
				ParamData.SoundVolume = k;
			}
			break;
		case R.string.setting_item_DR:
			byte RecordingMode = (byte)(switchButton.isChecked() ? 2 : 0);
			if (RecordingMode != ParamData.RecordingMode) {
				if (ParamData.SceneModeValue == 1)
					RecLoopIcon.setVisibility(RecordingMode == 2? View.VISIBLE : View.GONE);
				ParamData.RecordingMode = RecordingMode;
			}
			break;
		}
	}

	@Override
	public void handleSpinnerItemSelected(Spinner view, int position) {
		switch (((Integer)view.getTag()).intValue()) {
		case R.string.setting_item_bright:
			// evTable is indexed by spinner position; execSetup maps EV 1000, 0, -1000 and -2000
			// to positions 1 to 4, and any other value to 0.
			if (evTable[position] != ParamData.EVCompValue) {
				if (position < 5)
					ParamData.EVCompValue = evTable[position];
				
				brightIcon.setImageLevel(position);
				// Position 2 is EV 0, so no brightness icon is shown for the neutral setting.
				brightIcon.setVisibility(position ==2 ? View.INVISIBLE : View.VISIBLE );
				
				CaptureSetting(5, (int)ParamData.EVCompValue);
			}
			break;
		case R.string.setting_item_autopoweroff:
			int[] powerOff = new int[3];
			powerOff[0] = 60;
			powerOff[1] = 300;
			powerOff[2] = 0;
			// Positions 0, 1 and 2 map to 60, 300 and 0, the reverse of the mapping in execSetup.
			if (ParamData.AutoPowerOffTime != powerOff[position]) {
				ParamData.AutoPowerOffTime = powerOff[position];
				CaptureSetting(10, (int)powerOff[position]);
			}
			break;
		}
	}

	void execSetup()
	{
		// The dialog is built only while settingdlg is null, so items reflect ParamData at that
		// moment.
		if (settingdlg == null) {
			settingdlg = new SettingDialog(this, R.string.SetupMenu);
			settingdlg.addHeaderViewItem(R.string.CaptureSettingHeader);
			settingdlg.addSwitchViewItem(R.string.setting_item_touchshot, ParamData.TouchShot == 1);
			settingdlg.addSwitchViewItem(R.string.setting_item_wideangle, ParamData.WideAngle == 1);
			settingdlg.addSwitchViewItem(R.string.setting_item_skinbeauty, ParamData.SkinBeauty == 1);
			// The self-timer switch needs firmware 10300 or newer, while the brightness spinner
			// below needs strictly newer than 10300.
			if (10300 <= tDSC_UpdateFWData.dwDSC_CurrentFWVersion)
				settingdlg.addSwitchViewItem(R.string.setting_item_SelfTimer, this.mSelfTimer);
			int EVSelect = 0;
			switch(ParamData.EVCompValue) {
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
			}
			if (10300 < tDSC_UpdateFWData.dwDSC_CurrentFWVersion)
			settingdlg.addSpinnerViewItem(R.string.setting_item_bright, R.array.bright_setting, EVSelect);
			settingdlg.addHeaderViewItem(R.string.SystemSettingHeader);
			settingdlg.addSwitchViewItem(R.string.setting_item_upsidedown, ParamData.UpsideDown == 1);
			settingdlg.addSwitchViewItem(R.string.setting_item_sound, ParamData.SoundVolume != 0);
			settingdlg.addSwitchViewItem(R.string.setting_item_DR, ParamData.RecordingMode == 2);
			int powerOff = 0;
			switch(ParamData.AutoPowerOffTime) {
			case 60:
				powerOff = 0;
				break;
			case 300:
				powerOff = 1;
				break;
			case 0:
				powerOff = 2;
				break;
			}
			settingdlg.addSpinnerViewItem(R.string.setting_item_autopoweroff, R.array.powerOffSetting, powerOff);
			settingdlg.addTextViewItem(R.string.setting_item_format);
			settingdlg.addTextViewItem(R.string.setting_item_reset);
			// The update entry appears only when the camera reports an upgrade file.
			if (tDSC_UpdateFWData.dwDSC_ExistUpgradeFile		!=		0) 
			{
				settingdlg.addTextViewItem(R.string.setting_item_update);
			}
			settingdlg.addTextViewItem(R.string.str_about);
			settingdlg.setCamVer(tDSC_ValidationData.dwDSC_FWVersion);
			settingdlg.setListener(this);
			settingdlg.show();
			// Called after show(), when the dialog window and its action bar have been created.
			settingdlg.setCamVerTextVisibility(View.VISIBLE);
			settingdlg.getActionBar().setIcon(R.drawable.lcd_btn_settings_n);
			
		}

		
	} 


}
