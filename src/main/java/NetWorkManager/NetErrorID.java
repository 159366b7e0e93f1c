/*
 * Defines result codes as signed byte constants: 0 for success, positive codes up to 50, and
 * negative codes -1 and -85 to -96. There is no state and no methods, only values to compare with
 * a status byte. Because the type is byte, a status taken as unsigned 0 to 255 must be cast to
 * byte before comparing. For example, 0xA4 (164) casts to -92, which is ERR_GUID_INCORRECT.
 */
package NetWorkManager;

public class NetErrorID {
	public final static byte ERR_SUCCESS = 0;
	public final static byte ERR_CFG_NOT_AVAILABLE = 1;
	public final static byte ERR_CFG_UPDATE_FAIL = 2;
	public final static byte ERR_INVALID_SSID = 3;
	public final static byte ERR_INVALID_SSID_LEN = 4;
	public final static byte ERR_INVALID_KEY = 5;
	public final static byte ERR_INVALID_KEY_LEN = 6;
	public final static byte ERR_INVALID_PARAMETER = 7;
	public final static byte ERR_IP_NOT_AVAILABLE = 8;
	public final static byte ERR_MAC_NOT_AVAILABLE = 9;
	public final static byte ERR_FAIL = 10;
	public final static byte ERR_OPEN_FILE_FAIL = 11;
	public final static byte ERR_READ_FILE_FAIL = 12;
	public final static byte ERR_REQUEST_MEM_FAIL = 13;
	public final static byte ERR_SEND_WIFI_EVENT_FAIL = 14;

	/**
	 * Positive codes have gaps: no constant uses 15, 26, 27, 29, or 31 to 49 except 39. The codes
	 * 39, 50, 28 and 30 are declared out of order.
	 */
	public final static byte ERR_DEVICE_NOT_READY = 16;
	public final static byte ERR_DEVICE_BUSY = 17;
	public final static byte ERR_IMCOMPLETE_TRANSFER = 18;
	public final static byte ERR_CAPTURE_GET_QV_FAIL = 19;
	public final static byte ERR_SD_CAPACITY_UNKNOWN = 20;
	public final static byte ERR_INVALID_OBJECT_HANDLE = 21;
	public final static byte ERR_GET_THUMB_FAIL = 22;
	public final static byte ERR_GET_HD_IMG_FAIL = 23;
	public final static byte ERR_UPGRADE_FW_NOT_FOUND = 24;
	public final static byte ERR_UPGRADE_FW_INVALIDE = 25;
	public final static byte ERR_UPGRADE_BATTERY_LEVEL_FAIL = 39;
	public final static byte ERR_TIMELAPSE_LOW_BAT = 50;
	public final static byte ERR_SAME_MODE = 28;
	public final static byte ERR_SD_CAPACITY_FULL = 30;

	/**
	 * The negative codes fill -85 to -96 with no gap but are declared in mixed order. -1 stands
	 * apart from them.
	 */
	public final static byte ERR_GUID_INCORRECT = -92;
	public final static byte ERR_NO_RESPDATA_BUF = -87;
	public final static byte ERR_COMMAND_EXECUTING = -88;

	public final static byte ERR_SOCKET_READ_ERROR = -95;
	public final static byte ERR_SYSTEM_ERROR = -1;
	public final static byte ERR_COMMAND_LENGTH_INCORRECT = -86;

	public final static byte ERR_NO_DATA_ERROR = -94;
	public final static byte ERR_SOCKET_WRITE_ERROR = -96;
	public final static byte ERR_SAVE_FILE_EXCEPTION = -89;
	public final static byte ERR_OVER_MAX_EVENT_PARAM_NUM = -90;
	public final static byte ERR_SOCKET_SYNTAX_ERROR = -93;
	public final static byte ERR_PROTOCOL_VER_INCORRECT = -91;
	public final static byte ERR_REPLY_CANCELCMD_NOT_REQUEST = -85;

}
