/*
 * Fixes the stream type to "video" and declares the display-buffer hooks every video track
 * implements.
 */
package com.net.stream.track_info;

/**
 * Common video track operation
 */
public abstract class TrackInfo_Video extends TrackInfo {


    public TrackInfo_Video() {
        super("video");
    }

    public abstract byte[] getAvailableDisplayBuffer();

    public abstract void endCurrentDisplay();
}
