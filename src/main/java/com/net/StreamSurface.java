/*
 * Shows a live image stream from a StreamControl on a SurfaceView that fills this layout, and maps
 * touches on it back to image coordinates. The caller's setURL, play and stop calls block on
 * ConditionVariables, which the StateChange and errorReport callbacks from the stream open. This
 * only works if those callbacks arrive on a different thread from the blocked caller. goPlay
 * starts a liveview thread running RTP_Server_Start. That thread pulls buffers, decodes them with
 * BitmapFactory and draws them letterboxed into mDestSurfaceRect. Handler timeouts either report
 * CONNECTION_FAIL or disconnect and flag a reconnect that the next STATE_IDLE acts on.
 */
package com.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.ConditionVariable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.IxroBex.camera_control_app.Vendor_Focus_Result;
import com.net.stream.StreamControl;
import com.net.stream.stream_state;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Also acts as the stream's ConnectResponse, so StreamControl reports state changes and errors
 * straight into this view.
 */
public class StreamSurface extends RelativeLayout implements
		StreamControl.ConnectResponse {
	/**
	 * Code passed to the listener's errorReport when the 10 s timer armed after a ReConnect fires
	 * before it is removed.
	 */
	public static final int CONNECTION_FAIL = 100;

	/**
	 * StateChange is delivered on the UI thread through runOnUiThread. errorReport is called
	 * directly on the thread that reported the error, or on mHandler's thread for timeouts.
	 */
	public static interface StreamSurfaceListener {
		public void StateChange(StreamSurface source,
				stream_state new_state, stream_state old_state);
		public void errorReport(StreamSurface source, int errorCode,
				String errorString);
	}
	
	/**
	 * Captures one state pair per post so queued notifications keep their own values. mListener is
	 * read only when the runnable executes.
	 */
	private class StateRunnable implements Runnable {
		stream_state mNew;
		stream_state mOld;
		
		StateRunnable(stream_state new_state, stream_state old_state){
			mNew = new_state;
			mOld = old_state;
		}
		
		@Override
		public void run() {
			StreamSurface.this.mListener.StateChange(StreamSurface.this, mNew, mOld);
		}
	}

	SurfaceView mSurface = null;
	StreamControl mStream = null;
	/**
	 * Atomic because the surface callbacks write it on the UI thread while the liveview thread
	 * reads it before each draw.
	 */
	private AtomicBoolean mSurfaceReady = new AtomicBoolean(false);
	Context mContext;
	
	/**
	 * Deferred play request: set by play while the stream is in STATE_INIT, and consumed by
	 * StateChange on STATE_INIT_COMPLETE with mWorkPort.
	 */
	boolean mWaitPlay = false;
	int mWorkPort;
	StreamSurfaceListener mListener;
	/**
	 * Non-null only while setURL or stop is blocked. It is opened by STATE_INIT_COMPLETE or by
	 * error codes 1, 4, 5 and 0x8000, so a failed connect also releases the caller.
	 */
	ConditionVariable waitInitState =  null;
	/**
	 * Opened on STATE_IDLE so that setURL(null) can wait for Disconnect to finish.
	 */
	ConditionVariable waitIdleState =  null;
	/**
	 * Non-null while play is blocked, which also makes a second play call return at once.
	 */
	ConditionVariable waitPlayState =  null;
	private String TAG = "StreamSurface";
	boolean mUseTCP = false;
	
	/**
	 * Set by goPlay's display timeout after it disconnects. The next STATE_IDLE clears it and
	 * calls ReConnect.
	 */
	boolean reconnect = false;
	/**
	 * Milliseconds, used by every timeout runnable posted to mHandler.
	 */
	static final int RTP_CONNECT_TIMEOUT = 10000;
	Handler mHandler;
	/**
	 * Holds only the latest timeout, so removeCallbacks cancels that one and no earlier one.
	 */
	Runnable mConnectTimeoutRunnable;
	
	public StreamSurface(Context context) {
		this(context, null);
	}

	public StreamSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The SurfaceView receives the same attrs and is forced to fill this layout with
		// MATCH_PARENT and all four parent alignments.
		mSurface = new SurfaceView(context, attrs);
		RelativeLayout.LayoutParams param_surface = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		param_surface.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		param_surface.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param_surface.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		param_surface.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(mSurface, param_surface);
		if(!isInEditMode()){
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // mContext is assigned only outside edit mode; setURL later casts it to Activity.
	        mContext = context;
	        mSurface.getHolder().addCallback(new SurfaceHolder.Callback(){
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					Log.d(TAG, "Surface ready");
					mSurfaceReady.set(true);
				}
	
				@Override
				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {
					// A size change clears IsDestRectSet so the liveview loop recomputes the
					// letterbox rect on its next frame. The surface is then cleared to
					// transparent.
					IsDestRectSet = false;
			        Canvas sfCanvas = null;
			        try {
			            sfCanvas = holder.lockCanvas();
			            if (sfCanvas != null) {
			                sfCanvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
			                holder.unlockCanvasAndPost(sfCanvas);
			            }
			        } catch (Exception e) {
			            // If drawing throws after the lock succeeded, the canvas is still posted
			            // so the surface is not left locked.
			            if (sfCanvas != null) {
			                holder.unlockCanvasAndPost(sfCanvas);
			            }
			        }				}
	
				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					Log.d(TAG, "Surface destroy");
					mSurfaceReady.set(false);
				}
	        });
		}
		// The Handler binds to the constructing thread's Looper, so every timeout runnable runs on
		// that thread.
		mHandler = new Handler();
		mStream = null;
	}
	
	/**
	 * Returns the spec size for AT_MOST and EXACTLY, and 0 for UNSPECIFIED.
	 */
	private static int measure(int measureSpec) {
		int result = 0;

		int specMode = View.MeasureSpec.getMode(measureSpec);

		switch (specMode) {
		case View.MeasureSpec.AT_MOST:
		case View.MeasureSpec.EXACTLY:
			result = View.MeasureSpec.getSize(measureSpec);
			break;
		}

		return result;
	}
	public boolean getSurfaceReady(){
		return mSurfaceReady.get();
	}
	
	public void setSlotEmpty(boolean bEmpty){
		// INVISIBLE rather than GONE keeps the surface's place in the layout.
		int visibilityParameter = (bEmpty)?View.INVISIBLE:View.VISIBLE;
		mSurface.setVisibility(visibilityParameter);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measure(widthMeasureSpec);
		int height = measure(heightMeasureSpec);
		LayoutParams param_status = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Landscape or square sizes get top-right alignment rules and portrait gets bottom-left;
		// measuring itself is left to RelativeLayout.
		if (width >= height) {
			param_status.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			param_status.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			param_status.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			param_status.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void errorReport(int resultCode, String info) {
		// Codes 1, 4, 5 and 0x8000 release a setURL or stop that is waiting for init; code 11 is
		// only logged. Every code is then forwarded to the listener.
		switch (resultCode) {
		case 1:
		case 4:
		case 5:
		case 0x8000:
			if(waitInitState!=null){
				Log.d(TAG+"-error","error report cause open wait" + mStream.getAdditionalTag());
				waitInitState.open();
			}else{
				Log.d(TAG+"-error","error code :Error Code :"+resultCode+(info == null ? "" : info)+mStream.getAdditionalTag());
			}
			break;
			
		case 11:
			if(mStream!=null){
				Log.d(TAG + "-Error", "No response and go connect." + mStream.getAdditionalTag());
			}
			break;
			
		default:
			Log.d(TAG+"-error","error code :Error Code :"+resultCode+(info == null ? "" : info)+mStream.getAdditionalTag());
			break;			
		}
		if (mListener != null) {
				mListener.errorReport(this, resultCode, info);
		}
	}
	
	@Override
	public void StateChange(stream_state newState, stream_state oldState) {
		switch (newState){
			case STATE_INIT_COMPLETE:
 				// Releases setURL after ConnectTo, or stop after mStream.stop.
 				Log.d(TAG + "-state_change","init_complete" + mStream.getAdditionalTag());
				if(waitInitState != null)
					waitInitState.open();
				break;
			case STATE_IDLE:
				Log.d(TAG + "-state_change","Change to State idle");
				// An idle reached because of goPlay's display timeout starts one reconnect. A new
				// 10 s timer is armed, which the liveview thread removes only when a buffer
				// arrives while waitDisplaydata is set.
				if (reconnect){
					Log.d(TAG + "-state_change","Go reconnect");
					reconnect = false;
					if (mStream != null){
						mStream.ReConnect();
					}
					mConnectTimeoutRunnable = new Runnable() {
						@Override
						public void run() {
							if (mListener != null){
								mListener.errorReport(StreamSurface.this,CONNECTION_FAIL, null);
							}
						}
					};
					mHandler.postDelayed(mConnectTimeoutRunnable, RTP_CONNECT_TIMEOUT);
				}
				if(waitIdleState != null){
					Log.d(TAG + "-state_change","change to open idle state");
					waitIdleState.open();
				}
				break;
		}
		// Requires the view's context to be an Activity, since the listener call is posted to its
		// UI thread.
		if (mListener != null) {
			((Activity) getContext()).runOnUiThread(new StateRunnable(newState,
					oldState));
		}
		// Runs after the notification is queued, so a play deferred from STATE_INIT starts right
		// here on the callback thread.
		if(newState == stream_state.STATE_INIT_COMPLETE && mWaitPlay){
			Log.d(TAG + "-state_change","go to play" + mStream.getAdditionalTag());
			goPlay(mWorkPort);
			mWaitPlay = false;
		}
	}

	public void setListener(StreamSurfaceListener responder) {
		Log.i(TAG, "setListener() : " + responder);
		mListener = responder;
	}

	public void setURL(String URL) {
		try{
			// Null means disconnect. If the stream is not idle, this blocks until STATE_IDLE and
			// then drops the stream. If it is already idle, the stream is only detached and kept
			// in mStream.
			if (URL == null) {
				if (mStream != null) {
					if (mStream.getState() != stream_state.STATE_IDLE){
						Log.d(TAG + "-setURL","go disconnect" + mStream.getAdditionalTag());
						// Created before Disconnect so an IDLE callback that arrives immediately
						// still finds it to open.
						waitIdleState = new ConditionVariable();
						mStream.Disconnect();
						Log.d(TAG + "-setURL","go wait disconnect" + mStream.getAdditionalTag());
						waitIdleState.block();
						Log.d(TAG + "-setURL","disconnect done,go for UI" + mStream.getAdditionalTag());
						mStream.setListener(null);
						mStream = null;
					}
					if (mStream != null)
						mStream.setListener(null);
					waitIdleState = null;
				}
				
			}else{
				Log.d(TAG + "-setURL","go connect");
				// Created before ConnectTo for the same reason; a new StreamControl is built on
				// every non-null URL.
				waitInitState = new ConditionVariable();
				mStream = new StreamControl((Activity)mContext);
				mStream.ConnectByTCP(mUseTCP);
				// The listener is attached before ConnectTo so the first state change reaches
				// StateChange.
				mStream.setListener(this);
				mStream.ConnectTo(URL);
				Log.d(TAG + "-setURL","go wait init complete" + mStream.getAdditionalTag());
				waitInitState.block();
				waitInitState = null;
				
			}
		}catch(Exception e){
			
		}
		
		
	}

	public void setConnectByTCP(boolean useTCP) {
	}

	/**
	 * Clears any pending reconnect, arms waitDisplaydata, starts playback and launches the
	 * liveview thread. It then arms a 10 s timer that disconnects, sets reconnect and releases a
	 * blocked play if no buffer cancels it first.
	 */
	private void goPlay(int port){
		reconnect = false;
		waitDisplaydata = true;
		Log.d(TAG + "-goPlay","go play start");
		mStream.play(port);
		if(mStream != null){
			mLiveviewThread = new Thread(new RTP_Server_Start(), "liveview thread" + mStream.getAdditionalTag());
			mLiveviewThread.start();
			mConnectTimeoutRunnable = new Runnable() {
				@Override
				public void run() {
					if (mStream != null){
						Log.d(TAG + "-goPlay","timeout for display");
						mStream.Disconnect();
						reconnect = true;
						if (waitPlayState != null){
							waitPlayState.open();
						}
					}
				}
			};
			mHandler.postDelayed(mConnectTimeoutRunnable, RTP_CONNECT_TIMEOUT);
		}
	}
	public void play(int port) {
		if(mStream != null){
			// Another play is still blocked, so this call returns without acting.
			if(waitPlayState != null){
				return;
			}
			stream_state currState = mStream.getState();
			switch (currState){
			case STATE_IDLE:
				break;
			// Records the port and returns; StateChange calls goPlay once STATE_INIT_COMPLETE
			// arrives.
			case STATE_INIT:
				mWorkPort = port;
				mWaitPlay = true;
				break;
			case STATE_INIT_COMPLETE:
				// waitPlayState exists before goPlay starts the thread, so the liveview loop opens
				// it on its first pass, or the display timeout opens it.
				waitPlayState = new ConditionVariable();
				goPlay(port);
				Log.d(TAG + "-play","wait play");
				waitPlayState.block();
				waitPlayState = null;
				Log.d(TAG + "-play","play action finish");
				break;
			case STATE_PLAY:
				break;
			case STATE_PAUSE:
				// Resumes from pause without starting a new liveview thread. The timeout
				// disconnects and releases the wait, and after waking the timer is removed so it
				// cannot fire later.
				waitPlayState = new ConditionVariable();
				Log.d(TAG + "-play","pause to restar");
				mStream.play(port);
				mConnectTimeoutRunnable = new Runnable() {
					@Override
					public void run() {
						if (mStream != null){
							mStream.Disconnect();
						}
						if (waitPlayState != null){
							waitPlayState.open();
						}
					}
				};
				mHandler.postDelayed(mConnectTimeoutRunnable, RTP_CONNECT_TIMEOUT);
				waitPlayState.block();
				waitPlayState = null;
				Log.d(TAG + "-play","pause to play action finish");
				if (mHandler != null){
					mHandler.removeCallbacks(mConnectTimeoutRunnable);
				}
				break;
			default:
				break;
			
			}
		}
	}

	public void stop() {
		// Created before stopping so STATE_INIT_COMPLETE or an error code can release the block
		// below. The stop sequence runs only when a liveview thread exists.
		waitInitState = new ConditionVariable();
		// Ends the liveview loop; the interrupt and join then wait for its current pass to finish.
		IsDisplayLV = false;
		if(mLiveviewThread != null){
			mLiveviewThread.interrupt();
			try {
				mLiveviewThread.join();
			} catch (InterruptedException e) {
				//do nothing
			}
			mLiveviewThread = null;
			if (mStream!=null && mStream.getState() != stream_state.STATE_IDLE){
				Log.d(TAG + "-stop","go stop");
				if(mStream!=null)
					mStream.stop();
				Log.d(TAG + "-stop","wait stop");
				waitInitState.block();
				Log.d(TAG + "-stop","get stop");
			}
			waitInitState = null;
		}
	}

	public boolean isPlaying() {
		return mStream != null && mStream.getState() == stream_state.STATE_PLAY;
	}
	
	private boolean waitDisplaydata;
	
	/**
	 * Decodes only the bounds of the frame and fits it inside the surface while keeping aspect
	 * ratio, centring it on the spare axis. For example, a 640x480 frame on a 1080x1920 surface
	 * gives height 480*1080/640=810, StartY=(1920-810)/2=555, and a rect of (0,555,1080,1365).
	 */
	private void caculateOutputArea(byte[] outData){
		int	max_width, max_height;
		int	tmpWidth,tmpHeight;
		int StartX = 0;
		int StartY = 0;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(outData, 0 , outData.length,options);
		mSrcLVRect = new Rect(0, 0, options.outWidth, options.outHeight);
		max_width = mSurface.getWidth();
		max_height = mSurface.getHeight();
		if (options.outWidth > options.outHeight)
		{
			tmpWidth = max_width;
			tmpHeight = (options.outHeight*tmpWidth)/options.outWidth;
			if (tmpHeight > max_height)
			{
				tmpHeight = max_height;
				tmpWidth = (options.outWidth * tmpHeight)/options.outHeight;
			}
		}
		else
		{
			tmpHeight = max_height;
			tmpWidth = (options.outWidth*tmpHeight)/options.outHeight;
			if (tmpWidth > max_width)
			{
				tmpWidth = max_width;
				tmpHeight = (options.outHeight * tmpWidth)/options.outWidth;
			}
		}
		if (tmpWidth < max_width)
		{
			StartX = (max_width - tmpWidth)/2;
		}
		if (tmpHeight < max_height)
		{
			StartY = (max_height - tmpHeight)/2;
		}
		mDestSurfaceRect = new Rect(StartX, StartY, StartX+tmpWidth, StartY+tmpHeight);
	}
	/**
	 * Copy of the quickview rect, used by DisplayImageOnSurface for the black frame and bitmap
	 * scaling.
	 */
	int iDestSurStartX;
	int iDestSurStartY;
	int iDestSurW;
	int iDestSurH;

	/**
	 * Same fit for a fixed 960x544 source, which also replaces mSrcLVRect. On 1920x1080, height
	 * 544*1920/960=1088 exceeds 1080, so width becomes 960*1080/544=1905 (truncated), StartX=7,
	 * and the rect is (7,0,1912,1080).
	 */
	private void caculateQVArea(){
		int	max_width, max_height;
		int	tmpWidth,tmpHeight;
		int StartX = 0;
		int StartY = 0;
		final int inWidth = 960;
		final int inHeight = 544;
		mSrcLVRect = new Rect(0, 0, inWidth, inHeight);
		max_width = mSurface.getWidth();
		max_height = mSurface.getHeight();
		if (inWidth > inHeight)
		{
			tmpWidth = max_width;
			tmpHeight = (inHeight*tmpWidth)/inWidth;
			if (tmpHeight > max_height)
			{
				tmpHeight = max_height;
				tmpWidth = (inWidth * tmpHeight)/inHeight;
			}
		}
		else
		{
			tmpHeight = max_height;
			tmpWidth = (inHeight*tmpHeight)/inWidth;
			if (tmpWidth > max_width)
			{
				tmpWidth = max_width;
				tmpHeight = (inWidth * tmpWidth)/inHeight;
			}
		}
		if (tmpWidth < max_width)
		{
			StartX = (max_width - tmpWidth)/2;
		}
		if (tmpHeight < max_height)
		{
			StartY = (max_height - tmpHeight)/2;
		}
		iDestSurStartX = StartX;
		iDestSurStartY = StartY;
		iDestSurW = tmpWidth;
		iDestSurH = tmpHeight;
		mDestSurfaceRect = new Rect(iDestSurStartX, iDestSurStartY, iDestSurStartX+iDestSurW, iDestSurStartY+iDestSurH);
	}

	/*
	 * Maps a touch point on the surface into the focus domain; returns true
	 * when the point lies inside the displayed image.
	 */
	public boolean CalculateTouchArea(int iTouchX, int iTouchY, Vendor_Focus_Result tFocusResult){
		boolean bInArea = false;
		// A zero domain falls back to the current source rect size.
		int iDomainX = (tFocusResult.DomainX == 0) ? mSrcLVRect.width() : tFocusResult.DomainX;
		int iDomainY = (tFocusResult.DomainY == 0) ? mSrcLVRect.height() : tFocusResult.DomainY;
		// Strict comparisons exclude the rect's edges. CenterX is written even when Y then falls
		// outside. Example: rect (0,555,1080,1365), source 640x480 and touch (540,960) give
		// CenterX=320 and CenterY=405*480/810=240.
		if (iTouchX > mDestSurfaceRect.left && iTouchX < mDestSurfaceRect.right)
		{
			tFocusResult.CenterX = ((iTouchX - mDestSurfaceRect.left) * iDomainX) / mDestSurfaceRect.width();
			if (iTouchY > mDestSurfaceRect.top && iTouchY < mDestSurfaceRect.bottom)
			{
				tFocusResult.CenterY = ((iTouchY - mDestSurfaceRect.top) * iDomainY) / mDestSurfaceRect.height();
				bInArea = true;
			}
		}
		return bInArea;
	}

	public void DisplayImageOnSurface(byte[] a_bDispdata, String a_DisplayFilePath){
		caculateQVArea();
		Bitmap iconbmp;
		// A file path takes precedence over the byte array.
		if (a_DisplayFilePath != null)
			iconbmp = BitmapFactory.decodeFile(a_DisplayFilePath);
		else
			iconbmp = BitmapFactory.decodeByteArray(a_bDispdata, 0, a_bDispdata.length);
		if (iconbmp != null){
			Canvas sfCanvas = null;
			try{
				Rect mDrawrect = mSurface.getHolder().getSurfaceFrame();
				Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				mFramePaint.setStyle(Paint.Style.FILL);
				mFramePaint.setColor(Color.BLACK);
				sfCanvas = mSurface.getHolder().lockCanvas();
				sfCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				if (mDrawrect != null){
					Paint paint = new Paint();
					paint.setDither(true);
					sfCanvas.drawRect(iDestSurStartX, iDestSurStartY, iDestSurStartX+iDestSurW,
							iDestSurStartY+iDestSurH, mFramePaint);
					// Pre-scaled to exactly the destination size and drawn with a null source
					// rect, so the final draw is one to one.
					Bitmap mBitmap = Bitmap.createScaledBitmap(iconbmp, iDestSurW, iDestSurH, true);
					sfCanvas.drawBitmap(mBitmap, null, mDestSurfaceRect, paint);
				}
				mSurface.getHolder().unlockCanvasAndPost(sfCanvas);
			}catch(Exception e){
				if (sfCanvas != null) {
					mSurface.getHolder().unlockCanvasAndPost(sfCanvas);
				}
			}
		}
	}

	
	/**
	 * Shared between the UI thread and the liveview thread; CalculateTouchArea reads it too.
	 */
	Rect mDestSurfaceRect;
	Thread mLiveviewThread;
	public class RTP_Server_Start implements Runnable {
		@Override
		public void run() {
			Log.d(TAG + "RTP_Server_Start", "RTP_Server_Start");
			// Flags are reset at start, so the first frame always recomputes the output rect.
			IsDisplayLV = true;
			IsLVStop = false;
			IsStopLVDisplay = false;
			IsDestRectSet = false;
			// Declared outside the loop, so a pass where mStream is null reuses the previous
			// buffer.
			byte[] dispData = null;
			while(IsDisplayLV){
				if(mStream!= null){//mStream may be null due to exit condition
					dispData = mStream.getAvailableDisplayBuffer();
				}
				// The first buffer after goPlay cancels the pending display timeout.
				if(dispData!=null && waitDisplaydata){
					waitDisplaydata = false;
					mHandler.removeCallbacks(mConnectTimeoutRunnable);
				}
				// Opened on every pass while a play is waiting, whether or not a buffer arrived.
				if(waitPlayState != null){
					Log.d(TAG + "RTP_Server_Start", "1st frame to open wait");
					waitPlayState.open();
				}
				if(mSurfaceReady.get() && dispData!=null && !IsStopLVDisplay)
				{
					if(IsDestRectSet == false){
						caculateOutputArea(dispData);
						IsDestRectSet = true;
					}
					Bitmap iconbmp = null;
					try{
						iconbmp = BitmapFactory.decodeByteArray(dispData, 0 , dispData.length);
						//Make sure the picture resolution is same as the initial resolution for picture data checking.
						if((iconbmp.getWidth()!=mSrcLVRect.width()) || (iconbmp.getHeight()!=mSrcLVRect.height())){
							// A size change drops this frame and forces the rect to be recomputed
							// from the next one.
							iconbmp=null;
					    	IsDestRectSet = false;
						}	
					}catch (Exception e) {
						iconbmp=null;
					}			
					if (iconbmp != null){
						Canvas sfCanvas = null;
						SurfaceHolder surfaceHolder = null;
						try {
							surfaceHolder = mSurface.getHolder();
							sfCanvas = surfaceHolder.lockCanvas();
					        if (sfCanvas != null) {
					        	Paint paint = new Paint();
					        	paint.setDither(true);
					            sfCanvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
					            sfCanvas.drawBitmap(iconbmp, mSrcLVRect, mDestSurfaceRect, paint);  
					            surfaceHolder.unlockCanvasAndPost(sfCanvas);
					            // The bitmap is recycled only after the canvas has been posted.
					            iconbmp.recycle();
					        }
						}catch(Exception e){
					        if (sfCanvas != null) {
					            surfaceHolder.unlockCanvasAndPost(sfCanvas);
					        }
							// A drawing failure ends the thread here, so IsLVStop stays false.
							return;
						}
					}
				}
				// Called on every pass, whether or not the frame was drawn.
				if(mStream!=null){
						mStream.endCurrentDisplay();
				}
			}
			IsLVStop = true;
		}
	}
	
	//for liveview frame update	
	boolean IsDestRectSet;
	boolean IsLVStop;//indicate liveview loop stop ,
	/**
	 * Volatile because stop clears it from another thread to end the loop.
	 */
	volatile boolean IsDisplayLV;
	/**
	 * While true, the loop keeps consuming buffers but draws nothing.
	 */
	boolean IsStopLVDisplay;//Force to stop liveview display
	Rect mSrcLVRect;
	/**
	 * True only after the liveview loop has exited normally.
	 */
	public boolean IsLVStreamingStop(){
		return IsLVStop;
	}
	
	/**
	 * Clears the surface to transparent, posting the canvas even when clearing throws.
	 */
	public void CleanSurfaceCanvas(){
		Canvas sfCanvas = null;
		SurfaceHolder surfaceHolder = null;
		try{
			surfaceHolder = mSurface.getHolder();
			sfCanvas = surfaceHolder.lockCanvas();
	        if (sfCanvas != null) {
	            sfCanvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
				surfaceHolder.unlockCanvasAndPost(sfCanvas);
	        }
		}catch(Exception e){
	        if (sfCanvas != null) {
	            surfaceHolder.unlockCanvasAndPost(sfCanvas);
	        }
		}
	}
	
}
