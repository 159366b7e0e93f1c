/*
 * Holds command codes as int constants, one group per name prefix: SYS, VIDEO, CAPTURE, FILE,
 * INITIAL, YOUTUBE and ENGINEER. Each group has its own value range. In decimal the ranges start
 * at 101, 201, 301, 401, 501, 707 and 1001, so the hundreds part of a code gives its group. There
 * are no methods and no state, so callers read the static finals directly. These are compile-time
 * constants, so Java copies their values into every class that uses them, and changing a value
 * means recompiling those classes as well. Java does not reject two constants with the same value,
 * so check every range by hand before adding a code.
 */
package NetWorkManager;

public class NetCommandID {
	/**
	 * SYS codes cover 0x00C9 (201) to 0x010B (267) with every value used, once SYS_HEART_BEAT
	 * further down is counted. They are not declared in value order: the date-time format pair
	 * 0x00CC/0x00CD comes after the G-sensor pair 0x00CE/0x00CF.
	 */
	public final static int SYS_GET_DR_STATUS = 0x00C9;
	public final static int SYS_GET_RTC = 0x00CA;
	public final static int SYS_SET_RTC = 0x00CB;
	public final static int SYS_GET_GSENSOR = 0x00CE;
	public final static int SYS_SET_GSENSOR = 0x00CF;
	public final static int SYSTEM_GET_DATE_TIME_FORMAT = 0x00CC;
	public final static int SYSTEM_SET_DATE_TIME_FORMAT = 0x00CD;
	public final static int SYS_GET_SPEAKER = 0x00D2;
	public final static int SYS_SET_SPEAKER = 0x00D3;
	public final static int SYS_GET_LCD_AUTO_SHUTDOWN_VALUE = 0x00D0;
	public final static int SYS_SET_LCD_AUTO_SHUTDOWN_VALUE = 0x00D1;
	/**
	 * 0x0107 falls between the live-view pair 0x0105/0x0106 and 0x0108, even though it is declared
	 * here among the lower SYS codes.
	 */
	public final static int SYS_GET_LANGUAGE_AREA = 0x0107;
	public final static int SYS_GET_FREE_SPACE = 0x00D5;
	public final static int SYS_GET_TOTAL_SPACE = 0x00D6;
	public final static int SYS_GET_FILESYS_FORMAT = 0x00D4;
	public final static int SYS_GET_FW_VERSION = 0x00D7;
	public final static int SYS_FORMAT_SD_CARD = 0x00D8;
	public final static int SYS_RESET = 0x00D9;
	public final static int SYS_UPLOAD_FILE = 0x00DA;
	public final static int SYS_FW_UPGRADE = 0x00DB;
	public final static int SYS_CANCEL_CMD = 0x00DC;
	public final static int SYS_GET_FUNCTION_MODE = 0x00DD;
	public final static int SYS_SET_FUNCTION_MODE = 0x00DE;
	public final static int SYS_GET_CAMERA_NAME = 0x00DF;
	public final static int SYS_SET_CAMERA_NAME = 0x00E0;
	public final static int SYS_GET_DOUBLE_CLICK_MODE = 0x00E1;
	public final static int SYS_SET_DOUBLE_CLICK_MODE = 0x00E2;
	public final static int SYS_GET_AUTOPOWEROFF_TIME = 0x00E3;
	public final static int SYS_SET_AUTOPOWEROFF_TIME = 0x00E4;
	public final static int SYS_CLOSE_CONNECTION = 0x00E5;
	/**
	 * Battery level 0x00E7 is declared before use-storage 0x00E6, so look up codes by value, not
	 * by position.
	 */
	public final static int SYS_GET_BATTERY_LEVEL = 0x00E7;
	public final static int SYS_GET_USE_STORAGE = 0x00E6;
	public final static int SYS_GET_SD_CHECK = 0x00E8;
	/**
	 * The live-stream settings list their setters first, 0x00E9 to 0x00EB, and their getters
	 * after, 0x00EC to 0x00EE. So each get code is its set code plus 3, for example resolution
	 * 0x00E9 to 0x00EC, not the plus 1 that most neighbouring pairs use.
	 */
	public final static int SYS_GET_LIVESTREAM_RESOLUTION = 0x00EC;
	public final static int SYS_SET_LIVESTREAM_RESOLUTION = 0x00E9;
	public final static int SYS_SET_LIVESTREAM_FRAMERATE = 0x00EA;
	public final static int SYS_GET_LIVESTREAM_COMPRESSRATE = 0x00EE;
	public final static int SYS_SET_LIVESTREAM_COMPRESSRATE = 0x00EB;
	public final static int SYS_GET_LIVESTREAM_FRAMERATE = 0x00ED;
	public final static int SYS_GET_VIDEO_REC_BUTTON_CONFIG = 0x00F0;
	public final static int SYS_SET_VIDEO_REC_BUTTON_CONFIG = 0x00F1;
	public final static int SYS_GET_AUTO_LEVEL_STATUS = 0x00F2;
	public final static int SYS_SET_AUTO_LEVEL_STATUS = 0x00F3;
	public final static int SYS_GET_UPSIDE_DOWN_STATUS = 0x00F4;
	public final static int SYS_SET_UPSIDE_DOWN_STATUS = 0x00F5;
	public final static int SYS_GET_GPS_STATUS = 0x00F6;
	public final static int SYS_SET_GPS_STATUS = 0x00F7;
	public final static int SYS_GET_PHONE_GPS_STATUS = 0x00F8;
	public final static int SYS_SET_PHONE_GPS_STATUS = 0x00F9;
	public final static int SYS_GET_SERIAL_NUMBER = 0x00FA;
	public final static int SYS_REQUEST_REBOOT = 0x00FB;
	public final static int SYS_GET_BLE_MACADDRESS = 0x00FC;
	/**
	 * From power-save mode through the live-view pair, each set code is one below its get code
	 * (0x00FD then 0x00FE). Earlier SYS pairs go the other way, so no single offset turns a
	 * getter's code into its setter's.
	 */
	public final static int SYS_SET_POWERSAVMODE = 0x00FD;
	public final static int SYS_GET_POWERSAVMODE = 0x00FE;
	public final static int SYS_GET_BLE_VERSION = 0x00FF;
	public final static int SYS_REQUEST_OOBEMODE = 0x0100;
	public final static int SYS_SET_GRIPSHOOT = 0x0101;
	public final static int SYS_GET_GRIPSHOOT = 0x0102;
	public final static int SYS_SET_FAKESHOOT = 0x0103;
	public final static int SYS_GET_FAKESHOOT = 0x0104;
	public final static int SYS_GET_LIVEVIEW_MODE = 0x0106;
	public final static int SYS_SET_LIVEVIEW_MODE = 0x0105;
	public final static int SYS_REQUEST_REBOOT_WITHRESPONSE = 0x0108;
	public final static int SYS_REQUEST_OOBEMODE_WITHRESPONSE = 0x0109;
	/**
	 * The Wi-Fi pair also puts set first: 0x010A is set and 0x010B is get. 0x010B is the highest
	 * SYS code.
	 */
	public final static int SYS_SET_WIFI_BANE_MODE = 0x010A;
	public final static int SYS_GET_WIFI_BANE_MODE = 0x010B;

