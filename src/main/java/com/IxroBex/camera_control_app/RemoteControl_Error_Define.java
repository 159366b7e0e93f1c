/*
 * Integer codes for errors, warnings, messages and app-side states, grouped by kind. Values
 * restart at 0x00 in each group, so a number means something only together with the kind of event
 * it is reported with.
 */
package com.IxroBex.camera_control_app;

public class RemoteControl_Error_Define {
	
	/**
	 * Error codes run upward from No_Error at 0x00, with Others_Error at 0xFF set apart from that
	 * sequence.
	 */
	public static final int No_Error							= 0x00;
	public static final int DisConnect_Error					= 0x01;
	public static final int FWVersionIncorrect_Error			= 0x02;
	public static final int NoSDCard_Error						= 0x03;
	public static final int MemoryFull_Error					= 0x04;
	public static final int PTPIPInitial_Error					= 0x05;
	public static final int WiFiDisable_Error					= 0x06;
	public static final int NoDSCFound_Error					= 0x07;
	public static final int PTPIP_Packet_Error					= 0x08;
	public static final int Others_Error						= 0xFF;
	
	/**
	 * Warning codes start again at 0x00, so MemoryFull_Warning and No_Error share a value.
	 */
	public static final int MemoryFull_Warning					= 0x00;
	public static final int Battery_Warning						= 0x01;
	public static final int CardErr_Warning						= 0x02;
	public static final int LensErr_Warning						= 0x03;
	public static final int TemperatureErr_Warning				= 0x04;
	public static final int InputTextErr_Warning				= 0x05;
	public static final int BLEPSWConfirmErr_Warning 			= 0x06;
	public static final int Token_Not_Get_Warning				= 0x07;
	public static final int Youtube_Broadcast_Feature_NotEnable_Warning	= 0x08;
	public static final int Broadcast_MemoryFull_Warning		= 0x09;
	public static final int WiFiAPConnectFail					= 0x09;
	public static final int MobileDataNetworkConnectFail		= 0x0A;
	public static final int UpdateFWErr_Warning					= 0x0A;
	public static final int BleConnectFail						= 0x0B;
	public static final int WIFIEnableFail						= 0x0C;
	public static final int HotspotEnableFail					= 0x0D;
	
	/**
	 * Message codes cover 0x00 to 0x06 but are declared out of numeric order.
	 */
	public static final int AutoPowerOffAlter					= 0x02;
	public static final int Format_Message						= 0x00;
	public static final int Reset_Message						= 0x03;
	public static final int BackKey_Message						= 0x01;
	public static final int SwitchBandMode_Message		        = 0x04;
	public static final int FWUpdate_Message            		= 0x05;
	public static final int APMode_Message 						= 0x06;
	
	/**
	 * APP_ codes run from 0x00 to 0x04, and the input pair that follows restarts at 0x00.
	 */
	public static final int APP_SD_WRITE_PROTECT                = 0x00;
	public static final int APP_SD_UNUSABLE                     = 0x01;
	public static final int APP_SD_NOT_FORMAT                   = 0x02;
	public static final int APP_LENS_ERROR                      = 0x03;
	public static final int APP_HIGH_TEMPERATURE                = 0x04;
	public static final int APP_INPUT_DSC_NICKNAME              = 0x00;
	public static final int APP_INPUT_DSC_PSW                   = 0x01;
	
}
