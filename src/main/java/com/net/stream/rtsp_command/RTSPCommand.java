/*
 * Base for RTSP requests. generateCommand builds the request line and the CSeq and User-Agent
 * headers from a StreamControl, and subclasses add headers or a track suffix. execute sends the
 * request, reads one buffer and calls parseResponse. parseResponse records that a reply arrived,
 * turns a 454 reply into SessionLostException and reports success on 200 OK. mGetResponed is
 * cleared on generation and set on parsing.
 */
package com.net.stream.rtsp_command;

import com.net.stream.StreamControl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Arrays;

public class RTSPCommand {
	static final boolean DEBUG_RTSP = false;
	String mCommandPrefix;
	boolean mGetResponed;
	String mRespString;
	/**
	 * When false and StreamControl has an in-IP address, the URL uses that address instead of the
	 * server name.
	 */
	boolean preferOrigAddr = true;
	final static String NEW_LINE = "\r\n";
	
    String getTrackControlString() {
    	return null;
    }    
    
    public RTSPCommand(String commandPrefix) {
		mCommandPrefix = commandPrefix;
		
	}

	public class SessionLostException extends Exception {

		public SessionLostException(String detailMessage) {
			// The message carries the current thread id from android.os.Process.myTid().
			super("SessionLost - " + android.os.Process.myTid() + ":" + detailMessage);
		}
    }

	public String getRespString() {
		return mRespString;
	}
    
	public String getCommandPrefix() {
		return mCommandPrefix;
	}

	public boolean getResponsed() {
		return mGetResponed;
	}
    
    String generateCommand(StreamControl streamControl) {
    	String ipAddr = streamControl.getInIpAddress();
    	String commandStr = mCommandPrefix + " rtsp://" + 
    			((ipAddr!=null&&(preferOrigAddr==false))?ipAddr:streamControl.getServerName()) + 
    			   ":"+ streamControl.getPortString() +
    			   streamControl.getStreamName();
    	if (getTrackControlString()!=null) {
        	commandStr += getTrackControlString();
    	}
        commandStr += " RTSP/1.0" + 
        		   NEW_LINE +
        		   "CSeq:"+ streamControl.getSequenceString()+ NEW_LINE +
        		   "User-Agent: Example Vendor RTSP Client 0.0001" + NEW_LINE;
        mGetResponed = false;
        return commandStr;
    }
    
    boolean parseResponse(String[] result_line) throws SessionLostException{
    	mGetResponed = true;
    	// The 454 check runs before the 200 test, so a lost session raises the exception instead
    	// of returning false.
    	if (result_line[0].contains("454 Session Not Found")) {
    		debugOut("Session lost "+ this.getClass().getSimpleName());
			throw new SessionLostException(result_line[0]);
    	}
    	return  (result_line[0].contains("RTSP/1.0 200 OK"));
    }
    
    public boolean parseResponsePacket(byte[] respPkt) throws SessionLostException{
    	try {
    		String respString = new String(respPkt, "UTF-8");
    		String[] result_line = respString.split(NEW_LINE);
    		boolean result = parseResponsePacket(result_line);
    		// Set after parsing so that it holds the full text and replaces the first line stored
    		// by the array overload.
    		mRespString = respString;
    		return result;
    	} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	return false;
    }
    
    public boolean parseResponsePacket(String[] result_line) throws SessionLostException{
    	mRespString = result_line[0];
		for (String line:result_line)
			debugOut("readback:"+line);
		
		return parseResponse(result_line);
    }
    static void debugOut(String out) {
    	if (DEBUG_RTSP)
    		System.out.println(out);
    		
    }

    public static boolean execute(Socket socket, RTSPCommand cmd, byte[] readBuffer, StreamControl streamControl) throws IOException, SessionLostException {
    	String cmdStr = cmd.generateCommand(streamControl);
		// The extra CRLF makes the blank line that ends the request headers.
		cmdStr += NEW_LINE;
    	debugOut("Send :"+cmdStr);
		socket.getOutputStream().write(cmdStr.getBytes("US-ASCII"));

		// Zero-filling keeps bytes from an earlier reply out of the string. Unused trailing zeros
		// end up as NUL characters in the last line.
		Arrays.fill(readBuffer, (byte) 0);
		socket.getInputStream().read(readBuffer);
		cmd.mRespString = new String(readBuffer, "UTF-8");
		String[] result_line = cmd.mRespString.split(NEW_LINE);
		for (String line:result_line)
			debugOut("readback:"+line);
		
		debugOut("Send resp:"+result_line[0]);
		return cmd.parseResponse(result_line);
	}

    /**
     * Sends without reading. The reply is later fed to parseResponsePacket and matched by CSeq.
     */
    public static void sendCmdOut(Socket socket, RTSPCommand cmd, StreamControl streamControl) throws IOException {
    	String cmdStr = cmd.generateCommand(streamControl);
		cmdStr += NEW_LINE;
    	debugOut("Send :"+cmdStr);
		socket.getOutputStream().write(cmdStr.getBytes("US-ASCII"));
    }
    
    public static boolean isRTSPResponse(byte[] buffer) {
    	// Assumes the buffer holds at least four bytes.
    	return  (buffer[0]=='R' && buffer[1]=='T' && buffer[2]=='S' && buffer[3]=='P');
    }
    private static int getCSeg(String respStr) {
		String[] result_line = respStr.split(NEW_LINE);
		int cseg = -1;
		// CSeq must be on the second line. Index and number errors pass up to the byte[] overload,
		// which turns them into -1.
		if (result_line[1].startsWith("CSeq:")) {
			String str = result_line[1].substring(5);
			cseg = Integer.parseInt(str.trim());
		}
    	return cseg;
    }
    /**
     * Returns -1 when there is no second line, it is not CSeq or its value is not a number.
     */
    public static int getCSegFromResponsePacket(String[] result_line) {
    	int cseg = -1;
    	try {
	    	if (result_line[1].startsWith("CSeq:")) {
	    		String str = result_line[1].substring(5);
	    		// "CSeq: 3" becomes " 3" after substring(5), then 3 after trim.
	    		cseg = Integer.parseInt(str.trim());
			}
    	} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
			debugOut("line number :" +result_line.length);
			for (String string : result_line)
				debugOut("content: "+ string);
		}
    	return cseg;
    }
    public static int getCSegFromResponsePacket(byte[] respPkt) {
    	int cSeg = -1;
    	try {
    		String respStr = new String(respPkt, "UTF-8");
    		
    		cSeg = getCSeg(respStr);
    	} catch (UnsupportedEncodingException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
		}
    	return cSeg;
    }
}
