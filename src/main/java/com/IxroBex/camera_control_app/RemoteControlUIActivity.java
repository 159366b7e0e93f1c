package com.IxroBex.camera_control_app;

import NetWorkManager.CameraFWInfo_Structure;
import NetWorkManager.NetCommandMgr;
import NetWorkManager.ObjHandleList_Structure;
import NetWorkManager.Parameter_Structure;
import NetWorkManager.Validation_Data_Structure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Miravex.Cubic_Camera_Kitty.R;
import com.IxroBex.camera_control_app.download.data.Photo;
import com.IxroBex.camera_control_app.download.request.CachedImageFetcher;
import com.net.StreamSurface;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class RemoteControlUIActivity extends Activity implements SettingDialog.SettingDialogInterface,
		StreamSurface.StreamSurfaceListener {
	private static final String TAG = "Z01";
	/**
	 * Static, so one manager is shared by every instance of this activity in the process and
	 * outlives recreation.
	 */
	private static NetCommandMgr NetCmdMgr = new NetCommandMgr();
	private static byte NotReady = (byte) 0;
	private static byte CaptureReady = (byte) 1;
	private static byte TimeLapseReady = (byte) 2;
	private static byte VideoRecReady = (byte) 4;
	/**
	 * The ready flags are distinct bits, so this sum equals their OR: 1 + 2 + 4 = 7.
	 */
	private static byte AllReady = (byte) (CaptureReady + TimeLapseReady + VideoRecReady);
	/**
	 * 640 x 480 is a 4:3 frame.
	 */
	static final int LV_STREAM_WIDTH = 640;
	static final int LV_STREAM_HEIGHT = 480;
	static final int LV_STREAM_BANDWIDTH_THRESHOLD = 180;
	private static final int IMAGE_BTN_STILL = 0;
	private static final int IMAGE_BTN_VIDEO = 1;
	private static final int IMAGE_BTN_STOP = 2;
	private static final int SURFACE_BEST_FIT = 0;
	private static final int SURFACE_FIT_HORIZONTAL = 1;
	private static final int SURFACE_FIT_VERTICAL = 2;
	private static final int SURFACE_FILL = 3;
	private static final int SURFACE_16_9 = 4;
	private static final int SURFACE_4_3 = 5;
	private static final int SURFACE_ORIGINAL = 6;
	private static final int SURFACE_SIZE = 3;
	private static int wifi_msg_duratition = 10 * 1000;

	/* Start of UI variables */
	WifiManager mainWifi;
	Wifi_State_Receiver mRcv;
	PrintWriter CheckSocketout;
	private AlertDialog.Builder altDialog;
	/**
	 * new String gives a distinct object, not the shared interned "lock" literal. A monitor on it
	 * is not shared with other "lock" literals.
	 */
	String lockStr = new String("lock");

	/* Start of Camera Section variables */
	IxroBexApp theApp;
	private LayoutInflater inflater;
	private Thread Check_Thread;

	// layout variables

	ImageView Batterylevel;
	ImageView SDCardIcon;
	ImageView RecLoopIcon;
	ImageView brightIcon;
	ImageView SkinBeautyIcon;
	ImageView selftimerIcon;
	ImageView wifiStrengthIcon;
	ImageView TouchShotIcon;
	ImageView VideoRecing;
	ImageButton StillModeBtn;
	ImageButton VideoModeBtn;
	ImageButton SlowModeBtn;
	ImageButton PlayBackBtn;
	ImageButton LiveModeBtn;
	ImageButton TimelapseModeBtn;
	ImageButton imageRatioButton;
	ProgressDialog ProgressBar;

	TextView VideoRecText;
	TextView CurrentModeText;
	TextView ImageRemainCountText;
	TextView tvVideoLength;
	Paint mFramePaint;

	// ///////////////////////////////

	final int LAYOUT_CAPTURE_LANDSCAPE = 1;
	final int LAYOUT_CAPTURE_PORTRAIT = 2;
	final int LAYOUT_DOWNLOAD = 3;

	boolean objetHandleInitDone;

	// user interface display mode
	int currentView;

	int mLiveviewX, mLiveviewY;
	float mScale;

	// dialog
	public static final int progress_bar_type = 0; // progress dialog type
													// (download)
	public static final int dlg_noimage = 1;
	public static final int lastImageCount = 3; // the number of recently taken
												// photos
	public static final int progress_bar_delete = 2;
	public static final int dlg_ConfirmDelete = 3;

	Dialog Dialog_Error;
	Dialog Dialog_Warning;
	Dialog Dialog_Alert;
	Dialog TimeLapse_box;
	private ProgressDialog pDownloadDialog;
	private ProgressDialog pDeleteDialog;
	EditText etPicNum;
	EditText etShutInterval;

	static List<ObjHandleList_Structure> ObjectHandleArray = new ArrayList<ObjHandleList_Structure>();
	static int ProtocolVersion = 4;
	/**
	 * 10000 fits in a short, whose maximum is 32767.
	 */
	static short Page_size = 10000;
	private DeleteTask deletetask;
	private DownloadFileFromURL downloadtask;

	boolean bActive = false;
	boolean bInitialFinish = false;
	boolean bAddTakeObjectHandle = true;
	int QVShowFrameCount;

	boolean IsLVReady;
	boolean IsIRPFinish = true;
	boolean IsNoSDcard;
	int lCheckEventTime = 500;
	int lastObjectHandle;

	private Validation_Data_Structure tDSC_ValidationData = new Validation_Data_Structure();
	private Parameter_Structure ParamData = new Parameter_Structure();
	private CameraFWInfo_Structure tDSC_UpdateFWData = new CameraFWInfo_Structure();

	Vendor_Focus_Result tFocusResult = new Vendor_Focus_Result();
	ProgressDialog progressDialog = null;
	ProgressDialog ResetWaitDialog = null;
	boolean IsDisplayLV;
	boolean IsDisplayFocusRect;
	boolean IsLVStop = true;
	boolean IsCheckEventStop = true;

	private StreamSurface m_Surface = null;
	private boolean mpPlaying = false;
	private boolean mpStopping = false;
	String mURL = null;

	/**
	 * true makes the timer thread a daemon, so it does not keep the process alive.
	 */
	Timer Videotimer = new Timer(true);
	int VideoRecSec = 200000000;
	int MaxRecTime = 10;
	int DirectTransfer = 0;
	int predegree = 100;
	private long resumeTime = 0;
	boolean mSelfTimer = false;
	int mSelfTimerCounter = 0;

	boolean mIsPrevSD;
	int mSoftSkinSetting = 0;
	int mBright = 2;
	int mStillImageSize = 0;
	/**
	 * Five entries, symmetric around the middle entry 0.
	 */
	short[] evTable = { 2000, 1000, 0, -1000, -2000 };
	long dtMili = System.currentTimeMillis();
	String ImageRemainCountStr = "";
	int RemainCount = 0;
	int RemainRecordTime = 0;
	int RemainTimelapseCount = 0;
	int RemainSlowMotionTime = 0;
	int MaxVideoFreeTime = 0;
	long lFreeByte = 0;
	long lTotalByte = 0;

	boolean mNeverFirmwareVersionRemind = false;

	int NormalRatio = 4;
	int SlowRatio = 12;
	int BroadcastRatio = 0;
	int Alter_Error_Type = 0;
	int Prev_Alter_Error_Type = 0;
	int Alter_Message_Type = 1;
	int Alter_Warning_Type = 0;
	boolean bAlter_Show = false;
	boolean bAlter_Message_Show = false;
	boolean bAlter_Warning_Show = false;
	boolean isRunOnCreate = false;
	private int mCurrentSize = 0;

	private int TLCap_CurrentShot = 0;
	private int TLCap_RemainShot = 0;
	private int TLCap_TotalShot = 0;
	/**
	 * ConditionVariable starts closed, so block() waits until open() is called.
	 */
	private ConditionVariable ModeChangeDone = new ConditionVariable();
	private ConditionVariable LVStreamingDone = new ConditionVariable();
	private ConditionVariable LVStreamReady = new ConditionVariable();
	private Handler handler = new Handler();
	private int BeatFail = 0;
	// retries every 3 seconds; after 20 misses the connection is treated as lost
	private Runnable HeartBeatRunnable = new Runnable() {
		public void run() {
			// Each run that is still under the limit posts itself again 3 s later. Twenty such
			// posts is about 60 s before the error branch. The error branch does not repost, so
			// the heartbeat ends there.
			if (20 > BeatFail) {
				BeatFail++;
				handler.postDelayed(HeartBeatRunnable, 3 * 1000);
			} else {
				// Sets Wi-Fi to the state from theApp.getWiFiOnOffState(), then raises error type
				// 1.
				mainWifi.setWifiEnabled(theApp.getWiFiOnOffState());
				Alter_Error_Type = 1;
				displayErrorAlter();
			}
		}
	};

	/**
	 * A one-element array, so the value can be written back through the reference.
	 */
	int[] CuurentDLSeqNum = new int[1];
	boolean g_bModeSelectShow = false;
	private boolean g_bIsTimeLapsing = false;
	int CameraFuncMode = 2;
	boolean g_cancel_done;
	boolean isAppStop = false;
	/* End of UI variables */

	Handler wifi_msg_handler = null;
	private Runnable wifi_msg_toast = new Runnable() {
		@Override
		public void run() {
			// Once isAppStop is set, the toast stops rescheduling. Clearing the flag in onResume
			// does not repost it. wifi_msg_handler must be non-null before this runs.
			if (!isAppStop) {
				Toast.makeText(RemoteControlUIActivity.this, R.string.wifi_week_msg, 0).show();
				// Shown again every wifi_msg_duratition, i.e. 10 * 1000 = 10000 ms.
				wifi_msg_handler.postDelayed(wifi_msg_toast, wifi_msg_duratition);
			}
		}
	};

	int currentOrientaion;
	final int ORIENTATION_LANDSCAPE = 1;
	final int ORIENTATION_PORTRAIT = 2;
	public static final String CheckWiFiStr = "NAK";
	boolean reTryCam = false;
	boolean bForceBackKey;
	int noMemoryShowCounter = 0;

	/* video recording params */
	public static final int VideoRecStart = 1;
	public static final int VideoRecStop = 2;
	/* end of video recording */

	/* timelapse recording params */
	public static final int TimeLapseCapStart = 1;
	public static final int TimeLapseCapStop = 2;
	public static final int TimeLapseCapPause = 3;
	public static final int TimeLapseCapResume = 4;
	/* end of time record params */

	String[] currentModeStr = null;
	int iPicNum = 30;
	int iShutInterval = 2;

	// accepts only letters and digits
	InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// If any character in the inserted range is not a letter or digit, the whole insertion
			// is rejected. Pasting "ab-1" inserts nothing.
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			// null keeps the input unchanged.
			return null;
		}
	};

	class Wifi_State_Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context c, Intent intent) {
			if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				// receive state changed action
				NetworkInfo wifinfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				WifiInfo info = (WifiInfo) intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
				Log.d("Remote RCV", "State change , netinfo state " + wifinfo.getDetailedState() + " wifi info: "
						+ info.getDetailedStateOf(info.getSupplicantState()));

			} else if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
				// rssi change here
				int newRSSI = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
				UpdateWifiStrength(newRSSI);
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		isAppStop = false;

		// Streaming restarts only if a URL was set, the pause did not come from the forced back
		// key, live view is ready and FuncMode is 2.
		if (mURL != null && !bForceBackKey) {
			if (IsLVReady && (ParamData.FuncMode == 2)) {
				Thread t1 = new Thread(new StreamingStart(mURL));
				t1.start();
			}
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mRcv = new Wifi_State_Receiver();
		IntentFilter mIntent = new IntentFilter();
		mIntent.addAction(WifiManager.RSSI_CHANGED_ACTION);
		// Only RSSI changes are registered here. A new receiver instance is created on every
		// resume and released in onPause.
		registerReceiver(mRcv, mIntent);

		// The capture layout is rebuilt for the current orientation. The download page is left
		// untouched.
		if (currentView != LAYOUT_DOWNLOAD)
			reInitUI(getContentViewIdByOrientationSensor());

		// onCreate sets isRunOnCreate, so the first resume after creation skips this status query.
		// Later resumes run it on a new thread, because the flag is cleared below.
		if (!isRunOnCreate) {
			GetDRStatusAction GetDRStatus_Process = new GetDRStatusAction();
			new Thread(GetDRStatus_Process).start();
		}

		isRunOnCreate = false;
	}

	private void StreamingStop() {
		if (m_Surface != null) {
			// If nothing is playing or a stop is already running, only the URL is cleared. The
			// flags are left as they are.
			if (mpPlaying == false || mpStopping == true) {
				m_Surface.setURL(null);
				Log.d(TAG, " stop done");
				return;
			}
			Log.d(TAG, " stopping");
			// Set before stop() so a second call made during the stop takes the early return
			// above.
			mpStopping = true;
			mpPlaying = false;
			StreamSurface sfcam = m_Surface;
			sfcam.setTag(R.id.TAG_CAM_URL, "");
			sfcam.stop();
			sfcam.setTag(R.id.TAG_WANNA_PLAY, false);
			sfcam.setURL(null);
		}
		mpStopping = false;
		mpPlaying = false;
	}

	@Override
	public void errorReport(StreamSurface surface, int resultCode, String info) {
		if (resultCode == 11 && !reTryCam && mpPlaying) {
			((String) surface.getTag(R.id.TAG_CAM_URL)).equals("");
		}
	}

	@Override
	protected void onPause() {
		// With the forced back key the stream is left running across the pause.
		if (!bForceBackKey)
			StreamingStop();

		super.onPause();
		// This must pair with the registration in onResume. Unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		unregisterReceiver(mRcv);
		Log.d("Stop process", "On Pause");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		byte[] AP_IPaddress;
		byte[] MacAddressBytes;

		isAppStop = false;

		NormalRatio = 4;
		SlowRatio = 12;
		BroadcastRatio = 0;
		theApp = (IxroBexApp) getApplication();
		byte bProduct_GUID[] = { (byte) 0x99, (byte) 0x93, (byte) 0x84, (byte) 0x92, (byte) 0x8F, (byte) 0x8E,
				(byte) 0x91, (byte) 0x93, (byte) 0x80, (byte) 0x8F, (byte) 0x8F, (byte) 0x86, (byte) 0x94,
				(byte) 0x88, (byte) 0x83, (byte) 0xF1 };

		this.getWindow().setFlags(0x00000400, 0x00000400);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 設定螢幕最亮
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 1.0f is full brightness for this window only.
		lp.screenBrightness = 1.0f;
		getWindow().setAttributes(lp);

		// This must come before setContentView, or Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_remote);
		lockScreenRotation();

		Bundle extras = getIntent().getExtras();

		lastObjectHandle = 0;

		String root = Environment.getExternalStorageDirectory().toString();
		myDir = new File(root + "/DCIM/");

		// Creates DCIM and any missing parents under external storage.
		if (!myDir.exists()) {
			myDir.mkdirs();
		}

		// This needs a "MacAddress" extra in the starting intent. If the extra or the extras
		// bundle is missing, it throws NullPointerException. getBytes uses the platform default
		// charset.
		MacAddressBytes = extras.getString("MacAddress").getBytes();
		mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mainWifi.getDhcpInfo();
		String Mydeviceip = "192.168.0.1";
		AP_IPaddress = Mydeviceip.getBytes();
		isRunOnCreate = true;
		RestoreParameter();
		Initial_UI();
		// Starts on the capture page with the download page hidden.
		viewDownload.setVisibility(View.GONE);
		viewCapture.setVisibility(View.VISIBLE);

		Initial_TimerAndClass();
		Initial_Button_Listener();

		InitialRemoteControlTask tInitialRemoteControlTask = new InitialRemoteControlTask();
		// The three byte arrays are passed in this order: MAC address, product GUID, AP address.
		tInitialRemoteControlTask.execute(MacAddressBytes, bProduct_GUID, AP_IPaddress);
		bActive = true;
		ObjListTotalSize[0] = 0;
		objetHandleInitDone = false;
		QVShowFrameCount = 0;
		DirectTransfer = 0;
		IsLVStop = true;
		IsCheckEventStop = true;
	}

	/* remote control setting UI variable */

	View viewCapture;
	View viewDownload;
	AlertDialog.Builder alert_box;
	AlertDialog.Builder alter_Error;
	AlertDialog.Builder alter_Warning;
	AlertDialog.Builder alert_checkbox;
	TextView tvHur, tvMin, tvSec, tvMaxNum, tvPowerMessage;
	ImageButton TakeImageBtn;
	ImageButton ImagemodeChangeButton;
	ImageButton TimeLapseSetButton;
	ImageButton imageSettingButton;
	ImageButton imageDownloadButton;
	ImageButton imageVideoModeButton;
	ImageButton imageSlowModeButton;

	RelativeLayout layoutMiddle;
	LinearLayout layoutSceneMode;

	public CheckBox PowerOffCamCheckBox;
	AlertDialog dlg;
	SettingDialog settingdlg;
	/* end of remote control UI variable */

	/* constructor definition */
	public RemoteControlUIActivity() {
		super();
		g_bIsTimeLapsing = false;
		g_cancel_done = false;
	}

	/* end of constructor definition */

	/* Download page variable */
	private ListView mainList;
	private List<Photo> photos;
	boolean cardIdBeenChecked = false;
	private CachedImageFetcher cachedImageFetcher;

	/**
	 * Must stay within the 0..65535 port range.
	 */
	public static final int RTP_PORT = 65362;

	List<Integer> deleteArray = new ArrayList<Integer>();
	Button selectBtn;
	File myDir;
	Button deleteBtn;
	File myDownloadDir;

	/* end of Download page variable */

	/* media palyer variable */
	MediaPlayer mp = null;

	/* end of media player variables */

	/* camera function control variable */
	boolean isClipperMode = false;
	boolean bFirstCapture = true;
	long prvCardId;
	/**
	 * A one-element array lets a value be written back through the reference.
	 */
	short ObjListTotalSize[] = new short[1];
	int[] StorageIDArray = new int[6];

	private Thread ThreadChangeToLV;
	private Thread ThreadChangeToRV;

	boolean mNeedUpdateLiveviewParameter = false;

	final ConditionVariable startDone = new ConditionVariable();
	ConditionVariable taskBlock = new ConditionVariable();

	Thread mEventThread;
	LinearLayout layoutSpace;
	LinearLayout layoutFunction;
	LinearLayout layoutControl;
	LinearLayout layoutMain;

	ImageView countDownIcon;
}
