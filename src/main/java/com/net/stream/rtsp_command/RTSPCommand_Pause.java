/*
 * Builds a PAUSE request carrying the track's session, using the DESCRIBE-reported address when
 * set.
 */
package com.net.stream.rtsp_command;

import com.net.stream.track_info.TrackInfo;

public class RTSPCommand_Pause extends RTSPCommand_WithTrack {

	public RTSPCommand_Pause(TrackInfo trackInfo) {
		super("PAUSE", trackInfo);
		preferOrigAddr = false;
	}
}
