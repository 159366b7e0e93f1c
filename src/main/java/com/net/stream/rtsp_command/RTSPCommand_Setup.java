/*
 * Sends SETUP for one track. It asks for either TCP interleaved transport or UDP client ports,
 * depending on StreamControl. From a 200 reply it takes the Session id and stores it in TrackInfo,
 * where later session commands read it.
 */
package com.net.stream.rtsp_command;

import com.net.stream.StreamControl;
import com.net.stream.track_info.TrackInfo;

public class RTSPCommand_Setup extends RTSPCommand {
    TrackInfo mTrackInfo;
	String mSessionId;
	boolean mByTCP;
	@SuppressWarnings("unused")
	Integer timeout;
	public RTSPCommand_Setup(TrackInfo trackInfo) {
		super("SETUP");
		mTrackInfo = trackInfo;
		mSessionId = null;
		mByTCP = false;
		preferOrigAddr = false;
	}
	
	@Override
	String getTrackControlString() {
		// Appends "/" and the track's control value to the stream URL.
		return "/"+mTrackInfo.getStreamControl();
	}

	@Override
    String generateCommand(StreamControl streamControl) {
    	String retStr = super.generateCommand(streamControl);
    	// TCP carries RTP and RTCP on interleaved channels 0 and 1; otherwise the track's RTP port
    	// string is offered as client_port.
    	retStr += streamControl.isConnectByTCP() ?
 	   			  "Transport: RTP/AVP/TCP;unicast;interleaved=0-1" :
		  		  "Transport: RTP/AVP;unicast;client_port="+mTrackInfo.getRtpPortString();
    	retStr += NEW_LINE;
    	
    	return retStr;
    }
	
	@Override
	boolean parseResponse(String[] result_line) throws SessionLostException {
		boolean retValue = super.parseResponse(result_line);
		if (retValue == true) {
			
			for (String resultStr : result_line) {
				resultStr = resultStr.trim();
				if (!resultStr.startsWith("Session:"))
					continue;
					
				// "Session:" is 8 characters. "Session: 1234;timeout=60" gives id "1234" and
				// timeout 60.
				int endIndex = resultStr.indexOf(';', 8);
				if (endIndex == -1)
					mSessionId = resultStr.substring(8);
				else
					mSessionId = resultStr.substring(8, endIndex);
				
				mSessionId = mSessionId.trim();
				if (endIndex != -1) {
					String mTimeOut = resultStr.substring(endIndex + 1);
					if (mTimeOut.startsWith("timeout="))
						timeout = Integer.parseInt(mTimeOut.substring(8));
					else
						timeout = 50;
				}

				mTrackInfo.setSessionId(mSessionId);
				
				break;
			}
			// A 200 reply without a Session header counts as failure.
			if (mSessionId==null)
				return false;
		}
		return retValue;
	}
	
	String getSessionId(){
		return mSessionId;
	}
}
