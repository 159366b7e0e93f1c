/*
 * Mutable holder of setting values with no logic. Most fields are int; ACStatus, BandMode,
 * TimeLapseHyper and ReadyStatus are byte, and EVCompValue is short.
 */
package NetWorkManager;

public class Parameter_Structure {

	public int BatteryLevel;

	public int FuncMode;

	public int RecordingMode;

	public int VideoResolutionValue;

	public int ImageRatioValue;

	public int FlashModeValue;

	public int SceneModeValue;

	public byte ACStatus;

	public byte BandMode;

	public int TouchShot;

	public int WideAngle;

	/**
	 * As a short, this field holds only -32768 to 32767.
	 */
	public short EVCompValue;

	public int UpsideDown;

	public int UseStorageValue;

	public int YoutubeStreamingSize;

	public int AutoPowerOffTime;

	public int SkinBeauty;

	public int ShutterModeValue;

	public int TimeLapseRate;

	public byte TimeLapseHyper;

	public int TimeLapseDuration;

	public int TimeLapseFPS;

	public int SoundVolume;

	public byte ReadyStatus;

}
