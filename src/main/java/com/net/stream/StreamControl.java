/*
 * Drives an RTSP client session for one server URL and feeds the received RTP packets to per-track
 * processors. ConnectTo starts a session thread that opens the TCP control socket, runs OPTIONS
 * and DESCRIBE, builds the track list, and then serves play, pause and stop requests that public
 * methods hand over through setCommand and getCommand. A separate read thread parses the control
 * socket: interleaved '$' frames go to processRTPPacket, and text responses go to
 * processRTSPResponse, which wakes the command waiting on the matching CSeq. When not connected by
 * TCP, play can also start UDP threads for RTP and RTCP. Read timeouts from several threads feed
 * one shared counter, and state changes and errors reach the caller through the ConnectResponse
 * listener.
 */
package com.net.stream;

import android.app.Activity;
import android.os.ConditionVariable;
import android.util.Log;

import com.net.stream.rtp_process.MJPEG_RtpProcess;
import com.net.stream.rtp_process.RtpProcess;
import com.net.stream.rtsp_command.RTSPCommand;
import com.net.stream.rtsp_command.RTSPCommand_Describe;
import com.net.stream.rtsp_command.RTSPCommand_GetParameter;
import com.net.stream.rtsp_command.RTSPCommand_Options;
import com.net.stream.rtsp_command.RTSPCommand_Pause;
import com.net.stream.rtsp_command.RTSPCommand_Play;
import com.net.stream.rtsp_command.RTSPCommand_Setup;
import com.net.stream.rtsp_command.RTSPCommand_Teardown;
import com.net.stream.track_info.TrackInfo;
import com.net.stream.track_info.TrackInfo_AAC;
import com.net.stream.track_info.TrackInfo_MJPEG;
import com.net.stream.track_info.TrackInfo_Video;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class StreamControl {
	private final String TAG="StreamControl";
	/**
	 * Client RTP and RTCP ports; play sets them from its argument, with RTCP one above RTP.
	 */
	private int currRtpPort=65362;
	private int currRtcpPort=65363;
	private int mRtspPort=-1;
	private String mHost = null;
	private String mStreamName = null;
	private String mInIpAddress = null;

	public static final int RESULT_INIT_OK = 0;
	public static final int RESULT_OPEN_SOCK_FAIL = 1;
	public static final int RESULT_CMD_FAIL = 2;

	public static final int RESULT_PLAY_BEEN_INTERRUPT = 6;
	public static final int RESULT_PAUSE_BEEN_INTERRUPT = 7;
	public static final int RESULT_STOP_BEEN_INTERRUPT = 8;
	public static final int RESULT_NO_VIDEO_TRACK_FOUND = 4;
	public static final int RESULT_NO_AUDIO_TRACK_FOUND = 9;
	public static final int RESULT_BAD_URL = 5;
	public static final int RESULT_NOT_INITIAL_BEFORE_PLAY = 3;
	public static final int RESULT_UNKNOWN_TRACK_TYPE_FOUND = 10;
	public static final int RESULT_NO_RESPONSE = 11;
	public static final int RESULT_EXCEPTION = 32768;
	public static final int RESULT_SESSION_LOST_EXCEPTION = 32769;
	public static final int RESULT_SOCKET_EXCEPTION = 32770;

	/**
	 * CSeq of the request now awaiting a response; processRTSPResponse compares each response's
	 * CSeq with it and notifies waiters on this object.
	 */
	private Integer mWaitSequence = 0;

	public static interface ConnectResponse {
		public void StateChange(stream_state newState, stream_state oldState);

		public void errorReport(int errCode, String message);
	}
	
	/**
	 * Command awaiting its response. The read thread collects text lines only while this is set,
	 * and processRTSPResponse clears it once the matching response is parsed.
	 */
	RTSPCommand waitCmd;
	boolean recoverState = false;
	Boolean recoverWaitRTP = false;
	
	/**
	 * Counts failed SETUP, PLAY or PAUSE attempts; a successful step in the PLAY handler sets it
	 * back to zero.
	 */
	int recoverTryTime =0;
	
	private URL mURL;
	
	
	/**
	 * RTSP connection.
	 */

	Socket mRtspSocket = null;

	/**
	 * RTSP thread
	 */
	int mSequence;
	volatile boolean mRTSP_Terminate = false;
	Thread mRTSP_Thread;
	byte[] buffer;
	

	
	/**
	 * Work porcess
	 * 
	 */
	TrackInfo_Video mWorkingTrack = null;
	RtpProcess mWorkingProcess = null;
	TrackInfo_AAC mAudioTrack;
	
	boolean reconnect_wait_play = false;

	/*
	 * control flag
	 */
	boolean mVideoTrackFound = false;
	boolean mAudioTrackFound = false;
	boolean mEnableAudio = false;

	/*
	 * used for reconnection
	 */
	RTSPCommand_Setup mSetupCmd = null;
	RTSPCommand_Play mPlayCmd = null;

	Thread mRtpReadThread;
	Thread mRtcpReadThread;
	boolean mConnectByTCP = false;
	
	Thread mRtspReadThread;
	Boolean skipRead = false;
	/**
	 * Push-back store for bytes the read thread has looked at but not consumed. Pending bytes sit
	 * in the last tmpLeng slots, oldest at index 10 - tmpLeng, so at most ten can be pending.
	 */
	int[] tmpBuffer = new int[10];
	int tmpLeng = 0;
	/**
	 * Consecutive read timeouts or failed keepalives; streamReadTimeout raises recoverState when
	 * the count passes TIMEOUT_COUNT_MAX.
	 */
	int mTimeoutCount = 0;
	int noResponseCounter = 0;

	// Its own monitor: the Boolean constant false is one object shared by every lock on it.
	final Object reqCommandFinish = new Object();
	private static final int REQ_CMD_IDLE = 0;
	private static final int REQ_CMD_PLAY = 1;
	private static final int REQ_CMD_PAUSE = 2;
	private static final int REQ_CMD_STOP = 3;
	private static final int TIMEOUT_COUNT_MAX = 10;
	/**
	 * Milliseconds each RTSP request waits for its response, followed by the read timeouts for the
	 * RTP and RTCP UDP sockets.
	 */
	private static final int RTSP_RESP_TIMEOUT = 2000;
	private static final int RTP_UDP_READ_TIMEOUT = 2000;
	private static final int RCP_UDP_READ_TIMEOUT = 500;

	/**
	 * Request handed from setCommand to the session thread; 0 (REQ_CMD_IDLE) means no request,
	 * which the thread treats as a keepalive turn.
	 */
	Integer reqCommand = 0;
	/**
	 * cmdControl gets a permit each time the session thread waits in getCommand, and setCommand
	 * takes one before posting; cmdReady wakes that thread once a request is set.
	 */
	Semaphore cmdControl;
	ConditionVariable cmdReady;

	private stream_state mState = stream_state.STATE_IDLE;
	private Activity mOwner;
	ArrayList<TrackInfo> mTrackInfo = new ArrayList<TrackInfo>();
	
	ConnectResponse mResponder;
	public StreamControl(Activity owner) {
		mOwner = owner;

		if (!mFactoryInitial) {
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {

				@Override
				public URLStreamHandler createURLStreamHandler(String protocol) {
					if (protocol.toLowerCase().equals("rtsp")) {
						return new URLRtspStreamHandler();
					}
					return null;
				}
			});
			mFactoryInitial = true;
		}
	}

	public stream_state getState(){
		return mState;
	}
	public String getAdditionalTag(){
		// Drops the first 8 characters of the host; a shorter host is dropped whole.
		return getServerName().substring(Math.min(8, getServerName().length()))+":"+getPort();
	}
	/**
	 * Notifies the listener only when the state really changes, and does so on the calling thread,
	 * which may be the session thread.
	 */
	private void setState(stream_state newState) {
		Log.d("StreamControl-setState",newState.toString());
		synchronized (mState) {
			if (!mState.equal(newState)) {
				stream_state oldState = mState;
				mState = newState;
				if (mResponder != null) {
					Log.d("StreamControl-setState","dispatch state:"+mState.toString());
					mResponder.StateChange(mState, oldState);
				}
			}
		}
	}

	private void reportError(int errCode, String reason) {

		if (mResponder != null) {
			mResponder.errorReport(errCode, reason);
		}

	}

	public String getProtocol() {
		return mURL == null ? null : mURL.getProtocol();
	}

	public int getPort() {
		return mRtspPort;
	}

	public String getPath() {
		return mStreamName;
	}

	public String getSequenceString() {
		return Integer.toString(mSequence);
	}

	public String getServerName() {
		return mHost;
	}

	public String getInIpAddress() {
		return mInIpAddress;
	}

	public String getPortString() {
		return Integer.toString(mRtspPort);
	}

	public String getStreamName() {
		return mStreamName;
	}

	public boolean IsVideoTrackExist() {
		return mVideoTrackFound;
	}

	public boolean IsAudioTrackExist() {
		return mAudioTrackFound;
	}

	/**
	 * Audio stays off when DESCRIBE found no audio track, whatever the flag.
	 */
	public void enableAudio(boolean flag) {
		mEnableAudio = mAudioTrackFound & flag;
	}

	/**
	 * Guards the one-time factory setup in the constructor across all instances.
	 */
	static boolean mFactoryInitial = false;
	/**
	 * Static, so the RTSP request exchanges of every instance run one at a time.
	 */
	static final Object lock = new Object();

	private class RTSP_Runnable implements Runnable {

		@Override
		public void run() {

			try {
				// Fresh handshake objects per session; the condition starts closed so the first
				// getCommand waits for a request or its timeout.
				cmdControl = new Semaphore(0, true);
				cmdReady = new ConditionVariable();
				cmdReady.close();

				// The constructor connects or throws, so an unreachable server ends up in the
				// catch blocks below.
				mRtspSocket = new Socket(mHost, mRtspPort);
				if (mRtspSocket.isConnected()) {
					setState(stream_state.STATE_INIT);
					mSequence = 0;
					// Sends short RTSP requests at once instead of holding them for coalescing.
					mRtspSocket.setTcpNoDelay(true);
					mRtspSocket.setKeepAlive(true);
					try {
						RTSP_InitCmd();
					} catch (IOException e) {
						// The loop below is skipped, so the socket is closed here.
						mRtspSocket.close();
						throw e;
					}

					// Only a completed OPTIONS and DESCRIBE reach this state. The read thread is
					// started after them, since those two run through RTSPCommand.execute with
					// their own read buffer, while later requests get their responses from the
					// read thread.
					if (mState.equal(stream_state.STATE_INIT_COMPLETE)) {
						mRtspReadThread = new Thread(
								new RTSP_ReadRunnable(), "RTSP READ Thread"
										+getAdditionalTag());
						mRtspReadThread.start();
						recoverState = false;
						recoverTryTime = 0;
						mRTSP_Terminate = false;
						while (mRTSP_Thread != null
								&& mRTSP_Thread.isInterrupted() == false
								&& mRTSP_Terminate == false) {
							try {
								// Blocks up to 50 s for a request; with none it returns
								// REQ_CMD_IDLE.
								int reqCommand = getCommand();
								Log.d("StreamControlRTSP thread","check interrupt "+mRTSP_Thread.isInterrupted());
								if(mRTSP_Thread.isInterrupted()||mRTSP_Terminate)
									break;
								
								switch (reqCommand) {
								// Idle turn: while playing, GET_PARAMETER serves as a keepalive. A
								// missed reply counts as a read timeout, and a reply clears the
								// count.
								case REQ_CMD_IDLE:
								{
									if(!mRTSP_Thread.isInterrupted()&&!mRTSP_Terminate){
										if (mState == stream_state.STATE_PLAY) {
											if (RTSP_GetParameter() == false) {
												streamReadTimeout();
											} else {
												resetStreamReadTimeout();
											}
										}
									}
								}
									break;
								// Moves through SETUP then PLAY. Example: from INIT_COMPLETE, a
								// SETUP reply moves the state to PAUSE, so the second block sends
								// PLAY at once; from PAUSE only PLAY is sent. A step that fails
								// counts a timeout and a retry and sleeps 2 s.
								case REQ_CMD_PLAY: {
									if (mState == stream_state.STATE_INIT_COMPLETE) {
										RTSP_Setup();
										if(mState != stream_state.STATE_PAUSE){
											streamReadTimeout();
											++recoverTryTime;
											Thread.sleep(2000);
										}else{
											recoverTryTime = 0;
										}
									}
									if (mState == stream_state.STATE_PAUSE) {
										RTSP_Play();
										if(mState != stream_state.STATE_PLAY){
											streamReadTimeout();
											++recoverTryTime;
											Thread.sleep(2000);
										}else{
											recoverTryTime = 0;
										}
									}
									// Releases the caller blocked in setCommand.
									synchronized (reqCommandFinish) {
										reqCommandFinish.notify();
									}

								}
									break;
								case REQ_CMD_PAUSE: {
									RTSP_Pause();
									if(mState == stream_state.STATE_PAUSE){
										resetStreamReadTimeout();
									}else{
										streamReadTimeout();
										recoverTryTime++;
										Thread.sleep(2000);
									}
									synchronized (reqCommandFinish) {
										reqCommandFinish.notify();
									}
								}
									break;
								case REQ_CMD_STOP: {
									RTSP_Stop();
									synchronized (reqCommandFinish) {
										reqCommandFinish.notify();
									}
								}
									break;
								}

							} 
							catch (InterruptedException e) {
								Log.d("StreamControlRTSP Thread","get interrupt");
								synchronized (reqCommandFinish) {
									reqCommandFinish.notify();
								}
								break;
							} catch (Exception e) {
								// A failed request also releases the caller in setCommand, and ends
								// the loop so the read thread and the socket are closed below.
								reportError(RESULT_EXCEPTION, e.getMessage());
								synchronized (reqCommandFinish) {
									reqCommandFinish.notify();
								}
								break;
							}
						}
						// Closing the socket unblocks the read thread if it is waiting in read; it
						// is interrupted first so its loop exits rather than spinning on -1.
						mRtspReadThread.interrupt();
						mRtspSocket.close();
						try {
							mRtspReadThread.join();
							mRtspReadThread = null;
						} catch (InterruptedException e) {
							Log.d("StreamControlRTSP thread","Interrupt catch here 0");
						}
					}
					mRtspSocket.close();
					setState(stream_state.STATE_IDLE);
					// Dropping the cached SETUP and PLAY makes the next session build them again
					// for its own track.
					mPlayCmd = null;
					mSetupCmd = null;
					mRTSP_Thread = null;
				} else {
					reportError(
							RESULT_OPEN_SOCK_FAIL, null);
				}

			} catch (ConnectException e) {
				// ConnectException is a SocketException, so it must stay above that catch to be
				// reported as RESULT_EXCEPTION. These two paths do not reset the state to IDLE.
				reportError(
						RESULT_EXCEPTION, e.getMessage());
			} catch (SocketException e) {
				reportError(
						RESULT_SOCKET_EXCEPTION, e.getMessage());
			} catch (UnknownHostException e) {
				setState(stream_state.STATE_IDLE);
				reportError(
						RESULT_EXCEPTION, e.getMessage());
			} 
			catch (IOException e) {
				setState(stream_state.STATE_IDLE);
				reportError(
						RESULT_EXCEPTION, e.getMessage());

				e.printStackTrace();
			}

		}

	}

	/**
	 * Discards length bytes, taking pending pushed-back bytes first. Example: with 3 bytes pending
	 * and length 5, the 3 are dropped and 2 are skipped on the stream; with 5 pending and length
	 * 3, 2 stay pending and the stream is untouched.
	 */
	void skipInputData(InputStream inp,int length) throws IOException{
		synchronized (skipRead) {
			if(skipRead){
				if(tmpLeng<length){
					length-=tmpLeng;
					skipRead = false;
					tmpLeng = 0;
				}else{
					tmpLeng = tmpLeng - length;
					length = 0;
					return;
				}
			}
		}
		if(length!=0){
			inp.skip(length);
		}
	}
	/**
	 * Fills buffer from pending bytes first, oldest first, then does one read on the stream for
	 * the rest. Example: 2 pending and length 5 copy the 2 and read up to 3, returning 2 plus the
	 * count read. It may return fewer bytes than asked, so callers loop.
	 */
	int readData(InputStream inp,byte[] buffer,int offset,int length) throws IOException{
		int i=0;
		synchronized (skipRead) {
			if(skipRead){
				while(tmpLeng!=0&&length!=0){
					buffer[offset++] = (byte) tmpBuffer[10-tmpLeng--];
					length--;
					i++;
				}
			}
		}
		if(length!=0){
			i+=inp.read(buffer,offset,length);
		}
		return i;
	}
	/**
	 * Appends c to the push-back store: each pending byte moves one slot down and c goes into the
	 * last slot, so bytes come back in the order they were pushed. Example: pushing c1 then c2
	 * leaves c1 in slot 8 and c2 in slot 9, and readByte returns c1 first.
	 */
	void putDataBack(int c){
		synchronized (skipRead) {
			for(int i=0;i<tmpLeng;++i){
				tmpBuffer[9-tmpLeng+i] = tmpBuffer[9-tmpLeng+1+i];
			}
			tmpBuffer[9] = c;
			tmpLeng++;
			skipRead = true;
		}
	}
	/**
	 * Returns a pushed-back byte if there is one. Otherwise it reads until a byte arrives or the
	 * thread is interrupted. It returns -1 if the socket fails, and throws EOFException when the
	 * server has closed the connection.
	 */
	int readByte(InputStream inp) throws IOException {
		int c = -1;
		synchronized (skipRead) {
			if(skipRead){
				if(tmpLeng>0){
					c = tmpBuffer[10-tmpLeng];
					tmpLeng--;
					if(tmpLeng==0){
						skipRead = false;
					}
					return c;
				}else{
					skipRead = false;
				}
			}
		}
		
		try {
			while (c == -1 && mRtspReadThread.isInterrupted() == false) {
				c = inp.read();
				// -1 is the end of the stream: the server has closed the connection.
				if (c == -1)
					throw new java.io.EOFException("RTSP connection closed");
				resetStreamReadTimeout();
			}
		} catch (SocketException e) {
			return -1;
		} catch (SocketTimeoutException e) {
			// A read timeout leaves c at -1. Only over TCP does it count toward recovery; over UDP
			// the RTP thread counts its own timeouts.
			if(mConnectByTCP)
				streamReadTimeout();
		} 
		return c;
	}
	/**
	 * Runs for one session and parses everything read from the control socket. moreBytes and
	 * readMore track a Content-Length body still being collected, and startReadExtra marks that
	 * the header block has ended.
	 */
	private class RTSP_ReadRunnable implements Runnable {
		int moreBytes=0;
		int readMore = 0;
		boolean startReadExtra = false;

		@Override
		public void run() {
			// Holds one interleaved frame; frames above 1448 bytes are refused below, so 8000
			// bytes leave room.
			buffer = new byte[8000];
			byte[] cmdBuffer = new byte[1024];
			InputStream inp = null;
			ByteBuffer buf = ByteBuffer.wrap(buffer);
			buf.order(ByteOrder.BIG_ENDIAN);
			int dataLeng = 0;
			try {
				int cmdIndex = 0;
				inp = mRtspSocket.getInputStream();
				ArrayList<String> array = new ArrayList<String>();
				
				cmdBuffer[0] = 0;
				
				while (mRtspReadThread.isInterrupted()==false) {
					if(buffer==null){
						continue;
					}
					int c = readByte(inp);

					if (c == -1) {
						continue;
					}
					// '$' starts an interleaved binary frame: a channel byte, then a 16-bit
					// big-endian length. Channel 0 is read as RTP, and channel 1 is skipped.
					if (c == '$') {
						c = readByte(inp);
						if (c == 0 || c == 1) {
							int c1 = readByte(inp);
							int c2 = readByte(inp);
							// Example: c1 = 0x02 and c2 = 0x10 give 2 * 256 + 16 = 528.
							dataLeng = c1 * 256 + c2;
							final int debugLng = dataLeng;
							// A larger length is taken as a false '$' inside other data. The two
							// length bytes are pushed back and scanning resumes from them, while
							// the '$' and channel byte are dropped.
							if (dataLeng > 1448 ){
								putDataBack(c1);
								putDataBack(c2);
								Log.d("StreamControl-RTSP read thread","large data length :"+dataLeng+" 1st byte:"+c1+" 2st byte:"+c2+" channel : "+c);
								continue;
							}
							if (c == 0) {
								// The first two RTP header bytes are peeked; the second carries
								// the marker bit and the payload type, hence the 0x7f mask.
								final int tmpData = (byte) readByte(inp);
								final int pType = readByte(inp);
								// only MJPEG (payload type 26) is read from the interleaved channel
								if((pType& 0x7f) != TrackInfo_MJPEG.payloadType){
									putDataBack(c1);
									putDataBack(c2);
									putDataBack(tmpData);
									putDataBack(pType);
									continue;
								}
								int rd_offset=0;

								// The two peeked bytes become the start of the packet, so the
								// parser gets the full RTP header from offset 0 and only dataLeng
								// - 2 bytes remain to read.
								rd_offset += 2;
								dataLeng -= 2;
								buffer[0] = (byte) tmpData;
								buffer[0] = (byte) tmpData;
								buffer[1] = (byte) pType;

								// readData may return short counts, so the loop keeps reading
								// until the declared length is filled or the thread is
								// interrupted.
								while (dataLeng > 0
										&& mRtspReadThread.isInterrupted() == false) {

									try {
										int readLeng = readData(inp, buffer,rd_offset,dataLeng);
										if(readLeng!=-1){
											resetStreamReadTimeout();
											dataLeng -= readLeng;
											rd_offset+=readLeng;
										}
									} catch (java.lang.IndexOutOfBoundsException e) {
										Log.e("StreamControl-RTSP read thread",
												"block length : " + c1 + " "
														+ c2 + " " + debugLng+c);
										break;
									} catch (SocketTimeoutException e) {
										if(mConnectByTCP)
											streamReadTimeout();
									}
								}
								if(rd_offset>2048)
									Log.e("StreamControl-RTSP read thread","data leng:"+rd_offset+" "+c1+" "+c2);
								
								// The whole frame, header included, is handed on from position 0.
								if(c==0&&rd_offset>0){
									buf.position(0);
									processRTPPacket(buf, rd_offset);
								}
							} else {
								// throw away the data.
								skipInputData(inp, dataLeng);
							}
						} else{
							Log.d("StreamControl-RTSP read thread","frame start :"+c);
							putDataBack(c);
							
						}
					} else if (waitCmd!=null&&((c>=0x20&&c<=0x7e)
							||c=='\r'||c=='\n'||c=='\t')) {
						// Outside binary frames, only printable ASCII and CR, LF or tab are kept
						// while a command awaits a reply; other bytes are dropped. The index wraps
						// at 1024, so a longer line overwrites its start.
						cmdBuffer[cmdIndex++] = (byte) c;
						if (cmdIndex == cmdBuffer.length)
							cmdIndex = 0;
						// Body mode: each kept byte counts toward Content-Length, and when the
						// count is reached the body is added as one more string and the whole
						// response is dispatched. Example: Content-Length: 12 dispatches after the
						// twelfth kept body byte.
						if (startReadExtra) {
							if (moreBytes > readMore) {
								readMore++;
								if (readMore == moreBytes) {
									String retStr = new String(cmdBuffer)
											.substring(0, cmdIndex).trim();
									array.add(retStr);
									cmdIndex = 0;
									cmdBuffer[0] = 0;
									startReadExtra = false;
									String[] respStr = new String[array.size()];
									respStr = array.toArray(respStr);
									processRTSPResponse(respStr);
									array.clear();
									moreBytes = 0;
									readMore = 0;
								}
							}
						} else {
							if (c == '\n') {
								// A count of 2 means a line that is only CR LF, the blank line
								// ending the headers. Without a body the response is dispatched at
								// once; otherwise body mode starts.
								if (cmdIndex == 2) {
									if (moreBytes == 0) {
										String[] respStr = new String[array
												.size()];
										respStr = array.toArray(respStr);
										processRTSPResponse(respStr);
										array.clear();
									} else {
										startReadExtra = true;
										readMore = 0;
									}
								} else if (cmdIndex > 0) {
									try {
										// Drops the LF and trims the CR and spaces, so the stored
										// line has no terminator.
										String retStr = new String(cmdBuffer)
												.substring(0, cmdIndex - 1)
												.trim();
										array.add(retStr);
										// The prefix is matched case-sensitively and is 15
										// characters long. A negative value counts as no body, and
										// a value that does not parse is only logged.
										if (retStr.startsWith("Content-Length:")) {
											moreBytes = Integer.parseInt(retStr
													.substring(15).trim());
											if (moreBytes < 0)
												moreBytes = 0;
										}
									} catch (Exception e) {
										Log.d("StreamControl-RTSP read thread","cmdBuffer :"+cmdBuffer+",cmdIndex:"+cmdIndex);
									}
								}
								cmdIndex = 0;
								cmdBuffer[0] = 0;
							}
						}
					}
				}

			} catch (SocketException | java.io.EOFException e) {
				// The socket failed or the server closed the connection; the thread ends after
				// reporting.
				reportError(
						RESULT_SOCKET_EXCEPTION, e.getMessage());
			} catch (RTSPCommand.SessionLostException e) {
				reportError(
						RESULT_SESSION_LOST_EXCEPTION, e.getMessage());
			} catch (java.io.IOException e) {
				e.printStackTrace();

			}
			Log.d("StreamControl-RTSP read thread", "RTSP read thread end");
		}

	}
	/**
	 * Example: with TIMEOUT_COUNT_MAX at 10, the eleventh timeout in a row sets recoverState and
	 * restarts the count at 0; received data resets it through resetStreamReadTimeout.
	 */
	private void streamReadTimeout(){
		++mTimeoutCount;
		if(mTimeoutCount>TIMEOUT_COUNT_MAX){
			recoverState = true;
			mTimeoutCount = 0;
		}
	}
	private void resetStreamReadTimeout(){
		mTimeoutCount = 0;
	}
	/**
	 * Receives RTP datagrams on the given local port until its thread is interrupted. The 2 s
	 * receive timeout lets the loop see the interrupt, and each quiet interval counts as a read
	 * timeout.
	 */
	private class RTP_UDP_ReadRunnable implements Runnable {
		int mPort;
		public RTP_UDP_ReadRunnable(int port) {
			mPort = port;
		}
		DatagramSocket RTP_Server_Socket;

		@Override
		public void run() {
			byte[] buffer = new byte[2048];
			try {
				RTP_Server_Socket = new DatagramSocket(mPort);
				RTP_Server_Socket.setReuseAddress(true);
				RTP_Server_Socket.setSoTimeout(RTP_UDP_READ_TIMEOUT);
				DatagramPacket packet = new DatagramPacket(buffer,
						buffer.length);
				while (mRtpReadThread != null
						&& mRtpReadThread.isInterrupted() == false) {

					// receive shrinks the packet length to the datagram size, so it is restored
					// before each call or later datagrams would be cut short.
					packet.setLength(2048);
					try {
						RTP_Server_Socket.receive(packet);
						int leng = packet.getLength();
						if (leng != 0) {
							resetStreamReadTimeout();
							ByteBuffer buf = ByteBuffer.wrap(buffer);
							buf.order(ByteOrder.BIG_ENDIAN);
							processRTPPacket(buf, packet.getLength());
							
						}
					} catch (SocketTimeoutException e) {
						streamReadTimeout();
					}
				}
				RTP_Server_Socket.close();
			} catch (SocketException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

	}

	/**
	 * Routes one RTP packet, starting at the buffer's position and length bytes long, to the
	 * processor whose payload type matches.
	 */
	public void processRTPPacket(ByteBuffer buffer, int length) {
		
		// The first packet wakes a thread waiting on recoverWaitRTP and clears the flag.
		synchronized (recoverWaitRTP) {
			if(recoverWaitRTP){
				recoverWaitRTP = false;
				recoverWaitRTP.notify();
			}
		}
		
		// Payload type is the low 7 bits of the second header byte; for example, second byte 0x9A
		// with the marker set gives 0x1A, which is 26.
		int ofst = buffer.position();
		byte pType = buffer.get();
		pType = buffer.get();
		pType = (byte) (pType & 0x7f);
		if (pType == -55) {
			// rtcp packet;
		} else {
			
			// Rewinds so the parser sees the packet from its first byte. The working video process
			// is tried first; otherwise the first track with that codec type takes it, and a
			// packet matching none is dropped.
			buffer.position(ofst);
			if(mWorkingProcess!=null&&pType==mWorkingProcess.getPayloadType())
				mWorkingProcess.parseRtpPacket(buffer, length);
			else{
				for(TrackInfo theTrack : mTrackInfo){
					if(theTrack.getStreamCodecType() ==pType){
						theTrack.getRtpProcess().parseRtpPacket(buffer, length);
						break;
					}
				}
			}
		}

	}

	/**
	 * Drains the RTCP port one above RTP, logging each packet type; the 500 ms timeout only lets
	 * the loop notice an interrupt.
	 */
	private class RTCP_UDP_ReadRunnable implements Runnable {
		int mPort;

		public RTCP_UDP_ReadRunnable(int port) {
			mPort = port;
		}

		DatagramSocket RTCP_Server_Socket;

		@Override
		public void run() {
			byte[] buffer = new byte[2048];
			try {
				RTCP_Server_Socket = new DatagramSocket(mPort);
				RTCP_Server_Socket.setReuseAddress(true);
				RTCP_Server_Socket.setSoTimeout(RCP_UDP_READ_TIMEOUT);
				DatagramPacket packet = new DatagramPacket(buffer,
						buffer.length);
				while (mRtcpReadThread != null
						&& mRtcpReadThread.isInterrupted() == false) {

					packet.setLength(2048);
					try {
						RTCP_Server_Socket.receive(packet);
						int leng = packet.getLength();
						if (leng != 0) {

							// Packet type 203 (0xcb) is an RTCP BYE.
							if (buffer[1] == (byte) 0xcb) {
								Log.d("StreamControl-RTCP thread","bye");
							} else {

									Log.d("StreamControl-RTCP thread", "rtcp type :"
										+ Integer.toString(buffer[1]));
								
							}
						}
					} catch (SocketTimeoutException e) {

					}
				}
				RTCP_Server_Socket.close();
			} catch (SocketException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

	}

	/**
	 * Called on the read thread for each complete response. Only a response whose CSeq equals
	 * mWaitSequence is parsed into waitCmd; others are dropped.
	 */
	private void processRTSPResponse(String[] respStr)
			throws RTSPCommand.SessionLostException {

		int cseq = RTSPCommand.getCSegFromResponsePacket(respStr);
		if (cseq == mWaitSequence) {
			synchronized (mWaitSequence) {
				waitCmd.parseResponsePacket(respStr);
				mWaitSequence.notifyAll();
				// Clearing waitCmd stops the read thread from collecting text until the next
				// request is sent.
				waitCmd = null;
			}
		}
	}

	/**
	 * Runs OPTIONS and then DESCRIBE, raising mSequence after each success so each request gets
	 * its own CSeq. DESCRIBE supplies the address and the track descriptions parsed into
	 * mTrackInfo. Any failure is reported and leaves the state at INIT, so the session thread
	 * skips its command loop.
	 */
	private void RTSP_InitCmd() throws IOException {
		try {
			byte[] readBuffer = new byte[2048];
			RTSPCommand mInitCmd = new RTSPCommand_Options();
			if (RTSPCommand.execute(mRtspSocket, mInitCmd, readBuffer, this)) {
				++mSequence;
				RTSPCommand_Describe cmdDescribe = new RTSPCommand_Describe();
				if (RTSPCommand
						.execute(mRtspSocket, cmdDescribe, readBuffer, this)) {
					mInIpAddress = cmdDescribe.getInIpAddress();
					++mSequence;
					
					for (int i = 0; i < cmdDescribe.getTrackNumber(); ++i) {
						RTSPCommand_Describe.TrackStr trackStr = cmdDescribe.getTrack(i);
						parseTrack(trackStr);
					}
					setState(stream_state.STATE_INIT_COMPLETE);
				} else {
					reportError(RESULT_CMD_FAIL, cmdDescribe
							.getCommandPrefix()+" : "+cmdDescribe.getRespString());
				}
			} else {
				reportError(RESULT_CMD_FAIL, mInitCmd
						.getCommandPrefix()+" : "+mInitCmd.getRespString());
			}
		} catch (RTSPCommand.SessionLostException e) {
			reportError(RESULT_SESSION_LOST_EXCEPTION, e.getMessage());
		}

	}

	public void setListener(ConnectResponse responder) {
		mResponder = responder;
	}

	public void ConnectByTCP(boolean flag) {
		mConnectByTCP = flag;
	}

	public boolean isConnectByTCP() {
		return mConnectByTCP;
	}

	/**
	 * Ends any running session first and waits for its thread, then parses the URL and starts a
	 * new session thread.
	 */
	public void ConnectTo(String mURLString) {
		try {
			// A local copy, since the session thread clears mRTSP_Thread when it ends.
			Thread rtspThread = mRTSP_Thread;
			if(rtspThread!=null){
				mRTSP_Terminate = true;
				
				rtspThread.interrupt();
				// The condition wait ignores the interrupt, so getCommand is released as in Disconnect.
				if (cmdReady != null)
					cmdReady.open();
				try {
					rtspThread.join();
				} catch (InterruptedException e) {
				}
				Log.e("StreamControlConnectTo","call ConnectTo, but mRTSP_Thread not null");
			}
			
			mURL = new URL(mURLString);

			mHost = mURL.getHost();
			// A URL without a port uses 554, the standard RTSP port.
			mRtspPort = mURL.getPort()==-1 ? 554 : mURL.getPort();
			mStreamName = mURL.getPath();
			Log.d("StreamControlConnectTo","Create RTSP Thread");
			mRTSP_Thread = new Thread(new RTSP_Runnable(), "RTSP thread - "+getAdditionalTag());
			mRTSP_Thread.start();
		} catch (MalformedURLException e) {
			mURL = null;
			reportError(
					RESULT_BAD_URL, e.getMessage() + ": "
							+ mURLString);

		}
	}

	/**
	 * Stops any running session as ConnectTo does, then starts a new one with the host, port and
	 * path kept from the last ConnectTo, and sets reconnect_wait_play.
	 */
	public void ReConnect() {

		Log.d("StreamControlReconnect","Go reconnect");
		Thread rtspThread = mRTSP_Thread;
		if(rtspThread!=null){
			mRTSP_Terminate = true;
			rtspThread.interrupt();
			if (cmdReady != null)
				cmdReady.open();
			try {
				rtspThread.join();
			} catch (InterruptedException e) {
			}
			Log.e("StreamControlReconnect","call ReConnect, but mRTSP_Thread not null");
		}
		Log.d("StreamControlReconnect","recreate RTSP thread");
		mRTSP_Thread = new Thread(new RTSP_Runnable(), "RTSP thread - "+getServerName());
		mRTSP_Thread.start();
		reconnect_wait_play = true;
	}

	/**
	 * Sends TEARDOWN when playing or paused. It then ends the session thread and waits for it,
	 * stops the UDP threads, and forgets the tracks and the selected video and audio.
	 */
	public void Disconnect() {
		Thread rtspThread = mRTSP_Thread;
		if (rtspThread == null) {
			return;
		}
		recoverState = false;
		reconnect_wait_play = false;
		if (!mState.equal(stream_state.STATE_IDLE)) {
			Log.d("StreamControl-Disconnect","RTSP thread interrupt");
			// setCommand blocks until the session thread has sent TEARDOWN, so this runs before
			// termination is flagged.
			if (mState.equals(stream_state.STATE_PLAY)
					|| mState.equals(stream_state.STATE_PAUSE)) {
				setCommand(REQ_CMD_STOP);
			}
			
			mRTSP_Terminate = true;
			rtspThread.interrupt();
			Log.d("StreamControl-Disconnect","open cmdReady:"+rtspThread.isInterrupted());
			// Opening the condition releases the session thread from getCommand so its loop can
			// see mRTSP_Terminate and stop.
			cmdReady.open(); // start working;
			try {
				rtspThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.d("StreamControl-Disconnect","open cmdReady end");
			if (mRtpReadThread != null)
				mRtpReadThread.interrupt();
			if (mRtcpReadThread != null)
				mRtcpReadThread.interrupt();

			// Clearing these makes the next play select tracks again.
			mTrackInfo.clear();
			mWorkingTrack = null;
			mWorkingProcess = null;
			mAudioTrack = null;

			Log.d("StreamControlDisconnect","Disconnect thread end");

		}
	}

	/**
	 * Sends SETUP for the selected video track, reusing one cached command across tries; a reply
	 * moves the state to PAUSE.
	 */
	private void RTSP_Setup() throws IOException, InterruptedException {
		synchronized (lock) {

			if (mSetupCmd == null) {
				mSetupCmd = new RTSPCommand_Setup(mWorkingTrack);
			}

			// waitCmd and mWaitSequence are set before sending so the read thread can match the
			// reply. The wait ends at the reply's notify or after 2 s; the sequence goes up either
			// way, and only a parsed reply changes the state.
			waitCmd = mSetupCmd;
			mWaitSequence = mSequence;
			RTSPCommand.sendCmdOut(mRtspSocket, mSetupCmd, this);

			synchronized (mWaitSequence) {
				mWaitSequence.wait(RTSP_RESP_TIMEOUT);
			}
			++mSequence;
			if (mSetupCmd.getResponsed() == true) {
				setState(stream_state.STATE_PAUSE);
			}
		}
	}

	/**
	 * Sends PLAY with the same exchange as RTSP_Setup; a reply moves the state to PLAY.
	 */
	private void RTSP_Play() throws IOException, InterruptedException {

		synchronized (lock) {
			if (mPlayCmd == null) {
				mPlayCmd = new RTSPCommand_Play(mWorkingTrack);
			}
			waitCmd = mPlayCmd;
			mWaitSequence = mSequence;
			RTSPCommand.sendCmdOut(mRtspSocket, mPlayCmd, this);
			synchronized (mWaitSequence) {
				mWaitSequence.wait(RTSP_RESP_TIMEOUT);
			}
			++mSequence;
			if (mPlayCmd.getResponsed() == true) {
				setState(stream_state.STATE_PLAY);
			}
		}

	}

	/**
	 * Sends a new PAUSE for the selected track; a reply moves the state to PAUSE.
	 */
	private void RTSP_Pause() throws IOException, InterruptedException {
		synchronized (lock) {

			RTSPCommand_Pause cmdPause = new RTSPCommand_Pause(mWorkingTrack);
			waitCmd = cmdPause;
			mWaitSequence = mSequence;
			RTSPCommand.sendCmdOut(mRtspSocket, cmdPause, this);

			synchronized (mWaitSequence) {
				mWaitSequence.wait(RTSP_RESP_TIMEOUT);
			}
			++mSequence;
			if (cmdPause.getResponsed() == true) {
				setState(stream_state.STATE_PAUSE);
			}
		}

	}
	/**
	 * Keepalive exchange; returns whether a reply arrived within the 2 s wait.
	 */
	private boolean RTSP_GetParameter() throws IOException, InterruptedException {
		synchronized (lock) {

			RTSPCommand_GetParameter cmdGetPara= new RTSPCommand_GetParameter(
					mWorkingTrack);
			waitCmd = cmdGetPara;
			mWaitSequence = mSequence;
			RTSPCommand.sendCmdOut(mRtspSocket, cmdGetPara, this);

			synchronized (mWaitSequence) {
				mWaitSequence.wait(RTSP_RESP_TIMEOUT);
			}
			++mSequence;
			return cmdGetPara.getResponsed();
			
		}

	}

	/**
	 * Sends TEARDOWN and waits up to 2 s for the reply.
	 */
	private void RTSP_Stop() throws IOException, InterruptedException {
		synchronized (lock) {

			RTSPCommand_Teardown cmdTearDown = new RTSPCommand_Teardown(
					mWorkingTrack);
			waitCmd = cmdTearDown;
			mWaitSequence = mSequence;
			RTSPCommand.sendCmdOut(mRtspSocket, cmdTearDown, this);
			synchronized (mWaitSequence) {
				mWaitSequence.wait(RTSP_RESP_TIMEOUT);
			}

			++mSequence;
			// The state goes back to INIT_COMPLETE even when no reply came.
			setState(stream_state.STATE_INIT_COMPLETE);
		}

	}

	/**
	 * Hands a request to the session thread and blocks the caller until the handler notifies
	 * reqCommandFinish. The wait is untimed, so the caller stays blocked until the request is
	 * handled or the session loop ends.
	 */
	void setCommand(int cmd) {
		try {
			// Takes a permit released by getCommand.
			cmdControl.acquire();
			Log.d("StreamControl", "Go set cmd" + cmd);
			reqCommand = cmd;
			Log.d("StreamControl", "end set cmd" + reqCommand);
			synchronized (reqCommandFinish) {
				// Opened with the monitor held, so the handler cannot notify before this waits.
				cmdReady.open();
				try {
					reqCommandFinish.wait();
				} catch (InterruptedException e) {
					Log.d("StreamControlset cmd", "Interrupt catch here 0");
				} catch (Exception e) {

				}
			}
			// Cleared so the session thread's next timed wake-up reads REQ_CMD_IDLE.
			reqCommand = 0;
		} catch (InterruptedException e) {
			Log.d("StreamControlset cmd", "Interrupt catch here");
		}
	}

	/**
	 * Session-thread side of the handshake: releases a permit for setCommand, waits up to 50 s for
	 * cmdReady, and closes it again so the next call waits anew. Example: no request for 50 s
	 * returns REQ_CMD_IDLE, which gives a keepalive while playing.
	 */
	int getCommand() {
		Log.d("StreamControl", "go wait cmd");
		cmdControl.release();
		cmdReady.block(50000);
		cmdReady.close();
		Log.d("StreamControl", "go exec cmd :" + reqCommand+mRTSP_Thread.isInterrupted());
		return reqCommand;
	}

	/**
	 * Starts or resumes playback on the given client RTP port. While no video track is selected,
	 * one is chosen, and for UDP transport RTP and RTCP reader threads are started on rtpPort and
	 * rtpPort + 1. Missing tracks are reported but PLAY is still requested, and the call blocks
	 * until the session thread has handled it.
	 */
	public void play(final int rtpPort) {

		currRtpPort = rtpPort;
		currRtcpPort = rtpPort+1;
		if (!mState.equal(stream_state.STATE_INIT_COMPLETE)
				&& !mState.equal(stream_state.STATE_PAUSE)) {
			reportError(
					RESULT_NOT_INITIAL_BEFORE_PLAY, null);
			return;
		}

		if (mWorkingTrack == null) {
			for (TrackInfo theTrack : mTrackInfo) {
				if (theTrack.getStreamType().startsWith("video")) {

					theTrack.setRtpPort(rtpPort);
					mWorkingTrack = (TrackInfo_Video) theTrack;
					mWorkingProcess = mWorkingTrack.getRtpProcess();

					/*
					 * Check RTCP ALIVE Thread
					 */
					if (mConnectByTCP == false) {
						mRtcpReadThread = new Thread(new RTCP_UDP_ReadRunnable(
								theTrack.getRtpPort() + 1),"RTCP UDP readthread"+getAdditionalTag());

						/*
						 * Check RTP ALIVE
						 */
						mRtpReadThread = new Thread(new RTP_UDP_ReadRunnable(
								theTrack.getRtpPort()),"RTP UDP read thread"+getAdditionalTag());
						mRtcpReadThread.start();
						mRtpReadThread.start();

					}
				}

			}
		}
		if (mWorkingTrack == null) {
			reportError(
					RESULT_NO_VIDEO_TRACK_FOUND, null);
		}

		// Audio is looked for only when enabled, and it is given the same RTP port as the video
		// track.
		if(mAudioTrack==null&&mEnableAudio){
			for (TrackInfo theTrack : mTrackInfo) {
				if (theTrack.getStreamType().startsWith("audio")) {

					theTrack.setRtpPort(rtpPort);
					mAudioTrack = (TrackInfo_AAC) theTrack;
				}
			}
		}
		if(mAudioTrack==null&&mEnableAudio){
			reportError(
					RESULT_NO_AUDIO_TRACK_FOUND, null);
		}
		setCommand(REQ_CMD_PLAY);

	}

	/**
	 * Requests PAUSE only while playing with a selected track; otherwise nothing happens.
	 */
	public void pause() {

		if (mState.equal(stream_state.STATE_PLAY)
				&& mWorkingTrack != null) {
			setCommand(REQ_CMD_PAUSE);
		}
	}

	/**
	 * Stops the UDP readers and waits for them before TEARDOWN. They notice the interrupt within
	 * their receive timeouts, 2 s for RTP and 500 ms for RTCP.
	 */
	public void stop() {
		
		Log.d("StreamControlstop","stop");
		if ((mState.equal(stream_state.STATE_PLAY)
				|| mState.equal(stream_state.STATE_PAUSE))
				&& mWorkingTrack != null) {
			reconnect_wait_play = false;

			if (mRtpReadThread != null) {
				mRtpReadThread.interrupt();
				try {
					mRtpReadThread.join();
					mRtpReadThread = null;
				} catch (InterruptedException e) {
				}
			}
			if (mRtcpReadThread != null) {
				mRtcpReadThread.interrupt();
				try {
					mRtcpReadThread.join();
					mRtcpReadThread = null;
				} catch (InterruptedException e) {
					Log.d("StreamControl", "interrupt exception");
				}

			}
			setCommand(REQ_CMD_STOP);
		}
	}

	/**
	 * Returns null until play has selected a video track.
	 */
	public byte[] getAvailableDisplayBuffer() {
		MJPEG_RtpProcess currProcess = (MJPEG_RtpProcess)mWorkingProcess;
		if(currProcess==null)
			return null;
		return  currProcess.getAvailableDisplayBuffer();
	}
    /**
     * Any failure, including a process that is not MJPEG, is logged and ignored.
     */
    public void endCurrentDisplay(){
    	try{
    		MJPEG_RtpProcess currProcess = (MJPEG_RtpProcess)mWorkingProcess;
    		if(currProcess!=null)
    			currProcess.endCurrentDisplay();
    		
    	}
    	catch(Exception e){
    		Log.d("StreamControl", "interrupt exception 6");
    	}
    }
	/**
	 * Reads one SDP media line such as "video 0 RTP/AVP 26": media type, port, transport, then the
	 * first payload type. Only RTP/AVP lines with at least four fields are used; others are
	 * ignored without a report.
	 */
	private void parseTrack(RTSPCommand_Describe.TrackStr trackStr) {
		String[] names = trackStr.mTrackTypeStr.split(" ");
		if (names.length > 3 && names[2].trim().equals("RTP/AVP")) {
			TrackInfo theTrack = null;
			String strType = names[0].trim();
			int codecType;
			try {
				codecType = Integer.parseInt(names[3].trim());
			} catch (NumberFormatException e) {
				reportError(RESULT_UNKNOWN_TRACK_TYPE_FOUND, "Unsupport stream type :"+strType+":"+names[3].trim());
				return;
			}
			switch (codecType) {
			case TrackInfo_MJPEG.payloadType:
				mVideoTrackFound = true;
				theTrack = new TrackInfo_MJPEG();
				break;
			// Finding an AAC track also turns audio on, so enableAudio is needed only to switch it
			// off.
			case TrackInfo_AAC.payloadType:
				mAudioTrackFound = true;
				mEnableAudio = true;
				theTrack = new TrackInfo_AAC();
				break;
			default:
				reportError(RESULT_UNKNOWN_TRACK_TYPE_FOUND, "Unsupport stream type :"+strType+":"+codecType);
				break;
			}
			// Only known payload types get a track. Its attribute lines are passed in and it is
			// added to mTrackInfo, where play and processRTPPacket look for it.
			if (theTrack != null) {
				String[] attr = new String[trackStr.mAttrStr.size()];
				attr = trackStr.mAttrStr.toArray(attr);
				theTrack.setOwner(this);
				theTrack.analysisAttributeStrings(attr);
				mTrackInfo.add(theTrack);
			}
		}
	}
}
