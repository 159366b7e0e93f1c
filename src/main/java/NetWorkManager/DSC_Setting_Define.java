/*
 * Byte, short and int constants for camera settings, grouped by setting kind. Within a group the
 * values are often not consecutive. Some groups repeat one another: the format pair appears twice,
 * and the VIDEOSIZE values match the Video_Resolution values. Callers should compare against these
 * constants rather than raw numbers.
 */
package NetWorkManager;

public class DSC_Setting_Define {
	static final public byte VIDEO_MODE_NORMAL = 0;
	static final public byte VIDEO_MODE_SLOW_MOTION = 1;
	
	static final public byte TOTAL_TABLE = 0;		
	static final public byte IMAGE_TABLE = 1;		
	static final public byte VIDEO_TABLE = 2;		
	static final public byte TIMELAPSE_TABLE = 3;	
	static final public byte UNBACKUP_TABLE = 4;	
	
	/**
	 * The values are not consecutive: 2 and 4 to 7 have no name here, so a value in that range
	 * does not match any of these constants.
	 */
	static final public byte FileType_JPG = 0;
	static final public byte FileType_AVI = 1;
	static final public byte FileType_MOV = 3;
	static final public byte FileType_TIMELAPSE = 8;
	static final public byte FileType_SLOWMOTION = 9;
	
	/**
	 * These hold the same values as FORMAT_QUICK and FORMAT_FULL below, so either pair compares
	 * equal to the other.
	 */
	static final public byte FILESYS_FORMAT_QUICK = 0;
	static final public byte FILESYS_FORMAT_FULL = 1;
	
	static final public byte BandMode_5G = 0;
	static final public byte BandMode_2_4G = 1;
	
	static final public byte LIVEVIEW_MODE_STILL = 0;
	static final public byte LIVEVIEW_MODE_VIDEO = 1;
	static final public byte LIVEVIEW_MODE_TIMELAPSE = 2;
	static final public byte LIVEVIEW_MODE_SLOWMOTION = 3;
	static final public byte LIVEVIEW_MODE_MULTIFRAME = 4;
	static final public byte LIVEVIEW_MODE_BROADCAST = 5;

	/**
	 * These are single bits rather than small indexes; they match the 0x10 and 0x20 noted on
	 * UseStorageValue in Initial_Parameter_Structure.
	 */
	static final public byte Use_Storage_SDCard = 0x10; 
	static final public byte Use_Storage_NADNFlash = 0x20; 

	/**
	 * 1, 4 and 8 match the values listed on FlashModeValue in Initial_Parameter_Structure.
	 */
	static final public byte Flash_Mode_Off = 1;
	static final public byte Flash_Mode_Auto = 4;
	static final public byte Flash_Mode_Fill = 8;

	/**
	 * These equal Video_Resolution_HD (0), QShare1 (2), FullHD (4), HD_60fps (12 = 0xC) and
	 * WVGA_60fps (14 = 0xE) further down.
	 */
	static final public byte VIDEOSIZE_HD = 0x0; 
	static final public byte VIDEOSIZE_VGA = 0x2;
	static final public byte VIDEOSIZE_FULLHD = 0x4; 	
	static final public byte VIDEOSIZE_HD_60FPS = 0xC;
	static final public byte VIDEOSIZE_WGA_60FPS = 0xE;
	
	static final public byte FORMAT_QUICK = 0;
	static final public byte FORMAT_FULL = 1;
	
	static final public int BASE_YEAR = 1980;
	/**
	 * These are in seconds: for example, AutoPowerOff5Min is 60 * 5 = 300. Zero means off.
	 */
	static final public int AutoPowerOffOFF = 0;	
	static final public int AutoPowerOff1Min = 60;	
	static final public int AutoPowerOff2Min = 60 * 2;
	static final public int AutoPowerOff5Min = 60 * 5;
	static final public int AutoPowerOff10Min = 60 * 10;
	
	static final public byte Video_Resolution_HD = 0;
	static final public byte Video_Resolution_WVGA_60fps = 14;
	static final public byte Video_Resolution_QShare1 = 2;
	static final public byte Video_Resolution_QShare2 = 11;
	static final public byte Video_Resolution_HD_60fps = 12;
	static final public byte Video_Resolution_FullHD = 4;
	
