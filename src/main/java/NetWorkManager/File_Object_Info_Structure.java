/*
 * Holder for one file object's fields; its name, time and data arrays are allocated at
 * construction with fixed lengths.
 */
package NetWorkManager;

public class File_Object_Info_Structure
{
	public int ObjectID;
	public char[] FolderName = new char [8];
	public char[] FileName = new char [12];
	public byte FileType;
	public byte[] FileCreateTime = new byte [19];
	public long fileSize;
	public long VideoLength;
	public byte[] GPDData = new byte [128];
	
	public File_Object_Info_Structure()
	{
	}
}
