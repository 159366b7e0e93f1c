/*
 * Sends DESCRIBE and reads the SDP body of a 200 reply. Each "m=" line starts a TrackStr, and the
 * "a=" lines after it become that track's attributes. An "o=" line with IN IP4 supplies the
 * address that later commands may use instead of the server name.
 */
package com.net.stream.rtsp_command;

import com.net.stream.StreamControl;

import java.util.ArrayList;

public class RTSPCommand_Describe extends RTSPCommand {

	String mInIpAddress = null;
	public class TrackStr {
		public String mTrackTypeStr;
		public ArrayList<String> mAttrStr;
	}
	public RTSPCommand_Describe() {
		super("DESCRIBE");
	}

	String generateCommand(StreamControl streamControl, String trackStr) {
		String retStr = super.generateCommand(streamControl);
		// Adds the SDP Accept header after the base headers.
		retStr += "Accept: application/sdp" + NEW_LINE;
		return retStr;
	}
	
	/**
	 * Tracks build up across parses and are never cleared here.
	 */
	ArrayList<TrackStr> trackStr = new ArrayList<RTSPCommand_Describe.TrackStr>();
	@Override
	boolean parseResponse(String[] result_line) throws SessionLostException {
		boolean retValue = super.parseResponse(result_line);
		if (retValue == true) {
			boolean mediaLine = false;
			TrackStr newLine = null;
			for (String resultStr : result_line) {
				resultStr = resultStr.trim();
				if (resultStr.startsWith("m=")) {
					// A new media line closes the previous track.
					if (newLine != null) {
						trackStr.add(newLine);
					}
					resultStr = resultStr.substring(2).trim();
					newLine = new TrackStr();
					newLine.mTrackTypeStr = resultStr;
					newLine.mAttrStr = new ArrayList<String>();
					mediaLine = true;
					continue;
				}
				else if (resultStr.startsWith("o=")) {
					int index = resultStr.indexOf("IN IP4");
					if (index != -1) {
						// index+7 skips "IN IP4 ", so "o=- 0 0 IN IP4 a.b.c.d" yields "a.b.c.d".
						mInIpAddress = resultStr.substring(index+7);
					}
				}
				// Attribute lines before the first media line are ignored.
				if (mediaLine) {
					if (resultStr.startsWith("a=")) {
						newLine.mAttrStr.add(resultStr.substring(2).trim());
					}
				}
			}
			// The last track has no following m= line, so it is added here.
			if (newLine != null) {
				trackStr.add(newLine);
			}
		}
		return retValue;
	}
	
	public int getTrackNumber(){
		return trackStr.size();
	}
	public TrackStr getTrack(int index) {
		return trackStr.get(index);
	}
	public String getInIpAddress() {
		return mInIpAddress;
	}
}
