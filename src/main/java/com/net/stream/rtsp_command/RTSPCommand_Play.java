/*
 * Builds a PLAY request carrying the session header and a Range header that asks for playback from
 * time zero onward, using the reported address when set.
 */
package com.net.stream.rtsp_command;

import com.net.stream.StreamControl;
import com.net.stream.track_info.TrackInfo;

public class RTSPCommand_Play extends RTSPCommand_WithTrack {

	public RTSPCommand_Play(TrackInfo trackInfo) {
		super("PLAY", trackInfo);
		preferOrigAddr = false;
	}
	
    @Override
    String generateCommand(StreamControl streamControl) {
    	String retStr = super.generateCommand(streamControl);
    	retStr += "Range: npt=0.000-"+ NEW_LINE;
    	return retStr;
    }
}
