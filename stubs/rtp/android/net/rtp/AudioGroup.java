// Stand-in for android.net.rtp.AudioGroup, which the SDK 35 android-all jar does not hold.
// TrackInfo_AAC only declares a field of this type; nothing is called on it.
package android.net.rtp;

public class AudioGroup {
}
