/*
 * Builds a GET_PARAMETER request with the Session header, using the DESCRIBE address when one is
 * known.
 */
package com.net.stream.rtsp_command;

import com.net.stream.track_info.TrackInfo;

public class RTSPCommand_GetParameter extends RTSPCommand_WithTrack {

	public RTSPCommand_GetParameter(TrackInfo trackInfo) {
		super("GET_PARAMETER", trackInfo);
		preferOrigAddr = false;
	}
}
