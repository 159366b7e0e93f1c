/*
 * Plain mutable holder of eight int mode fields, each zero until assigned, with no methods.
 */
package NetWorkManager;

public class SetupMenuStatus_Structure {

	public int LoopRecMode;

	public int CameraSoundMode;

	public int BandMode;

	public int AutoPowerOffMode;

	public int UpsideDownMode;

	public int WideAngleMode;

	public int SkinBeautyMode;

	public int TouchShotMode;

}
