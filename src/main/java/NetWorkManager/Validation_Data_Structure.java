package NetWorkManager;

public class Validation_Data_Structure {
	public byte[] bDSC_GUID;
	public int dwDSC_ProtocolVersion;
	public int dwDSC_FWVersion;
	public int dwDSC_BootVersion;
	public int dwDSC_MCUVersion;

	/**
	 * The GUID buffer holds the 16 bytes of the camera GUID that NetCommandMgr compares with bGUID.
	 */
	public Validation_Data_Structure()
	{
		bDSC_GUID = new byte[16];
		dwDSC_ProtocolVersion = 0;
		dwDSC_FWVersion = 0;
		dwDSC_BootVersion = 0;
		dwDSC_MCUVersion = 0;
	}
}