	/**
	 * VIDEO codes cover 0x0065 (101) to 0x008D (141) with every value used, once
	 * VIDEO_GET_QV_THUMB below is counted. The exposure pair 0x0070/0x0071 is declared after the
	 * auto-record pair 0x0072/0x0073.
	 */
	public final static int VIDEO_GET_VOICE_RECORD_STATUS = 0x0065;
	public final static int VIDEO_SET_VOICE_RECORD_STATUS = 0x0066;
	public final static int VIDEO_GET_VIDEO_RESOLUTION = 0x0067;
	public final static int VIDEO_SET_VIDEO_RESOLUTION = 0x0068;
	public final static int VIDEO_GET_RECORD_STATUS = 0x0069;

	public final static int VIDEO_START_RECORD = 0x006A;
	public final static int VIDEO_STOP_RECORD = 0x006B;
	public final static int VIDEO_GET_TIMESTAMP_STATUS = 0x006C;
	public final static int VIDEO_SET_TIMESTAMP_STATUS = 0x006D;
	public final static int VIDEO_GET_CLIP_LENGTH = 0x006E;
	public final static int VIDEO_SET_CLIP_LENGTH = 0x006F;

	public final static int VIDEO_GET_AUTO_RECORD_STATUS = 0x0072;
	public final static int VIDEO_SET_AUTO_RECORD_STATUS = 0x0073;
	public final static int VIDEO_GET_EXPOSURE_STATUS = 0x0070;
	public final static int VIDEO_SET_EXPOSURE_STATUS = 0x0071;
	public final static int VIDEO_GET_FILE_OVERRIDE_STATUS = 0x0074;
	public final static int VIDEO_SET_FILE_OVERRIDE_STATUS = 0x0075;
	public final static int VIDEO_DELETE_FILE = 0x0076;
	public final static int VIDEO_RENAME_FILE = 0x0077;
	public final static int VIDEO_COPY_FILE = 0x0078;
	public final static int VIDEO_DOWNLOAD_FILE = 0x0079;
	public final static int VIDEO_GET_FILE_THUMBNAIL = 0x007A;
	public final static int VIDEO_SET_FILE_PROTECT = 0x007B;
	public final static int VIDEO_SET_FILE_UNPROTECT = 0x007C;
	public final static int VIDEO_SET_FILE_FAVORITE = 0x007D;
	public final static int VIDEO_SET_FILE_UNFAVORITE = 0x007E;
	public final static int VIDEO_GET_FILE_LIST = 0x007F;
	public final static int VIDEO_GET_PROTECT_FILE_LIST = 0x0080;
	public final static int VIDEO_GET_FILE_INFO = 0x0081;
	public final static int VIDEO_START_LIVESTREAM = 0x0082;

