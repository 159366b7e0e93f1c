/*
 * Video track for payload type 26 that passes display-buffer requests through to its MJPEG
 * processor.
 */
package com.net.stream.track_info;

import com.net.stream.rtp_process.MJPEG_RtpProcess;
import com.net.stream.rtp_process.RtpProcess;

public class TrackInfo_MJPEG extends TrackInfo_Video {
    public final static int payloadType = 26;

    @Override
    RtpProcess createRtpProcess() {
        // Called from the base-class field initializer, so it runs before this subclass is
        // initialised and must not use its state.
        MJPEG_RtpProcess result = new MJPEG_RtpProcess(payloadType);
        result.reset();
        return result;
    }

    @Override
    public byte[] getAvailableDisplayBuffer() {
        // mRtpProcess is only assigned from createRtpProcess, so it is an MJPEG_RtpProcess here.
        MJPEG_RtpProcess objRtpProcess = (MJPEG_RtpProcess) mRtpProcess;
        return objRtpProcess == null ? null:objRtpProcess.getAvailableDisplayBuffer();
    }

    @Override
    public void endCurrentDisplay() {
        MJPEG_RtpProcess objRtpProcess = (MJPEG_RtpProcess) mRtpProcess;
        if(objRtpProcess!=null){
            objRtpProcess.endCurrentDisplay();
        }
    }
}
