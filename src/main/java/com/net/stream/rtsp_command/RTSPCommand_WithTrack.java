/*
 * Base for commands tied to an existing session. It appends "/" to the URL and adds a Session
 * header taken from TrackInfo, so SETUP must have stored the id before any of these commands are
 * generated.
 */
package com.net.stream.rtsp_command;

import com.net.stream.StreamControl;
import com.net.stream.track_info.TrackInfo;

public class RTSPCommand_WithTrack extends RTSPCommand {
	TrackInfo mTrackInfo;
	public RTSPCommand_WithTrack(String commandPrefix, TrackInfo trackInfo) {
		super(commandPrefix);
		mTrackInfo = trackInfo;
	}
    @Override
    String generateCommand(StreamControl streamControl) {
    	super.generateCommand(streamControl);
    	String commandStr = super.generateCommand(streamControl);
        // If no id has been stored, string concatenation writes "null" here.
        commandStr += "Session: "+ mTrackInfo.getSessionId()+ NEW_LINE;
        return commandStr;
    }
    
    @Override
    String getTrackControlString() {
    	return "/";
    }
}
