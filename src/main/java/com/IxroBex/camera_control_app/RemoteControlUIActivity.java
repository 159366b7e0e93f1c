/*
 * Remote-control screen for a networked camera. It connects through the shared command manager,
 * mirrors the camera's settings and status in ParamData, streams live view to a StreamSurface, and
 * switches to a thumbnail page for downloading and deleting files. onCreate starts
 * InitialRemoteControlTask, which connects, launches the event thread and reads the settings;
 * after that CheckDeviceEventAction hands every camera event to HandleDeviceEvent, which updates
 * shared fields and posts UI work with runOnUiThread. Settings go through CaptureSetting, which
 * runs one command Runnable on a new thread and joins it. ConditionVariables pass results between
 * threads, and a one-second Timer drives the self-timer and the recording countdown.
 */
package com.IxroBex.camera_control_app;

import NetWorkManager.CameraFWInfo_Structure;
import NetWorkManager.DSC_Setting_Define;
import NetWorkManager.NetCommandMgr;
import NetWorkManager.NetErrorID;
import NetWorkManager.NetEventID;
import NetWorkManager.ObjHandleList_Structure;
import NetWorkManager.Parameter_Structure;
import NetWorkManager.Validation_Data_Structure;
import PelroZo.Capture_Setting_Define;
import PelroZo.PreferenceTag;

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
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;
import com.net.stream.stream_state;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.KeyEvent;
import java.io.IOException;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.MimeTypeMap;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.widget.Spinner;
import android.widget.Switch;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextWatcher;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.os.AsyncTask;
import NetWorkManager.File_Object_Info_Structure;
import android.content.ContentValues;
import com.IxroBex.camera_control_app.download.data.ImageDatabase;
import java.io.FileOutputStream;
import java.util.Random;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.util.Locale;
import android.widget.BaseAdapter;
import com.IxroBex.camera_control_app.download.ThumbnailItem;
import com.IxroBex.camera_control_app.download.adapter.MultiColumnImageAdapter;
import com.IxroBex.camera_control_app.download.adapter.PhotosAdapter;
import com.IxroBex.camera_control_app.download.data.FileSystemImageCache;
import NetWorkManager.DRStatus_Structure;
import java.io.FileNotFoundException;
import android.os.SystemClock;
import java.util.TimerTask;