	public final static int VIDEO_STOP_LIVESTREAM = 0x0083;
	public final static int VIDEO_PLAY_START = 0x0084;
	public final static int VIDEO_PLAY_STOP = 0x0085;
	public final static int VIDEO_PLAY_PAUSE = 0x0086;
	public final static int VIDEO_PLAY_SEEK = 0x0087;
	/**
	 * Resume is 0x0089, not 0x0088, because 0x0088 is VIDEO_GET_QV_THUMB, declared separately
	 * below.
	 */
	public final static int VIDEO_PLAY_RESUME = 0x0089;
	/**
	 * Broadcasting and slow-motion put set before get (0x008A then 0x008B), unlike the earlier
	 * VIDEO pairs, where get comes first.
	 */
	public final static int VIDEO_SET_ENABLE_BROADCASTING = 0x008A;
	public final static int VIDEO_GET_ENABLE_BROADCASTING = 0x008B;
	public final static int VIDEO_SET_ENABLE_SLOWMOTION = 0x008C;
	public final static int VIDEO_GET_ENABLE_SLOWMOTION = 0x008D;

	public final static int VIDEO_GET_QV_THUMB = 0x0088;

	/**
	 * CAPTURE codes cover 0x012D (301) to 0x0160 (352). No constant here uses 0x015E or 0x015F.
	 * The timelapse-duration pair 0x0131/0x0132 is declared before the rate pair 0x012F/0x0130.
	 */
	public final static int CAPTURE_GET_IMG_RATIO = 0x012D;
	public final static int CAPTURE_SET_IMG_RATIO = 0x012E;
	public final static int CAPTURE_GET_TIMELAPSE_DURATION = 0x0131;
	public final static int CAPTURE_SET_TIMELAPSE_DURATION = 0x0132;
	public final static int CAPTURE_GET_TIMELAPSE_RATE = 0x012F;
	public final static int CAPTURE_SET_TIMELAPSE_RATE = 0x0130;
	public final static int CAPTURE_GET_PREVIEW_SETTING = 0x0133;
	public final static int CAPTURE_SET_PREVIEW_SETTING = 0x0134;
	public final static int CAPTURE_GET_FLASH_MODE = 0x0135;
	public final static int CAPTURE_SET_FLASH_MODE = 0x0136;
	public final static int CAPTURE_SHUTTER_PRESS = 0x0137;
	public final static int CAPTURE_GET_QV_IMAGE = 0x0138;
	public final static int CAPTURE_GET_EXPOSURE_STATUS = 0x0139;
	public final static int CAPTURE_SET_EXPOSURE_STATUS = 0x013A;
	public final static int CAPTURE_GET_CONTRAST_STATUS = 0x013B;
	public final static int CAPTURE_SET_CONTRAST_STATUS = 0x013C;
	public final static int CAPTURE_GET_SATURATION_STATUS = 0x013D;
	public final static int CAPTURE_SET_SATURATION_STATUS = 0x013E;
	public final static int CAPTURE_GET_SHARPNESS_STATUS = 0x013F;
	public final static int CAPTURE_SET_SHARPNESS_STATUS = 0x0140;
	public final static int CAPTURE_GET_ISO_STATUS = 0x0141;
	public final static int CAPTURE_SET_ISO_STATUS = 0x0142;
	public final static int CAPTURE_GET_WB_STATUS = 0x0143;
	public final static int CAPTURE_SET_WB_STATUS = 0x0144;
	public final static int CAPTURE_TIMELAPSECAPTURE_PAUSE = 0x0145;
	public final static int CAPTURE_TIMELAPSECAPTURE_RESUME = 0x0146;
	public final static int CAPTURE_TIMELAPSECAPTURE_START = 0x0147;
	public final static int CAPTURE_TIMELAPSECAPTURE_STOP = 0x0148;
	public final static int CAPTURE_GET_WIDE_ANGLE_MODE = 0x0149;
	public final static int CAPTURE_SET_WIDE_ANGLE_MODE = 0x014A;
	public final static int CAPTURE_GET_TIMELAPSE_FRAMERATE = 0x014B;
	public final static int CAPTURE_SET_TIMELAPSE_FRAMERATE = 0x014C;
	public final static int CAPTURE_GET_TIMELAPSE_LED_STATUS = 0x014D;
	public final static int CAPTURE_SET_TIMELAPSE_LED_STATUS = 0x014E;
	public final static int CAPTURE_GET_IMAGE_RESOLUTION = 0x014F;
	public final static int CAPTURE_SET_IMAGE_RESOLUTION = 0x0150;
	public final static int CAPTURE_GET_TIMELAPSE_STOPSETTING = 0x0151;
	public final static int CAPTURE_SET_TIMELAPSE_STOPSETTING = 0x0152;
	/**
	 * Face number and touch-shutter mode put set first (0x0153 then 0x0154, 0x0155 then 0x0156),
	 * even though the touch-shutter getter is written first.
	 */
	public final static int CAPTURE_SET_FACENUM = 0x0153;
	public final static int CAPTURE_GET_FACENUM = 0x0154;
	public final static int CAPTURE_GET_TOUCHSHUTTER_MODE = 0x0156;
	public final static int CAPTURE_SET_TOUCHSHUTTER_MODE = 0x0155;
	public final static int CAPTURE_SET_TOUCHSHUTTER_AREA = 0x0157;
	public final static int CAPTURE_GET_TIMELAPSE_HYPERSETTING = 0x0158;
	public final static int CAPTURE_SET_TIMELAPSE_HYPERSETTING = 0x0159;
	public final static int CAPTURE_GET_SKINSOFT_STATUS = 0x015C;
	public final static int CAPTURE_SET_SKINSOFT_STATUS = 0x015D;
	/**
	 * 0x15B has no leading zero but is the same value as 0x015B. It sits one above its getter
	 * 0x015A, the reverse of the face-number and touch-shutter pairs.
	 */
	public final static int CAPTURE_SET_EV_STATUS = 0x15B;
	public final static int CAPTURE_GET_EV_STATUS = 0x015A;
	public final static int CAPTURE_SET_SELFTIMER = 0x0160;
	

