/*
 * Plain holder of two int values and one byte status, with no logic.
 */
package NetWorkManager;

public class DRStatus_Structure {
	public int shutterTimeDiff;
	public int counts;
	public byte Status;
}