	static final public byte RTSP_STREAM_SIZE_S = 1;
	static final public byte RTSP_STREAM_SIZE_M = 2;
	static final public byte RTSP_STREAM_SIZE_L = 3;
	
	static final public byte RTSP_STREAM_COMPRESS_RATE_LOW = 0;
	static final public byte RTSP_STREAM_COMPRESS_RATE_MEDIUM = 1;
	static final public byte RTSP_STREAM_COMPRESS_RATE_HIGH = 2;
	
	/**
	 * The frame rate is scaled by 100, so 24 fps is stored as 2400. That fits in a short, whose
	 * maximum is 32767.
	 */
	static final public short RTSP_STREAM_FRAMERATE_24 = 24*100;
	static final public short RTSP_STREAM_FRAMERATE_30 = 30*100;
	static final public short RTSP_STREAM_FRAMERATE_15 = 15*100;
	
	static final public byte STATUS_NONE = 0;
	static final public byte STATUS_TIME_LAPSE = 1;
	static final public byte STATUS_VIDEO_RECORDING = 2;
	static final public byte STATUS_VIDEO_PLAYING = 3;
	static final public byte STATUS_IMAGE_PROCESSING = 4;
	static final public byte STATUS_TIME_LAPSE_PAUSED = 5;
	
	static final public byte IMAGERESOLUTION_SMALL = 0;
	static final public byte IMAGERESOLUTION_MEDIUM = 1;
	static final public byte IMAGERESOLUTION_LARGE = 2;
	
	static final public byte IMG_RATIO_16_9_8M = 0;
	static final public byte IMG_RATIO_16_9_12M = 1;
	static final public byte IMG_RATIO_4_3_16M = 2;
	
	static final public int Video_FPS = 30;
	
	static final public byte Direction_Backward = 0;
	static final public byte Direction_Forward = 1;	
	
	static final public byte MarcoModeOff = 0;
	static final public byte MarcoModeOn = 1;	
	
	static final public byte SelfTimerOff = 0;
	static final public byte SelfTimerOn = 1;	
	
	/**
	 * The "on" value is 2, not 1 as in the other on/off pairs, so testing against 1 would miss it.
	 */
	static final public byte LoopRecOff = 0;
	static final public byte LoopRecOn = 2;	
	
	static final public byte WideAngleOff = 0;
	static final public byte WideAngleOn = 1;
	
	static final public byte UpsideDownOff = 0;
	static final public byte UpsideDownOn = 1;
	
	/**
	 * These are separate bits, so both sounds together are 0x1 | 0x2 = 3.
	 */
	static final public int PowerOnSound = 0x1;
	static final public int ShutterSound = 0x2;
	
	static final public byte AUDIO_VOL_MUTE = 0;
	static final public byte AUDIO_VOL_LOW = 1;
	static final public byte AUDIO_VOL_NORMAL = 2;
	static final public byte AUDIO_VOL_HIGH = 3;
	
	static final public byte TouchShotOff = 0;
	static final public byte TouchShotOn = 1;
	
	static final public byte SkinBeautyOff = 0;
	static final public byte SkinBeautyOn = 1;
	
	static final public byte HyperLapseOff = 0;
	static final public byte HyperLapseOn = 1;
	
	/**
	 * These are second-based multipliers: Minute is 60 and Hour is 60 * 60 = 3600.
	 */
	static final public int Second = 1;
	static final public int Minute = Second * 60;
	static final public int Hour = Minute * 60;
	
	static final public byte Youtube_Streaming_720P = 1;
	static final public byte Youtube_Streaming_480p = 2;
	static final public byte Youtube_Streaming_360P = 3;
	static final public byte Youtube_Streaming_240P = 4;
	
	/**
	 * The cast makes 0xFF the signed byte -1, so comparisons with an int must also use the byte
	 * value, not 255.
	 */
	static final public byte NETCONFIGMGR_FUNCTIONMODE_STANDBY = (byte) (0xFF);
	static final public byte NETCONFIGMGR_FUNCTIONMODE_BROWSE = (byte) (0x01);
	static final public byte NETCONFIGMGR_FUNCTIONMODE_CONTROL = (byte) (0x02);
	
}