	/**
	 * ENGINEER codes run 0x03E9 to 0x03ED (1001 to 1005). In the debug-log pair, set 0x03EB comes
	 * before get 0x03EC.
	 */
	public final static int ENGINEER_MODE_GET_STRUCTURE = 0x03E9;
	public final static int ENGINEER_MODE_SET_STRUCTURE = 0x03EA;
	public final static int ENGINEER_SET_DEBUGLOG_ENABLE = 0x03EB;
	public final static int ENGINEER_GET_DEBUGLOG_ENABLE = 0x03EC;
	public final static int ENGINEER_GET_ERROR_LOG = 0x03ED;

	/**
	 * YOUTUBE uses 0x02C3/0x02C4 (707/708), with set before get.
	 */
	public final static int YOUTUBE_SET_STREAM_FORMAT = 0x02C3;
	public final static int YOUTUBE_GET_STREAM_FORMAT = 0x02C4;

	/**
	 * FILE codes fill 0x0191 to 0x019A (401 to 410) with no gap.
	 */
	public final static int FILE_GET_OBJECT_HANDLES = 0x0191;
	public final static int FILE_GET_FILE_THUMB = 0x0192;
	public final static int FILE_GET_JPEG_FULLHD = 0x0193;
	public final static int FILE_GET_OBJECT_INFO = 0x0194;
	public final static int FILE_DOWNLOAD_FILE = 0x0195;
	public final static int FILE_DELETE_SINGLE = 0x0196;
	public final static int FILE_DELETE_ALL = 0x0197;
	public final static int FILE_DELETE_BATCH = 0x0198;
	public final static int FILE_GET_STORAGE_COUNTS = 0x0199;
	public final static int FILE_DOWNLOAD_TIMELAPSE_FRAME = 0x019A;
	
	/**
	 * 0x00EF lies inside the SYS range, between the live-stream getter 0x00EE and the
	 * record-button pair at 0x00F0. That value is taken even though it is declared apart from the
	 * other SYS codes.
	 */
	public final static int SYS_HEART_BEAT = 0x00EF;

	/**
	 * INITIAL uses only 0x01F5 and 0x01F6 (501 and 502).
	 */
	public final static int INITIAL_CHECK_VALIDATION = 0x01F5;
	public final static int INITIAL_GET_INITIAL_PARAMETERS = 0x01F6;

}
