/*
 * String constants whose values are the key texts themselves. Code that reads or writes with these
 * keys must use the same constant on both sides.
 */
package PelroZo;

public class PreferenceTag {
	public final static String PreviousCardId = "PreviousCardId";
	/**
	 * The key text differs from the field name ("DefaultSSID"), so a lookup by the field's name
	 * would not find it.
	 */
	public final static String PreferDefaultDSC = "DefaultSSID";
	public final static String PreferDefaultBLE = "DefaultBLEID";
	public final static String PreferDefaultBLEAddr = "DefaultBLEAddr";
	public final static String PreferDSCBLEPSW = "DefaultBLEPSW";
	public final static String PreferAPModeEnable = "APModeEnable";
	public final static String PeviousUseSD = "PeviousUseSD";
	
	public final static String NormalModeRatio = "Normal";
	public final static String SlowModeRatio = "Slow";
	public final static String BroadcastModeRatio = "Broadcast";
	
	public final static String UseHighQuality = "UseHighQuality";
	public final static String BroadcastHighResolution = "BroadcastHighResolution";
	
	/**
	 * The key text here ("NeverNewFirmwareRemind") does not match the field name either.
	 */
	public final static String NoNewFirmwareUpgradeRemind = "NeverNewFirmwareRemind";
	public final static String TokenSyncToCamera = "TokenSyncToCamera";
	
	public final static String YoutubeCompetence = "YoutubeCompetence";
	/**
	 * These are only key names; the token and client values themselves are not held in this class.
	 */
	public final static String AccessToken = "AccessToken";
	public final static String RefreshToken = "RefreshToken";
	public final static String ClientId = "ClientId";
	public final static String ClientSecret = "ClientSecret";
	public final static String UploadNetwork = "UploadNetwork"; 
	
	public final static String SoftSkinSetting = "SoftSkinSetting";
	public final static String StillImageSizeSetting = "StillImageSizeSetting";
	
	public final static String BrightnessSetting = "BrightnessSetting";
}
