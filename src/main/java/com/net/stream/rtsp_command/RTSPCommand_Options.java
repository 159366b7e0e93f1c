/*
 * A plain OPTIONS request with only the base request line and headers.
 */
package com.net.stream.rtsp_command;

public class RTSPCommand_Options extends RTSPCommand {

	public RTSPCommand_Options() {
		super("OPTIONS");
	}

}
