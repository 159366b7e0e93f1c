/*
 * Plain holder of camera firmware version numbers: a current version, a byte about an upgrade
 * file, and four upgrade versions, all set to zero by the constructor.
 */
package NetWorkManager;

public class CameraFWInfo_Structure {
	public int dwDSC_CurrentFWVersion;
	public byte dwDSC_ExistUpgradeFile;
	public int dwDSC_UpgradeBootVersion;
	public int dwDSC_UpgradeFWVersion;
	public int dwDSC_UpgradeMCUVersion;
	public int dwDSC_UpgradeBLEVersion;
	
	public CameraFWInfo_Structure()
	{
		dwDSC_CurrentFWVersion = 0;
		dwDSC_ExistUpgradeFile = 0;
		dwDSC_UpgradeBootVersion = 0;
		dwDSC_UpgradeFWVersion = 0;
		dwDSC_UpgradeMCUVersion = 0;
		dwDSC_UpgradeBLEVersion = 0;
	}
}
