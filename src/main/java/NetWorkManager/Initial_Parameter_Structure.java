/*
 * Pairs five setting IDs, stored as shorts because 0x135 does not fit a byte, with int value
 * fields. The value fields start at zero until assigned.
 */
package NetWorkManager;

public class Initial_Parameter_Structure {
	public static final short VideoResolutionID = 0x67;
	public static final short DoubleClickModeID = 0xE1;
	public static final short AutoPowerOffID = 0xE3;
	public static final short FlashModeID = 0x135;
	public static final short UseStorageID = 0xE6;
	
	public int VideoResolutionValue;
	public int DoubleClickModeValue;
	public int AutoPowerOffValue;
	public int FlashModeValue;			// 1:Off, 4:Auto, 8:Fill
	public int UseStorageValue;			// 0x10:SD Card , 0x20:NAND Flash
	
	public Initial_Parameter_Structure(){}
}
