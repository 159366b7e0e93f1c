/*
 * Builds a TEARDOWN request carrying the track's session, using the reported address when set.
 */
package com.net.stream.rtsp_command;

import com.net.stream.track_info.TrackInfo;

public class RTSPCommand_Teardown extends RTSPCommand_WithTrack {

	public RTSPCommand_Teardown(TrackInfo trackInfo) {
		super("TEARDOWN", trackInfo);
		preferOrigAddr = false;
	}

}
