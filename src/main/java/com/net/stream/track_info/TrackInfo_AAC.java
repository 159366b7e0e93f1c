/*
 * Audio track that keeps the raw rtpmap and fmtp attribute values and leaves other lines to the
 * base parser; it supplies no RTP processor.
 */
package com.net.stream.track_info;

import android.net.rtp.AudioGroup;
import android.net.rtp.AudioStream;

import com.net.stream.rtp_process.RtpProcess;

public class TrackInfo_AAC extends TrackInfo {
    public final static int payloadType = 97;

    AudioGroup mAudioGroup = null;
    AudioStream mAudioStream = null;

    String rtpmapStr;
    String fmtpStr;


    public TrackInfo_AAC() {
        super("audio");
    }

    @Override
    RtpProcess createRtpProcess() {
        return null;
    }

    @Override
    boolean analysisAttrbuiteLine(String attr) {
        boolean result = false;
        int pos = attr.indexOf(':');
        if (-1 != pos) {
            String key = attr.substring(0, pos);
            // Everything after the first colon is kept, so "rtpmap:97 mpeg4-generic/44100" stores
            // "97 mpeg4-generic/44100".
            String value = attr.substring(pos + 1);
            if (key.equals("rtpmap")) {
                rtpmapStr = value;
                result = true;
            } else if (key.equals("fmtp")) {
                fmtpStr = value;
                result = true;
            }
        }

        // Unmatched keys, including control, go to the base parser.
        if(!result) {
            result = super.analysisAttrbuiteLine(attr);
        }

        return result;
    }
}