public class RemoteControlUIActivity extends Activity implements SettingDialog.SettingDialogInterface,
		StreamSurface.StreamSurfaceListener {
	private static final String TAG = "Z01";
	/**
	 * Static, so one command manager serves every instance and the static getimage. Every camera
	 * command in this class goes through it, and its execute lock is what onStop and onDestroy
	 * wait on.
	 */
	private static NetCommandMgr NetCmdMgr = new NetCommandMgr();
	/**
	 * Bit flags tested against ParamData.ReadyStatus, which the camera reports in events; NotReady
	 * is zero, meaning the camera is busy capturing or recording.
	 */
	private static byte NotReady = (byte) 0;
	private static byte CaptureReady = (byte) 1;
	private static byte TimeLapseReady = (byte) 2;
	private static byte VideoRecReady = (byte) 4;
	/**
	 * Sums the three flags to 7, so a status of 3 means capture and time-lapse are ready but video
	 * is not; the code only re-enables the UI when all three bits are set.
	 */
	private static byte AllReady = (byte) (CaptureReady + TimeLapseReady + VideoRecReady);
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
	/**
	 * Delay in milliseconds between repeats of the weak-signal toast.
	 */
	private static int wifi_msg_duratition = 10 * 1000;

	/* Start of UI variables */
	WifiManager mainWifi;
	/**
	 * Created and registered in onResume and unregistered in onPause, so each resume/pause pair
	 * owns one receiver instance.
	 */
	Wifi_State_Receiver mRcv;
	PrintWriter CheckSocketout;
	private AlertDialog.Builder altDialog;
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

	/**
	 * When true, RemoteControl_GetThumbnailAction reuses ObjectHandleArray instead of asking the
	 * camera again; a new object, a format, onCreate or onDestroy set it back to false so the next
	 * list is fetched fresh.
	 */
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
	/**
	 * Ids for showDialog: onCreateDialog builds 0 as the download progress, 1 as the no-picture
	 * notice, 2 as the delete progress and 3 as the delete confirmation, and the callers pass
	 * those numbers directly.
	 */
	public static final int dlg_ConfirmDelete = 3;

	Dialog Dialog_Error;
	Dialog Dialog_Warning;
	Dialog Dialog_Alert;
	Dialog TimeLapse_box;
	private ProgressDialog pDownloadDialog;
	private ProgressDialog pDeleteDialog;
	EditText etPicNum;
	EditText etShutInterval;

	/**
	 * Static cache of object handles filled by NetCommandMgr_GetFileHandles; ObjListTotalSize[0]
	 * holds its count, and checkAndDeleteFromObjectHandle removes entries and decrements that
	 * count together so the two stay in step.
	 */
	static List<ObjHandleList_Structure> ObjectHandleArray = new ArrayList<ObjHandleList_Structure>();
	/**
	 * Sent in the validation request; when the camera answers with another version the difference
	 * is only logged and the connection goes on.
	 */
	static int ProtocolVersion = 4;
	/**
	 * Page size passed to NetCommandMgr_GetFileHandles when the handle table is fetched.
	 */
	static short Page_size = 10000;
	private DeleteTask deletetask;
	private DownloadFileFromURL downloadtask;

	/**
	 * Loop condition of the event thread; DisconnectHandle and several dialog choices clear it,
	 * and the loop ends once the current poll returns. Volatile so the event thread sees the
	 * change.
	 */
	volatile boolean bActive = false;
	boolean bInitialFinish = false;
	boolean bAddTakeObjectHandle = true;
	int QVShowFrameCount;

	/**
	 * Becomes true when the live-view stream is started or when the camera's status sync says live
	 * view is available; it gates NetCommandMgr_StartLVStream so the stream is started only once
	 * per run.
	 */
	boolean IsLVReady;
	/**
	 * True when no capture or recording is pending. A shutter press clears it, and the completion
	 * events set it back; while false, still shots, playback, mode changes and the resolution
	 * buttons are refused.
	 */
	boolean IsIRPFinish = true;
	boolean IsNoSDcard;
	int lCheckEventTime = 500;
	int lastObjectHandle;

	/**
	 * Filled by the validation request; the protocol and firmware versions read from it decide the
	 * about box text and the setting dialog's version label.
	 */
	private Validation_Data_Structure tDSC_ValidationData = new Validation_Data_Structure();
	/**
	 * Local mirror of the camera's settings and status; event handlers on the event thread and UI
	 * handlers both read and write it.
	 */
	private Parameter_Structure ParamData = new Parameter_Structure();
	/**
	 * Filled by NetCommandMgr_GetFWVersion during init; its current version gates setting items
	 * and its upgrade-file flag adds the update item.
	 */
	private CameraFWInfo_Structure tDSC_UpdateFWData = new CameraFWInfo_Structure();

	/**
	 * Touch area for touch shot, computed in a 640 by 480 domain by CalculateTouchArea and sent by
	 * TouchShotAction.
	 */
	Vendor_Focus_Result tFocusResult = new Vendor_Focus_Result();
	ProgressDialog progressDialog = null;
	ProgressDialog ResetWaitDialog = null;
	boolean IsDisplayLV;
	boolean IsDisplayFocusRect;
	boolean IsLVStop = true;
	boolean IsCheckEventStop = true;

	private StreamSurface m_Surface = null;
	/**
	 * mpPlaying and mpStopping track the stream: StreamingStart only starts when both are false,
	 * and StreamingStop ends with both false.
	 */
	private boolean mpPlaying = false;
	private boolean mpStopping = false;
	String mURL = null;

	/**
	 * Daemon timer, so it does not keep the process alive; the init task schedules timerTask on it
	 * once at a one-second period, and onStop or onDestroy cancel it.
	 */
	Timer Videotimer = new Timer(true);
	/**
	 * 200000000 is a sentinel far above any MaxRecTime, so timerTask returns at once and the
	 * recording clock stays idle; start events set it to 0 to begin counting.
	 */
	int VideoRecSec = 200000000;
	/**
	 * Seconds the countdown starts from; timerTask shows MaxRecTime minus VideoRecSec.
	 */
	int MaxRecTime = 10;
	/**
	 * Set to 1 while a recording or time-lapse started from this app runs, and cleared by the
	 * completion or error events.
	 */
	int DirectTransfer = 0;
	int predegree = 100;
	/**
	 * Touch events with an earlier event time are dropped by dispatchTouchEvent;
	 * VideoModeSettingAction sets it after a mode change so taps queued during the change are
	 * ignored.
	 */
	private long resumeTime = 0;
	boolean mSelfTimer = false;
	/**
	 * Seconds left on the self-timer countdown; a shutter press sets it to 3 and timerTask shows
	 * and decrements it once per second.
	 */
	int mSelfTimerCounter = 0;

	boolean mIsPrevSD;
	int mSoftSkinSetting = 0;
	int mBright = 2;
	int mStillImageSize = 0;
	/**
	 * Maps the brightness spinner position to EV compensation: position 2 is 0 (no offset), and
	 * UpdateLVIcon and execSetup map values back to these positions.
	 */
	short[] evTable = { 2000, 1000, 0, -1000, -2000 };
	/**
	 * Holds the press time until EVENT_OBJECT_ADDED replaces it with the elapsed milliseconds,
	 * which are only logged.
	 */
	long dtMili = System.currentTimeMillis();
	/**
	 * Text for the remaining-capacity counter, built by SetRemainCountString: a plain count in
	 * still and time-lapse modes and hh:mm:ss in the video modes. execTimeLapseSetup parses it as
	 * an integer, which works because its button only appears in time-lapse mode.
	 */
	String ImageRemainCountStr = "";
	int RemainCount = 0;
	int RemainRecordTime = 0;
	int RemainTimelapseCount = 0;
	int RemainSlowMotionTime = 0;
	int MaxVideoFreeTime = 0;
	long lFreeByte = 0;
	long lTotalByte = 0;

	boolean mNeverFirmwareVersionRemind = false;

	/**
	 * Last video resolution code for each mode; ChangeLVMode restores the matching one on a mode
	 * switch, the recording events swap them, and SaveParameter persists them. The defaults are 4,
	 * 12 and 0.
	 */
	int NormalRatio = 4;
	int SlowRatio = 12;
	int BroadcastRatio = 0;
	int Alter_Error_Type = 0;
	/**
	 * Once a disconnect or packet error has been shown, displayErrorAlter checks this field and
	 * shows no further error dialog; nothing in this class sets it back.
	 */
	int Prev_Alter_Error_Type = 0;
	int Alter_Message_Type = 1;
	int Alter_Warning_Type = 0;
	/**
	 * The three show flags stop a second copy of the same dialog from opening; the button handlers
	 * clear them.
	 */
	boolean bAlter_Show = false;
	boolean bAlter_Message_Show = false;
	boolean bAlter_Warning_Show = false;
	/**
	 * Set by onCreate so the first onResume skips GetDRStatusAction, because the init task reads
	 * the recording status itself; onResume then clears it.
	 */
	boolean isRunOnCreate = false;
	private int mCurrentSize = 0;

	private int TLCap_CurrentShot = 0;
	private int TLCap_RemainShot = 0;
	private int TLCap_TotalShot = 0;
	/**
	 * Released by EVENT_FUNCTION_MODE_CHANGE_DONE, or directly by ChangeFunctionMode when the
	 * camera is already in the requested mode; waiters close it before sending the request so an
	 * earlier release cannot end their wait early.
	 */
	private ConditionVariable ModeChangeDone = new ConditionVariable();
	/**
	 * Released by the status-sync event; Initial_PTP_IP_Connect blocks on it after validation.
	 */
	private ConditionVariable LVStreamingDone = new ConditionVariable();
	/**
	 * Released by StreamingStart once playback begins; backToLiveviewMode closes it and blocks
	 * until then.
	 */
	private ConditionVariable LVStreamReady = new ConditionVariable();
	private Handler handler = new Handler();
	/**
	 * Number of three-second intervals since the last heartbeat event; the heartbeat handler
	 * resets it to 0.
	 */
	private int BeatFail = 0;
	// retries every 3 seconds; after 20 misses the connection is treated as lost
	private Runnable HeartBeatRunnable = new Runnable() {
		public void run() {
			// The event handler first posts this 3 s after a heartbeat, and each run adds one
			// miss; the 20th run sets BeatFail to 20 after 60 s, so the 21st run, about 63 s after
			// the last heartbeat, restores Wi-Fi and shows the disconnect error. It runs on the
			// main thread because the handler was created there.
			if (20 > BeatFail) {
				BeatFail++;
				handler.postDelayed(HeartBeatRunnable, 3 * 1000);
			} else {
				// Puts the phone's Wi-Fi on/off state back to what the app recorded.
				mainWifi.setWifiEnabled(theApp.getWiFiOnOffState());
				Alter_Error_Type = RemoteControl_Error_Define.DisConnect_Error;
				displayErrorAlter();
			}
		}
	};

	/**
	 * Sequence number of the download command in flight, written by
	 * NetCommandMgr_DownloadFileCommand and reset to 0 between files; the cancel handlers send a
	 * cancel only while it is non-zero.
	 */
	int[] CuurentDLSeqNum = new int[1];
	/**
	 * True while the mode picker is shown; touch shot is ignored during that time.
	 */
	boolean g_bModeSelectShow = false;
	private boolean g_bIsTimeLapsing = false;
	/**
	 * Starts at 2, the same value the init task forces; after a mode-change request it is compared
	 * with ParamData.FuncMode to decide whether the switch took effect.
	 */
	int CameraFuncMode = 2;
	/**
	 * Set when the cancel reply has been collected, either by the event thread on
	 * EVENT_CMD_CANCELED or by the cancel helper thread; the download dialog's wait loop spins on
	 * it. Volatile so those threads see each other's writes.
	 */
	volatile boolean g_cancel_done;
	/**
	 * True between onStop and onResume; it ends the weak-signal toast loop.
	 */
	boolean isAppStop = false;
	/* End of UI variables */

	Handler wifi_msg_handler = null;
	/**
	 * Shows the weak-signal toast and posts itself again every wifi_msg_duratition ms until the
	 * app stops or UpdateWifiStrength removes it at signal level 3 or above.
	 */
	private Runnable wifi_msg_toast = new Runnable() {
		@Override
		public void run() {
			if (!isAppStop) {
				Toast.makeText(RemoteControlUIActivity.this, R.string.wifi_week_msg, 0).show();
				wifi_msg_handler.postDelayed(wifi_msg_toast, wifi_msg_duratition);
			}
		}
	};

	int currentOrientaion;
	final int ORIENTATION_LANDSCAPE = 1;
	final int ORIENTATION_PORTRAIT = 2;
	public static final String CheckWiFiStr = "NAK";
	/**
	 * Guards the reconnect: only one ReConnectRTP runs at a time, and it clears the flag when
	 * done.
	 */
	boolean reTryCam = false;
	/**
	 * Set before a synthetic back key so onKeyDown passes it to the superclass and the activity
	 * leaves; it also keeps onPause and onResume from stopping or restarting the stream.
	 */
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
	/**
	 * Working values of the time-lapse dialog: the shot count is kept between 30 and the frame
	 * limit, and the interval between 2 and 1800 seconds.
	 */
	int iPicNum = 30;
	int iShutInterval = 2;

	// accepts only letters and digits
	InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// One non-alphanumeric character rejects the whole inserted chunk, so pasting "ab-c"
			// inserts nothing; returning null keeps the input as typed.
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};

	// End of Display Widget

	class Wifi_State_Receiver extends BroadcastReceiver {
		/**
		 * onResume registers this receiver for RSSI changes only, and each new RSSI goes to
		 * UpdateWifiStrength.
		 */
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

				// A missing extra reads as 0.
				int newRSSI = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
				UpdateWifiStrength(newRSSI);

			}
		}

	}

	/**
	 * Restarts the stream only when a URL is known, the activity is not leaving, live view is
	 * ready and the camera is in control mode; then registers the receiver that onPause removes
	 * and relays out the capture page for the current orientation.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		isAppStop = false;

		// bForceBackKey means the activity is on its way out, so the stream is not restarted.
		if (mURL != null && !bForceBackKey) {
			if (IsLVReady && (ParamData.FuncMode == DSC_Setting_Define.NETCONFIGMGR_FUNCTIONMODE_CONTROL)) {
				Thread t1 = new Thread(new StreamingStart(mURL));
				t1.start();
			}
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mRcv = new Wifi_State_Receiver();
		IntentFilter mIntent = new IntentFilter();
		mIntent.addAction(WifiManager.RSSI_CHANGED_ACTION);
		registerReceiver(mRcv, mIntent);

		// The download page keeps its layout across a resume.
		if (currentView != LAYOUT_DOWNLOAD)
			reInitUI(getContentViewIdByOrientationSensor());

		// Later resumes query the recording status again, so a recording or time-lapse that ran
		// while the app was paused updates the clock and the ready status.
		if (!isRunOnCreate) {
			GetDRStatusAction GetDRStatus_Process = new GetDRStatusAction();
			new Thread(GetDRStatus_Process).start();
		}

		isRunOnCreate = false;
	}

	/**
	 * When nothing is playing, or a stop is already underway, only the URL is cleared. Otherwise
	 * the stream is marked stopping, its URL tag is blanked so errorReport will not retry, and the
	 * surface is stopped; both flags end false so the next StreamingStart can run.
	 */
	private void StreamingStop() {
		if (m_Surface != null) {
			if (mpPlaying == false || mpStopping == true) {
				m_Surface.setURL(null);
				Log.d(TAG, " stop done");
				return;
			}
			Log.d(TAG, " stopping");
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

	/**
	 * Result code 11 while playing starts one reconnect thread with the URL kept in the surface
	 * tag; after StreamingStop the tag is empty and no retry happens.
	 */
	@Override
	public void errorReport(StreamSurface surface, int resultCode, String info) {
		if (resultCode == 11 && !reTryCam && mpPlaying) {
			String url = (String) surface.getTag(R.id.TAG_CAM_URL);
			if (!url.equals("")) {
				reTryCam = true;
				new Thread(new ReConnectRTP(surface, 0, url)).start();
			}
		}
	}

	/**
	 * Stops the stream unless the activity is leaving through a forced back key; the unregister
	 * pairs with the register in onResume.
	 */
	@Override
	protected void onPause() {
		if (!bForceBackKey)
			StreamingStop();

		super.onPause();
		unregisterReceiver(mRcv);
		Log.d("Stop process", "On Pause");
	}

	/**
	 * Sets up the window, views, dialogs and listeners, then starts the init task that connects to
	 * the camera. requestWindowFeature has to run before setContentView, which is the order used
	 * here.
	 */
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
		// Passed to the init task as its second argument and sent unchanged in the validation
		// request.
		byte bProduct_GUID[] = { (byte) 0x99, (byte) 0x93, (byte) 0x84, (byte) 0x92, (byte) 0x8F, (byte) 0x8E,
				(byte) 0x91, (byte) 0x93, (byte) 0x80, (byte) 0x8F, (byte) 0x8F, (byte) 0x86, (byte) 0x94,
				(byte) 0x88, (byte) 0x83, (byte) 0xF1 };

		this.getWindow().setFlags(0x00000400, 0x00000400);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 設定螢幕最亮
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = 1.0f;
		getWindow().setAttributes(lp);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_remote);
		lockScreenRotation();

		Bundle extras = getIntent().getExtras();

		lastObjectHandle = 0;

		// Creates DCIM on external storage so Save_File and the downloads have a target directory.
		String root = Environment.getExternalStorageDirectory().toString();
		myDir = new File(root + "/DCIM/");

		if (!myDir.exists()) {
			myDir.mkdirs();
		}

		// The launching intent must carry a "MacAddress" string extra; without it this line
		// throws.
		MacAddressBytes = extras.getString("MacAddress").getBytes();
		mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mainWifi.getDhcpInfo();
		// The camera address comes from the camera.address system property, falling back to the
		// built-in default; its bytes are decoded back to a string as UTF-8 in
		// Initial_PTP_IP_Connect.
		String Mydeviceip = System.getProperty("camera.address", "192.168.0.1");
		AP_IPaddress = Mydeviceip.getBytes();
		isRunOnCreate = true;
		// Restores the saved per-mode resolutions before the init task may replace them with the
		// camera's values.
		RestoreParameter();
		Initial_UI();
		viewDownload.setVisibility(View.GONE);
		viewCapture.setVisibility(View.VISIBLE);

		Initial_TimerAndClass();
		Initial_Button_Listener();

		// Set before the task starts, since the event thread that the task starts polls only
		// while bActive holds.
		bActive = true;
		InitialRemoteControlTask tInitialRemoteControlTask = new InitialRemoteControlTask();
		// The three arrays arrive in doInBackground as params[0], params[1] and params[2].
		tInitialRemoteControlTask.execute(MacAddressBytes, bProduct_GUID, AP_IPaddress);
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
	 * Same port the surface tag is set to in Initial_UI, which StreamingStart and ReConnectRTP
	 * read when they start playback.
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
	 * One-element array so NetCommandMgr_GetFileHandles can write the handle count back.
	 */
	short ObjListTotalSize[] = new short[1];
	int[] StorageIDArray = new int[6];

	/**
	 * Each is non-null while its function-mode switch runs; the click handlers create a new thread
	 * only when the field is null, and shots are refused while ThreadChangeToRV is set.
	 */
	private Thread ThreadChangeToLV;
	private Thread ThreadChangeToRV;

	boolean mNeedUpdateLiveviewParameter = false;

	/**
	 * Closed before the thumbnail thread starts and opened by that thread once the photo list is
	 * built.
	 */
	final ConditionVariable startDone = new ConditionVariable();
	/**
	 * Serializes the download and delete tasks: ChangeToDownLoadView opens it, each task blocks on
	 * it and closes it before working and opens it when done, so a second task waits for the
	 * first.
	 */
	ConditionVariable taskBlock = new ConditionVariable();

	Thread mEventThread;
	LinearLayout layoutSpace;
	LinearLayout layoutFunction;
	LinearLayout layoutControl;
	LinearLayout layoutMain;

	ImageView countDownIcon;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Discard touch events that happened before the last resume time.
		boolean ret;
		    if (ev.getEventTime() < resumeTime) {
		        Log.v("Z01", "Discarded touch event with time earlier than onChangeMode()");
		        // Returning true marks the event consumed, so no view receives it.
		        ret = true;
		    } else {
		        ret = super.dispatchTouchEvent(ev);
		    }
        return ret;
	}
	
	@Override
	public void StateChange(StreamSurface surface, stream_state StreamState, stream_state LastState) {
		// No stream state is handled here.
		switch(StreamState) {
		default:
			break;
		}
	}
	
	/**
	 * currentView 3 is the download page, where the icon is left alone. calculateSignalLevel with
	 * 5 levels already gives 0 to 4; the clamp keeps the drawable level in range whatever it
	 * returns.
	 */
	void UpdateWifiStrength(int a_RSSI){
		if(currentView != 3){
			int level = WifiManager.calculateSignalLevel(a_RSSI, 5);
			if(level <0)
				level = 0;
			if(level > 4)
				level = 4;
			Log.d("Wifi Strength", "update wifi strength :"+ level+" : "+a_RSSI);
			wifiStrengthIcon.setImageLevel(level);
			// A level of 3 or 4 cancels any pending weak-signal toast.
			if(level >= 3)
				if(wifi_msg_handler!=null) 
					wifi_msg_handler.removeCallbacks(wifi_msg_toast);
		}
	}

	/**
	 * Can be called from any thread; it clears bAlter_Show first so an error dialog already
	 * flagged as showing does not stop this one.
	 */
	public void PTPIPPacketErrorHandle(){	
    	Log.e("RemoteControl", "PTPIPPacketErrorHandle");
		runOnUiThread(new Runnable(){
        	public void run(){
        		Alter_Error_Type = RemoteControl_Error_Define.PTPIP_Packet_Error;
        		bAlter_Show = false;
				displayErrorAlter();
        	}
        });   
    }

	/**
	 * Waits up to 10 × 300 ms = 3 s for a running command to release the command lock before
	 * disconnecting, then finishes without exiting the process, resets the download and capture
	 * state, stops the heartbeat watchdog and dismisses any open dialog.
	 */
	@Override
	public void onDestroy() {
    	Log.d("Stop process", "On destroy start");
    	int retrycount = 10;
    	while(NetCmdMgr.IsExecuteCmdlocked() && 0<retrycount){
    		DelayFun(300);
    		retrycount--;
    	}    
    	DisconnectHandle(true);
    	Videotimer.cancel();
    	Log.d("Stop process", "On destroy end");
		super.onDestroy();
		
		ObjListTotalSize[0] = 0;		
		objetHandleInitDone = false;	
		QVShowFrameCount = 0;
		DirectTransfer = 0;
		IsIRPFinish = true;
		// Dismissing here keeps the window from outliving the activity.
		if(progressDialog != null)
			progressDialog.dismiss();
    	handler.removeCallbacks(HeartBeatRunnable);
		if(Dialog_Error != null){
			if(Dialog_Error.isShowing()){
				Dialog_Error.dismiss();
			}
		}				
		if(Dialog_Alert != null){
			if(Dialog_Alert.isShowing()){
				Dialog_Alert.dismiss();
			}
		}
		if(Dialog_Warning != null){
			if(Dialog_Warning.isShowing()){
				Dialog_Warning.dismiss();
			}
		} 		
		Log.d("onDestroy", "onDestroy");
	}

	/**
	 * When the app's connection state is 9 the whole connection is torn down: the camera network
	 * profile is removed, a running command gets up to 3 s (only once init has finished), the
	 * socket is closed, the phone reconnects to its previous network with its old Wi-Fi state, and
	 * System.exit ends the process. In any other state only settings are saved and capture flags
	 * reset.
	 */
	@Override
	protected void onStop() {
		super.onStop();		
		Log.d("Stop process", "start on stop");
		isAppStop = true;
		// Saved on every stop so the per-mode resolutions and card id survive.
		SaveParameter();
		if(theApp.getConnectionState() == 9){			
    		/*remove AccessPoint from wifiManager*/		
    		WifiInfo wifiinfo = mainWifi.getConnectionInfo();		   
    		Log.d("onStop", "mainNetworkID:" + wifiinfo.getNetworkId());
    		mainWifi.removeNetwork(wifiinfo.getNetworkId());
    		Videotimer.cancel();
        	int retrycount = 10;
        	if(bInitialFinish){
	    		while(NetCmdMgr.IsExecuteCmdlocked() && 0<retrycount){
	    			DelayFun(300);
	    			retrycount--;
	    		} 
        	}
    	   	DisconnectHandle(true);              
            if (mainWifi != null) {
            	mainWifi.disconnect();
            	mainWifi.enableNetwork(theApp.getConnectNetworkID(), false);
            	mainWifi.reconnect();
            }
            mainWifi.setWifiEnabled(theApp.getWiFiOnOffState());
			System.exit(0);
		}
		QVShowFrameCount = 0;
		IsIRPFinish = true;
		if(progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	/**
	 * Binds the views of the capture page; it must run after setContentView and before
	 * Initial_Button_Listener and SetButtonEnable use these fields.
	 */
	void Initial_UI(){
		viewCapture = (View) findViewById(R.id.layoutCapture);		
		viewDownload = (View) findViewById(R.id.layoutDownload);
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		layoutFunction = (LinearLayout) findViewById(R.id.layoutFunction);
		layoutMiddle = (RelativeLayout) findViewById(R.id.layoutMiddle);
		layoutControl = (LinearLayout) findViewById(R.id.layoutControl);
		layoutSpace = (LinearLayout) findViewById(R.id.layoutSpace);
		layoutSceneMode = (LinearLayout) findViewById(R.id.layoutLVMode);
		
		Batterylevel = (ImageView) findViewById(R.id.imageViewBatt);
		TakeImageBtn = (ImageButton) findViewById(R.id.TakeImgBtn);
		StillModeBtn = (ImageButton) findViewById(R.id.StillModeBtn);
		VideoModeBtn = (ImageButton) findViewById(R.id.VideoModeBtn);
		TimelapseModeBtn = (ImageButton) findViewById(R.id.TimelapseModeBtn);
		SlowModeBtn = (ImageButton) findViewById(R.id.SlowModeBtn);
		LiveModeBtn = (ImageButton) findViewById(R.id.LiveModeBtn);
		ShowModeBtn(false);
		TakeImageBtn.setImageLevel(0);
		PlayBackBtn = (ImageButton) findViewById(R.id.playbackBtn);
		
		m_Surface = (StreamSurface) findViewById(R.id.StreamSurfaceView);
		// The RTP port is kept as a view tag so the stream threads can read it when they call
		// play.
		m_Surface.setTag(R.id.TAG_RTP_PORT, 65362);
		m_Surface.setListener(this);
			
		VideoRecText = (TextView) findViewById(R.id.VideoRecTime);
		SDCardIcon = (ImageView) findViewById(R.id.imageViewSD);
		VideoRecing = (ImageView) findViewById(R.id.VideoRecing);
		SkinBeautyIcon = (ImageView) findViewById(R.id.imageViewSkinBeauty);
		TouchShotIcon = (ImageView) findViewById(R.id.imageViewTouchShot);
		RecLoopIcon = (ImageView) findViewById(R.id.imageViewRecLoop);
		wifiStrengthIcon = (ImageView) findViewById(R.id.imageViewWifiStrength);
		brightIcon = (ImageView) findViewById(R.id.imageViewBrightness);
		selftimerIcon = (ImageView) findViewById(R.id.imageViewSelfTimer);
		countDownIcon = (ImageView) findViewById(R.id.imageViewCountDown);		
		wifiStrengthIcon.setVisibility(View.GONE);
		VideoRecText.setTextColor(Color.WHITE);
		VideoRecing.setVisibility(View.INVISIBLE);		
		VideoRecText.setVisibility(View.INVISIBLE);
		
		ImageRemainCountText = (TextView) findViewById(R.id.ImageRemaincount);
		ImageRemainCountText.setTextColor(Color.WHITE);		
		ImageRemainCountText.setVisibility(View.INVISIBLE);
		CurrentModeText = (TextView) findViewById(R.id.ModeText);
		CurrentModeText.setTextColor(Color.WHITE);		
        imageSettingButton = (ImageButton) findViewById(R.id.imageButton_setting);
        imageVideoModeButton = (ImageButton) findViewById(R.id.imageVideoModeButton);
        imageVideoModeButton.setVisibility(View.GONE);
        imageSlowModeButton = (ImageButton) findViewById(R.id.imageSlowModeButton);
        imageSlowModeButton.setVisibility(View.GONE);

        ImagemodeChangeButton = (ImageButton) findViewById(R.id.imageButton_changeMode);
        imageDownloadButton = (ImageButton) findViewById(R.id.btnDownload);
        imageRatioButton = (ImageButton) findViewById(R.id.imageResolutionButton);
        imageRatioButton.setVisibility(View.GONE);
        TimeLapseSetButton = (ImageButton) findViewById(R.id.TimeLaspeSetBtn);
        TimeLapseSetButton.setVisibility(View.GONE);

        
        // bInitialFinish is still false here, so every control starts disabled until the init task
        // succeeds.
        SetButtonEnable(bInitialFinish);
        WifiInfo wInfo = mainWifi.getConnectionInfo();
        int rssi = wInfo.getRssi();
        UpdateWifiStrength(rssi);
	}
	

	  /**
	   * The flag is set at once on the calling thread while the views change through
	   * runOnUiThread, so worker threads may call this; the live-mode button stays hidden in both
	   * branches.
	   */
	  void ShowModeBtn(boolean a_bShow){
		  g_bModeSelectShow = a_bShow;
		  debugLog("g_bModeSelectShow:"+g_bModeSelectShow);
		  if(a_bShow){
		      this.runOnUiThread(new Runnable(){
			        @Override
				      public void run() {
			            StillModeBtn.setVisibility(View.VISIBLE);
			            VideoModeBtn.setVisibility(View.VISIBLE);
			            SlowModeBtn.setVisibility(View.VISIBLE);
			            TimelapseModeBtn.setVisibility(View.VISIBLE);
			            LiveModeBtn.setVisibility(View.GONE);
			            layoutSceneMode.setVisibility(View.VISIBLE);
			          }
		       });
		  }else{
		      this.runOnUiThread(new Runnable(){
			        @Override
				      public void run() {
			            StillModeBtn.setVisibility(View.GONE);
			            VideoModeBtn.setVisibility(View.GONE);
			            SlowModeBtn.setVisibility(View.GONE);
			            TimelapseModeBtn.setVisibility(View.GONE);
			            LiveModeBtn.setVisibility(View.GONE);
			            layoutSceneMode.setVisibility(View.GONE);
			          }
		      });
		  }
	  }//ShowMode
	  
	  /**
	   * Must run on the UI thread. The time-lapse setup button stays disabled while fewer than 30
	   * shots remain, whatever the flag: with 29 left, SetButtonEnable(true) still leaves it off.
	   */
	  void SetButtonEnable(boolean a_bEnable){
				TakeImageBtn.setEnabled(a_bEnable);	
				ImagemodeChangeButton.setEnabled(a_bEnable);
				imageSettingButton.setEnabled(a_bEnable);
				imageDownloadButton.setEnabled(a_bEnable);
				imageRatioButton.setEnabled(a_bEnable);
		        imageVideoModeButton.setEnabled(a_bEnable);
		        imageSlowModeButton.setEnabled(a_bEnable);
		        TimeLapseSetButton.setEnabled(30>RemainTimelapseCount?false:a_bEnable);
		        PlayBackBtn.setEnabled(a_bEnable);
	  }
	  
	  /**
	   * Changes clickability only and does not apply the 30-shot rule; callers pair it with
	   * SetButtonEnable.
	   */
	  void SetClickEnable(boolean a_bEnable){
				TakeImageBtn.setClickable(a_bEnable);	
				ImagemodeChangeButton.setClickable(a_bEnable);
				imageSettingButton.setClickable(a_bEnable);
				imageDownloadButton.setClickable(a_bEnable);
				imageRatioButton.setClickable(a_bEnable);
		        imageVideoModeButton.setClickable(a_bEnable);
		        imageSlowModeButton.setClickable(a_bEnable);
		        TimeLapseSetButton.setClickable(a_bEnable);
		        PlayBackBtn.setClickable(a_bEnable);
	  }

	  /**
	   * Combines the display rotation with the current width and height to find the device's
	   * natural orientation, then returns an ActivityInfo orientation constant. A phone held
	   * upright reports ROTATION_0 with height above width and gives PORTRAIT; a device whose
	   * natural orientation is landscape, turned to ROTATION_90 with height above width, falls to
	   * the second switch and also gives PORTRAIT.
	   */
	  int getRotation() {
	    int rotation = getWindowManager().getDefaultDisplay().getRotation();
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    int width = dm.widthPixels;
	    int height = dm.heightPixels;
	    int orientation;
	    // if the device's natural orientation is portrait:
	    if ((rotation == Surface.ROTATION_0
	            || rotation == Surface.ROTATION_180) && height > width ||
	        (rotation == Surface.ROTATION_90
	            || rotation == Surface.ROTATION_270) && width > height) {
	      switch(rotation) {
	      case Surface.ROTATION_0:
	        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	        break;
	      case Surface.ROTATION_90:
	        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	        break;
	      case Surface.ROTATION_180:
	        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	        break;
	      case Surface.ROTATION_270:
	        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	        break;
	      default:
	        Log.e("Z01", "Unknown screen orientation. Defaulting to " +
	            "portrait.");
	        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	      }
	    // if the device's natural orientation is landscape or if the device
	    // is square:
	    } else {
	      switch(rotation) {
	      case Surface.ROTATION_0:
	        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	        break;
	      case Surface.ROTATION_90:
	        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	        break;
	      case Surface.ROTATION_180:
	        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	        break;
	      case Surface.ROTATION_270:
	        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	        break;
	      default:
	        Log.e("Z01", "Unknown screen orientation. Defaulting to " +
	            "landscape.");
	        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	      }
	    }
	    return orientation;        
	  }

	  /**
	   * Also records the result in currentOrientaion; the 1 and 2 returned match HORIZONTAL and
	   * VERTICAL, which reInitUI expects.
	   */
	  int getContentViewIdByOrientationSensor() {
	    // Portrait screen orientations give 2, all others 1.
          int viewId;
          int rotation = getRotation();	    
          if (rotation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                  && rotation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
              viewId = 1;
              currentOrientaion = 1;
          } else {
              viewId = 2;
              currentOrientaion = 2;
          }
          return viewId;
	  }
	  	  
	  /**
	   * Rebuilds the capture page as a side-by-side row: function column, live-view area, control
	   * column. Each container is emptied with removeAllViews before its children are added again,
	   * because a view can have only one parent; the scene-mode bar is removed and re-added to
	   * change its placement rules.
	   */
	  void setLayoutLandscape(View v) {
		  TakeImageBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4));
		  layoutSpace.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  ImagemodeChangeButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
		  CurrentModeText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4));
		  layoutControl.setOrientation(LinearLayout.VERTICAL);
		  // Control column weights are 3, 1, 4 and 4, so the shutter button gets 4/12 of the
		  // height.
		  layoutControl.removeAllViews();
		  layoutControl.addView(ImagemodeChangeButton);
		  layoutControl.addView(layoutSpace);
		  layoutControl.addView(TakeImageBtn);
		  layoutControl.addView(CurrentModeText);
		  
		  PlayBackBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  imageDownloadButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  imageRatioButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  TimeLapseSetButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  imageVideoModeButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  imageSlowModeButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  imageSettingButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  layoutFunction.setOrientation(LinearLayout.VERTICAL);
		  layoutFunction.removeAllViews();
		  layoutFunction.addView(PlayBackBtn);
		  layoutFunction.addView(imageDownloadButton);
		  layoutFunction.addView(imageVideoModeButton);
		  layoutFunction.addView(imageSlowModeButton);
		  layoutFunction.addView(TimeLapseSetButton);
		  layoutFunction.addView(imageRatioButton);
		  layoutFunction.setBackgroundResource(R.drawable.ui_lcd_bg_1920h_l);
		  layoutFunction.addView(imageSettingButton);
		  
		  layoutMain.setOrientation(LinearLayout.HORIZONTAL);
		  layoutMiddle.removeView(layoutSceneMode);
		  layoutSceneMode.setOrientation(LinearLayout.VERTICAL);
		  layoutSceneMode.setBackgroundResource(R.drawable.lcd_bg_modemenu_h);
		  RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		  relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); 
		  relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		  relativeParams.setMargins(0, 0, 50, 0);
		  layoutMiddle.addView(layoutSceneMode, relativeParams);
		  layoutFunction.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));		  
		  // Weights 1, 8 and 1 across the row give the live-view area 8/10 of the width.
		  layoutMiddle.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 8));
		  layoutControl.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		  layoutControl.setBackgroundResource(R.drawable.ui_lcd_bg_1920h_r);
		  layoutMain.requestLayout();
  }

	  /**
	   * Portrait mirror of setLayoutLandscape: the same 1:8:1 split runs top to bottom, and the
	   * control and function rows list their buttons in reverse order.
	   */
	  void setLayoutPortrait(View v) { 	  
	  	  TakeImageBtn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT ,4));
		  layoutSpace.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		  ImagemodeChangeButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
		  CurrentModeText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 4));
		  layoutControl.setOrientation(LinearLayout.HORIZONTAL);
		  layoutControl.removeAllViews();
		  layoutControl.addView(CurrentModeText);
		  layoutControl.addView(TakeImageBtn);
		  layoutControl.addView(layoutSpace);
		  layoutControl.addView(ImagemodeChangeButton);
		  layoutFunction.setBackgroundResource(R.drawable.ui_lcd_bg_1920h_t);
		  
		  PlayBackBtn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT , 1));
		  imageDownloadButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT , 1));
		  imageRatioButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1));
		  TimeLapseSetButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		  imageVideoModeButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		  imageSlowModeButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		  imageSettingButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		  layoutFunction.setOrientation(LinearLayout.HORIZONTAL);
		  layoutFunction.removeAllViews();		  
		  layoutFunction.addView(imageSettingButton);
		  layoutFunction.addView(imageVideoModeButton);
		  layoutFunction.addView(imageSlowModeButton);
		  layoutFunction.addView(imageRatioButton);
		  layoutFunction.addView(TimeLapseSetButton);
		  layoutFunction.addView(imageDownloadButton);
		  layoutFunction.addView(PlayBackBtn);		  
		  layoutMiddle.removeView(layoutSceneMode);
		  layoutSceneMode.setOrientation(LinearLayout.HORIZONTAL);
		  layoutSceneMode.setBackgroundResource(R.drawable.lcd_bg_modemenu_v);
		  RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		  relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 
		  relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		  relativeParams.setMargins(0, 0, 50, 0);
		  layoutMiddle.addView(layoutSceneMode, relativeParams);
		  layoutMain.setOrientation(LinearLayout.VERTICAL);
		  layoutFunction.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));		  
		  layoutMiddle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 8));
		  layoutControl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		  layoutControl.setBackgroundResource(R.drawable.ui_lcd_bg_1920h_b);
		  layoutMain.requestLayout();
	  }
	
    /**
     * Page ids for reInitUI; HORIZONTAL and VERTICAL match getContentViewIdByOrientationSensor's
     * return values, and MAIN_PAGE is the download page, also written as the literal 3 elsewhere.
     */
    static final int HORIZONTAL = 1;
    static final int VERTICAL = 2;
    static final int MAIN_PAGE = 3;

	/**
	 * Body of the event thread started in Initial_PTP_IP_Connect. It polls until bActive turns
	 * false; each event is handled synchronously on this thread, so a slow handler delays the next
	 * poll, and UI changes in HandleDeviceEvent must be posted to the UI thread.
	 */
	public class CheckDeviceEventAction implements Runnable
    {
		public void run() // thread body
		{
			byte[] bEventCount = new byte[1];
			int[] bEventID = new int[1];
			int[] bEventParam = new int[128];
			IsCheckEventStop = false;
			while(bActive)
			{
				// Up to 128 parameters per event; the event count tells HandleDeviceEvent how many
				// were filled.
				boolean bResult = NetCmdMgr.NetCommandMgr_CheckDeviceEvent(bEventID,bEventParam,bEventCount);
				if(bResult)
				{
					HandleDeviceEvent(bEventID,bEventParam,bEventCount);
				}
			}
			IsCheckEventStop = true;
			
		}
	} 

	
	/**
	 * Does nothing when the page is unchanged. currentView starts at 0, so the first call always
	 * lays out; 1 and 2 show the capture page in landscape or portrait, 3 shows the download page.
	 */
	void reInitUI(int newview){
		
		if (currentView != newview) {
			View root = findViewById(android.R.id.content).getRootView();
			currentView = newview;
			if (currentView == HORIZONTAL) {
				viewCapture.setVisibility(View.VISIBLE);
				viewDownload.setVisibility(View.GONE);
				setLayoutLandscape(root);
			} else if (currentView == VERTICAL) {
				viewCapture.setVisibility(View.VISIBLE);
				viewDownload.setVisibility(View.GONE);
				setLayoutPortrait(root);
			} else if (currentView == MAIN_PAGE) {
				viewCapture.setVisibility(View.GONE);
				viewDownload.setVisibility(View.VISIBLE);
			}			
		}
	}
	
	/**
	 * On the download page only the list adapter is rebuilt; otherwise the capture page is relaid
	 * for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(currentView == MAIN_PAGE){
			loadPhotos();
		}
		else{
		 reInitUI(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT?VERTICAL:HORIZONTAL);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * Fixes the requested orientation at the current one so a turn during a capture or recording
	 * does not relayout; unLockScreenRotation returns control to the sensor.
	 */
	private void lockScreenRotation() {
		setRequestedOrientation(getRotation());
	}

	private void unLockScreenRotation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	
	/**
	 * Builds the three reusable dialog builders and the capture progress bar. Their positive
	 * buttons branch on the type field set just before the dialog was shown, and the display
	 * methods check these builders for null, so this must run before any dialog is requested.
	 */
	void Initial_TimerAndClass ()
	{		
		alert_box = new AlertDialog.Builder (this);
		alert_box.setTitle (R.string.formatMessage);		
		alert_box.setCancelable (false);
		alert_box.setPositiveButton (R.string.Yes, new DialogInterface.OnClickListener () {
			public void onClick (DialogInterface dialog, int whichBtn)
			{				
				// Each case runs what the confirmed message asked for: format, leave, disconnect,
				// reset, switch band, or update firmware.
				switch (Alter_Message_Type)
				{
					case 0:
						SetupMenuSetting (R.id.setting_item_format);	
						bAlter_Message_Show = false;
						break;
					case 1:
						bForceBackKey = true;
						// A down and an up event are both sent because the platform's default back
						// handling acts on key up; bForceBackKey makes onKeyDown hand them to the
						// superclass instead of asking again.
						dispatchKeyEvent (new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
						dispatchKeyEvent (new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
						debugLog ("BackKey_Error!");
						break;
					case 2:
						// Ends event polling, then closes the connection and finishes the activity
						// without exiting the process.
						bActive = false;
						DisconnectHandle (true);
						break;
					case 3:
						SetupMenuSetting (R.id.setting_item_reset);
						bAlter_Message_Show = false;
						break;	
					case 4:
						// toggle the band mode between 1 and 0
						if (1 == ParamData.BandMode)
							ParamData.BandMode = 0;
						else
							ParamData.BandMode = 1;
						// BandModeSettingAction sends the new band, reboots the camera settings
						// and ends the process, so the app has to connect again afterwards.
						SetupMenuSetting (R.id.setting_item_bandmode);
						bActive = false;
						break;
					case 5:
						SetupMenuSetting (R.id.setting_item_update);
						bAlter_Message_Show = false;
						break;
					case 6:
						bActive = false;
						DisconnectHandle (true);
						break;
				}
			}
		});
		alert_box.setNegativeButton (R.string.No, new DialogInterface.OnClickListener () {
			public void onClick (DialogInterface dialog, int whichBtn)
			{
				bAlter_Message_Show = false;
			}
		});
		
		alter_Error = new AlertDialog.Builder (this);
		alter_Error.setTitle (R.string.alter_disconnect);
		alter_Error.setPositiveButton (R.string.Yes, new DialogInterface.OnClickListener () {
			public void onClick (DialogInterface dialog, int whichBtn)
			{
				bAlter_Show = false;
				// Error types 1, 2, 6 and 8 leave the activity through a forced back key; other
				// types just close the dialog.
				switch (Alter_Error_Type)
				{
					case 1:
					case 2:
					case 6:
					case 8:
						bActive = false;
						bForceBackKey = true;
						dispatchKeyEvent (new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
						dispatchKeyEvent (new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
						break;
				}
			}
		});
		alter_Error.setNegativeButton (R.string.No, new DialogInterface.OnClickListener () {
			public void onClick (DialogInterface dialog, int whichBtn)
			{
				bAlter_Show = false;
				// "No" shows a processing dialog and disconnects on another thread so the socket
				// close is off the UI thread; DisconnectHandle(false) then ends the process.
				progressDialog = ProgressDialog.show (RemoteControlUIActivity.this, getResources ().getString (R.string.RemoteControl),
				                                      getResources ().getString (R.string.APPProcessing), false, true);
				Thread DisconnectThread = new Thread (new Runnable () {
					public void run ()
					{
						DisconnectHandle (false);
					}
				}, "disconnect action");
				DisconnectThread.start ();
			}
		});
		alter_Error.setCancelable (false);
		
		alter_Warning = new AlertDialog.Builder (this);
		alter_Warning.setTitle (R.string.alter_memory_full);
		alter_Warning.setPositiveButton (android.R.string.ok, new DialogInterface.OnClickListener () {
			public void onClick (DialogInterface dialog, int whichBtn)
			{
				// Types 0, 1, 9 and 10 re-enable the controls only when the camera reports all
				// three ready bits, so closing a warning during a recording leaves them locked; 2
				// to 4 disconnect; 5 to 8 only clear the flag.
				switch (Alter_Warning_Type)
				{
				case 0:
				case 1:
				case 9:
				case 10:
					bAlter_Warning_Show = false;
					if(AllReady == ParamData.ReadyStatus)
						SetButtonEnable(true);					
					break;
					case 2:
					case 3:
					case 4:
						bActive = false;
						DisconnectHandle (true);
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						bAlter_Warning_Show = false;
						break;
				}
			}
		});
		alter_Warning.setCancelable (false);
				
		// Horizontal bar from 0 to 100, created hidden; the capture and recording completion
		// events dismiss it.
		ProgressBar = new ProgressDialog (this);
		ProgressBar.setMessage (getResources ().getString (R.string.Capture));
		ProgressBar.setTitle (R.string.PleaseWait);
		ProgressBar.setProgressStyle (ProgressDialog.STYLE_HORIZONTAL);
		ProgressBar.setProgress (0);
		ProgressBar.setMax (100);
		ProgressBar.dismiss ();
	}

	/**
	 * Must run on the UI thread. The builder is shared, so a type with no case keeps the title of
	 * the previous error.
	 */
	void displayErrorAlter ()
	{
		if ((alter_Error != null) && (!bAlter_Show))
		{
			// After a disconnect or packet error has been shown once, no later error dialog
			// appears.
			if(RemoteControl_Error_Define.DisConnect_Error == Prev_Alter_Error_Type || RemoteControl_Error_Define.PTPIP_Packet_Error == Prev_Alter_Error_Type)
				return;
			
			bAlter_Show = true;
			switch (Alter_Error_Type)
			{
				case RemoteControl_Error_Define.DisConnect_Error:
					alter_Error.setTitle (R.string.alter_disconnect);
					break;
				case RemoteControl_Error_Define.FWVersionIncorrect_Error:
					alter_Error.setTitle (R.string.alter_FWVersionOlder);
					break;
				case RemoteControl_Error_Define.NoSDCard_Error:
					alter_Error.setTitle (R.string.alter_no_sdcard);
					break;	
				case RemoteControl_Error_Define.MemoryFull_Error:
					alter_Error.setTitle (R.string.alter_memory_full);
					break;	
				case RemoteControl_Error_Define.PTPIP_Packet_Error:
					alter_Error.setTitle (R.string.alter_PTPIP_Packet_Error);
					break;
			}
			Prev_Alter_Error_Type = Alter_Error_Type;
			Dialog_Error = alter_Error.show ();
		}
	}	
	/**
	 * Same guard and shared-builder pattern as displayErrorAlter; the shown dialog is kept in
	 * Dialog_Alert so EVENT_START_RECORDING can cancel it.
	 */
	void displayMessageAlter ()
	{
		if ((alert_box != null) && (!bAlter_Message_Show))
		{
			bAlter_Message_Show = true;
			switch (Alter_Message_Type)
			{
				case RemoteControl_Error_Define.Format_Message:
					alert_box.setTitle (R.string.formatMessage);
					break;
				case RemoteControl_Error_Define.BackKey_Message:
					alert_box.setTitle (R.string.alter_BackKEYWarning);
					break;
				case RemoteControl_Error_Define.AutoPowerOffAlter:
					alert_box.setTitle (R.string.alter_AutoPowerOffWarning);
					break;				
				case RemoteControl_Error_Define.Reset_Message:
					alert_box.setTitle (R.string.ResetMessage);
					break;
				case RemoteControl_Error_Define.SwitchBandMode_Message:
					alert_box.setTitle (R.string.alter_SwitchBandModeWarning);
					break;
				case RemoteControl_Error_Define.FWUpdate_Message:
					alert_box.setTitle (R.string.new_firmware_available);				
					break;
			}
			Dialog_Alert = alert_box.show ();
		}
	}
	void displayWarningAlter ()
	{
		if ((alter_Warning != null) && (!bAlter_Warning_Show))
		{
			bAlter_Warning_Show = true;
			// Title and message are cleared first because the builder is shared: without this, a
			// battery warning shown after an input-format warning would carry that warning's
			// message.
			alter_Warning.setMessage (null);
			alter_Warning.setTitle (null);
			switch (Alter_Warning_Type)
			{
				case RemoteControl_Error_Define.MemoryFull_Warning:
					alter_Warning.setTitle (R.string.alter_memory_full);
					break;
				case RemoteControl_Error_Define.Battery_Warning:
					alter_Warning.setTitle (R.string.alter_BatteryEmptyWarning);
					break;
					
				case RemoteControl_Error_Define.CardErr_Warning:
					alter_Warning.setTitle (R.string.alter_CardErrWarning);
					break;					
				case RemoteControl_Error_Define.LensErr_Warning:
					alter_Warning.setTitle (R.string.alter_LensErrWarning);
					break;	
				case RemoteControl_Error_Define.TemperatureErr_Warning:
					alter_Warning.setTitle (R.string.alter_TemperatureErrWarning);
					break;
				case RemoteControl_Error_Define.InputTextErr_Warning:
					alter_Warning.setTitle (R.string.alter_input_incorrect);
					alter_Warning.setMessage (R.string.alter_input_format);
					break;	
				case RemoteControl_Error_Define.BLEPSWConfirmErr_Warning:
					alter_Warning.setTitle (R.string.alter_password_confirm_error);					
					break;
				case RemoteControl_Error_Define.Token_Not_Get_Warning:
					alter_Warning.setTitle (R.string.alter_broadcast_channel_status);
					alter_Warning.setMessage (R.string.alter_token_not_get);
					break;
				case RemoteControl_Error_Define.Youtube_Broadcast_Feature_NotEnable_Warning:
					alter_Warning.setTitle (R.string.alter_broadcast_feature_status);
					alter_Warning.setMessage (R.string.alter_YoutubeFeature_not_enable);	
					break;
				case RemoteControl_Error_Define.Broadcast_MemoryFull_Warning:
					alter_Warning.setTitle (R.string.alter_Broadcast_memory_full);
					break;
				case RemoteControl_Error_Define.UpdateFWErr_Warning:
					alter_Warning.setTitle (R.string.alter_UpdateFWErrWarning);
					break;
			}
		 Dialog_Warning=	alter_Warning.show ();
		}
	}
	
	/**
	 * Refreshes the capture OSD from ParamData and the remaining counts; it must run on the UI
	 * thread.
	 */
	void UpdateLVIcon ()
	{		
		if (ImageRemainCountStr != null)
		{
			ImageRemainCountText.setText (ImageRemainCountStr.toCharArray (), 0, ImageRemainCountStr.length ());
			ImageRemainCountText.setVisibility (View.VISIBLE);
		}
		// Broadcast mode hides the counter and storage icon even after the text was set above.
		if (DSC_Setting_Define.LIVEVIEW_MODE_BROADCAST == ParamData.SceneModeValue)
		{
			ImageRemainCountText.setVisibility (View.INVISIBLE);
			SDCardIcon.setVisibility (View.INVISIBLE);
		}
		else
		{
			ImageRemainCountText.setVisibility (View.VISIBLE);
			SDCardIcon.setVisibility (View.VISIBLE);
		}		
				
		if(currentModeStr==null)
			currentModeStr = getResources ().getStringArray (R.array.CurrentModeTextArray);
		
		ImagemodeChangeButton.setImageLevel (ParamData.SceneModeValue);
		// SceneModeValue is used as an index into the mode-name array, so it must stay inside the
		// array; UpdateSceneMode sends values above 5 back to still mode.
		CurrentModeText.setText(currentModeStr[ParamData.SceneModeValue]);
		
		boolean isStill = ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_STILL ? true :false;
		
		debugLog("isStill"+isStill);
				
		if(isStill)
		{
			TakeImageBtn.setImageLevel (0);
		}
		else
		{
			// Shutter icon level: 0 in still mode, 2 while the camera is busy, 1 when ready to
			// start.
			TakeImageBtn.setImageLevel (ParamData.ReadyStatus==NotReady ? 2: 1);
		}		
	
		imageRatioButton.setVisibility (isStill ?View.VISIBLE:View.GONE);
		
		TouchShotIcon.setVisibility(ParamData.TouchShot == 1 && isStill?View.VISIBLE:View.INVISIBLE);		
		SkinBeautyIcon.setVisibility(ParamData.SkinBeauty == 1 && isStill?View.VISIBLE:View.INVISIBLE);
		RecLoopIcon.setVisibility (ParamData.SceneModeValue==DSC_Setting_Define.LIVEVIEW_MODE_VIDEO && ParamData.RecordingMode==2?View.VISIBLE:View.GONE);

		selftimerIcon.setVisibility(mSelfTimer && isStill ?View.VISIBLE:View.INVISIBLE);
		brightIcon.setVisibility (ParamData.EVCompValue==0 ?View.INVISIBLE:View.VISIBLE);
		int EVSelect;
		// Inverse of evTable: 1000 maps to 1, 0 to 2, -1000 to 3, -2000 to 4, and anything else,
		// including 2000, to 0.
		switch (ParamData.EVCompValue)
		{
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
			default:
				EVSelect = 0;
		}
		brightIcon.setImageLevel (EVSelect);
		
		
		if(ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_VIDEO ||
		   ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_BROADCAST)
			imageVideoModeButton.setVisibility (View.VISIBLE);
		else
			imageVideoModeButton.setVisibility (View.GONE);
							
		UpdateVideoModeIcon();
		imageSlowModeButton.setVisibility(ParamData.SceneModeValue==DSC_Setting_Define.LIVEVIEW_MODE_SLOWMOTION?View.VISIBLE:View.GONE);
		
		// Time-lapse setup is enabled only with at least 30 shots left.
		if (ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE)
		{
			TimeLapseSetButton.setVisibility (View.VISIBLE);
			TimeLapseSetButton.setEnabled (30<=RemainTimelapseCount?true:false);
		}
		else
			TimeLapseSetButton.setVisibility (View.GONE);
	}
	/**
	 * A storage value of 0x10 selects the SD icon; any other value shows internal storage and sets
	 * IsNoSDcard.
	 */
	void  UpdateStorageIcon()
	{
		SDCardIcon.setImageResource (ParamData.UseStorageValue == 0x10?R.drawable.lcd_ic_sdcard:R.drawable.lcd_ic_internal);
		if(ParamData.UseStorageValue!=0x10)//sd card not exist
			IsNoSDcard = true;
		else
			IsNoSDcard = false;
	}	
	
	/**
	 * Runs on the init task's thread. The address bytes are decoded as UTF-8, and an
	 * UnsupportedEncodingException from that decoding is an IOException, so the catch below covers
	 * it as well.
	 */
	boolean Initial_PTP_IP_Connect (byte[] mac_addr, byte[] guid, byte[] IP_addr)
	{
		try
		{
			Log.d ("Z01", "Initial_PTP_IP_Connect..Start");
			int nRetry=3;
			// Up to three attempts 500 ms apart: fail, wait, fail, wait, fail returns false after
			// two waits.
			while(nRetry>0)
			{
				if (!NetCmdMgr.Initialize (new String (IP_addr, "UTF-8")))
				{			
					Log.d ("Z01", "Initial_PTP_IP_Connect Fail,Retry times remain:"+nRetry);			
					if(--nRetry>0)
						DelayFun(500);
					else
						return false;					
				}
				else
				{
					theApp.setConnectionState(IxroBexApp.CONNECTION_STATE_SOCKET_CONNECT_OK);
					break;
				}
					
				
			}
			
			// The event thread must be running before the wait below, because LVStreamingDone is
			// opened only when it handles the camera's status-sync event.
			mEventThread = new Thread (new CheckDeviceEventAction (), "event check");
			mEventThread.start ();
			Log.d ("Initial_Connect..", "End");

			// A non-zero result makes the init task report a connection failure, which ends in the
			// disconnect dialog.
			byte Err = NetCmdMgr.NetCommandMgr_CheckValidation (guid, ProtocolVersion, tDSC_ValidationData);
			if (0 != Err)
			{
				Log.d ("Z01", "NetCommandMgr_CheckValidation Err" + Err);
				return false;
			}
			
			// Waits without a timeout for the status sync, then closes the condition so a later
			// wait would block again.
			LVStreamingDone.block();
			LVStreamingDone.close();
			
			if (tDSC_ValidationData.dwDSC_ProtocolVersion != ProtocolVersion)
			{
				Log.d ("Z01", "protocal ver is different, APP is " + ProtocolVersion + " , camera is " + tDSC_ValidationData.dwDSC_ProtocolVersion);
			}
		}
		catch (IOException e)
		{
			Log.d ("Z01", "Initial_PTP_IP_Connect" + e);
			return false;
		}
		return true;
	}
	
	/**
	 * Called from the event thread, so the icon update is posted to the UI thread.
	 */
	void UpdateBatteryLevel ()
	{
		runOnUiThread (new Runnable()		
		{ 
			public void run() 
            { 
				UpdateBatteryIcon();           
            } 
		});		
	}
	/**
	 * An ACStatus of -1 shows drawable level 255 and never warns; otherwise the level is the
	 * battery percentage, and below 25 a battery warning is shown: 24 warns, 25 does not.
	 */
	void UpdateBatteryIcon ()
	{
		if (ParamData.ACStatus == -1)
			Batterylevel.setImageLevel (255);
		else
		{
			Batterylevel.setImageLevel (ParamData.BatteryLevel);
			if (ParamData.BatteryLevel < 25)
			{
				Alter_Warning_Type = RemoteControl_Error_Define.Battery_Warning;
				displayWarningAlter ();
			}
		}
	}

	/**
	 * Wires every capture-page control. Handlers that talk to the camera start worker threads,
	 * except those that use CaptureSetting, which joins its thread before returning.
	 */
	void Initial_Button_Listener()
	{
			
			PlayBackBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{  
					// Playback opens only when no capture is pending.
					if(IsIRPFinish)
					{
						Thread t = new Thread(new GetLastImageAction(), "get latest image");
						t.start();
					}
				}
			});
			

		    // Logs the new size when the root view's width or height changes while the stream
		    // surface is ready.
		    findViewById(android.R.id.content).getRootView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
		    	  @Override
		    	  public void onLayoutChange(View v, int left, int top, int right, int bottom,
		    	      int oldLeft, int oldTop, int oldRight, int oldBottom) {
			 		if(m_Surface.getSurfaceReady())
			 		{
			 			if((oldRight-oldLeft != (right - left)) || ((oldBottom-oldTop != bottom - top)))
				 			{
					 			Log.d("Z01", "surface layout change  height:" + (bottom-top)+ " width:" + (right-left) + " top:" + top + " right:" + right);
							    int w = right - left;
							    int h = bottom - top;
				 				}
							
			 		}
		    	  }

		    	});	
		    
		    // Touch shot works only after init, with touch shot on, the mode picker closed, still
		    // mode, no pending capture and no switch to browse mode underway. It always returns
		    // false, so the event is not consumed.
		    m_Surface.setOnTouchListener(new OnTouchListener()
		    {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {

					if(bInitialFinish == false)
						return false;
					
					if(ParamData.TouchShot == 0 || g_bModeSelectShow == true || ParamData.SceneModeValue != DSC_Setting_Define.LIVEVIEW_MODE_STILL || IsIRPFinish == false || ThreadChangeToRV != null)
						return false;

					
					// With no room left, the memory warning replaces the shot.
					if(RemainCount == 0)
					{
						bAddTakeObjectHandle = false;
						Alter_Warning_Type = RemoteControl_Error_Define.MemoryFull_Warning;
						displayWarningAlter();
						return false;
					}
					
                    // The domain is set before CalculateTouchArea so the area is computed in 640
                    // by 480 coordinates; a false result means the touch missed the picture.
                    tFocusResult.DomainX = 640;
                    tFocusResult.DomainY = 480;
        			if(!m_Surface.CalculateTouchArea((int) event.getX(), (int) event.getY(), tFocusResult))
        				return false;

					int bAction = event.getAction();
					
					// Only the press starts a shot; move and release events fall through.
					if (bAction == MotionEvent.ACTION_DOWN)
					{
						IsIRPFinish = false;
						bAddTakeObjectHandle = true;
						SetButtonEnable(false);
						Log.d("Z01", "11 tFocusResult.CenterX:" + tFocusResult.CenterX + " tFocusResult.CenterY" + tFocusResult.CenterY);
						if(mSelfTimer)
							mSelfTimerCounter = 3;						    							
						Thread t = new Thread(new TouchShotAction(), "touch shot action");
						t.start();
					}
					return false;
				}
		    	
		    });
		    
			// Starts or stops a capture according to the scene mode; returning false lets the
			// button keep its normal touch handling.
			TakeImageBtn.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					if(bInitialFinish == false)
						return false;	
					
					if(ThreadChangeToRV != null)
						return false;
					
					// Refuses a start when storage is exhausted for the mode: still with no shots,
					// normal video (recording mode 0) with no time, slow motion with no time, or
					// time-lapse with under 30 shots. Video with recording mode 2 skips the time
					// check.
					if(ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_STILL && RemainCount == 0 || 
							 ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_VIDEO && ParamData.RecordingMode == 0 && RemainRecordTime == 0 ||
							 ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_SLOWMOTION && RemainSlowMotionTime == 0 ||
							 ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE && 30 > RemainTimelapseCount)
					{
						if(event.getAction() == MotionEvent.ACTION_DOWN)
							{
							Alter_Warning_Type = RemoteControl_Error_Define.MemoryFull_Warning;
					        displayWarningAlter();
							}
						return false;
					}
					
					int bAction = event.getAction();
					VideoRecText.setTextColor(Color.WHITE);
					
					if(bAction == MotionEvent.ACTION_DOWN)
					{
						dtMili = System.currentTimeMillis();
						
						if(ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_VIDEO || ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE || ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_SLOWMOTION)
						{
						
							TakeImageBtn.setImageLevel(2);
							SetButtonEnable(false);
							// A clock below MaxRecTime means a recording is running, so this press
							// is a stop and setting VideoRecSec to MaxRecTime freezes the
							// countdown; at the 200000000 sentinel the press is a start and
							// rotation is locked.
							if(VideoRecSec < MaxRecTime)
								VideoRecSec = MaxRecTime;
							else
								lockScreenRotation();
						}
						else
						{
							// In still mode IsIRPFinish acts as a latch, so a second press before
							// the capture completes is ignored.
							if(IsIRPFinish == false)
								return false;
							else
								IsIRPFinish = false;
							SetButtonEnable(false);
							lockScreenRotation();
						}
						bAddTakeObjectHandle = true;
						
						if(ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_VIDEO || ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_SLOWMOTION)
						{
							byte bRecType = 0;
							if(DSC_Setting_Define.LIVEVIEW_MODE_VIDEO ==ParamData.SceneModeValue)
								bRecType = (byte)ParamData.RecordingMode;
							else if(DSC_Setting_Define.LIVEVIEW_MODE_SLOWMOTION ==ParamData.SceneModeValue)
								bRecType = 0x01;
								
							 Thread t;
							 VideoRecAction VideoRecThread;
							// With the video-ready bit set the press starts a recording, otherwise
							// it stops one: a status of 7 gives 7 & 4 = 4 and starts, a busy
							// status of 0 stops. Video sends the recording mode as the type and
							// slow motion sends 1.
							if((ParamData.ReadyStatus & VideoRecReady) == VideoRecReady )
							{
								DirectTransfer = 1;
								VideoRecThread = new VideoRecAction(1,bRecType);								
							}
							else
								VideoRecThread = new VideoRecAction(2,(byte)0);
							t = new Thread(VideoRecThread, "video record thread");
							t.start();
						}
						else if(ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE)
						{
							 Thread t;
							 TimeLapseCaptureAction TimeLapsecaptureThread;
							// A time-lapse start stops live view first and clears IsLVReady, so
							// the stream is started again once the time-lapse ends; while
							// g_bIsTimeLapsing is true the live-view-ready event is ignored.
							if((ParamData.ReadyStatus & TimeLapseReady) == TimeLapseReady )
							{
								g_bIsTimeLapsing = true;
								DirectTransfer = 1;
								TimeLapsecaptureThread = new TimeLapseCaptureAction(1);
								StreamingStop();
								IsLVReady = false; 
							}
							else
								TimeLapsecaptureThread = new TimeLapseCaptureAction(2);
							t = new Thread(TimeLapsecaptureThread, "timelapse capture thread");
							t.start();
						}
						else
						{
							// The on-screen countdown starts at 3 and timerTask shows 3, 2, 1; the
							// camera's own self-timer is switched by the setting dialog.
							if(mSelfTimer)
								mSelfTimerCounter = 3;
							
							Thread t;
							t = new Thread(new CaptureStillAction(), "capture still action");
							t.start();
						}
					}
					return false;
				}
			});

			
			// Switches the camera to browse mode and opens the download page; it runs only when
			// the camera reports all ready bits and no switch is already in progress.
			imageDownloadButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{  
					if(AllReady == ParamData.ReadyStatus)
					{
						StreamingStop();
						if(ThreadChangeToRV == null)
						{
							ThreadChangeToRV = new Thread(new Runnable() {
								public void run() {
									
									// Closed before the request so only the answer to this request
									// ends the wait; CaptureSetting returns after the command
									// thread ends, and block waits for the mode-change event.
									ModeChangeDone.close();
									CaptureSetting(Capture_Setting_Define.FunctionModeSetting, DSC_Setting_Define.NETCONFIGMGR_FUNCTIONMODE_BROWSE);
									ModeChangeDone.block();
									
									// When the reported mode differs from the requested one, the
									// switch is treated as failed: the camera's mode is recorded
									// and streaming restarts on the capture page.
									if(CameraFuncMode != ParamData.FuncMode)
									{
										CameraFuncMode = ParamData.FuncMode;
										ThreadChangeToRV = null;
										Thread t = new Thread(new StreamingStart(mURL));
										t.start();

									}
									else
									{
										// Closed before the thumbnail thread starts so block waits
										// for this run's photo list before the view changes on the
										// UI thread.
										startDone.close();
										Thread getThumbnailThread = new Thread(new RemoteControl_GetThumbnailAction());
										getThumbnailThread.start();
										startDone.block();										
										runOnUiThread(new Runnable() {
									         @Override 
									         public void run() {
									        	 	debugLog("ChangeToDownLoadView");
									        	 	ChangeToDownLoadView();
									        	 	debugLog("ChangeToDownLoadView2");
									         }
									     });
										
										ThreadChangeToRV = null;
									}									
								}
								});	
							ThreadChangeToRV.start();			
						}
					}
				}
			});
			

			
			// Cycles the still resolution code 0 → 2 → 1 → 0: 1 becomes 0, 2 becomes 1, anything
			// else becomes 2. CaptureSetting returns after the camera has answered, so the icon
			// and counter reflect the new setting.
			imageRatioButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{  
					if(IsIRPFinish == false)
						return;
					
					SetButtonEnable(false);
					SetClickEnable(false);
					
							byte byData;
							switch(ParamData.ImageRatioValue)
							{
								case 0x01:
									byData = 0;
									break;
								case 0x02:
									byData = 1;
									break;
								default:
									byData = 2;
									break;
							}
							
							ParamData.ImageRatioValue = byData;
							CaptureSetting(Capture_Setting_Define.SetImageResolution, byData);
							
							if(ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_STILL)
							{
								UpdateImageRatioIcon();
								ImageRemainCountText.setText(ImageRemainCountStr.toCharArray(), 0, ImageRemainCountStr.length());
							}
							SetButtonEnable(true);
							SetClickEnable(true);
				}
			});
			

			imageVideoModeButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{  
					if(ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_BROADCAST)
					{
						byte byData;
						// Broadcast streaming size toggles between 1 and 2.
						if(ParamData.YoutubeStreamingSize == 0x01)
							byData = 2;
						else
							byData = 1;
						ParamData.YoutubeStreamingSize = byData;
						CaptureSetting(Capture_Setting_Define.YoutubeStreamingSizeSetting, byData);
						if(ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_BROADCAST)
						{
							UpdateVideoModeIcon();
							BroadcastRatio = byData;
						}
					}
					else if(ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_VIDEO)
					{
						byte byData;
						// Video resolution cycles 0 → 2 → 4 → 0; the value is stored in
						// NormalRatio so ChangeLVMode restores it later.
						switch(ParamData.VideoResolutionValue)
						{
							case 0x00:
								byData = 2;
								break;
							case 0x02:
								byData = 4;
								break;
							default:
								byData = 0;
								break;
						}
						
						ParamData.VideoResolutionValue = byData;
						CaptureSetting(Capture_Setting_Define.VideoModeSetting, byData);
						if(ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_VIDEO)
						{					
							UpdateVideoModeIcon();
							ImageRemainCountText.setText(ImageRemainCountStr.toCharArray(), 0, ImageRemainCountStr.length());
							NormalRatio = byData;
						}
					}
				}
			});			

			
			imageSlowModeButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{  
					if(IsIRPFinish == false)
						return;
					
					SetButtonEnable(false);
					SetClickEnable(false);
					
							byte byData;
							// Slow-motion resolution toggles between 12 and 14, the same codes the
							// init task treats as slow-motion values.
							switch(ParamData.VideoResolutionValue)
							{
								case 0x0E:
									byData = 12;
									break;
								default:
									byData = 14;
									break;
							}
							
							ParamData.VideoResolutionValue = byData;
							CaptureSetting(Capture_Setting_Define.VideoModeSetting, byData);
							if(ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_SLOWMOTION)
							{									
								UpdateSlowModeIcon();
								ImageRemainCountText.setText(ImageRemainCountStr.toCharArray(), 0, ImageRemainCountStr.length());
								SlowRatio = byData;
							}
							SetButtonEnable(true);
							SetClickEnable(true);
				}
			});	
			
			imageSettingButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{  
					execSetup();					
				}
			});
			
			
			// Controls stay disabled while the dialog is open; its dismiss listener enables them
			// again when the camera is ready.
			TimeLapseSetButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) {  
					
							RemoteControlUIActivity.this.SetButtonEnable(false);
							RemoteControlUIActivity.this.SetClickEnable(false);
							
									execTimeLapseSetup();		
				}
			});			
			
			
			// The mode buttons pass 0 for still, 1 for video, 2 for time-lapse, 3 for slow motion
			// and 5 for broadcast, which ChangeLVMode maps to a scene mode and a stored
			// resolution.
			StillModeBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) {
					ChangeLVMode(0);					
				}
			});
			
			VideoModeBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) {
					ChangeLVMode(1);					
				}
			});
			
			TimelapseModeBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) {
					ChangeLVMode(2);					
				}
			});
			
			SlowModeBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) {
					ChangeLVMode(3);					
				}
			});		

			LiveModeBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) {
					ChangeLVMode(5);					
				}
			});
	}
	
	
	/**
	 * Opens the phone's picture viewer for DCIM, trying a generic view intent first and a vendor
	 * album action second.
	 */
	public class GetLastImageAction implements Runnable
	{      
		public void run() 
        {
			Log.d("GetLastImageAction", "GetLastImageAction");
            String fileMIMEType = null ;
			String filePathURI = new String();
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			fileMIMEType = mime.getMimeTypeFromExtension("jpg"); 
			String path = Environment.getExternalStorageDirectory().toString();
    		File myDir = new File(path + "/DCIM");
    		filePathURI = myDir.getPath();	

            // Each viewer method returns false only when starting its activity threw, which sends
            // control to the next one.
            if(!GeneralActionView(filePathURI))
            {
            	if(!HTCActionView(filePathURI))
            	{
            		Log.e("Z01", "no way to lauch action");
            	}
            }	
             
        }
	}

	/**
	 * Sends the shutter press; the result arrives as camera events, and a failed command is only
	 * logged.
	 */
	public class CaptureStillAction implements Runnable
	{          
		public void run() {
			Log.d("Z01","CaptureStillAction");
			lCheckEventTime = 250;
			IsDisplayFocusRect = false;
			byte  Err = NetCmdMgr.NetCommandMgr_CaptureShutterPress();
			if(Err != 0)
			{
				Log.d("Z01","Capture Shutter fail:" + Err);
			}
		}
	}	
	
	/**
	 * Sends the area computed in the touch handler together with the shot request.
	 */
	public class TouchShotAction implements Runnable
	{          
		public void run() {
			Log.d("Z01","TouchShotAction");
			byte  Err = NetCmdMgr.NetCommandMgr_SetAreaAndTouchShot(tFocusResult);
			if(Err != 0)
			{
				Log.d("Z01","touch shot fail:" + Err);
			}
			lCheckEventTime = 250;
			IsDisplayFocusRect = false;
		}
	}	
	
    /**
     * Parameter 1 starts a recording of the given type; any other value stops it. The start and
     * completion events then drive the UI.
     */
    public class VideoRecAction implements Runnable
    { 
   	 private int myParam = 1;
   	 private byte bRecType;
   	 byte Err;
   	 public VideoRecAction(int param ,byte RecType)
   	 { 
   		 myParam = param;
   		 bRecType = RecType;
   	 }
   	 
       public void run()
       {
    	   Log.d("Z01","VideoRecAction" + myParam + bRecType);
    	   if(myParam == 1)
    	   {
    		   Err = NetCmdMgr.NetCommandMgr_VideoStartRecord(bRecType);
    	   }
    	   else
    	   {
    		   Err = NetCmdMgr.NetCommandMgr_VideoStopRecord();
    	   }

    		if(Err != 0)
    		{
    			Log.d("Z01","Video action err:" + Err);
    		}
    		progressDialog.dismiss();
		}
    }

	/*For  More Setting ....*/
	void showAbout()
	{
		String ver;
		// The dialog is kept in dlg so EVENT_START_RECORDING can dismiss it.
		AlertDialog.Builder about_box = new AlertDialog.Builder(this,R.style.PinkDialogTheme);
		about_box.setTitle(R.string.str_about);
		View about_dlg_view=getLayoutInflater().inflate(R.layout.about_view,null);
		try {
			ver=this.getPackageManager().getPackageInfo(getPackageName(),0).versionName;
			TextView txt = (TextView)about_dlg_view.findViewById(R.id.txtVer);
			txt.setText(ver);
			// Camera FW version
			float fwversion;
			// Dividing by 10000 turns the raw firmware number into a decimal version, so 10300
			// shows as 1.03; the multiply and round keep four decimal places.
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
		// Only the main setup menu clears settingdlg, so execSetup builds a fresh dialog next
		// time; its settings are saved as it closes.
		if (settingdlg.getTitleId() == R.string.SetupMenu) {
			settingdlg = null;
			SaveParameter();
		}
		ImageRemainCountText.setText(ImageRemainCountStr.toCharArray(), 0, ImageRemainCountStr.length()) ;
		
	}

	@Override
	public void handleTextClick(View v) {
		final Intent data = new Intent();
		// Each item's tag is its string resource id. Format, reset, update and band items only ask
		// for confirmation here; the action runs from alert_box's positive button through
		// SetupMenuSetting.
		switch (((Integer)v.getTag()).intValue()) {
		case R.string.setting_item_format:
			Alter_Message_Type = RemoteControl_Error_Define.Format_Message;
			displayMessageAlter();
			break;
		case R.string.setting_item_reset:
			Alter_Message_Type = RemoteControl_Error_Define.Reset_Message;
			displayMessageAlter();
			break;
		case R.string.setting_item_update:
			Alter_Message_Type = RemoteControl_Error_Define.FWUpdate_Message;
			displayMessageAlter();
			break;
		case R.string.setting_item_bandmode_24G:
		case R.string.setting_item_bandmode_5G:
			Alter_Message_Type = RemoteControl_Error_Define.SwitchBandMode_Message;
			displayMessageAlter();
			break;
		case R.string.str_about:
			showAbout();
			break;
		}
	}

	/**
	 * Finds the first edit-spinner item whose text is the one that changed and the first info
	 * item, then keeps the number between 1 and the item's maximum: with a maximum of 99, typing
	 * 150 becomes "99", and empty or non-numeric text parses as 0 and becomes "1".
	 */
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
		if (edititem == null) return;
		if (infoitem == null) return;
		int a = 0;
		try {
			a = Integer.parseInt(txt.toString());
		} catch (NumberFormatException e) {
		}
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
		// Each case compares the switch with the stored value, so setting the same state again
		// sends no command.
		switch (((Integer)switchButton.getTag()).intValue()) {
		case R.string.setting_item_SelfTimer:
			boolean newvalue = switchButton.isChecked();
			if (newvalue != this.mSelfTimer)
			{ //change the SelfTimer's value 
				this.mSelfTimer = newvalue;
				if (ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_STILL)
					selftimerIcon.setVisibility(mSelfTimer? View.VISIBLE : View.INVISIBLE);
				CaptureSetting(Capture_Setting_Define.SelfTimer, mSelfTimer ? 1 : 0);
			}
			break;
		case R.string.setting_item_wideangle:
			int i = switchButton.isChecked() ? 1 : 0;
			if (i != ParamData.WideAngle) {
				CaptureSetting(Capture_Setting_Define.WideAngleSetting, i);
				ParamData.WideAngle = i;
			}
			break;
		case R.string.setting_item_upsidedown:
			int b = switchButton.isChecked() ? 1  : 0;
			if (b != ParamData.UpsideDown) {
				CaptureSetting(Capture_Setting_Define.UpsideDownSetting, b);
				ParamData.UpsideDown = b;
			}
			break;
			//For Touch Shot function,
		case R.string.setting_item_touchshot:
			byte TouchShotSet = (byte)(switchButton.isChecked() ? 1 : 0);
			if (TouchShotSet != ParamData.TouchShot) {
				CaptureSetting(Capture_Setting_Define.TouchShotSetting, TouchShotSet);
				ParamData.TouchShot = TouchShotSet;
				if (ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_STILL)
					TouchShotIcon.setVisibility(ParamData.TouchShot == 1? View.VISIBLE : View.INVISIBLE);
				
			}
			break;
		case R.string.setting_item_skinbeauty:
			byte SkinBeautySet = (byte)(switchButton.isChecked() ? 1 : 0);
			if (SkinBeautySet != ParamData.SkinBeauty) {
				CaptureSetting(Capture_Setting_Define.SkinBeautySetting, SkinBeautySet);
				ParamData.SkinBeauty = SkinBeautySet;
				if (ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_STILL)
					SkinBeautyIcon.setVisibility(ParamData.SkinBeauty == 1? View.VISIBLE : View.INVISIBLE);
				
			}
			break;
		// Sound on is sent as volume level 3, off as 0.
		case R.string.setting_item_sound:
			int k = switchButton.isChecked() ? 3 : 0; 
			if (k != ParamData.SoundVolume) {
				CaptureSetting(Capture_Setting_Define.SoundVolumeSetting, k);
				ParamData.SoundVolume = k;
			}
			break;
		// The recording mode (2 when on, 0 when off) is only stored locally and travels with the
		// next video start as the recording type.
		case R.string.setting_item_DR:
			byte RecordingMode = (byte)(switchButton.isChecked() ? 2 : 0);
			if (RecordingMode != ParamData.RecordingMode) {
				if (ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_VIDEO)
					RecLoopIcon.setVisibility(RecordingMode == 2? View.VISIBLE : View.GONE);
				ParamData.RecordingMode = RecordingMode;
			}
			break;
		}
	}

	/**
	 * Brightness positions index evTable, and position 2 (0 EV) hides the icon; auto power-off
	 * positions 0, 1 and 2 send 60, 300 and 0, which execSetup maps back to the same positions.
	 */
	@Override
	public void handleSpinnerItemSelected(Spinner view, int position) {
		switch (((Integer)view.getTag()).intValue()) {
		case R.string.setting_item_bright:
			if (evTable[position] != ParamData.EVCompValue) {
				if (position < 5)
					ParamData.EVCompValue = evTable[position];
				
				brightIcon.setImageLevel(position);
				brightIcon.setVisibility(position ==2 ? View.INVISIBLE : View.VISIBLE );
				
				CaptureSetting(Capture_Setting_Define.EVCompSetting, (int)ParamData.EVCompValue);
			}
			break;
		case R.string.setting_item_autopoweroff:
			int[] powerOff = new int[3];
			powerOff[0] = 60;
			powerOff[1] = 300;
			powerOff[2] = 0;
			if (ParamData.AutoPowerOffTime != powerOff[position]) {
				ParamData.AutoPowerOffTime = powerOff[position];
				CaptureSetting(Capture_Setting_Define.AutoPowerOffSetting, (int)powerOff[position]);
			}
			break;
		}
	}

	/**
	 * Builds the setup menu from ParamData only when none is open; endDialog clears settingdlg
	 * when it closes.
	 */
	void execSetup()
	{
		if (settingdlg == null) {
			settingdlg = new SettingDialog(this, R.string.SetupMenu);
			settingdlg.addHeaderViewItem(R.string.CaptureSettingHeader);
			settingdlg.addSwitchViewItem(R.string.setting_item_touchshot, ParamData.TouchShot == 1);
			settingdlg.addSwitchViewItem(R.string.setting_item_wideangle, ParamData.WideAngle == 1);
			settingdlg.addSwitchViewItem(R.string.setting_item_skinbeauty, ParamData.SkinBeauty == 1);
			// Firmware at or above 10300 offers the self-timer switch, but the brightness spinner
			// needs more than 10300, so a camera reporting exactly 10300 gets the first without
			// the second.
			if (10300 <= tDSC_UpdateFWData.dwDSC_CurrentFWVersion)
				settingdlg.addSwitchViewItem(R.string.setting_item_SelfTimer, this.mSelfTimer);
			// The default 0 also covers 2000, matching evTable[0].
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
			// The update item appears only while the camera reports an upgrade file; a successful
			// format clears that flag.
			if (tDSC_UpdateFWData.dwDSC_ExistUpgradeFile		!=		0) 
			{
				settingdlg.addTextViewItem(R.string.setting_item_update);
			}
			settingdlg.addTextViewItem(R.string.str_about);
			settingdlg.setCamVer(tDSC_ValidationData.dwDSC_FWVersion);
			settingdlg.setListener(this);
			settingdlg.show();
			settingdlg.setCamVerTextVisibility(View.VISIBLE);
			settingdlg.getActionBar().setIcon(R.drawable.lcd_btn_settings_n);
			
		}

		
	}
	
	/**
	 * The + needs at least one character, so an empty string returns false.
	 */
	public boolean isAlphaNumeric(String s) {
		Pattern pattern = Pattern.compile("^[0-9a-zA-Z]+$");
		Matcher matcher = pattern.matcher(s);

		return matcher.matches();
	}

	/**
	 * Opens the media store's external image list rather than the given path; it returns true when
	 * starting the activity did not throw.
	 */
	boolean GeneralActionView(String fullpath) {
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
		try {
			uri = Uri.fromFile(new File(fullpath));
			// Vendor album action with the path given as an image/jpeg URI; it follows the same
			// return rule as GeneralActionView.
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

	/**
	 * FolderPath is appended directly to the external storage path, so it must begin with a
	 * separator.
	 */
	void Image_Browse(String FolderPath){
		File root = new File(Environment.getExternalStorageDirectory().getPath()+FolderPath);
		Uri uri = Uri.fromFile(root);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivityForResult(intent, 1);
	}
	/**
	 * The time is narrowed to a short for the command, so 60 and 300 pass unchanged.
	 */
	public class AutoPowerOffSettingAction implements Runnable{
		private int myParam;

		public AutoPowerOffSettingAction(int Param){
			myParam = Param;
		}


		public void run() {
			byte Err;
			Log.d("Z01","AutoPowerOffSettingAction:"+Integer.toString(myParam));
			Err = NetCmdMgr.NetCommandMgr_SetAutoPoweroffTime((short)myParam);
			if(Err != 0){
				Log.d("Z01", "Auto Poweroff time Set err : "+Err);
			}
				

		}
	}

	/**
	 * The scene value is narrowed to a byte for the command.
	 */
	public class SceneSettingAction implements Runnable{
		private int myParam;

		public SceneSettingAction(int Param){
			myParam = Param;
		}


		public void run() {
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_SetSceneMode((byte)myParam);
			if(Err != 0)
				Log.d("Z01", "Scene Mode Set err : "+Err);
				

		}
	}

	/**
	 * Reads the current resolution and sends a new one only when it differs, then refreshes the
	 * remaining counts because the resolution changes how many shots fit.
	 */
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


			// If the read fails the buffer stays 0, so a request for 0 is then skipped.
			if(Oldresolution[0]!=this.mParam){
				Err = NetCmdMgr.NetCommandMgr_SetImageResolution((byte)mParam);
				if(Err != 0)
					Log.d("Z01", "Resolution Set err : "+Err);

				SetRemainCountString(true);
			}




		}
	}



	//TimeLapse
	void execTimeLapseSetup() {

		// Builds the time-lapse dialog afresh on each call, sizes it to the screen, fills it from
		// ParamData and wires input clamping; the OK button sends the settings and the dismiss
		// listener restores the controls.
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

			// getRotation returns ActivityInfo constants, and 1 and 9 are portrait and reverse
			// portrait, where the decor view's sizes are used as they are; other orientations swap
			// them because the dialog then forces portrait.
			int Rotataion = getRotation();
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
		// 4194304 / 88 gives 47662, which is below the length limit of 51300, so 47662 is then
		// compared with the remaining count: with 1200 shots left the limit is 1200.
		int MaxCountFrame = (4194304 / frame_Size);
		int MaxLengthFrame = (51300);
		int MaxReaminFrame = (MaxCountFrame>MaxLengthFrame) ? MaxLengthFrame:MaxCountFrame;
		// In time-lapse mode the counter text is a plain number, so parseInt succeeds.
		MaxReaminFrame = (MaxReaminFrame>=Integer.parseInt(ImageRemainCountStr)) ? Integer.parseInt(ImageRemainCountStr):MaxReaminFrame;

		tvMaxNum.append(Integer.toString(MaxReaminFrame));
		
		// The stored duration is lowered to what still fits on the card.
		if(RemainTimelapseCount<ParamData.TimeLapseDuration)
			ParamData.TimeLapseDuration = RemainTimelapseCount;
		etPicNum.setText(Integer.toString(ParamData.TimeLapseDuration));
		iPicNum = ParamData.TimeLapseDuration;
		etShutInterval.setText(Integer.toString(ParamData.TimeLapseRate));
		iShutInterval = ParamData.TimeLapseRate;

		SetTimeLapseStr(ParamData.TimeLapseDuration,ParamData.TimeLapseRate);


		// Shadows the letter-and-digit filter field; it rejects input starting with '0' when
		// inserted at the very start, so "05" cannot be typed but "50" can.
		InputFilter filter = new InputFilter() { 

	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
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
			// After parsing, the text is rewritten only when the parsed value prints shorter than
			// the text or is above the limit; each rewrite calls this watcher again, and that
			// second pass finds the value in range and stops. With a limit of 1200, typing "5000"
			// becomes "1200", while "12" keeps its text but counts as 30 until focus leaves.
			public void afterTextChanged(Editable s){
				if(s.length() != 0 ) {
					try {
						iPicNum = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
						// More digits than an int holds: the most frames allowed.
						iPicNum = MaxFrame;
					}
				}

				String PicNumStrs = String.valueOf(iPicNum);
				// An overflowing entry such as eleven nines parses to the limit, whose digits are
				// fewer, so the field is replaced with the limit.
				if(PicNumStrs.length() < s.length()){
					etPicNum.setText(PicNumStrs.toCharArray(), 0, PicNumStrs.length());
					SetTimeLapseStr(iPicNum,iShutInterval);
				}
				else{
					PicNumStrs = String.valueOf(MaxFrame);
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


		
		// Focusing clears the field so typing starts fresh; the empty text leaves iPicNum
		// unchanged, and losing focus writes back the accepted value.
		etPicNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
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
			// Same pattern as the shot count, with the interval kept between 2 and 1800 seconds:
			// an overflowing entry becomes 1800, a value under 2 counts as 2 without rewriting the
			// text, and a value above 1800 is rewritten.
			public void afterTextChanged(Editable s){
				if(s.length() != 0) {
					try {
						iShutInterval = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
						iShutInterval = 1800;
					}
				}

		        String ShutIntervalStrs = String.valueOf(iShutInterval);
				if(ShutIntervalStrs.length() < s.length()){
					etShutInterval.setText(ShutIntervalStrs.toCharArray(), 0, ShutIntervalStrs.length());
					SetTimeLapseStr(iPicNum,iShutInterval);
				}
				else{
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

		
		// Same focus behaviour as the shot-count field.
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
				// The camera stores the duration as one less than the shot count: 300 shots sends
				// 299, and the init task and ResetUISettings add 1 back when reading. Both
				// CaptureSetting calls return after their commands finish, before the dialog
				// closes.
				CaptureSetting(Capture_Setting_Define.SetTimeLapseDuration, iPicNum-1);

				ParamData.TimeLapseRate= iShutInterval;
				CaptureSetting(Capture_Setting_Define.SetTimeLapseRate, iShutInterval);

		    	TimeLapse_box.dismiss();


				
			}
		});
		// Controls come back only when the camera reports all ready bits; otherwise they stay
		// locked until a completion event.
		TimeLapse_box.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(AllReady==ParamData.ReadyStatus){
					unLockScreenRotation();
					SetButtonEnable(true);   
					SetClickEnable(true);
				}
				
			}
		});
	
	}

	/**
	 * The video length assumes 30 frames per second and the capture time is shots × interval: 300
	 * shots at 2 s show a video of 00:00:10 and a capture time of 00 h 10 min 00 s.
	 */
	private void SetTimeLapseStr(int a_iPicNum, int a_iShutInterval)
	{
		tvVideoLength.setText(String.format("%02d:%02d:%02d", a_iPicNum / (30*60*60), a_iPicNum / (30*60) % 60, a_iPicNum / 30 % 60));

		tvHur.setText(String.format("%02d", a_iPicNum*a_iShutInterval / 3600));
		tvMin.setText(String.format("%02d", a_iPicNum*a_iShutInterval / 60 % 60));
		tvSec.setText(String.format("%02d", a_iPicNum*a_iShutInterval %60));
	}

	/**
	 * Picks the Runnable for the setting, starts it on a new thread and joins it, so the caller
	 * waits for the camera's answer; on the UI thread that wait blocks the screen. An unknown
	 * setting id leaves t null and does nothing.
	 */
	void CaptureSetting(int a_dwCaptureSetting,int SettingValue){
		Thread t = null;

		if(a_dwCaptureSetting == Capture_Setting_Define.SceneSetting){
			Log.d("Z01","SceneSetting");
			SceneSettingAction SceneSettingThread = new SceneSettingAction(SettingValue);
			t = new Thread(SceneSettingThread);
		}
		else if(a_dwCaptureSetting == Capture_Setting_Define.EVCompSetting){
			Log.d("Z01","EVComp");
			EVCompensationAction  EVCompensationThread = new EVCompensationAction((short)SettingValue);
			t = new Thread(EVCompensationThread);
		}
		
		else if(a_dwCaptureSetting == Capture_Setting_Define.VideoModeSetting){
			Log.d("Z01","VideoMode");
			VideoModeSettingAction VideoModeSettingThread = new VideoModeSettingAction(SettingValue);
			t = new Thread(VideoModeSettingThread);
		}

		else if(a_dwCaptureSetting == Capture_Setting_Define.YoutubeStreamingSizeSetting){
			Log.d("Z01","YoutubeStreamingSizeSetting");
			YoutubeStreamingSizeSettingAction YoutubeStreamingSizeSettingThread = new YoutubeStreamingSizeSettingAction(SettingValue);
			t = new Thread(YoutubeStreamingSizeSettingThread);
		}
		else if(a_dwCaptureSetting == Capture_Setting_Define.SoundVolumeSetting){
			Log.d("Z01","SoundVolume");
			SoundVolumeSettingAction SoundVolumeSettingThread = new SoundVolumeSettingAction(SettingValue);
			t = new Thread(SoundVolumeSettingThread);
		}

		else if(a_dwCaptureSetting == Capture_Setting_Define.TouchShotSetting){
			Log.d("Z01","TouchShot");
			TouchShotSettingAction TouchShotSettingThread = new TouchShotSettingAction(SettingValue);
			t = new Thread(TouchShotSettingThread);
		}
		else if(a_dwCaptureSetting == Capture_Setting_Define.WideAngleSetting){
			Log.d("Z01","WideAngle");
			WideAngleSettingAction WideAngleSettingThread = new WideAngleSettingAction(SettingValue);
			t = new Thread(WideAngleSettingThread);
		}
		else if(a_dwCaptureSetting == Capture_Setting_Define.SkinBeautySetting){
			Log.d("Z01","SkinBeauty");
			SkinBeautySettingAction SkinBeautySettingThread = new SkinBeautySettingAction(SettingValue);
			t = new Thread(SkinBeautySettingThread);
		}

		else if(a_dwCaptureSetting == Capture_Setting_Define.UpsideDownSetting){
			Log.d("Z01","UpsideDown");
			UpsideDownSettingAction UpsideDownSettingThread = new UpsideDownSettingAction(SettingValue);
			t = new Thread(UpsideDownSettingThread);
		}
		else if(a_dwCaptureSetting == Capture_Setting_Define.FunctionModeSetting){
			Log.d("Z01","FunctionModeSetting");
			ChangeFunctionMode FunctionModeSettingThread = new ChangeFunctionMode(SettingValue);
			t = new Thread(FunctionModeSettingThread);
		}
		
		else if(a_dwCaptureSetting == Capture_Setting_Define.AutoPowerOffSetting){
			Log.d("Z01","AutoPowerOffSetting");
			AutoPowerOffSettingAction AutoPowerOffSettingThread = new AutoPowerOffSettingAction(SettingValue);
			t = new Thread(AutoPowerOffSettingThread);
		}
		else if(a_dwCaptureSetting == Capture_Setting_Define.SetImageResolution){
			t =  new Thread(new SetStillResolution(SettingValue));
		}
		else if(a_dwCaptureSetting == Capture_Setting_Define.SelfTimer){
			t =  new Thread(new SetSelfTimerEnable(SettingValue));
		}
		else if(a_dwCaptureSetting == Capture_Setting_Define.SetTimeLapseRate){
			t =  new Thread(new SetTimeLapseRate(SettingValue));
		}
		else if(a_dwCaptureSetting == Capture_Setting_Define.SetTimeLapseDuration){
			t =  new Thread(new SetTimeLapseDuration(SettingValue));
		}
		


		if(t!=null){
			try {
				t.start();
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Reads free space from the camera in the background, then refreshes the counter and OSD and
	 * re-enables the controls on the UI thread.
	 */
	class UpdateRemainCount extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setName(getClass().getSimpleName());
			SetRemainCountString(true);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			ImageRemainCountText.setText(ImageRemainCountStr.toCharArray(), 0,
					ImageRemainCountStr.length());
			ImageRemainCountText.setVisibility(View.VISIBLE);
			UpdateLVIcon();
			SetButtonEnable(true);
			SetClickEnable(true);
		}
	}

	/**
	 * Runs on the event thread for one event: CamdID[0] is the event id and Param holds Count[0]
	 * values. Fields change here directly, and anything that touches views is posted with
	 * runOnUiThread.
	 */
	void HandleDeviceEvent(int[] CamdID, int[] Param, byte[] Count) {
		byte Err;
		String string = "";
		for (int index = 0; index < Count[0]; index++) {
			string += Param[index] + " ";
		}

		// Power-off returns before any other branch, after interrupting the event thread, closing
		// the socket, restoring Wi-Fi and posting the disconnect error.
		if (CamdID[0] == NetEventID.EVENT_ID_POWEROFF) {
			if (mEventThread != null) {
				mEventThread.interrupt();// interrupt the event thread.
			}

			if (!NetCmdMgr.closeSocket()) {
				Log.d("Z01", "Close socket fail");
			}
			mainWifi.disconnect();
			mainWifi.setWifiEnabled(theApp.getWiFiOnOffState());
			Log.d("Z01", "EVENT_ID_POWEROFF");
			runOnUiThread(new Runnable() {
				public void run() {
					Alter_Error_Type = RemoteControl_Error_Define.DisConnect_Error;
					bAlter_Show = false;
					displayErrorAlter();
				}
			});
			return;
		}

		if (CamdID[0] == NetEventID.EVENT_QUICKVIEW_COMPLETE) {
			QVShowFrameCount = 0;
			int dObjhandle = Param[0];

			Log.d("Z01", "dObjhandle:" + Integer.toHexString(dObjhandle));

			// run() is called directly, so the quick-view image is fetched and drawn on this
			// thread before the next event is polled.
			if (ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE) {
				GetQVImageAction Get_QV_Process = new GetQVImageAction();
				Get_QV_Process.run();
			}

			Log.d("Z01", "EVENT_QUICKVIEW_COMPLETE");
		} else if (CamdID[0] == NetEventID.EVENT_VIDEO_QV_THUMB_COMPLETE) {
			int dObjhandle = Param[0];
			Log.d("Z01", "dObjhandle:" + Integer.toHexString(dObjhandle));
			Log.d("Z01", "EVENT_VIDEO_QV_THUMB_COMPLETE");
		} else if (CamdID[0] == NetEventID.EVENT_START_CAPTURING) {
			// Marks the camera busy, clears the self-timer countdown and disables the controls;
			// for a time-lapse started here the shutter stays enabled so it can stop the run.
			if ((ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE)
					&& (1 == DirectTransfer))
				g_bIsTimeLapsing = true;

			ParamData.ReadyStatus = NotReady;
			mSelfTimerCounter = 0;
			IsIRPFinish = false;
			if (ParamData.SceneModeValue != DSC_Setting_Define.LIVEVIEW_MODE_VIDEO) {
				if (RemainCount == 0)
					bAddTakeObjectHandle = false;
				else
					bAddTakeObjectHandle = true;

			}
			runOnUiThread(new Runnable() {
				public void run() {
					countDownIcon.setVisibility(View.INVISIBLE);
					SetButtonEnable(false);
					SetClickEnable(false);
					if ((ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE)
							&& (1 == DirectTransfer)) {

						TakeImageBtn.setEnabled(true);

					}
				}
			});
			Log.d("Z01", "EVENT_START_CAPTURING:" + Boolean.toString(IsIRPFinish));
		} else if (CamdID[0] == NetEventID.EVENT_STOP_CAPTURING) {

			Log.d("Z01", "EVENT_STOP_CAPTURING");
		} else if (CamdID[0] == NetEventID.EVENT_COMPLETE_CAPTURING) {
			// Param[1] is the new ready status. The counts are refreshed, which calls the camera
			// from this thread, and the UI is restored only when all three ready bits are set.
			ParamData.ReadyStatus = (byte) Param[1];

			if ((ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE)
					&& (1 == DirectTransfer))
				g_bIsTimeLapsing = false;
			DirectTransfer = 0;
			if ((ParamData.ReadyStatus & AllReady) == AllReady) {
				SetRemainCountString(true);
				runOnUiThread(new Runnable() {
					public void run() {
						if (progressDialog != null)
				        {
				            progressDialog.dismiss();
				        }
						ProgressBar.dismiss();
						if (ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_STILL) {
							ImageRemainCountStr = Integer.toString(RemainCount);
						} else if (ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE) {
							// A finished time-lapse idles the clock and resets its length to
							// duration × rate: 300 shots at 2 s gives 600.
							VideoRecSec = 200000000;
							MaxRecTime = ParamData.TimeLapseDuration
									* ParamData.TimeLapseRate;
							ImageRemainCountStr = Integer
									.toString(RemainTimelapseCount);
						}
						IsIRPFinish = true;
						ShowModeBtn(false);
						UpdateLVIcon();
						DisplayVideoLVOSD(true);
						SetButtonEnable(true);
						SetClickEnable(true);
					}
				});
			}

			Log.d("Z01", "EVENT_COMPLETE_CAPTURING ReadyStatus:"
					+ (int) ParamData.ReadyStatus);
		} else if (CamdID[0] == NetEventID.EVENT_START_RECORDING) {
			// Param[0] is the recording kind, with 9 meaning slow motion; Param[1] the resolution
			// in use; Param[2] the free time, which becomes the countdown start. The current
			// resolution is saved to the per-mode value first so EVENT_COMPLETE_RECORDING can put
			// it back.
			int dwData1 = Param[0];
			int dwData2 = Param[1];
			MaxVideoFreeTime = Param[2];
			MaxRecTime = MaxVideoFreeTime;
			if (DSC_Setting_Define.LIVEVIEW_MODE_SLOWMOTION == ParamData.SceneModeValue)
				SlowRatio = ParamData.VideoResolutionValue;
			else
				NormalRatio = ParamData.VideoResolutionValue;

			ParamData.VideoResolutionValue = dwData2;
			ParamData.ReadyStatus = NotReady;
			mSelfTimerCounter = 0;// reset the count.

			lockScreenRotation();
			switch (dwData1) {
			case 9:
				ParamData.SceneModeValue = DSC_Setting_Define.LIVEVIEW_MODE_SLOWMOTION;
				break;
			default:
				ParamData.SceneModeValue = DSC_Setting_Define.LIVEVIEW_MODE_VIDEO;
				// For a normal recording every open dialog is closed so settings cannot change
				// while it runs.
				if (Dialog_Alert != null)
				{
					if (Dialog_Alert.isShowing())
					{
					    Dialog_Alert.cancel();
				        bAlter_Message_Show = false;
					}
				}
				if (settingdlg != null)
				{
					if (settingdlg.isShowing())
						settingdlg.dismiss();
				}
				if (TimeLapse_box != null)
				{
					if (TimeLapse_box.isShowing())
						TimeLapse_box.dismiss();
				}
				if (dlg != null)
				{
					if (dlg.isShowing())
						dlg.dismiss();
				}
					
				break;
			}
			runOnUiThread(new Runnable() {
				public void run() {
					countDownIcon.setVisibility(View.INVISIBLE);
					UpdateSlowModeIcon();
					UpdateVideoModeIcon();
					SetRemainCountString(false);
					ShowModeBtn(false);
					UpdateLVIcon();
					TakeImageBtn.setEnabled(true);
					TakeImageBtn.setImageLevel(2);
					RecLoopIcon
							.setVisibility((ParamData.SceneModeValue != DSC_Setting_Define.LIVEVIEW_MODE_VIDEO
									|| ParamData.RecordingMode != 2 || 1 != DirectTransfer) ? View.GONE
									: View.VISIBLE);
				}
			});
			// Starts the recording clock from zero.
			VideoRecSec = 0;
			Log.d("Z01", "EVENT_START_RECORDING ");
		} else if (CamdID[0] == NetEventID.EVENT_STOP_RECORDING) {
			// Reads the scene mode again on another thread.
			UpdateSceneMode UpdateSceneAction = new UpdateSceneMode();
			new Thread(UpdateSceneAction).start();
			Log.d("Z01", "EVENT_STOP_RECORDING");
		} else if (CamdID[0] == NetEventID.EVENT_COMPLETE_RECORDING) {
			// Puts back the mode's preferred resolution saved when the recording started.
			if (DSC_Setting_Define.LIVEVIEW_MODE_SLOWMOTION == ParamData.SceneModeValue)
				ParamData.VideoResolutionValue = SlowRatio;
			else
				ParamData.VideoResolutionValue = NormalRatio;

			DirectTransfer = 0;
			ParamData.ReadyStatus = (byte) Param[0];
			Log.d("Z01", "EVENT_COMPLETE_RECORDING");
			VideoRecSec = 200000000;
			if ((ParamData.ReadyStatus & AllReady) == AllReady) {
				SetRemainCountString(true);
				runOnUiThread(new Runnable() {
					public void run() {
						if (progressDialog != null)
				        {
				            progressDialog.dismiss();
				        }
						ProgressBar.dismiss();
						UpdateSlowModeIcon();
						UpdateVideoModeIcon();
						UpdateLVIcon();
						SetButtonEnable(true);
						SetClickEnable(true);
						DisplayVideoLVOSD(true);
					}
				});
			}
			// The pending flag is cleared whether or not the camera reports all ready bits.
			IsIRPFinish = true;
		} else if (CamdID[0] == NetEventID.EVENT_TIME_LAPSE_CAPTURE_ONE) {
			// Only logs the progress counters.
			TLCap_CurrentShot = Param[0];
			TLCap_RemainShot = Param[1];
			TLCap_TotalShot = Param[2];
			Log.d("Z01", "EVENT_TIME_LAPSE_CAPTURE_ONE: " + TLCap_CurrentShot
					+ "/" + TLCap_TotalShot + "(" + TLCap_RemainShot + ")");
		} else if (CamdID[0] == NetEventID.EVENT_BATTERY_LEVEL_CHANGED) {
			ParamData.BatteryLevel = Param[0];
			ParamData.ACStatus = (byte) Param[1];
			Log.d("Z01", "EVENT_BATTERY_LEVEL_CHANGED");
			UpdateBatteryLevel();
		} else if (CamdID[0] == NetEventID.EVENT_LVSTRAM_READY) {
			// Ignored outside control mode and during a time-lapse. The stream is started only
			// once, and a second StreamingStart is a no-op while playback runs.
			if (ParamData.FuncMode != DSC_Setting_Define.NETCONFIGMGR_FUNCTIONMODE_CONTROL) {
				Log.d("Start LV fail", "Not control mode");
				return;
			}
			if (g_bIsTimeLapsing) {
				Log.d("Start LV fail", "TimeLapsing");
				return;
			}

			if (!IsLVReady) {
				// Start LV stream
				Log.d("Start LV.", "Start");
				Err = NetCmdMgr.NetCommandMgr_StartLVStream();
				if (Err != 0) {
					Log.d("Z01",
							"NetCommandMgr_StartLVStream err : " + Err);
				}
				mURL = NetCmdMgr.NetCommandMgr_GetURL();
				IsLVReady = true;
				Log.d("Start LV.", "End");
			}

			unLockScreenRotation();

			if (progressDialog != null)
		    {
		        progressDialog.dismiss();
		    }
			
			// Streaming Start
			new Thread(new StreamingStart(mURL)).start();
			Log.d("Z01", "EVENT_LVSTRAM_READY");
		} else if (CamdID[0] == NetEventID.EVENT_OBJECT_ADDED) {
			// The counts sit at odd indices: 1 the new handle, 3 shots, 5 record time, 7
			// time-lapse shots, 9 slow-motion time. Free bytes combine Param[10] as the low word
			// and Param[11] as the high word: -1 and 1 give 4294967295 + 4294967296 = 8589934591.
			lastObjectHandle = Param[1];
			RemainCount = Param[3];
			RemainRecordTime = Param[5];
			RemainTimelapseCount = Param[7];
			RemainSlowMotionTime = Param[9];

			// free bytes: low word in Param[10], high word in Param[11]
			long lTempNum = Param[11] & ~0L;
			lFreeByte = (Param[10] < 0) ? (0x100000000L + Param[10])
					: Param[10];
			lTempNum <<= 32;
			lFreeByte += lTempNum;
			// The countdown start is lowered to the time the card still holds for the current
			// video mode.
			switch (ParamData.SceneModeValue) {
			case DSC_Setting_Define.LIVEVIEW_MODE_SLOWMOTION:
				if (MaxVideoFreeTime > RemainSlowMotionTime)
					MaxVideoFreeTime = RemainSlowMotionTime;

				break;
			case DSC_Setting_Define.LIVEVIEW_MODE_VIDEO:
				if (MaxVideoFreeTime > RemainRecordTime)
					MaxVideoFreeTime = RemainRecordTime;

				break;
			default:
				break;
			}
			Log.d("Z01", "EVENT_OBJECT_ADDED");
			dtMili = System.currentTimeMillis() - dtMili;
			Log.d("CaptureTime", "ms:" + Long.toString(dtMili));
			// A new file exists, so the next download page fetches the handle table again.
			objetHandleInitDone = false;
			lCheckEventTime = 500;
			// false means no camera query: only the counter text is rebuilt from the values just
			// stored.
			SetRemainCountString(false);
		} else if (CamdID[0] == NetEventID.EVENT_FUNCTION_MODE_CHANGE_DONE) {
			// Records the mode the camera reports and releases the thread waiting on
			// ModeChangeDone.
			CameraFuncMode = (byte) Param[0];
			Log.d("Z01", "EVENT_FUNCTION_MODE_CHANGE_DONE:" + Param[0]);
			ModeChangeDone.open();
		} else if (CamdID[0] == NetEventID.EVENT_VIDEO_PLAYBACK_FINISH) {
			Log.d("Z01", "EVENT_VIDEO_PLAYBACK_FINISH");
		} else if (CamdID[0] == NetEventID.EVENT_CMD_CANCELED) {
			int SequenceNum = Param[0];

			Log.d("Z01", "EVENT_CMD_CANCELED");
			Log.d("Z01", "Seqnum:" + Integer.toString(SequenceNum));
			// The reply is collected once; setting g_cancel_done ends the download dialog's wait
			// loop.
			if (!g_cancel_done) {

				Err = NetCmdMgr.NetCommandMgr_CancelCammondGetReply();
				g_cancel_done = true;
				if (Err != 0) {
					Log.d("Z01",
							"NetCommandMgr_CancelCammondGetReply err : "
									+ Err);
				}
			}
		} else if (CamdID[0] == NetEventID.EVENT_TIME_LAPSE_CAPTURE_ONE) {
			Log.d("Z01", "EVENT_TIME_LAPSE_CAPTURE_ONE");

		} else if (CamdID[0] == NetEventID.EVENT_WIFI_STATUS_SYNC) {
			// Status sync sent while connecting: Param holds function mode, recording status,
			// current count, ready status, last handle and time-lapse total. IsLVReady set here is
			// what makes the init task start the stream; a running or paused time-lapse clears it
			// and marks time-lapse active instead.
			ParamData.FuncMode = Param[0];
			int dwDRStatus = Param[1];
			int dwCurrentCount = Param[2];
			ParamData.ReadyStatus = (byte) Param[3];
			lastObjectHandle = Param[4];
			int dwTimeLapseTotalCount = Param[5];
			Log.d("Z01", "Function:" + ParamData.FuncMode);
			Log.d("Z01", "DRStatus:" + dwDRStatus);
			Log.d("Z01", "CurrentCount:" + dwCurrentCount);
			Log.d("Z01", "ReadyStatus:" + ParamData.ReadyStatus);
			Log.d("Z01", "lastObjectHandle:" + Integer.toHexString(lastObjectHandle));
			Log.d("Z01", "TimeLapseTotalCount:" + dwTimeLapseTotalCount);

			IsLVReady = true;

			switch (dwDRStatus) {
			case DSC_Setting_Define.STATUS_NONE:
				ParamData.SceneModeValue = DSC_Setting_Define.LIVEVIEW_MODE_STILL;
				break;
			case DSC_Setting_Define.STATUS_TIME_LAPSE:
				IsLVReady = false;
				g_bIsTimeLapsing = true;
				ParamData.SceneModeValue = DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE;
				break;
			case DSC_Setting_Define.STATUS_VIDEO_RECORDING:
				ParamData.SceneModeValue = DSC_Setting_Define.LIVEVIEW_MODE_VIDEO;
				break;
			case DSC_Setting_Define.STATUS_IMAGE_PROCESSING:
				ParamData.SceneModeValue = DSC_Setting_Define.LIVEVIEW_MODE_STILL;
				break;
			case DSC_Setting_Define.STATUS_TIME_LAPSE_PAUSED:
				IsLVReady = false;
				g_bIsTimeLapsing = true;
				ParamData.SceneModeValue = DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE;
				break;
			default:
				break;

			}
			// Releases Initial_PTP_IP_Connect, which waits on this after validation.
			LVStreamingDone.open();

		} else if (CamdID[0] == NetEventID.EVENT_SD_CARD_FORMAT_BEGIN) {
			Log.d("Z01", "EVENT_SD_CARD_FORMAT_BEGIN");
		} else if (CamdID[0] == NetEventID.EVENT_SD_CARD_FORMAT_END) {
			// The format progress dialog closes here, and the counts are refreshed in the
			// background.
			Log.d("Z01", "EVENT_SD_CARD_FORMAT_END");
			(new UpdateRemainCount()).execute((Void) null);
			if (progressDialog != null)
	        {
	            progressDialog.dismiss();
	        }
		} else if (CamdID[0] == NetEventID.EVENT_WIFI_HEART_BEAT) {
			// Resets the miss count and arms the watchdog again 3 s out; removeCallbacks first
			// keeps only one pending check.
			BeatFail = 0;
			handler.removeCallbacks(HeartBeatRunnable);
			handler.postDelayed(HeartBeatRunnable, 3000);
		} else if (CamdID[0] == NetEventID.EVENT_SD_CARD_WRONG_FORMAT
				|| CamdID[0] == NetEventID.EVENT_SD_UNUSABLE
				|| CamdID[0] == NetEventID.EVENT_NO_SD_CARD) {
			Log.d("Z01", "EVENT_CARD_ERROR");
			runOnUiThread(new Runnable() {
				public void run() {
					Alter_Warning_Type = RemoteControl_Error_Define.CardErr_Warning;
					displayWarningAlter();
				}
			});
		} else if (CamdID[0] == NetEventID.EVENT_ERROR_CAPTURING
				|| CamdID[0] == NetEventID.EVENT_ERROR_RECORDING) {

			// Param[0] is the error code. Low battery in time-lapse shows only the battery
			// warning; any other error returns the UI to idle with all ready bits set and shows
			// the memory warning, except in still mode with shots left.
			byte ErrorCode = (byte) Param[0];
			switch (ErrorCode) {
			case NetErrorID.ERR_TIMELAPSE_LOW_BAT:
				runOnUiThread(new Runnable() {
					public void run() {
						Alter_Warning_Type = RemoteControl_Error_Define.Battery_Warning;
						displayWarningAlter();
					}
				});
				break;
			default:
				VideoRecSec = 200000000;
				DirectTransfer = 0;
				ParamData.ReadyStatus = AllReady;
				Log.d("Z01",
						"EVENT_ERROR_CAPTURING/EVENT_ERROR_RECORDING");
				runOnUiThread(new Runnable() {
					public void run() {
						Alter_Warning_Type = RemoteControl_Error_Define.MemoryFull_Warning;
						if (ParamData.SceneModeValue != DSC_Setting_Define.LIVEVIEW_MODE_STILL || RemainCount == 0)
						    displayWarningAlter();
						UpdateLVIcon();
					}
				});
				break;
			}

		} else if (CamdID[0] == NetEventID.EVENT_VIDEO_PLAY_ERROR) {
			Log.d("Z01", "EVENT_VIDEO_PLAY_ERROR");
		} else if (CamdID[0] == NetEventID.EVENT_HIGH_TEMPERATURE) {
			Log.d("Z01", "EVENT_HIGH_TEMPERATURE");
			runOnUiThread(new Runnable() {
				public void run() {
					// The flag is cleared first so this warning shows even when another warning is
					// open.
					bAlter_Warning_Show = false;
					Alter_Warning_Type = RemoteControl_Error_Define.TemperatureErr_Warning;
					displayWarningAlter();
				}
			});
		}

	}

	/**
	 * Stops polling and closes the socket. With bExitAPP false it also disconnects Wi-Fi, marks
	 * the app not connected and ends the process, so nothing after that runs; with true it only
	 * finishes the activity.
	 */
	void DisconnectHandle(boolean bExitAPP) {
		IsDisplayLV = false;
		bActive = false;

		if (mEventThread != null) {
			mEventThread.interrupt();
		}
		if (false == NetCmdMgr.closeSocket())
			Log.d("Z01", "Close socket fail");
		if (false == bExitAPP) {
			Log.d("123...", "Start disconnect");
			mainWifi.disconnect();
			theApp.setConnectionState(IxroBexApp.CONNECTION_STATE_NOT_CONNECT);
			Log.d("123...", "End");
			System.exit(0);
		}

		
		IsDisplayFocusRect = false;

		RemoteControlUIActivity.this.finish();
	}

	/* set osd show status LiveView */
	void DisplayVideoLVOSD(boolean a_bshow) {
		// false is the recording layout: counter, storage icon and side buttons off and the
		// recording text on; true restores them. The shutter button is left alone so a recording
		// can still be stopped.
		int OSDVisibility;
		/* the recording text is visible while the rest of the OSD is hidden */
		int RecTextVisibility;

		if (a_bshow == false) {
			OSDVisibility = View.INVISIBLE;
			RecTextVisibility = View.VISIBLE;
			brightIcon.setVisibility(View.INVISIBLE);
		} else {
			OSDVisibility = View.VISIBLE;
			RecTextVisibility = View.INVISIBLE;
			if (0 != ParamData.EVCompValue)
				brightIcon.setVisibility(View.VISIBLE);
			else
				brightIcon.setVisibility(View.INVISIBLE);
		}
		if(DSC_Setting_Define.LIVEVIEW_MODE_BROADCAST == ParamData.SceneModeValue)
		{
			RecTextVisibility = View.INVISIBLE;
		}
		/* recording icon */
		VideoRecing.setVisibility(View.INVISIBLE);
		// Loop recording started from this app removes the recording text entirely.
		if ((DSC_Setting_Define.LIVEVIEW_MODE_VIDEO == ParamData.SceneModeValue)
				&& (2 == ParamData.RecordingMode) && (1 == DirectTransfer)) {
					RecTextVisibility = View.GONE;
		}
		VideoRecText.setVisibility(RecTextVisibility);	
		
		if(DSC_Setting_Define.LIVEVIEW_MODE_BROADCAST == ParamData.SceneModeValue)
		{
			ImageRemainCountText.setVisibility(View.INVISIBLE);
			SDCardIcon.setVisibility(View.INVISIBLE);
		}
		else
		{
			ImageRemainCountText.setVisibility(OSDVisibility);
			SDCardIcon.setVisibility(OSDVisibility);
		}
        /* LiveView button */
        PlayBackBtn.setEnabled(a_bshow);
        imageSettingButton.setEnabled(a_bshow);
        ImagemodeChangeButton.setEnabled(a_bshow);
        imageVideoModeButton.setEnabled(a_bshow);
		imageSlowModeButton.setEnabled(a_bshow);
		imageDownloadButton.setEnabled(a_bshow);
		imageRatioButton.setEnabled(a_bshow);
		TimeLapseSetButton.setEnabled(a_bshow);
	}

	// for downloading one single file
	String GetObjecttoSave(int a_dwObjectHandle) {
		// Downloads one object into DCIM and returns its path, or null on any failure; a file of
		// the right size already there is reused, and one of another size is deleted and fetched
		// again.
		int[] CurrentDLSeqNum = new int[1];
		int[] bReplyFlag = new int[1];
		long[] bWriteSize = new long[1];
		byte Err;
		File_Object_Info_Structure FileObjectInfo = new File_Object_Info_Structure();

		Err = NetCmdMgr.NetCommandMgr_GetFileObjectInfo(a_dwObjectHandle, FileObjectInfo);
		if (Err != 0) {
			Log.d("Z01", "Get obj info err : " + Err);
		}

		String filename = String.valueOf(FileObjectInfo.FileName);
		File file = null;
		try {

			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/DCIM");
			if (!myDir.isDirectory()) {
				myDir.mkdir();
			}
			file = new File(myDir, filename);
			// A name that resolves outside DCIM, such as one with "../", is refused.
			if (!file.getCanonicalPath().startsWith(
					myDir.getCanonicalPath() + File.separator)) {
				Log.d("Z01", "Invalid file name : " + filename);
				return null;
			}
			if (file.exists()) {
				if (file.length() == FileObjectInfo.fileSize) {
					Log.d("file", "return");
					return file.getPath();
				} else {
					Log.d("file", "delete");
					file.delete();
				}
			}
			FileOutputStream out = new FileOutputStream(file);
			long fileSize = FileObjectInfo.fileSize;
			bWriteSize[0] = 0;
			// Seeded without the last-fragment bit (0x01000000) so the loop's stop test cannot end
			// the loop before the first fragment.
			bReplyFlag[0] = 0x02000000;
			Err = NetCmdMgr.NetCommandMgr_DownloadFileCommand(
					a_dwObjectHandle, CurrentDLSeqNum);
			if (Err != 0) {
				Log.d("Z01", "NetCommandMgr_DownloadFileCommand  err : " + Err);
			}

			// Ends on a command error, when the written size reaches the file size, or when the
			// camera flags the last fragment; a size of 0 ends at once.
			while (true) {
				if (Err != 0) {
					break;
				}
				if (bWriteSize[0] >= fileSize) {
					break;
				}
				if ((0x01000000 & bReplyFlag[0]) == 0x01000000) {
					break;
				}
				Err = NetCmdMgr.NetCommandMgr_SaveFullImageFragment(out,
						bWriteSize, bReplyFlag);

			}
			NetCmdMgr.NetCommandMgr_DownloadFileStatisticsInfo();
			out.flush();
			out.close();
			// A command or fragment error leaves an empty or partial file, which is no download.
			return Err == 0 ? file.getPath() : null;
		} catch (Exception e) {
		}
		return null;
	}
	
	
	/**
	 * Writes a_Save_Size bytes starting at offset into a file named "2M_<millis>.jpg". The file is
	 * then registered with MediaStore and a scan is broadcast so the gallery lists it. Returns null
	 * when that fails.
	 */
	String Save_File(byte[] a_ba_SaveByteArray, int a_Save_Size,int offset) {
		// myDir is the DCIM directory set in onCreate.
		if (false == myDir.isDirectory()) {
			myDir.mkdir();
		}
		String fname;
		Random generator = new Random();
		int n = 10000;
		n = generator.nextInt(n);
		fname = "2M_" + System.currentTimeMillis() + ".jpg";
		File file = new File(myDir, fname);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(a_ba_SaveByteArray, offset, a_Save_Size);
			out.flush();
			out.close();
			// Tell the media scanner about the new file so that it is
			// immediately available to the user.
			ContentValues values = new ContentValues(2);
			String filepath = file.getPath();
			String MimeType = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension("jpg");
			final File jpgFile = new File(filepath);
			values.put(MediaStore.Images.Media.TITLE, jpgFile.getName());
			values.put(MediaStore.Images.Media.DISPLAY_NAME, jpgFile.getName());
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, jpgFile.lastModified());
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, MimeType);
			values.put(MediaStore.MediaColumns.DATA, filepath);
			values.put(MediaStore.MediaColumns.SIZE, jpgFile.length());
			Uri uri = this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			this.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			
		} catch (Exception e) {
			return null;
		}
		return file.getPath();
	}

	/**
	 * An interrupt ends the sleep early and is only logged, leaving the thread's interrupted
	 * status cleared.
	 */
	static void DelayFun(int msec) {
		try {
			Thread.sleep(msec);
		} catch (InterruptedException ie) {
			Log.d("SocketInit", "Fail Exception" + ie);
		}
	}

	public class UpdateFWAction implements Runnable {
		private CameraFWInfo_Structure myParam;

		public UpdateFWAction(CameraFWInfo_Structure tCamFWInfo) {
			myParam = tCamFWInfo;
		}

		public void run() {
			Log.d("Z01", "UpdateFWAction");
		 	byte Err = NetCmdMgr
					.NetCommandMgr_UpdateCamFW(myParam);
			if (Err != 0) {
				Log.d("Z01", "UpdateFW err : " + Err);
			}
			// Error 0x27 gets a warning dialog; any other error is only logged.
			if (Err == 0x27) {
				Alter_Warning_Type = RemoteControl_Error_Define.UpdateFWErr_Warning;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						displayWarningAlter();
					}
				});
			}
		}
	}

	/**
	 * In broadcast mode the icon follows the streaming size; otherwise it follows the video
	 * resolution, and an unmatched value keeps the current icon.
	 */
	void UpdateVideoModeIcon() {
		Log.d("Z01", "UpdateVideoModeIcon:" + ParamData.SceneModeValue+":" + ParamData.YoutubeStreamingSize);
		if(ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_BROADCAST)
		{
			if(ParamData.YoutubeStreamingSize == DSC_Setting_Define.Youtube_Streaming_720P)
				imageVideoModeButton.setImageResource(R.drawable.lcd_btn_video_hd);
			else
				imageVideoModeButton.setImageResource(R.drawable.lcd_btn_video_wvga);
		}
		else if (ParamData.VideoResolutionValue == DSC_Setting_Define.VIDEOSIZE_FULLHD) {

			imageVideoModeButton.setImageResource(R.drawable.lcd_btn_video_fhd);

		} else if (ParamData.VideoResolutionValue == DSC_Setting_Define.VIDEOSIZE_HD) {

			imageVideoModeButton.setImageResource(R.drawable.lcd_btn_video_hd);

		} else if (ParamData.VideoResolutionValue == DSC_Setting_Define.VIDEOSIZE_VGA) {

			imageVideoModeButton.setImageResource(R.drawable.lcd_btn_video_wvga);

		}
	}
	
	/**
	 * Only the two 60 fps codes change the icon; any other value keeps the current one.
	 */
	void UpdateSlowModeIcon() {
		switch (ParamData.VideoResolutionValue) {
		case DSC_Setting_Define.VIDEOSIZE_HD_60FPS:
			imageSlowModeButton.setImageResource(R.drawable.lcd_btn_video_hd);
			break;
		case DSC_Setting_Define.VIDEOSIZE_WGA_60FPS:
			imageSlowModeButton.setImageResource(R.drawable.lcd_btn_video_wvga);
			break;
		}
	}
	
	void UpdateImageRatioIcon() {
		if (ParamData.ImageRatioValue == 0) {
			imageRatioButton
					.setImageResource(R.drawable.lcd_btn_imageratio_8m);
		} else if (ParamData.ImageRatioValue == 1) {
			imageRatioButton
					.setImageResource(R.drawable.lcd_btn_imageratio_12m);

		} else if (ParamData.ImageRatioValue == 2) {
			imageRatioButton
					.setImageResource(R.drawable.lcd_btn_imageratio_16m);

		}
	}

	
	/**
	 * Toggles the mode picker, ignoring presses while a capture is pending. While the picker is
	 * open the other controls are off, and the mode button is re-enabled so it can close the
	 * picker.
	 */
	public void onChangeMode(View button) {
		if (false == IsIRPFinish) {
		} else {

			if (false == g_bModeSelectShow) {

				ShowModeBtn(true);
				SetButtonEnable(false);
				SetClickEnable(false);
			} else {
				debugLog("View.Visible");
				ShowModeBtn(false);
				SetButtonEnable(true);
				SetClickEnable(true);
			} 
			ImagemodeChangeButton.setEnabled(true);
			ImagemodeChangeButton.setClickable(true);

		}
	}

	/**
	 * Sets the scene mode and the stored resolution for it: broadcast uses BroadcastRatio, video,
	 * still and time-lapse use NormalRatio, slow motion uses SlowRatio. Both commands are joined,
	 * and VideoModeSettingAction then refreshes counts and re-enables the controls.
	 */
	public void ChangeLVMode(int LVMode) {
		if (false == IsIRPFinish) {
		} else {
			
			if (0 != ParamData.EVCompValue)
				brightIcon.setVisibility(View.VISIBLE);
			else
				brightIcon.setVisibility(View.INVISIBLE);

			if (LVMode == 5) {
				ParamData.SceneModeValue = DSC_Setting_Define.LIVEVIEW_MODE_BROADCAST;
				ParamData.VideoResolutionValue = BroadcastRatio;
			}
			else if (LVMode == 1) {
				ParamData.SceneModeValue = DSC_Setting_Define.LIVEVIEW_MODE_VIDEO;
				ParamData.VideoResolutionValue = NormalRatio;

			} else if (LVMode == 3) {
				ParamData.SceneModeValue = DSC_Setting_Define.LIVEVIEW_MODE_SLOWMOTION;
				ParamData.VideoResolutionValue = SlowRatio;

			} else if (LVMode == 2) {
				ParamData.SceneModeValue = DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE;
				ParamData.VideoResolutionValue = NormalRatio;

			} else if (LVMode == 0) {
				ParamData.SceneModeValue = DSC_Setting_Define.LIVEVIEW_MODE_STILL;
				ParamData.VideoResolutionValue = NormalRatio;

			}

			CaptureSetting(Capture_Setting_Define.SceneSetting, ParamData.SceneModeValue);

			CaptureSetting(Capture_Setting_Define.VideoModeSetting, ParamData.VideoResolutionValue);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_SLOWMOTION) {
						UpdateSlowModeIcon();
					}
				}
			});

			ImageRemainCountText.setText(ImageRemainCountStr.toCharArray(), 0,
					ImageRemainCountStr.length());

			ShowModeBtn(false);
		}
	}

	public class BandModeSettingAction implements Runnable {
		private byte myParam;

		public BandModeSettingAction(byte myParam) {
			this.myParam = myParam;
		}

		public void run() {
			Log.d("Z01", "BandModeSettingAction:" + Integer.toString(myParam));
			 byte Err = NetCmdMgr.NetCommandMgr_SetBandMode(myParam);
			 if (Err != 0) {
				 Log.d("Z01", "Band Mode Set err : " + Err);
			 }
			 
			// Rebooting the camera settings drops the link, so the connection is closed and the
			// process ends.
			NetCmdMgr.NetCommandMgr_RebootSettings();
			DisconnectHandle(false);

		}
	}

	/**
	 * Each call passes one id; format and reset start their command thread first, close the menu
	 * and show a non-cancellable progress dialog that the format-end event or ResetUISettings
	 * dismisses.
	 */
	void SetupMenuSetting(int a_dwSetupAction) {

		if (a_dwSetupAction == R.id.setting_item_format) {
			Thread t = new Thread(new FormatStoreAction());

			t.start();
			
			if (null != settingdlg && settingdlg.isShowing()) {
				settingdlg.dismiss();
			}
			progressDialog = ProgressDialog.show(
					RemoteControlUIActivity.this,
					getResources().getString(R.string.RemoteControl),
					getResources().getString(R.string.APPProcessing), false,
					false);

			// disable all user operation
			SetButtonEnable(false);
		}
		if (a_dwSetupAction == R.id.setting_item_reset) {
			Thread t = new Thread(new ResetSettingsAction());

			t.start();
			
			if (null != settingdlg && settingdlg.isShowing()) {
				settingdlg.dismiss();
			}
			ResetWaitDialog = ProgressDialog.show(
					RemoteControlUIActivity.this,
					getResources().getString(R.string.RemoteControl),
					getResources().getString(R.string.APPProcessing), false,
					false);

			// disable all user operation
			SetButtonEnable(false);
		}
		if (a_dwSetupAction == R.id.setting_item_bandmode) {
			BandModeSettingAction BandModeOffSettingThread = new BandModeSettingAction(
					ParamData.BandMode);
			Thread t = new Thread(BandModeOffSettingThread);
			t.start();
		}
		if (a_dwSetupAction == R.id.setting_item_update) {
			UpdateFWAction UpdateCamFWAction = new UpdateFWAction(
					tDSC_UpdateFWData);
			Thread t = new Thread(UpdateCamFWAction);
			t.start();
		}
	}

	/**
	 * Sends the current auto power-off time again on a new thread and always returns true.
	 */
	boolean ResetAutoPowerOffAPI(boolean a_bIsAPPRunning) {
		final ResetAutoPowerOffAction p = new ResetAutoPowerOffAction();
		p.ResetAutoPowerOffParam(ParamData.AutoPowerOffTime);

		new Thread(p).start();
		return true;
	}

	/**
	 * With a_bWifiupdate true the counts are first read from the camera, which blocks, so callers
	 * run it off the UI thread; a failed read posts the disconnect error and leaves the text
	 * unchanged. Then the text is built for the mode, and broadcast mode leaves it as it was.
	 */
	void SetRemainCountString(boolean a_bWifiupdate) {
		if (true == a_bWifiupdate) {
			int[] RmdCount = new int[1];
			int[] RmdRcTime = new int[1];
			int[] RmdTLCount = new int[1];
			int[] RmdSLTime = new int[1];
			long[] FreeSpace = new long[1];
			long[] TotalSpace = new long[1];
			int[] MaxFreeTime = new int[1];
			byte Err = NetCmdMgr.NetCommandMgr_GetFreeSpace(RmdCount,
					RmdRcTime, RmdTLCount, RmdSLTime, FreeSpace, TotalSpace,
					MaxFreeTime);
			if (Err != 0) {
				Log.e("Z01", "Get Free Space err : " + Err);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						uiShowErr();
					}
				});
				return;
			} else {
				RemainCount = RmdCount[0];
				RemainRecordTime = RmdRcTime[0];
				RemainTimelapseCount = RmdTLCount[0];
				RemainSlowMotionTime = RmdSLTime[0];
				lFreeByte = FreeSpace[0];
				lTotalByte = TotalSpace[0];
				MaxVideoFreeTime = MaxFreeTime[0];
			}
		}
		if (DSC_Setting_Define.LIVEVIEW_MODE_STILL == ParamData.SceneModeValue) {
			ImageRemainCountStr = Integer.toString(RemainCount);
		} else if (DSC_Setting_Define.LIVEVIEW_MODE_VIDEO == ParamData.SceneModeValue) {
			MaxRecTime = MaxVideoFreeTime;
			// Seconds become hh:mm:ss: 3725 gives "01:02:05".
			ImageRemainCountStr = String.format(
					"%02d",
					(int) RemainRecordTime / 3600)
					+ ":"
					+ String.format("%02d",
							(RemainRecordTime % 3600 / 60)) + ":"
					+ String.format("%02d", (RemainRecordTime % 3600 % 60));

		} else if (DSC_Setting_Define.LIVEVIEW_MODE_SLOWMOTION == ParamData.SceneModeValue) {
			MaxRecTime = MaxVideoFreeTime;
			ImageRemainCountStr = String.format(
					"%02d",
					(int) RemainSlowMotionTime / 3600)
					+ ":"
					+ String.format("%02d",
							(RemainSlowMotionTime % 3600 / 60)) + ":"
					+ String.format("%02d", (RemainSlowMotionTime % 3600 % 60));

		} else if (DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE == ParamData.SceneModeValue) {
			Log.e("Z01", "SetRemainCountString, RemainTimelapseCount:" + RemainTimelapseCount);
			// Fewer than 30 shots count as none. The clock length is rate × the smaller of
			// remaining shots and duration: 500 left, duration 300 and rate 2 gives 600.
			if(30 > RemainTimelapseCount)
			{
				RemainTimelapseCount = 0;
			}
			int TLDuration = (RemainTimelapseCount <= ParamData.TimeLapseDuration)?RemainTimelapseCount:ParamData.TimeLapseDuration;
			MaxRecTime = ParamData.TimeLapseRate * TLDuration;
			ImageRemainCountStr = Integer.toString(RemainTimelapseCount);
		}
	}

	/**
	 * Runs on ResetSettingsAction's thread after the camera reset and reads every setting back
	 * into ParamData with the same adjustments as the init task, then refreshes icons and closes
	 * the wait dialog on the UI thread.
	 */
	void ResetUISettings(){

		Log.d("Z01","Reset Start");
		
		NetCmdMgr.NetCommandMgr_GetInitialParam(ParamData);

		byte[] scenemode = new byte[1];
		byte Err = 0;
		Err = NetCmdMgr.NetCommandMgr_GetSceneMode(scenemode);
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
		// The camera's video resolution becomes the normal-mode value, while slow motion falls
		// back to 12.
		NormalRatio = VideoRatio[0];
		SlowRatio = 12;

		byte[] YoutubeStreamingSizeRatio= new byte[1];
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
			// Intervals below 2 are raised to 2, the dialog's minimum.
			if( ParamData.TimeLapseRate < 2 )ParamData.TimeLapseRate = 2;

			int[] TimeLapseDuration = new int[1];
			Err = NetCmdMgr.NetCommandMgr_GetTimeLapseDuration(TimeLapseDuration);
			if(Err != 0)  Log.d("Z01", "NetCommandMgr_GetTimeLapseDuration err : " + (int)Err);
			// The camera keeps one less than the shot count.
			ParamData.TimeLapseDuration = TimeLapseDuration[0] + 1;

			byte[] SpeakerVolume = new byte[1];
			Err = NetCmdMgr.NetCommandMgr_GetAudioLevel(SpeakerVolume);
			if(Err != 0)  Log.d("Z01", "NetCommandMgr_GetAudioLevel err : " + (int)Err);
			ParamData.SoundVolume = SpeakerVolume[0];

			byte[] bandmode = new byte[1];
			Err = NetCmdMgr.NetCommandMgr_GetBandMode(bandmode);
			if(Err != 0)  Log.d("Z01", "NetCommandMgr_GetBandMode err : " + (int)Err);
			// Band values above 1 are stored as 1.
			if( bandmode[0] > 1 )ParamData.BandMode = 1;
			else ParamData.BandMode = bandmode[0] ;

			ParamData.RecordingMode = 0;
		}
		// The local self-timer is turned off and the auto power-off time is sent again.
		mSelfTimer = false;

		ResetAutoPowerOffAPI(true);
		SetRemainCountString(true);
		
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
	 * Thumbnail URLs hold the decimal object handle, set in createPhoto. The first matching entry
	 * is removed and the count decremented so the cached table stays in step with the camera after
	 * a delete.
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



	/**
	 * Writes the thumbnail to DCIM/temp.jpg, decodes it and deletes the file; a non-zero command
	 * result returns null even if decoding worked.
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

	/**
	 * Activity-managed dialogs: showDialog calls this only the first time an id is shown and
	 * reuses the dialog after that.
	 */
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
							downloadtask.cancel(true);

							// A cancel is sent only when a download command is in flight. A helper
							// thread sends it, waits 500 ms, and, unless the event thread has
							// already collected the reply, reads it itself; either path sets
							// g_cancel_done.
							if(CuurentDLSeqNum[0] != 0){
								g_cancel_done =false;
								// Check_Thread is cleared when the helper finishes, so only one
								// helper runs at a time.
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
													// any other code is logged, and the wait below
													// ends either way.
													if( Err == 0 || Err == -1 ){
												 	Log.d("Z01", "NetCommandMgr_CancelCammondGetReply err : " + (int)Err);
												 	}
													g_cancel_done =true;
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

			// Same cancel sequence for back or outside cancellation, except the cancel command is
			// sent here on the UI thread before the helper starts.
			pDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface Dialog) {
					downloadtask.cancel(true);
					if(CuurentDLSeqNum[0] != 0){
						g_cancel_done =false;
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
									 	 	Log.d("Z01", "NetCommandMgr_CancelCammondGetReply err : " + (int)Err);
									 	 	}
									 	g_cancel_done =true;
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
		// Dialog ids 1 and 3 are plain alerts; OK in the delete confirmation starts a DeleteTask.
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
	
	/**
	 * The extension is lowered in the US locale before lookup, so "IMG_1.JPG" maps through "jpg".
	 */
	public static String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
		}
		return type;
	}

	/**
	 * Private per-activity preferences, written synchronously with commit.
	 */
	private void SaveParameter(){
		SharedPreferences perf = getPreferences(0);
		SharedPreferences.Editor editor = perf.edit();
		editor.putLong(PreferenceTag.PreviousCardId, prvCardId);
		editor.putBoolean(PreferenceTag.PeviousUseSD, ParamData.UseStorageValue == 32);
		editor.putInt(PreferenceTag.SoftSkinSetting, mSoftSkinSetting);
		editor.putInt(PreferenceTag.BrightnessSetting, mBright);
		editor.putInt(PreferenceTag.StillImageSizeSetting, mStillImageSize);
		editor.putBoolean(PreferenceTag.NoNewFirmwareUpgradeRemind,mNeverFirmwareVersionRemind);
		editor.putInt(PreferenceTag.SlowModeRatio,SlowRatio);
		editor.putInt(PreferenceTag.NormalModeRatio,NormalRatio);
		editor.putInt(PreferenceTag.BroadcastModeRatio,BroadcastRatio);
		editor.commit();
	}
	/**
	 * Only upper bounds are checked: out-of-range skin, brightness and size values fall back to 0,
	 * 2 and 0.
	 */
	private void RestoreParameter(){
		SharedPreferences perf = getPreferences(0);
		prvCardId = perf.getLong(PreferenceTag.PreviousCardId, 0);
		mIsPrevSD = perf.getBoolean(PreferenceTag.PeviousUseSD,false);
		mSoftSkinSetting = perf.getInt(PreferenceTag.SoftSkinSetting, 0);
		if (mSoftSkinSetting >3 )mSoftSkinSetting =0;
		mBright = perf.getInt(PreferenceTag.BrightnessSetting, 2);
		if (mBright >4 )mBright =2;
		mStillImageSize =perf.getInt(PreferenceTag.StillImageSizeSetting, 0);
		if (mStillImageSize >2 )mStillImageSize =0;

		mNeverFirmwareVersionRemind = perf.getBoolean(PreferenceTag.NoNewFirmwareUpgradeRemind, false);

		SlowRatio=perf.getInt(PreferenceTag.SlowModeRatio, 12);
		NormalRatio=perf.getInt(PreferenceTag.NormalModeRatio, 4);

		BroadcastRatio=perf.getInt(PreferenceTag.BroadcastModeRatio, 0);
	}

	// Cache key built from the storage type and the last four bytes of the MAC address
	private long getCardId() {
		String[] strAddr;
		long retValue;
		// Needs at least six colon-separated hex fields. Storage 16 sets 0x2000000000 and any
		// other storage 0x4000000000 above the last four bytes: fields 12, 34, 56 and 78 on
		// storage 16 give 0x2012345678.
		if (ParamData.UseStorageValue == 16) {
			strAddr = theApp.getZTEMacAddress().split(":");
			retValue = 0x2000000000L | (((long) Integer.parseInt(strAddr[2], 16) << 24) + 
								 (Integer.parseInt(strAddr[3], 16) << 16) + 
								 (Integer.parseInt(strAddr[4], 16) << 8) + 
								 Integer.parseInt(strAddr[5], 16));
		}
		else {
			strAddr = theApp.getZTEMacAddress().split(":");
			retValue = 0x4000000000L | (((long) Integer.parseInt(strAddr[2], 16) << 24) + 
							                                 (Integer.parseInt(strAddr[3], 16) << 16) + 
							                                 (Integer.parseInt(strAddr[4], 16) << 8) + 
							                                 Integer.parseInt(strAddr[5], 16)); 
		}
		return retValue;
	}

	/**
	 * Runs once per activity; when the key differs from the saved one, the local thumbnail
	 * database is deleted and the new key is saved.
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
    

    private void debugLog(String str)
    {
    	if(str==null)
    		Log.d("Z01 " + this.getClass().getSimpleName() , " ");
    	else 
    	    Log.d("Z01 " + this.getClass().getSimpleName() ,str );
    }
     

    /**
     * Called on the UI thread after the thumbnails are listed. It locks the capture controls,
     * shows the download page, sets up the image fetcher and list, and opens taskBlock so the
     * first download or delete can run.
     */
    public void ChangeToDownLoadView()
    {

        //========================================
        // Change to thumbnail mode UI
        //========================================	    		
		
		SetButtonEnable(false);
		SetClickEnable(false);
		    	
        //Set Layout
        reInitUI(3);
        
        mainList = (ListView) findViewById(R.id.photolist);

		inflater = LayoutInflater.from(this);
		
		cachedImageFetcher = new CachedImageFetcher(new FileSystemImageCache());		
		
	    // A fetcher kept across a configuration change replaces the one just made, keeping its
	    // cache.
	    initCurrentConfiguration();		
		
		selectBtn = (Button) findViewById( R.id.selectBtn);	
		deleteBtn = (Button) findViewById( R.id.btnDelete );
		
	    loadPhotos();    
	    
        taskBlock.open();
		
		// Download and delete stay disabled until a photo is checked.
		selectBtn.setEnabled(false);
		selectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String root =Environment.getExternalStorageDirectory().toString();
                myDownloadDir = new File(root + "/DCIM");
				// The argument string is not read by the task.
				downloadtask = new DownloadFileFromURL(); 
				downloadtask.execute("test");
					

			}

			

		});
	 
		
		deleteBtn.setEnabled(false);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(3);
			}
		});
		
			
		Button cancelBtn = (Button) findViewById( R.id.btnCancelDownload);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cachedImageFetcher != null)
					cachedImageFetcher.onStop();
				// Returns the camera to control mode with the same close, request and wait pattern
				// as the switch to browse mode, then restores live view on the UI thread.
				if(ThreadChangeToLV==null){
    		ThreadChangeToLV = new Thread(new Runnable() {		
    		public void run() {
    		    ModeChangeDone.close();
				debugLog("FunctionModeSetting");
                CaptureSetting(Capture_Setting_Define.FunctionModeSetting, DSC_Setting_Define.NETCONFIGMGR_FUNCTIONMODE_CONTROL);  
				debugLog("FunctionModeSetting2");
                ModeChangeDone.block();
                if(CameraFuncMode != ParamData.FuncMode){
                    CameraFuncMode = ParamData.FuncMode;
                    ThreadChangeToLV = null;                               		   
                 }else{
                	 
                 runOnUiThread(new Runnable() {
                		public void run() {
                			m_Surface.CleanSurfaceCanvas();
                			backToLiveviewMode();
                		}
                	});
    				                          		   
                 ThreadChangeToLV = null;              		    		    			                          	 
                 }
    		}
    		});
    		ThreadChangeToLV.start();
			}
    		
			}
		});
		

        // An empty list shows the no-picture notice.
        if (photos.size() == 0) showDialog(1);
		return;   	

    }
    
    /**
     * Closes LVStreamReady and blocks the calling thread until StreamingStart opens it, which
     * follows the camera's live-view-ready event; closing first means an earlier open does not
     * count.
     */
    private void backToLiveviewMode(){
            debugLog("LVStreamReady");
            LVStreamReady.close();
            LVStreamReady.block();
            debugLog("clear");
            photos.clear();
            mNeedUpdateLiveviewParameter = true;
            mNeedUpdateLiveviewParameter = true;
            debugLog("clear2");
            reInitUI( getContentViewIdByOrientationSensor());
            UpdateRemainCount obj = new UpdateRemainCount();
            obj.execute((Void)null);

    }	
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) // Back key in the download UI returns to live view
    {
    		boolean bRet = true;

    		// On the download page back returns to live view on a worker thread; elsewhere a
    		// normal back asks for confirmation, and a forced back goes to the superclass.
    		if ((currentView==3) && keyCode == KeyEvent.KEYCODE_BACK && bForceBackKey == false) {
    			
                 new Thread(new Runnable() {		
            		public void run() {
            		ModeChangeDone.close();

                    CaptureSetting(Capture_Setting_Define.FunctionModeSetting, DSC_Setting_Define.NETCONFIGMGR_FUNCTIONMODE_CONTROL);  

                    ModeChangeDone.block();
                    if(CameraFuncMode != ParamData.FuncMode){
                         CameraFuncMode = ParamData.FuncMode;                                		   
                     }else{
                     runOnUiThread(new Runnable() {
                    		public void run() {
                    			m_Surface.CleanSurfaceCanvas();
                    			backToLiveviewMode();
                    		}
                    	});                         		                         		    		    			                          	 
                     }
                  }
                  }).start();
    			
    		}
    		else if (keyCode == KeyEvent.KEYCODE_BACK && bForceBackKey == false) {
    			bAlter_Message_Show = false;
    			Alter_Message_Type = RemoteControl_Error_Define.BackKey_Message;
    			displayMessageAlter();
    		} else {
    			bRet = super.onKeyDown(keyCode, event);
    		}

    		return bRet;
    }    

    /**
     * Restores the phone's Wi-Fi state and shows the disconnect error; callers post it to the UI
     * thread.
     */
    void uiShowErr()
    {
    	mainWifi.setWifiEnabled(theApp.getWiFiOnOffState());
    	Alter_Error_Type = RemoteControl_Error_Define.DisConnect_Error;
        displayErrorAlter();
    }
    
    /**
     * Returns the fetcher saved by onRetainNonConfigurationInstance when the activity is recreated
     * after a configuration change.
     */
    private void initCurrentConfiguration() {

        CachedImageFetcher savedImageFecther =
                    (CachedImageFetcher) getLastNonConfigurationInstance();

        if ( savedImageFecther != null )
            cachedImageFetcher = savedImageFecther;

    }
    
    
    /**
     * On retaining configuration
     *
     */
    @Override
    public Object onRetainNonConfigurationInstance() {

        // The platform hands this object to the next instance through
        // getLastNonConfigurationInstance.
        return cachedImageFetcher;
        
    }    
    
    
    /**
     * Loads the photos information into the list
     */  
    private void loadPhotos() {
    	
            // Logs only when photos is still null. The buttons are enabled when at least one photo
            // is checked: with five photos and one checked, 4 differs from 5.
            if (photos != null) {


                MultiColumnImageAdapter.ThumbnailClickListener<Photo> clickListener = new MultiColumnImageAdapter.ThumbnailClickListener<Photo>() {

                    @Override
                    public void thumbnailClicked(Photo photo, boolean isChecked) {
                    

	                    int unCheckCount = 0;

	                    if (isChecked) {
	                        photo.setCheck(true);
	                    } else {
	                        photo.setCheck(false);
	                    }

	                    for (Photo item : photos) {

	                        if (!item.getCheck())
	                            unCheckCount++;
	                    }

	                    deleteBtn.setEnabled(unCheckCount != photos.size());
	                    selectBtn.setEnabled(unCheckCount != photos.size());

                        

                    }
                };

                int unCheckCount = 0;

                for (Photo item : photos) {

                    if (!item.getCheck())
                        unCheckCount++;
                }

                deleteBtn.setEnabled(unCheckCount != photos.size());
                selectBtn.setEnabled(unCheckCount != photos.size());

                // A new adapter is built on every call over freshly wrapped items.
                mainList.setAdapter(new PhotosAdapter(wrap(photos), inflater, 
                            clickListener, cachedImageFetcher,
                            getResources().getDisplayMetrics()));

                BaseAdapter adapter = ((BaseAdapter) mainList.getAdapter());
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
                mainList.invalidateViews();

        } else {
        	
        	        Log.d("Z01", "No photos!");

        }
        
    }     
    
    
    /**
     * Each item is keyed by the photo's name and its handle string.
     */
    private static List<ThumbnailItem<Photo>> wrap(List<Photo> photos) {
        List<ThumbnailItem<Photo>> result = new ArrayList<ThumbnailItem<Photo>>();
        for (Photo photo : photos) {
            result.add(new ThumbnailItem<Photo>(photo.getName(), photo.getThumbnailUrl(), photo));
        }
        return result;
    }    

    /**
     * Deletes the checked photos one at a time behind taskBlock, updating the progress dialog,
     * then reloads the list.
     */
    class DeleteTask extends AsyncTask<Void, String, Void> {

        @Override
        protected void onCancelled(){
        	
        	        super.onCancelled();
                dismissDialog(2);

                cachedImageFetcher.clearCache();

                loadPhotos();

                if ( photos.size() == 0 )
                    showDialog(1);
        }
        
        @Override
        protected void onPreExecute() {
        	
        	super.onPreExecute();
        	
        	deleteBtn.setEnabled(false);
        	selectBtn.setEnabled(false);
        	showDialog(2);
        	
        }

       
       
        @Override
        protected Void doInBackground(Void... params) {

        	Thread.currentThread().setName(this.getClass().getSimpleName()); 
        	int delCount = 0;
        	int totalCount = 0;
        	boolean repeat;
        	Photo item = null;
        	// Waits for any other task, then closes the gate until this one ends.
        	taskBlock.block();
            taskBlock.close();

        	for (Photo photo : photos) {

                if (photo.getCheck())
                    totalCount++;
            }
        	
        	deleteArray.clear(); 	
        	
        	// Each pass deletes the first checked photo and starts the scan again because removal
        	// shifts the indices; a cancel breaks out before repeat is set, which ends the outer
        	// loop.
        	do
        	{
        		repeat = false;
	        	for(int i=0;i<photos.size();i++) 
	        	{    
	        		item=photos.get(i);

	        		if(item!=null) 
	        		{
		        		if ( isCancelled() )
	                        break;  
	
		        		if(item.getCheck() == true) 
		        		{    
		        			
		        			String objidStr = item.getThumbnailUrl();	        			
		        			int objid = Integer.parseInt(objidStr);  
		        			deleteArray.add(objid);        			
		        			
		        			delCount++;	        	        			
		        			String fullurlRecStr =  item.getFullImageUrl();
		        			int objIndex = Integer.parseInt(fullurlRecStr);  	   
		        			
		        			// The batch holds one handle; on success the photo leaves the list and
		        			// the cached handle table, and on failure it stays listed but
		        			// unchecked.
		        			byte Err = NetCmdMgr.NetCommandMgr_DeleteBatch( deleteArray); 
		
	                            if	(Err != 0) { Log.d("Z01","Delete "  + objIndex + "  err : " + Err);  }
	                                       
	                            else { checkAndDeleteFromObjectHandle(item); photos.remove(i); }   			
			
		        			item.setCheck(false);	
		        			
		        			// Progress is deleted × 100 / total checked: three checked photos give
		        			// 33, 66 and 100.
		        			publishProgress((delCount * 100) / totalCount + "");
		        			deleteArray.clear();
		                    repeat = true;
		                    break;  
		        		}	        		
	        		}
	        	}   
        	} while(repeat);
        	
        	
        	        // Reopening the gate lets the next download or delete run.
        	        taskBlock.open();
        	          return null;
       }

   
   @Override
   protected void onProgressUpdate(String... progress) {
               // The first value is the percentage string from doInBackground.
               pDeleteDialog.setProgress(Integer.parseInt(progress[0]));
   }    
   
        @Override
        protected void onPostExecute(Void result) {

                super.onPostExecute(result);

                        dismissDialog(2);

                        cachedImageFetcher.clearCache();

                        loadPhotos();

                        if ( photos.size() == 0 )
                        showDialog(1);

        }

    }
    // Thread task for changing capture function mode
    public class ChangeFunctionMode implements Runnable {
    	private int dMode;
		private byte Err;
    	
    	public ChangeFunctionMode(int a_dMode)
    	{
    		dMode = a_dMode;
    	}
    	
		/**
		 * Reads the camera's mode; when it already matches, ModeChangeDone is opened here because
		 * no change event will follow. Otherwise the new mode is requested and stored locally on
		 * success, and the waiter is released by EVENT_FUNCTION_MODE_CHANGE_DONE.
		 */
		public void run() {

			Log.d("Z01","ChangeFunctionMode");
			byte[] CurrentFuncMode = new byte[1];
			
			//Check current function mode setting is same or not as dMode
			CurrentFuncMode[0]=2;
			
        	Err = NetCmdMgr.NetCommandMgr_GetNetCfgFunMode(CurrentFuncMode);

			if(	Err != 0) { Log.d("Z01","NetCommandMgr_GetNetCfgFunMode err : " + Err);  }

			else
			{
				if(CurrentFuncMode[0] == dMode) { ModeChangeDone.open();  }
				
				else
				{
	        		Log.d("Z01","ChangeFunctionMode action");
					Err = NetCmdMgr.NetCommandMgr_SetNetCfgFunMode((byte)dMode); 	
			                
					if(	Err != 0) { Log.d("Z01","NetCommandMgr_SetNetCfgFunMode err : " + Err);  }
		        	else ParamData.FuncMode = (byte) dMode;
					        	
			        
				}
				
			}
			
		    
		}
    	
    }
    
    
    /**
     * Downloads every checked photo into DCIM behind taskBlock, with progress per file, registers
     * new files with the media store, and reloads the list when done or cancelled.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String>
    {
        @Override     
        protected void onCancelled()
        {
            super.onCancelled();
            dismissDialog(0);
            cachedImageFetcher.clearCache();
            loadPhotos();
        }
        
        /**
         * Before starting background thread Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            
            deleteBtn.setEnabled(false);
            selectBtn.setEnabled(false);
            showDialog(0);
            
        }
 
        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url)
        {
        	int count = 0;
            Thread.currentThread().setName(this.getClass().getSimpleName());
            // Waits for any other task, then closes the gate until this one ends.
            taskBlock.block();
            taskBlock.close();
              
            try
            {
                int total = 0;
            	for (Photo element : photos) 
                {   
                    if(element.getCheck() == true)
                    {
                    	total += 1;
                    }
                }
        		
            	for (Photo element : photos) 
                {   
            		if(isCancelled()) break;
                	if(element.getCheck() == true)
                	{	
                		// get file name from camera
                    	++ count;
                        // Zeroed so a cancel before the command starts sends nothing; the download
                        // command writes the live number.
                        CuurentDLSeqNum[0] = 0;
                        
                        File_Object_Info_Structure FileObjectInfo = new File_Object_Info_Structure();
                        byte Err = NetCmdMgr.NetCommandMgr_GetFileObjectInfo(Integer.parseInt(element.getFullImageUrl()), FileObjectInfo);
                        if(Err != 0) Log.d("Z01","Get obj info err : "+Err);
                        element.setName(String.valueOf(FileObjectInfo.FileName));
                        Log.i("Z01", "get file name: " + element.getName());
                        long[] bWriteSize = new long[1];
                        int[] bReplyFlag = new int[1];
                        bReplyFlag[0] = 0x2000000;
                        Log.i("Z01", "+++ SaveFile +++");

	                    File file = new File(myDownloadDir, element.getName());	                   
		                // Skips a camera-supplied name that would resolve outside the download
		                // directory.
		                if(!isInsideDir(myDownloadDir, file))
		                {
		                    Log.d("Z01", "invalid file name: " + element.getName());
		                    continue;
		                }
		                // Recorded before the delete so a file downloaded again is not inserted
		                // into the media store a second time.
		                boolean isFileExist = file.exists();
		                boolean isSaved = false;
		                Log.i("Z01", "filename = " + element.getName());
		                if(file.exists())
		                {
		                        file.delete();
                        }
		                
		                try 
		                {
		                    FileOutputStream out = new FileOutputStream(file);
		                    long FileSize = FileObjectInfo.fileSize;
                            String downloadStr = getResources().getString(R.string.str_download_msg)+count+"/"+total;
		                    publishProgress("0", downloadStr);
		                    if (isCancelled() == false) {
		                    	Log.d("DEBUG", "Check canceled :" + isCancelled());
		                    	Log.i("Z01", "Start SaveFile...");
			                    Err = NetCmdMgr.NetCommandMgr_DownloadFileCommand(Integer.parseInt(element.getFullImageUrl()), CuurentDLSeqNum);
			                    if(Err != 0) Log.d("Z01","NetCommandMgr_DownloadFileCommand  err : "+Err);
			                    // fetch fragments until the whole file is written or the last block flag is set
			                    while(Err == 0 && (bWriteSize[0] < FileSize)  && ((bReplyFlag[0] & 0x1000000) != 0x1000000))
			                    {
			                        Err = NetCmdMgr.NetCommandMgr_SaveFullImageFragment(out, bWriteSize, bReplyFlag);
			                        // Progress is written × 100 / size: 1048576 of 4194304 bytes
			                        // reports 25.
			                        publishProgress(""+(int)((bWriteSize[0] * 100) / FileSize), downloadStr);
			                    }
	                            
                                // Cleared once the file ends so a later cancel does not target a
                                // finished command.
                                CuurentDLSeqNum[0] = 0;
                                NetCmdMgr.NetCommandMgr_DownloadFileStatisticsInfo();
                                publishProgress("100", downloadStr);
		                    }

		                    out.flush();
		                    out.close();
		                    // A rejected command or a failed fragment leaves an empty or partial file.
		                    isSaved = Err == 0;
		                    // A cancelled or failed download removes the partial file.
		                    if(isCancelled() || !isSaved){
                    			file.delete();
		                    }
		                    else if(isFileExist == false)
		                    {
		                        ContentValues values = new ContentValues(2);
		                        
		                        String filepath = file.getPath();
		                        File jpgFile = new File(filepath);
		                        Log.d("Z01", "get file"+filepath);
		                        
		                        String MimeType = RemoteControlUIActivity.getMimeType(filepath);
		                        values.put(MediaStore.Images.Media.TITLE, jpgFile.getName());
		                        values.put(MediaStore.Images.Media.DISPLAY_NAME, jpgFile.getName());
		                        values.put(MediaStore.Images.Media.DATE_TAKEN, Long.valueOf(jpgFile.lastModified()));
		                        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, MimeType);
		                        values.put(MediaStore.Images.ImageColumns.DATA, filepath);
		                        values.put(MediaStore.Images.ImageColumns.SIZE, jpgFile.length());        
		
		                        Uri uri;
		                        // Videos go into the video table and everything else into the
		                        // image table.
		                        if (MimeType.startsWith("video")) {
		                        	uri = getContentResolver().insert(
			                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		                        }
		                        else {
			                        uri = getContentResolver().insert(
			                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		                        }

		                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		                    }
		                } 
		                catch (FileNotFoundException e) {
		                    e.printStackTrace();
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		                // Unchecks the photo and marks it downloaded only when the task was not
		                // cancelled and the file was saved whole.
		                if(isCancelled() == false && isSaved)
            	                	{
	                        element.setCheck(false);
	                        cachedImageFetcher.updateDownloadFlag(element.getFullImageUrl());
                    	}
                	}
                }
        	
            }
            catch (Exception e) 
            {
            	e.printStackTrace();
            }
            taskBlock.open();
            return null;
        }
 
        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress)
        {
            // progress[0] is the percentage and progress[1] the "n/total" message.
            pDownloadDialog.setProgress(Integer.parseInt(progress[0]));
            pDownloadDialog.setMessage(progress[1]);
        }
 
        /**
         * After completing background task Dismiss the progress dialog
         * @param file_url
         * */
        @Override
        protected void onPostExecute(String file_url)
        {
            // dismiss the dialog after the file was downloaded
            dismissDialog(0);
            cachedImageFetcher.clearCache();
            loadPhotos();
        }        
    }    
    
    
    /**
     * Used on resume. A failed read closes the progress dialog and shows the disconnect error;
     * otherwise a running time-lapse, recording or status 6 sets the clock and ready status so the
     * UI matches the camera.
     */
    public class GetDRStatusAction implements Runnable
    {
        public void run()
        {
            Log.d("Z01","GetDRStatusAction");
            DRStatus_Structure DRStatus = new DRStatus_Structure();
            byte Err = NetCmdMgr.NetCommandMgr_GetDRStatus(DRStatus);
            if(Err != 0)
            {
                Log.d("Z01","NetCommandMgr_GetDRStatus err : "+Err);
                if(progressDialog !=null) progressDialog.dismiss();
                Alter_Error_Type = RemoteControl_Error_Define.DisConnect_Error;
                bAlter_Show = false;
                
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        displayErrorAlter();
                    }
                });
            }
            else
            {
            	switch (DRStatus.Status)
                {
                	
                	case 1: 
                	    if (ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE)
                        {
        					GetQVImageAction Get_QV_Process = new GetQVImageAction();
        					new Thread(Get_QV_Process).start();
        					MaxRecTime=ParamData.TimeLapseDuration*ParamData.TimeLapseRate;
        					// Clock position is (counts + 1) × rate + shutterTimeDiff: 9 shots at
        					// 5 s with a difference of 2 gives 52.
        					VideoRecSec = (DRStatus.counts+1)*ParamData.TimeLapseRate+DRStatus.shutterTimeDiff;
                        }
                	    break;
                	case 2:
                	    VideoRecSec = DRStatus.counts;
                	    ParamData.ReadyStatus = NotReady;
                	    break;
                	case 6:
                	    // Status 6 sets recording mode 2, which timerTask then holds at 3.
                	    ParamData.RecordingMode=2;
                	    VideoRecSec = 3;
                	    ParamData.ReadyStatus = NotReady;
                	    break;
                	default:
                	    break;
                }           
            }
        }
    }
    
    public class EVCompensationAction implements Runnable
    {
        private short myParam;
        public EVCompensationAction(short param)
        {
            myParam = param;
        }
        
        public void run()
        {
            byte Err = NetCmdMgr.NetCommandMgr_SetEVCompensation(myParam);
            if(Err != 0) Log.d("Z01","NetCommandMgr_SetEVCompensation err : "+ Err);
        }
    }
    
    public class FormatStoreAction implements Runnable
    {
        public void run()
        {
            // The local thumbnail database and handle cache are cleared before the card is wiped.
            ImageDatabase.delete();
            objetHandleInitDone = false;
            Log.d("Z01", "FormatStoreAction");
            byte Err;
            // sd card
            Err = NetCmdMgr.NetCommandMgr_FormatSDCard((byte)0);

            if(Err != 0) Log.d("Z01","Format card err : " + Err);
            else
            {
                // A successful format clears the upgrade-file flag, so the setup menu drops the
                // update item.
                tDSC_UpdateFWData.dwDSC_ExistUpgradeFile = 0;
            }
        }
    }
    
    public class GetQVImageAction implements Runnable
    {
        public void run()
        {
            Log.d("Z01","GetQVImageAction");
            
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root + "/" + "DCIM" + "/");
            // Fixed name DCIM/QV.jpg; in time-lapse mode it is drawn on the surface in place of
            // live view and then deleted, and in other modes the file stays.
            String fname = "QV" + ".jpg";
            if(myDir.isDirectory() == false) myDir.mkdir();
            File file = new File (myDir, fname);
            Log.d("Z01","QVImage path:"+file.getPath());
            try 
            {
                FileOutputStream out = new FileOutputStream(file);
                NetCmdMgr.NetCommandMgr_CaptureGetQVImage(out);
                out.flush();
                out.close();
                if (ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE)
                {
                    m_Surface.DisplayImageOnSurface(null,file.getPath());
                    file.delete();
                }
            }
            catch (Exception e) 
            {
                Log.d("Z01","QVImage e:"+e);
            }
        }

    }
    
    /**
     * Canonical paths resolve ".." and links before comparing.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException
    {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The separator stops a sibling such as "/DCIM2/x" from passing as inside "/DCIM".
        if (!base.endsWith(File.separator)) base = base + File.separator;
        return path.startsWith(base);
    }
	
	/**
	 * Runs the whole connection: connect and validate, force function mode 2, start live view,
	 * read every setting and the recording status into ParamData, then report progress codes that
	 * update icons on the UI thread.
	 */
	class InitialRemoteControlTask extends
	AsyncTask<byte[], Integer, Integer> {

		private static final int INIT_ERR_PTPIP_FAIL = 1;
		private static final int INIT_ERR_FW_VER_BAD = 2;
		private static final int INIT_PROGRESS_UPDATE_STORAGE_BATTERY = 1;
		private static final int INIT_PROGRESS_UPDATE_FLASHMODE = 2;
		private static final int INIT_PROGRESS_UPDATE_SCENEMODE = 3;
		private static final int INIT_PROGRESS_WARNING_NEW_FIRMWARE_EXIST = 4;
		private static final int INIT_OK = 0;

		@Override
		protected Integer doInBackground(byte[]... params) {
			byte Err;
			SharedPreferences perf = RemoteControlUIActivity.this.getPreferences(Context.MODE_PRIVATE);
		    perf.edit();
		    Thread.currentThread().setName(getClass().getSimpleName()); /* 設定 thread 名 */
			// A failed connection ends the task with the code that leads to the disconnect dialog.
			if (!Initial_PTP_IP_Connect(params[0], params[1], params[2])) {
				return INIT_ERR_PTPIP_FAIL;
			}
			
		     
			Log.d("Init Param sync.", "Start");
			byte[] CurrentFuncMode = new byte[1];
			CurrentFuncMode[0] = 2;
			Err = NetCmdMgr.NetCommandMgr_GetNetCfgFunMode(CurrentFuncMode);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetNetCfgFunMode err : "+Err);
			
			// Any other mode is changed to 2 and the task waits for the camera's mode-change
			// event.
			if(CurrentFuncMode[0] != 2)
			{
				ParamData.FuncMode = 2;
				CurrentFuncMode[0] = (byte) ParamData.FuncMode;
				ModeChangeDone.close();
				Err = NetCmdMgr.NetCommandMgr_SetNetCfgFunMode(CurrentFuncMode[0]);
				if(Err != 0)
					Log.d("Z01", "NetCommandMgr_SetNetCfgFunMode err : "+Err);
				else
					ParamData.FuncMode = CurrentFuncMode[0];
				ModeChangeDone.block();
				if(CameraFuncMode != ParamData.FuncMode )
				{
					CameraFuncMode = ParamData.FuncMode ;
				}
			}
			
			theApp.setConnectionState(IxroBexApp.CONNECTION_STATE_CMD_INIT_OK);
			Log.d("Init Param sync.", "End");
			
	        // Set by the status-sync event during connection, so the stream starts here unless a
	        // time-lapse is running.
	        if(IsLVReady) {
	        	Log.d("Start LV.", "Start");
				Err = NetCmdMgr.NetCommandMgr_StartLVStream();
				if(Err != 0)
					Log.d("Z01", "NetCommandMgr_StartLVStream err : " + Err);
				mURL = NetCmdMgr.NetCommandMgr_GetURL();
				Thread t = new Thread(new StreamingStart(mURL));
				t.start();
				Log.d("Start LV.", "End");
			}
			Log.d("update Scene.", "Start");
			byte UseStorage[] = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetUseStorage(UseStorage);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetUseStorage err : " + Err);
			ParamData.UseStorageValue = UseStorage[0];
			
			byte BatteryLevel[] = new byte[1];
			byte ACStatus[] = new byte[1];
			Err = NetCmdMgr.NetCommandMgr_GetBatteryLevel(BatteryLevel, ACStatus);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetBatteryLevel err : " + Err);
			ParamData.BatteryLevel = BatteryLevel[0];
			ParamData.ACStatus = ACStatus[0];
			
			// Battery and storage icons update on the UI thread.
			publishProgress(INIT_PROGRESS_UPDATE_STORAGE_BATTERY);
			short[] EVCompValue = new short[1];
			NetCmdMgr.NetCommandMgr_GetEVCompensation(EVCompValue);
			ParamData.EVCompValue = EVCompValue[0];

			// read the initial parameters from the DSC
			NetCmdMgr.NetCommandMgr_GetInitialParam(ParamData);
			// GetInitialParam fills ParamData first; the reads after it replace individual fields.
			publishProgress(INIT_PROGRESS_UPDATE_FLASHMODE);
			
			ParamData.RecordingMode = 0;
			byte[] SceneMode = new byte[1];
			Err = NetCmdMgr.NetCommandMgr_GetSceneMode(SceneMode);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetSceneMode err : " + Err);
			}	
			ParamData.SceneModeValue = SceneMode[0];
			// A camera left in broadcast mode is switched to still mode on both sides.
			if(ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_BROADCAST)
			{
				NetCmdMgr.NetCommandMgr_SetSceneMode((byte) 0);
				ParamData.SceneModeValue = DSC_Setting_Define.LIVEVIEW_MODE_STILL;
			}

			byte[] TimeLapseRate1;
			TimeLapseRate1 = new byte[1];
			Err = NetCmdMgr.NetCommandMgr_GetTimeLapseFrameRate(TimeLapseRate1);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetTimeLapseFrameRate err : " + Err);
			}	
			ParamData.TimeLapseFPS = TimeLapseRate1[0];
			
			int[] TimeLapseRate2;
			TimeLapseRate2 = new int[1];
			Err = NetCmdMgr.NetCommandMgr_GetTimeLapseRate(TimeLapseRate2);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetTimeLapseFrameRate err : " + Err);
			}	
			ParamData.TimeLapseRate = TimeLapseRate2[0];
			
			int[] TimeLapseRate3;
			TimeLapseRate3 = new int[1];
			Err = NetCmdMgr.NetCommandMgr_GetTimeLapseDuration(TimeLapseRate3);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetTimeLapseFrameRate err : " + Err);
			}	
			// The camera keeps one less than the shot count.
			ParamData.TimeLapseDuration = TimeLapseRate3[0] + 1;
			DRStatus_Structure DR_Status = new DRStatus_Structure();
			Err = NetCmdMgr.NetCommandMgr_GetDRStatus(DR_Status);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetDRStatus err : " + Err);
			}	
			
			switch(DR_Status.Status)
			{
				// A time-lapse found running resumes the on-screen clock and is treated as started
				// from this app.
				case 1:
				if(ParamData.SceneModeValue==DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE)
				{
					GetQVImageAction Get_QV_Process = new GetQVImageAction();
					Thread t3 = new Thread(Get_QV_Process);
					t3.start();
					
					MaxRecTime =ParamData.TimeLapseDuration*ParamData.TimeLapseRate;
					VideoRecSec=(DR_Status.counts+1)*ParamData.TimeLapseRate + DR_Status.shutterTimeDiff;
					
					DirectTransfer = 1;
				}
				
				break;
				case 2:
					VideoRecSec= DR_Status.counts;
					ParamData.ReadyStatus =  NotReady;
				break;
				// Status 6 is treated as a running recording started from this app with recording
				// mode 2, so timerTask's hold at 3 applies.
				case 6:
					ParamData.RecordingMode =2;
					VideoRecSec= 0;
					DirectTransfer = 1;
					ParamData.ReadyStatus =  NotReady;
				break;
				default:
				break;
			}
			
			
			byte[] TouchEnable = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetTouchEnable(TouchEnable);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetTouchEnable err : " + Err);
			}	
			ParamData.TouchShot = TouchEnable[0];	
			
			byte[] WideAngleEnable = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetWideAngleEnable(WideAngleEnable);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetWideAngleEnable err : " + Err);
			}	
			ParamData.WideAngle = WideAngleEnable[0];
			
			
			byte[] SkinBeautyEnable = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetSkinBeautyEnable(SkinBeautyEnable);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetSkinBeautyEnable err : " + Err);
			}	
			ParamData.SkinBeauty = SkinBeautyEnable[0];	
			
			
			byte[] UpsideDownEnable = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetUpsideDownEnable(UpsideDownEnable);
			if(Err != 0)
			{
				Log.d("Z01", "NetCommandMgr_GetUpsideDownEnable err : " + Err);
			}	
			ParamData.UpsideDown = UpsideDownEnable[0];	
			
			
			byte[] ImageRatio = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetImageResolution(ImageRatio);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetImageResolution err : " + Err);
			ParamData.ImageRatioValue = ImageRatio[0];	
			
			byte[] VideoRatio = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetVideoResolution(VideoRatio);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetImageResolution err : " + Err);
			ParamData.VideoResolutionValue = VideoRatio[0];
			
			// In broadcast mode the resolution goes to BroadcastRatio, which the streaming-size
			// read below then replaces. Outside recording statuses 2 and 6, codes 12, 14 and 0
			// become the slow-motion value and others the normal value; during a recording neither
			// is touched.
			if(ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_BROADCAST)
			{
				BroadcastRatio = VideoRatio[0];
			}
			else if((DR_Status.Status != 2)&&(DR_Status.Status != 6))
			{
				if((12 == ParamData.VideoResolutionValue)||(14 == ParamData.VideoResolutionValue)||(ParamData.VideoResolutionValue == 0))
				{
					SlowRatio = VideoRatio[0];
				}
				else
				{
					NormalRatio = VideoRatio[0];
				}
			}
			
			byte[] YoutubeRatio = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetYoutubeStreamingResolution(YoutubeRatio);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetYoutubeStreamingResolution err : " + Err);
			ParamData.YoutubeStreamingSize = YoutubeRatio[0];
			BroadcastRatio = YoutubeRatio[0];
			debugLog("YoutubeRatio[0]:"+(int)YoutubeRatio[0]);
			
			byte[] SpeakerVolume = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetAudioLevel(SpeakerVolume);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetAudioLevel err : " + Err);
			ParamData.SoundVolume = SpeakerVolume[0];
			
			
			
			byte bandmode[] = new byte[1];			
			Err = NetCmdMgr.NetCommandMgr_GetBandMode(bandmode);			
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetBandMode err : " + Err);			
			// Band values above 1 are stored as 1.
			if (1 < bandmode[0])
				ParamData.BandMode = 1;			
			else
				ParamData.BandMode = bandmode[0];
			
			Err = NetCmdMgr.NetCommandMgr_GetFWVersion(tDSC_UpdateFWData);
			if(Err != 0)
				Log.d("Z01", "NetCommandMgr_GetFWVersion err : " + Err);

		    // Counts are read before the final progress update so the icons use fresh text.
		    SetRemainCountString(true);
			Log.d("update Scene.", "End");
			
			publishProgress(INIT_PROGRESS_UPDATE_SCENEMODE);		
			// The camera's self-timer is turned off to match mSelfTimer, which starts false.
			NetCmdMgr.NetCommandMgr_SetSelfTimerEnable(0);	
		    return INIT_OK;
		}

		/**
		 * The last argument makes this dialog cancelable.
		 */
		@Override
		protected void onPreExecute() {
			// Show Processing Box
			progressDialog = ProgressDialog.show(
					RemoteControlUIActivity.this,
					getResources().getString(R.string.RemoteControl),
					getResources().getString(R.string.Processing), false, true);
		}
		
		/**
		 * On success bInitialFinish unlocks the touch handlers. A busy camera gets the recording
		 * layout with only the shutter enabled, otherwise every control is enabled and rotation
		 * unlocked. The one-second timer is scheduled only here, so it never runs if the
		 * connection fails.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// Remove Processing Box
			switch (result) {
			case INIT_OK:
				progressDialog.dismiss();
				bInitialFinish = true;
			    if (ParamData.ReadyStatus == NotReady)
			    {
					DisplayVideoLVOSD(false);
					TakeImageBtn.setEnabled(true);
			    }
			    else
			    {
					SetButtonEnable(true);
					unLockScreenRotation();
			    }
				Videotimer.schedule(new timerTask(), 1000, 1000);
				break;

			case INIT_ERR_PTPIP_FAIL:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Alter_Error_Type = RemoteControl_Error_Define.DisConnect_Error;
				
				bAlter_Show = false;
				displayErrorAlter();
				break;
			case INIT_ERR_FW_VER_BAD:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Alter_Error_Type = RemoteControl_Error_Define.FWVersionIncorrect_Error;
				bAlter_Show = false;
				displayErrorAlter();
				break;
			default:
				break;
			}
		}
		
		/**
		 * Each code refreshes part of the UI on the UI thread as the background reads progress.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			Log.d("Init remote", "on progress update");
			switch (values[0]) {
			case INIT_PROGRESS_WARNING_NEW_FIRMWARE_EXIST:
				{
					final View dlg_view = getLayoutInflater().inflate(R.layout.newfirmware, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RemoteControlUIActivity.this);
					builder.setView(dlg_view)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											mNeverFirmwareVersionRemind = ((CheckBox)dlg_view.findViewById(R.id.chkboxNoRemind)).isChecked();
											dialog.dismiss();
											
										}
									});
					builder.show();
				}
				break;

			case INIT_PROGRESS_UPDATE_STORAGE_BATTERY:
				UpdateBatteryIcon();
				UpdateStorageIcon();
				break;

			case INIT_PROGRESS_UPDATE_SCENEMODE:
				boolean ShowLVStatus;
				if (ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_STILL)
					ShowLVStatus = true;
				else
					ShowLVStatus=false;
				UpdateLVIcon();
				UpdateVideoModeIcon();
				UpdateSlowModeIcon();
				UpdateImageRatioIcon();
				break;
	
			default:
				break;
			}
		}
	}
	
	
	   /**
	    * Both methods lock the instance, so a value written on one thread is seen by the reader on
	    * another; the flag starts true.
	    */
	   public class PTPIPIsActionRunning
	    {
	        private boolean blIsPTPIPActionRunning = true;

	        public void SetPTPRunningFlag( boolean a_blIsActionRunning)
	        {
	            synchronized(this)
	            {
	            	blIsPTPIPActionRunning = a_blIsActionRunning;
	            }            
	        }

	        public boolean getPTPIPIsActionRunning()
	        {
	        	//synchronized 做 thread 共用存取 lock
	            synchronized(this)
	            {
	                return blIsPTPIPActionRunning;
	            }            
	        }
	    }
	
	public class PlaySoundAction implements Runnable
	 {

		 private int myParam = 1; //1:開機音樂 2:拍照音
		 public PlaySoundAction(int i) {
			 myParam = i;
		 }
		 @Override
		 public void run()
		 {
			 Log.d("PlaySoundAction", "PlaySoundAction");
			// Any previous player is stopped and released before the next one is created.
			if(mp != null)
			{
				mp.stop();
				mp.release();
			}
			if(myParam == 2){
				
				mp = MediaPlayer.create(RemoteControlUIActivity.this, R.raw.shutter_sound_1);
			}else if(myParam == 1){
				
				mp = MediaPlayer.create(RemoteControlUIActivity.this, R.raw.powerup_sound_1);
			}
			
			
			if(mp!=null)
			{
				mp.start();
			}
		 }
	 }

	public class UpdateSceneMode implements Runnable {

		public void run() {
			
			byte[] scenemode = new byte[1];
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_GetSceneMode(scenemode);
			if (Err != 0) {
				Log.d("Z01", "NetCommandMgr_GetSceneMode err : " + Err);
			}
			ParamData.SceneModeValue = scenemode[0];
			// Values above 5 and the multiframe mode become still mode, which also keeps
			// UpdateLVIcon's mode-name index in range.
			if(ParamData.SceneModeValue>5 || ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_MULTIFRAME)
			{
				//Scene mode error, use auto
				ParamData.SceneModeValue = DSC_Setting_Define.LIVEVIEW_MODE_STILL;
			}
			Log.d("Z01", "UpdateSceneMode");
		}
	}
	/**
	 * Resets the camera, then re-reads every setting on the same thread through ResetUISettings.
	 */
	public class ResetSettingsAction implements Runnable {

		public void run() {
			
			Log.d("Z01","ResetSettingsAction");
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_ResetSettings();
			if (Err != 0) {
				Log.d("Z01", "Reset err : " + Err);
			}
			ResetUISettings();
		}
	}
	/**
	 * ResetAutoPowerOffParam must be called before the thread starts.
	 */
	public class ResetAutoPowerOffAction implements Runnable {

		private int myParam;

		void ResetAutoPowerOffParam(int Param) {
			myParam = Param;
		}

		public void run() {
			Log.d("Z01","ResetAutoPowerOffAction:"+Integer.toString(myParam));
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_SetAutoPoweroffTime((short) myParam);
			if (Err != 0) {
				Log.d("Z01", "Auto Poweroff time Set err : " + Err);
			}
		}
	}
	public class SoundVolumeSettingAction implements Runnable {

		private int myParam;

		public SoundVolumeSettingAction(int Param) {
			myParam = Param;
		}

		public void run() {
			Log.d("Z01","SoundVolumeSettingAction:"+Integer.toString(myParam));
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_SetAudioLevel((byte) myParam);
			if (Err != 0) {
				Log.d("Z01", "Audio level Set err : " + Err);
			}
		}
	}

	public class SetTimeLapseDuration implements Runnable {
		private int Param;
		public SetTimeLapseDuration(int myParam)
		{
			Param = myParam;
		}
		public void run() {
			byte Err;
			int[] GetData = new int[1];
			Err = NetCmdMgr.NetCommandMgr_GetTimeLapseDuration(GetData);
			if (Err != 0) {
				Log.d("Z01", "Get Timelapse duration err:" + Err);
			}
			// Writes only when the camera's value differs; in time-lapse mode the counts are
			// refreshed because the duration caps the clock length.
			if (GetData[0] != Param)
			{
				Err = NetCmdMgr.NetCommandMgr_SetTimeLapseDuration(Param);
				if (Err != 0)
				{
					Log.d("Z01", "Set Timelapse duration err:" + Err);
				}
				if(ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE)
					SetRemainCountString(true);
			}
		}
	}
	
	public class SetTimeLapseRate implements Runnable {
		private int Param;
		public SetTimeLapseRate(int myParam)
		{
			Param = myParam;
		}
		public void run() {
			byte Err;
			int[] GetData = new int[1];
			Err = NetCmdMgr.NetCommandMgr_GetTimeLapseRate(GetData);
			if (Err != 0) {
				Log.d("Z01", "Get Timelapse rate err:" + Err);
			}
			if (GetData[0] != Param)
			{
				// Same compare-then-write as SetTimeLapseDuration, for the interval.
				Err = NetCmdMgr.NetCommandMgr_SetTimeLapseRatio(Param);
				if (Err != 0)
				{
					Log.d("Z01", "Set Timelapse rate err:" + Err);
				}
				if(ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_TIMELAPSE)
					SetRemainCountString(true);	
			}
		}
	}
	public class TimeLapseCaptureAction implements Runnable {

		private int myParam = 1;
		byte Err;

		public TimeLapseCaptureAction(int Param) {
			myParam = Param;
		}

		public void run() {
			Log.d("Z01", "TimeLapseCaptureAction:" + myParam);
			switch (myParam) {
				case 1:
					// The clock starts before the command; a failed start returns every flag to
					// idle.
					VideoRecSec = 0;
					lCheckEventTime = 250;
					Err = NetCmdMgr.NetCommandMgr_TimeLapseCaptureStart();
					 if (Err != 0) {
						 Log.d("123", "Timelapse err:" + Err);
						 g_bIsTimeLapsing = false;
						 DirectTransfer = 0;
						 // Err is reused below before the posted check runs.
						 final byte StartErr = Err;
						 runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Error 50 shows a battery toast whose text depends on
									// ACStatus.
									if(StartErr == 50){
								    	if(ParamData.ACStatus == -1)
								    		Toast.makeText(RemoteControlUIActivity.this,  R.string.alter_AdapterTimelapseBatWarning, Toast.LENGTH_SHORT).show();
								    	else
								    		Toast.makeText(RemoteControlUIActivity.this,  R.string.alter_BatteryEmptyWarning, Toast.LENGTH_SHORT).show();
								    }
									
									TakeImageBtn.setImageLevel(1);
									SetButtonEnable(true);
								}
							});
						 // Idles the clock and restarts live view, because the button handler
						 // stopped the stream before this start.
						 VideoRecSec = 200000000;
	                        if (IsLVReady == false) {
	                            Log.d("Start LV.", "Start");
	                            Err = NetCmdMgr.NetCommandMgr_StartLVStream();
	                            if (Err != 0) {
	                                Log.d("Z01", "NetCommandMgr_StartLVStream err : " + Err);
	                            }
	                            mURL = NetCmdMgr.NetCommandMgr_GetURL();
	                            IsLVReady = true;
	                            Log.d("Start LV.", "End");
	                        }

							unLockScreenRotation();
							if ( progressDialog !=null )
								progressDialog.dismiss();
							Thread t = new Thread(new StreamingStart(mURL));
							t.start();
	                        Log.d("Z01", "EVENT_LVSTRAM_READY");
					 }
					break;
				// Codes 2, 3 and 4 stop, pause and resume a time-lapse.
				case 2:
					Err = NetCmdMgr.NetCommandMgr_TimeLapseCaptureStop();
					break;
				case 3:
					Err = NetCmdMgr.NetCommandMgr_TimeLapseCapturePause();
					break;
				case 4:
					Err = NetCmdMgr.NetCommandMgr_TimeLapseCaptureResume();
					break;
			}
			if (Err != 0) {
				Log.d("Z01", "Time Lapse action err:" + Err);
			}
		}
	}

	public class TouchShotSettingAction implements Runnable {

		private int myParam;

		public TouchShotSettingAction(int Param) {
			myParam = Param;
		}

		public void run() {
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_SetTouchEnable((byte) myParam);
			if (Err != 0) {
				Log.d("Z01", "Touch Shot Set err : " + Err);
			}
		}
	}
	
	public class SetSelfTimerEnable implements Runnable {
		private int Param;
		public SetSelfTimerEnable(int myParam)
		{
			Param = myParam;
		}
		
		public void run() {
			byte Err;
			
			Err = NetCmdMgr.NetCommandMgr_SetSelfTimerEnable(Param);
			if (Err != 0) {
				Log.d("Z01", "Set Self Timer err:" + Err);
			}
		}
	}

	public class VideoModeSettingAction implements Runnable {

		private int myParam;

		public VideoModeSettingAction(int Param) {
			myParam = Param;
		}

		public void run() {
			byte[] VideoSize = new byte[1];
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_GetVideoResolution(VideoSize);
			if (Err != 0) {
				Log.d("Z01", "Video Resolution Get err : " + Err);
			}
			// Writes only on a change, then refreshes the counts and idles the clock; when
			// unchanged only the counter text is rebuilt.
			if (VideoSize[0] != myParam) {
				Err = NetCmdMgr.NetCommandMgr_SetVideoResolution((byte) myParam);
				if (Err != 0) {
					Log.d("Z01", "Video Resolution Set err : " + Err);
				}
				SetRemainCountString(true);	
				VideoRecSec = 200000000;
			} else
				SetRemainCountString(false);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					UpdateLVIcon();
					// The 500 ms sleep runs on the UI thread; touches queued during it carry
					// earlier event times than resumeTime, so dispatchTouchEvent drops them.
					DelayFun(500);
					SetButtonEnable(true);
					SetClickEnable(true);
					// Reset resume time here
                    resumeTime = SystemClock.uptimeMillis();
				}
			});
		}
	}

	public class SkinBeautySettingAction implements Runnable {

		private int myParam;

		public SkinBeautySettingAction(int Param) {
			myParam = Param;
		}

		public void run() {
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_SetSkinBeautyEnable((byte) myParam);
			if (Err != 0) {
				Log.d("Z01", "Skin Beauty Set err : " + Err);
			}
		}
	}

	public class UpsideDownSettingAction implements Runnable {

		private int myParam;

		public UpsideDownSettingAction(int Param) {
			myParam = Param;
		}

		public void run() {
			byte Err;
			Err = NetCmdMgr.NetCommandMgr_SetUpsideDownEnable((byte) myParam);
			if (Err != 0) {
				Log.d("Z01", "Upside Down Set err : " + Err);
			}
		}
	}

	public class RemoteControl_GetThumbnailAction implements Runnable {

		/**
		 * A handle is accepted when its low 16 bits are non-zero and bits 26 and 27, taken from
		 * the low 28 bits, are 0 or 1: 0x04000123 is a video, and 0x08000010 gives type 2 and is
		 * dropped.
		 */
		boolean isValidObject(int objhandle)
		{
			boolean ret = false;
			long Val = objhandle & 0x0FFFFFFF;
			if(0 != (Val & 0xFFFF))
			{
				// bits 26-27 of the handle hold the media type: 0 = image, 1 = video
				short format = (short)((Long.rotateRight(Val, 26))&0x3);
				if(format == 0 || format == 1)
				{
					ret = true;
				}
			}
			return ret;
		}
		
		boolean isVideoFile(int objhandle)
		{
			long Val = objhandle & 0x0FFFFFFF;
			short filetype = (short)((Long.rotateRight(Val, 26))&0x3);
			return (filetype == 1);
		}
		
		/**
		 * Both URLs hold the decimal handle; the delete and download tasks parse it back.
		 */
		Photo createPhoto(int objhandle) {
			Photo currentPhoto = new Photo();
			currentPhoto.setCheck(false);
			currentPhoto.setVideoFile(isVideoFile(objhandle));
			String idstr = Integer.toString(objhandle);
			currentPhoto.setThumbnailUrl(idstr);
			currentPhoto.setImageUrl(idstr);
			return currentPhoto;
		}

		/**
		 * Builds the photo list and releases startDone for the thread waiting on it.
		 */
		public void run() {
			byte Err;
			Log.i("Z01","Get totalnumber and thumbnail start");
			boolean ValidObject = true;
			if(objetHandleInitDone == false)
			{
				// The card check comes before the fetch so a different card clears the cached
				// thumbnails; the table is fetched from offset 0.
				ObjListTotalSize[0] = 0;
				//Get total number
				CheckCardIdForCache();
				ObjectHandleArray.clear();
				Err = NetCmdMgr.NetCommandMgr_GetFileHandles((byte) 0,
						ObjListTotalSize[0], Page_size, (byte) 1,
						ObjectHandleArray, ObjListTotalSize);
				if (Err != 0) {
					Log.d("Z01", "Get file handles err : " + Err);
				}
				// Only a successful fetch marks the table as loaded, so a failure is retried next
				// time.
				if(Err==0)
				{
					objetHandleInitDone = true;
				}
			}
			else
				Log.i("Z01","table already init");
			// Reading the table from its end lists the newest handles first.
			photos = new ArrayList<Photo>();
			Log.d("Z01", "obj number: " + ObjListTotalSize[0]);
			for (int j = 0; j < ObjListTotalSize[0]; j++) {
				int objHandle = ObjectHandleArray.get(ObjListTotalSize[0] - j - 1).Objhandle;	
				ValidObject = isValidObject(objHandle);
				if(ValidObject)
				{
					Photo currentPhoto = createPhoto(objHandle);
					photos.add(currentPhoto);
				}
			}
			// Released even after a failed fetch, so the waiting thread continues with whatever
			// list was built.
			startDone.open();
		}
	}
	
	/**
	 * Starts RTP playback of the given URL unless the stream is already playing or stopping.
	 */
	class StreamingStart implements Runnable {
		String mUrl;
		StreamingStart(String url) {
			mUrl = url;
		}

		@Override
		public void run() {
			if (mpPlaying || mpStopping) {
				Log.d("Z01"," HandleURL >> In playing , url: " + mUrl);
			} else {
				// Plays over the RTP port kept in the surface tag rather than TCP.
				m_Surface.setConnectByTCP(false);
				Log.i("Z01","HandleURL >> url: " + mUrl);
				m_Surface.setTag(R.id.TAG_CAM_URL, mUrl);
				m_Surface.setURL( mUrl );
				mpPlaying = true;
				mpStopping = false;
				m_Surface.setTag(R.id.TAG_WANNA_PLAY, false);
				m_Surface.play((Integer)m_Surface.getTag(R.id.TAG_RTP_PORT));
				// Releases backToLiveviewMode, which waits for playback to begin.
				LVStreamReady.open();	
			}
		}
	}
	class ReConnectRTP implements Runnable {
		StreamSurface mSurface;
		int camId;
		String mUrl;
		ReConnectRTP(StreamSurface surface, final int id, String url) {
			camId = id;
			mUrl = url;
			mSurface = surface;
		}

		@Override
		public void run() {
			// Stops and replays the same URL; clearing reTryCam at the end allows a later error to
			// retry again.
			mSurface.stop();
			mSurface.setURL(null);
			mSurface.setURL( mUrl );
			mSurface.play((Integer)mSurface.getTag(R.id.TAG_RTP_PORT));
			Log.d("block,error" ,"end Retry to connect :" + camId + " : " + mUrl );
			reTryCam=false;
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
			// Writes only on a change and then idles the clock.
			if (VideoSize[0] != myParam) {
				ActionNeeded = 1;	
			}
			if (ActionNeeded == 1) {
				Err = NetCmdMgr
						.NetCommandMgr_SetYoutubeStreamingResolution((byte) myParam);
				if (Err != 0x00) {
					Log.d("Z01", "outubeStreaming Set err : " + Err);
				}
				VideoRecSec = 200000000;
			}
		}

	}
	
	/**
	 * Runs every second on the timer thread and posts the display work to the UI thread.
	 */
	public class timerTask extends TimerTask {

		@Override
		public void run() {

			// In still mode only a pending self-timer countdown is shown.
			if (ParamData.SceneModeValue == DSC_Setting_Define.LIVEVIEW_MODE_STILL) {
				if(mSelfTimerCounter == 0) {
					return;
				}
			} else {
				// Stops counting once the clock reaches MaxRecTime, which also covers the
				// 200000000 sentinel.
				if (VideoRecSec >= MaxRecTime)
					return;
				// keep the counter low while recording with direct transfer in recording mode 2
				if ((DSC_Setting_Define.LIVEVIEW_MODE_VIDEO == ParamData.SceneModeValue)
						&& (1 == DirectTransfer)&&
						(2 == ParamData.RecordingMode))
					if (2 < VideoRecSec)
						VideoRecSec = 2;
				// After that cap a loop recording stays at 3 on every tick.
				VideoRecSec++;

			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// The self-timer shows 3, 2, 1 and counts down on the UI thread.
					if ((true == mSelfTimer) && (mSelfTimerCounter > 0)) {

						countDownIcon.setVisibility(ImageView.VISIBLE);
						countDownIcon.setImageLevel(mSelfTimerCounter);
						mSelfTimerCounter--;
					}

					else {

						// The first second of a recording switches the OSD to the recording
						// layout.
						if (VideoRecSec == 1) {
							DisplayVideoLVOSD(false);
						}
						String VideoRecStr;
						// The format depends on the total length: MaxRecTime 4000 at second 10
						// shows "01:06:30", MaxRecTime 600 at second 25 shows "09:35", and 60 or
						// less shows seconds only.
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
						// Each tick flips the recording icon, so it blinks once a second.
						VideoRecing
								.setVisibility(VideoRecing.getVisibility() == ImageView.VISIBLE ? ImageView.INVISIBLE
										: ImageView.VISIBLE);

					}
				}
			});
		}
	}
}
