/*
 * Structure_Size, 4+1+2+2 = 9, is the sum of the field widths: int, byte, short, short.
 */
package NetWorkManager;

public class ObjHandleList_Structure {

	public static int Structure_Size = 4 + 1 + 2 + 2;

	public int Objhandle;

	public byte Filetype;

	public short Date;

	public short Time;

}
