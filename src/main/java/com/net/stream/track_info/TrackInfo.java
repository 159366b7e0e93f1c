/*
 * Describes one media track: its type, control value, session id, RTP port and an RTP processor
 * chosen by the subclass. Key:value attribute lines go through analysisAttributeStrings to a
 * per-line parser that subclasses override and fall back to.
 */
package com.net.stream.track_info;

import com.net.stream.StreamControl;
import com.net.stream.rtp_process.RtpProcess;

/**
 * A set of audio and video need to do operations
 */
public abstract class TrackInfo {
    StreamControl mOwner;
    String mStreamType;
    String mStreamControl;
    String mSessionId;
    int mRtpPort;

    int mStreamCodecType;

    /**
     * Runs during TrackInfo construction, before any subclass field initializer or constructor
     * body, so createRtpProcess cannot rely on subclass state.
     */
    RtpProcess mRtpProcess = createRtpProcess();



    public RtpProcess getRtpProcess() {
        return mRtpProcess;
    }

    public void setOwner(StreamControl stream){
        mOwner = stream;
    }

    public TrackInfo(String streamType) {
        mStreamType = streamType;
        // The processor is already set here because field initializers run first; a null
        // processor, as the AAC track returns, gives codec type 0.
        mStreamCodecType = mRtpProcess==null?0:mRtpProcess.getPayloadType();
    }

    public int getStreamCodecType() {
        return mStreamCodecType;
    }

    public String getStreamType() {
        return mStreamType;
    }

    public String getStreamControl() {
        return mStreamControl;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public int getRtpPort() {
        return mRtpPort;
    }

    public void setRtpPort(int rtpPort) {
        mRtpPort = rtpPort;
    }

    public String getRtpPortString(){
        // Port 5000 gives "5000-5001", the port and the one above it.
        return Integer.toString(mRtpPort) + "-" + Integer.toString(mRtpPort + 1);
    }

    /**
     * Analysis a string
     *
     * @param attr
     * @return if current object can handle the string that return true, otherwise return false
     */
    boolean analysisAttrbuiteLine(String attr) {
        boolean result = false;
        int pos = attr.indexOf(':');
        if (-1 != pos) {
            String key = attr.substring(0, pos);
            String value = attr.substring(pos + 1);
            // Any line with a colon counts as handled, but only control is stored;
            // "control:trackID=1" stores "trackID=1".
            if (key.equals("control")) {
                mStreamControl = value;
            }
            result = true;
        }
        return result;
    }

    abstract RtpProcess createRtpProcess();

    public void analysisAttributeStrings(String[] lines) {
        for(String line:lines){
            analysisAttrbuiteLine(line);
        }
    }
}
