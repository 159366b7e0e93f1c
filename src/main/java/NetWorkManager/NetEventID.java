/*
 * Lists event codes as int constants in four value bands: 0x0001 to 0x0018, 0x4002 to 0x4013,
 * 0x5001 to 0x5002, and 0xC0A1 to 0xC0B3. There are no methods or state, only numbers to compare
 * with an incoming event code.
 */
package NetWorkManager;

public class NetEventID {
	/**
	 * The low band fills 0x0001 to 0x0018 once the three entries at the end of the class are
	 * counted. 0x0010 is declared first, and 0x0011 to 0x0015 are declared in descending order.
	 */
	public final static int EVENT_CMD_CANCELED = 0x0010;
	public final static int EVENT_SD_CARD_FULL = 0x0001;
	public final static int EVENT_SD_CARD_UNPLUG = 0x0002;
	public final static int EVENT_SD_CARD_WRONG_FORMAT = 0x0003;
	public final static int EVENT_SD_CARD_ONREADY = 0x0004;
	public final static int EVENT_SD_CARD_FORMAT_BEGIN = 0x0005;
	public final static int EVENT_SD_CARD_FORMAT_END = 0x0006;
	public final static int EVENT_NEW_CLIP_FILE = 0x0007;
	public final static int EVNET_OVERRIDE_CLIP_FILE = 0x0008;
	public final static int EVENT_OVERRIDE_EMERGENCY_CLIP = 0x0009;
	public final static int EVENT_GSENSOR_MSG = 0x000A;
	public final static int EVENT_GSENSOR_EMERGENCY_BEGIN = 0x000B;
	public final static int EVENT_GSENSOR_EMERGENCY_END = 0x000C;
	public final static int EVENT_PUSH_EMERGENCY_BEGIN = 0x000D;
	public final static int EVENT_PUSH_EMERGENCY_END = 0x000E;
	public final static int EVENT_WIFI_SIGNAL_STRENGTH = 0x000F;
	public final static int EVENT_FILE_NAMING_FULL = 0x0015;
	public final static int EVENT_LENS_ERROR = 0x0014;
	public final static int EVENT_HIGH_TEMPERATURE = 0x0013;
	public final static int EVENT_SD_UNUSABLE = 0x0012;
	public final static int EVENT_SD_CARD_WRITE_PROTECT = 0x0011;

	/**
	 * 0x4013 belongs to the 0x4002 to 0x4012 band declared further down, which has no constants
	 * for 0x4003 to 0x4005. 0x5001 and 0x5002 form a band of their own.
	 */
	public final static int EVENT_SLOW_MOTION_CHANGE = 0x4013;
	public final static int EVENT_WIFI_STATUS_SYNC = 0x5001;

	public final static int EVENT_WIFI_HEART_BEAT = 0x5002;

	/**
	 * 0xC0A1 (49313) and the codes above it are larger than Short.MAX_VALUE (32767). A 16-bit
	 * field holding one of them reads as negative when taken as a signed short, so compare it as
	 * an int masked with 0xFFFF.
	 */
	public final static int EVENT_ID_POWEROFF = 0xC0A2;
	public final static int EVENT_QUICKVIEW_COMPLETE = 0xC0A1;
	public final static int EVENT_VIDEO_QV_THUMB_COMPLETE = 0xC0A4;
	public final static int EVENT_VIDEO_REC_BUTTON_PRESSED = 0xC0A3;
	public final static int EVENT_ID_AC_IN = 0xC0B1;
	public final static int EVENT_ID_AUTOPOWER_OFF_EVENT = 0xC0B2;
	public final static int EVENT_ID_CLOSE_CONNECTION_SOCKET = 0xC0B3;

	public final static int EVENT_OBJECT_ADDED = 0x4002;
	public final static int EVENT_BATTERY_LEVEL_CHANGED = 0x4006;
	public final static int EVENT_COMPLETE_CAPTURING = 0x4009;
	public final static int EVENT_COMPLETE_RECORDING = 0x400A;
	public final static int EVENT_ERROR_CAPTURING = 0x4007;

	public final static int EVENT_ERROR_RECORDING = 0x4008;
	public final static int EVENT_STOP_CAPTURING = 0x400B;
	public final static int EVENT_STOP_RECORDING = 0x400C;
	public final static int EVENT_START_CAPTURING = 0x400D;
	public final static int EVENT_START_RECORDING = 0x400E;
	public final static int EVENT_VIDEO_PLAYBACK_FINISH = 0x400F;
	public final static int EVENT_TIME_LAPSE_CAPTURE_ONE = 0x4010;
	public final static int EVENT_FUNCTION_MODE_CHANGE_DONE=0x4011;
	public final static int EVENT_LVSTRAM_READY=0x4012;
	public final static int EVENT_NO_SD_CARD=0x0018;
	public final static int EVENT_VIDEO_SLOW_CARD=0x0016;
	public final static int EVENT_VIDEO_PLAY_ERROR=0x0017;

}
